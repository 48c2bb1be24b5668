/*
 * Holds one push notification message. Gson maps JSON keys onto its fields, and Parcelable support
 * lets it be written to and restored from an Android Parcel. itemType and isTopLine have no
 * SerializedName, so Gson matches them by their own field names. writeToParcel and the Parcel
 * constructor handle the fields in the same declaration order, so any field change must be made in
 * both places.
 */
package com.valmefen.library.noticenter.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class PushMessageItem(
    var     itemType    : Int       =0                      ,
    var     isTopLine  : Boolean   =false                  ,
    @SerializedName(value="img") var   img           : String?=null,
    @SerializedName(value="os")  var   os            : String?=null,
    @SerializedName(value="created") var created         : Long=0,          //등록날자
    @SerializedName(value="grp_id") var grpId           : String="",
    @SerializedName(value="link") var link            : String?=null,
    @SerializedName(value="link_label") var linkLabel       : String?=null,
    @SerializedName(value="title") var title           : String?=null,
    @SerializedName(value="body") var body            : String?=null,
    @SerializedName(value="tpl" ) var tpl             : String?=null,
    @SerializedName(value="badge") var badge           : Int=0,
    @SerializedName(value="trace") var trace           : String?=null,
    @SerializedName(value="read_yn") var readYn          : String?=null,      // Y,N
    @SerializedName(value="msg_id") var msgId           : String="",      //msg_id
    @SerializedName(value="app_id") var appId           : String="",      //app_id
    @SerializedName(value="detail") var detail          : String?=null    ) : Parcelable{

    /**
     * Reads the fields back in exactly the order writeToParcel writes them. The byte is true when
     * it is nonzero. grpId, msgId and appId are non-null, so a null string read at those positions
     * throws.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readByte() != 0.toByte(),
        parcel.readString(),
        parcel.readString(),
        parcel.readLong(),
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()
    ) {
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest?.writeInt(itemType)
        // The Boolean travels as one byte, 1 or 0, which the constructor turns back into true or
        // false.
        dest?.writeByte(if (isTopLine) 1 else 0)
        dest?.writeString(img)
        dest?.writeString(os)
        dest?.writeLong(created)
        dest?.writeString(grpId)
        dest?.writeString(link)
        dest?.writeString(linkLabel)
        dest?.writeString(title)
        dest?.writeString(body)
        dest?.writeString(tpl)
        dest?.writeInt(badge)
        dest?.writeString(trace)
        dest?.writeString(readYn)
        dest?.writeString(msgId)
        dest?.writeString(appId)
        dest?.writeString(detail)
    }

    val pushDate: String
        //푸쉬 날자
        get() {
            var date = ""
            // A created value of zero or below yields an empty string. Any other value is divided
            // by 1000, passed to Date and formatted as yyyy/MM/dd with the Korean locale.
            if (created > 0) {
                val inPushDateTime = created / 1000
                // A new formatter is built on each call, so callers share no formatter state.
                date =
                    SimpleDateFormat("yyyy/MM/dd", Locale.KOREA).format(Date(inPushDateTime))
            }
            return date
        }

    /**
     * Zero declares that the written contents hold no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The Parcelable mechanism looks up this companion by the name CREATOR to rebuild instances.
     * newArray returns a null-filled array of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<PushMessageItem> {
        override fun createFromParcel(parcel: Parcel): PushMessageItem {
            return PushMessageItem(parcel)
        }

        override fun newArray(size: Int): Array<PushMessageItem?> {
            return arrayOfNulls(size)
        }
    }
}
