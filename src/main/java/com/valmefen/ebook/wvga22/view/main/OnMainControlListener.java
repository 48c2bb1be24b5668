/*
 * Two callbacks, one taking a mode and one taking an item count.
 */
package com.valmefen.ebook.wvga22.view.main;

/**
 * 하단 MainBar제어
 */
public interface OnMainControlListener {
    void onItemClickMode(int mode);

    void onItemCount(int count);
}
