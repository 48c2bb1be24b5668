/*
 * Runs one FingerprintManagerCompat authentication session and forwards its outcome to a
 * two-method Callback. Success goes to onAuthenticated, while errors, help hints and mismatches
 * all go to onError. startListening opens a session with a fresh CancellationSignal. stopListening
 * cancels that session and sets a flag so that an error arriving after this self-requested cancel
 * is not reported. Each start clears the flag, so a host should pair every start with a stop, as
 * the lock screen does in onResume and onPause.
 */
package com.valmefen.ebook.wvga22.view.shelflock;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

public class FingerprintAuthCallback extends FingerprintManagerCompat.AuthenticationCallback {

    public static final String TAG = "FingerprintAuthCallback";
    private final FingerprintManagerCompat mFingerprintManager;
    private final FingerprintAuthCallback.Callback mCallback;

    private CancellationSignal mCancellationSignal;

    // 취소됨을 확인하기 위한 변수
    private boolean mSelfCancelled;

    public FingerprintAuthCallback(@NonNull FingerprintManagerCompat fingerprintManager,
                                   @NonNull FingerprintAuthCallback.Callback callback) {
        this.mFingerprintManager = fingerprintManager;
        this.mCallback = callback;
    }

    public void startListening(@Nullable FingerprintManagerCompat.CryptoObject cryptoObject) {
        mCancellationSignal = new CancellationSignal();
        mSelfCancelled = false;
        // Passing a null cryptoObject authenticates without a crypto binding; the flags are 0.
        mFingerprintManager.authenticate(cryptoObject, 0, mCancellationSignal, this, null);
    }

    public void stopListening() {
        // The null check makes stopListening a no-op before any start or when it is called a
        // second time.
        if (mCancellationSignal != null) {
            mSelfCancelled = true;
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        Log.e(TAG, "onAuthenticationError: errMsgId - " + errMsgId + " errString - " + errString);
        // Errors are dropped only after this object itself cancelled the session; every other
        // error reaches the callback.
        if (!mSelfCancelled)
            mCallback.onError(errString.toString());
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        Log.e(TAG, "onAuthenticationError: helpMsgId - " + helpMsgId + " helpString - " + helpString);
        // Help hints are reported through the same onError path as real errors.
        mCallback.onError(helpString.toString());
    }

    @Override
    public void onAuthenticationFailed() {
        Log.e(TAG, "onAuthenticationFailed");
        // A non-matching finger reports a fixed message instead of one from the system.
        mCallback.onError("지문이 일치하지 않습니다. 다시 시도해 주세요.");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
        mCallback.onAuthenticated();
    }

    public interface Callback {
        void onError(String errorMessage);
        void onAuthenticated();
    }
}
