/*
 * Caches the views of a shelf row in a side menu: top and bottom dividers, the container, name
 * text, lock icon, and the delete, edit and drag images, plus an edit area. Every lookup runs once
 * in the constructor, and the public fields let the adapter show, hide or wire each control per
 * row when binding.
 */
package com.valmefen.ebook.wvga22.view.main.bookshelf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;

public class ShelfItemLeftMenuHolder extends RecyclerView.ViewHolder {
    public View dividerTop;
    public View divider;
    public View  rlItemContainer;
    public TextView txtShelfName;
    public ImageView imgLock;
    public ImageView btnDelete;
    public View editView;
    public ImageView btnEdit;
    public ImageView btnDrag;

    public ShelfItemLeftMenuHolder(View itemView) {
        super(itemView);
        dividerTop      = itemView.findViewById(R.id.divider_top);
        divider         = itemView.findViewById(R.id.divider);
        rlItemContainer = itemView.findViewById(R.id.rl_item_container);
        txtShelfName    = (TextView)itemView.findViewById(R.id.txt_shelf_name);
        imgLock         = (ImageView)itemView.findViewById(R.id.img_lock_icon);
        btnDelete       = (ImageView)itemView.findViewById(R.id.btn_delete);
        editView        = itemView.findViewById(R.id.view_edit);
        btnEdit         = (ImageView)itemView.findViewById(R.id.btn_edit);
        btnDrag         = (ImageView)itemView.findViewById(R.id.btn_drag);
    }
}
