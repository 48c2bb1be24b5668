package com.valmefen.ebook.wvga22.database.converter;

import androidx.room.TypeConverter;

/**
 * Stores a Boolean as an INTEGER, 1 or 0. Null stays null.
 */
public class BooleanTypeConverter {

    @TypeConverter
    public static Integer toInteger(Boolean value) {
        return value == null ? null : (value ? 1 : 0);
    }

    @TypeConverter
    public static Boolean toBoolean(Integer value) {
        return value == null ? null : value != 0;
    }
}
