/*
 * Shows the d_loading layout as a full-screen, centered, title-less dialog that the user cannot
 * cancel. The transparent style and the cancel flag are set in onCreate, the title feature is
 * dropped in onCreateView before the content is attached, and the window is sized in
 * onActivityCreated, once the dialog window exists.
 */
package com.valmefen.ebook.wvga22.view.common;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.fragment.app.DialogFragment;

import com.valmefen.ebook.wvga22.R;

public class LoadingDialogFragment extends DialogFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The window is sized here, after the dialog exists, so the loading layout fills the
        // screen instead of wrapping its content.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //Gravity 설정
        getDialog().getWindow().setGravity(Gravity.CENTER);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.TransparentDialog);
        // Back presses and outside taps are ignored, so the host must dismiss this fragment
        // itself.
        setCancelable(false);
    }

    // 레이아웃이 화면상에 보여질 때 어떻게 설정할것인가
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //기본 타이틀 제거
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        //기존 레이아웃 적용
        return inflater.inflate(R.layout.d_loading, container, false);
    }
}
