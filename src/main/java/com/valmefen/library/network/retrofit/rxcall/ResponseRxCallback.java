/*
 * Delivers the result of an RxJava Observable to an OnNetworkListener and, on failure, can also
 * show a toast and a retry dialog. Builder wraps the observable with RxCallUtil.applySchedulers
 * and stores the screen, listener and display flags. Builder.connect creates a fresh
 * ResponseRxCallback, which subscribes itself and then, when lifecycle cancel is on, hands itself
 * to NetworkLifecycleManager as a disposable. onNext feeds onSuccess; onError maps
 * RetrofitException kinds to codes and then runs errorDisplay. Retry goes back through the stored
 * Builder, so each attempt is a new subscriber carrying the same options.
 */
package com.valmefen.library.network.retrofit.rxcall;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.valmefen.library.network.R;
import com.valmefen.library.network.retrofit.OnNetworkListener;
import com.valmefen.library.network.retrofit.lifecyclecancel.NetworkLifecycleManager;
import com.valmefen.library.network.retrofit.util.RxCallUtil;
import com.valmefen.library.network.util.DLog;

import io.reactivex.Observable;
import io.reactivex.observers.DisposableObserver;

import javax.annotation.Nonnull;

import retrofit2.Response;

/**
 * okhttp + rx 에서 응답으로 처리된(onNext, onError 수신) 결과를 처리
 * @param <T> 응답 데이터에 대한 타입을 지정(Converter 에 의존한다.)
 *
 * <pre>
 * public void onDoSomethingButtonClick(View view)
 * {
 *     Observable<GitHubRepository> obj = getService().doGsonSomething();
 *     with(mActivity,obj)
 *         .showToast()
 *         .showRetryDialog()
 *         .notUselifeCycleCancel()
 *         .callback(new OnNetworkListener&lt;GitHubRepository&gt;()
 *         {
 *             &#064;Override
 *             public void onSuccess(GitHubRepository response)
 *             {
 *                 if (response != null && mTextView != null)
 *                 {
 *                     mTextView.setText(response.toString());
 *                 }
 *             }
 *
 *             &#064;Override
 *             public void onFailed(int errorCode, String errorMsg)
 *             {
 *                 mTextView.setText("Retrofit_RX_GSON " + errorMsg);
 *             }
 *         }).connect();
 * }
 * </pre>
 */
public class ResponseRxCallback<T> extends DisposableObserver<T> {

    public static final String TAG = "ResponseRxCallback";

    /**
     * Same codes as HandlingCallback: 900 for NETWORK and 901 for UNEXPECTED, both outside the
     * HTTP status range.
     */
    private static final int NETWORK_ERROR_CODE = 900;
    private static final int UNEXPECTED_ERROR_CODE = 901;

    private boolean mShowToast = false;
    private boolean mShowRetry = false;
    private boolean mIsLifecycleCancel = true;
    private Dialog mCustomRetryDialog;
    private OnNetworkListener mListener;
    private Activity mActivity;
    private Fragment mFragment;

    private Observable mObservable;
    /**
     * Kept only so onRetry can rebuild and resubscribe with identical settings.
     */
    private Builder mBuilder;

    public ResponseRxCallback(Builder builder)
    {
        mActivity = builder.activity;
        mFragment = builder.fragment;

        // The host activity is read once here, so a fragment that is not attached yet leaves
        // mActivity null, which turns off the toast and both dialogs.
        if (mActivity == null && mFragment != null) {
            mActivity = mFragment.getActivity();
        }


        mObservable = builder.observable;
        mShowToast = builder.showToast;
        mShowRetry = builder.showRetry;
        mIsLifecycleCancel = builder.isLifecycleCancel;
        mListener = builder.mListener;
        mCustomRetryDialog = builder.customRetryDialog;
        mBuilder = builder;
    }

    /**
     * CompositeDisposable 추가
     */
    public void connect()
    {
        // Subscribing before registration means the disposable handed to the manager is already
        // live. A Fragment is preferred as lifecycle owner, and with neither screen present
        // nothing is registered.
        mObservable.subscribe(this);
        if (mIsLifecycleCancel)
        {
            if (mFragment != null)
            {
                NetworkLifecycleManager.getInstance().addCompositeDisposable(mFragment, this);
            }
            else if (mActivity != null){
                NetworkLifecycleManager.getInstance().addCompositeDisposable(mActivity, this);
            }
        }
    }

