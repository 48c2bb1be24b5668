/*
 * Turns login, download-failure, generic and book-related actions into parameter maps and passes
 * them to the base sendFlurry. One shared instance is made lazily, and every getInstance call
 * replaces its context, so sendFlurry uses whichever context was passed last. Varargs are read as
 * alternating key and value.
 */
package com.valmefen.ebook.wvga22.util.flurry;

import android.content.Context;
import android.text.TextUtils;

import com.valmefen.ebook.wvga22.database.model.Book;

import java.util.HashMap;
import java.util.Map;

public class FlurryEvent extends BaseFlurry{

    public static final String USER_ERR = "USER_ERROR";
    private HashMap<String, String> flurryParams;

    private static FlurryEvent instance;

    /**
     * Creation happens at most once under the class lock; the context is assigned on every call,
     * outside the lock.
     */
    public static FlurryEvent getInstance(Context context) {
        if (instance == null) {
            synchronized (FlurryEvent.class) {
                if (instance == null) {
                    instance = new FlurryEvent();
                }
            }
        }
        instance.mContext = context;
        return instance;
    }

    /**
     * 로그인
     */
    public void login(Map<String, String> flurryParams) {
        // The caller's map is passed straight through and gets the time and AI entries added to
        // it.
        sendFlurry(FlurryEventData.LOGIN, flurryParams);
    }

    /**
     * 도서 다운로드 실패
     */
    public void downloadBookFailEvent(String ebFileNo, String stackNo, String productNo,
                                      String title, int errorCode, String errorMessage) {

        HashMap<String, String> flurryParams = new HashMap<>();
        flurryParams.put(FlurryEventData.KEY_EB_FILE_NO, ebFileNo);// EBFile번호
        flurryParams.put(FlurryEventData.KEY_STACK_NO, stackNo);// 스텍번호
        flurryParams.put(FlurryEventData.KEY_PRD_NO, productNo);// 상품번호
        flurryParams.put(FlurryEventData.KEY_TITLE, title);// 상품제목
        flurryParams.put(FlurryEventData.KEY_ERROR_CODE, String.valueOf(errorCode)); // 에러 코드번호
        // For codes 1001 and 1008 the given message is replaced by a fixed text; any other code
        // keeps errorMessage as passed, null included.
        if (errorCode == 1001) { // 파일 생성 오류
            errorMessage = "파일생성 오류입니다.";
        } else if (errorCode == 1008) { // 다운로드 중지
            errorMessage = "다운로드를 중지했습니다.";
        }
        flurryParams.put(FlurryEventData.KEY_ERROR_MESSAGE, errorMessage); // 에러 메세지
        sendFlurry(FlurryEventData.DOWNLOAD_BOOK_FAIL, flurryParams);
    }


    public void sendFlurryEvent(String eventName, String... params) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        HashMap<String, String> flurryParams = new HashMap<>();
        // Pairs are read two at a time, so ("A","1","B","2") gives A=1 and B=2; the count must be
        // even or the last key's value index runs past the array, and a repeated key keeps its
        // last value.
        for (int i = 0; params != null && i < params.length; i = i + 2) {
            flurryParams.put(params[i], params[i + 1]);
        }

        sendFlurry(eventName, flurryParams);
    }

    public void sendBookEvent(String eventName, Book book, String... params) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        HashMap<String, String> flurryParams = new HashMap<>();
        // With a null book only the varargs pairs are sent; categoryNo is joined with "" so it is
        // stored as text.
        if (book != null) {
            flurryParams.put(FlurryEventData.KEY_TITLE, book.title);
            flurryParams.put(FlurryEventData.KEY_PRD_NO, book.productNo);
            flurryParams.put(FlurryEventData.KEY_STACK_NO, book.stackNo);
            flurryParams.put(FlurryEventData.KEY_EB_FILE_NO, book.ebFileNo);
            flurryParams.put(FlurryEventData.KEY_CATEGORY, book.category);
            flurryParams.put(FlurryEventData.KEY_CATEGORY_NO, ""+book.categoryNo);
        }
        // Pairs are applied after the book fields, so a pair using the same key replaces that
        // field.
        for (int i = 0; params != null && i < params.length; i = i + 2) {
            flurryParams.put(params[i], params[i + 1]);
        }

        sendFlurry(eventName, flurryParams);
    }

}
