/*
 * Fetches the logged-in user's full purchase list once and caches it. It matches a locally stored
 * book to a purchase entry and re-downloads that book's file when needed. findBookInfo goes
 * through getAllPurchaseBookList and passes the matching entry to OnFindBookInfo. reDownloadBook
 * opens a progress dialog that starts downloadBook, which checks the file size, strips a header on
 * some URLs, and hands off to saveDownloadBookInfo. That method reports the download to the
 * server, inserts the book into the database, may install a DRM license, posts a bus event and
 * finally calls finish. The cached list and the lazily created download manager are shared across
 * calls, and failures appear as a Toast.
 */
package com.valmefen.ebook.wvga22.manager

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast

import com.google.android.material.progressindicator.CircularProgressIndicator
import com.valmefen.ebook.wvga22.database.model.Book
import com.valmefen.ebook.wvga22.database.repository.BookRepository
import com.valmefen.ebook.wvga22.drm.DrmManager
import com.valmefen.ebook.wvga22.network.call.PurchaseListCall
import com.valmefen.ebook.wvga22.network.model.BookInfo
import com.valmefen.ebook.wvga22.network.model.DownloadInfo
import com.valmefen.ebook.wvga22.network.model.PurchaseSort
import com.valmefen.ebook.wvga22.util.AppUtil
import com.valmefen.ebook.wvga22.util.DeviceUtil
import com.valmefen.ebook.wvga22.util.FileUtil
import com.valmefen.ebook.wvga22.util.otto.event.DataChangeEvent
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider
import com.valmefen.ebook.wvga22.view.common.CustomAlertDialog
import com.valmefen.library.network.retrofit.OnNetworkListener
import com.valmefen.library.network.retrofit.util.RxCallUtil
import com.talsara.drm.xsync.LicenseData
import com.thin.downloadmanager.DefaultRetryPolicy
import com.thin.downloadmanager.DownloadRequest
import com.thin.downloadmanager.DownloadStatusListenerV1
import com.thin.downloadmanager.ThinDownloadManager

import java.io.File

object MigrationDataManager {
    /**
     * Created lazily by downloadBook and kept so cancelDownloadBook can cancel a request by the id
     * stored on the BookInfo; stays null until the first download.
     */
    private var mDownloadManager: ThinDownloadManager? = null

    /**
     * Cache of the last successful fetch. While it is non-empty, getAllPurchaseBookList returns it
     * without a network request, so a new fetch only happens while it is empty.
     */
    private var bookList: ArrayList<BookInfo> = ArrayList()

    /**
     * 전체 구매 목록 조회 API
     *
     * @param activity 현재 Context
     * @param listener 조회 완료 시 결과 처리 리스너
     */
    @JvmStatic
    fun getAllPurchaseBookList(activity: Activity?, listener: OnAllPurchaseBookList? = null) {
        // Every early exit hands the listener an empty list rather than null, so callers can
        // always treat the result as a list.
        activity ?: run {
            listener?.onLoad(ArrayList())
            return
        }

        if(!EbookLogInManager.isLogin(activity)) {
            listener?.onLoad(ArrayList())
            return
        }

        // With no books stored locally there is nothing to match against, so the network call is
        // skipped.
        if(BookRepository.getAllBookCount(activity) <= 0) {
            listener?.onLoad(ArrayList())
            return
        }

        // The cached instance itself is passed, so the listener receives the same list object that
        // later fetches clear and refill.
        if(bookList.isNotEmpty()) {
            listener?.onLoad(bookList)
            return
        }

        // These filter values, plus SET_PRD_NO and SERIES_NO left at their PurchaseSort defaults,
        // go straight into the query arguments below.
        val sort = PurchaseSort()
        sort.EB_VIEW_TP = "01"
        sort.EB_SALE_TP = "00"
        sort.HIDDEN = "N"
        sort.SORT_TYPE = "01"

        val call = PurchaseListCall()
        call.with(activity, call.service.getPurchaseList(
            AppDataPrefManager.getInstance(activity).getStringValue("mno", null),
            AppDataPrefManager.getInstance(activity).getStringValue("puid", null),
            "MyEBookListV2",
            "mobile",
            "10000",
            sort.EB_VIEW_TP,
            sort.EB_SALE_TP,
            sort.HIDDEN,
            "1",
            sort.SORT_TYPE,
            sort.SET_PRD_NO,
            sort.SERIES_NO))
            .callback(object : OnNetworkListener<BookInfo> {
                override fun onSuccess(response: BookInfo?) {
                    // Clearing first means a non-200 or empty response leaves the cache empty, so
                    // the next call fetches again.
                    bookList.clear()

                    response?.let {
                        if(it.resCode == 200) {
                            // An empty result becomes null so nothing is copied; the !! throws if
                            // the response carries no bookList at all.
                            val bookResults = if(it.bookList!!.isNotEmpty()) it.bookList else null

                            bookResults?.let { list ->
                                bookList = ArrayList<BookInfo>().apply {
                                    addAll(list)
                                }
                            }
                        }
                    }

                    listener?.onLoad(bookList)
                }

                // A failed request reports an empty list and leaves the cache as it was.
                override fun onFailed(responseCode: Int, errorMessage: String?) {
                    listener?.onLoad(ArrayList())
                }
            }).connect()
    }

