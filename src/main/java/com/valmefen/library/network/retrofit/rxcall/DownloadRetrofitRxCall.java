package com.valmefen.library.network.retrofit.rxcall;

import com.valmefen.library.network.retrofit.download.DownloadProgressListener;
import com.valmefen.library.network.retrofit.download.DownloadRetrofitSettingInterface;

import io.reactivex.Observable;

import java.io.File;

import retrofit2.Retrofit;

/**
<pre>
 * Retrofit RxJava Download를 생성해주는 상속 클래스<br/>
 *  커스터 마이징 example <br/>
 *   public class DownloadRxRetrofitCall extends DownloadRetrofitRxCall&lt;MovieService&gt;
 *  {
 *      &#064;Override
 *      public Retrofit setRetrofit(DownloadProgressListener downloadProgressListener)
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
 * Download 대한 예제
 *  <br/>
 * public class DownloadActicity extends AppCompatActivity implements DownloadProgressListener
 * {
 *     public void onClick(View view)
 *     {
 *         Retrofit retrofit = new Retrofit.Builder()
 *                 .baseUrl(the_url)
 *                 .addConverterFactory(ScalarsConverterFactory.create())
 *                 .addConverterFactory(MoshiConverterFactory.create())
 *                 .addCallAdapterFactory(ResponseHandlingCallAdapterFactory.create()) //extension function call Class
 *                 .client(new OkHttpClient.Builder().addInterceptor(new DownloadProgressInterceptor(this)).build())
 *                 .build();
 *
 *         Observable<ResponseBody> obj = retrofit.create(MovieService.class).fileDownload(the_url);
 *
 *         with(obj, new File(mFileName)).callback(new OnNetworkListener<ResponseBody>()
 *         {
 *         &#064;override
 *         public void onSuccess(ResponseBody body)
 *         {
 *             IToast.show(mActivity, "download success");
 *         }
 *
 *         &#064;Override
 *         public void onFailed(int errorCode, String errorMsg) {
 *             IToast.show(mActivity, "download error -> " + errorCode + " : " + errorMsg);
 *         }
 *         }).connect();
 *     }

 *     &#064;Override
 *     public void update(long read, long count, boolean done)
 *     {
 *         IProgressBar.setValue(read, count, done);
 *     }
 * }
</pre>
 */
public abstract class DownloadRetrofitRxCall<T> implements DownloadRetrofitSettingInterface<T> {

    protected Retrofit mRetrofit;

    private T mService;

    /**
     * The progress listener is handed to setRetrofit() during construction, before subclass field
     * initializers run. A null Retrofit leaves the service null.
     */
    public DownloadRetrofitRxCall(DownloadProgressListener downloadProgressListener)
    {
        mRetrofit = setRetrofit(downloadProgressListener);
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
     * The observable must emit ResponseBody, because DownloadResponseRxCallback casts each item to
     * ResponseBody. Other item types fail at runtime.
     */
    public <T> DownloadResponseRxCallback.Builder with(Observable<T> observable, File file)
    {
        return new DownloadResponseRxCallback.Builder<T>(observable, file);
    }
}
