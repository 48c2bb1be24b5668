/*
 * Builds and shows a configurable alert dialog through the nested fluent Builder. Callers set the
 * icon, title, message, progress, buttons, an optional text input and the cancel behaviour, then
 * call build() or show(), which pass the Builder to the protected constructor. The constructor
 * inflates one layout, sets the window width and calls init(). init() hides every section the
 * Builder left empty, and collapses the title row and button row when all of their children are
 * gone. The Builder is kept for the dialog's whole life, because the button handlers and dismiss()
 * read its listeners and input callback after construction.
 */
package com.valmefen.ebook.wvga22.view.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.util.DeviceUtil;

public class CustomAlertDialog extends Dialog  implements DialogInterface{

    /**
     * Held after construction because the click listeners and dismiss() read the Builder's
     * callbacks at click or dismiss time, not just once during init().
     */
    private Builder builder;
    private View view;
    private LinearLayout layoutTitle;
    private ScrollView layoutContent;
    private ProgressBar pbLoading;
    private RelativeLayout rlButtonContainer;
    private Button btnNegative, btnPositive;
    private TextView tvTitle, tvContent;
    private EditText etString;
    private ImageView ivTitle;
    private View viewNoTitleSpace, viewNoButtonSpace;

    private CircularProgressIndicator circleProgress;

    protected CustomAlertDialog(Builder builder) {
        super(builder.context, R.style.MyAlertDialogStyle);
        this.builder = builder;
        // Inflated with no parent, so the dialog window decides the size; the width is then forced
        // through the window attributes below.
        view = LayoutInflater.from(builder.context).inflate(R.layout.common_alert_custom, null);
        setContentView(view);

        //width
        WindowManager.LayoutParams lp = getWindow().getAttributes();

        // Tablets get 39% of the device width, truncated to int, so a 1080 px wide device gives
        // 421 px. Other devices get the full width minus the pixel value of 24dp.
        int w = 0;
        if(getContext().getResources().getBoolean(R.bool.isTablet)){
            w = (int) (DeviceUtil.getDeviceWidthInt(getContext()) * 0.39);
        }else{
            w = DeviceUtil.getDeviceWidthInt(builder.context) - DeviceUtil.dpToPx(builder.context, 24.0f);
        }
        lp.width = w;

        // The changed width only takes effect once the attributes are written back to the window.
        getWindow().setAttributes(lp);

        // Must run after setContentView, because init() looks up every child view inside the
        // inflated layout.
        init();
    }

    private void init() {

        layoutTitle = (LinearLayout) view.findViewById(R.id.layout_title);
        ivTitle = (ImageView) view.findViewById(R.id.iv_title);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);

        layoutContent = (ScrollView) view.findViewById(R.id.layout_content);
        viewNoTitleSpace = view.findViewById(R.id.view_no_title_space);
        viewNoButtonSpace = view.findViewById(R.id.view_no_button_space);
        pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
        circleProgress = (CircularProgressIndicator) view.findViewById(R.id.circleProgress);
        tvContent = (TextView) view.findViewById(R.id.tv_content);
        etString = (EditText) view.findViewById(R.id.et_string);
        rlButtonContainer = (RelativeLayout) view.findViewById(R.id.rl_button_container);
        btnNegative = (Button) view.findViewById(R.id.btn_negative);
        btnPositive = (Button) view.findViewById(R.id.btn_positive);

        //Icon
        if (builder.icon > 0) {
            ivTitle.setImageResource(builder.icon);
        } else {
            ivTitle.setVisibility(View.GONE);
        }

        //Title
        if (!TextUtils.isEmpty(builder.title)) {
            // Concatenating with "" turns the CharSequence into a plain String, so any spans in
            // the title are dropped. The message below is appended instead, which keeps its
            // styling.
            tvTitle.setText("" + builder.title);
        } else {
            tvTitle.setVisibility(View.GONE);
        }

        //title and icon invisible
        if (ivTitle.getVisibility() == View.GONE && tvTitle.getVisibility() == View.GONE) {
            layoutTitle.setVisibility(View.GONE);
        }

        //loading bar
        if (builder.loadingBarVisible) {
            pbLoading.setVisibility(View.VISIBLE);
        } else {
            pbLoading.setVisibility(View.GONE);
        }

