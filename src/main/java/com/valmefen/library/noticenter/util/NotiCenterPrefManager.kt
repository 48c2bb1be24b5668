/*
 * Wraps one private SharedPreferences file as typed properties, with one key per property, so
 * reading or assigning a property reads or writes that key directly. Writes use apply(), so the
 * in-memory value changes at once and the disk write follows asynchronously. memNo is stored
 * encrypted through SecurityDigest, and pushConfig is stored as a JSON object string that is
 * rebuilt into a map on each read. Callers reach the shared instance through the companion's
 * getInstance(context), as the activity does.
 */
package com.valmefen.library.noticenter.util

import android.content.Context
import android.content.SharedPreferences
import com.valmefen.library.noticenter.util.security.SecurityDigest
import org.json.JSONObject

class NotiCenterPrefManager private constructor(context: Context) {
    companion object : SingletonHolder<NotiCenterPrefManager, Context>(::NotiCenterPrefManager)

    private val preferences: SharedPreferences = context.getSharedPreferences("NotiCenter_preferences", Context.MODE_PRIVATE)

    /**
     * A missing string key reads as an empty string, not null.
     */
    var pushKey: String
        get() = preferences.getString("PUSH_KEY", "")!!
        set(value) = preferences.edit().putString("PUSH_KEY", value).apply()

    var appId: String
        get() = preferences.getString("NOTI_APP_ID", "")!!
        set(value) = preferences.edit().putString("NOTI_APP_ID", value).apply()

    var deviceId: String
        get() = preferences.getString("DEVICE_UUID", "")!!
        set(value) = preferences.edit().putString("DEVICE_UUID", value).apply()

    var notificationChannelId: String
        get() = preferences.getString("NOTIFICATION_CHANNEL_ID", "")!!
        set(value) = preferences.edit().putString("NOTIFICATION_CHANNEL_ID", value).apply()

    var allBadgeCount: Int
        get() = preferences.getInt("ALL_BADGE_COUNT", 0)
        set(value) = preferences.edit().putInt("ALL_BADGE_COUNT", value).apply()

    var chatBadgeCount: Int
        get() = preferences.getInt("CHAT_BADGE_COUNT", 0)
        set(value) = preferences.edit().putInt("CHAT_BADGE_COUNT", value).apply()

    var memNo: String
        get() {
            val encryptMemNo = preferences.getString("MEM_NO", "")!!
            if (encryptMemNo.isNotEmpty()) { // decrypt
                // A non-empty stored value is decrypted with APP_SEED_KEY, while an empty or
                // missing value reads as empty without decryption.
                return SecurityDigest.decrypt(encryptMemNo, SecurityDigest.APP_SEED_KEY)!!
            }
            return ""
        }
        set(value) {
            var encryptMemNo = ""
            // An empty member number is stored as an empty string rather than encrypted, and the
            // getter maps it back to empty.
            if (value.isNotEmpty()) { // encrypt
                encryptMemNo = SecurityDigest.encrypt(value, SecurityDigest.APP_SEED_KEY)!!
            }
            preferences.edit().putString("MEM_NO", encryptMemNo).apply()
        }

    fun removeMemNo() {
        // Removes the key instead of storing an empty value, and memNo still reads as empty
        // afterwards.
        preferences.edit().remove("MEM_NO").apply()
    }

    var smallIcon: String
        get() = preferences.getString("SMALL_ICON", "")!!
        set(value) = preferences.edit().putString("SMALL_ICON", value).apply()

    /**
     * Assigning null calls putString with null, which SharedPreferences treats as removing the
     * key, so the getter then returns its null default.
     */
    var largeIcon: String?
        get() = preferences.getString("LARGE_ICON", null)
        set(value) = preferences.edit().putString("LARGE_ICON", value).apply()

    var color: String
        get() = preferences.getString("COLOR", "")!!
        set(value) = preferences.edit().putString("COLOR", value).apply()

    var pushAgreeTitle: String
        get() = preferences.getString("PUSH_AGREE_TITLE", "")!!
        set(value) = preferences.edit().putString("PUSH_AGREE_TITLE", value).apply()

    var pushAgreeMsg: String?
        get() = preferences.getString("PUSH_AGREE_MSG", "")
        set(value) = preferences.edit().putString("PUSH_AGREE_MSG", value).apply()

    var pushAgreeToast: Boolean
        get() = preferences.getBoolean("PUSH_AGREE_TOAST", false)
        set(value) = preferences.edit().putBoolean("PUSH_AGREE_TOAST", value).apply()

    var pushConfig: Map<String, Boolean>
        get() {
            val myConfig = HashMap<String, Boolean>()
            try {
                val defaultData = JSONObject()
                val rawConfig = preferences.getString("PUSH_CONFIG", defaultData.toString())
                val configJson = JSONObject(rawConfig)
                // Each value is cast to Boolean, and a non-boolean entry throws
                // ClassCastException, which is caught, so the map keeps only the entries read
                // before it.
                for (key in configJson.keys()) {
                    val value = configJson.get(key)
                    myConfig[key] = value as Boolean
                }
            }
            catch (e: Exception) {
                e.printStackTrace()
            }
            return myConfig
        }
        set(value) {
            // Serialized as a JSON object, for example mapOf("chat" to true) is stored as
            // {"chat":true}.
            val jsonValue = JSONObject(value).toString()
            preferences.edit().putString("PUSH_CONFIG", jsonValue).apply()
        }

    var appTitle: String
        get() = preferences.getString("APP_TITLE", "")!!
        set(value) {
            preferences.edit().putString("APP_TITLE", value).apply()
        }
}