    @Override
    public void onNext(T response)
    {
        // Called once per emitted item, so an observable that emits several items reports success
        // several times.
        if (mListener != null) mListener.onSuccess(response);
    }

    @Override
    public void onError(Throwable e)
    {
        // Without a listener the method returns before errorDisplay, so the toast and retry dialog
        // are skipped as well.
        if (mListener == null) {
            return;
        }

        // Only RetrofitException is handled; any other Throwable ends here with no callback, toast
        // or dialog.
        if (e instanceof RetrofitException) {
            RetrofitException re = (RetrofitException) e;
            RetrofitException.Kind kind = re.getKind();
            switch (kind) {
                case NETWORK:
                    mListener.onFailed(NETWORK_ERROR_CODE, re.getMessage());
                    break;

                case HTTP:
                    // HTTP errors pass the server status and its raw message. For example, a 404
                    // with message "Not Found" becomes onFailed(404, "Not Found"), without the
                    // prefix HandlingCallback adds.
                    int code = re.getResponseCode();
                    Response response = re.getResponse();
                    mListener.onFailed(code, response.message());
                    break;

                case UNEXPECTED:
                    mListener.onFailed(UNEXPECTED_ERROR_CODE, re.getMessage());
                    break;
            }
            // Runs after the listener, so onFailed is called before any toast or dialog appears.
            errorDisplay(re);
        }
    }

    @Override
    public void onComplete()
    {
        DLog.d("onComplete: ");
    }

    private void errorDisplay(RetrofitException re)
    {
        DLog.e("errorDisplay - " + re.getMessage());

        if (mShowToast && mActivity != null)
        {
            Toast.makeText(mActivity, mActivity.getString(R.string.network_library_toast_message), Toast.LENGTH_SHORT).show();
        }

        // A custom dialog takes precedence over showRetry and gets no retry action here. Both
        // dialog paths check isFinishing, so nothing is shown on a closing activity.
        if (mCustomRetryDialog != null){
            if (mActivity != null && !mActivity.isFinishing())
            {
                mCustomRetryDialog.show();
            }
        }else if(mShowRetry && mActivity != null) {
            if (!mActivity.isFinishing()) {
                AlertDialog dialog = new AlertDialog.Builder(mActivity).setMessage(mActivity.getString(R.string.network_library_retry_message)).setPositiveButton(mActivity.getString(R.string.network_library_retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onRetry();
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
    }

    /**
     * Sends the same call again, with the same listener and options.
     */
    public void onRetry()
    {
        // A DisposableObserver can be subscribed only once, so retry builds a new
        // ResponseRxCallback from the builder instead of reusing this one. The composed observable
        // is subscribed afresh, which for a Retrofit observable sends the request again.
        mBuilder.connect();
    }

    /**
     * Defaults are no toast, no retry dialog, lifecycle cancel on and no listener. Every setter
     * returns this builder for chaining.
     */
    public static class Builder<T>
    {

        private Activity activity;
        private Fragment fragment;
        private Observable observable;

        private boolean showToast = false;
        private boolean showRetry = false;
        private boolean isLifecycleCancel = true;
        private Dialog customRetryDialog = null;

        private OnNetworkListener<T> mListener = null;

        public Builder(@Nonnull Activity activity, @Nonnull Observable observable)
        {
            this.activity = activity;
            // Schedulers are composed in at construction, so the stored observable already carries
            // them and each retry reuses that same chain.
            this.observable = observable.compose(RxCallUtil.<T>applySchedulers());
        }

        public Builder(@Nonnull Fragment fragment, @Nonnull Observable observable)
        {
            this.fragment = fragment;
            this.observable = observable.compose(RxCallUtil.<T>applySchedulers());
        }

        /**
         * With no screen there is nothing to tie cancellation to, so lifecycle cancel is switched
         * off. mActivity also stays null, so the toast and dialogs never show.
         */
        public Builder(@Nonnull Observable observable){
            this.observable = observable.compose(RxCallUtil.<T>applySchedulers());
            notUselifeCycleCancel();
        }

        /**
         * Context 객체가 없는 call 에 대해서 setting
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

        public Observable getObservable(){
            return observable;
        }

        /**
         * The replacement is stored as given, without applySchedulers composed in.
         */
        public void setObservable(Observable observable){
            this.observable = observable;
        }

        public void connect()
        {
            // Each call creates a new subscriber, so calling connect twice starts two independent
            // subscriptions.
            new ResponseRxCallback(this).connect();
        }
    }
}
