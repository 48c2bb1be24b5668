/*
 * Stores the open book's details and reader settings as single keys in one private
 * SharedPreferences file, through static getter and setter pairs. Each getter opens the file and
 * returns a default when the key is absent: an empty string for most text keys, "0" for the file
 * version, 0 for the font size and false for the translation flag. Each setter writes one key with
 * commit(), which writes to disk synchronously on the calling thread. Only getPrefIdx and
 * setPrefFile_ver check their context for null; the rest dereference it directly.
 */
package com.valmefen.epubreaderlibrary.data;

import android.content.Context;
import android.content.SharedPreferences;

public class BookInfo {
    /**
     * Fixed file name; this class only declares it and never stores it in preferences.
     */
    public static final String FILENAME_EBOOK = "ebook.drm";

    /**
     * String values, so compare them with getPrefDrmreqtype's result using equals, not ==.
     */
    public static final String TYPE_DRM_REQ_20 = "20";
    public static final String TYPE_DRM_REQ_25 = "25";

    /**
     * Name of the one file behind every accessor; since each key holds one value, saving a new
     * book's details overwrites the previous book's.
     */
    private static final String PREF_BOOK_INFO = "pref_book_info";
    private static final String KEY_DIR = "key_dir";
    private static final String KEY_NAME = "key_name";
    private static final String KEY_CODE = "key_code";
    private static final String KEY_TITLE = "key_title";
    private static final String KEY_CHAPTER = "key_chapter";
    private static final String KEY_PERCENT = "key_percent";
    private static final String KEY_FONT = "key_font";
    private static final String KEY_CREATOR = "key_creator";
    private static final String KEY_BOOKTYPE = "key_booktype";
    private static final String KEY_IDX = "key_idx";
    private static final String KEY_STACK_NO = "key_stack_no";
    private static final String KEY_EBFILENO = "key_ebfileno";
    private static final String KEY_DRMREQTYPE = "key_drmreqtype";
    private static final String KEY_FONTSIZE = "key_fontsize";
    /**
     * Key for the flag SelectionPopupWindow reads to decide whether its translate label is shown.
     */
    private static final String KEY_SHOWTRANS = "key_showtrans";
    private static final String KEY_FILE_VER = "key_file_ver";

    /**
     * An empty result means no directory was saved; callers cannot tell this apart from an
     * explicitly saved empty string.
     */
    public static String getPrefDir(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        return pref.getString(KEY_DIR, "");
    }

    /**
     * commit() blocks until the write finishes, so calling this from the UI thread does disk work
     * there.
     */
    public static void setPrefDir(Context ctx, String dir) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_DIR, dir);
        editor.commit();
    }

    public static String getPrefStackNo(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        return pref.getString(KEY_STACK_NO, "");
    }

    public static void setPrefStackNo(Context ctx, String stackno) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_STACK_NO, stackno);
        editor.commit();
    }

    public static String getPrefEbfileno(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        return pref.getString(KEY_EBFILENO, "");
    }

    public static void setPrefEbfileno(Context ctx, String ebfileno) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_EBFILENO, ebfileno);
        editor.commit();
    }

    public static String getPrefDrmreqtype(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        return pref.getString(KEY_DRMREQTYPE, "");
    }

    public static void setPrefDrmreqtype(Context ctx, String drmreqtype) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_DRMREQTYPE, drmreqtype);
        editor.commit();
    }

    /**
     * Unlike the other getters, a null context yields "" instead of a NullPointerException, the
     * same answer as when no index was saved.
     */
    public static String getPrefIdx(Context ctx) {
        SharedPreferences pref = null;
        String result = "";

        if (ctx != null) {
            pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
            result = pref.getString(KEY_IDX, "");
        }

        return result;
    }

    /**
     * Stored as text; a numeric index must be parsed by the caller, and Integer.parseInt on the
     * empty default throws NumberFormatException.
     */
    public static void setPrefIdx(Context ctx, String idx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_IDX, idx);
        editor.commit();
    }

    public static String getPrefName(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        return pref.getString(KEY_NAME, "");
    }

    public static void setPrefName(Context ctx, String name) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_NAME, name);
        editor.commit();
    }

    public static String getPrefCode(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        return pref.getString(KEY_CODE, "");
    }

    public static void setPrefCode(Context ctx, String code) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_CODE, code);
        editor.commit();
    }

    public static String getPrefTitle(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        return pref.getString(KEY_TITLE, "");
    }

    public static void setPrefTitle(Context ctx, String title) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_TITLE, title);
        editor.commit();
    }

    public static String getPrefChapter(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        return pref.getString(KEY_CHAPTER, "");
    }

    public static void setPrefChapter(Context ctx, String chapter) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_CHAPTER, chapter);
        editor.commit();
    }

    /**
     * The percentage is kept as text, so a value such as "42.5" comes back unchanged and must be
     * parsed by the caller; the empty default does not parse as a number.
     */
    public static String getPrefPercent(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        return pref.getString(KEY_PERCENT, "");
    }

    public static void setPrefPercent(Context ctx, String percent) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_PERCENT, percent);
        editor.commit();
    }

    public static String getPrefFont(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        return pref.getString(KEY_FONT, "");
    }

    public static void setPrefFont(Context ctx, String font) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_FONT, font);
        editor.commit();
    }

    public static String getPrefCreator(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        return pref.getString(KEY_CREATOR, "");
    }

    public static void setPrefCreator(Context ctx, String creator) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_CREATOR, creator);
        editor.commit();
    }

    public static String getPrefBooktype(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        return pref.getString(KEY_BOOKTYPE, "");
    }

    public static void setPrefBooktype(Context ctx, String booktype) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_BOOKTYPE, booktype);
        editor.commit();
    }

    /**
     * Written with putInt, so reading works only while every write to this key uses an int; a
     * string under the same key makes getInt throw ClassCastException. Zero means never set.
     */
    public static int getPrefFontsize(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        return pref.getInt(KEY_FONTSIZE, 0);
    }

    public static void setPrefFontsize(Context ctx, int fontsize) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(KEY_FONTSIZE, fontsize);
        editor.commit();
    }

    /**
     * Defaults to "0", not "", so a book with no saved version reads as version zero; comparing
     * against "0" cannot separate the two cases.
     */
    public static String getPrefFile_ver(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        return pref.getString(KEY_FILE_VER, "0");
    }

    /**
     * Null is ignored rather than stored: putString with null would remove the key and bring back
     * the "0" default, while with this guard a saved "3" followed by a null still reads "3".
     */
    public static void setPrefFile_ver(Context ctx, String file_ver) {
        if (ctx == null || file_ver == null) {
            return;
        }

        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(KEY_FILE_VER, file_ver);
        editor.commit();
    }

    /**
     * False when never set, so the translate label in SelectionPopupWindow stays hidden until this
     * is saved as true.
     */
    public static boolean getPrefShowtrans(Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        return pref.getBoolean(KEY_SHOWTRANS, false);
    }

    /**
     * Popups read the flag only when constructed, so a change applies to the next
     * SelectionPopupWindow, not one already shown.
     */
    public static void setPrefShowtrans(Context ctx, boolean showtrans) {
        SharedPreferences pref = ctx.getSharedPreferences(PREF_BOOK_INFO, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(KEY_SHOWTRANS, showtrans);
        editor.commit();
    }
}
