/*
 * Defines one collapsible section of a sectioned RecyclerView that lists shelf books. Each row
 * shows a Glide-loaded cover, title, author, an info line with purchase date, size and type, and a
 * buy-type badge. A header tap hides the soft keyboard, flips the expanded flag, rotates the arrow
 * and asks the shared adapter to redraw. While collapsed, the section reports zero items, so only
 * the header remains. A book tap opens the viewer and then sends an event carrying the title. For
 * rental rows, the remaining time is computed from the expiry date against the current clock.
 */
package com.valmefen.ebook.wvga22.view.main.search;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.gtm.InterparkGA;
import com.valmefen.ebook.wvga22.manager.EbookActivityManager;
import com.valmefen.ebook.wvga22.util.AppUtil;
import com.valmefen.ebook.wvga22.util.DeviceUtil;
import com.valmefen.ebook.wvga22.util.FileUtil;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SearchMyShelfSection extends StatelessSection {
    private String mSectionTitle;
    private List<Book> mItemList;
    private SectionedRecyclerViewAdapter mAdapter;
    private Context mContext;
    private RequestManager mRequestManager;

    /**
     * Starts expanded and changes only through header taps.
     */
    private boolean expanded = true;


    /**
     * The item and header layouts reach the library through SectionParameters. The adapter is kept
     * so the section can refresh the whole list after a toggle.
     */
    SearchMyShelfSection(String sectionTitle, List<Book> itemList, SectionedRecyclerViewAdapter adapter, Context context) {
        super(SectionParameters.builder()
                .itemResourceId(R.layout.item_main_search_my_shelf)
                .headerResourceId(R.layout.item_main_search_my_shelf_header)
                .build());

        this.mSectionTitle = sectionTitle;
        this.mItemList = itemList;
        this.mAdapter = adapter;
        this.mContext = context;
        this.mRequestManager = Glide.with(mContext);

    }

    @Override
    public int getContentItemsTotal() {
        // Collapsing hides rows only by reporting a count of 0; mItemList itself is left
        // unchanged.
        return expanded ? mItemList.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        // position is used directly as an index into this section's own list.
        final Book book = mItemList.get(position);

        mRequestManager.load(book.bookCover)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.no_book)
                        .error(R.drawable.no_book)
                        .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .into(itemHolder.ivBook);

        itemHolder.tvBookTitle.setText(!TextUtils.isEmpty(book.title)? book.title : "" );

        itemHolder.tvWriter.setText(!TextUtils.isEmpty(book.creator)? book.creator : "" );

        // A size below 1 is read from the book's DRM folder on disk and written back into the
        // Book, so later binds skip the disk read once the stored value is at least 1.
        if(book.fileSize < 1){
            book.fileSize = FileUtil.getFileSize(FileUtil.getDrmPath(mContext, book.storageFolderName));
        }

        // The purchase-date part, with its label and trailing separator, is added only when
        // firstDownloadDate is non-empty. The line is therefore "date / size / type", or just
        // "size / type".
        String bookInfoStr = String.format("%s%s / %s",
                TextUtils.isEmpty(book.firstDownloadDate)? "" : AppUtil.convertDateFormat(book.firstDownloadDate) + " 구매 / "
                , FileUtil.convertFileSize(book.fileSize)
                , AppUtil.getBookType(book.type, book.ebProductType, book.version));
        itemHolder.tvBookInfo.setText(bookInfoStr);

        setImageBuyType(book, itemHolder.ivBuyType, itemHolder.tvExpire);

        itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // 뷰어 화면으로 이동
                EbookActivityManager.startViewerActivity(mContext, book);

                // The event is sent after the viewer is started and carries the book title as its
                // label.
                InterparkGA.sendEvent(InterparkGA.SCREEN_SEARCHVIEW, InterparkGA.CATEGORY_SEARCHVIEW, InterparkGA.ACTION_SEARCHLIST, book.title);
            }
        });

        // The divider is hidden only under the last book of this section.
        if(position == mItemList.size() -1){
            itemHolder.vBottomLine.setVisibility(View.GONE);
        }else{
            itemHolder.vBottomLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
        final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        headerHolder.tv_section.setText(mSectionTitle);

        headerHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DeviceUtil.hideSoftKeyboard(mContext, view);
                // The flag flips before the animation because setRotateAni reads the new value to
                // choose a direction.
                expanded = !expanded;
                setRotateAni(headerHolder.iv_arrow);
                // The whole adapter is refreshed because this section's item count jumps between
                // the list size and 0.
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    private void setRotateAni(View view) {

        // After expanding, the arrow turns from 0 to 180 degrees; after collapsing, it turns from
        // 180 back to 0, in both cases over 200 ms.
        Float start = expanded ? 0F : 180F;
        Float end = expanded ? 180F : 0F;

        ObjectAnimator rotateAnimation = ObjectAnimator.ofFloat(view, "rotation", start, end);
        rotateAnimation.setDuration(200);
        rotateAnimation.start();

    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;

        private final TextView tv_section;
        private final ImageView iv_arrow;


        HeaderViewHolder(View view) {
            super(view);

            rootView = view;

            tv_section = view.findViewById(R.id.tv_section);
            iv_arrow = view.findViewById(R.id.iv_arrow);
        }
    }


    private class ItemViewHolder extends RecyclerView.ViewHolder {

        private final View rootView;
        private final ImageView ivBook;
        private final ImageView ivBuyType;
        private final TextView tvBookTitle;
        private final TextView tvWriter;
        private final TextView tvBookInfo;
        private final TextView tvExpire;
        private final View vBottomLine;

        ItemViewHolder(View itemView) {
            super(itemView);

            rootView = itemView;

            ivBook = itemView.findViewById(R.id.iv_book);
            ivBuyType = itemView.findViewById(R.id.iv_buy_type);
            tvBookTitle = itemView.findViewById(R.id.tv_book_title);
            tvWriter = itemView.findViewById(R.id.tv_writer);
            tvBookInfo = itemView.findViewById(R.id.tv_book_info);
            tvExpire = itemView.findViewById(R.id.tv_expire);
            vBottomLine = itemView.findViewById(R.id.v_bottom_line);
        }
    }

    /**
     * With buyType "01" the expiry text is hidden and the free mark appears only when isFree is
     * "Y". With "02" the expiry text shows either the ended mark and message, or the rental mark
     * and remaining time. Any other value hides both views. Every branch sets visibility because
     * holders are recycled.
     */
    private void setImageBuyType(Book book, ImageView iv_buy_type, TextView tv_expire) {

        if ("01".equals(book.buyType)) {
            tv_expire.setVisibility(View.GONE);

            if ("Y".equals(book.isFree)) {
                iv_buy_type.setVisibility(View.VISIBLE);
                iv_buy_type.setImageResource(R.drawable.free_mark);
            } else {
                iv_buy_type.setVisibility(View.GONE);
            }

        } else if ("02".equals(book.buyType)) {
            tv_expire.setVisibility(View.VISIBLE);

            if (AppUtil.isExpire(book.expireDate)) {
                iv_buy_type.setVisibility(View.VISIBLE);
                iv_buy_type.setImageResource(R.drawable.rental_end_mark);
                tv_expire.setText(R.string.shelves_expire);
            } else {
                iv_buy_type.setVisibility(View.VISIBLE);
                iv_buy_type.setImageResource(R.drawable.rental_mark);
                tv_expire.setText(getStringDate(book.expireDate));
            }

        } else {
            iv_buy_type.setVisibility(View.GONE);
            tv_expire.setVisibility(View.GONE);
        }
    }

    /**
     * Splits the time left into whole days and whole leftover hours, truncating by integer
     * division. For example, 2 days 5 hours 30 minutes is 192,600,000 ms, which divided by
     * 86,400,000 gives 2 days. The remainder of 19,800,000 divided by 3,600,000 gives 5 hours.
     */
    private String getStringDate(String expiredate) {

        Date nowDate = Calendar.getInstance().getTime();
        Date destDate = AppUtil.calculateDate(expiredate);
        long diff = destDate.getTime() - nowDate.getTime();
        // 24*60*60*1000 equals 86,400,000, which fits in an int before it is widened.
        long diffDays = diff / (24 * 60 * 60 * 1000);

        diff = diff % (24 * 60 * 60 * 1000);
        long diffHours = diff / (60 * 60 * 1000);

        return diffDays + "일 " + diffHours + "시간";
    }



}
