/*
 * Keeps biometric login settings in the private SharedPreferences file biometricIdPreference, with
 * each key prefixed by the package name: whether the login type allows biometrics, a three-valued
 * enabled state, a temporary-login flag and a lockout timestamp. Setters are internal and readers
 * are public, and each method returns early or a default when the context is null. The values are
 * linked: marking a login type unavailable, or finding an active lock, writes the disabled state,
 * and writing the enabled state as true clears the lock stamp. Writes use apply(), so reads see
 * them at once while the disk write happens later.
 */
package com.valmefen.library.openid.biometricLogin

import android.content.Context

import com.valmefen.library.openid.DLog

/**
 * 지문/생체 인증 관련 Preference Data
 * 생체인증 활성 여부 저장 & 확인
 * 생체인증 사용이 가능한 로그인 방법 저장 & 확인
 * 생체인증 임시 로그인 여부 저장 & 확인
 * 생체인증 연속시도횟수 초과로 인한 잠금상태 저장 & 확인
 */
object BiometricIdPref {

    @JvmStatic
    internal fun setAvailableBiometricLoginType(context: Context?, loginType: String) {
        if (context == null) return

        val prefKey = context.packageName + "_available_biometric_login_type"
        val sharedPreferences = context.getSharedPreferences(
            "biometricIdPreference",
            Context.MODE_PRIVATE
        )
        val editor = sharedPreferences.edit()

        // An empty type, "open_id_login" or "sns_login" stores false and also forces the enabled
        // state to DISABLE; any other non-empty string stores true.
        var isAvailableBiometric = loginType.isNotEmpty()
        if (isAvailableBiometric
            && (loginType == "open_id_login"
            || loginType == "sns_login")) {
            isAvailableBiometric = false
        }
        if(!isAvailableBiometric) {
            saveEnabledBiometricState(context, false)
        }

        editor.putBoolean(prefKey, isAvailableBiometric)
        editor.apply()

    }

    @JvmStatic
    fun isAvailableBiometricLoginType(context: Context?) : Boolean {
        if (context == null) return false

        val prefKey = context.packageName + "_available_biometric_login_type"
        val sharedPreferences = context.getSharedPreferences(
            "biometricIdPreference",
            Context.MODE_PRIVATE
        )
        // Returns false when the key was never written.
        return sharedPreferences.getBoolean(prefKey, false)
    }

    @JvmStatic
    internal fun saveEnabledBiometricState(context: Context?, enabledBiometricLogin : Boolean) {
        if (context == null) return

        // Enabling resets the lock stamp to 0, which getBiometricLoginLockEndDateTime reads as no
        // lock.
        if(enabledBiometricLogin) {
            setLockBiometricLogin(context, 0L)
        }

        val prefKey = context.packageName + "_enabled_biometric_login"
        val sharedPreferences = context.getSharedPreferences(
            "biometricIdPreference",
            Context.MODE_PRIVATE
        )
        val editor = sharedPreferences.edit()
        val state = if(enabledBiometricLogin) BiometricEnableState.ENABLE.code else BiometricEnableState.DISABLE.code
        editor.putInt(prefKey, state)
        editor.apply()
    }

    @JvmStatic
    fun isEnabledBiometricState(context: Context?) : Boolean? {
        if (context == null) return null

        val prefKey = context.packageName + "_enabled_biometric_login"
        val sharedPreferences = context.getSharedPreferences(
            "biometricIdPreference",
            Context.MODE_PRIVATE
        )
        // A missing key reads as the NULL code, and any value matching neither ENABLE nor DISABLE
        // returns null, so callers can tell "never set" from "disabled".
        val state = sharedPreferences.getInt(prefKey, BiometricEnableState.NULL.code)
        DLog.d("isEnabledBiometricState code = $state")
        return when(state) {
            BiometricEnableState.ENABLE.code -> true
            BiometricEnableState.DISABLE.code -> false
            else -> null
        }
    }

    @JvmStatic
    internal fun saveTempBiometricLogin(context: Context?, isTempLogin : Boolean) {
        if (context == null) return

        val prefKey = context.packageName + "_biometric_temp_login"
        val sharedPreferences = context.getSharedPreferences(
            "biometricIdPreference",
            Context.MODE_PRIVATE
        )
        val editor = sharedPreferences.edit()
        editor.putBoolean(prefKey, isTempLogin)
        editor.apply()

    }

    @JvmStatic
    fun isTempBiometricLogin(context: Context?) : Boolean {
        if (context == null) return false

        val prefKey = context.packageName + "_biometric_temp_login"
        val sharedPreferences = context.getSharedPreferences(
            "biometricIdPreference",
            Context.MODE_PRIVATE
        )
        // Returns false when the key was never written.
        return sharedPreferences.getBoolean(prefKey, false)
    }

    @JvmStatic
    internal fun setLockBiometricLogin(context: Context?, lockTime: Long) {
        if (context == null) return

        val prefKey = context.packageName + "_biometric_login_lock"
        val sharedPreferences = context.getSharedPreferences(
            "biometricIdPreference",
            Context.MODE_PRIVATE
        )
        val editor = sharedPreferences.edit()
        // A value of 0 means unlocked; BaseBiometricIdManager stores System.currentTimeMillis()
        // here when it locks.
        editor.putLong(prefKey, lockTime)
        editor.apply()
    }

    @JvmStatic
    fun isLockBiometricAuthorization(context: Context?) : Boolean {
        if (context == null) return false

        // Reading has a side effect: while the lock is active, each call also rewrites the enabled
        // state to DISABLE.
        val isLock = getBiometricLoginLockRemainingTime(context) > 0L
        if(isLock){
            saveEnabledBiometricState(context, false)
        }
        return isLock
    }


    /**
     * 생체 인증 잠금시간 남았는지 리턴
     */
    private fun getBiometricLoginLockRemainingTime(
        context: Context
    ): Long {

        val currentTime = System.currentTimeMillis()
        val biometricLockTime = getBiometricLoginLockEndDateTime(context)

        // The result is zero or negative once the lock has expired; with no stored lock the end
        // time is 0, so the result is the negated current time.
        return biometricLockTime - currentTime
    }

    /**
     * 생체 로그인 잠금 해제 되는 시간을 리턴한다. (잠금 시점으로부터 3일)
     */
    private fun getBiometricLoginLockEndDateTime(
        context: Context?
    ): Long {

        if (context == null) return 0L

        var time: Long = 0L
        val prefKey = context.packageName + "_biometric_login_lock"
        val sharedPreferences = context.getSharedPreferences(
            "biometricIdPreference",
            Context.MODE_PRIVATE
        )
        val lockTimeStamp = sharedPreferences.getLong(prefKey, 0L)

        // A stamp of 0, meaning never locked or cleared by enabling, keeps time at 0. For example,
        // a lock stamped at 1,000,000 ms ends at 260,200,000 ms, so the remaining time stays
        // positive for 72 hours.
        if (lockTimeStamp > 0L) {
            time = lockTimeStamp + 259200000L
        }

        return time
    }

}
