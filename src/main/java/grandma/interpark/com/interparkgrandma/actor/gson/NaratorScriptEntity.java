/*
 * Carries one narrator script entry, pairing the JSON "scriptID" with an "audioSrc" string;
 * NarratorSubSubEntity holds a list of these per page.
 */
package grandma.interpark.com.interparkgrandma.actor.gson;

import com.google.gson.annotations.SerializedName;

import grandma.interpark.com.interparkgrandma.httpdata.BaseData;

/** 작가-나래이터 item script */
public class NaratorScriptEntity extends BaseData {
    @SerializedName("scriptID")
    private String scriptID = "";
    @SerializedName("audioSrc")
    private String audioSrc = "";

    private boolean checked;

    /**
     * Both "" defaults are replaced by the arguments, so a null passed in comes back as null from
     * the getters.
     */
    public NaratorScriptEntity(String scriptID, String audioSrc) {
        this.scriptID = scriptID;
        this.audioSrc = audioSrc;
    }

    public String getScriptID() { return this.scriptID; }

    public void setScriptID(String scriptID) { this.scriptID = scriptID; }

    public String getAudioSrc() { return this.audioSrc; }

    public void setAudioSrc(String audioSrc) { this.audioSrc = audioSrc; }

    /**
     * Output is the class-name header followed by a scriptID= line and an audioSrc= line.
     */
    public String toString() {
        String str = "";
        str += "\n#" + getClass().getSimpleName() + "\n";
        str += "scriptID=" + scriptID + "\n";
        str += "audioSrc=" + audioSrc + "\n";
        return str;
    }
}
