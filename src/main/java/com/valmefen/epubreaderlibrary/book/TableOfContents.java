package com.valmefen.epubreaderlibrary.book;

/**
 * One NCX navPoint. nArrayIndex is the spine index of the chapter its src points to, and heading
 * is the part of src after '#', or null.
 */
public class TableOfContents {

	private String id;
	private String text;
	private String order;            // playOrder, 문자열 그대로.
	private int nArrayIndex;
	private int depth;
	private String src;
	private String heading;

	public void setId(String id) {
		this.id = id;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public int getnArrayIndex() {
		return nArrayIndex;
	}

	public void setnArrayIndex(int nArrayIndex) {
		this.nArrayIndex = nArrayIndex;
	}

	public int getDepth() {
		return depth;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setSrc(String src) {
		this.src = src;
	}

	public String getHeading() {
		return heading;
	}

	public void setHeading(String heading) {
		this.heading = heading;
	}

	/**
	 * Called once the spine index is known. The index is already stored by setnArrayIndex, so
	 * there is nothing left to do here.
	 */
	public void tableOfContentsIndex() {
	}
}
