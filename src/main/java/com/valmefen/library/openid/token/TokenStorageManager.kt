/*
 * Stores an ID token in app-private SharedPreferences and in token files on shared external
 * storage, and reads and deletes those files. When OpenIdUtil.isSaveToVolumeExternal() is true,
 * the external files go through MediaStore; otherwise they are plain files under a hidden folder
 * in the external storage root. Every external operation reports its result only through a
 * listener callback. The callbacks run synchronously on the calling thread, so the save chains run
 * in order: read, then delete, then write. The client id is embedded in each file name, and the
 * read and delete paths pick files by matching that name, not by a stored index.
 */
package com.valmefen.library.openid.token

import android.content.Context
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.valmefen.library.openid.DLog
import com.valmefen.library.openid.InterparkTokenDeleteListener
import com.valmefen.library.openid.InterparkTokenReadFromExternalStorageListener
import com.valmefen.library.openid.InterparkTokenSaveListener
import com.valmefen.library.openid.OpenIdManager
import com.valmefen.library.openid.OpenIdUtil
import com.valmefen.library.openid.token.model.OpenIdTokenFile
import java.io.DataInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale

/**
 * 내부 저장소 & 외부 저장소(Documents/interparkGroup) 에 토큰 저장 & 조회 & 삭제 하는 class
 */
internal object TokenStorageManager {
    /**
     * 로그인된 memNo 와 주어진 토큰의 memNo가 일치하는지 판별.
     * @param idTokenInStorage 저장된 토큰
     * @return 로그인 memNo 와 토큰의 memNo 가 일치하면 true! , 그렇지 않으면 false.
     */
    @JvmStatic
    internal fun isEqualMemNoOfLoggedInAndSaved(context: Context, idTokenInStorage: String): Boolean {
        // The caller's side is the token currently held by OpenIdTokenPref, not the copy this
        // object keeps in SharedPreferences.
        val loggedInToken = OpenIdTokenPref.getCurrentIdToken(context)

        //로그인한 토큰의 memNo 와 저장된 토큰의 memNo 가 일치하지 않으면 false
        val loggedInMemNo = OpenIdManager.getMemNoFromIdToken(loggedInToken)
        val savedMemNo = OpenIdManager.getMemNoFromIdToken(idTokenInStorage)
        DLog.d("isEqualMemNoOfLoggedInAndSaved :: loggedInMemNo = $loggedInMemNo, savedMemNo = $savedMemNo")

        // Both values must be non-empty. Two tokens that both lack a memNo therefore compare as
        // unequal rather than as a match of "" to "".
        return loggedInMemNo.isNotEmpty() && savedMemNo.isNotEmpty() && loggedInMemNo == savedMemNo
    }

    /**
     * 저장소 토큰 조회
     */
    internal fun readTokenFromStorage(context: Context, isFindByAppId: Boolean) {
        // The internal token is read first and captured by every callback below, so each log line
        // can compare it with the external result.
        val internalToken = readTokenFromInternalStorage(context)
        val internalMemNo = OpenIdManager.getMemNoFromIdToken(internalToken)

        // Only logs the outcome; no branch here changes any stored token.
        readTokenFromExternalStorage(context, isFindByAppId, object : InterparkTokenReadFromExternalStorageListener {
            override fun readSuccessToken(savedToken: String) {
                val externalMemNo = OpenIdManager.getMemNoFromIdToken(savedToken)
                DLog.d("readTokenFromStorage :: isFindByAppId = $isFindByAppId, isSame = ${internalMemNo == externalMemNo}, internal = $internalMemNo, externalMemNo = $externalMemNo")
            }

            override fun notFoundToken() {
                DLog.d("readTokenFromStorage :: isFindByAppId = $isFindByAppId, isSame = false, internal = $internalMemNo, externalMemNo = notFoundToken")
            }

            override fun permissionDenied() {
                DLog.d("readTokenFromStorage :: isFindByAppId = $isFindByAppId, isSame = false, internal = $internalMemNo, externalMemNo = permissionDenied")
            }

            override fun unAvailableStorageState() {
                DLog.d("readTokenFromStorage :: isFindByAppId = $isFindByAppId, isSame = false, internal = $internalMemNo, externalMemNo = unAvailableStorageState")
            }
        })
    }

