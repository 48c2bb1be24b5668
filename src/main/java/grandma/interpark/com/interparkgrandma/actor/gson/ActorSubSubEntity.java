/*
 * Holds one string read from the JSON key "thumbnail" under the field name pageID, plus a checked
 * flag that only this class of the set exposes through isChecked and setChecked.
 */
package grandma.interpark.com.interparkgrandma.actor.gson;

import com.google.gson.annotations.SerializedName;

import grandma.interpark.com.interparkgrandma.httpdata.BaseData;

public class ActorSubSubEntity extends BaseData {
    /* Properties */
    @SerializedName("thumbnail")
    private String pageID = "";

    private boolean checked;

    public ActorSubSubEntity(String pageID) {
        this.pageID = pageID;
    }

    public String getPageID() {
        return this.pageID;
    }

    public void setPageID(String pageID) {
        this.pageID = pageID;
    }


    /**
     * Prints the value under the "pageID=" label even though it is read from the "thumbnail" key.
     */
    public String toString() {
        String str = "";
        str += "\n#" + getClass().getSimpleName() + "\n";
        str += "pageID=" + pageID + "\n";
        return str;
    }

    public boolean isChecked() {
        return this.checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
