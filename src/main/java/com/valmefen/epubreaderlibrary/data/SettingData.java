/*
 * Stores the reader's settings in one private SharedPreferences file through overloaded static
 * getters and setters for String, int, boolean and float values. The constants name the preference
 * keys and the settings' values. The compiler picks the overload from the type of the default or
 * value argument. Every call reopens the same file, so a value written under a key is seen by any
 * later read of that key.
 */
package com.valmefen.epubreaderlibrary.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Holds only static members, so it is never instantiated to be used, and every method below works
 * on the file named by PREF_SETTING_DATA.
 */
public class SettingData {
    // Page Effect
    public static final String PAGE_EFFECT_NONE = "none";
    public static final String PAGE_EFFECT_SLIDE = "slide";
    public static final String PAGE_EFFECT_FADE = "fade";

    // Orientation
    public static final String ORIENTATION_ENABLE = "enable";
    public static final String ORIENTATION_DISABLE = "disable";

    // FontSize
    public static final int DEFAULT_FONT_SIZE_RATIO = 120;
    /**
     * Bounds and default for the font size ratio; the setters here store any int passed and do not
     * clamp it, so callers keep values between 60 and 240 themselves.
     */
    public static final int MIN_FONT_SIZE_RATIO = 60;
    public static final int MAX_FONT_SIZE_RATIO = 240;

    // TypeFace
    public static final String FONT_FAMILY_ORIGIN = "origin";
    public static final String FONT_FAMILY_NANUMBARUNGOTHIC = "nanumbarungothic";
    public static final String FONT_FAMILY_NANUMMYEONGJO = "nanummyeongjo";
    public static final String FONT_FAMILY_NANUMGOTHIC = "nanumgothic";
    public static final String FONT_FAMILY_KOPUBBATANGMEDIUM = "kopubbatangmedium";
    public static final String FONT_FAMILY_KOPUBDOTUMMEDIUM = "kopubtotummedium";
    public static final String FONT_FAMILY_INTERPARKGOTHICM = "interparkgothicmedium";

    // LineHeight
    public static final String LINE_HEIGHT_ORIGIN = "origin";
    /**
     * Line heights are strings, not numbers; a caller that parses them must handle "origin", which
     * is not numeric.
     */
    public static final String LINE_HEIGHT_SAMLL = "100";
    public static final String LINE_HEIGHT_MIDDLE = "200";
    public static final String LINE_HEIGHT_LARGE = "300";

    // background color
    public static final String BG_COLOR_01 = "01";
    /**
     * Background codes are zero-padded strings, so compare them as strings: "01" and "1" differ.
     */
    public static final String BG_COLOR_02 = "02";
    public static final String BG_COLOR_03 = "03";
    public static final String BG_COLOR_04 = "04";

    // setting preference
    private static final String PREF_SETTING_DATA = "pref_setting_data";
    /**
     * These key strings are the names saved in the preference file, including spellings such as
     * "key_face_effect" and "key_ling_height"; changing one makes values saved under the old
     * string unreachable.
     */
    public static final String KEY_PAGE_EFFECT = "key_face_effect";
    public static final String KEY_ORIENTATION = "key_orientation";
    public static final String KEY_FONT_SIZE = "key_font_size";
    public static final String KEY_TYPE_FACE = "key_type_face";
    public static final String KEY_LINE_HEIGHT = "key_ling_height";
    public static final String KEY_BG_COLOR = "key_bg_color";

    public static final String KEY_TTS_RATE = "key_tts_rate";
    public static final String KEY_TTS_READING_BRACKET = "key_tts_reading_bracket";

    public static final String KEY_TTS_KOR_SPEAKER_CODE = "key_tts_kor_speaker";
    public static final String KEY_TTS_EN_SPEAKER_CODE = "key_tts_en_speaker";

    /**
     * Like every key here, its stored type is set by whichever setPrefSetting overload writes it.
     */
    public static final String KEY_COPIED_TTS_VOICE_DB = "key_copied_tts_voice_db";

    /**
     * Returns defVal when the key is absent; SharedPreferences throws ClassCastException if the
     * key holds another type, so each key must be read with the overload that wrote it.
     */
    public static String getPrefSetting(Context context, String key, String defVal) {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        SharedPreferences pref = context.getSharedPreferences(PREF_SETTING_DATA, 0);
        return pref.getString(key, defVal);
    }
    /**
     * commit writes synchronously, so the call blocks until the file is saved; the same holds for
     * each setter below.
     */
    public static void setPrefSetting(Context context, String key, String value){
        SharedPreferences pref = context.getSharedPreferences(PREF_SETTING_DATA, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Overload choice follows defVal's static type: a literal 120 selects this int reader and 120f
     * the float one, so passing DEFAULT_FONT_SIZE_RATIO reads an int.
     */
    public static int getPrefSetting(Context context, String key, int defVal) {
        SharedPreferences pref = context.getSharedPreferences(PREF_SETTING_DATA, 0);
        return pref.getInt(key, defVal);
    }

    public static void setPrefSetting(Context context, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_SETTING_DATA, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * Same rules as the other readers: defVal when absent, ClassCastException if the key holds a
     * non-boolean.
     */
    public static boolean getPrefSetting(Context context, String key, boolean defVal) {
        SharedPreferences pref = context.getSharedPreferences(PREF_SETTING_DATA, 0);
        return pref.getBoolean(key, defVal);
    }

    public static void setPrefSetting(Context context, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(PREF_SETTING_DATA, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    /**
     * A float reader; a key written with the int setter fails here with ClassCastException,
     * because SharedPreferences does not convert between the two.
     */
    public static float getPrefSetting(Context context, String key, float defVal) {
        SharedPreferences pref = context.getSharedPreferences(PREF_SETTING_DATA, 0);
        return pref.getFloat(key, defVal);
    }

    /**
     * Pairs with the float reader above; write and read a key with float values on both sides.
     */
    public static void setPrefSetting(Context context, String key, float value){
        SharedPreferences pref = context.getSharedPreferences(PREF_SETTING_DATA, 0);
        SharedPreferences.Editor editor = pref.edit();
        editor.putFloat(key, value);
        editor.commit();
    }
}
