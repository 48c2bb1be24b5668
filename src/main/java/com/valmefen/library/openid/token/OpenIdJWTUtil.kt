/*
 * Splits a JWT-style token on dots and decodes a base64url part into JSON text and then a
 * TokenPayload. A body is read by chaining getBody, getJson and getTokenPayload. The first two
 * steps turn bad input into an empty string rather than throwing; the Gson parse does not.
 */
package com.valmefen.library.openid.token

import android.util.Base64
import com.google.gson.Gson
import com.valmefen.library.openid.token.model.TokenPayload
import java.nio.charset.Charset

object OpenIdJWTUtil {

    /**
     * Only splits and never decodes: "a.b.c" gives ["a","b","c"], and a token with no dot gives a
     * single element, so getBody then returns "".
     */
    private fun decoded(jwt: String): Array<String>? {
        var parts: Array<String>? = null
        try {
            parts = jwt.split("\\.".toRegex()).toTypedArray()
        } catch (e: Exception) {
            // too much exception... nothing to do...
        }

        return parts
    }

    @JvmStatic
    fun getHeader(token: String): String {
        val parts = decoded(token)
        return parts?.getOrNull(0) ?: ""                    // default value null safe
    }

    @JvmStatic
    fun getBody(token: String): String {
        val parts = decoded(token)
        return parts?.getOrNull(1) ?: ""                    // default value null safe
    }

    @JvmStatic
    fun getJson(strEncoded: String): String {
        var json = ""
        try {
            // URL_SAFE expects the '-' and '_' alphabet used by JWT segments; invalid base64
            // throws and leaves json empty.
            val decodedBytes = Base64.decode(strEncoded, Base64.URL_SAFE or Base64.NO_WRAP)
            json = String(decodedBytes, Charset.forName("UTF-8"))
        } catch (e: Exception) {
            // 괜찮음
        }
        return json
    }

    internal fun getTokenPayload(decodedToken: String): TokenPayload? {
        // Gson returns null for empty input, so a failed getJson yields a null payload, while
        // malformed JSON still throws.
        return Gson().fromJson(decodedToken, TokenPayload::class.java)
    }
}
