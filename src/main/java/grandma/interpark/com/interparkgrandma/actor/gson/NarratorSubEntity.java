/*
 * Describes one narrator: the "STACK_NO" and "narrator_id" strings plus a "contents" list of
 * NarratorSubSubEntity pages, each with its own NaratorScriptEntity scripts; NarratorEntity wraps
 * one of these.
 */
package grandma.interpark.com.interparkgrandma.actor.gson;

import com.google.gson.annotations.SerializedName;

import grandma.interpark.com.interparkgrandma.httpdata.BaseData;

import java.util.List;

/** 작가-나래이터 item */
public class NarratorSubEntity extends BaseData {
    /* Properties */
    @SerializedName("STACK_NO")
    private String stack_no = "";
    @SerializedName("narrator_id")
    private String narrator_id = "";
    /**
     * Public and without an initializer, so it stays null until the constructor or setContents
     * assigns it, and callers can read or replace it directly.
     */
    @SerializedName("contents")
    public List<NarratorSubSubEntity> contents;

    private boolean checked;

    /**
     * Assigns every field from the arguments, replacing the "" defaults of both strings.
     */
    public NarratorSubEntity(String stack_no, String narrator_id, List<NarratorSubSubEntity> contents) {
        this.stack_no = stack_no;
        this.narrator_id = narrator_id;
        this.contents = contents;
    }

    public String getStack_no() {
        return this.stack_no;
    }

    public void setStack_no(String stack_no) {
        this.stack_no = stack_no;
    }

    public String getNarrator_id() {
        return this.narrator_id;
    }

    public void setNarrator_id(String narrator_id) {
        this.narrator_id = narrator_id;
    }

    public List<NarratorSubSubEntity> getContents() { return contents; }

    public void setContents(List<NarratorSubSubEntity> contents) { this.contents = contents; }

    public String toString() {
        String str = "";
        str += "\n#" + getClass().getSimpleName() + "\n";
        str += "stack_no=" + stack_no + "\n";
        str += "narrator_id=" + narrator_id + "\n";
        // Uses the list's toString, where each page prints only its pageID; a null list appears as
        // "contents=null".
        str += "contents=" + contents + "\n";
        return str;
    }

}
