/*
 * Hosts the actor screens in a ViewSwitcher: the select layout always sits at index 0, and one
 * secondary layout (add, record or download) occupies index 1. showActorView swaps in a new
 * secondary layout and flips to it. moveActorMainView refreshes the select layout's picture and
 * flips back, and exitView hides the activity's actor frame. Activity results are forwarded only
 * to the currently shown select or add layout.
 */
package grandma.interpark.com.interparkgrandma.actor;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import grandma.interpark.com.interparkgrandma.BaseView;
import grandma.interpark.com.interparkgrandma.GMViewActivity;

/**
 * 배우 사진 등록 및 업로드 동작 담당
 */
public class ActorMainLayout extends BaseView {
    private final String TAG = ActorMainLayout.class.getSimpleName();

    /**
     * Static, so it holds the activity of the most recently built ActorMainLayout for all
     * instances.
     */
    private static GMViewActivity mActivity;

    private LinearLayout mFrameMainLayout;
    private ViewSwitcher mViewSwitcher;
    private ActorAddLayout mActorAddLayout;
    private ActorSelectLayout mActorSelectLayout;
    private ActorRecLayout mActorRecLayout;
    private ActorDownloadLayout mActorUploadLayout;


    /**
     * Constructor
     */
    public ActorMainLayout(GMViewActivity activity) {
        super(activity);
        mActivity = activity;
        mFrameMainLayout = activity.mMainActorLayout;

        mViewSwitcher = new ViewSwitcher(activity);
        android.widget.LinearLayout.LayoutParams mainLP = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mViewSwitcher.setLayoutParams(mainLP);

        // An add layout built with idx 0 fills index 1, so the switcher has two children from the
        // start.
        mActorAddLayout = new ActorAddLayout(activity, this, 0);
        mActorSelectLayout = new ActorSelectLayout(activity, this);
        mViewSwitcher.addView(mActorSelectLayout, 0);
        mViewSwitcher.addView(mActorAddLayout, 1);
        addView(mViewSwitcher);
    }

    /**
     * addView시 mViewSwitcher에 추가된 View를 이용하도록 method override
     */
    @Override
    public boolean onLayoutActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent)
    {
        // Only the select and add layouts receive the result; when the record or download layout
        // is shown, only the base handling below runs.
        View currentView = mViewSwitcher.getCurrentView();

        if(currentView == mActorSelectLayout) {
            mActorSelectLayout.onLayoutActivityResult(requestCode, resultCode, imageReturnedIntent);
        }
        else if(currentView == mActorAddLayout) {
            mActorAddLayout.onLayoutActivityResult(requestCode, resultCode, imageReturnedIntent);
        }

        return super.onLayoutActivityResult(requestCode, resultCode, imageReturnedIntent);
    }

    /**
     * 목록보기 화면 이동
     */
    public void moveActorMainView() {
        mActorSelectLayout.setActorPicture();
        // showPrevious returns to index 0, the select layout, after its picture is refreshed.
        mViewSwitcher.showPrevious();
    }

    public static final int ACTOR_ADD_VIEW = 100;
    public static final int ACTOR_REC_VIEW = 200;
    public static final int ACTOR_UPLOAD_VIEW = 300;


    /**
     * 각 뷰 전환
     */
    public void showActorView(int type, int idx) {
        try {
            // Drops the current secondary layout; the exception is swallowed for the case where
            // index 1 is empty.
            mViewSwitcher.removeViewAt(1);
        }
        catch (Exception e) {}

        // For a type other than the three constants nothing is added, and showNext still runs.
        if(type == ACTOR_ADD_VIEW) {
            mActorAddLayout = new ActorAddLayout(mActivity, this, idx);
            mViewSwitcher.addView(mActorAddLayout, 1);
        }
        else if(type == ACTOR_REC_VIEW) {
            mActorRecLayout = new ActorRecLayout(mActivity, this, idx);
            mViewSwitcher.addView(mActorRecLayout, 1);
        }
        else if(type == ACTOR_UPLOAD_VIEW) {
            // The select layout's count is passed as an int value, so increments made on the
            // download screen stay in that layout's own mActorCnt.
            mActorUploadLayout = new ActorDownloadLayout(mActivity, this, idx, mActorSelectLayout.mActorCnt);
            mViewSwitcher.addView(mActorUploadLayout, 1);
        }
        mViewSwitcher.showNext();
    }

    /**
     * 나가기 동작
     */
    public void exitView() {
        // Hides the activity's actor frame and clears the secondary-layout references; the
        // switcher and select layout are kept.
        mFrameMainLayout.setVisibility(View.GONE);
        mActorAddLayout = null;
        mActorRecLayout = null;
        mActorUploadLayout = null;

        mActivity.getGestureStatus();
    }

}
