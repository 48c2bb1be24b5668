/*
 * Implements the method-less interface by only keeping the RoomDatabase passed to its constructor.
 */
package com.valmefen.ebook.wvga22.database.dao;

import androidx.room.RoomDatabase;

public final class BookInfoDAO_Impl implements BookInfoDAO {
  private final RoomDatabase __db;

  public BookInfoDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
  }
}
