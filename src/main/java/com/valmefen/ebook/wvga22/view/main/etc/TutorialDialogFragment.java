package com.valmefen.ebook.wvga22.view.main.etc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.valmefen.ebook.wvga22.R;

/**
 * 이용 가이드
 * A full-screen guide to the main screen's tabs and menu, closed by its button. setFirst tells it
 * whether it is shown on the first start (true) or opened from the menu (false); a first-start guide
 * can be closed only by the button.
 */
public class TutorialDialogFragment extends DialogFragment {
    private boolean isFirst;

    public TutorialDialogFragment setFirst(boolean isFirst) {
        this.isFirst = isFirst;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Material_Light_NoActionBar);
        if (savedInstanceState == null) setCancelable(!isFirst);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.d_tutorial, container, false);
        view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
