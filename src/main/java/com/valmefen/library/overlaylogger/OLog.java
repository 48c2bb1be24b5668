/*
 * Holds one immutable overlay log entry with its level, WEB/NONE type, tag, message and creation
 * time. From the level it derives the display prefix and color resource ids that the list adapter
 * uses. Levels 1 to 4 map to D/, I/, W/ and E/. Any other level gets no prefix and the default tag
 * color.
 */
package com.valmefen.library.overlaylogger;

import java.util.Date;

class OLog 
{
    enum TYPE { NONE, WEB }

    private final int mLevel;
    private final TYPE mType;
    private final String mTag;
    private final String mMessage;
    private final Date mDate;

    OLog(int level, TYPE type, String tag, String message)
    {
        mLevel = level;
        mType = type;
        mTag = tag;
        mMessage = message;
        // The time is taken when OLogger builds the entry, not when the entry is displayed.
        mDate = new Date();
    }

    public int getLevel()
    {
        return mLevel;
    }

    // level: 1 debug, 2 info, 3 warning, 4 error
    public String getPrefix()
    {
        switch (mLevel)
        {
            case 1:
                return "D/";
            case 2:
                return "I/";
            case 3:
                return "W/";
            case 4:
                return "E/";
        }
        return "";
    }

    public Date getDate()
    {
        return mDate;
    }

    public OLog.TYPE getType()
    {
        return mType;
    }

    public String getTag()
    {
        return mTag;
    }

    public String getMessage()
    {
        return mMessage;
    }

    public int getTagColor()
    {
        switch (mLevel)
        {
            case 1:
                return R.color.tag_debug;
            case 2:
                return R.color.tag_info;
            case 3:
                return R.color.tag_warning;
            case 4:
                return R.color.tag_error;
            default:
                return R.color.tag_default;
        }
    }

    public int getMessageColor()
    {
        switch (mLevel)
        {
            // Only error entries recolor the message text. Every other level shares one message
            // color.
            case 4:
                return R.color.tag_error;
            default:
                return R.color.message;
        }
    }
}
