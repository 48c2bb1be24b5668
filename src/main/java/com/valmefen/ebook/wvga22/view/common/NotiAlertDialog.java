/*
 * Builds a non-cancelable alert dialog around an inflated view binding that holds a bold and a
 * regular text line plus cancel, confirm and notification buttons. Each constructor fills in empty
 * texts and listeners that only dismiss, and the fluent setters return the dialog so callers can
 * chain replacements before showing it. onCreate attaches the binding's root view, applies the
 * window background, and sizes the window to the smaller of the screen width and a fixed maximum.
 * Setters write straight into the binding, so they work before or after onCreate.
 */
package com.valmefen.ebook.wvga22.view.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.databinding.IptDialogAlertBinding;
import com.valmefen.ebook.wvga22.util.AppUtil;
import com.valmefen.ebook.wvga22.util.DeviceUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/*
 * Notification alert dialog with bold and regular text, a cancel, a confirm and a notification button.
 * */
public final class NotiAlertDialog extends Dialog {
    /**
     * Inflated during field initialization, which runs after the Dialog super constructor, so
     * getContext() is already usable, and before the constructor bodies, whose setters write into
     * it.
     */
    @NotNull
    private IptDialogAlertBinding binding = IptDialogAlertBinding.inflate(LayoutInflater.from(getContext()));

    @NotNull
    public final IptDialogAlertBinding getBinding() {
        return binding;
    }

    /**
     * A replacement only becomes the content view if set before onCreate. Texts and listeners
     * applied to the previous binding are not carried over.
     */
    public final void setBinding(@NotNull IptDialogAlertBinding iptDialogAlertBinding) {
        binding = iptDialogAlertBinding;
    }

