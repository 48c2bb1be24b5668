/*
 * Caches one shelf row's name text and its container layout, looked up once so recycled rows can
 * be rebound without new lookups.
 */
package com.valmefen.ebook.wvga22.view.main.bookshelf;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;

public class ShelfItemHolder extends RecyclerView.ViewHolder {
    public TextView txtShelfName;
    public RelativeLayout rlShelfContainer;

    public ShelfItemHolder(View itemView) {
        super(itemView);

        txtShelfName = (TextView)itemView.findViewById(R.id.txt_shelf_name);
        rlShelfContainer = itemView.findViewById(R.id.rl_shelf_container);
    }
}
