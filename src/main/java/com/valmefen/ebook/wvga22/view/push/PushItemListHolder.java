/*
 * Caches the child views of one push-list row so PushListAdapter can bind a message without
 * looking the views up on every bind.
 */
package com.valmefen.ebook.wvga22.view.push;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;

public class PushItemListHolder extends RecyclerView.ViewHolder {
    public RelativeLayout mRlMsgContainer;
    public ImageView mImgMsgType;
    public TextView mTxtMsgTitle;
    public TextView mTxtMsgReceiveDate;
    public TextView mTxtMsgUsrChecked;
    public View mVTopLine;

    /**
     * Each field is looked up once from the row's layout. If an id is absent from
     * item_push_message, that field stays null.
     */
    public PushItemListHolder(View itemView) {
        super(itemView);
        mRlMsgContainer = itemView.findViewById(R.id.rl_msg_container);
        mImgMsgType = itemView.findViewById(R.id.img_msg_type);
        mTxtMsgTitle = itemView.findViewById(R.id.txt_msg_title);
        mTxtMsgReceiveDate = itemView.findViewById(R.id.txt_msg_receive_date);
        mTxtMsgUsrChecked = itemView.findViewById(R.id.txt_msg_usr_checked);
        mVTopLine = itemView.findViewById(R.id.v_top_line);
    }
}