    /**
     * 내부 저장소에 도서 파일(ebook.drm)이 없는지 확인
     * @param context 현재 Context
     * @param book 확인할 도서 정보
     * @return 파일이 없으면 true, context가 없으면 false
     */
    @JvmStatic
    fun isNotExistBookInInternalStorage(context: Context?, book: Book): Boolean {
        // Without a context this answers false, meaning "file present", so callers do not start a
        // re-download.
        context ?: return false

        // Root storage path, then the book's folder name, then "ebook.drm"; this is the same file
        // downloadBook writes into the folder named by STACK_NO + EB_FILE_NO.
        val file = FileUtil.getStoragePath(context, "", File.separator) +
                book.storageFolderName + File.separator + "ebook.drm"

        return !File(file).exists()
    }

    /**
     * 구매 목록에서 도서와 일치하는 책 정보 확인
     *
     * @param activity 현재 Context
     * @param book 현재 도서 정보
     * @param find 정보 여부 Interface 처리
     */
    @JvmStatic
    fun findBookInfo(activity: Activity?, book: Book, find: OnFindBookInfo) {
        activity ?: run {
            find.find(null)
            return
        }

        if(!EbookLogInManager.isLogin(activity)) {
            find.find(null)
            return
        }

        // When offline only the dialog is shown, and find is not called on this path.
        if(!DeviceUtil.isNetworkEnabled(activity)) {
            disabledNetwork(activity)
            return
        }

        getAllPurchaseBookList(activity, object : OnAllPurchaseBookList {
            override fun onLoad(list: ArrayList<BookInfo>) {
                // An entry matches when STACK_NO joined to EB_FILE_NO equals the folder name, e.g.
                // "100" + "7" = "1007". The first match is passed on, or null if there is none.
                find.find(list.find { info -> info.STACK_NO + info.EB_FILE_NO == book.storageFolderName })
            }
        })
    }

