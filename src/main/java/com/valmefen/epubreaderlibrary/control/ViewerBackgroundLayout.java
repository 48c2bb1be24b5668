package com.valmefen.epubreaderlibrary.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * 뷰어 터치 이벤트 리스너 등록을 위한 FrameLayout를 상속받는 Layout
 */

public class ViewerBackgroundLayout extends FrameLayout {

    private ViewerBackgroundLayoutListener listener;

    /**
     * 뷰어 터치 이벤트 리스너
     */
    public interface ViewerBackgroundLayoutListener {
        public boolean onInterceptTouch(MotionEvent ev);
    }

    /**
     * 뷰어 터치 이벤트 리스너 등록
     */
    public void setViewerBackgroundLayoutListener(ViewerBackgroundLayoutListener listener) {
        this.listener = listener;
    }

    /**
     * constructor
     */
    public ViewerBackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
