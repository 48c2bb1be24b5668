/*
 * Shows store search results as rows, each with a Glide-loaded cover, title, author, formatted
 * sale price, a point value and an add-to-cart area. Rows read directly from the list passed to
 * the constructor. clearList empties that list in place, and addItem appends a page while
 * notifying only the inserted range, so existing rows are not rebound. A tap on the cart area
 * hands the row's cart product number to the optional listener.
 */
package com.valmefen.ebook.wvga22.view.main.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.network.model.SearchResult;
import com.valmefen.ebook.wvga22.util.DeviceUtil;

import java.util.List;

public class SearchInterparkEbookAdapter extends RecyclerView.Adapter<SearchInterparkEbookAdapter.ViewHolder> {

    private List<SearchResult> mList;
    private RequestManager mRequestManager;
    private OnInterparkEbookListener mOnInterparkEbookListener;

    public void setOnInterparkEbookListener(OnInterparkEbookListener onInterparkEbookListener){

        this.mOnInterparkEbookListener = onInterparkEbookListener;

    }

    /**
     * A null list leaves mList null, so getItemCount reports 0 and clearList does nothing. Any
     * other list is kept by reference and later changed by clearList and addItem.
     */
    public SearchInterparkEbookAdapter(Context context, List<SearchResult> list){

        if(list != null)
            this.mList = list;

        // One Glide request manager tied to the given context is reused for every row's cover.
        mRequestManager = Glide.with(context);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main_search_interparkebook, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final SearchResult result = mList.get(position);

        // no_book appears while the cover loads and also stays in place if loading fails.
        mRequestManager.load(result.LIST_IMG)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.no_book)
                        .error(R.drawable.no_book)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(holder.bookImage);

        // A null or empty title becomes an empty string so a recycled row never keeps the previous
        // item's title.
        String title = (!TextUtils.isEmpty(result.PRDNM)) ? result.PRDNM : "";
        holder.bookTitle.setText(title);

        String writer = (!TextUtils.isEmpty(result.AUTHOR)) ? result.AUTHOR : "";
        holder.writer.setText(writer);

        // The price is formatted by DeviceUtil.toNumFormat, and a fixed suffix is appended.
        String cost = DeviceUtil.toNumFormat(result.SALEUNITCOST) + "원";
        holder.cost.setText(cost);

        // Shows the point value with a plus sign, so 500 becomes "+500".
        String expire = "+" + result.BLCPOINT;
        holder.expire.setText(expire);

        // The listener is set again on every bind so that the captured result always matches the
        // item currently shown in this row.
        holder.addCartLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnInterparkEbookListener != null){
                    mOnInterparkEbookListener.onCart(result.CART_PRD_NO);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if(mList != null)
            return mList.size();
        else
            return 0;
    }

    public void clearList(){

        if(mList != null){
            mList.clear();
            notifyDataSetChanged();
        }

    }

    public void addItem(List<SearchResult> list){
        // start is the old size. For example, 10 existing rows plus 5 new ones notify positions 10
        // to 14.
        int start = mList.size();
        mList.addAll(list);
        notifyItemRangeInserted(start, list.size());
    }

    /**
     * Returns the adapter's backing list itself, so callers' changes affect what the adapter
     * shows.
     */
    public List<SearchResult> getList(){
        return mList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        ImageView bookImage;
        TextView bookTitle;
        TextView writer;
        TextView cost;
        TextView expire;

        LinearLayout addCartLayout;

        public ViewHolder(View itemView){

            super(itemView);

            bookImage = itemView.findViewById(R.id.iv_book);
            addCartLayout = itemView.findViewById(R.id.ll_add_cart);
            bookTitle = itemView.findViewById(R.id.tv_book_title);
            writer = itemView.findViewById(R.id.tv_writer);
            cost = itemView.findViewById(R.id.tv_cost);
            expire = itemView.findViewById(R.id.tv_expire);

        }

    }

    public interface OnInterparkEbookListener{

        void onCart(String prdno);

    }


}
