/*
 * Queues e-book downloads and feeds them one after another through one lazily created
 * ThinDownloadManager, and reports every state change as a DownloadEvent posted on the shared bus.
 * startDownload writes the file into a per-book folder and checks its size when it finishes.
 * callDownloadInfo then reports the download to the server, and a successful reply inserts the
 * book into the local database, may install a DRM license, caches the cover and starts the next
 * queued item through checkNextDownload. A failure deletes the folder, raises a retry counter and
 * either switches to another URL or asks the user whether to retry. Shared state is the pending
 * queue, a total list kept for the whole batch, and the isDownLoading flag.
 */
package com.valmefen.ebook.wvga22.download;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.repository.BookRepository;
import com.valmefen.ebook.wvga22.drm.DrmManager;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.manager.EbookActivityManager;
import com.valmefen.ebook.wvga22.network.call.PurchaseListCall;
import com.valmefen.ebook.wvga22.network.model.BookInfo;
import com.valmefen.ebook.wvga22.network.model.DownloadInfo;
import com.valmefen.ebook.wvga22.util.AppUtil;
import com.valmefen.ebook.wvga22.util.DeviceUtil;
import com.valmefen.ebook.wvga22.util.FileUtil;
import com.valmefen.ebook.wvga22.util.config.AppConfig;
import com.valmefen.ebook.wvga22.util.flurry.FlurryEvent;
import com.valmefen.ebook.wvga22.util.otto.event.DataChangeEvent;
import com.valmefen.ebook.wvga22.util.otto.event.DownloadEvent;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;
import com.valmefen.ebook.wvga22.view.common.CustomAlertDialog;
import com.valmefen.library.network.retrofit.OnNetworkListener;
import com.valmefen.library.network.retrofit.util.RxCallUtil;
import com.talsara.drm.xsync.DRMFile;
import com.talsara.drm.xsync.LicenseData;
import com.thin.downloadmanager.DefaultRetryPolicy;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListenerV1;
import com.thin.downloadmanager.ThinDownloadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Singleton; callers get it through getInstance, and every entry point runs on the Context most
 * recently passed there.
 */
public class BookDownloadManager {
    /**
     * Messages passed as errMsg to the failure handlers; they end up in the fail event logged by
     * FlurryEvent and in the DownloadFail carried by the failure event.
     */
    private final static String ERR_DOWNLOAD_DB_EXCEPTION = "Download Completed Book Info occur exception while inserting db.";
    private final static String ERR_INSERT_DB = "Download Book Object is Failed to insert DB.";
    private final static String ERR_DOWNLOAD_NULL = "Download Book Object is Null or Network fail.";
    private final static String ERR_DOWNLOAD_NO_RESPONSE = "Donwload is successful but response is null.";
    private final static String ERR_DOWNLOAD_NO_RESULT = "Download network response is null.";
    private final static String ERR_DOWNLOAD_FAIL = "Download network fail.";
    private final static String ERR_MSG_FILE_SIZE = "Download file size is different.";
    /**
     * Used when the finished file's length differs from bookInfo.REAL_FILE_SIZE.
     */
    private final static int ERR_CODE_FILE_SIZE = 1010;
    private final static String ERR_MSG_ETC = "Error Detect! while download network.";
    private final static int ERR_CODE_ETC = 1011;
    private final static String ERR_FILE_CONTROL = "Download Completed!! But insert file fail.";

    /**
     * 1024 bytes; megaByte below is 1024 * 1024 = 1,048,576 bytes.
     */
    public final static int kiloByte = 1024;
    public final static int megaByte = kiloByte * kiloByte;

