/*
 * Routes the outcome of a single MyCall to an OnNetworkListener and, on failure, can also show a
 * toast and a retry dialog. Builder gathers the screen, the call and the display options.
 * Builder.connect builds a HandlingCallback, which registers itself with NetworkLifecycleManager
 * when lifecycle cancel is on and then enqueues itself as the call's callback. The adapter
 * factory's ResponseCallback methods then pick a branch: success hands over the body, and each
 * error kind goes through errorDisplay, except unauthenticated, which only logs and reports.
 */
package com.valmefen.library.network.retrofit.response;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valmefen.library.network.R;
import com.valmefen.library.network.retrofit.OnNetworkListener;
import com.valmefen.library.network.retrofit.lifecyclecancel.NetworkLifecycleManager;
import com.valmefen.library.network.util.DLog;

import java.io.IOException;

import javax.annotation.Nonnull;

import retrofit2.Response;

public class HandlingCallback implements ResponseHandlingCallAdapterFactory.ResponseCallback
{
    /**
     * Library codes for failures that carry no HTTP status. 900 and 901 lie above the HTTP status
     * range, so listeners can tell them apart from server codes.
     */
    private static final int NETWORK_ERROR_CODE = 900;
    private static final int UNEXPECTED_ERROR_CODE = 901;

    private Activity mActivity;
    private Fragment mFragment;
    private boolean mShowToast;
    private boolean mShowRetry;
    private boolean mIsLifecycleCancel;
    private OnNetworkListener mListener;
    private Dialog mCustomRetryDialog;
    private MyCall mCall;

    public HandlingCallback(Builder builder)
    {
        mActivity = builder.activity;
        mFragment = builder.fragment;

        // An Activity passed in directly takes precedence. For a Fragment, the host is read once
        // here, so a fragment that is not yet attached leaves mActivity null and suppresses every
        // toast and dialog later.
        if (mActivity == null && mFragment != null) {
            mActivity = mFragment.getActivity();
        }

        mCall = builder.call;
        mShowToast = builder.showToast;
        mShowRetry = builder.showRetry;
        mIsLifecycleCancel = builder.isLifecycleCancel;
        mListener = builder.mListener;
        mCustomRetryDialog = builder.customRetryDialog;
    }

    /**
     * Returns false when no call is held.
     */
    public boolean isExecuted()
    {
        if (mCall != null)
        {
            return mCall.isExecuted();
        }
        return false;
    }

    public void cancel()
    {
        // Skips cancel when the call is already canceled, so repeated lifecycle cancels do nothing
        // extra.
        if (mCall != null && !mCall.isCanceled())
        {
            mCall.cancel();
        }
    }

    public void connect()
    {
        // Registration happens before enqueue so the manager can cancel this callback while the
        // response is still pending. A Fragment is preferred over its Activity as the lifecycle
        // owner.
        if (mIsLifecycleCancel)
        {
            if (mFragment != null)
            {
                NetworkLifecycleManager.getInstance().addCallback(mFragment, this);
            }
            else
            {
                NetworkLifecycleManager.getInstance().addCallback(mActivity, this);
            }
        }
        mCall.enqueue(this);
    }

    /**
     * 재시도를 위해 call 객체 복사해서 clone으로 만들어서 사용(복사본이 mCall 을 대체하므로 cancel 사용 시 복사본도 취소됨)
     * connect() 호출 대신 사용
     */
    public void retry()
    {
        // The clone replaces mCall, so cancel() from NetworkLifecycleManager reaches the retried
        // request as well.
        mCall = mCall.clone();
        // Enqueues with this same object, so the listener and display options carry over. The
        // callback is not registered with NetworkLifecycleManager a second time.
        mCall.enqueue(this);
    }

    @Override
    public void success(Response response)
    {
        // Passes response.body() as it is, so a listener may receive null for an empty body.
        if (mListener != null) mListener.onSuccess(response.body());
    }

    @Override
    public void networkError(IOException e)
    {
        errorDisplay(NETWORK_ERROR_CODE, "Network Error = " + e.getMessage());
    }

    @Override
    public void unexpectedError(Throwable e)
    {
        errorDisplay(UNEXPECTED_ERROR_CODE, "Fatal Error = " + e.getMessage());
    }

