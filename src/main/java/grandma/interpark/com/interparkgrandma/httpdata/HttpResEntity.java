package grandma.interpark.com.interparkgrandma.httpdata;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the voice server: res "200" on success, the member's upload count and a message.
 */
public class HttpResEntity extends BaseData {

	@SerializedName("res")
	private String res = "";

	@SerializedName("uploadcnt")
	private String uploadcnt = "";

	@SerializedName("resmsg")
	private String resmsg = "";

	public String getRes() {
		return res;
	}

	public String getUploadcnt() {
		return uploadcnt;
	}

	public String getResmsg() {
		return resmsg;
	}

	public String toString() {
		return "\nres=" + res + "\nuploadcnt=" + uploadcnt + "\nresmsg=" + resmsg + "\n";
	}
}
