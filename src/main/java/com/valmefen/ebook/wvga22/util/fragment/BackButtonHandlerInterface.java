/*
 * Lets a fragment register and unregister an OnFragBackClickListener with the implementer, for
 * back-press handling.
 */
package com.valmefen.ebook.wvga22.util.fragment;

/**
 * 프래그먼트의 뒤로가기 리스너를 등록/해제한다.
 */
public interface BackButtonHandlerInterface {
    abstract public void addBackClickListener(OnFragBackClickListener onBackClickListener);
    abstract public void removeBackClickListener(OnFragBackClickListener onBackClickListener);
}
