/*
 * Translation response tree, shaped so that data nests a list of translations entries, each with
 * translatedText and detectedSourceLanguage.
 */
package com.valmefen.ebook.wvga22.network.model;

import java.util.List;

/**
 * Description : 번역 응답 데이터
 */

public class TranslateData {
    
    public TranslateData data;
    public List<TranslateData> translations;
    public String translatedText;
    public String detectedSourceLanguage;
    
}
