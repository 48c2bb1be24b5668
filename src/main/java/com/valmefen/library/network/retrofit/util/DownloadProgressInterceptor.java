/*
 * Reports download progress from inside an OkHttp interceptor. intercept lets the request run,
 * then swaps the response body for a ProgressResponseBody. That body hands out one buffered
 * source; each read adds to a running total and calls the listener with the total, the content
 * length and whether the end was reached. Progress therefore follows the reader's pace and arrives
 * on the reading thread.
 */
package com.valmefen.library.network.retrofit.util;

import com.valmefen.library.network.retrofit.download.DownloadProgressListener;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * Wraps each response body so that reading it reports progress to the listener.
 */
public class DownloadProgressInterceptor implements Interceptor
{
    private final DownloadProgressListener mListener;

    public DownloadProgressInterceptor( DownloadProgressListener listener )
    {
        mListener = listener;
    }

    @Override
    public Response intercept( Chain chain ) throws IOException
    {
        Response response = chain.proceed( chain.request() );
        // Only the body is swapped, while status and headers stay. Every response passing through
        // this interceptor gets the wrapper, whatever its URL.
        return response.newBuilder().body( new ProgressResponseBody( response.body(), mListener ) ).build();
    }

    private static class ProgressResponseBody extends ResponseBody
    {
        private final ResponseBody mBody;
        private final DownloadProgressListener mListener;
        private BufferedSource mSource;

        ProgressResponseBody( ResponseBody body, DownloadProgressListener listener )
        {
            mBody = body;
            mListener = listener;
        }

        @Override
        public MediaType contentType()
        {
            return mBody.contentType();
        }

        @Override
        public long contentLength()
        {
            return mBody.contentLength();
        }

        @Override
        public BufferedSource source()
        {
            // Built once and cached, so repeated source() calls share one stream and one running
            // total.
            if( mSource == null )
            {
                mSource = Okio.buffer( new ForwardingSource( mBody.source() )
                {
                    long totalBytesRead = 0L;

                    @Override
                    public long read( Buffer sink, long byteCount ) throws IOException
                    {
                        long bytesRead = super.read( sink, byteCount );
                        // -1 marks the end of the stream and is not added. Reads of 4096, 4096,
                        // 1808 and then -1 give totals of 4096, 8192, 10000 and 10000, and only
                        // the last has done set to true.
                        totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                        if( mListener != null )
                        {
                            // contentLength() is -1 when the length is unknown, and the listener
                            // then gets -1 as its total.
                            mListener.update( totalBytesRead, mBody.contentLength(), bytesRead == -1 );
                        }
                        return bytesRead;
                    }
                } );
            }
            return mSource;
        }
    }
}
