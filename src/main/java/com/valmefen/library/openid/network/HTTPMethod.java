package com.valmefen.library.openid.network;

/**
 * Request methods NetworkAsyncTask can send.
 */
public enum HTTPMethod {
    GET, POST, PATCH, DELETE
}
