/*
 * Room converters that write and read dates with one fixed pattern in the device's default time
 * zone. Text that fails to parse reads back as a null Date.
 */
package com.valmefen.ebook.wvga22.database.converter;

import androidx.room.TypeConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stores a Date as TEXT in the project's date form, "yyyy-MM-dd HH:mm:ss". Null stays null.
 */
public class DateTypeConverter {
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    @TypeConverter
    public static String toString(Date date) {
        // A new formatter per call, since SimpleDateFormat must not be shared between threads.
        return date == null ? null : new SimpleDateFormat(DATE_FORMAT, Locale.KOREA).format(date);
    }

    @TypeConverter
    public static Date toDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.KOREA).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
