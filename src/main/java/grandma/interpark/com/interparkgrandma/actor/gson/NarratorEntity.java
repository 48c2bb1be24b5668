/*
 * Wraps the single object under the JSON key "narrator_info" as a NarratorSubEntity, which holds
 * the narrator id and its per-page contents.
 */
package grandma.interpark.com.interparkgrandma.actor.gson;

import com.google.gson.annotations.SerializedName;

import grandma.interpark.com.interparkgrandma.httpdata.BaseData;

public class NarratorEntity extends BaseData {

    @SerializedName("narrator_info")
    private NarratorSubEntity narratorInfo;

    public NarratorEntity(NarratorSubEntity narratorInfo) {
        this.narratorInfo = narratorInfo;
    }

    public NarratorSubEntity getNarratorInfo() {
        return this.narratorInfo;
    }

    public void setNarratorInfo(NarratorSubEntity narratorInfo) { this.narratorInfo = narratorInfo; }

    /**
     * Prints only the class-name header; the wrapped NarratorSubEntity is not included.
     */
    public String toString() {
        String str = "";
        str += "\n#" + getClass().getSimpleName() + "\n";

        return str;
    }
}
