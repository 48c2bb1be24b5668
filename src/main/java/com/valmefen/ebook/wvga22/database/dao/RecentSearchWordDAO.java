package com.valmefen.ebook.wvga22.database.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.valmefen.ebook.wvga22.database.model.RecentSearchWord;

import java.util.List;

/**
 * Age is read from _id alone: the newest word has the largest _id. deleteSearchWord removes every
 * stored copy of a word, because duplicates are inserted freely.
 */
@Dao
public interface RecentSearchWordDAO {

    // 최신단어 순으로 limit 수 만큼 가져온다.
    @Query("SELECT * FROM RECENT_SEARCH_WORD ORDER BY _id DESC LIMIT :limit")
    List<RecentSearchWord> getRecentSearchWordList(int limit);

    // DB에 저장된 단어의 개수 구함.
    @Query("SELECT COUNT(*) FROM RECENT_SEARCH_WORD")
    int getRecentSearchWordCount();

    // 동일 단어가 이미 저장되어 있어도 무조건 저장함.
    @Insert
    long insertSearchWord(RecentSearchWord recentSearchWord);

    // 검색단어를 _id가 가장 작은값을 삭제한다. (가장 오래 전에 검색한 단어 삭제)
    @Query("DELETE FROM RECENT_SEARCH_WORD WHERE _id IN (SELECT _id FROM RECENT_SEARCH_WORD ORDER BY _id ASC LIMIT 1)")
    int deleteLastSearchWord();

    // 현재 저장된 검색어를 전부 삭제한다.
    @Query("DELETE FROM RECENT_SEARCH_WORD")
    int deleteAll();

    // 지정된 단어의 검색기록 삭제.
    @Query("DELETE FROM RECENT_SEARCH_WORD WHERE word = :word")
    int deleteSearchWord(String word);

}
