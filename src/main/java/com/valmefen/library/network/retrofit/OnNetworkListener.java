package com.valmefen.library.network.retrofit;

/**
 * Result of one network call: onSuccess with the converted body, or onFailed with an HTTP status,
 * 900 (network), 901 (unexpected) or 902 (download cancelled).
 */
public interface OnNetworkListener<T>
{
    void onSuccess(T response);

    void onFailed(int errorCode, String errorMsg);
}
