/*
 * Entity holding five string fields, each bound by Gson's SerializedName to an upper-case JSON
 * key, plus an unannotated checked flag that defaults to false.
 */
package grandma.interpark.com.interparkgrandma.httpdata;

import com.google.gson.annotations.SerializedName;

public class VoiceRecordSubEntity  extends BaseData {

	@SerializedName("SEQ")
	private String seq = "";

	@SerializedName("FILE_PATH")
	private String filePath = "";
	
	@SerializedName("IMG_PATH")
	private String imgPath = "";
	
	@SerializedName("USE_YN")
	private String useYn = "";
	
	@SerializedName("REG_DTS")
	private String regDts = "";
	
	private boolean checked;

	/**
	 * Every field initializer is overwritten here, so a null argument replaces the empty-string
	 * default.
	 */
	public VoiceRecordSubEntity(String seq, String filePath, String imgPath, String useYn, String regDts){
		this.seq = seq;
		this.filePath = filePath;
		this.imgPath = imgPath;
		this.useYn = useYn;
		this.regDts = regDts;
	}

	/**
	 * Overrides BaseData's reflective version, which would print none of these private fields; it
	 * starts with a newline and leaves out checked.
	 */
	public String toString(){
		StringBuilder sbList = new StringBuilder();

		String s1 = "\nseq=" + seq + "\n";
		String s2 = "filePath=" + filePath + "\n";
		String s3 = "imgPath=" + imgPath + "\n";
		String s4 = "useYn=" + useYn + "\n";
		String s5 = "regDts=" + regDts + "\n";

		sbList.append(s1+s2+s3+s4+s5);

		return sbList.toString();
	}

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getUseYn() {
		return useYn;
	}

	public void setUseYn(String useYn) {
		this.useYn = useYn;
	}

	public String getRegDts() {
		return regDts;
	}

	public void setRegDts(String regDts) {
		this.regDts = regDts;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
