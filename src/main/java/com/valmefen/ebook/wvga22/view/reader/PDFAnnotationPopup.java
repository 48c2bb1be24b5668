/*
 * A popup of text and annotation actions shown over a PDFView, where each button only posts a
 * PDFAnnotationEvent on the shared bus for another component to handle. show picks which button
 * groups are visible from the annotation it is given. It then estimates the popup's width from
 * measured label widths and places the popup centred above the selection rectangle, or below it
 * when there is no room. The arrow image is shifted so it keeps pointing at the selection centre
 * even when the popup is pushed back inside the screen.
 */
package com.valmefen.ebook.wvga22.view.reader;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.databinding.VPdfAnnotationPopupBinding;
import com.valmefen.ebook.wvga22.util.DeviceUtil;
import com.valmefen.ebook.wvga22.util.otto.event.PDFAnnotationEvent;
import com.valmefen.ebook.wvga22.util.otto.event.PDFAnnotationEvent.ACTION;
import com.valmefen.ebook.wvga22.util.otto.provider.BusProvider;

import udk.android.reader.pdf.annotation.Annotation;
import udk.android.reader.res.Message;
import udk.android.reader.view.pdf.PDFView;

public class PDFAnnotationPopup extends PopupWindow {

    private Context mContext;
    private VPdfAnnotationPopupBinding mBinding;
    private Annotation mAnnotation;

    /**
     * mTextWidth2 and mTextWidth5 are the pixel widths of a two-character and a five-character
     * sample label. mOneDP is the screen density, meaning pixels per dp, and it turns the dp
     * constants in show into pixels.
     */
    private float mTextWidth2, mTextWidth5, mOneDP;

    public PDFAnnotationPopup(Context context) {
        super(context);
        init(context);
    }

    public PDFAnnotationPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public PDFAnnotationPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PDFAnnotationPopup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Every constructor calls this, so the binding and measured widths exist before show can run.
     */
    private void init(Context context) {
        mContext = context;
        View v = LayoutInflater.from(mContext).inflate(R.layout.v_pdf_annotation_popup, null);
        setContentView(v);

        mBinding = DataBindingUtil.bind(v);
        // Hands this popup to the layout's binding so the layout can reach the onClick methods
        // below.
        mBinding.setView(this);

        setWindowLayoutMode(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT);

        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        // On older platform versions a popup closes on outside touches only when it has a
        // background, so an empty bitmap drawable is set.
        setBackgroundDrawable(new BitmapDrawable());

        // measure text width : 팝업 가로 길이의 정확한 사이즈 구하기
        Rect rect = new Rect();

        TextView tv = new TextView(mContext);
        tv.getPaint().getTextBounds("복사", 0, 2, rect);
        mTextWidth2 = rect.width();

        tv.getPaint().getTextBounds("하이라이트", 0, 5, rect);
        mTextWidth5 = rect.width();

        mOneDP = mContext.getResources().getDisplayMetrics().density;
    }

    public void onClickCopy(View v) {
        BusProvider.getInstance().post(new PDFAnnotationEvent(ACTION.COPY));
    }

    public void onClickSearch(View v) {
        BusProvider.getInstance().post(new PDFAnnotationEvent(ACTION.SEARCH));
    }

    public void onClickHighlight(View v) {
        BusProvider.getInstance().post(new PDFAnnotationEvent(ACTION.HIGHLIGHT));
    }

    public void onClickMemo(View v) {
        BusProvider.getInstance().post(new PDFAnnotationEvent(ACTION.MEMO_DIALOG));
    }

    /**
     * Both modify and delete carry the annotation from the most recent show call. It is null if
     * that call passed none.
     */
    public void onClickModify(View v) {
        BusProvider.getInstance().post(new PDFAnnotationEvent(ACTION.MEMO_MODIFY_DIALOG, mAnnotation));
    }

    public void onClickDelete(View v) {
        BusProvider.getInstance().post(new PDFAnnotationEvent(ACTION.DELETE, mAnnotation));
    }

    public void show(PDFView pdfView, RectF offsetRect) {
        show(pdfView, offsetRect, null);
    }

