/*
 * Represents one page in narrator contents: a "pageID" and its "scripts" list of
 * NaratorScriptEntity audio entries, held in NarratorSubEntity's contents list.
 */
package grandma.interpark.com.interparkgrandma.actor.gson;

import com.google.gson.annotations.SerializedName;

import grandma.interpark.com.interparkgrandma.httpdata.BaseData;

import java.util.ArrayList;
import java.util.List;

/** 작가- 액터 꾸미기, 나래이터 item */
public class NarratorSubSubEntity extends BaseData {
    /* Properties */
    @SerializedName("pageID")
    private String pageID = "";
    @SerializedName("scripts")
    private List<NaratorScriptEntity> scripts = new ArrayList<>();

    private boolean checked;

    /**
     * The arguments replace both initializers, so a null scripts argument makes getScripts return
     * null rather than an empty list.
     */
    public NarratorSubSubEntity(String pageID, List<NaratorScriptEntity> scripts) {
        this.pageID = pageID;
        this.scripts = scripts;
    }

    public String getPageID() {
        return this.pageID;
    }

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }

    public List<NaratorScriptEntity> getScripts() {
        return this.scripts;
    }

    public void setScripts(List<NaratorScriptEntity> scripts) { this.scripts = scripts; }

    /**
     * Only pageID is printed; the scripts list is left out of the text.
     */
    public String toString() {
        String str = "";
        str += "\n#" + getClass().getSimpleName() + "\n";
        str += "pageID=" + pageID + "\n";
        return str;
    }

}
