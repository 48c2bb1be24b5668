/*
 * Holds the actor-decoration payload: the JSON array under "contentsInfo" maps to a list of
 * ActorSubEntity pages, each carrying its own script list, and toString walks that list for debug
 * output.
 */
package grandma.interpark.com.interparkgrandma.actor.gson;

import com.google.gson.annotations.SerializedName;

import grandma.interpark.com.interparkgrandma.httpdata.BaseData;

import java.util.ArrayList;
import java.util.List;

public class ActorEntity extends BaseData {

    @SerializedName("contentsInfo")
    private List<ActorSubEntity> contentsInfo = new ArrayList<>();

    public ActorEntity(List<ActorSubEntity> contentsInfo) {
        this.contentsInfo = contentsInfo;
    }

    public List<ActorSubEntity> getList() {
        return this.contentsInfo;
    }

    public void setList(List<ActorSubEntity> contentsInfo) { this.contentsInfo = contentsInfo; }

    /**
     * Needs a non-null list; with two items the text is a class-name header, then "list=2", then
     * "[0]" and "[1]", each followed by that item's own toString.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("\n#" + getClass().getSimpleName() + "\n");
        sb.append("list=" + contentsInfo.size() + "\n");
        int n = contentsInfo.size();
        for (int i = 0; i < n; ++i) {
            ActorSubEntity item = contentsInfo.get(i);
            sb.append("[" + i + "]");
            sb.append(item);
        }
        return sb.toString();
    }
}
