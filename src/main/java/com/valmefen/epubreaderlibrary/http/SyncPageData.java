/*
 * Carries the values read from one sync-page XML reply as plain strings, exactly as parseSyncPage
 * extracted them, with no conversion to numbers. An element missing from the reply arrives as an
 * empty string, while on a freshly created object any field whose setter was never called stays
 * null.
 */
package com.valmefen.epubreaderlibrary.http;

public class SyncPageData {
	/**
	 * Holds the same "02" string as JAsyncHttpClient.VALUE_TEMP_TP.
	 */
	public static final String TERM_TP = "02";

	private String resultCode;
	private String resultMsg;

	private String statckNo;
	private String ebFileNo;
	private String termTp;
	private String fileVer;
	private String fileSeq;

	/**
	 * Page counts are stored as text, so callers must convert them and handle the empty value that
	 * parseSyncPage stores when the element is absent.
	 */
	private String totalPageCnt;
	private String readPageCnt;

	private String currDeviceXml;

	public String getCurrDeviceXml() {
		return currDeviceXml;
	}

	public void setCurrDeviceXml(String currDeviceXml) {
		this.currDeviceXml = currDeviceXml;
	}

	public String getResultCode() {
		return resultCode;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public String getResultMsg() {
		return resultMsg;
	}

	public void setResultMsg(String resultMsg) {
		this.resultMsg = resultMsg;
	}

	public String getStatckNo() {
		return statckNo;
	}

	public void setStatckNo(String statckNo) {
		this.statckNo = statckNo;
	}

	public String getEbFileNo() {
		return ebFileNo;
	}

	public void setEbFileNo(String ebFileNo) {
		this.ebFileNo = ebFileNo;
	}

	public String getTermTp() {
		return termTp;
	}

	public void setTermTp(String termTp) {
		this.termTp = termTp;
	}

	public String getFileVer() {
		return fileVer;
	}

	public void setFileVer(String fileVer) {
		this.fileVer = fileVer;
	}

	public String getFileSeq() {
		return fileSeq;
	}

	public void setFileSeq(String fileSeq) {
		this.fileSeq = fileSeq;
	}

	public String getTotalPageCnt() {
		return totalPageCnt;
	}

	public void setTotalPageCnt(String totalPageCnt) {
		this.totalPageCnt = totalPageCnt;
	}

	public String getReadPageCnt() {
		return readPageCnt;
	}

	public void setReadPageCnt(String readPageCnt) {
		this.readPageCnt = readPageCnt;
	}

}
