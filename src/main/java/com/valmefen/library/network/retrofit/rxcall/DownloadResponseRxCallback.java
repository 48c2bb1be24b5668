package com.valmefen.library.network.retrofit.rxcall;

import com.valmefen.library.network.retrofit.OnNetworkListener;
import com.valmefen.library.network.retrofit.util.RxCallUtil;
import com.valmefen.library.network.util.DLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.observers.DisposableObserver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.annotation.Nonnull;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Download 대한 RxJava 응답을 처리
 * @param <T> ResponseBody
 *
 * <pre>
 * public void onDoSomethingButtonClick(View view)
 * {
 *     Observable<ResponseBody> obj = getService().fileDownload(mApiUrl);
 *     with(obj, new File(mFileName))
 *          .callback(new OnNetworkListener<ResponseBody>()
 *          {
 *              &#064;Override
 *              public void onSuccess(ResponseBody responseBody)
 *              {
 *                  DLog.d("download success");
 *                  IToast.show(mActivity, "download success");
 *              }
 *
 *              &#064;Override
 *              public void onFailed(int errorCode, String errorMsg)
 *              {
 *                  DLog.d("download error -> " + errorCode + " : " + errorMsg);
 *                  IToast.show(mActivity, "download error -> " + errorCode + " : " + errorMsg);
 *              }
 *          })
 *         .connect();
 * }
 * </pre>
 */

public class DownloadResponseRxCallback<T> extends DisposableObserver<T>
{
    public static final String TAG = "DownloadResponseRxCallback";
    /**
     * Public so that listeners can tell the onFailed call made by cancel() apart from request
     * failures.
     */
    public static final int CANCEL_ERROR_CODE = 902;
    private static final int NETWORK_ERROR_CODE = 900;
    private static final int UNEXPECTED_ERROR_CODE = 901;

    private OnNetworkListener mListener;

    private File mFile;
    private Observable mObservable;

    /**
     * Observes one download. Items are written to the file before they are delivered to the
     * listener.
     */
    public DownloadResponseRxCallback(Builder builder) {
        mObservable = builder.observable;
        mFile = builder.file;
        mListener = builder.mListener;
    }

    public void connect()
    {
        // map casts each item to ResponseBody, so the observable must emit ResponseBody. writeFile
        // runs before observeOn(mainThread), so only delivery to the listener moves to the main
        // thread. onNext then receives the ResponseBody, whose stream writeFile has already
        // drained and closed.
        mObservable
                .map(new Function<ResponseBody, ResponseBody>()
                {
                    @Override
                    public ResponseBody apply(ResponseBody response)
                    {
                        return response;
                    }
                })
                .doOnNext(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody response) throws Exception {
                        writeFile(response.byteStream(), mFile);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this);
    }

    /**
     * Reports CANCEL_ERROR_CODE at most once. After dispose(), later calls do nothing.
     */
    public void cancel()
    {

        //요청을 취소하면 onError 나 onComplete가 호출이 안됨ㅜㅜ해서 이곳에 치사한 ㅜㅜ 응답코드 수작업으로...
        if(!isDisposed()){
            dispose();
            if(mListener != null) {
                mListener.onFailed(CANCEL_ERROR_CODE, "cancel");
            }
        }
    }

    /**
     * Copies in 1024-byte chunks and truncates any existing file. An IOException is logged here
     * and rethrown as a RetrofitException, so the item goes to onError instead of onNext.
     */
    private void writeFile(InputStream is, File file)
    {
        OutputStream os = null;

        try
        {
            byte[] temp = new byte[1024];
            int nRead;
            os = new FileOutputStream(file);
            while ((nRead = is.read(temp)) != -1)
            {
                os.write(temp, 0, nRead);
            }
            os.flush();
        }
        catch (IOException e)
        {
            e.printStackTrace();
            throw RetrofitException.from(e);
        }
        finally
        {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onNext(T response)
    {
        if (mListener != null) mListener.onSuccess(response);
    }

    @Override
    public void onError(Throwable e)
    {
        // Only RetrofitException is mapped. Other throwables, or a null listener, produce no
        // callback.
        if (mListener != null && e instanceof RetrofitException)
        {
            RetrofitException re = (RetrofitException) e;
            switch (re.getKind())
            {
                case NETWORK:
                    mListener.onFailed(NETWORK_ERROR_CODE, re.getMessage());
                    break;

                case HTTP:
                    // For HTTP the status code is passed as errorCode, and the text comes from the
                    // response message.
                    int code = re.getResponseCode();
                    Response response = re.getResponse();
                    mListener.onFailed(code, response.message());
                    break;

                case UNEXPECTED:
                    mListener.onFailed(UNEXPECTED_ERROR_CODE, re.getMessage());
                    break;
            }
        }
    }

    @Override
    public void onComplete()
    {
        DLog.d("onComplete: ");
    }

    /**
     * Not called anywhere in this class.
     */
    public void onRetry()
    {
    }

    public static class Builder<T>{

        private Observable observable;
        private File file;
        private OnNetworkListener<T> mListener = null;
        private DownloadResponseRxCallback mDownloadResponseRxCallback = null;

        public Builder(@Nonnull Observable observable, @Nonnull File file){
            // Schedulers are applied once, here. setObservable() replaces the observable without
            // applying them again.
            this.observable = observable.compose(RxCallUtil.<T>applyDownloadSchedulers());
            this.file = file;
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

        public Observable getObservable(){
            return observable;
        }

        public void setObservable(Observable observable){
            this.observable = observable;
        }

        public void connect()
        {
            // Each connect() creates a new observer. cancel() reaches only the most recent one.
            mDownloadResponseRxCallback = new DownloadResponseRxCallback(this);
            mDownloadResponseRxCallback.connect();
        }

        public void cancel()
        {
            if(mDownloadResponseRxCallback != null) {
                mDownloadResponseRxCallback.cancel();
            }
        }
    }
}
