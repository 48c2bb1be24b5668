/*
 * Looks up the views of one bookshelf cell once, so BookListAdapter can bind a Book without
 * repeated findViewById calls; the same holder serves both the grid layout and the list layout.
 */
package com.valmefen.ebook.wvga22.view.main.bookshelf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;

public class BookItemHolder extends RecyclerView.ViewHolder {
    public ImageView imgCover;
    public ImageView imgContentType;
    public TextView txtBookName;
    /**
     * Shown only in list mode, where it carries the remaining rental time or the expiry message.
     */
    public TextView txtExpire;
    public ImageView imgBuyType;
    /**
     * gid and ivCheck are always shown or hidden together to mark a selected book in edit mode.
     */
    public View gid;
    /**
     * Receives both the tap and the long-press listeners for the whole cell.
     */
    public View rlContainer;
    public ImageView ivCheck;
    public TextView txtWriter;
    public TextView txtInfo;

    public BookItemHolder(View view) {
        super(view);

        imgCover = (ImageView) view.findViewById(R.id.img_cover);
        imgContentType = (ImageView) view.findViewById(R.id.img_content_type);
        txtBookName = (TextView) view.findViewById(R.id.txt_book_name);
        txtExpire = (TextView) view.findViewById(R.id.txt_expire);
        imgBuyType = (ImageView) view.findViewById(R.id.img_buy_type);
        gid = view.findViewById(R.id.gid);
        rlContainer = view.findViewById(R.id.rl_container);
        ivCheck = (ImageView) view.findViewById(R.id.iv_check);
        txtWriter = (TextView) view.findViewById(R.id.txt_book_writer);
        txtInfo = (TextView) view.findViewById(R.id.txt_book_info);
    }
}
