/*
 * Groups stateless helpers for the notification library: ringer-mode and app-version lookups,
 * resource lookups by name, a consent or refusal message shown as a Toast or through
 * NotiAgreeActivity, a persisted device ID, and posting notifications. sendNotification may
 * download an image to add a big-picture style, then passes the builder to notify, which picks the
 * notification ID from the push's group ID. Device ID and push settings are read and written
 * through the NotiCenterPrefManager instance taken from the context. taskWithoutPushKey wraps
 * TaskWithoutPushKeyOnSubscribe in an Observable that runs on the IO scheduler.
 */
package com.valmefen.library.noticenter.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.AudioManager
import android.provider.Settings
import android.text.TextUtils
import android.widget.Toast

import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat

import com.valmefen.library.noticenter.ui.NotiAgreeActivity

import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

import java.io.InputStream
import java.io.UnsupportedEncodingException
import java.net.URL
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

class NotiCenterUtil {

    companion object {
        /**
         * 디바이스가 무음 모드일 경우 체크한다.
         * @param context 컨텍스트
         * @return 무음 모드 유무
         */
        @JvmStatic fun isSilentMode(context: Context): Boolean {
            // If the service lookup gives null, the safe call yields null, which never equals
            // RINGER_MODE_SILENT, so the method returns false.
            val audioManager: AudioManager? = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
            return audioManager?.ringerMode == AudioManager.RINGER_MODE_SILENT
        }

        /**
         * 알림 설정 변경 시 팝업
         */
        fun pushSetPopup(context: Context?, isPush: Boolean, inConsistPush: Boolean = false) {
            logi("NotiCenterUtil 푸시 설정 확인 팝업")

            // A null context does nothing at all: no message is built or shown.
            context?.let {
                val notiCenterPrefManager = NotiCenterPrefManager.getInstance(context)
                val pushAgreeTitle: String? = notiCenterPrefManager.pushAgreeTitle
                val pushAgreeMsg: String? = notiCenterPrefManager.pushAgreeMsg
                // The pattern has Korean unit suffixes and stops at the hour, so the shown time
                // has no minutes.
                val simpleDateFormat: SimpleDateFormat = SimpleDateFormat("yyyy년MM월dd일HH시", Locale.KOREA)
                val date: Date = Date(System.currentTimeMillis())

                var strPushMsg: String = "전송서비스 : $pushAgreeTitle " +
                        "\n" +
                        "${if (isPush) "수신동의일시 : " else "수신거부일시 : "}" +
                        "${simpleDateFormat.format(date)}" +
                        "\n처리내용 : ${if (isPush) "수신동의완료" else "수신거부완료"}"

                // inConsistPush replaces the whole built text with the fixed notice, but
                // pushAgreeMsg is still appended to it below.
                if(inConsistPush) {
                    strPushMsg = "알림 설정이 변경되었습니다."
                }
                // A null or empty extra message is skipped; otherwise it follows the main text
                // after a blank line.
                if (!TextUtils.isEmpty(pushAgreeMsg)) {
                    strPushMsg = "$strPushMsg\n\n$pushAgreeMsg"
                }

                // The pref flag chooses a short Toast; otherwise the same text goes to
                // NotiAgreeActivity under the PUSH_AGREE_MESSAGE extra.
                if (notiCenterPrefManager.pushAgreeToast) {
                    Toast.makeText(context, strPushMsg, Toast.LENGTH_SHORT).show()
                } else {
                    // NEW_TASK lets the activity start from a non-activity context such as the
                    // application context; CLEAR_TOP brings an existing NotiAgreeActivity forward
                    // in its task and removes activities above it.
                    context.startActivity(
                            Intent(context, NotiAgreeActivity::class.java)
                                    .putExtra("PUSH_AGREE_MESSAGE", strPushMsg)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    )
                }
            }
        }

        /**
         * 앱 버전 정보 조회
         */
        fun getAppVersionName(context: Context): String {
            // When the package info cannot be found, the version falls back to "0.0.0".
            return try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName!!
            } catch (e: PackageManager.NameNotFoundException) {
                "0.0.0"
            }
        }

        /**
         * 저장된 디바이스 ID를 반환하고, 없으면 ANDROID_ID(또는 임의 UUID) 기반 UUID를 만들어 저장한다.
         */
        fun getDeviceID(context: Context): String {
            // Once a non-blank ID is stored, every later call returns it unchanged, so the ID
            // stays stable until the preference is cleared.
            val notiCenterPrefManager = NotiCenterPrefManager.getInstance(context)
            val deviceId: String = notiCenterPrefManager.deviceId
            return if (deviceId.isNotBlank()) {
                deviceId
            } else {
                var androidId: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
                // 이 고정 ANDROID_ID 값은 사용하지 않는다
                if(androidId.isNotBlank() && "9774d56d682e549c" == androidId) {
                    androidId = ""
                }
                // A blank or rejected ANDROID_ID falls back to a random UUID, so in that case the
                // ID can only be recovered from the stored preference.
                androidId = if (androidId.isBlank()) UUID.randomUUID().toString() else androidId
                if (androidId.isNotBlank()) {
                    try {
                        // nameUUIDFromBytes builds a name-based UUID from the bytes, so the same
                        // ANDROID_ID always gives the same UUID string; if encoding fails, the raw
                        // value is kept.
                        androidId = UUID.nameUUIDFromBytes(androidId.toByteArray(charset("UTF-8"))).toString()
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }

                    // Saving the value makes the next call take the early-return branch above.
                    notiCenterPrefManager.deviceId = androidId
                }
                return androidId
            }
        }

