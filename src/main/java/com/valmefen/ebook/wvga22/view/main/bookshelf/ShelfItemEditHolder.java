/*
 * Caches the views of one shelf row in edit mode: its container, check image, name text, lock
 * image, rename and delete buttons, and a separator line. Each view is found once in the
 * constructor, so the adapter can bind data and click handlers on recycled rows without repeated
 * lookups. All fields are public and are set directly by that binding code.
 */
package com.valmefen.ebook.wvga22.view.main.bookshelf;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;

public class ShelfItemEditHolder extends RecyclerView.ViewHolder {

    public RelativeLayout  rlItemContainer;
    public ImageView imgCheck;
    public TextView txtShelfName;
    public ImageView imgLock;
    public Button btnRename;
    public Button btnDelete;
    public View line;

    public ShelfItemEditHolder(View itemView) {
        super(itemView);
        rlItemContainer     = itemView.findViewById(R.id.rl_item_container);
        imgCheck            = itemView.findViewById(R.id.img_check);
        txtShelfName        = (TextView)itemView.findViewById(R.id.txt_shelf_name);
        imgLock             = (ImageView)itemView.findViewById(R.id.img_lock);
        btnRename           = (Button)itemView.findViewById(R.id.btn_rename);
        btnDelete           = (Button)itemView.findViewById(R.id.btn_delete);
        line                = itemView.findViewById(R.id.line);
    }
}
