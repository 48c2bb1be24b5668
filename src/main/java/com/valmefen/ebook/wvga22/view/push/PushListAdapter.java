/*
 * Holds the push messages shown in the list and binds each one into a PushItemListHolder row,
 * choosing the icon from the group id and a title from the title, the body or fixed fallback text.
 * PushListActivity fills the adapter with addAll for the first page and setData for later pages,
 * and learns about taps through the OnItemClickListener set here.
 */
package com.valmefen.ebook.wvga22.view.push;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.library.noticenter.model.PushMessageItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PushListAdapter extends RecyclerView.Adapter {

    /**
     * The list starts empty, so getItemCount is 0 before the first page arrives; addAll may later
     * swap in the caller's own list.
     */
    private List<PushMessageItem> itemList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    private Context mContext;
    SimpleDateFormat dateFormat;

    public PushListAdapter(Context context) {
        mContext = context;
        dateFormat = new SimpleDateFormat("yyyy/MM/dd");
    }

    interface OnItemClickListener {
        void onItemClick(PushMessageItem message, int position);
    }

    /**
     * The listener must be set before any row is tapped, because the click handler calls it
     * without a null check.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_push_message, parent, false);
        return new PushItemListHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        PushItemListHolder pushHolder = (PushItemListHolder) holder;
        final PushMessageItem itemData = itemList.get(position);

        pushHolder.mRlMsgContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PushListAdapter.this.onItemClickListener.onItemClick(itemData, position);
            }
        });
        pushHolder.mImgMsgType.setImageResource(getDrawbleResource("noti_icon_" + itemData.getGrpId(), mContext));
        // The title falls back in order to the title, then the body, then fixed text; for example,
        // an item with an empty title and the body "Sale" shows "Sale".
        if (!TextUtils.isEmpty(itemData.getTitle())) {
            pushHolder.mTxtMsgTitle.setText(itemData.getTitle());
        } else if (!TextUtils.isEmpty(itemData.getBody())) {
            pushHolder.mTxtMsgTitle.setText(itemData.getBody());
        } else {
            pushHolder.mTxtMsgTitle.setText("Example Books");
        }
        pushHolder.mTxtMsgReceiveDate.setText(itemData.getPushDate());
        // The divider above a row is hidden only for the first row. getItemCount is never 0 while
        // a row is being bound, so only the position test decides.
        if(getItemCount() != 0 && position == 0) {
            pushHolder.mVTopLine.setVisibility(View.GONE);
        } else {
            pushHolder.mVTopLine.setVisibility(View.VISIBLE);
        }
    }

    public void addAll(List<PushMessageItem> _itemList) {
        // The given list itself becomes the backing list, so later appends through setData or add
        // go into the caller's list.
        this.itemList = _itemList;
        notifyDataSetChanged();
    }

    public void add(PushMessageItem _item) {
        this.itemList.add(_item);
        // Only the new last position is notified, so the rest of the list is not rebound.
        notifyItemInserted(itemList.size() - 1);
    }

    public void addFirstIndex(PushMessageItem _item) {
        this.itemList.add(0, _item);
        notifyDataSetChanged();
    }

    public void setData(List<PushMessageItem> _itemList) {
        // This appends rather than replaces, which is how later pages extend the list.
        this.itemList.addAll(_itemList);
        notifyDataSetChanged();
    }

    public void setReadDataPosition(int msgId, int position) {
        itemList.get(position);
        // Notifies a change for that one row so it is rebound.
        notifyItemRangeChanged(position, 1);
    }

    public PushMessageItem getItem(int position) {
        return itemList.get(position);
    }

    public List<PushMessageItem> getAll() {
        return itemList;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    private int getDrawbleResource(String drawableResourceName, Context ctx) {
        return ctx.getResources().getIdentifier(drawableResourceName, "drawable", ctx.getPackageName());
    }
}
