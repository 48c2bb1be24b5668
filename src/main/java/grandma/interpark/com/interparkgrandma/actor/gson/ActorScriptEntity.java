/*
 * Carries one script line of an actor-decoration page, mapped from the JSON keys "scriptID" and
 * "scriptText"; ActorSubEntity keeps a list of these.
 */
package grandma.interpark.com.interparkgrandma.actor.gson;

import com.google.gson.annotations.SerializedName;

import grandma.interpark.com.interparkgrandma.httpdata.BaseData;

/** 작가- 액터 꾸미기 item script */
public class ActorScriptEntity extends BaseData {

    @SerializedName("scriptID")
    private String scriptID = "";
    @SerializedName("scriptText")
    private String scriptText = "";

    private boolean checked;

    /**
     * The constructor overwrites both "" defaults, so a null argument leaves that field null and
     * toString then prints, for example, "scriptID=null".
     */
    public ActorScriptEntity(String scriptID, String scriptText) {
        this.scriptID = scriptID;
        this.scriptText = scriptText;
    }

    public String getScriptID() { return this.scriptID; }

    public void setScriptID(String scriptID) { this.scriptID = scriptID; }

    public String getScriptText() { return this.scriptText; }

    public void setScriptText(String scriptText) { this.scriptText = scriptText; }

    /**
     * Prints a class-name header and one key=value line per mapped field, e.g. "scriptID=s1" then
     * "scriptText=hello".
     */
    public String toString() {
        String str = "";
        str += "\n#" + getClass().getSimpleName() + "\n";
        str += "scriptID=" + scriptID + "\n";
        str += "scriptText=" + scriptText + "\n";
        return str;
    }
}
