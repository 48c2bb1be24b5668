/*
 * One-method callback through which a fragment is told of a back press.
 */
package com.valmefen.ebook.wvga22.util.fragment;

public interface OnFragBackClickListener {
    boolean onFragBackClick();
}