    /**
     * The static instance keeps a Context in mContext, which lint reports as a possible leak.
     */
    @SuppressLint("StaticFieldLeak")
    private static BookDownloadManager mBookDownloadManager;
    private Context mContext;
    private ThinDownloadManager mDownloadManager;
    /**
     * Pending queue. checkNextDownload starts the head. Entries are matched by EB_FILE_NO, and
     * queued items that have not started carry download_request_id -1.
     */
    private List<BookInfo> mDownloadList = new ArrayList<>();
    /**
     * Every item added during the current batch. A finished book leaves the queue but stays here
     * until checkNextDownload finds the queue empty and clears this list.
     */
    private List<BookInfo> mDownloadTotalList = new ArrayList<>();
    private boolean isDownLoading;
    private boolean isFirstDownload; // 최초 다운로드 인지 체크
    /**
     * Last percent posted. startDownload resets it to -1 so that the first progress callback of
     * each download, even at 0, is posted.
     */
    private int previousProgress = -1;

    private BookDownloadManager() {
    }

    /**
     * Each call overwrites mContext, so later toasts and dialogs use the caller's Context, not the
     * one that created the instance.
     */
    public static BookDownloadManager getInstance(Context context) {
        if (mBookDownloadManager == null) {
            mBookDownloadManager = new BookDownloadManager();
        }
        mBookDownloadManager.mContext = context;

        return mBookDownloadManager;
    }

    /**
     * Returns the live list, not a copy, so callers see and affect the manager's state.
     */
    public List<BookInfo> getmDownloadTotalList() {
        return mDownloadTotalList;
    }

    public List<BookInfo> getmDownloadList() {
        return mDownloadList;
    }

    /**
     * Needs a BookInfo with a download URL and the STACK_NO and EB_FILE_NO fields. The folder name
     * is built the same way as in removeFile, so failure cleanup deletes exactly this folder.
     */
    public void startDownload(final BookInfo bookInfo) {
        Log.w("TEST", "===============downurl=================" + bookInfo.realDownloadUrl());
        Uri downloadUri = Uri.parse(bookInfo.realDownloadUrl());

        File tempFile = new File(FileUtil.getStoragePath(mContext, bookInfo.STACK_NO + bookInfo.EB_FILE_NO));

        Log.d("TEST", "store file path : " + tempFile.getPath());

        previousProgress = -1;

        // Creates the folder; the file itself is written inside it as ebook.drm.
        if (!tempFile.exists()) {
            tempFile.mkdirs();
        }

        // The destination is held as a plain path string in a Uri and turned back into a File with
        // toString on completion.
        Uri destinationUri = Uri.parse(tempFile.getPath() + "/ebook.drm");
        final DownloadRequest downloadRequest = new DownloadRequest(downloadUri)
                .setRetryPolicy(new DefaultRetryPolicy())
                .setDestinationURI(destinationUri).setPriority(DownloadRequest.Priority.HIGH)
                .setStatusListener(new DownloadStatusListenerV1() {
                    @Override
                    public void onDownloadComplete(DownloadRequest downloadRequest) {
                        try {
                            Log.d("TEST", "destination uri : " + downloadRequest.getDestinationURI().toString());
                            File finalFile = new File(downloadRequest.getDestinationURI().toString());

                            // REAL_FILE_SIZE is overwritten with totalBytes by onProgress, so in
                            // practice this compares against the total the transfer reported. If
                            // no progress callback ran, the value set before the download is used.
                            if (bookInfo.REAL_FILE_SIZE == finalFile.length()) {
                                // Only a file whose URL does not contain "ebookcdn" goes through
                                // removeFileHeader before the server is told about it.
                                if (!downloadRequest.getUri().toString().contains("ebookcdn")) {
                                    removeFileHeader(downloadRequest.getDestinationURI().toString());
                                }

                                // With the count back at 0, a later failure of this book gets the
                                // retry dialog again rather than the inquiry dialog.
                                bookInfo.retry_cnt = 0; // 다운로드 성공했을경우 retry count 초기화.
                                callDownloadInfo(bookInfo);
                            } else {
                                onDownloadFailed(downloadRequest, ERR_CODE_FILE_SIZE, ERR_MSG_FILE_SIZE);
                            }
                        } catch (Exception e) {
                            // Any exception while checking or rewriting the file is treated as a
                            // transfer failure, so the same cleanup and retry choice run.
                            onDownloadFailed(downloadRequest, ERR_CODE_ETC, ERR_FILE_CONTROL);
                        }
                    }

                    @Override
                    public void onDownloadFailed(final DownloadRequest downloadRequest, final int errorCode, final String errorMessage) {
                        // Logs the failure with the book's identifiers, then hands off to the
                        // shared failure path.
                        FlurryEvent.getInstance(mContext).downloadBookFailEvent(bookInfo.EB_FILE_NO, bookInfo.STACK_NO, bookInfo.PRD_NO, bookInfo.PRD_NM, errorCode, errorMessage);
                        setDownloadFail(bookInfo, downloadRequest, errorCode, errorMessage);
                    }

                    @Override
                    public void onProgress(final DownloadRequest downloadRequest, final long totalBytes, final long downloadedBytes, final int progress) {
                        // Posts only when the integer percent changes, so repeated callbacks at
                        // the same percent do not flood the bus.
                        if (previousProgress != progress) {
                            previousProgress = progress;
                            bookInfo.REAL_FILE_SIZE = totalBytes;
                            DownloadProgress downloadProgress = new DownloadProgress(downloadRequest, totalBytes, downloadedBytes, progress);
                            bookInfo.download_percent = progress;
                            DownloadEvent downloadEvent = new DownloadEvent(DownloadEvent.ACTION.PROGRESS);
                            downloadEvent.setDownloadItem(bookInfo);
                            downloadEvent.setDownloadProgress(downloadProgress);
                            BusProvider.getInstance().post(downloadEvent);
                        }
                    }
                });

        // Created on first use and then reused; cancel and cancelAll act on this same instance.
        if (mDownloadManager == null) {
            mDownloadManager = new ThinDownloadManager();
        }

        // The request id is stored on the book so cancel can stop it. It also marks the active
        // item, since READY items carry -1; removeDownloadItem() relies on this.
        int downloadId = mDownloadManager.add(downloadRequest);
        bookInfo.download_request_id = downloadId;

        // 다운로드 데이터 초기화
        BookInfo downItem = getDataChange(DownloadEvent.ACTION.START, bookInfo);
        // If the book is already queued, for example the head started by checkNextDownload, its
        // entry is replaced in place and not added twice.
        addDownloadItem(downItem);
        DownloadEvent downloadEvent = new DownloadEvent(DownloadEvent.ACTION.START);
        downloadEvent.setDownloadItem(downItem);
        downloadEvent.setFirstDownload(isFirstDownload);
        // The flag is set before the START event goes out, so subscribers that query isDownLoading
        // see the transfer as active.
        setDownLoading(true);
        BusProvider.getInstance().post(downloadEvent);
    }

