/*
 * Shows a two-column grid of page thumbnails for one comic, either every page or only the
 * bookmarked pages, and returns the page the user taps. The book, bookmark list and DRM
 * credentials arrive as intent extras. The book's drmReqType picks one of two DRM formats, which
 * is opened into a ComicReaderViewAdapter, and ComicBookmarkAdapter draws the thumbnails from it.
 * The caller gets RESULT_OK with a 1-based "page" extra, or RESULT_CANCELED on back or close.
 */
package com.valmefen.ebook.wvga22.view.reader;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.GridLayoutManager;

import com.valmefen.ebook.wvga22.BaseActivity;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.database.model.Book;
import com.valmefen.ebook.wvga22.database.model.Bookmark;
import com.valmefen.ebook.wvga22.databinding.AComicBookmarkBinding;
import com.valmefen.ebook.wvga22.drm.DrmManager;
import com.valmefen.ebook.wvga22.util.FileUtil;
import com.valmefen.ebook.wvga22.util.PermissionUtil;
import com.valmefen.ebook.wvga22.util.recyclerhelper.RecyclerItemClickListener;
import com.valmefen.ebook.wvga22.view.common.CustomAlertDialog;
import com.valmefen.ebook.wvga22.view.reader.adapter.ComicBookmarkAdapter;
import com.valmefen.ebook.wvga22.view.reader.adapter.ComicReaderViewAdapter;
import com.valmefen.ebook.wvga22.view.reader.adapter.ComicReaderViewAdapterX20;
import com.valmefen.ebook.wvga22.view.reader.adapter.ComicReaderViewAdapterX25;
import com.talsara.drm.xsync.DRMZipFile;
import com.talsara.xsync.core.XSyncContent;
import com.talsara.xsync.core.XSyncZipFile;

import java.io.File;
import java.util.ArrayList;

import udk.android.widget.Alerter;

public class ComicBookmarkActivity extends BaseActivity {
    AComicBookmarkBinding binding;
    ComicBookmarkAdapter bookmarkAdapter;

    private Book mBook;
    private ArrayList<Bookmark> mBookmarkList;
    private ComicReaderViewAdapter mReaderViewAdapter;

    Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When restored from saved state and isMain() is false, onCreate returns before any layout
        // or data is set up.
        if (savedInstanceState != null && !isMain()) {
            return;
        }

        binding = DataBindingUtil.setContentView(this, R.layout.a_comic_bookmark);
        binding.setActivity(this);

        // The intent must carry a "book" extra, because mBook is read on the next lines with no
        // null check; "bookmarkList" is needed when the bookmark tab is used.
        mBook = (Book) getIntent().getSerializableExtra("book");
        mBookmarkList = (ArrayList<Bookmark>) getIntent().getSerializableExtra("bookmarkList");

        binding.tvTitle.setText(mBook.title);
        binding.btnPacked.setSelected(true);
        binding.btnBookmark.setSelected(false);

