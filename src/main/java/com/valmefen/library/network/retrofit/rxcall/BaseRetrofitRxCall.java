package com.valmefen.library.network.retrofit.rxcall;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.valmefen.library.network.retrofit.RetrofitSettingInterface;

import io.reactivex.Observable;

import retrofit2.Retrofit;

/**
 * <pre>
 *  커스터 마이징 example <br/>
 *   public class TextRxRetrofitCall extends BaseRetrofitRxCall&lt;MovieService&gt;
 *  {
 *      &#064;Override
 *      public Retrofit setRetrofit()
 *      {
 *          // TODO : 이곳에서 나만의 Retrofit 객체를 만들어 주세요.
 *      }
 *
 *
 *      &#064;Override
 *      public MovieService setService()
 *      {
 *          return MovieService.class;
 *      }
 *  }
 *
 *
 *   [사용방법]
 *   public void onDoSomethingButtonClick(View view)
 *   {
 *       Observable obj = getService().doStringSomething();
 *       with(mActivity, obj)
 *       .showToast()
 *       .showRetryDialog()
 *       .notUselifeCycleCancel()
 *       .callback(new OnNetworkListener<String>() {
 *           &#064;Override
 *           public void onSuccess(String response) {
 *               if (response != null && mTextView != null) {
 *                   mTextView.setText(response);
 *               }
 *           }
 *
 *           &#064;Override
 *           public void onFailed(int errorCode, String errorMsg) {
 *               mTextView.setText("Retrofit_RX_STRING " + errorMsg);
 *           }
 *       }).connect();
 *   }
 * </pre>
 */
public abstract class BaseRetrofitRxCall<T> implements RetrofitSettingInterface<T>
{

    protected Retrofit mRetrofit;

    private T mService;

    /**
     * setRetrofit() and setService() run inside this constructor, before subclass field
     * initializers. A null Retrofit leaves the service null.
     */
    public BaseRetrofitRxCall()
    {
        mRetrofit = setRetrofit();
        if (mRetrofit != null) {
            mService = mRetrofit.create(setService());
        }
    }

    /**
     * Returns null when setRetrofit() returned null.
     */
    public T getService()
    {
        return mService;
    }

    /**
     * Activity 에서 네트워크 콜을 할 경우 onViewClick 등에서 화면이 사라지는 경우에도 Crash 가 나지 않도록 Activity 를 가지고 있다가 체크 후 처리한다.
     * @param activity
     * @param observable
     * @param <T>
     * @return CallbackBuilder
     */
    public <T> ResponseRxCallback.Builder with(Activity activity, Observable<T> observable)
    {
        // The builder composes RxCallUtil.applySchedulers() onto the observable. The method-level
        // T is the emitted item type, not the service type.
        return new ResponseRxCallback.Builder<T>(activity, observable);
    }

    /**
     * Fragment 에서 네트워크 콜을 할 경우 onViewClick 등에서 화면이 사라지는 경우에도 Crash 가 나지 않도록 Fragment 를 가지고 있다가 체크 후 처리한다.
     * @param fragment
     * @param observable
     * @param <T>
     * @return CallbackBuilder
     */
    public <T> ResponseRxCallback.Builder with(Fragment fragment, Observable<T> observable)
    {
        return new ResponseRxCallback.Builder<T>(fragment, observable);
    }

    /**
     * context 객체가 없는 call의 경우 사용한다.
     * @param observable
     * @param <T>
     * @return CallbackBuilder
     */
    public <T> ResponseRxCallback.Builder with(Observable<T> observable)
    {
        // No activity or fragment is held, so lifecycle cancelling is turned off and no toast or
        // dialog can ever be shown.
        return new ResponseRxCallback.Builder<T>(observable);
    }
}