    /**
     * 저장된 토큰 조회
     * @param context Context
     */
    internal fun readTokenFromExternalStorage(
        context: Context,
        isFindByAppId: Boolean,
        listener: InterparkTokenReadFromExternalStorageListener?
    ) {
        // Read once before the scan. On the MediaStore path it is matched against display names;
        // on the file path it is matched against file names.
        val clientId = OpenIdManager.clientId.id

        try {
            // Stays empty unless a file is read. Whether it is empty afterwards decides between
            // readSuccessToken and notFoundToken.
            var idToken = ""
            val deviceVersionIsQ = OpenIdUtil.isSaveToVolumeExternal()
            if (deviceVersionIsQ) {
                // Storage that cannot be read ends the call through unAvailableStorageState.
                // notFoundToken is not called in this case.
                if (!OpenIdUtil.isExternalStorageReadable()) {
                    //외부 저장소 접근 불가
                    DLog.e("외부 저장공간 접근 불가 :: UN_AVAILABLE_STORAGE_STATE")
                    listener?.unAvailableStorageState()
                    return
                }

                /**
                 * 2020.11.15 부터 생성된 파일 기준으로만 검색하려고 설정했다.
                 */
                val contentUri = MediaStore.Files.getContentUri("external_primary")
                val projection = arrayOf(
                    MediaStore.Files.FileColumns.RELATIVE_PATH,
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.MIME_TYPE,
                    MediaStore.Files.FileColumns.DATE_ADDED
                )
                // Restricts the query to entries added on or after the cutoff timestamp. Older
                // files on the volume are never considered.
                val selection = "${android.provider.MediaStore.MediaColumns.DATE_ADDED} >= ?"
                val selectionArgs = arrayOf(OpenIdUtil.dateToTimestamp(15, 11, 2020).toString())
                // Newest first. The first qualifying row therefore acts as the fallback, and the
                // loop can stop early.
                val sortOrder = "${MediaStore.Files.FileColumns.DATE_ADDED} DESC"

                // A null cursor skips the loop, leaves idToken empty and ends in notFoundToken.
                val query = context.contentResolver.query(contentUri, projection, selection, selectionArgs, sortOrder)
                query?.use { cursor: Cursor ->
                    val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                    val displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)

                    while (cursor.moveToNext()) {
                        val id = cursor.getLong(idColumn)
                        val displayName = cursor.getString(displayNameColumn)
                        // The row's content URI, built from its _ID. Despite the name, it is used
                        // here only to open the file for reading.
                        val contentUriToDelete = Uri.withAppendedPath(contentUri, id.toString())
                        val isInterpark = displayName.contains("interpark.mp3")
                        // With isFindByAppId false this is always true, so the newest suffix file
                        // is read and the loop breaks at once.
                        val isAppIdMatch = !isFindByAppId || displayName.contains(clientId)
                        // Example with isFindByAppId true and rows [otherApp, ourApp]: otherApp is
                        // read because idToken is still empty. The loop continues because the
                        // client id does not match. ourApp is then read, overwrites idToken and
                        // breaks.
                        if (isInterpark && (idToken.isEmpty() || isAppIdMatch)) {
                            context.contentResolver.openInputStream(contentUriToDelete)?.use { inputStream ->
                                idToken = inputStream.bufferedReader().readLine()
                            }
                            // If no row matches the client id, the loop runs out and the token
                            // from the newest suffix file is kept.
                            if (isAppIdMatch && idToken.isNotEmpty()) break
                        }
                    }
                }
            } else {
                // Path used when isSaveToVolumeExternal() is false. It must stay identical to the
                // folder used by the save and delete methods.
                val path = Environment.getExternalStorageDirectory().absolutePath + "/.interparkGroup/"

                val dir = File(path)
                val filesMeta = arrayListOf<OpenIdTokenFile>()
                // listFiles() returns null when the folder is missing or unreadable. That leaves
                // filesMeta empty and the result is notFoundToken.
                val files = dir.listFiles()
                if (files != null) {
                    // The suffix check here lowercases the name first. The MediaStore branch and
                    // the delete methods use a case-sensitive contains instead.
                    files.filter { f -> f.name.lowercase(Locale.US).endsWith("interpark.mp3") }
                        .forEach { f -> filesMeta.add(OpenIdTokenFile(f)) }
                }

                // Orders the files from newest to oldest by the time that OpenIdTokenFile records.
                val sortedFilesMeta = filesMeta.sortedBy { m -> m.dateMilliSeconds }.reversed()

                val file = if (isFindByAppId) {
                    // Prefers the newest file named with this client id. If there is none, it
                    // falls back to the newest file of any app.
                    sortedFilesMeta.firstOrNull { s -> s.fileName.contains(clientId) } ?: sortedFilesMeta.firstOrNull()
                } else {
                    sortedFilesMeta.firstOrNull()
                }
                file?.let {
                    // All lines are joined with no separator, so a token split across lines is
                    // rebuilt as a single string.
                    idToken = DataInputStream(FileInputStream(file.file)).bufferedReader().use { it.readLines() }.joinToString("")
                }
            }

            if (idToken.isNotEmpty()) {
                DLog.d("외부 저장소 저장된 토큰 조회 성공")
                listener?.readSuccessToken(idToken)
            } else {
                DLog.e("외부 저장소 저장된 토큰 조회 실패 :: TOKEN EMPTY")
                listener?.notFoundToken()
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
            listener?.permissionDenied()
        } catch (e: FileNotFoundException) {
            e.printStackTrace()
            listener?.notFoundToken()
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.notFoundToken()
        }
    }

