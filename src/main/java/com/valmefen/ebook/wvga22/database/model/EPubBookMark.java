/*
 * Room entity for PageMarkINFO, holding highlights and bookmarks in EPUB content, told apart by
 * markType. A mark runs from startpath and startoffset to the optional endpath and endoffset, with
 * color, memo, page and the marked text alongside. The migration adds hasSpanTag and pagepercent
 * to this table when they are missing.
 */
package com.valmefen.ebook.wvga22.database.model;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity(tableName = "PageMarkINFO")
public class EPubBookMark {
    @NonNull @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "_id") public Integer idx;
    @NonNull @ColumnInfo(name = "ID") public String id;
    @ColumnInfo(name = "Book_idx") public Integer bookIdx;
    @NonNull @ColumnInfo(name = "FILE_SEQ") public Integer fileSeq;
    @NonNull @ColumnInfo(name = "MarkTYPE") public String markType;
    @NonNull @ColumnInfo(name = "startpath") public String startPath;
    @ColumnInfo(name = "endpath") public String endPath;
    @NonNull @ColumnInfo(name = "startoffset") public Integer startOffset;
    @ColumnInfo(name = "endoffset") public Integer endOffset;
    @ColumnInfo(name = "offsetTop") public Integer offsetTop;
    @ColumnInfo(name = "CSS_SEQ") public Integer cssSeq;
    @ColumnInfo(name = "NavSeq") public Integer navSeq;
    @ColumnInfo(name = "CREATE_DATE") @NonNull public Date createDate;
    @ColumnInfo(name = "MODIFY_DATE") public Date modifyDate;
    @ColumnInfo(name = "IsDel") public Boolean isDel;
    @ColumnInfo(name = "textData") public String textData;
    @ColumnInfo(name = "COLOR") public String color;
    @ColumnInfo(name = "hasSpanTag") public Integer hasSpanTag;
    @ColumnInfo(name = "Memo") public String memo;
    @ColumnInfo(name = "pageNo") public Integer pageNo;
    /**
     * An Integer here, unlike the Double pagePercent in Book and Bookmark, so fractions are not
     * kept.
     */
    @ColumnInfo(name = "pagepercent") public Integer pagePercent;


    /**
     * Values stored in markType, exactly as written.
     */
    public class MARK_TYPE {
        public final static String HIGHLIGHT = "HIGHLIGHT";
        public final static String BOOKMARK = "BOOKMARK";
    }
}