        /**
         * Appboy 푸시 여부 판별 ('_ab' 키 값이 "true"인지)
         */
        fun isAppboyPushCheck(data: Map<String, String>?): Boolean {
            // Only the exact string "true" under "_ab" counts; a null map, a missing key, "True"
            // or "1" all give false.
            if (data != null && !data["_ab"].isNullOrEmpty()) {
                val flagAb = data["_ab"]
                if ("true" == flagAb) {
                    return true
                }
            }
            return false
        }

        /**
         * 지정된 리소스 이름에 해당하는 드로어블(drawable) ID 얻기
         * @param context 문맥
         * @param resName 리소스 이름
         * @return 리소스 ID
         */
        @IdRes
        fun getDrawableIdFromResourceName(context: Context, resName: String): Int? {
            // getIdentifier returns 0 when no drawable has that name, so callers get 0 rather than
            // null.
            return context.resources.getIdentifier(resName, "drawable", context.packageName)
        }

        /**
         * 지정된 리소스 이름에 해당하는 미프맵(mipmap) ID 얻기
         * @param context 문맥
         * @param resName 리소스 이름
         * @return 리소스 ID
         */
        @IdRes
        fun getMipmapIdFromResourceName(context: Context, resName: String): Int? {
            // As with drawables, an unknown mipmap name gives 0.
            return context.resources.getIdentifier(resName, "mipmap", context.packageName)
        }

        /**
         * 지정된 리소스 이름에 해당하는 컬러(color) 값 얻기
         * @param context 문맥
         * @param resName 리소스 이름
         * @return 컬러 값
         */
        @ColorInt
        fun getColorIdFromResourceName(context: Context, resName: String): Int? {
            // An unknown or empty name resolves to ID 0 and gives null, so callers keep their
            // default color.
            val colorResId = context.resources.getIdentifier(resName, "color", context.packageName)
            if (colorResId == 0) return null
            return ContextCompat.getColor(context, colorResId)
        }

        /**
         * Reads the keys img, grp_id, title and body from pushData; only img and grp_id change how
         * the notification is posted.
         */
        fun sendNotification(context: Context, builder: NotificationCompat.Builder, pushData: Map<String, String>) {
            val imgRes = pushData["img"]
            // A missing grp_id becomes an empty string, which notify treats like any non-chat
            // group and gives a time-based ID.
            val grpId = pushData["grp_id"] ?: ""
            if (imgRes?.isNotEmpty() == true) {
                logi("알림 이미지 로드")
                // If the image cannot be fetched or decoded, the method returns here and no
                // notification is posted.
                val bitmap = getBitmapFromUrl(imgRes) ?: return
                val pushTitle = pushData["title"]
                val pushBody = pushData["body"]

                val bigPictureStyle = NotificationCompat.BigPictureStyle()
                // In the expanded view, the push title becomes the big title and the body becomes
                // the summary under the picture.
                bigPictureStyle.setBigContentTitle(pushTitle)
                bigPictureStyle.setSummaryText(pushBody)
                bigPictureStyle.bigPicture(bitmap)
                builder.setStyle(bigPictureStyle)
            }

            notify(context, builder, grpId)
        }

        /**
         * The download runs on the calling thread and blocks it; any exception is logged and gives
         * null, and decodeStream also gives null for data that is not an image.
         */
        private fun getBitmapFromUrl(imageUrl: String): Bitmap? {
            var bitmap: Bitmap? = null
            try {
                val url: URL = URL(imageUrl)
                val connect = url.openConnection()
                connect.doInput = true              // 입력 스트림 사용 설정
                connect.connect()                   // 위에서 설정한 url 연결
                val input: InputStream = connect.getInputStream()  // 연결한 InputStream 값 가져옴
                bitmap = BitmapFactory.decodeStream(input)         // Bitmap으로 변환
                input.close()
            } catch (e: Exception) {
                loge("알림 이미지 로드 실패", e)
            }

            return bitmap
        }

        private fun notify(context: Context, builder: NotificationCompat.Builder, msgType: String) {
            val notificationManager = NotificationManagerCompat.from(context)
            // One timestamp feeds both the shown time and the time-based ID.
            val ts = System.currentTimeMillis()

            // The ID is whole seconds; for example ts = 5_250 gives 5, so two non-chat
            // notifications posted in the same second share an ID and the later replaces the
            // earlier.
            var notifyId: Int = ((ts / 1000).toInt())
            builder.setWhen(ts)

            // 채팅 알림은 고정 ID를 사용해 이전 알림을 덮어쓴다
            when (msgType) {
                "chat" -> {
                    notifyId = 512512
                }
                "site_chat" -> {
                    notifyId = 512513
                }
                else -> {
                    notifyId = ((ts / 1000).toInt())
                }
            }

            // Posting with an ID that is already shown replaces that notification instead of
            // adding one.
            notificationManager.notify(notifyId, builder.build())
            notificationManager.logi("알림 notify!!!")
        }

        /**
         * The Observable emits either the given key or a freshly fetched token; both subscription
         * and downstream delivery run on IO threads.
         */
        fun taskWithoutPushKey(context: Context, pushKey: String): Observable<String> {
            return Observable.create(TaskWithoutPushKeyOnSubscribe(pushKey, context))
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
        }
    }
}