    /**
     * 내부 저장소 토큰 조회
     * @param context Context
     * @return: 토큰
     */
    internal fun readTokenFromInternalStorage(context: Context): String {
        // The key is scoped by package name inside a shared preference file. It must match the key
        // in saveTokenToInternalStorage.
        val key = context.packageName + "_INTERNAL_STORAGE_TOKEN"
        return context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE).getString(key, "").orEmpty()
    }

    /**
     * 외부 저장소 토큰 조회 후 저장
     * @param context Context
     */
    @JvmStatic
    internal fun saveTokenAfterReadToExternalStorage(context: Context, idToken: String, listener: InterparkTokenSaveListener?) {
        // Searches with isFindByAppId false, so a token saved by any app counts as found. Any
        // outcome ends in a save.
        readTokenFromExternalStorage(context, false, object : InterparkTokenReadFromExternalStorageListener {
            // When a token is found, this app's files are deleted before the new one is written.
            // The savedToken value itself is not used.
            override fun readSuccessToken(savedToken: String) {
                /**
                 * 외부 저장소에서 토큰 조회 성공 후 외부 저장소에 토큰 파일 삭제, 외부 저장소에 저장
                 */
                saveTokenAfterDeleteToExternalStorage(context, idToken, listener)
            }

            override fun notFoundToken() {
                /**
                 * 외부 저장소에서 조회한 토큰 없음. 외부 저장소에 토큰 저장
                 */
                saveTokenToExternalStorage(context, idToken, listener)
            }

            // Permission or storage failures on read still attempt the write. The write reports
            // its own onFail if it cannot proceed.
            override fun permissionDenied() {
                saveTokenToExternalStorage(context, idToken, listener)
            }

            override fun unAvailableStorageState() {
                saveTokenToExternalStorage(context, idToken, listener)
            }
        })
     }

    /**
     * 1. 외부 저장소 토큰 삭제 이후 토큰을 외부 저장소에 저장한다.
     *
     * @param context Context
     * @param idToken 저장할 토큰
     */
    @JvmStatic
    internal fun saveTokenAfterDeleteToExternalStorage(context: Context, idToken: String, listener: InterparkTokenSaveListener?) {
        // All three delete outcomes lead to the same save. The delete result only determines
        // whether stale files from this client id are removed first.
        deleteTokenFromExternalStorage(context, object : InterparkTokenDeleteListener {
            override fun onSuccess(notFoundToken: Boolean) {
                //삭제할 토큰 유무와 상관없이 이어서 외부 저장소 저장 요청
                saveTokenToExternalStorage(context, idToken, listener)
            }

            override fun onFail() {
                //삭제 중 실패 됬더라도 이어서 외부 저장소 저장 요청
                saveTokenToExternalStorage(context, idToken, listener)
            }

            override fun permissionDenied() {
                saveTokenToExternalStorage(context, idToken, listener)
            }
        })
    }

    /**
     * 외부 저장소에 토큰 저장
     * @param context Context
     * @param idToken 저장할 토큰
     */
    @JvmStatic
    internal fun saveTokenToExternalStorage(context: Context, idToken: String, listener: InterparkTokenSaveListener?) {
        // Format: currentTimeMillis, underscore, client id, underscore, suffix. The client id in
        // the name is what lets the read and delete methods find this app's files.
        val fileName = "${System.currentTimeMillis()}_${OpenIdManager.clientId.id}_interpark.mp3"
        try {
            val deviceVersionIsQ = OpenIdUtil.isSaveToVolumeExternal()
            if (deviceVersionIsQ) {
                // Unlike the read path, this returns with onFail and does not signal a
                // storage-state problem separately.
                if (!OpenIdUtil.isExternalStorageWritable()) {
                    listener?.onFail()
                    return
                }

                val relativeLocation = Environment.DIRECTORY_DOCUMENTS + "/interparkGroup"
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.RELATIVE_PATH, relativeLocation)
                    put(MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                    // The display name carries the suffix that all scans look for.
                    put(MediaStore.MediaColumns.MIME_TYPE, "audio/*")
                    // 다른 곳에서 참조할 수 없도록 저장중 상태로 만든다.
                    put(MediaStore.Images.Media.IS_PENDING, 1)
                }

                val path = MediaStore.Files.getContentUri("external_primary")
                // A null insert result throws NullPerinterException here. The catch below turns it
                // into onFail.
                val newUri = context.contentResolver.insert(path, contentValues)!!
                // toByteArray() with no argument encodes as UTF-8, the same encoding the file
                // branch uses.
                context.contentResolver.openFileDescriptor(newUri, "w")?.use {
                    FileOutputStream(it.fileDescriptor).use { outputStream ->
                        outputStream.write(idToken.toByteArray())
                    }
                }

                /**
                 *  Documents/interparkGroup 의 파일 저장을 마치기 위해
                 *  IS_PENDING 을 해제한다.
                 * */
                contentValues.clear()
                // Clearing the pending flag only after the write finishes keeps other readers from
                // seeing a half-written file.
                contentValues.put(MediaStore.Images.Media.IS_PENDING, 0)
                context.contentResolver.update(newUri, contentValues, null, null)

                DLog.d("외부 저장소 토큰 파일 생성 성공 :: Saved >= Q")
                listener?.onSuccess()
            } else {
                // Must stay the same folder that the read and delete methods scan.
                val path = Environment.getExternalStorageDirectory().absolutePath + "/.interparkGroup/"

                var f = File(path)
                if (!f.exists()) {
                    f.mkdirs()
                }

                // A new timestamp gives each save a distinct name. Older files stay until a delete
                // removes them.
                f = File(f, fileName)
                if (!f.exists()) {
                    f.createNewFile()
                }

                FileOutputStream(f).use { fos ->
                    fos.write(idToken.toByteArray(Charsets.UTF_8))
                }

                DLog.d("외부 저장소 토큰 파일 생성 성공 :: Saved < Q")
                listener?.onSuccess()
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            listener?.onFail()
        }
    }

    /**
     * 내부 저장소에 토큰 저장
     * @param context Context
     * @param idToken id token. 저장할 토큰
     */
    @JvmStatic
    internal fun saveTokenToInternalStorage(context: Context, idToken: String) {
        // The key and preference file must match readTokenFromInternalStorage.
        val key = context.packageName + "_INTERNAL_STORAGE_TOKEN"
        val editor = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE).edit()
        editor.putString(key, idToken)
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // with no error reported.
        editor.apply()
    }

    /**
     * 현재 로그인 토큰 내부 저장소에 저장
     * @param context Context
     */
    @JvmStatic
    internal fun saveTokenToInternalStorage(context: Context) {
        // Copies the token currently held by OpenIdTokenPref into this object's own preference
        // key.
        saveTokenToInternalStorage(context, OpenIdTokenPref.getCurrentIdToken(context))
    }

    /**
     * 외부 저정소에 저장된 토큰 파일 삭제.
     * @param context Context
     */
    @JvmStatic
    internal fun deleteTokenFromExternalStorage(context: Context, listener: InterparkTokenDeleteListener?) {
        try {
            val deviceVersionIsQ = OpenIdUtil.isSaveToVolumeExternal()
            // The chosen branch yields the number of files removed. That count drives the
            // onSuccess argument below.
            val deleteCount = if (deviceVersionIsQ) {
                if (!OpenIdUtil.isExternalStorageWritable()) {
                    //외부 저장공간 접근 불가
                    DLog.e("토큰 파일 삭제 실패 :: 외부 저장소 :: UN_AVAILABLE_STORAGE_STATE")
                    // Returns before any query, so onSuccess is never called on this path.
                    listener?.onFail()
                    return
                }

                val contentUri = MediaStore.Files.getContentUri("external_primary")
                val projection = arrayOf(
                    MediaStore.Files.FileColumns.RELATIVE_PATH,
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.MIME_TYPE
                )

                // Unlike the read path, there is no date filter or ordering, so every entry on the
                // volume is checked.
                val query = context.contentResolver.query(contentUri, projection, null, null, null)
                var count = 0
                query?.apply {
                    this.use { cursor: Cursor ->
                        val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                        val displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)

                        while (cursor.moveToNext()) {
                            val id = cursor.getLong(idColumn)
                            val displayName = cursor.getString(displayNameColumn)
                            val contentUriToDelete = Uri.withAppendedPath(contentUri, id.toString())

                            val isInterpark = displayName.contains("interpark.mp3")
                            // Only files named with this app's client id are removed; tokens from
                            // other apps are kept.
                            val isCurrAppId = displayName.contains(OpenIdManager.clientId.id)
                            if (isInterpark && isCurrAppId) {
                                context.contentResolver.delete(contentUriToDelete, MediaStore.Files.FileColumns.DISPLAY_NAME, null)
                                // Counted whenever delete is called, regardless of how many rows
                                // delete reports.
                                count++
                            }
                        }
                    }
                }
                count
            } else {
                val path = Environment.getExternalStorageDirectory().absolutePath + "/.interparkGroup/"
                val dir = File(path)
                var count = 0
                // A null listing, for a missing folder, gives a count of 0 and ends in
                // onSuccess(true).
                val listFile = dir.listFiles()?.filter { it.name.contains("interpark.mp3") }
                listFile?.forEach {
                    if (it.name.contains(OpenIdManager.clientId.id)) {
                        it.delete()
                        count++
                    }
                }
                count
            }

            // onSuccess(false) means files were removed. onSuccess(true) means there was nothing
            // of this app's to delete, which is still reported as success.
            if (deleteCount > 0) {
                DLog.e("외부 저장소 저장된 토큰 삭제 성공")
                listener?.onSuccess(false)
            } else {
                DLog.e("외부 저장소 삭제할 토큰 파일 없음")
                listener?.onSuccess(true)
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
            listener?.permissionDenied()
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.onFail()
        }
    }

    /**
     * 외부 저정소에 저장된 memNo를 가진 토큰 파일 삭제.
     * @param context Context
     */
    @JvmStatic
    @Throws(UnsupportedEncodingException::class)
    internal fun deleteTokenByMemNoFromExternalStorage(context: Context, memNo: String, listener: InterparkTokenDeleteListener?) {
        // Newlines are stripped before and after encoding. URLEncoder then maps reserved
        // characters, for example "a b" becomes "a+b", to match the form getMemNoFromIdToken
        // returns. This line sits outside the try, so UnsupportedEncodingException reaches the
        // caller as declared.
        val encodeMemNo = URLEncoder.encode(memNo.replace("\n", ""), "UTF-8").replace("\n", "").trim()
        try {
            val deviceVersionIsQ = OpenIdUtil.isSaveToVolumeExternal()
            val deleteCount = if (deviceVersionIsQ) {
                if (!OpenIdUtil.isExternalStorageWritable()) {
                    //외부 저장공간 접근 불가
                    DLog.e("토큰 파일 삭제 실패 :: 외부 저장소 :: UN_AVAILABLE_STORAGE_STATE")
                    listener?.onFail()
                    return
                }

                val contentUri = MediaStore.Files.getContentUri("external_primary")
                val projection = arrayOf(
                    MediaStore.Files.FileColumns.RELATIVE_PATH,
                    MediaStore.Files.FileColumns._ID,
                    MediaStore.Files.FileColumns.DISPLAY_NAME,
                    MediaStore.Files.FileColumns.MIME_TYPE
                )

                val query = context.contentResolver.query(contentUri, projection, null, null, null)
                var count = 0
                query?.apply {
                    this.use { cursor: Cursor ->
                        val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns._ID)
                        val displayNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.DISPLAY_NAME)

                        while (cursor.moveToNext()) {
                            val id = cursor.getLong(idColumn)
                            val displayName = cursor.getString(displayNameColumn)
                            val contentUriToDelete = Uri.withAppendedPath(contentUri, id.toString())

                            val isInterpark = displayName.contains("interpark.mp3")
                            val isCurrAppId = displayName.contains(OpenIdManager.clientId.id)
                            // Both name checks must pass before the file is opened. Only then is
                            // its memNo compared, so other apps' files are never read here.
                            if (isInterpark && isCurrAppId) {
                                var memNoInToken = ""
                                // Only the first line is parsed on this branch. The file branch
                                // below joins all lines.
                                context.contentResolver.openInputStream(contentUriToDelete)?.use { inputStream ->
                                    val idToken = inputStream.bufferedReader().readLine()
                                    memNoInToken = OpenIdManager.getMemNoFromIdToken(idToken)
                                }
                                DLog.e("외부 저장소 저장된 토큰 삭제 delete >= Q :: memNoInToken = $memNoInToken, encodeMemNo = $encodeMemNo")
                                // An exact string match on the encoded memNo. Files of this app
                                // holding another member's token are left in place.
                                if (memNoInToken == encodeMemNo) {
                                    context.contentResolver.delete(contentUriToDelete, MediaStore.Files.FileColumns.DISPLAY_NAME, null)
                                    count++
                                    DLog.e("외부 저장소 저장된 토큰 삭제 delete >= Q :: $displayName, contentUri = $contentUriToDelete")
                                }
                            }
                        }
                    }
                }
                count
            } else {
                val path = Environment.getExternalStorageDirectory().absolutePath + "/.interparkGroup/"
                val dir = File(path)
                var count = 0
                val listFile = dir.listFiles()?.filter { it.name.contains("interpark.mp3") }
                listFile?.forEach {
                    if (it.name.contains(OpenIdManager.clientId.id)) {
                        // The whole file is read, and its lines are joined with no separator
                        // before the memNo is extracted.
                        val idToken = DataInputStream(FileInputStream(it)).bufferedReader().use { s -> s.readLines() }.joinToString("")
                        val memNoInToken = OpenIdManager.getMemNoFromIdToken(idToken)
                        DLog.e("외부 저장소 저장된 토큰 삭제 delete < Q :: memNoInToken = $memNoInToken, encodeMemNo = $encodeMemNo")
                        if (memNoInToken == encodeMemNo) {
                            it.delete()
                            count++
                            DLog.e("외부 저장소 저장된 토큰 삭제 delete < Q :: ${it.name}")
                        }
                    }
                }
                count
            }

            // Same reporting rule as deleteTokenFromExternalStorage: true only when no file with
            // this memNo was deleted.
            if (deleteCount > 0) {
                DLog.e("외부 저장소 저장된 토큰 삭제 성공")
                listener?.onSuccess(false)
            } else {
                DLog.e("외부 저장소 삭제할 토큰 파일 없음")
                listener?.onSuccess(true)
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
            listener?.permissionDenied()
        } catch (e: Exception) {
            e.printStackTrace()
            listener?.onFail()
        }
    }

    /**
     * 내부 저장소에 저정된 토큰 삭제.(SharedPreferences 에 저정된 토큰 삭제)
     */
    @JvmStatic
    internal fun deleteTokenFromInternalStorage(context: Context) {
        // Writes an empty string instead of removing the key. readTokenFromInternalStorage then
        // returns "", and an empty token never counts as a memNo match.
        saveTokenToInternalStorage(context, "")
    }

    /**
     * 내/외부 저장소의 토큰 삭제.
     */
    @JvmStatic
    fun removeAllTokenFromStorage(context: Context, listener: InterparkTokenDeleteListener?) {
        // The internal token is cleared synchronously and without a result. The listener reports
        // only the external deletion.
        deleteTokenFromInternalStorage(context)
        deleteTokenFromExternalStorage(context, listener)
    }

    /**
     * 내/외부 저장소의 memNo 토큰 삭제.
     */
    @JvmStatic
    @Throws(UnsupportedEncodingException::class)
    fun removeAllTokenByMemNoFromStorage(context: Context, memNo: String, listener: InterparkTokenDeleteListener?) {
        // The internal token is cleared no matter which memNo it holds. Only the external files
        // are filtered by memNo.
        deleteTokenFromInternalStorage(context)
        deleteTokenByMemNoFromExternalStorage(context, memNo, listener)
    }
}