        //progress
        if (builder.progressVisible) {
            // The indicator is reset to 0 of 100 before the caller's hook runs. The hook gets the
            // dialog and the indicator, so it can keep updating the progress later. It is called
            // once, during construction and before show().
            circleProgress.setMax(100);
            circleProgress.setProgress(0);
            circleProgress.setVisibility(View.VISIBLE);
            if(builder.changeProgress != null) {
                builder.changeProgress.change(this, circleProgress);
            }
        } else {
            circleProgress.setVisibility(View.GONE);
        }

        //Message
        if (!TextUtils.isEmpty(builder.message)) {
            // Clearing and then appending keeps a Spanned or SpannableStringBuilder message
            // styled. setText with "" + message would flatten it.
            tvContent.setText("");
            tvContent.append(builder.message);
        } else {
            tvContent.setVisibility(View.GONE);
        }

        //input
        if (builder.inputCallback != null) {
            // The input field appears only when an InputCallback was set. The hint and prefill are
            // applied only when they are non-empty, so otherwise the layout's own values stay.
            if (!TextUtils.isEmpty(builder.inputHint)) {
                etString.setHint("" + builder.inputHint);
            }

            if (!TextUtils.isEmpty(builder.inputPrefill)) {
                etString.setText("" + builder.inputPrefill);
            }

            // Puts the cursor after the prefill. For "abc" the selection becomes 3, so typing
            // continues at the end.
            if (etString.getText().length() > 0)
                etString.setSelection(etString.getText().length());

            //show keyboard

            // The keyboard is requested for the dialog window, so it opens when an input dialog is
            // shown. dismiss() hides it again.
            etString.requestFocus();
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        } else {
            etString.setVisibility(View.GONE);
        }

        //no content
        if (!(builder.loadingBarVisible || !TextUtils.isEmpty(builder.message)) && builder.inputCallback == null) {
            layoutContent.setVisibility(View.GONE);
        } else {
            if (ivTitle.getVisibility() == View.GONE && tvTitle.getVisibility() == View.GONE) {
                viewNoTitleSpace.setVisibility(View.VISIBLE);
            } else {
                viewNoTitleSpace.setVisibility(View.GONE);
            }
            // Checks the Builder's button texts rather than the button views, because the buttons
            // are hidden only later in init().
            if (TextUtils.isEmpty(builder.positiveText) && TextUtils.isEmpty(builder.negativeText)) {
                viewNoButtonSpace.setVisibility(View.VISIBLE);
            } else {
                viewNoButtonSpace.setVisibility(View.GONE);
            }
        }