    /**
     * Without an annotation the default group is shown. A highlight gets only delete, and an
     * underline gets modify and delete. For any other subject all three groups keep whatever
     * visibility they had from the previous call.
     */
    public void show(PDFView pdfView, RectF offsetRect, Annotation annotation) {
        mAnnotation = annotation;
        if (mAnnotation == null) {
            mBinding.viewDefault.setVisibility(View.VISIBLE);
            mBinding.viewModify.setVisibility(View.GONE);
            mBinding.viewDelete.setVisibility(View.GONE);
        } else {
            if (TextUtils.equals(Message.HIGHLIGHT, mAnnotation.getSubject())) {
                mBinding.viewDefault.setVisibility(View.GONE);
                mBinding.viewModify.setVisibility(View.GONE);
                mBinding.viewDelete.setVisibility(View.VISIBLE);
            } else if (TextUtils.equals(Message.UNDERLINE, mAnnotation.getSubject())) {
                mBinding.viewDefault.setVisibility(View.GONE);
                mBinding.viewModify.setVisibility(View.VISIBLE);
                mBinding.viewDelete.setVisibility(View.VISIBLE);
            }
        }

        // 텍스트 드래그할때만 처리
        if (offsetRect == null) {
            // With no selection rectangle the popup is not displayed at all; only the button
            // groups are updated.
            return;
        }

        // 텍스트 드래그 위치에 따라서 가로, 세로 사이즈에 따라서 팝업 위치 구하기
        int windowWidth = DeviceUtil.getDeviceWidthInt(mContext);

        // Width is summed from the visible groups. For example, with a density of 2, mTextWidth2
        // of 40 and mTextWidth5 of 100, the base is 40+48=88. The default group adds
        // 80+100+72+28=280, giving 368, and modify or delete each add 40+32+2=74.
        float popupWidth = mTextWidth2 + 24 * mOneDP; // 이미지 아이콘 사이즈 1개 + 좌우 마진
        if (mBinding.viewDefault.getVisibility() == View.VISIBLE) {
            popupWidth += mTextWidth2 * 2 + mTextWidth5 + 12 * 3 * mOneDP + 14 * mOneDP;
        }
        if (mBinding.viewModify.getVisibility() == View.VISIBLE) {
            popupWidth += mTextWidth2 + 8 * 2 * mOneDP + 1 * mOneDP;
        }
        if (mBinding.viewDelete.getVisibility() == View.VISIBLE) {
            popupWidth += mTextWidth2 + 8 * 2 * mOneDP + 1 * mOneDP;
        }

        float popupHeight = 36 * mOneDP;

        float popupX = offsetRect.centerX() - popupWidth / 2;
        // The popup sits popupHeight above the rectangle's top, moved 50 px back down. If that is
        // off the top of the screen, it goes 100 px below the rectangle's bottom and the upward
        // arrow is used instead.
        float popupY = offsetRect.top - popupHeight + 50;
        if (popupY < 0) {
            popupY = offsetRect.bottom + 100;
            mBinding.ivArrowTop.setVisibility(View.VISIBLE);
            mBinding.ivArrow.setVisibility(View.GONE);
        } else {
            mBinding.ivArrowTop.setVisibility(View.GONE);
            mBinding.ivArrow.setVisibility(View.VISIBLE);
        }
        // adjustX pulls the popup back on screen. A popupX of -20 gives +20, and a right edge at
        // 1100 on a 1080 window gives -20. If the popup is wider than the window, the right-edge
        // check runs second and wins.
        float adjustX = 0;
        if (popupX < 0) {
            adjustX = -popupX;
        }
        if (popupX + popupWidth > windowWidth) {
            adjustX = windowWidth - (popupX + popupWidth);
        }
        // 폭이 길어지는 경우 중앙위치로 이동
        float marginLeft = (popupWidth - 4 * 2 * mOneDP) / 2; // 이미지 사이즈 4dp * 2

        // The arrow starts centred, at (width − 8dp)/2, and moves against the shift. For example,
        // a width of 368 at density 2 gives 176, and an adjustX of 20 turns that into 156.
        if (adjustX != 0) {
            marginLeft -= adjustX;
        }

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mBinding.ivArrow.getLayoutParams();
        layoutParams.setMargins((int) marginLeft, 0, 0, 0);
        mBinding.ivArrow.setLayoutParams(layoutParams);
        // The same params object is given to both arrows, so they share one margin.
        mBinding.ivArrowTop.setLayoutParams(layoutParams);

        showAtLocation(pdfView, Gravity.TOP | Gravity.LEFT, (int) (popupX + adjustX), (int) popupY);
    }

}
