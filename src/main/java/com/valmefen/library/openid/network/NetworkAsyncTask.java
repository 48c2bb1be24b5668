/*
 * Runs one HTTP request off the main thread and hands the response body to a listener on the main
 * thread. The caller builds the task with a method, sets form parameters, headers and a listener,
 * and then executes it with the URL as the first argument. Those setters must come before execute,
 * because urlConnection reads the fields during background work. doInBackground calls
 * urlConnection, which configures the connection, writes the encoded query for bodies and reads
 * the body or error body. urlConnection sets mErrorCode on the background thread, and
 * onPostExecute reads it to pick onFailed or onSuccess.
 */
package com.valmefen.library.openid.network;

import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.valmefen.library.openid.DLog;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class NetworkAsyncTask extends AsyncTask<String, Void, String>
{
    /**
     * A null method leaves HttpURLConnection at its default of GET.
     */
    private HTTPMethod mMethod;
    private HashMap<String, String> mHeader;
    private OnNetworkListener mListener;
    private String mQuery;
    /**
     * -1 means no HTTP error was seen. urlConnection stores any status outside 200..399 here, and
     * onPostExecute treats any other value as failure.
     */
    private int mErrorCode = -1;
    
    public NetworkAsyncTask(HTTPMethod _method)
    {
        mMethod = _method;
    }

    @Override
    protected String doInBackground(String... _requests)
    {
        try
        {
            // Only the first argument is used. An IOException (bad URL, timeout, refused
            // connection) is logged and turns into a null result, reported as onFailed(-1).
            DLog.i("API URL : " + _requests[0]);
            return urlConnection(_requests[0]);
        }
        catch (IOException e)
        {
            DLog.e(e.toString());
        }
        return null;
    }

    @Override
    protected void onPostExecute(String _result)
    {
        if (mListener != null)
        {
            // For example, a 404 gives onFailed(404), and an I/O failure gives onFailed(-1). An
            // empty body from a 2xx/3xx response still counts as success.
            if (mErrorCode != -1 || _result == null)
            {
                mListener.onFailed(mErrorCode);
            }
            else
            {
                mListener.onSuccess(_result);
            }
        }
    }
    
    public void setListener(OnNetworkListener _listener)
    {
        mListener = _listener;
    }

    /**
     * 요청 Body에 쓰일 URL 인코딩 파라미터 설정
     * @param _param 파라미터 이름과 값
     */
    public void setParam(HashMap<String, String> _param)
    {
        // Uri.Builder percent-encodes each key and value and joins them as key=value pairs with &,
        // so {a:"x y"} becomes "a=x%20y". The order follows HashMap iteration, not insertion.
        Uri.Builder builder = new Uri.Builder();
        for (HashMap.Entry<String, String> entry : _param.entrySet())
        {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        // Written to the body only when the method enables output (POST, PATCH). It is never
        // appended to the URL.
        mQuery = builder.build().getEncodedQuery();
    }

    /**
     * Header Setter
     * @param _header 요청 헤더 이름과 값
     */
    public void setHeader(HashMap<String, String> _header)
    {
        // Applied after the method-specific properties, so a header with the same name, such as
        // Content-Type, replaces the default.
        mHeader = _header;
    }

    /**
     * HttpUrlConnection
     *
     * @param _url
     *            To access url
     * @return http connection result body
     * @throws IOException
     */
    private String urlConnection(String _url) throws IOException
    {
        OutputStream os = null;
        InputStream is = null;
        try 
        {
            URL url = new URL(_url);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // A read beyond 20 s or a connect beyond 30 s throws SocketTimeoutException, which
            // ends as a null result.
            conn.setReadTimeout(20000);
            conn.setConnectTimeout(30000);
            conn.setDoInput(true);
            if (mMethod != null)
            {
                switch (mMethod)
                {
                    case GET:
                        conn.setRequestMethod("GET");
                        break;
                    case POST:
                        conn.setRequestMethod("POST");
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        conn.setDoOutput(true);
                        break;
                    case PATCH:
                        // PATCH goes out as POST with an override header. The server must honour
                        // that header to treat it as PATCH.
                        conn.setRequestProperty("X-HTTP-Method-Override", "PATCH");
                        conn.setRequestMethod("POST");
                        conn.setDoOutput(true);
                        break;
                    case DELETE:
                        conn.setRequestMethod("DELETE");
                        break;
                }
            }

            if (mHeader != null)
            {
                for (Map.Entry<String, String> entry : mHeader.entrySet())
                {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }

            // True only for POST and PATCH.
            if (conn.getDoOutput())
            {
                os = conn.getOutputStream();
                OutputStreamWriter outputStream = new OutputStreamWriter(os, "UTF-8");

                BufferedWriter writer = new BufferedWriter(outputStream);
                if (!TextUtils.isEmpty(mQuery))
                {
                    writer.write(mQuery);
                }
                // The body must be fully written and closed before the response is requested.
                writer.flush();
                writer.close();
                outputStream.close();
            }
            conn.connect();

            int responseCode = conn.getResponseCode();
            DLog.d("The responseCode is : " + responseCode);
            StringBuilder response = new StringBuilder();

            // 2xx and 3xx are read from the normal stream. Anything else is read from the error
            // stream, and its status is recorded for onPostExecute.
            if (200 <= responseCode && responseCode < 400)
            {
                is = conn.getInputStream();
            }
            else
            {
                mErrorCode = responseCode;
                is = conn.getErrorStream();
            }
            
            // getErrorStream can return null when there is no error body. The result is then an
            // empty string while mErrorCode still marks failure.
            if (is == null)
            {
                return response.toString();
            }
            // No charset is given, so the platform default decodes the body.
            InputStreamReader reader = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(reader);
            String inputLine;
            // readLine strips line terminators and the lines are concatenated, so "a\nb" becomes
            // "ab".
            while ((inputLine = br.readLine()) != null)
            {
                response.append(inputLine);
            }
            br.close();
            reader.close();

            return response.toString();

        } 
        finally 
        {
            // Streams are closed on both success and exception. An IOException from close
            // propagates to doInBackground.
            if (is != null) 
            {
                is.close();
            }
            if (os != null)
            {
                os.close();
            }
        }
    }
}
