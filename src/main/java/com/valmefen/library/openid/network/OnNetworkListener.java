package com.valmefen.library.openid.network;

/**
 * NetworkAsyncTask's result: the response body, or the HTTP status of a failed request.
 */
public interface OnNetworkListener {

    void onSuccess(String response);

    void onFailed(int errorCode);
}
