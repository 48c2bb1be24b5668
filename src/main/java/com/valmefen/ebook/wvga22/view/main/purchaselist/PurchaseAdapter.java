/*
 * A RecyclerView adapter shows a list of purchased books, picking one of three row layouts from
 * the class of the hosting Context. Each row's look and the action of its status button come from
 * two inputs: the row's BookInfo.download_status string and the adapter-wide mode mListStatus.
 * Check toggles and download progress are redrawn through partial rebinds that carry String
 * payloads ("TRUE", "FALSE", "CHANGE_PROGRESS"). These skip the full bind and the image reload.
 * Clicks act outward by posting PurchaseEvent objects on the Otto bus, calling the
 * BookDownloadManager singleton, or starting activities.
 */
package com.valmefen.ebook.wvga22.view.main.purchaselist;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.repository.BookRepository;
import com.valmefen.ebook.wvga22.download.BookDownloadManager;
import com.valmefen.ebook.wvga22.gtm.InterparkGA;
import com.valmefen.ebook.wvga22.manager.EbookActivityManager;
import com.valmefen.ebook.wvga22.network.model.BookInfo;
import com.valmefen.ebook.wvga22.network.model.PurchaseSort;
import com.valmefen.ebook.wvga22.util.AppUtil;
import com.valmefen.ebook.wvga22.util.PermissionUtil;
import com.valmefen.ebook.wvga22.util.otto.event.PurchaseEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;
import com.valmefen.ebook.wvga22.view.common.CustomAlertDialog;
import com.valmefen.ebook.wvga22.view.costomwidget.CircleProgressBar;

import java.util.ArrayList;
import java.util.List;

public class PurchaseAdapter extends RecyclerView.Adapter<PurchaseAdapter.ViewHolder> {

  /**
   * Rows backing the adapter; every position passed to a notify call indexes into it. The
   * constructor and setList keep the caller's list itself, not a copy, so clearList and the
   * add/remove methods also change the caller's list.
   */
  private List<BookInfo> mList;

  private Context mContext;

  /**
   * Adapter mode, 0 until setStatus is called. Mode 1 is edit-check mode, mode 3 makes the status
   * button post a restore event, and mode 4 allows checks only on "받기", "세트" and "시리즈" rows. In
   * mode 2 a "대기" click always removes the queued entry.
   */
  private int mListStatus;

  /**
   * Layout flags fixed once in the constructor; at most one is true, and the set/series flag wins
   * because it is tested first.
   */
  private boolean isDownloadListView;
  private boolean isSetView;

  //-------------------------------------------------------------
  // Constructor.
  //-------------------------------------------------------------

  public PurchaseAdapter(List<BookInfo> list, Context context) {
    this.mList = list;
    mContext = context;

    // Any other Context, for example a non-activity one, leaves both flags false and gets the
    // default purchase row layout.
    if (mContext instanceof SetSeriesActivity) isSetView = true;
    else if (mContext instanceof DownloadListActivity) isDownloadListView = true;
  }

