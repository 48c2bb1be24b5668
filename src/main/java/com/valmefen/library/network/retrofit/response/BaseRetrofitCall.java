package com.valmefen.library.network.retrofit.response;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.valmefen.library.network.retrofit.RetrofitSettingInterface;

import retrofit2.Retrofit;

/**
 * <pre>
 *  커스터 마이징 example <br/>
 *   public class TextRetrofitCall extends BaseRetrofitCall&lt;MovieService&gt;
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
 *      MyCall<GitHubRepository> call = (MoshiRepoCall)getService().doMoshiSomething();
 *      with(mActivity, call)
 *      .showToast()
 *      .showRetryDialog()
 *      .notUselifeCycleCancel()
 *      .callback(new OnNetworkListener&lt;GitHubRepository&gt;() {
 *             &#064;Override
 *             public void onSuccess(GitHubRepository response) {
 *                 if (response != null && mTextView != null) {
 *                     mTextView.setText(response.toString());
 *                 }
 *             }
 *
 *             &#064;Override
 *             public void onFailed(int errorCode, String errorMsg) {
 *                 mTextView.setText("Retrofit_MOSHI " + errorMsg);
 *             }
 *      }).connect();
 *   }
 * </pre>
 */
public abstract class BaseRetrofitCall<T> implements RetrofitSettingInterface<T> {

    protected Retrofit mRetrofit;

    private T mService;

    /**
     * setRetrofit() and setService() are called from this constructor, before any subclass field
     * initializers run, so overrides must not depend on subclass instance fields. If setRetrofit()
     * returns null, no service is created.
     */
    public BaseRetrofitCall()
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
     * @param call
     * @param <T>
     * @return CallbackBuilder
     */
    public <T> HandlingCallback.Builder with(Activity activity, MyCall<T> call)
    {
        // The method-level T hides the class T. Here it is the response type of the call, not the
        // service interface type.
        return new HandlingCallback.Builder<T>(activity, call);
    }

    /**
     * Fragment 에서 네트워크 콜을 할 경우 onViewClick 등에서 화면이 사라지는 경우에도 Crash 가 나지 않도록 Fragment 를 가지고 있다가 체크 후 처리한다.
     * @param fragment
     * @param call
     * @param <T>
     * @return CallbackBuilder
     */
    public <T> HandlingCallback.Builder with(Fragment fragment, MyCall<T> call)
    {
        return new HandlingCallback.Builder<T>(fragment, call);
    }
}
