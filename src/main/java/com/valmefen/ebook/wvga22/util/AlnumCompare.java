/*
 * Orders strings by splitting each into runs of digits and non-digits. compare walks both strings
 * run by run through getChunk, comparing two digit runs by numeric value through BigInteger, so
 * any length fits, and any other pair case-insensitively as text. The first unequal pair decides
 * the result.
 */
package com.valmefen.ebook.wvga22.util;

import java.util.Comparator;

/**
 * Description : 숫자 구간은 수치로, 문자 구간은 대소문자 구분 없이 비교하는 문자열 비교기
 */

public class AlnumCompare implements Comparator<String> {
    private enum CHUNK_TYPE {
        CHUNK_ALPHA, CHUNK_DIGIT
    }
    private static class ALNUM_CHUNK {
        public ALNUM_CHUNK(String aData, CHUNK_TYPE aType) {
            data = aData;
            type = aType;
        }
        
        public String data;
        public CHUNK_TYPE type;
    }
    
    /**
     * Returns the longest run starting at nFirst whose chars stay digit or non-digit like the
     * first one, or null when the range is empty.
     */
    public ALNUM_CHUNK getChunk(String data, int nFirst, int nLast) {
        if (nFirst >= nLast) {
            return null;
        }
        boolean bDigitChunk = Character.isDigit(data.charAt(nFirst));
        StringBuffer chunkData = new StringBuffer();
        for (int i = nFirst; i < nLast; i++) {
            char ch = data.charAt(i);
            if (bDigitChunk != java.lang.Character.isDigit(ch)) {
                break;
            }
            chunkData.append(ch);
        }
        return new ALNUM_CHUNK(chunkData.toString(), bDigitChunk ? CHUNK_TYPE.CHUNK_DIGIT : CHUNK_TYPE.CHUNK_ALPHA);
    }
    
    @Override
    public int compare(String str1, String str2) {
        int nSize1 = str1.length();
        int nSize2 = str2.length();
        int nIndex1 = 0;
        int nIndex2 = 0;
        while (nIndex1 < nSize1 && nIndex2 < nSize2) {
            ALNUM_CHUNK chunk1 = getChunk(str1, nIndex1, nSize1);
            ALNUM_CHUNK chunk2 = getChunk(str2, nIndex2, nSize2);
            // Example: "file10" against "file9" ties on "file", then 10 > 9 gives a positive
            // result, where plain text order would put "file10" first. A digit run against a
            // letter run is compared as text.
            int result = (chunk1.type == CHUNK_TYPE.CHUNK_DIGIT && chunk2.type == CHUNK_TYPE.CHUNK_DIGIT) ? new java.math.BigInteger(chunk1.data).compareTo(new java.math.BigInteger(chunk2.data)) : chunk1.data.compareToIgnoreCase(chunk2.data);
            if (result != 0) {
                return result;
            }
            nIndex1 += chunk1.data.length();
            nIndex2 += chunk2.data.length();
        }
        // When all compared runs tie, length decides: "a" sorts before "a1", and "a01" after "a1"
        // because 01 and 1 are equal in value.
        return nSize1 - nSize2;
    }
}
