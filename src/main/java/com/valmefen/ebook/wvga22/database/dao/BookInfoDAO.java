/*
 * Room data-access interface that declares no query or update methods.
 */
package com.valmefen.ebook.wvga22.database.dao;

import androidx.room.Dao;

@Dao
public interface BookInfoDAO
{

}