    /**
     * 도서 재다운로드 처리
     *
     * @param context 현재 Context
     * @param bookInfo 재다운로드 대상 도서
     * @param finish 재다운로드 처리가 완료 시 결과 처리를 위한 Interface
     */
    @JvmStatic
    fun reDownloadBook(context: Context?, bookInfo: BookInfo, finish: OnDownloadFinish) {
        context ?: return

        if(DeviceUtil.isNetworkEnabled(context)) {
            // The dialog is not cancelable, so the "다음에 읽기" button is the only way to close it and
            // stop the download.
            CustomAlertDialog.Builder(context)
                .setMessage("도서를 불러 올 수 없어 다시 다운로드 중입니다...")
                .setCancelable(false)
                .setProgressVisible(true, object : CustomAlertDialog.ChangeProgress {
                    // The download starts when the dialog supplies its progress indicator, and
                    // each new percent is pushed to that indicator.
                    override fun change(di: DialogInterface, indicator: CircularProgressIndicator?) {
                        downloadBook(context, bookInfo, { percent ->
                            indicator?.setProgressCompat(percent, true)
                        }, {
                            // The dialog closes and finish fires only after saveDownloadBookInfo
                            // succeeds; on failure a Toast appears and the dialog stays open.
                            di.dismiss()
                            finish.onFinish()
                        })
                    }
                })
                .setPositive("다음에 읽기", object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        // Cancels using the request id that downloadBook stored on this same
                        // BookInfo.
                        cancelDownloadBook(bookInfo)
                        di.dismiss()
                    }
                })
                .show()
        } else disabledNetwork(context)
    }

    /**
     * 도서 다운로드 처리
     *
     * @param context 현재 Context
     * @param bookInfo 다운로드 대상 도서
     * @param loading 진행률 표시를 위한 Interface
     * @param finish 다운로드 완료 시 처리를 위한 Interface
     */
    @JvmStatic
    fun downloadBook(context: Context, bookInfo: BookInfo, loading: (Int) -> Unit, finish: () -> Unit) {
        // The downloader can report the same percent repeatedly; this records the last one so
        // bookInfo and loading are only updated when it changes.
        var lastProgress = -1

        val downloadUri = Uri.parse(bookInfo.realDownloadUrl())
        // The folder is named by STACK_NO + EB_FILE_NO, which is what findBookInfo and
        // isNotExistBookInInternalStorage compare against storageFolderName.
        val destFile = File(FileUtil.getStoragePath(context, bookInfo.STACK_NO + bookInfo.EB_FILE_NO))

        if(!destFile.exists()) destFile.mkdirs()

        val requestBuilder = DownloadRequest(downloadUri)
            .setRetryPolicy(DefaultRetryPolicy())
            .setDestinationURI(Uri.parse(destFile.path + "/ebook.drm"))
            .setPriority(DownloadRequest.Priority.HIGH)
            .setStatusListener(object : DownloadStatusListenerV1 {
                override fun onDownloadComplete(downloadRequest: DownloadRequest) {
                    try {
                        val outFile = File(downloadRequest.destinationURI.toString())

                        // REAL_FILE_SIZE is overwritten by onProgress with the downloader's
                        // totalBytes, so this compares the written file with the reported total.
                        // Any mismatch is treated as a failure.
                        if(bookInfo.REAL_FILE_SIZE == outFile.length()) {
                            // The header is stripped only for download URLs that do not contain
                            // "ebookcdn".
                            if(!downloadRequest.uri.toString().contains("ebookcdn")) {
                                removeFileHeader(downloadRequest.destinationURI.toString())
                            }

                            bookInfo.retry_cnt = 0

                            saveDownloadBookInfo(context, bookInfo, finish)
                        } else {
                            failedBookDownload(context)
                        }
                    } catch (e: Exception) {
                        // A file or registration error shows the same failure Toast as a size
                        // mismatch.
                        e.printStackTrace()

                        failedBookDownload(context)
                    }
                }

                override fun onDownloadFailed(downloadRequest: DownloadRequest, errorCode: Int, errorMessage: String) {
                    failedBookDownload(context)
                }

                override fun onProgress(downloadRequest: DownloadRequest, totalBytes: Long, downloadedBytes: Long, progress: Int) {
                    if(lastProgress != progress) {
                        lastProgress = progress

                        bookInfo.REAL_FILE_SIZE = totalBytes
                        bookInfo.download_percent = progress

                        loading.invoke(progress)
                    }
                }
            })

        // The manager is created on first use and reused afterwards, so a later cancel reaches
        // queued requests.
        if(mDownloadManager == null) mDownloadManager = ThinDownloadManager()

        // The returned id is kept on bookInfo so cancelDownloadBook can cancel this request.
        bookInfo.download_request_id = mDownloadManager!!.add(requestBuilder)
    }

    /**
     * 도서 다운로드 처리 결과 처리
     *
     * @param context 현재 Context
     * @param bookInfo 다운로드 완료 도서 정보
     * @param finish 동기화 처리 완료 후 Interface
     */
    private fun saveDownloadBookInfo(context: Context, bookInfo: BookInfo, finish: () -> Unit) {
        val call = PurchaseListCall()
        // The server records the download first, and the book is stored locally only after a 200
        // response.
        call.with(call.service
            .savaDownInfo(
                AppDataPrefManager.getInstance(context).getStringValue("mno", null),
                AppDataPrefManager.getInstance(context).getStringValue("puid", null),
                "SaveDownloadInfo",
                "mobile",
                bookInfo.STACK_NO,
                bookInfo.EB_FILE_NO
            ).compose(RxCallUtil.applySchedulers()))
            .callback(object : OnNetworkListener<DownloadInfo> {
                override fun onSuccess(response: DownloadInfo?) {
                    response?.let {
                        if(it.resCode == 200) {
                            try {
                                val book = AppUtil.convertDbData(bookInfo)

                                // The status becomes "읽기" only when the database insert succeeds;
                                // otherwise the failure Toast is shown.
                                if(BookRepository.insertBook(context, book)) {
                                    bookInfo.download_status = "읽기"

                                    // Only books whose drmReqType is "25" go through the license
                                    // step.
                                    if("25" == book.drmReqType) {
                                        val drmManager = DrmManager.getInstance(context).initServer()

                                        // If the DRM database did not open, the license step is
                                        // skipped, but releaseServer still runs below.
                                        if(drmManager.isDBOpened()) {
                                            try {
                                                val puid = AppDataPrefManager.getInstance(context).getStringValue("puid", "")
                                                val memNo = AppDataPrefManager.getInstance(context).decryptMemNo

                                                drmManager.setDeviceKey(puid)
                                                drmManager.setUserID(memNo)

                                                val drm = drmManager.openFile(FileUtil.getDrmPath(context, book.storageFolderName))

                                                if(drm != null) {
                                                    val licenseData = LicenseData()
                                                    drm.GetLicense(licenseData)

                                                    // A license is installed only when the one read from
                                                    // the file fails checkLicenseData.
                                                    if (!drmManager.checkLicenseData(licenseData)) {
                                                        drmManager.installLicense(drm, book.stackNo, memNo)
                                                    }
                                                }
                                            } catch (e: Exception) {
                                                // 라이선스 설치 실패는 무시
                                            }
                                        }

                                        // Runs after every initServer on this branch, whether or
                                        // not the license step threw.
                                        drmManager.releaseServer()
                                    }

                                    // The bus event needs the book's idx, so without one no event
                                    // is posted, but finish still runs.
                                    if(book.idx != null) {
                                        DataChangeEvent(DataChangeEvent.IDs.DOWNLOAD_BOOK).apply {
                                            setBook(book)
                                            BusProvider.getInstance().post(this)
                                        }
                                    }

                                    finish.invoke()
                                } else failedBookDownload(context)
                            } catch (e: Exception) {
                                e.printStackTrace()

                                failedBookDownload(context)
                            }
                        } else failedBookDownload(context)
                    } ?: failedBookDownload(context)
                }

                // A network failure ends in the same Toast as a rejected response.
                override fun onFailed(responseCode: Int, errorMessage: String?) = failedBookDownload(context)
            }).connect()
    }

    /**
     * 다운로드한 파일의 헤더 제거
     * @param filePath 파일의 경로
     */
    private fun removeFileHeader(filePath: String) {
        val mFile = File(filePath)
        // newCopyDrmFile yields a copy at another path. The original is deleted and the copy
        // renamed into its place. With an empty path nothing changes, and if the delete fails the
        // copy is left next to the original.
        val subPath = FileUtil.newCopyDrmFile(mFile)

        if(!TextUtils.isEmpty(subPath)) {
            val outFile = File(subPath)

            if(mFile.delete()) FileUtil.reNameFile(outFile, File(filePath));
        }
    }

    /**
     * 도서 다운로드 취소 처리
     * @param bookInfo 취소할 도서
     */
    private fun cancelDownloadBook(bookInfo: BookInfo) {
        // Does nothing if no download has ever been started.
        mDownloadManager?.cancel(bookInfo.download_request_id)
    }

    /**
     * 도서 정보 가져오기 실패 시 결과 처리 방법을 위한 Toast만 수행
     * @param context 현재 Context
     */
    fun failedBookDownload(context: Context) = Toast.makeText(context, "책 정보를 확인할 수 없습니다", Toast.LENGTH_SHORT).show()

    /**
     * 인터넷 연결되지 않을 경우 처리를 위한 Dialog
     * @param context 현재 Context
     */
    private fun disabledNetwork(context: Context) {
        // Cancelable information dialog whose only button dismisses it; the caller's work is not
        // retried.
        CustomAlertDialog.Builder(context)
            .setMessage("도서 불러 올 수 없습니다. 네트워크 연결 후 다시 시도해주세요.")
            .setCancelable(true)
            .setPositive("확인", object : DialogInterface.OnClickListener {
                override fun onClick(di: DialogInterface, i: Int) {
                    di.dismiss()
                }
            })
            .show()
    }
}