        binding.rvBookmark.setLayoutManager(new GridLayoutManager(ComicBookmarkActivity.this, 2));
        binding.rvBookmark.addOnItemTouchListener(new RecyclerItemClickListener(ComicBookmarkActivity.this, binding.rvBookmark, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                // The returned page is 1-based. In bookmark mode the grid position picks a
                // bookmark, so pageIndex 4 gives page 5. In full mode the position itself is the
                // page index, so position 0 gives page 1.
                intent.putExtra(
                        "page",
                        bookmarkAdapter.isBookmarkList()
                                ? mBookmarkList.get(position).pageIndex + 1
                                : position + 1
                );
                if(bookmarkAdapter != null){
                    // Thumbnails are released before the screen closes because the activity
                    // finishes right after.
                    bookmarkAdapter.releaseBitmaps();
                }
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // The dialog is built here but only shown in openComic; it is not cancelable, so the user
        // waits until the thumbnails are ready.
        loadingDialog =
                new CustomAlertDialog.Builder(this)
                        .setMessage("썸네일을 불러오는 중입니다")
                        .setLoadingBarVisible(true)
                        .setCancelable(false)
                        .build();

        // Without the required permissions the screen closes before any book file is touched.
        if (!PermissionUtil.isNecessaryPermissionGranted(this)) {
            finish();
            return;
        }

        openComic();
    }

    private void openComic () {
        // The dialog is shown first and the file is opened on the same thread 100 ms later, giving
        // the dialog a chance to appear before the open blocks.
        loadingDialog.show();

        new Handler ().postDelayed(new Runnable() {
            @Override
            public void run() {
                // If drmReqType is neither "25" nor "20", or opening fails, mReaderViewAdapter
                // stays null, and no bookmark grid is built.
                if ("25".equals(mBook.drmReqType)) openComicX25();
                else if ("20".equals(mBook.drmReqType)) openComicX20();

                if (mReaderViewAdapter != null) {
                    bookmarkAdapter = new ComicBookmarkAdapter(ComicBookmarkActivity.this, mBookmarkList, mReaderViewAdapter);
                    binding.rvBookmark.setAdapter(bookmarkAdapter);
                }
                // The dialog is dismissed whether or not an adapter was built.
                loadingDialog.dismiss();
            }
        }, 100);
    }

    /**
     * A failure is logged, shown to the user and closes the screen; mReaderViewAdapter is left
     * unchanged.
     */
    private void openComicX20() {
        try {
            File file = new File(FileUtil.getDrmPath(this, mBook.storageFolderName));

            // The content is built from the book's DRM file path and the "key" extra.
            XSyncContent xSyncContent = new XSyncContent(
                    file,
                    getIntent().getStringExtra("key")
            );

            XSyncZipFile xSyncZipFile = new XSyncZipFile(xSyncContent, this);
            // No ComicReaderView is passed; here the adapter is used only through
            // ComicBookmarkAdapter for thumbnails.
            ComicReaderViewAdapterX20 x20Adapter = new ComicReaderViewAdapterX20(this, null, xSyncZipFile);
            mReaderViewAdapter = x20Adapter;
            mReaderViewAdapter.setBook(mBook);
        } catch (Exception e) {
            e.printStackTrace();
            Alerter.shortNotice(this, "도서 파일이 잘못 저장 되었습니다.\n서재에서 삭제 후 다시 다운로드 부탁 드립니다.");
            finish();
        }
    }

    /**
     * Runs in a fixed order: start the DRM server, check its DB, set the device key ("puid") and
     * user ("memno"), open the zip, then get the license for stackNo. Every exit, including
     * success, calls releaseServer() first. Only the opened drmFile is kept, in the new adapter.
     */
    private void openComicX25() {
        DrmManager drmManager = DrmManager.getInstance(this).initServer();

        if (!drmManager.isDBOpened()) {
            drmManager.releaseServer();
            Alerter.shortNotice(this, "DRM DB를 가져오지 못했습니다.");
            finish();
            return;
        }

        try {
            drmManager.setDeviceKey(getIntent().getStringExtra("puid"));
            drmManager.setUserID(getIntent().getStringExtra("memno"));
        } catch (Exception e) {
            drmManager.releaseServer();
            Alerter.shortNotice(this, "DRM 사용자 정보를 설정하지 못했습니다.");
            finish();
            return;
        }

        DRMZipFile drmFile = drmManager.openZipFile(FileUtil.getDrmPath(this, mBook.storageFolderName));

        // Unlike the other failures, a null file shows a modal error dialog, and the screen only
        // closes when the user confirms it.
        if (drmFile == null) {
            drmManager.releaseServer();
            new CustomAlertDialog.Builder(this)
                    .setTitle("에러")
                    .setMessage("도서 파일이 잘못 저장 되었습니다.\n서재에서 삭제 후 다시 다운로드 부탁 드립니다.")
                    .setCancelable(false)
                    .setPositive("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                    .show();
            return;
        }

        if (!drmManager.getLicense(drmFile, mBook.stackNo, getIntent().getStringExtra("memno"))) {
            drmManager.releaseServer();
            Alerter.shortNotice(this, "DRM 라이선스를 가져오지 못했습니다.");
            finish();
            return;
        }

        drmManager.releaseServer();

        ComicReaderViewAdapterX25 x25Adapter = new ComicReaderViewAdapterX25(this, null, drmFile);
        mReaderViewAdapter = x25Adapter;
        mReaderViewAdapter.setBook(mBook);
    }
    public void onClickPacked(View view) {
        binding.btnPacked.setSelected(true);
        binding.btnBookmark.setSelected(false);
        // Switches the grid to every page, so a tap maps its position straight to a page number.
        bookmarkAdapter.setIsBookmarkList(false);

    }

    public void onClickBookmark(View view) {
        binding.btnPacked.setSelected(false);
        binding.btnBookmark.setSelected(true);
        // In this mode a tap position indexes mBookmarkList.
        bookmarkAdapter.setIsBookmarkList(true);
    }

    public void onCloseClick(View view) {
        onBackPressed();
    }

    /**
     * Back and the close button both end here: thumbnails are released and RESULT_CANCELED is
     * returned with no page extra.
     */
    @Override
    public void onBackPressed() {
        if(bookmarkAdapter != null){
            bookmarkAdapter.releaseBitmaps();
        }
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

}