  @NonNull
  @Override
  public PurchaseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v;
    if (!isSetView) {
      if (!isDownloadListView) {
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_main_purchase_list_item, parent, false);
      } else {
        v = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_main_purchase_download_list_item, parent, false);
      }
    } else {
      v = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_main_purchase_list_series_item, parent, false);
    }

    return new ViewHolder(v);
  }

  @Override
  public void onBindViewHolder(@NonNull PurchaseAdapter.ViewHolder holder, int position, @NonNull List<Object> payloads) {
    // The payload overload reads the row at the holder's current adapter position rather than the
    // position argument.
    BookInfo info = mList.get(holder.getAdapterPosition());

    if (!payloads.isEmpty()) {
      if (payloads.get(0) instanceof String) {

        // A progress payload redraws only the bar, and only while the row is still "중지"; otherwise
        // control falls through to the check-flag handling below.
        if ("CHANGE_PROGRESS".equals(payloads.get(0)) && info.download_status.equals("중지")) {
          holder.progressBar.setProgress(info.download_percent);
          return;
        }


        // Check and overlay visibility follow the payload only in modes 1 and 4. In the other
        // modes the payload is consumed without a visible change, and the return still skips the
        // full bind.
        if (mListStatus == 1 || mListStatus == 4) {
          holder.checkImage.setVisibility(payloads.get(0).equals("TRUE") ? View.VISIBLE : View.GONE);
          holder.gidView.setVisibility(payloads.get(0).equals("TRUE") ? View.VISIBLE : View.GONE);
        }

        return;
      }
    } else {
      // With no payloads, the base implementation forwards to the two-argument onBindViewHolder
      // for a full bind.
      super.onBindViewHolder(holder, position, payloads);
    }
  }

  @Override
  public void onBindViewHolder(final ViewHolder holder, int position) {

    // A holder already removed from the adapter reports NO_POSITION (-1), which would make
    // mList.get throw.
    if (holder.getAdapterPosition() < 0) return;

    final BookInfo info = mList.get(holder.getAdapterPosition());

    // A missing or failing cover URL falls back to the no_book drawable, so recycled rows never
    // keep an old cover.
    Glide.with(holder.itemView.getContext())
            .load(info.EB_IMG_URL)
            .apply(new RequestOptions().placeholder(R.drawable.no_book)
                    .error(R.drawable.no_book)
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
            .into(holder.bookImage);

    // The title falls back to the product name when the file name is empty.
    holder.titleText.setText(TextUtils.isEmpty(info.EB_FILE_NAME) ? info.PRD_NM : info.EB_FILE_NAME);
    holder.writerText.setText(!TextUtils.isEmpty(info.WRITER) ? info.WRITER : "");
    holder.bookInfoText.setText(!TextUtils.isEmpty(info.getBookInfo()) ? info.getBookInfo() : "");

    // labeling
    if (info.getDispLabelId() == 0) {
      holder.labelImage.setVisibility(View.GONE);
    } else {
      holder.labelImage.setVisibility(View.VISIBLE);
      holder.labelImage.setImageResource(info.getDispLabelId());
    }

    // 만료일시
    String str_expire_date = info.getExpireDateText();
    holder.expireDateText.setText(str_expire_date);

    if (TextUtils.isEmpty(str_expire_date)) {
      holder.expireDateText.setVisibility(View.GONE);
    } else {
      holder.expireDateText.setVisibility(View.VISIBLE);
    }

    // 편집 체크
    if (mListStatus == 1) {

      // Edit mode: checks mirror is_check, and the status button is hidden and disabled so taps
      // reach only the row container.
      holder.checkImage.setVisibility(info.is_check ? View.VISIBLE : View.GONE);
      holder.gidView.setVisibility(info.is_check ? View.VISIBLE : View.GONE);
      holder.progressBar.setAlpha(0f);
      holder.downloadStatusContainer.setEnabled(false);
      holder.downloadStatusContainer.setVisibility(View.INVISIBLE);

    } else {
      if (mListStatus == 4) {

        // Mode 4 keeps the status button usable alongside checks, showing its text instead of the
        // progress ring.
        holder.checkImage.setVisibility(info.is_check ? View.VISIBLE : View.GONE);
        holder.gidView.setVisibility(info.is_check ? View.VISIBLE : View.GONE);
        holder.downloadStatusContainer.setEnabled(true);
        holder.downloadStatusContainer.setVisibility(View.VISIBLE);
        holder.progressContainer.setVisibility(View.GONE);
        holder.statusText.setVisibility(View.VISIBLE);

      } else {

        // Every view touched by the other branches is reset here, because holders are recycled
        // between rows with different states. ImageView.setAlpha(int) uses a 0–255 scale, so 255
        // is fully opaque.
        holder.checkImage.setVisibility(View.GONE);
        holder.progressBar.setAlpha(0f);
        holder.progressBar.setProgress(0);
        holder.bookImage.setAlpha(255);
        holder.gidView.setVisibility(View.GONE);
        holder.progressContainer.setVisibility(View.GONE);
        holder.downloadStatusContainer.setEnabled(true);
        holder.downloadStatusContainer.setVisibility(View.VISIBLE);
        holder.statusText.setVisibility(View.VISIBLE);
      }
    }

    // A downloading row ("중지") overrides the mode layout in any mode, including edit mode. It
    // shows the progress ring at download_percent and hides the status text while keeping its
    // space.
    if(info.download_status.equals("중지")) {
      holder.downloadStatusContainer.setEnabled(true);
      holder.downloadStatusContainer.setVisibility(View.VISIBLE);
      holder.progressContainer.setVisibility(View.VISIBLE);
      holder.statusText.setVisibility(View.INVISIBLE);
      holder.progressBar.setAlpha(1f);
      holder.progressBar.setProgress(info.download_percent);
    }

    // Outside edit mode, the check and overlay show only on "받기", "세트" and "시리즈" rows, matching
    // what setCheckAllItem and getDownloadAvailableSelectedAllBooks treat as selectable.
    if (mListStatus != 1 &&
            !info.download_status.equals("받기") &&
            !info.download_status.equals("세트") &&
            !info.download_status.equals("시리즈")) {

      holder.gidView.setVisibility(View.GONE);
      holder.checkImage.setVisibility(View.GONE);
    }

    // 상태 4 에서는 중지/대기 항목에만 클릭리스너 추가
    if (
            (mListStatus == 4 && info.download_status.equals("중지"))
            || (mListStatus == 4 && info.download_status.equals("대기"))
            || mListStatus != 4
    ) {
      // The listener is attached again on each bind. It re-reads the row at click time because the
      // holder's position can shift after binding.
      holder.downloadStatusContainer.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (holder.getAdapterPosition() < 0) return;

          final BookInfo info = getList().get(holder.getAdapterPosition());

          // Rows whose download period has ended ignore taps; an empty DOWNLOAD_END_DTS means no
          // end date.
          if (!TextUtils.isEmpty(info.DOWNLOAD_END_DTS) && AppUtil.isExpire(info.DOWNLOAD_END_DTS))
            return;

          if (mListStatus == 1) {
            setEditModeChecked(holder.getAdapterPosition());
          }
          else if (mListStatus == 3) {
            // The restore request carries stack number, file number and current position so a
            // subscriber can act and then update this row.
            PurchaseEvent event = new PurchaseEvent(PurchaseEvent.ACTION.RESTORE_BOOK);
            event.setStackNo(info.STACK_NO);
            event.setEbFileNo(info.EB_FILE_NO);
            event.setPosition(holder.getAdapterPosition());
            BusProvider.getInstance().post(event);
          } else {

            if (!TextUtils.isEmpty(info.download_status)) {

              // The cases match the literal status strings that onBindViewHolder also shows as the
              // button label.
              switch (info.download_status) {
                case "읽기":
                  if (!TextUtils.isEmpty(info.EB_FILE_NO)) {
                    // The local book key is STACK_NO followed directly by EB_FILE_NO; the opened
                    // book's title is then sent as the analytics label for the current screen.
                    Book book = BookRepository.getBook(mContext, info.STACK_NO + info.EB_FILE_NO);
                    EbookActivityManager.startViewerActivity(mContext, book);

                    if (isDownloadListView) {
                      InterparkGA.sendEvent(InterparkGA.SCREEN_DOWNLOADLIST, InterparkGA.CATEGORY_DOWNLOADLIST, InterparkGA.ACTION_DOWNLOADLIST, book.title);
                    } else {
                      InterparkGA.sendEvent(InterparkGA.SCREEN_BUYLIST, InterparkGA.CATEGORY_BUYLIST, InterparkGA.ACTION_BUYLIST, book.title);
                    }
                  }
                  break;
                case "구입":

                  EbookActivityManager.moveBookDetailInfo(mContext, info.PRD_NO);

                  // Opening the detail screen from the set/series list finishes that activity, so
                  // going back does not return to it.
                  if (isSetView) ((SetSeriesActivity) mContext).finish();
                  break;
                case "중지":
                  BookDownloadManager.getInstance(mContext).cancel(info);
                  break;
                case "대기":
                  // A queued entry is removed only in mode 2, or while the manager has queued or
                  // running downloads.
                  if (mListStatus == 2 || isDownloadState()) {
                    BookDownloadManager.getInstance(mContext).removeReady(info);
                  }
                  break;
                case "세트":
                case "시리즈":

                  PurchaseEvent event = new PurchaseEvent(PurchaseEvent.ACTION.CALL_SET_SERIES);
                  event.setBookInfo(info);
                  BusProvider.getInstance().post(event);
                  break;
                case "받기":
                  if (PermissionUtil.isNecessaryPermissionGranted(mContext)) {
                    if (mListStatus == 2) {
                      // The second argument is 1 when nothing is queued or downloading and 0
                      // otherwise; both branches pass the same values.
                      BookDownloadManager.getInstance(mContext).checkSizeStartDownload(info, !isDownloadState() ? 1 : 0, true);
                    } else {
                      BookDownloadManager.getInstance(mContext).checkSizeStartDownload(info, !isDownloadState() ? 1 : 0, true);
                    }
                  } else {

                    String commonMessage = "";
                    String commonAdd = "";

                    // Above Android 10 (API 30 and later) the message explains all-files access;
                    // older versions ask for plain storage permission.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                      commonAdd = "샘플북스 eBook 앱에서 이북 컨텐츠 다운로드(또는 삭제) 및 리딩을 위해서 파일 접근 권한이 필요합니다." + "\n" + "앱에서 다운로드 받은 이북 컨텐츠 외의 파일에는 접근하지 않습니다." + "\n" + "'모든 파일 접근 허용'을 선택하면 eBook 앱의 모든 기능을 원활히 사용할 수 있습니다.";
                    } else {
                      commonAdd = "필수 권한(저장공간)을 허용해주세요.";
                    }

                    commonMessage += commonAdd + "\n\n";

                    // A dialog needs a live Activity window, so nothing is shown for a
                    // non-activity Context or a finishing activity.
                    if (mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
                      new CustomAlertDialog.Builder(mContext)
                              .setTitle("저장공간 권한 요청")
                              .setMessage(commonMessage + "권한을 변경하시겠습니까?\n")
                              .setCancelable(false)
                              .setNegative("나중에", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                  dialog.dismiss();
                                }
                              })
                              .setPositive("예 권한 다시 설정", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                  dialog.dismiss();
                                  // The settings screen is the all-files-access page above Android
                                  // 10 and the app details page otherwise; the package URI points
                                  // either screen at this app.
                                  String permission = Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
                                          ? Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                                          : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;

                                  Intent intent = new Intent(permission, Uri.fromParts("package", mContext.getPackageName(), null));
                                  mContext.startActivity(intent);
                                }
                              })
                              .show();
                    }
                  }
                  break;
              }
            }
          }
        }
      });
    } else {
      // In mode 4, rows other than "중지" and "대기" get no new listener and are marked non-clickable.
      holder.downloadStatusContainer.setClickable(false);
    }

    // Row taps do something only in modes 1 and 4; in the other modes only the status button
    // reacts.
    holder.container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (holder.getAdapterPosition() < 0) return;

        final BookInfo info = getList().get(holder.getAdapterPosition());

        if (!TextUtils.isEmpty(info.DOWNLOAD_END_DTS) && AppUtil.isExpire(info.DOWNLOAD_END_DTS))
          return;

        if (mListStatus == 1 || mListStatus == 4) {

          // "세트" and "시리즈" rows toggle in both modes, and "받기" rows toggle only in mode 4. In mode
          // 1 every other status reaches the else-if branch and toggles too, so all rows are
          // selectable there.
          if ((mListStatus == 4 && (info.download_status.equals("받기"))
                  || info.download_status.equals("세트")
                  || info.download_status.equals("시리즈"))) {
            setEditModeChecked(holder.getAdapterPosition());

            // 체크 상태 갱신 Event 전송
            PurchaseEvent event = new PurchaseEvent(PurchaseEvent.ACTION.ALL_BOOK_SELECTED);

            // The flag scans the whole list. Example: with three rows, two checked and one
            // unchecked, the event carries false.
            if (isSelectedAllBooks()) event.setAllBookSelected(true);
            else event.setAllBookSelected(false);

            BusProvider.getInstance().post(event);
          } else if (mListStatus != 4) {
            setEditModeChecked(holder.getAdapterPosition());

            // 체크 상태 갱신 Event 전송
            PurchaseEvent event = new PurchaseEvent(PurchaseEvent.ACTION.ALL_BOOK_SELECTED);

            if (isSelectedAllBooks()) event.setAllBookSelected(true);
            else event.setAllBookSelected(false);

            BusProvider.getInstance().post(event);

          }
        }
      }
    });

    // The button label is the raw status string, so label text and click behaviour always agree.
    String label = info.download_status;

    holder.statusText.setText(label);
  }

  @Override
  public int getItemCount() {
    // A null list counts as empty.
    return mList != null ? mList.size() : 0;
  }

  /**
   * Clears the shared list in place and redraws all rows.
   */
  public void clearList() {
    if (mList != null) {
      mList.clear();
      notifyDataSetChanged();
    }
  }

  /**
   * Appends without notifying, so the caller must notify RecyclerView before the next layout.
   */
  public void addItem(BookInfo book) {
    mList.add(book);
  }

  public void addItem(int position, BookInfo book) {
    mList.add(position, book);
    notifyItemInserted(position);
  }

  public void addItem(List<BookInfo> item) {
    mList.addAll(item);
    notifyItemInserted(mList.size() - 1);
  }

  /**
   * Replaces the list reference and rebinds all rows.
   */
  public void setList(List<BookInfo> item) {
    mList = item;
    notifyDataSetChanged();
  }

  public List<BookInfo> getList() {
    return mList;
  }

  /**
   * Leaves is_check unchanged and only re-sends each row's current flag as a payload. The caller
   * must set the flags first; in mode 4 only "받기", "세트" and "시리즈" rows are redrawn.
   */
  public void setCheckAllItem() {
    for (int i = 0; i < mList.size(); ++i) {
      if(mListStatus == 4) {
        if (mList.get(i).download_status.equals("받기") || mList.get(i).download_status.equals("세트") || mList.get(i).download_status.equals("시리즈")) {
          notifyItemRangeChanged(i, 1, mList.get(i).is_check ? "TRUE" : "FALSE");
        }
      } else {
        notifyItemRangeChanged(i, 1, mList.get(i).is_check ? "TRUE" : "FALSE");
      }
    }
  }

  public void setEditModeChecked(int position) {
    BookInfo info = mList.get(position);

    // Flips the flag on the stored row, then redraws only that row through the check payload.
    mList.get(position).is_check = !info.is_check;

    notifyItemRangeChanged(position, 1, mList.get(position).is_check ? "TRUE" : "FALSE");
  }

  public void setStatus(int status) {
    mListStatus = status;

    // Entering mode 1 or 4 clears every selection before the full rebind, so checks never carry
    // over from an earlier selection.
    if (mListStatus == 1 || mListStatus == 4) {
      for (BookInfo item : mList) {
        item.is_check = false;
      }
    }

    notifyDataSetChanged();
  }

  public void delBooks() {
    if (mList != null && mList.size() > 0) {
      // 삭제 시 인덱스가 밀리지 않도록 역순으로 순회.
      for (int k = mList.size() - 1; k >= 0; k--) {
        if (mList.get(k).is_check) {
          Log.d("TEST", "index : " + k);
          // Each removal notifies separately, so RecyclerView animates every deleted row.
          delBook(k);
        }
      }
    }
  }

  /**
   * Removes rows whose EB_FILE_NO matches fileNo. Any exception, for example a row with a null
   * file number, ends the scan and is only logged.
   */
  public void delBook(String fileNo) {

    try {
      for (int i = 0; i < mList.size(); i++) {

        if (mList.get(i).EB_FILE_NO.equals(fileNo)) {
          mList.remove(i);
          notifyItemRemoved(i);
        }

      }
    } catch (Exception e) {
      Log.e("TEST", e.getLocalizedMessage());
    }
  }

  /**
   * An out-of-range position throws inside the try and is only logged, leaving list and view
   * unchanged.
   */
  public void delBook(int position) {
    try {
      if (mList.size() > 0) {
        mList.remove(position);
        notifyItemRemoved(position);
      }
    } catch (Exception e) {
      Log.e("TEST", e.getLocalizedMessage());
    }
  }

  public boolean isCheckedBooks() {

    // True as soon as any row is checked; false for an empty list.
    for (BookInfo book : mList) {
      if (book.is_check) {
        return true;
      }
    }

    return false;

  }

  public boolean isSelectedAllBooks() {

    // True for an empty list, because no row can be unchecked.
    for (BookInfo book : mList) {
      if (book.is_check == false) return false;
    }

    return true;

  }

  public void changeStatusItem(int position, BookInfo book) {
    // Replacing the row with a full, payload-free notify rebinds everything, including the cover
    // image.
    mList.set(position, book);
    notifyItemChanged(position);
  }

  public void changeStatusItem(int position, String downStatus) {
    // Updates only the status string; the full rebind then re-derives layout, label and click
    // handling from it.
    mList.get(position).download_status = downStatus;
    notifyItemChanged(position);
  }

  public List<BookInfo> getDownloadAvailableSelectedAllBooks() {

    // Returns a new list holding the checked rows whose status is "받기", "시리즈" or "세트", in adapter
    // order.
    List<BookInfo> downloadAvailableBooks = new ArrayList<>();

    for (BookInfo book : mList) {
      if (book.is_check && ("받기".equals(book.download_status) || "시리즈".equals(book.download_status) ||  "세트".equals(book.download_status))) {
        downloadAvailableBooks.add(book);
      }
    }

    return downloadAvailableBooks;
  }

  //-------------------------------------------------------------
  // 다운로드 진행률 표시
  //-------------------------------------------------------------

  public void showProgress(int progress, int position) {

    // No bounds check here; an out-of-range position throws, unlike showProgressDownloadView,
    // which silently ignores it.
    mList.get(position).download_percent = progress;
    notifyItemRangeChanged(position, 1, "CHANGE_PROGRESS");
  }

  public void showProgressDownloadView(int progress, int position) {

    // Rows at or beyond the list size, or null rows, are skipped.
    if(mList != null && mList.size() > position && mList.get(position) != null) {
      mList.get(position).download_percent = progress;
      notifyItemRangeChanged(position, 1, "CHANGE_PROGRESS");
    }
  }

  //-------------------------------------------------------------
  // Method for checking download list
  //-------------------------------------------------------------

  private boolean isDownloadState() {

    BookDownloadManager downloadMgr = BookDownloadManager.getInstance(mContext);

    // True when the manager has queued entries or a download is running.
    return downloadMgr.getmDownloadList().size() > 0 || downloadMgr.isDownLoading();
  }

  private PurchaseSort createSeriesSetData(BookInfo bookInfo) {

    // Builds the query for a set or series screen. A "세트" row uses its product number with
    // SORT_TYPE "05"; any other status uses SERIES_NO.
    PurchaseSort set = new PurchaseSort();
    set.title = bookInfo.EB_FILE_NAME;
    set.EB_VIEW_TP = bookInfo.EB_PRD_TP;
    set.EB_SALE_TP = bookInfo.EB_SALE_TP;
    set.HIDDEN = "N";

    if ("세트".equals(bookInfo.download_status)) {
      set.SET_PRD_NO = bookInfo.PRD_NO;
      set.SORT_TYPE = "05";
    } else {
      set.SERIES_NO = bookInfo.SERIES_NO;
    }

    return set;
  }

  /**
   * Looks up each row view once per holder. A layout that lacks one of these ids leaves that field
   * null, so all three row layouts must define every id used in binding.
   */
  public static class ViewHolder extends RecyclerView.ViewHolder {

    ImageView bookImage;
    ImageView labelImage;
    ImageView checkImage;
    TextView titleText;
    TextView writerText;
    TextView bookInfoText;
    TextView statusText;
    TextView expireDateText;
    CircleProgressBar progressBar;
    RelativeLayout container;
    RelativeLayout progressContainer;
    RelativeLayout downloadStatusContainer;
    /**
     * Overlay drawn over a checked row, shown and hidden together with checkImage.
     */
    View gidView;

    public ViewHolder(View itemView) {
      super(itemView);

      bookImage = itemView.findViewById(R.id.iv_book);
      labelImage = itemView.findViewById(R.id.iv_label);
      checkImage = itemView.findViewById(R.id.iv_check);
      titleText = itemView.findViewById(R.id.tv_title);
      writerText = itemView.findViewById(R.id.tv_writer);
      bookInfoText = itemView.findViewById(R.id.tv_book_info);
      statusText = itemView.findViewById(R.id.tv_status);
      expireDateText = itemView.findViewById(R.id.tv_expire_date);
      progressBar = itemView.findViewById(R.id.progress);
      container = itemView.findViewById(R.id.rl_container);
      progressContainer = itemView.findViewById(R.id.rl_progress_container);
      downloadStatusContainer = itemView.findViewById(R.id.rl_download_status_container);
      gidView = itemView.findViewById(R.id.gid);

    }
  }
}
