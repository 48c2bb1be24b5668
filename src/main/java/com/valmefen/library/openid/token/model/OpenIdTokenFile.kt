/*
 * Wraps a token file and reads a timestamp from the start of its file name.
 */
package com.valmefen.library.openid.token.model

import java.io.File

/**
 * Description: 토큰 파일 데이터
 */
data class OpenIdTokenFile(val file: File) {

    val fileName: String
        get() {
            return file.name
        }

    val dateMilliSeconds: Long
        get() {
            return try {
                // Takes the text before the first underscore, so a file named 123_abc gives 123; a
                // name with no underscore is parsed whole.
                fileName.split("_")[0].toLong()
            } catch (e: Exception) {
                e.printStackTrace()
                // A prefix that is not a number yields 0.
                return 0
            }
        }
}