    @Override
    protected final void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        setContentView(binding.getRoot());
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.color.alert_bg);
        }

        // The back key cannot cancel the dialog, so closing relies on the button listeners calling
        // dismiss.
        setCancelable(false);

        int deviceWidthInt = DeviceUtil.getDeviceWidthInt(getContext());
        // The maximum is a 320dp body plus a 15dp margin on each side, 350dp in all, converted to
        // pixels.
        int maxWidth =  DeviceUtil.dpToPx(getContext(), 320f) + (DeviceUtil.dpToPx(getContext(), 15f) * 2);

        WindowManager.LayoutParams layoutParams = null;
        Window attrWindow = getWindow();
        if ( attrWindow != null ) {
            layoutParams = attrWindow.getAttributes();
        }

        // For example, with a 700px maximum, a 600px-wide screen gets width 600 and a 1080px
        // screen gets 700.
        if ( deviceWidthInt < maxWidth ) {
            if ( layoutParams != null ) {
                layoutParams.width = deviceWidthInt;
            }
        } else {
            if ( layoutParams != null ) {
                layoutParams.width = maxWidth;
            }
        }

        // The width change only takes effect once the attributes are written back. If there is no
        // window, layoutParams stayed null and nothing is applied.
        attrWindow = getWindow();
        if ( attrWindow != null ) {
            attrWindow.setAttributes(layoutParams);
        }
    }

    @NotNull
    public final NotiAlertDialog setBoldText(int i) {
        // The int overloads take a string resource id, not a literal number.
        binding.tvBold.setText(i);
        return this;
    }

    @NotNull
    public final NotiAlertDialog setBoldText(@NotNull String str) {
        binding.tvBold.setText(str);
        return this;
    }

    @NotNull
    public final NotiAlertDialog setBoldText(@NotNull SpannableString spannableStringBuilder) {
        binding.tvBold.setText(spannableStringBuilder);
        return this;
    }

    @NotNull
    public final NotiAlertDialog setRegularText(int i) {
        binding.tvRegular.setText(i);
        return this;
    }

    @NotNull
    public final NotiAlertDialog setRegularText(@NotNull String str) {
        binding.tvRegular.setText(str);
        return this;
    }

    @NotNull
    public final NotiAlertDialog setRegularText(@NotNull SpannableString spannableStringBuilder) {
        binding.tvRegular.setText(spannableStringBuilder);
        return this;
    }

    /**
     * Unlike the String overload, this default listener also stores false through
     * AppUtil.setNotiShowPref before dismissing.
     */
    @NotNull
    public final NotiAlertDialog setOnCancelListener(int i) {
        return setOnCancelListener(i, new View.OnClickListener() {
            public final void onClick(View view) {
                AppUtil.setNotiShowPref(getContext(), false);
                dismiss();
            }
        });
    }

    @NotNull
    public final NotiAlertDialog setOnCancelListener(@NotNull String str) {
        return setOnCancelListener(str, new View.OnClickListener() {
            public final void onClick(View view) {
                dismiss();
            }
        });
    }

    @NotNull
    public final NotiAlertDialog setOnCancelListener(int i, View.OnClickListener onClickListener) {
        // Resolves the resource to text and delegates to the String overload, where the label and
        // listener are actually set.
        return setOnCancelListener(getContext().getString(i), onClickListener);
    }

    @NotNull
    public final NotiAlertDialog setOnCancelListener(@NotNull String str, View.OnClickListener onClickListener) {
        // The label goes through a binding variable rather than straight onto the button view.
        binding.setCancelText(str);
        binding.btnCancel.setOnClickListener(onClickListener);
        return this;
    }

    @NotNull
    public final NotiAlertDialog setOnConfirmListener(int i) {
        return setOnConfirmListener(i, new View.OnClickListener() {
            public final void onClick(View view) {
                dismiss();
            }
        });
    }

    @NotNull
    public final NotiAlertDialog setOnConfirmListener(@NotNull String str) {
        return setOnConfirmListener(str, new View.OnClickListener() {
            public final void onClick(View view) {
                dismiss();
            }
        });
    }

    @NotNull
    public final NotiAlertDialog setOnConfirmListener(View.OnClickListener onClickListener) {
        // Uses the ipt_close resource as the default label when only a listener is given.
        return setOnConfirmListener(R.string.ipt_close, onClickListener);
    }

    @NotNull
    public final NotiAlertDialog setOnConfirmListener(int i, View.OnClickListener onClickListener) {
        return setOnConfirmListener(getContext().getString(i), onClickListener);
    }

    @NotNull
    public final NotiAlertDialog setOnConfirmListener(@NotNull String str, View.OnClickListener onClickListener) {
        binding.setConfirmText(str);
        binding.btnConfirm.setOnClickListener(onClickListener);
        return this;
    }

    @NotNull
    public final NotiAlertDialog setOnNotiListener(View.OnClickListener onClickListener) {
        // Only the listener is replaceable; the notification button's text is whatever the layout
        // provides.
        binding.btnNoti.setOnClickListener(onClickListener);
        return this;
    }

    @NotNull
    public final NotiAlertDialog setHideButton() {
        // 8 is View.GONE, so the cancel button and its divider take no space and confirm is left
        // alone.
        binding.btnCancel.setVisibility(8);
        binding.vLineDivider.setVisibility(8);
        return this;
    }
    /**
     * Uses the ipt_AlertDialog theme. The default cancel listener here only dismisses and does not
     * touch the notification preference, unlike setOnCancelListener(int).
     */
    public NotiAlertDialog(@NotNull Context context) {
        super(context, R.style.ipt_AlertDialog);
        setBoldText(R.string.ipt_empty);
        setRegularText(R.string.ipt_empty);
        setOnCancelListener(R.string.ipt_close_show_noti, new View.OnClickListener() {
            public final void onClick(View view) {
                dismiss();
            }
        });
        setOnConfirmListener(R.string.ipt_close, new View.OnClickListener() {
            public final void onClick(View view) {
                dismiss();}
        });
        setOnNotiListener(new View.OnClickListener() {
            public final void onClick(View view) {
                dismiss();}
        });
    }

    /**
     * Sets the same defaults as the other constructor, but with a theme resource chosen by the
     * caller.
     */
    public NotiAlertDialog(@NotNull Context context, int i) {
        super(context, i);
        setBoldText(R.string.ipt_empty);
        setRegularText(R.string.ipt_empty);
        setOnCancelListener(R.string.ipt_close_show_noti, new View.OnClickListener() {
            public final void onClick(View view) {
                dismiss();
            }
        });
        setOnConfirmListener(R.string.ipt_close, new View.OnClickListener() {
            public final void onClick(View view) {
                dismiss();}
        });
        setOnNotiListener(new View.OnClickListener() {
            public final void onClick(View view) {
                dismiss();
            }
        });
    }
}
