package com.valmefen.ebook.wvga22;

import androidx.appcompat.app.AppCompatActivity;

import com.valmefen.ebook.wvga22.view.common.LoadingDialogFragment;
import com.valmefen.ebook.wvga22.view.main.DownloadProgressView;

/**
 * Base of the app's screens: the loading overlay, the download bar that a screen may show, and
 * whether the main screen exists in this process.
 */
public class BaseActivity extends AppCompatActivity {
    private static final String LOADING_TAG = "loadingView";

    /**
     * Set while a MainActivity exists in this process. A process that the system starts again to
     * restore a screen has none.
     */
    protected static boolean sMainCreated;

    public DownloadProgressView mDownloadProgressView;

    private LoadingDialogFragment mLoadingView;

    /**
     * False when the screen is restored into a process without the main screen; the readers then
     * skip opening their book.
     */
    public boolean isMain() {
        return sMainCreated;
    }

    public void showLoadingView(boolean show) {
        if (show) {
            if (mLoadingView == null && !isFinishing()) {
                mLoadingView = new LoadingDialogFragment();
                getSupportFragmentManager().beginTransaction().add(mLoadingView, LOADING_TAG).commitAllowingStateLoss();
            }
        } else if (mLoadingView != null) {
            mLoadingView.dismissAllowingStateLoss();
            mLoadingView = null;
        }
    }
}
