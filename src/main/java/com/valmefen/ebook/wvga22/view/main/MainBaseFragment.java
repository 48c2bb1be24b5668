/*
 * Base fragment that hooks into the host's back-key handling. On attach it registers itself with
 * the activity when the activity implements BackButtonHandlerInterface, and keeps a MainActivity
 * reference when the host is one. On detach it unregisters. Subclasses override onFragBackClick,
 * which returns false here.
 */
package com.valmefen.ebook.wvga22.view.main;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.valmefen.ebook.wvga22.util.fragment.BackButtonHandlerInterface;
import com.valmefen.ebook.wvga22.util.fragment.OnFragBackClickListener;

/**
 * Fragment Back key Customizing을 위해 생성
 * -- 기본 Fragment 구현시 extends 해서 사용
 */
public class MainBaseFragment extends Fragment implements OnFragBackClickListener{
    protected BackButtonHandlerInterface mBackButtonHandler;
    protected MainActivity mMainActivity;

    /**
     * Static, so one value is shared by all subclasses; each onCreate overwrites it with the
     * creating class's simple name.
     */
    public static String TAG = "";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = this.getClass().getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof BackButtonHandlerInterface){
            mBackButtonHandler = (BackButtonHandlerInterface) context;
            mBackButtonHandler.addBackClickListener(this);
        }
        if(context instanceof MainActivity){
            mMainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mBackButtonHandler.removeBackClickListener(this);
        mBackButtonHandler = null;
    }

    @Override
    public boolean onFragBackClick() {
        return false;
    }
}
