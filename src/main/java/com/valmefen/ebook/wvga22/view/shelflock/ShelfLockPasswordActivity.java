/*
 * Runs a four-digit PIN screen whose mode comes from the "type" extra: INSERT sets a new PIN and
 * then confirms it as ONE_MORE, CHANGE verifies the saved PIN and then switches to INSERT, and
 * CHECK compares the entry against the saved PIN, optionally through a fingerprint. Keypad digits
 * build up in mPasswordList with one indicator lit per digit, and on the fourth digit setPassword
 * acts according to mType, which is the state that moves between these steps. On success the
 * screen returns RESULT_OK, echoing the SET_CHECKED and DATA extras, and finishes 400 ms later. A
 * failure shakes the indicators and resets the entry after 600 ms. Fingerprint listening runs only
 * in CHECK mode with the preference on and usable hardware, starting in onResume and stopping in
 * onPause.
 */
package com.valmefen.ebook.wvga22.view.shelflock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.databinding.DataBindingUtil;

import com.valmefen.ebook.wvga22.BaseActivity;
import com.valmefen.ebook.wvga22.R;
import com.valmefen.ebook.wvga22.databinding.AShelfPasswordBinding;
import com.valmefen.ebook.wvga22.manager.AppDataPrefManager;
import com.valmefen.ebook.wvga22.util.DeviceUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class ShelfLockPasswordActivity extends BaseActivity {
    public static final String DATA = "DATA";
    public static final String TYPE = "type";
    public static final String SET_CHECKED = "set_checked";
    /**
     * These are the mode values; setPassword also reaches ONE_MORE internally after a first INSERT
     * entry.
     */
    public static final int INSERT = 10;
    public static final int CHANGE = 11;
    public static final int CHECK = 12;
    public static final int ONE_MORE = 13;
    public static final int REQ_LOCK = 99;

    /**
     * Four matches the four indicator views and the capacity of the digit list.
     */
    private static final int MAX_COUNT = 4;

    private AShelfPasswordBinding mBinding;
    private int mType;
    private ArrayList<Integer> mPasswordList = new ArrayList<>(4);
    /**
     * The saved PIN is read once in onCreate; saving a new PIN in ONE_MORE does not update this
     * field.
     */
    private String mSavedPassword;
    /**
     * Holds the first entry of a new PIN until the confirmation entry matches it.
     */
    private String mCurrentPassword;
    private ImageView[] mIvIndicatorArr = new ImageView[4];
    private TranslateAnimation mIndicatorShakeAnimation;

    private boolean mIsFingerprint;
    private FingerprintManagerCompat mFingerprintManager;
    private FingerprintAuthCallback mFingerprintUiHelper;

    /**
     * Posted 600 ms after a wrong entry, this clears the digits, stops the shake and restores the
     * prompt for the current mType. In CHECK mode it shows the fingerprint prompt only while the
     * helper exists and the hardware is still usable.
     */
    private Runnable mResetErrorTextRunnable = new Runnable() {
        @Override
        public void run() {
            initPasswordIndicator();

            if (mIndicatorShakeAnimation != null)
                mIndicatorShakeAnimation.cancel();

            switch (mType) {
                case INSERT:
                    mBinding.ivLockIcon.setImageResource(R.drawable.ic_lock_outline);
                    mBinding.tvPasswordDesc.setText(R.string.new_password_input);
                    break;
                case CHANGE:
                    mBinding.ivLockIcon.setImageResource(R.drawable.ic_lock_outline);
                    mBinding.tvPasswordDesc.setText(R.string.current_password_input);
                    break;
                case CHECK:
                    if (mIsFingerprint && mFingerprintUiHelper != null && isFingerprintAuthAvailable(mFingerprintManager)) {
                        mBinding.tvPasswordDesc.setText(R.string.fingerprint_hint);
                        mBinding.ivLockIcon.setImageResource(R.drawable.ic_fingerprint);
                    } else {
                        mBinding.tvPasswordDesc.setText(R.string.use_password_input);
                        mBinding.ivLockIcon.setImageResource(R.drawable.ic_lock_outline);
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mBinding = DataBindingUtil.setContentView(this, R.layout.a_shelf_password);
        // Exposes this activity to the layout's binding expressions.
        mBinding.setActivity(this);

        // The array order matters, because index i is lit for the (i+1)th digit and unlit when
        // that digit is deleted.
        mIvIndicatorArr[0] = mBinding.ivPw1;
        mIvIndicatorArr[1] = mBinding.ivPw2;
        mIvIndicatorArr[2] = mBinding.ivPw3;
        mIvIndicatorArr[3] = mBinding.ivPw4;

        mSavedPassword = AppDataPrefManager.getInstance(this).getShelfPassword();
        // Reads the "LOCK_FINGERPRINT" preference, which defaults to false.
        mIsFingerprint = AppDataPrefManager.getInstance(this).getBooleanValue("LOCK_FINGERPRINT", false);

        // With no extras, mType stays 0, which matches no mode, so no prompt text is set.
        if (getIntent() != null && getIntent().getExtras() != null) {
            mType = getIntent().getExtras().getInt("type");
            switch (mType) {
                case INSERT:
                        mBinding.ivLockIcon.setImageResource(R.drawable.ic_lock_outline);
                        mBinding.tvPasswordType.setText(R.string.password_insert);
                        mBinding.tvPasswordDesc.setText(R.string.new_password_input);
                    break;
                case CHANGE:
                    mBinding.ivLockIcon.setImageResource(R.drawable.ic_lock_outline);
                    mBinding.tvPasswordType.setText(R.string.password_change);
                    mBinding.tvPasswordDesc.setText(R.string.current_password_input);
                    break;
                case CHECK:
                    mBinding.tvPasswordType.setText(R.string.password_check);

                    // The manager is created only in CHECK mode and stays null in the other modes;
                    // onResume and onPause guard on mType == CHECK before using it.
                    mFingerprintManager = FingerprintManagerCompat.from(this);
                    // The helper is created only when the preference is on and the hardware has
                    // enrolled prints at creation; otherwise the password prompt is shown.
                    if (mIsFingerprint && isFingerprintAuthAvailable(mFingerprintManager)) {
                        mFingerprintUiHelper = new FingerprintAuthCallback(mFingerprintManager, mFingerprintCallback);
                        mBinding.tvPasswordDesc.setText(R.string.fingerprint_hint);
                        mBinding.ivLockIcon.setImageResource(R.drawable.ic_fingerprint);
                    } else {
                        mBinding.tvPasswordDesc.setText(R.string.use_password_input);
                        mBinding.ivLockIcon.setImageResource(R.drawable.ic_lock_outline);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Listening restarts on every resume, and availability is checked again because enrollment
        // can change while the screen is paused.
        if(mIsFingerprint && mType == CHECK && mFingerprintUiHelper != null) {
            if (isFingerprintAuthAvailable(mFingerprintManager)) {
                mFingerprintUiHelper.startListening(null);
            } else {
                mBinding.tvPasswordDesc.setText(R.string.use_password_input);
                mBinding.ivLockIcon.setImageResource(R.drawable.ic_lock_outline);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mIsFingerprint) {
            if (mType == CHECK && mFingerprintUiHelper != null) {
                // Cancelling on pause ends the session, so no sensor callbacks arrive while the
                // screen is in the background.
                mFingerprintUiHelper.stopListening();
            }
        }
    }

    @Override
    protected void onDestroy() {
        mResetErrorTextRunnable = null;

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving with back reports a cancel, the same as the cancel button.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    public void onClickNumber(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                // Delete unlights the last indicator and removes the last digit; it does nothing
                // when no digits are entered or when all four are already in.
                int count = mPasswordList.size();
                if (count <MAX_COUNT && count > 0) {
                    mIvIndicatorArr[count-1].setSelected(false);
                    mPasswordList.remove(count-1);
                }
                break;
            case R.id.btn_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                // Any other clicked view is a digit key whose label is parsed as the number; for
                // example, "7" gives 7.
                Button btn = (Button) v;
                int number = Integer.parseInt(btn.getText().toString());
                setPassword(number);
                break;
        }
    }

    public void setPassword(int number) {
        // Presses after the fourth digit are ignored until the list is cleared.
        if (mPasswordList.size() >= MAX_COUNT) {
            return;
        }

        // The indicator at the current size is lit before the digit is added; for example, with
        // two digits entered, ivPw3 lights up.
        mIvIndicatorArr[mPasswordList.size()].setSelected(true);
        mPasswordList.add(number);

        if (mPasswordList.size() == MAX_COUNT) {
            // Joins the digits in entry order, keeping leading zeros; for example, [0,1,2,3]
            // becomes "0123".
            StringBuffer buffer = new StringBuffer();
            for (Integer i: mPasswordList) {
                buffer.append(String.valueOf(i));
            }
            String currentPassword = buffer.toString();
            switch (mType) {
                case INSERT:
                    // The first entry is remembered, the indicators are cleared and the mode moves
                    // to ONE_MORE for the confirmation entry.
                    mCurrentPassword = currentPassword;

                    mBinding.tvPasswordType.setText(R.string.password_insert);
                    mBinding.tvPasswordDesc.setText(R.string.onemore_password_input);

                    initPasswordIndicator();
                    mType = ONE_MORE;
                    break;
                case CHANGE:
                    // A correct current PIN switches the mode to INSERT, so the new PIN goes
                    // through INSERT and ONE_MORE like a first-time setup; an empty saved PIN
                    // never matches.
                    if (!TextUtils.isEmpty(mSavedPassword) && mSavedPassword.equals(currentPassword)) {
                        mBinding.tvPasswordType.setText(R.string.password_insert);
                        mBinding.tvPasswordDesc.setText(R.string.new_password_input);

                        initPasswordIndicator();
                        mType = INSERT;
                    } else {
                        wrongPassword(getString(R.string.wrong_password));
                    }
                    break;
                case CHECK:
                    // CHECK succeeds only on an exact match with the saved PIN.
                    if (!TextUtils.isEmpty(mSavedPassword) && mSavedPassword.equals(currentPassword)) {
                        onSuccess(getString(R.string.password_check_success));
                    } else {
                        wrongPassword(getString(R.string.wrong_password));
                    }
                    break;
                case ONE_MORE:
                    // A confirmation that matches saves the PIN and sets "haspwd" to true.
                    if (!TextUtils.isEmpty(mCurrentPassword) && mCurrentPassword.equals(currentPassword)) {
                        AppDataPrefManager.getInstance(this).setShelfPassword(currentPassword);
                        AppDataPrefManager.getInstance(this).setValue("haspwd", true);
                        onSuccess(getString(R.string.password_insert_success));
                    } else {
                        mBinding.tvPasswordType.setText(R.string.password_insert);
                        wrongPassword(getString(R.string.wrong_password_reset));
                        // mType changes after the reset has been posted, and the reset runs 600 ms
                        // later, so it shows the INSERT prompt and both entries must be typed
                        // again.
                        mType = INSERT;
                    }
                    break;
            }
        }
    }

    /**
     * Shows the check icon and the message, then returns RESULT_OK with SET_CHECKED echoed (false
     * when absent) and DATA copied when present. Finishing is delayed 400 ms so the message stays
     * visible.
     */
    private void onSuccess(String msg) {
        mBinding.ivLockIcon.setImageResource(R.drawable.ic_check_circle);
        mBinding.tvPasswordDesc.setText(msg);

        if (getIntent() != null && getIntent().getExtras() != null) {
            boolean isChecked = getIntent().getExtras().getBoolean(SET_CHECKED);
            Serializable data = getIntent().getExtras().getSerializable(DATA);
            Intent intent = new Intent();
            intent.putExtra(SET_CHECKED, isChecked);
            // instanceof is false for null, so a missing DATA extra is not added to the result.
            if (data instanceof Serializable) {
                intent.putExtra(DATA, (Serializable) data);
            }
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_OK);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 400);
    }

    /**
     * Shows the error text and icon, then shakes all four indicators.
     */
    private void wrongPassword(String msg) {
        mBinding.tvPasswordDesc.setText(msg);
        mBinding.ivLockIcon.setImageResource(R.drawable.ic_fingerprint_error);

        // The shake is built once and shared by all four indicators: it shifts them 5 dp, cycling
        // 4 times over 400 ms.
        if (mIndicatorShakeAnimation == null) {
            float translation = DeviceUtil.dpToPx(this, 5.0F);
            mIndicatorShakeAnimation = new TranslateAnimation(0, translation, 0, 0);
            mIndicatorShakeAnimation.setInterpolator(new CycleInterpolator(4));
            mIndicatorShakeAnimation.setDuration(400);
        }

        mBinding.ivPw1.startAnimation(mIndicatorShakeAnimation);
        mBinding.ivPw2.startAnimation(mIndicatorShakeAnimation);
        mBinding.ivPw3.startAnimation(mIndicatorShakeAnimation);
        mBinding.ivPw4.startAnimation(mIndicatorShakeAnimation);

        // The reset is posted at 600 ms, after the 400 ms shake has ended; a second wrong entry
        // before then queues another reset.
        mBinding.tvPasswordDesc.postDelayed(mResetErrorTextRunnable, 600);
    }

    /**
     * Clears only the indicators and the digits, leaving mType and the prompt texts unchanged.
     */
    private void initPasswordIndicator() {
        for (ImageView imv: mIvIndicatorArr) {
            imv.setSelected(false);
        }
        mPasswordList.clear();
    }

    /**
     * Returns true only when a sensor is present and at least one fingerprint is enrolled.
     */
    public boolean isFingerprintAuthAvailable(FingerprintManagerCompat fingerprintManager) {
        // The line below prevents the false positive inspection from Android Studio
        // noinspection ResourceType
        return fingerprintManager.isHardwareDetected()
                && fingerprintManager.hasEnrolledFingerprints();
    }

    /**
     * Both paths light all four indicators before reporting. The error path reuses wrongPassword's
     * shake and its 600 ms reset, which restores the fingerprint prompt in CHECK mode.
     */
    private FingerprintAuthCallback.Callback mFingerprintCallback = new FingerprintAuthCallback.Callback() {
        @Override
        public void onAuthenticated() {
            for (ImageView iv: mIvIndicatorArr) {
                iv.setSelected(true);
            }
            onSuccess(getString(R.string.fingerprint_success));
        }

        @Override
        public void onError(String errorMessage) {
            for (ImageView iv: mIvIndicatorArr) {
                iv.setSelected(true);
            }
            wrongPassword(errorMessage);
        }
    };
}
