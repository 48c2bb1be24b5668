/*
 * Small helpers for the open-ID library. They read the app's label and icon, pull one guest cookie
 * value out of the WebView cookie store, and turn a flat DATA XML payload into a map. They also
 * store and read PMD_SEQ in the private openIdPreference SharedPreferences, check storage
 * permission and mount state, and turn a date into epoch seconds. Most failures are swallowed: a
 * missing package yields an empty string or null, and an XML error is logged while the entries
 * parsed so far are returned.
 */
package com.valmefen.library.openid

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.os.Environment
import android.text.TextUtils
import android.webkit.CookieManager
import java.io.StringReader
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.concurrent.TimeUnit
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

internal object OpenIdUtil {

    /**
     * NameNotFoundException is swallowed, so an unknown package gives an empty label.
     */
    fun getApplicationName(context: Context): String {
        val pm = context.packageManager
        var ai: ApplicationInfo? = null
        try {
            ai = pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return if (ai != null) pm.getApplicationLabel(ai).toString() else ""
    }

    fun getApplicationIconDrawable(context: Context): BitmapDrawable? {
        val pm = context.packageManager
        var ai: ApplicationInfo? = null
        try {
            ai = pm.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        } catch (e: PackageManager.NameNotFoundException) {
        }
        // The safe cast returns null for any icon that is not a BitmapDrawable, such as a vector
        // or adaptive icon, rather than throwing.
        return if (ai != null) pm.getApplicationIcon(ai) as? BitmapDrawable else null
    }

    fun getTempinterparkGuest(): String? {
        val cookies = CookieManager.getInstance().getCookie(OpenIdConfig.INTERPARK_HOST)
        if (cookies != null && cookies.isNotEmpty()) {
            // CookieManager joins pairs with "; ", so "a=1; tempinterparkGUEST=x" splits into
            // "a=1" and "tempinterparkGUEST=x".
            val cookiesArray = TextUtils.split(cookies, "; ")
            for (arrayCookie in cookiesArray) {
                DLog.i("cookie item = $arrayCookie")
                // contains() matches the text anywhere in the pair, and the first match with a
                // non-empty value is returned.
                if (arrayCookie.contains("tempinterparkGUEST")) {
                    // TextUtils.split cuts at every "=", so index 1 holds only the text up to the
                    // next "="; "tempinterparkGUEST=ab=c" gives "ab".
                    val tempinterparkGuestArray = TextUtils.split(arrayCookie, "=")
                    // An empty value does not end the loop; later cookies are still checked.
                    if (tempinterparkGuestArray[1].isNotEmpty()) {
                        return tempinterparkGuestArray[1]
                    }
                }
            }
        }
        return null
    }

    @JvmStatic
    fun xmlParsing(stringData: String?): Map<String, String> {
        // The map is returned even when parsing fails and then holds the entries read before the
        // error.
        val openIdInfoMap = HashMap<String, String>()

        try {
            //Pull 파서 생성하는 방법
            val parser = XmlPullParserFactory.newInstance().newPullParser()
            // A null stringData makes StringReader throw, and the catch below turns that into an
            // empty map.
            parser.setInput(StringReader(stringData))

            //첫 번째 태그로 이동한다.
            parser.nextTag()
            //<DATA>태그의 시작부터 확인한다.
            parser.require(XmlPullParser.START_TAG, null, "DATA")

            //하위 태그 이벤트 시작
            while (parser.nextTag() == XmlPullParser.START_TAG) {

                //태그이름
                val tag_name = parser.name
                DLog.i("tag_name = $tag_name")
                parser.require(XmlPullParser.START_TAG, null, tag_name)
                //태그의 텍스트를 가져온다.

                val itemText = parser.nextText()

                //이벤트의 타입이 end_Tag 가 아니면 한번 넘어간다.
                if (parser.eventType != XmlPullParser.END_TAG) {
                    // nextText normally leaves the parser on the element's END_TAG, so this step
                    // runs only when it does not.
                    parser.nextTag()
                }

                // This check only passes for leaf elements; a nested element throws here and ends
                // parsing.
                parser.require(XmlPullParser.END_TAG, null, tag_name)
                DLog.i("itemText = $itemText")
                // A repeated tag overwrites the earlier one: <DATA><A>1</A><A>2</A></DATA> yields
                // {A=2}.
                openIdInfoMap[tag_name] = itemText
            }

            //루트 종료태그인지 확인한다.
            parser.require(XmlPullParser.END_TAG, null, "DATA")
        } catch (e: Exception) {
            // Every failure, including a bad closing DATA tag, is only logged here.
            DLog.e("포털 오픈아이디 XML파싱에러 = ${e.localizedMessage}")
        }
        return openIdInfoMap
    }


    @JvmStatic
    fun setPmdSeq(context: Context, mapData: Map<*, *>?) {
        // The value is saved only when the key is present and its value is a non-empty String; a
        // non-String value makes the cast throw.
        if (mapData?.containsKey(OpenIdConfig.PMD_SEQ) == true) {
            ((mapData as Map<*, *>)[OpenIdConfig.PMD_SEQ] as String?)?.let { pmd ->
                if (pmd.isNotEmpty()) {
                    val sharedPreferences = context.getSharedPreferences(
                        OpenIdConfig.OPENID_PREF_NAME,
                        Context.MODE_PRIVATE
                    )
                    val editor = sharedPreferences.edit()
                    editor.putString(OpenIdConfig.PMD_SEQ, pmd)
                    // apply() writes to disk in the background but updates the in-memory copy at
                    // once, so a later getPmdSeq in the same process sees the value.
                    editor.apply()

                    DLog.i("저장된 PMD_SEQ값 = $pmd")
                }
            }
        }

    }
    @JvmStatic
    fun getPmdSeq(context: Context): String? {
        val sharedPreferences = context.getSharedPreferences(
            OpenIdConfig.OPENID_PREF_NAME,
            Context.MODE_PRIVATE)
        // Returns null when no value has been saved yet.
        val pmdSeq = sharedPreferences.getString(OpenIdConfig.PMD_SEQ, null)
        DLog.i("가져온 PMD_SEQ값 = $pmdSeq")
        return pmdSeq
    }

    /**
     * Returns true for null and for strings whose characters all have a code of at most ' '.
     * Spaces are removed first, then the ends are trimmed: " \t " leaves an empty string and gives
     * true, while "a b" becomes "ab" and gives false.
     */
    fun isNull(value: String?) : Boolean {
        value?.let {
            val new_str : String = it.replace(" ", "")
            // 앞뒤의 공백/제어문자를 제외한 범위를 찾는다
            var st = 0
            var end = new_str.length - 1
            var startFound = false
            // The loop moves st forward to the first non-space character, then moves end back to
            // the last one.
            while (st <= end) {
                val off = if (!startFound) st else end
                val isSpace = new_str[off].code <= ' '.code
                if (!startFound) {
                    if (!isSpace) {
                        startFound = true
                    } else {
                        st++
                    }
                } else {
                    if (!isSpace) break
                    end--
                }
            }
            return new_str.subSequence(st, end + 1).toString().isEmpty()
        }
        return true
    }

    @JvmStatic
    fun isSaveToVolumeExternal() : Boolean {
        return PermissionUtil.isOverOs10
    }

    @JvmStatic
    fun isGrantedExternalStoragePermission(context: Context) : Boolean {
        // When isSaveToVolumeExternal() is false, both read and write must be granted; when it is
        // true, only read is checked.
        val isNotGrantedWrite = !PermissionUtil.permissionCheck(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val isNotGrantedRead = !PermissionUtil.permissionCheck(context, Manifest.permission.READ_EXTERNAL_STORAGE)

        if ( !isSaveToVolumeExternal() && (isNotGrantedWrite || isNotGrantedRead))
            return false

        if ( isSaveToVolumeExternal() && isNotGrantedRead)
            return false

        return true
    }

    @JvmStatic
    fun isExternalStorageWritable(): Boolean {
        // Writable needs MEDIA_MOUNTED; the readable check below also accepts
        // MEDIA_MOUNTED_READ_ONLY.
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }
    @JvmStatic
    fun isExternalStorageReadable(): Boolean {
        val state = Environment.getExternalStorageState()
        return Environment.MEDIA_MOUNTED == state || Environment.MEDIA_MOUNTED_READ_ONLY == state
    }

    /**
     * Builds "day.month.year" without zero padding, which "dd.MM.yyyy" still parses, and returns
     * local midnight in seconds. Day 5 and month 3 give "5.3.<year>". The default lenient parser
     * rolls over values that are out of range, a null parse gives 0, and text that cannot be
     * parsed throws ParseException.
     */
    @SuppressLint("SimpleDateFormat")
    @Throws(ParseException::class)
    fun dateToTimestamp(day: Int, month: Int, year: Int): Long  =
        SimpleDateFormat("dd.MM.yyyy").let { formatter ->
            TimeUnit.MILLISECONDS.toSeconds(formatter.parse("$day.$month.$year")?.time ?: 0L)
        }

}
