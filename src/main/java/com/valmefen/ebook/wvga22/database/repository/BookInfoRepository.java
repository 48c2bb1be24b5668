package com.valmefen.ebook.wvga22.database.repository;

/**
 * BOOK_INFO 테이블
 */
public class BookInfoRepository {
}