    @Override
    public void serverError(Response response)
    {
        // For example, a 503 with message "Service Unavailable" reaches the listener as
        // onFailed(503, "Server Error = Service Unavailable").
        errorDisplay(response.code(), "Server Error = " + response.message());
    }

    @Override
    public void clientError(Response response)
    {
        errorDisplay(response.code(), "Client Error = " + response.message());
    }

    @Override
    public void unauthenticated(Response response)
    {
        // Unlike the other failures, this branch skips errorDisplay. No toast or retry dialog
        // appears, and the listener gets the bare status message without a prefix.
        DLog.e("[unauthenticated] " + response.code() + " : " + response.message());
        DLog.e("[response url] " + response.raw().request().url());
        if (mListener != null)  {
            mListener.onFailed(response.code(), response.message());
        }
    }

    private void errorDisplay(int errorCode, String errorMessage)
    {
        DLog.e("errorDisplay - Code : " + errorCode + "\nMessage : " + errorMessage);

        // The listener is told first, then the optional toast appears, then at most one dialog.
        if (mListener != null)  {
            mListener.onFailed(errorCode, errorMessage);
        }

        if (mShowToast && mActivity != null)
        {
            Toast.makeText(mActivity, mActivity.getString(R.string.network_library_toast_message), Toast.LENGTH_SHORT).show();
        }

        // A custom dialog wins over showRetry and is shown whatever showRetry says; no retry
        // action is attached to it here. The isFinishing checks keep a dialog from being shown on
        // an activity that is closing.
        if(mCustomRetryDialog != null){
            if (mActivity != null && !mActivity.isFinishing())
            {
                mCustomRetryDialog.show();
            }
        }else if (mShowRetry && mActivity != null && !mActivity.isFinishing()) {
            AlertDialog dialog = new AlertDialog.Builder(mActivity).setMessage(mActivity.getString(R.string.network_library_retry_message)).setPositiveButton(mActivity.getString(R.string.network_library_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Clones the request and enqueues it again with this callback.
                    retry();
                }
            }).setNegativeButton(mActivity.getString(R.string.network_library_retry_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create();

            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
        }
    }


    /**
     * Defaults are no toast, no retry dialog, lifecycle cancel on and no listener. Each setter
     * returns the same builder for chaining.
     */
    public static class Builder<T>
    {
        private Activity activity;
        private Fragment fragment;
        private MyCall call;

        private boolean showToast = false;
        private boolean showRetry = false;
        private boolean isLifecycleCancel = true;
        private Dialog customRetryDialog = null;

        private OnNetworkListener<T> mListener = null;

        public Builder(@Nonnull Activity activity, @Nonnull MyCall call)
        {
            this.activity = activity;
            this.call = call;
        }

        public Builder(@Nonnull Fragment fragment, @Nonnull MyCall call)
        {
            this.fragment = fragment;
            this.call = call;
        }

        /**
         * 화면 생명주기에 따른 자동 취소를 사용하지 않는다.
         * @return
         */
        public Builder notUselifeCycleCancel()
        {
            this.isLifecycleCancel = false;
            return this;
        }

        /**
         * onSuccess or onFailed 의 callback Listener 를 지정
         * @param listener
         * @return
         */
        public Builder callback(OnNetworkListener<T> listener)
        {
            this.mListener = listener;
            return this;
        }

        /**
         * Toast 를 보여준다
         * @return
         */
        public Builder showToast()
        {
            showToast = true;
            return this;
        }

        /**
         * RetryDialog 를 보여준다.
         * @return
         */
        public Builder showRetryDialog()
        {
            showRetry = true;
            return this;
        }

        /**
         * 사용자 지정 Dialog 사용을 할경우 사용한다.
         * @param customRetryDialog
         * @return
         */
        public Builder setCustomRetryDialog(Dialog customRetryDialog)
        {
            this.customRetryDialog = customRetryDialog;
            return this;
        }

        public void connect()
        {
            // The new HandlingCallback is not returned to the caller, so with lifecycle cancel off
            // the caller holds no handle to cancel it.
            new HandlingCallback(this).connect();
        }
    }
}
