/*
 * Models one page of the actor-decoration data: a "pageID", a "thumbnail" string and that page's
 * "scripts" list of ActorScriptEntity lines; these pages sit in ActorEntity's contentsInfo list.
 */
package grandma.interpark.com.interparkgrandma.actor.gson;

import com.google.gson.annotations.SerializedName;

import grandma.interpark.com.interparkgrandma.httpdata.BaseData;

import java.util.ArrayList;
import java.util.List;

/** 작가- 액터 꾸미기 item */
public class ActorSubEntity extends BaseData {
    /* Properties */
    @SerializedName("pageID")
    private String pageID = "";
    @SerializedName("thumbnail")
    private String thumbnail = "";
    @SerializedName("scripts")
    private List<ActorScriptEntity> scripts = new ArrayList<>();

    private boolean checked;

    /**
     * Every field is replaced by the arguments, so the "" and empty-list initializers never
     * survive a constructor call, and null scripts makes getScripts return null.
     */
    public ActorSubEntity(String pageID, String thumbnail, List<ActorScriptEntity> scripts) {
        this.pageID = pageID;
        this.thumbnail = thumbnail;
        this.scripts = scripts;
    }

    public String getPageID() {
        return this.pageID;
    }

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }

    public String getThumbnail() {
        return this.thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it show up in this entity and
     * its toString.
     */
    public List<ActorScriptEntity> getScripts() {
        return this.scripts;
    }

    public void setScripts(List<ActorScriptEntity> scripts) { this.scripts = scripts; }

    public String toString() {
        String str = "";
        str += "\n#" + getClass().getSimpleName() + "\n";
        str += "pageID=" + pageID + "\n";
        str += "thumbnail=" + thumbnail + "\n";
        // Relies on the list's own toString, which nests each script's multi-line text; a null
        // list prints "scripts=null".
        str += "scripts=" + scripts + "\n";
        return str;
    }

}
