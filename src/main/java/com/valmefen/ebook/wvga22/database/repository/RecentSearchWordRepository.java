/*
 * Keeps a capped list of recent search words through the RecentSearchWordDAO from the
 * EbookDatabase singleton, with every method static and taking a Context only to reach that
 * database. Inserting first deletes any stored copy of the word, then calls deleteLastSearchWord
 * until fewer than LIMIT_COUNT rows remain, and only then adds the new row, so reading with the
 * same limit returns at most that many words.
 */
package com.valmefen.ebook.wvga22.database.repository;

import android.content.Context;
import android.util.Log;

import com.valmefen.ebook.wvga22.database.EbookDatabase;
import com.valmefen.ebook.wvga22.database.dao.RecentSearchWordDAO;
import com.valmefen.ebook.wvga22.database.model.RecentSearchWord;

import java.util.ArrayList;
import java.util.Date;

public class RecentSearchWordRepository {

    public static final String TAG = RecentSearchWordRepository.class.getSimpleName();
    /**
     * Shared cap for both the read limit and the trimming loop in insertRecentSearchWord.
     */
    public static final int LIMIT_COUNT = 5;

    public static ArrayList<RecentSearchWord> getRecentSearchWordList(Context context) {
        ArrayList<RecentSearchWord> listData = null;

        listData = (ArrayList<RecentSearchWord>) EbookDatabase.getInstance(context).getRecentSearchWordDAO().getRecentSearchWordList(LIMIT_COUNT);

        return listData;
    }

    public static long insertRecentSearchWord(Context context, String inWord)
    {
        long nextRow = 0L;
        int totalRecentCont = 0;
        RecentSearchWordDAO recentSearchWordDAO = EbookDatabase.getInstance(context).getRecentSearchWordDAO();
        // 1.해당 단어 삭제 (the word is a bound parameter, so it is passed as typed)
        recentSearchWordDAO.deleteSearchWord(inWord);

        // 2.해당 단어 추가
        totalRecentCont = recentSearchWordDAO.getRecentSearchWordCount();
        // With 5 rows stored and a new word, the count of 5 meets the limit, so one row is deleted
        // and the recount gives 4; the loop then ends and the insert brings the total back to 5. A
        // delete that reports 0 rows breaks out, so a count that never drops cannot loop forever.
        while (totalRecentCont >= LIMIT_COUNT){
            int remainCount = recentSearchWordDAO.deleteLastSearchWord();
            if (remainCount > 0){
                Log.i(TAG, "20개가 넘어서 마지막 단어 삭제");
                totalRecentCont = recentSearchWordDAO.getRecentSearchWordCount();
            }
            else {
                break;
            }
        };

        RecentSearchWord recentSearchWord = new RecentSearchWord();
        recentSearchWord.createDate = new Date();
        recentSearchWord.word = inWord;

        nextRow = recentSearchWordDAO.insertSearchWord(recentSearchWord);

        return nextRow;
    }

    public static void deleteRecentSearchWord(Context context, String word) {
        RecentSearchWordDAO recentSearchWordDAO = EbookDatabase.getInstance(context).getRecentSearchWordDAO();

        recentSearchWordDAO.deleteSearchWord(word);
    }

    public static int deleteAll(Context context){
        EbookDatabase ebookDatabase = EbookDatabase.getInstance(context);
        RecentSearchWordDAO recentSearchWordDAO = ebookDatabase.getRecentSearchWordDAO();
        return recentSearchWordDAO.deleteAll();
    }
}