    /**
     * Reports the finished download to the server, using the "mno" and "puid" values from
     * AppDataPrefManager and the book's STACK_NO and EB_FILE_NO. All bookkeeping after a completed
     * transfer happens in the callback.
     */
    private void callDownloadInfo(final BookInfo bookinfo) {
        PurchaseListCall purchaseListCall = new PurchaseListCall();
        purchaseListCall.with(((PurchaseListCall.Service) purchaseListCall.getService()).savaDownInfo(AppDataPrefManager.getInstance(mContext).getStringValue("mno", null),
                AppDataPrefManager.getInstance(mContext).getStringValue("puid", null), "SaveDownloadInfo", "mobile",
                bookinfo.STACK_NO, bookinfo.EB_FILE_NO).compose(RxCallUtil.applySchedulers())).callback(new OnNetworkListener<DownloadInfo>() {
            @Override
            public void onSuccess(final DownloadInfo response) {
                // Only resCode 200 continues. A null response or any other code goes to the final
                // else branch, where a null response is reported with ERR_CODE_ETC.
                if (response != null && response.resCode == 200) {
                    try {
                        if (response != null) {
                            if (response.resData != null) {
                                Book book = AppUtil.convertDbData(bookinfo);
                                Log.d("TEST", "save download info : " + response);

                                // The whole completion path depends on this insert. If it returns
                                // false, the user sees a toast and the book goes through the
                                // failure path.
                                boolean is_insert = BookRepository.insertBook(mContext, book);
                                Log.d("TEST", "is_insert : " + is_insert);
                                if (is_insert) {
                                    // Removes the book from the queue only; it stays in the total
                                    // list until the batch ends.
                                    removeDownloadItem(bookinfo);
                                    bookinfo.download_status = "읽기";
                                    // Only books whose drmReqType is "25" go through the license
                                    // step below.
                                    if("25".equals(book.drmReqType)){
                                        // initServer is paired with releaseServer after the block,
                                        // which runs whether or not the database opened. An
                                        // exception during the license work is caught and ignored,
                                        // so completion carries on.
                                        DrmManager mngr = DrmManager.getInstance(mContext).initServer();
                                        //drm 컨텐츠 라이선스 갱신
                                        if (mngr.isDBOpened()) {
                                            try {
                                                String device_key = AppDataPrefManager.getInstance(mContext).getStringValue("puid", "");
                                                String mem_no = AppDataPrefManager.getInstance(mContext).getDecryptMemNo();
                                                mngr.setDeviceKey(device_key);
                                                mngr.setUserID(mem_no);
                                                DRMFile file = mngr.openFile(FileUtil.getDrmPath(mContext, book.storageFolderName));
                                                if (file != null) {
                                                    LicenseData data = new LicenseData();
                                                    file.GetLicense(data);
                                                    // A license is installed only when checkLicenseData
                                                    // does not accept the license data read from the
                                                    // file.
                                                    if (!mngr.checkLicenseData(data)) {
                                                       mngr.installLicense(file, book.stackNo, mem_no);
                                                    }
                                                }
                                            } catch (Exception e) {}
                                        }
                                        mngr.releaseServer();
                                    }

                                    // The cover loads asynchronously through submit. When it is
                                    // ready, it is saved as cover.jpg in the book's folder, and
                                    // returning false leaves Glide's normal handling in place.
                                    Glide.with(mContext).load(book.bookCover).listener(new RequestListener<Drawable>() {
                                        @Override
                                        public boolean onResourceReady(Drawable resource, Object model,
                                                                       Target<Drawable> target,
                                                                       DataSource dataSource, boolean isFirstResource) {
                                            // save internal
                                            FileUtil.setImageToInternalStorage(mContext, book.storageFolderName, "cover.jpg", FileUtil.drawableToBitmap(resource));
                                            return false;
                                        }

                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model,
                                                                    Target<Drawable> target,
                                                                    boolean isFirstResource) {
                                            // A failed cover load is ignored; the book still
                                            // completes, just without a cached cover.
                                            return false;
                                        }
                                    }).submit();

                                    // The database-change event is posted only when the inserted
                                    // book has an idx.
                                    if (book.idx != null) {
                                        DataChangeEvent dataChangeEvent = new DataChangeEvent(DataChangeEvent.IDs.DOWNLOAD_BOOK);
                                        dataChangeEvent.setBook(book);
                                        BusProvider.getInstance().post(dataChangeEvent);
                                    }

                                    DownloadEvent downloadEvent = new DownloadEvent(DownloadEvent.ACTION.COMPLETE);
                                    downloadEvent.setDownloadItem(bookinfo);
                                    // Clearing the flag here matters because checkNextDownload may
                                    // call startDownload, which sets it to true again.
                                    setDownLoading(false);
                                    BusProvider.getInstance().post(downloadEvent);
                                    checkNextDownload();
                                } else {
                                    setToast("파일 정보 저장 중 오류가 발생하였습니다.");
                                    // These calls go to this listener's own onFailed below. The
                                    // code passed here reaches only the logged event, because
                                    // setDownloadFail always receives ERR_CODE_ETC.
                                    onFailed(response.resData.RESULT_CODE, ERR_INSERT_DB);
                                }
                            } else {
                                setToast("파일 저장정보 서버 전달 중 네트워크 오류가 발생하였습니다.");
                                onFailed(response.resCode, ERR_DOWNLOAD_NULL);
                            }
                        } else {
                            setToast("파일 저장정보 서버 전달 중 네트워크 오류가 발생하였습니다.");
                            onFailed(response.resCode, ERR_DOWNLOAD_NO_RESULT);
                        }
                    } catch (Exception e) {
                        Log.e("TEST", "catch : " + e.getLocalizedMessage());
                        setToast("파일 저장정보 서버 전달 중 알 수 없는 오류가 발생하였습니다.");
                        onFailed(response.resCode, ERR_DOWNLOAD_DB_EXCEPTION);
                    }
                } else {
                    setToast("파일 저장정보 서버 전달 중 알 수 없는 오류가 발생하였습니다.");
                    onFailed(response != null ? response.resCode : ERR_CODE_ETC, ERR_DOWNLOAD_NO_RESPONSE);
                }
            }

            @Override
            public void onFailed(int failCode, String errMsg) {
                FlurryEvent.getInstance(mContext).downloadBookFailEvent(bookinfo.EB_FILE_NO, bookinfo.STACK_NO, bookinfo.PRD_NO, bookinfo.PRD_NM, failCode, errMsg);
                setToast("파일 저장정보 서버 전달 중 알 수 없는 오류가 발생하였습니다.");
                setDownloadFail(bookinfo, null, ERR_CODE_ETC, errMsg);
            }
        }).connect();
    }

    /**
     * Shared failure path for transfer and server-report errors. It deletes the book's folder,
     * resets the percent, counts the attempt, sets the status to the same label READY_CANCEL uses,
     * and then lets failDownloadChooseDownloadOption decide what happens next.
     */
    private void setDownloadFail(BookInfo bookInfo, DownloadRequest downloadRequest, int errorCode, String errorMsg) {
        removeFile(bookInfo);
        DownloadFail downloadFail = new DownloadFail(downloadRequest, errorCode, errorMsg);
        bookInfo.download_percent = 0;
        // Example: starting from 0, a first failure gives 1, which still offers a retry; a second
        // failure gives 2, which offers the inquiry page.
        bookInfo.retry_cnt++;
        bookInfo.download_status = "받기";
        DownloadEvent downloadEvent = new DownloadEvent(DownloadEvent.ACTION.DOWNLOAD_FAILED);
        downloadEvent.setDownloadFail(downloadFail);
        downloadEvent.setDownloadItem(bookInfo);
        // The book stays in the queue; it leaves the queue only through the dialog choices or a
        // later success.
        setDownLoading(false);
        BusProvider.getInstance().post(downloadEvent);
        failDownloadChooseDownloadOption(downloadFail, bookInfo);
    }

    /**
     * Marks the book as waiting with request id -1 and queues it. The READY event is posted only
     * when the book was not already queued; re-adding a queued book just replaces its entry.
     */
    public void addReadyItem(BookInfo bookInfo) {
        BookInfo downloadItem = getDataChange(DownloadEvent.ACTION.READY, bookInfo);

        if (addDownloadItem(downloadItem)) {
            DownloadEvent downloadEvent = new DownloadEvent(DownloadEvent.ACTION.READY);
            downloadEvent.setDownloadItem(bookInfo);
            BusProvider.getInstance().post(downloadEvent);
        }
    }

    /**
     * Removes the book from both lists and announces READY_CANCEL.
     */
    public void removeReady(BookInfo bookInfo) {
        removeDownloadItem(bookInfo);
        removeTotalDownloadItem(bookInfo);
        BookInfo downloadItem =
                getDataChange(DownloadEvent.ACTION.READY_CANCEL, bookInfo);
        DownloadEvent downloadEvent = new DownloadEvent(DownloadEvent.ACTION.READY_CANCEL);
        downloadEvent.setDownloadItem(bookInfo);
        BusProvider.getInstance().post(downloadEvent);
    }

    /**
     * Does nothing when the queue is empty; otherwise it drops the book from both lists and
     * cancels its transfer by the stored request id.
     */
    public void cancel(BookInfo bookInfo) {
        if (mDownloadList != null && mDownloadList.size() > 0) {
            removeDownloadItem(bookInfo);
            removeTotalDownloadItem(bookInfo);
            mDownloadManager.cancel(bookInfo.download_request_id);
        }
    }

    /**
     * READY_CANCEL events are posted only when more than one item is queued. The queue is then
     * emptied and every transfer cancelled; the total list is left as it is.
     */
    public void cancelAll() {
        if (mDownloadList.size() > 1) {
            for (BookInfo downloadItem : mDownloadList) {
                getDataChange(DownloadEvent.ACTION.READY_CANCEL, downloadItem);
                DownloadEvent downloadEvent = new DownloadEvent(DownloadEvent.ACTION.READY_CANCEL);
                downloadEvent.setDownloadItem(downloadItem);
                BusProvider.getInstance().post(downloadEvent);
            }
        }

        if (mDownloadList != null) {
            mDownloadList.clear();
        }

        if (mDownloadManager != null) {
            mDownloadManager.cancelAll();
        }
    }

    /**
     * Picks the next step after a failure: error code 1008 skips to the next item, a URL
     * containing "ebookcdn" is retried once from DOWNLOAD_URL without asking, and any other case
     * shows a dialog chosen by retry_cnt.
     */
    public void failDownloadChooseDownloadOption(final DownloadFail downloadFail, final BookInfo bookInfo) {
        if (downloadFail.getErrorCode() == 1008) {
            Toast.makeText(mContext, mContext.getResources().getString(R.string.download_notice6), Toast.LENGTH_SHORT).show();
            BusProvider.getInstance().post(new DownloadEvent(DownloadEvent.ACTION.CONTROL_DOWNLOAD_VIEW_FOR_FAIL));
            checkNextDownload();
        } else {
            // ebookcdn 주소에서 실패하면 DOWNLOAD_URL로 변경하여 새로 다운.
            if (bookInfo.realDownloadUrl() != null && bookInfo.realDownloadUrl().contains("ebookcdn")) {
                bookInfo.real_download_url = bookInfo.DOWNLOAD_URL;
                startDownload(bookInfo);
            } else {
                // One failure or none offers a retry. More failures offer the one-to-one inquiry
                // page instead.
                if (bookInfo.retry_cnt <= 1) {
                    new CustomAlertDialog.Builder(mContext)
                            .setTitle(mContext.getString(R.string.download_retry_title))
                            .setMessage(mContext.getString(R.string.download_retry_msg))
                            .setCancelable(false)
                            .setPositive(mContext.getString(R.string.retry), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Restarts the same book object, which is still in the queue.
                                    startDownload(bookInfo);
                                }
                            }).setNegative(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Removes the active item, meaning the first queued one with a request
                            // id of 0 or more, from both lists before moving on.
                            removeDownloadItem();
                            BusProvider.getInstance().post(new DownloadEvent(DownloadEvent.ACTION.CONTROL_DOWNLOAD_VIEW_FOR_FAIL));
                            checkNextDownload();
                        }
                    }).show();
                } else {
                    new CustomAlertDialog.Builder(mContext)
                            .setTitle(mContext.getString(R.string.download_retry_title))
                            .setMessage(mContext.getString(R.string.download_retry_msg1))
                            .setCancelable(false)
                            .setPositive(mContext.getString(R.string.one_to_one_move), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The queue does not move on here; it resumes only when the
                                    // inquiry screen returns RESULT_OK to onActivityResult.
                                    removeDownloadItem();
                                    BusProvider.getInstance().post(new DownloadEvent(DownloadEvent.ACTION.CONTROL_DOWNLOAD_VIEW_FOR_FAIL));
                                    String url = "http://mbook.bookshop.example/biscuit/my/inquiry";
                                    EbookActivityManager.startActivityForResultCommonWebActivity(mContext, url, AppConfig.REQUEST_SETTING_ONE_ON_ONE);
                                }
                            }).setNegative(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            removeDownloadItem();
                            BusProvider.getInstance().post(new DownloadEvent(DownloadEvent.ACTION.CONTROL_DOWNLOAD_VIEW_FOR_FAIL));
                            checkNextDownload();
                        }
                    }).show();
                }
            }
        }
    }

    /**
     * The host activity has to forward its results here, or the queue stays paused after the
     * inquiry page.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == AppConfig.REQUEST_SETTING_ONE_ON_ONE && resultCode == Activity.RESULT_OK) {
            checkNextDownload();
        }
    }

    /**
     * Starts the head of the queue. When the queue is empty, it posts DOWNLOAD_FINISH and clears
     * the total list, which ends the batch.
     */
    public void checkNextDownload() {
        if (mDownloadList != null && mDownloadList.size() > 0) {
            BookInfo bookInfo = mDownloadList.get(0);
            startDownload(bookInfo);
        } else {
            DownloadEvent downloadEvent = new DownloadEvent(DownloadEvent.ACTION.DOWNLOAD_FINISH);
            BusProvider.getInstance().post(downloadEvent);
            mDownloadTotalList.clear();
        }
    }

    /**
     * Changes the given object in place and returns it. START changes only the status and keeps
     * the request id; any other action, such as PROGRESS or DOWNLOAD_FAILED, leaves the item
     * unchanged.
     */
    private BookInfo getDataChange(DownloadEvent.ACTION action, BookInfo downItem) {
        switch (action) {
            case START:
                downItem.download_status = "중지";
                break;
            case READY:
                downItem.download_request_id = -1;
                downItem.download_status = "대기";
                break;
            case READY_CANCEL:
                downItem.download_request_id = -1;
                downItem.download_status = "받기";
                break;
            case COMPLETE:
                downItem.download_request_id = -1;
                downItem.download_status = "읽기";
                break;
            default:
                break;
        }
        return downItem;
    }

    /**
     * Deletes the whole per-book folder built the same way as in startDownload; the result is only
     * logged.
     */
    private void removeFile(BookInfo bookInfo) {
        String Dir_name = bookInfo.STACK_NO + bookInfo.EB_FILE_NO;
        boolean Dir_del = AppUtil.removeDir(mContext, Dir_name);

        Log.d("TEST", "Dir_del : " + Dir_del);
    }

    /**
     * newCopyDrmFile returns the path of a rewritten copy. An empty path leaves the original in
     * place. Otherwise the original is deleted and the copy renamed to the original path, and if
     * the delete fails, both files stay as they are.
     */
    private void removeFileHeader(String filePath) {
        File partialZipFile = new File(filePath);
        String HeaderRemove_zipPath = FileUtil.newCopyDrmFile(partialZipFile);

        if (!TextUtils.isEmpty(HeaderRemove_zipPath)) {
            if (partialZipFile.delete()) {
                partialZipFile = new File(filePath);
                FileUtil.reNameFile(new File(HeaderRemove_zipPath), partialZipFile);
            }
        }
    }

    /**
     * Linear search by EB_FILE_NO; returns the first matching index, or -1.
     */
    private int getExistDownloadPullPos(BookInfo mDownItem) {
        for (int i = 0; i < mDownloadList.size(); i++) {
            BookInfo item = mDownloadList.get(i);
            if (mDownItem.EB_FILE_NO.equals(item.EB_FILE_NO)) {
                return i;
            }
        }
        return -1;
    }

    private int getExistTotalDownloadPullPos(BookInfo mDownItem) {
        for (int i = 0; i < mDownloadTotalList.size(); i++) {
            BookInfo item = mDownloadTotalList.get(i);
            if (mDownItem.EB_FILE_NO.equals(item.EB_FILE_NO)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns true only for a book not yet queued. It expects a book found in the queue to be in
     * the total list as well; the methods here add to both together and remove from the total list
     * only together with the queue or when the queue is empty.
     */
    private boolean addDownloadItem(BookInfo downloadItem) {
        int pullPos = getExistDownloadPullPos(downloadItem);
        int totalPos = getExistTotalDownloadPullPos(downloadItem);
        if (pullPos >= 0) {
            mDownloadList.set(pullPos, downloadItem);
            mDownloadTotalList.set(totalPos, downloadItem);
            return false;
        } else {
            mDownloadList.add(downloadItem);
            mDownloadTotalList.add(downloadItem);
            return true;
        }
    }

    /**
     * Removes only the first match from the queue and leaves the total list alone.
     */
    private void removeDownloadItem(BookInfo downloadItem) {
        for (int i = 0; i < mDownloadList.size(); i++) {
            BookInfo item = mDownloadList.get(i);
            if (downloadItem.EB_FILE_NO.equals(item.EB_FILE_NO)) {
                mDownloadList.remove(i);
                return;
            }
        }
    }

    /**
     * Same as above for the total list.
     */
    private void removeTotalDownloadItem(BookInfo downloadItem) {
        for (int i = 0; i < mDownloadTotalList.size(); i++) {
            BookInfo item = mDownloadTotalList.get(i);
            if (downloadItem.EB_FILE_NO.equals(item.EB_FILE_NO)) {
                mDownloadTotalList.remove(i);
                return;
            }
        }
    }

    /**
     * Returns the removed active item, or null when no queued item has a request id of 0 or more;
     * in that case neither list changes.
     */
    public BookInfo removeDownloadItem() {
        BookInfo downloadItem = null;

        for (int i = 0; i < mDownloadList.size(); i++) {
            BookInfo item = mDownloadList.get(i);
            if (item.download_request_id >= 0) {
                downloadItem = item;
                mDownloadList.remove(i);
                break;
            }
        }

        for (int i = 0; i < mDownloadTotalList.size(); i++) {
            BookInfo item = mDownloadTotalList.get(i);
            if (downloadItem != null && downloadItem.EB_FILE_NO.equals(item.EB_FILE_NO)) {
                mDownloadTotalList.remove(i);
                break;
            }
        }

        return downloadItem;
    }

    private void setToast(String msg) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();

    }

    public boolean isDownLoading() {
        return isDownLoading;
    }

    public void setDownLoading(boolean downLoading) {
        isDownLoading = downLoading;
    }

    /**
     * Busy when anything is queued or a transfer is running; in that state new requests are queued
     * instead of started.
     */
    private boolean isDownloadState() {
        return getmDownloadList().size() > 0 || isDownLoading();
    }

    /**
     * Entry point for a user's download request. isFirstDownload 0 or 1 sets the flag, and any
     * other value keeps the previous one. With isCheckLTE, the "isnetwork" preference on and no
     * Wi-Fi, the user must confirm before anything is queued or started.
     */
    public void checkSizeStartDownload(final BookInfo bookInfo, final int isFirstDownload, final boolean isCheckLTE) {
        if (!DeviceUtil.isNetworkEnabled(mContext)) {    //네트워크 연결 유무 확인
            Toast.makeText(mContext, R.string.check_network_n_retry, Toast.LENGTH_SHORT).show();
            return;
        }

        if (isFirstDownload == 0) {
            this.isFirstDownload = false;
        } else if (isFirstDownload == 1) {
            this.isFirstDownload = true;
        }

        if (isCheckLTE) {
            boolean isNetWorkMessage = AppDataPrefManager.getInstance(mContext).getBooleanValue("isnetwork", false);
            if (isNetWorkMessage && (!DeviceUtil.isWifi(mContext))) { // lte 메세지 설정에서 OFF인 경우 dialog발생 안함
                new CustomAlertDialog.Builder(mContext)
                        .setMessage(mContext.getString(R.string.download_lte))
                        .setCancelable(false)
                        .setPositive(mContext.getString(R.string.custom_alert_dialog_positive), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (isDownloadState()) {
                                    addReadyItem(bookInfo);
                                } else {
                                    startDownload(bookInfo);
                                }
                            }
                        }).setNegative(mContext.getString(R.string.custom_alert_dialog_negative), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Declining only resets the status label and shows a toast; nothing is
                        // queued or started.
                        bookInfo.download_status = "받기";
                        Toast.makeText(mContext, bookInfo.EB_FILE_NAME + " 다운로드를 취소 하였습니다.", Toast.LENGTH_SHORT).show();
                    }
                }).show();
            } else {
                // Same routing as the dialog's confirm button: queue the book when busy, otherwise
                // start it at once.
                if (isDownloadState()) {
                    addReadyItem(bookInfo);
                } else {
                    startDownload(bookInfo);
                }
            }
        } else {
            if (isDownloadState()) {
                addReadyItem(bookInfo);
            } else {
                startDownload(bookInfo);
            }
        }
    }
}
