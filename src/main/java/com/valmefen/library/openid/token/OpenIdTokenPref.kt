/*
 * Stores the ID token, the auto-login and SNS-login flags, gender, birth year and marketing
 * consent in the private "openIdPreference" shared preferences file. Each key is the app's package
 * name, an underscore and an OpenIdTokenConfig constant, so a package p stores the SNS flag under
 * p_SNS_LOGIN. Every setter does nothing when the context is null, and every getter then returns a
 * fixed default instead of reading storage.
 */
package com.valmefen.library.openid.token

import android.content.Context

object OpenIdTokenPref {


    /* 현재 ID Token (String) */
    fun setCurrentIdToken(context: Context?, idToken: String) {
        if (context == null) return

        val key = "${context.packageName}_${OpenIdTokenConfig.SAVED_CURRENT_ID_TOKEN}"
        val editor = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE).edit()
        editor.putString(key, idToken)
        // apply updates the in-memory map at once and writes to disk in the background, so a
        // getter called right after sees the new value even if the write has not yet reached disk.
        editor.apply()
    }

    fun getCurrentIdToken(context: Context?): String {
        if (context == null) return ""

        val key = "${context.packageName}_${OpenIdTokenConfig.SAVED_CURRENT_ID_TOKEN}"
        val pref = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
        // A missing key yields the empty string; the elvis covers the nullable platform type.
        return pref.getString(key, "") ?: ""
    }

    /* 자동로그인, 디폴트 true 값을 가진다. */
    fun setAgreeAutoLogin(context: Context?, agree: Boolean) {
        if (context == null) return

        val key = "${context.packageName}_${OpenIdTokenConfig.AGREE_AUTO_LOGIN}"
        val editor = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE).edit()
        editor.putBoolean(key, agree)
        editor.apply()
    }

    fun isAgreeAutoLogin(context: Context?): Boolean {
        if (context == null) return true                    // 디폴트 값 true 를 돌려 줘야한다.
        val key = "${context.packageName}_${OpenIdTokenConfig.AGREE_AUTO_LOGIN}"
        val pref = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
        // A key that was never written reads as true, matching the null-context default above.
        return pref.getBoolean(key, true)
    }

    /* snsLogin 값 저장 true: sns, false: 이메일 로그인 */
    fun setSnsLogin(context: Context?, isSnsLogin: Boolean) {
        if (context == null) return

        val key = "${context.packageName}_${OpenIdTokenConfig.SNS_LOGIN}"
        val editor = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE).edit()
        editor.putBoolean(key, isSnsLogin)
        editor.apply()
    }

    fun isSnsLogin(context: Context?): Boolean {
        if (context == null) return false                   // 디폴트는 false 를 넘겨야한다.

        val key = "${context.packageName}_${OpenIdTokenConfig.SNS_LOGIN}"
        val pref = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
        // An unset key reads as false, meaning email login, the same as when there is no context.
        return pref.getBoolean(key, false)
    }

    /* 회원성별- M,F (M: 남자, F: 여자) */
    fun setMemberGender(context: Context?, gender: String) {
        if (context == null) return

        val key = "${context.packageName}_${OpenIdTokenConfig.MEMBER_GENDER}"
        val editor = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE).edit()
        editor.putString(key, gender)
        editor.apply()
    }

    fun getMemberGender(context: Context?): String {
        // Without a context the answer is "N"; with a context but nothing stored it is the empty
        // string.
        if (context == null) return "N"

        val key = "${context.packageName}_${OpenIdTokenConfig.MEMBER_GENDER}"
        val pref = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
        return pref.getString(key, "") ?: ""
    }

    /* 회원생일 */
    fun setMemberBirthDate(context: Context?, year: String?) {
        if (context == null) return

        val key = "${context.packageName}_${OpenIdTokenConfig.MEMBER_BIRTH_DATE}"
        val editor = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE).edit()
        editor.putString(key, year ?: "1900")
        editor.apply()
    }

    fun getMemberBirthDate(context: Context?): String {
        // This is the same "1900" fallback the setter writes for a null year.
        if (context == null) return "1900"

        val key = "${context.packageName}_${OpenIdTokenConfig.MEMBER_BIRTH_DATE}"
        val pref = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
        return pref.getString(key, "") ?: "1900"
    }

    /* 광고 수신동의여부- Y,N */
    fun setMemberMarketingAgreeYn(context: Context?, yn: String) {
        if (context == null) return

        val key = "${context.packageName}_${OpenIdTokenConfig.MEMBER_MARKETING_AGREE}"
        val editor = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE).edit()
        editor.putString(key, yn)
        editor.apply()
    }

    fun getMemberMarketingAgreeYn(context: Context?): String {
        // Unlike the gender getter, both a missing context and a missing stored value give the
        // empty string.
        if (context == null) return ""

        val key = "${context.packageName}_${OpenIdTokenConfig.MEMBER_MARKETING_AGREE}"
        val pref = context.getSharedPreferences("openIdPreference", Context.MODE_PRIVATE)
        return pref.getString(key, "") ?: ""
    }
}
