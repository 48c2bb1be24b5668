/*
 * Holds process-wide values for the current reading session: the member and stack numbers, the DRM
 * key, book path, cover and title, and the last background-music URL with its JavaScript callback.
 * getInstance lazily creates one shared object without locking. Each field stays null until its
 * setter runs.
 */
package grandma.interpark.com.interparkgrandma.data;

public class DataManager {
	private static DataManager instance;

	private String path, member_no, stack_no, drm_key, coverImg, bookTitle, bgUrl, bgCallBack;

	public static DataManager getInstance() {
		if(instance == null) { 
			instance = new DataManager();
		}
		
		return instance;
	}

	public String getMemberNo() {
		return member_no;
	}

	public void setMemberNo(String member_no) {
		this.member_no = member_no;
	}

	public String getStackNo() {
		return stack_no;
	}

	public void setStackNo(String stack_no) {
		this.stack_no = stack_no;
	}

	public String getDrmKey() {
		return this.drm_key;
	}

	public void setDrmKey(String drm_key) {
		this.drm_key = drm_key;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getCoverImg() {
		return coverImg;
	}

	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}

	public String getBookTitle() {
		return bookTitle;
	}

	public void setBookTitle(String bookTitle) {
		this.bookTitle = bookTitle;
	}

	/**
	 * Builds the preferences key under which the chosen actor index is stored, for example member
	 * "12" and stack "3" give "12_3". An unset field shows up as "null" through string
	 * concatenation.
	 */
	public String getActorIdx() {
		return this.getMemberNo() + "_" + this.getStackNo();
	}

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getBgCallBack() {
        return bgCallBack;
    }

    public void setBgCallBack(String bgCallBack) {
        this.bgCallBack = bgCallBack;
    }
}