        //Positive Button
        if (!TextUtils.isEmpty(builder.positiveText)) {
            btnPositive.setText("" + builder.positiveText);
            btnPositive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a positive listener, only the listener runs, so it must dismiss the
                    // dialog itself. Without one, the dialog closes unless it is an input dialog.
                    // An input dialog stays open and hands the typed text to the callback, which
                    // runs after any listener, so the callback decides when to dismiss.
                    if (builder.onPositiveListener != null)
                        builder.onPositiveListener.onClick(CustomAlertDialog.this, DialogInterface.BUTTON_POSITIVE);
                    else if (builder.inputCallback == null)
                        dismiss();

                    if (builder.inputCallback != null)
                        builder.inputCallback.onInput(CustomAlertDialog.this, etString.getText().toString());
                }
            });
        } else
            btnPositive.setVisibility(View.GONE);

        //Negative Button
        if (!TextUtils.isEmpty(builder.negativeText)) {
            btnNegative.setText("" + builder.negativeText);
            btnNegative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no negative listener, the button just dismisses. A listener takes over
                    // fully and must dismiss the dialog itself.
                    if (builder.onNegativeListener != null)
                        builder.onNegativeListener.onClick(CustomAlertDialog.this, DialogInterface.BUTTON_NEGATIVE);
                    else
                        dismiss();
                }
            });
        } else
            btnNegative.setVisibility(View.GONE);

        //button area
        if (btnPositive.getVisibility() == View.GONE && btnNegative.getVisibility() == View.GONE) {
            rlButtonContainer.setVisibility(View.GONE);
        }


        //Cancelable
        if (builder.cancelable) {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        } else {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }

        // Applied last and independent of the input callback, so it only matters when the EditText
        // is shown.
        if (builder.passwordInput) {
            etString.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
    }

    /**
     * Hook for driving the circular progress. It runs once, from init(), with the dialog and an
     * indicator already reset to 0 of 100.
     */
    public interface ChangeProgress {
        public void change(DialogInterface alert, CircularProgressIndicator progress);
    }

    /**
     * Most fields are package-private and are read directly by the outer class's init(). Every
     * setter returns this, so calls can be chained.
     */
    public static class Builder {

        Context context;
        int icon;
        CharSequence title, message;
        private ChangeProgress changeProgress;
        boolean loadingBarVisible = false, progressVisible = false;
        CharSequence positiveText, negativeText;
        private OnClickListener onPositiveListener, onNegativeListener;
        private InputCallback inputCallback;
        boolean cancelable;
        CharSequence inputHint;
        CharSequence inputPrefill;

        boolean passwordInput = false;

        /**
         * Defaults: no icon (0) and cancelable. Texts stay null, which init() treats the same as
         * empty and hides.
         */
        public Builder(Context context) {
            this.context = context;

            icon = 0;
            cancelable = true;
        }

        public Context getContext() {
            return context;
        }

        public Builder setIcon(int icon) {
            this.icon = icon;
            return this;
        }

        public Builder setTitle(int resId) {
            this.title = context.getText(resId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setLoadingBarVisible(boolean visible) {
            loadingBarVisible = visible;
            return this;
        }

        public Builder setProgressVisible(boolean visible, ChangeProgress changeProgress) {
            progressVisible = visible;
            this.changeProgress = changeProgress;
            return this;
        }

        public Builder setMessage(int resId) {
            this.message = context.getText(resId);
            return this;
        }

        public Builder setMessage(SpannableStringBuilder contents) {
            this.message = contents;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        /**
         * A null listener is allowed. The button then falls back to the default dismiss behaviour
         * described in init().
         */
        public Builder setPositive(int resId, OnClickListener listener) {
            this.positiveText = context.getText(resId);
            this.onPositiveListener = listener;
            return this;
        }

        public Builder setPositive(CharSequence text, OnClickListener listener) {
            this.positiveText = text;
            this.onPositiveListener = listener;
            return this;
        }

        public Builder setNegative(int resId, OnClickListener listener) {
            this.negativeText = context.getText(resId);
            this.onNegativeListener = listener;
            return this;
        }


        public Builder setNegative(CharSequence text, OnClickListener listener) {
            this.negativeText = text;
            this.onNegativeListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /**
         * Builds without showing. The caller owns the returned dialog and calls show() on it.
         */
        public CustomAlertDialog build() {
            return new CustomAlertDialog(this);
        }

        public CustomAlertDialog show() {
            CustomAlertDialog dialog = build();

            // Skips showing when the context is an Activity that is finishing. The dialog is still
            // returned, just not shown. Any context that is not an Activity is shown directly.
            if (!(context instanceof Activity) || !((Activity) context).isFinishing())
                dialog.show();

            return dialog;
        }

        /**
         * All four input overloads store the hint, the prefill and the callback. A non-null
         * callback is what turns on the input field, the keyboard and the positive-button
         * hand-off.
         */
        public Builder input(int hint, int prefill, InputCallback callback) {
            this.inputHint = context.getText(hint);
            this.inputPrefill = context.getText((prefill));
            this.inputCallback = callback;
            return this;
        }

        public Builder input(CharSequence hint, CharSequence prefill, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = prefill;
            this.inputCallback = callback;
            return this;
        }

        public Builder input(int hint, CharSequence prefill, InputCallback callback) {
            this.inputHint = context.getText(hint);
            this.inputPrefill = prefill;
            this.inputCallback = callback;
            return this;
        }

        public Builder input(CharSequence hint, int prefill, InputCallback callback) {
            this.inputHint = hint;
            this.inputPrefill = context.getText(prefill);
            this.inputCallback = callback;
            return this;
        }

        public Builder setPasswordInputType(boolean passwordInput) {
            this.passwordInput = passwordInput;
            return this;
        }
    }

    /**
     * Receives the dialog along with the text, so the callback can dismiss it or leave it open for
     * another try.
     */
    public interface InputCallback {
        void onInput(@NonNull CustomAlertDialog dialog, CharSequence input);
    }

    @Override
    public void dismiss() {
        // Only input dialogs request the keyboard, so only they hide it. This runs before
        // super.dismiss(), while the EditText still has a window token.
        if (builder.inputCallback != null) {
            InputMethodManager imm = (InputMethodManager) builder.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etString.getWindowToken(), 0);
        }

        super.dismiss();
    }
}
