package grandma.interpark.com.interparkgrandma.httpdata;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Reply of the voice list: the member's uploads for the book.
 */
public class VoiceRecordEntity extends HttpResEntity {

	@SerializedName("list")
	private List<VoiceRecordSubEntity> list;

	public List<VoiceRecordSubEntity> getList() {
		return list;
	}

	public String toString() {
		return super.toString() + "list=" + list + "\n";
	}
}
