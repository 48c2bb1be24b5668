/*
 * Binds Book records to bookshelf cells, using a grid layout or a list layout chosen by
 * isListType, and drives the shelf's edit mode. Each bind resets visibility and fills title,
 * author and an info line. It sets a purchase or rental badge and loads the cover from a saved
 * cover.jpg, or else from its URL, saving it once loaded. Taps and long presses go to an outside
 * listener or, by default, toggle Book.isCheck in edit mode and post DataChangeEvent messages;
 * outside edit mode a tap opens the viewer. Selection state lives in the Book objects themselves,
 * not in the adapter.
 */
package com.valmefen.ebook.wvga22.view.main.bookshelf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.download.BookDownloadManager;
import com.valmefen.ebook.wvga22.gtm.InterparkGA;
import com.valmefen.ebook.wvga22.manager.EbookActivityManager;
import com.valmefen.ebook.wvga22.util.AppUtil;
import com.valmefen.ebook.wvga22.util.FileUtil;
import com.valmefen.ebook.wvga22.util.otto.event.DataChangeEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;
import com.valmefen.ebook.wvga22.util.recyclerhelper.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BookListAdapter extends RecyclerView.Adapter {

    private Context mContext;
    /**
     * When true, a default tap toggles the book's check flag instead of opening the viewer.
     */
    private boolean isEditMode;
    /**
     * Replaced by reference in addAll, and returned as-is by getAll and getList, so callers and
     * adapter share one list.
     */
    private List<Book> books = new ArrayList<>();
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, which still fits in an int.
     */
    private final int ONE_DAY = 1 * 24 * 60 * 60 * 1000;
    private final int ONE_HOUR = 1 * 60 * 60 * 1000;

    /**
     * When set, this listener takes both taps and long presses, and the built-in edit-mode
     * handling is skipped.
     */
    private RecyclerItemClickListener.OnItemClickListener onItemClickListener;
    /**
     * Consulted only for taps, and only when the first listener is null; long presses ignore it.
     */
    private RecyclerItemClickListener.OnItemClickListener onItemClickListener2;
    /**
     * Drives getItemViewType, and so the inflated layout, plus which text rows setVisibleView
     * shows; changing it does not itself rebind rows.
     */
    private boolean isListType = false;

    public BookListAdapter(Context context) {
        mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = R.layout.item_book;

        // getItemViewType returns 1 in list mode, so any positive type selects the list row
        // layout.
        if (viewType > 0) {
            layout = R.layout.item_book_list;
        }

        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new BookItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final BookItemHolder bookHolder = (BookItemHolder) holder;
        final Book book = books.get(position);

        // A recycled holder may carry another book's state, so everything is reset first and then
        // overridden for this book.
        setVisibleView(bookHolder);

        if (!isEditMode) {
            bookHolder.ivCheck.setVisibility(View.GONE);
            bookHolder.gid.setVisibility(View.GONE);
        } else {
            if(book.isCheck){
                bookHolder.gid.setVisibility(View.VISIBLE);
                bookHolder.ivCheck.setVisibility(View.VISIBLE);
            }else{
                bookHolder.gid.setVisibility(View.GONE);
                bookHolder.ivCheck.setVisibility(View.GONE);
            }
        }

        bookHolder.txtBookName.setText(book.title);
        bookHolder.txtWriter.setText(book.creator);

        //구매 일자 / 파일용량 / 콘텐츠 종류 표시
        long fileSize = book.fileSize;
        // A size below 1 means it was never stored, so it is read from the DRM file on disk and
        // cached in the Book, so later binds skip the disk lookup.
        if(fileSize< 1){
            String drmPath = FileUtil.getDrmPath(mContext, book.storageFolderName);
            fileSize = FileUtil.getFileSize(drmPath);
            book.fileSize = fileSize;
        }
        // With a download date the line reads "<date> 구매 / <size> / <type>"; without one, it is
        // just "<size> / <type>".
        String prefixDate = TextUtils.isEmpty(book.firstDownloadDate) ? "" : AppUtil.convertDateFormat(book.firstDownloadDate) + " 구매 / ";
        String bookInfo = String.format("%s%s / %s", prefixDate, FileUtil.convertFileSize(fileSize), AppUtil.getBookType(book.type, book.ebProductType, book.version));

        bookHolder.txtInfo.setText(bookInfo);

        bookHolder.rlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tap priority: first listener, then second listener, then the built-in edit-mode
                // or viewer behaviour.
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                } else if (onItemClickListener2 != null) {
                    onItemClickListener2.onItemClick(v, position);
                } else {
                    // The views are flipped directly instead of through notify, so only this cell
                    // redraws, while the event lets the screen update its select-all state.
                    if (isEditMode) {
                        if (book.isCheck) {
                            book.isCheck = false;
                            bookHolder.ivCheck.setVisibility(View.GONE);
                            bookHolder.gid.setVisibility(View.GONE);
                        } else {
                            book.isCheck = true;
                            bookHolder.ivCheck.setVisibility(View.VISIBLE);
                            bookHolder.gid.setVisibility(View.VISIBLE);
                        }

                        // 모든 책이 체크 되었는지 체크
                        DataChangeEvent event = new DataChangeEvent(DataChangeEvent.IDs.ALL_BOOK_SELECTED);
                        if (selectedAllBooks()) {
                            event.setAllBookSelected(true);
                        } else {
                            event.setAllBookSelected(false);
                        }
                        //BusProvider 사용
                        BusProvider.getInstance().post(event);
                    } else {
                        EbookActivityManager.startViewerActivity(mContext, book);
                        // The analytics action tells whether the book was opened from the list
                        // view or the cover grid.
                        InterparkGA.sendEvent(InterparkGA.SCREEN_MYPAGE, InterparkGA.CATEGORY_MYPAGE, isListType ? InterparkGA.ACTION_PRODUCT_LIST : InterparkGA.ACTION_PRODUCT_IMG, book.title);
                    }
                }
            }
        });

        // 다운로드 진행 중에는 편집 모드로 들어가지 않음
        bookHolder.rlContainer.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemLongClick(v, position);
                } else {
                    // While a download runs or downloads are queued, the long press is consumed
                    // and nothing changes, so edit mode cannot start.
                    if (BookDownloadManager.getInstance(mContext).isDownLoading() || BookDownloadManager.getInstance(mContext).getmDownloadList().size() > 0) {
                        return true;
                    }
                    if (!isEditMode) {
                        DataChangeEvent event = new DataChangeEvent(DataChangeEvent.IDs.LONG_CLICK_EDIT_MODE);
                        event.setEditMode(true);
                        //BusProvider 사용
                        BusProvider.getInstance().post(event);

                        // Set after the post; since the bus delivers during post(), any selection
                        // reset a handler performs runs first and this mark survives.
                        book.isCheck = true;

                    } else {
                        if (book.isCheck) {
                            book.isCheck = false;
                            bookHolder.ivCheck.setVisibility(View.GONE);
                            bookHolder.gid.setVisibility(View.GONE);
                        } else {
                            book.isCheck = true;
                            bookHolder.ivCheck.setVisibility(View.VISIBLE);
                            bookHolder.gid.setVisibility(View.VISIBLE);
                        }
                    }


                    // 모든 책이 체크 되었는지 체크
                    DataChangeEvent event = new DataChangeEvent(DataChangeEvent.IDs.ALL_BOOK_SELECTED);
                    if (selectedAllBooks()) {
                        event.setAllBookSelected(true);
                    } else {
                        event.setAllBookSelected(false);
                    }
                    //BusProvider 사용
                    BusProvider.getInstance().post(event);
                }
                // Always consuming the long press keeps a tap from also firing when the finger
                // lifts.
                return true;
            }
        });

        // Runs after setVisibleView so the badge and expiry rules can override the default
        // visibility.
        setImageBuyType(book, bookHolder.imgBuyType, bookHolder.txtExpire);

        //표지 이미지 로딩
        Bitmap bitmap = FileUtil.getImageFromInternalStorage(mContext, book.storageFolderName, "cover.jpg");
        if (bitmap != null) {
            Glide.with(mContext).load(bitmap).into(bookHolder.imgCover);
        } else {
            Glide.with(mContext)
                    .load(book.bookCover)
                    .listener(new RequestListener<Drawable>() {

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // A successful download is written to cover.jpg, so later binds take
                            // the local path above.
                            FileUtil.setImageToInternalStorage(mContext, book.storageFolderName, "cover.jpg", FileUtil.drawableToBitmap(resource));
                            // Returning false lets Glide still place the image into the target;
                            // returning true would leave the cover empty.
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .apply(new RequestOptions().error(R.drawable.nobookimg))
                    .into(bookHolder.imgCover);
        }
    }

    /**
     * Baseline for every bind: cover, title and badge shown; check marks hidden; author, info and
     * expiry text only in list mode.
     */
    private void setVisibleView(BookItemHolder bookHolder) {
        bookHolder.imgCover.setVisibility(View.VISIBLE);
        bookHolder.txtBookName.setVisibility(View.VISIBLE);
        bookHolder.imgBuyType.setVisibility(View.VISIBLE);

        bookHolder.imgContentType.setVisibility(View.GONE);
        bookHolder.ivCheck.setVisibility(View.GONE);
        bookHolder.gid.setVisibility(View.GONE);
        bookHolder.txtWriter.setVisibility(isListType ? View.VISIBLE : View.GONE);
        bookHolder.txtInfo.setVisibility(isListType ? View.VISIBLE : View.GONE);
        bookHolder.txtExpire.setVisibility(isListType ? View.VISIBLE : View.GONE);
    }

    /**
     * Type "01" maps to epub, or cpub when ebProductType is "02"; "02" zip, "03" pdf, "04" txt;
     * any other code keeps the epub default.
     */
    private void setImageContentType(final Book book, final ImageView imageView) {
        int contentType = R.drawable.file_epub;

        switch (book.type) {
            case "01":
                contentType = R.drawable.file_epub;
                if("02".equals(book.ebProductType)){
                    contentType = R.drawable.file_cpub;
                }
                break;
            case "02":
                contentType = R.drawable.file_zip;
                break;
            case "03":
                contentType = R.drawable.file_pdf;
                break;
            case "04":
                contentType = R.drawable.file_txt;
                break;
        }

        imageView.setImageResource(contentType);
    }

    private void setImageBuyType(Book book, ImageView imageView, TextView txtExpire) {

        // Buy type "01" has no expiry, so only a free mark may show, and only when isFree is "Y".
        if ("01".equals(book.buyType)) {
            txtExpire.setVisibility(View.GONE);

            if ("Y".equals(book.isFree)) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.free_mark);
            } else {
                imageView.setVisibility(View.GONE);
            }
        } else if ("02".equals(book.buyType)) {
            // Rental expiry text appears only in list mode; grid cells keep it hidden from
            // setVisibleView.
            if(isListType){
                txtExpire.setVisibility(View.VISIBLE);
            }
            if (AppUtil.isExpire(book.expireDate)) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.rental_end_mark);
                txtExpire.setText("대여기간만료");
            } else {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageResource(R.drawable.rental_mark);
                txtExpire.setText("남은시간 " + getStringDate(book.expireDate));
            }
        } else {
            // Unknown or null buy types show neither badge nor expiry text.
            imageView.setVisibility(View.GONE);
            txtExpire.setVisibility(View.GONE);
        }
    }

    /**
     * Returns true for an empty shelf, since no book is left unchecked.
     */
    public boolean selectedAllBooks() {
        for (Book book : books) {
            if (!book.isCheck)
                return false;
        }

        return true;
    }

    public void clear() {
        books.clear();
        notifyDataSetChanged();
    }

    public void addAll(List<Book> newBooks) {
        // The given list is stored, not copied, so later add() calls also change the caller's
        // list.
        books = newBooks;

        notifyDataSetChanged();
    }

    public void add(int position, Book book) {
        // Follows List.add, so a position above the current size throws IndexOutOfBoundsException.
        books.add(position, book);
        notifyDataSetChanged();
    }

    public void add(Book book) {
        books.add(book);
        notifyDataSetChanged();
    }

    public List<Book> getAll() {
        return books;
    }

    /**
     * Every checkmark is cleared both when entering and when leaving edit mode, then all rows are
     * rebound.
     */
    public void setEditMode(boolean editMode) {
        isEditMode = editMode;

        for (Book book : books) {
            book.isCheck = false;
        }

        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return isEditMode;
    }

    public void setOnItemClickListener(RecyclerItemClickListener.OnItemClickListener onItemClickListener) {
        // The field is read when a click happens; the refresh only rebinds visible rows.
        this.onItemClickListener = onItemClickListener;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener2(RecyclerItemClickListener.OnItemClickListener onItemClickListener) {
        this.onItemClickListener2 = onItemClickListener;
        notifyDataSetChanged();
    }

    public void setListType(boolean listType) {
        isListType = listType;
    }

    @Override
    public int getItemCount() {
        return books.size();
    }

    public List<Book> getList() {
        return books;
    }

    /**
     * Same value as getItemCount.
     */
    public int getRealItemCount() {
        return books.size();
    }

    /**
     * 남은 기간 계산 ("N일 N시간")
     */
    private String getStringDate(String date) {
        Date currentDate = Calendar.getInstance().getTime();
        Date targetDate = AppUtil.calculateDate(date);
        long time = targetDate.getTime() - currentDate.getTime();
        long days = (time) / ONE_DAY;
        long hours = (time % ONE_DAY) / ONE_HOUR;

        return days + "일 " + hours + "시간";
    }

    @Override
    public int getItemViewType(int position) {
        // The two values pick item_book (0) or item_book_list (1) in onCreateViewHolder, so a
        // RecyclerView keeps separate recycled pools for each.
        return isListType ? 1 : 0;
    }
}
