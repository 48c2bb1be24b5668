/*
 * Holds the add-shelf button of a RecyclerView footer row, found once when the holder is created
 * so that binding can attach a click handler.
 */
package com.valmefen.ebook.wvga22.view.main.bookshelf;

import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;

public class ShelfItemEditFooterHolder extends RecyclerView.ViewHolder {

    public Button btnAddShelf;

    public ShelfItemEditFooterHolder(View itemView) {
        super(itemView);
        btnAddShelf = itemView.findViewById(R.id.btn_add_shelf);
    }
}
