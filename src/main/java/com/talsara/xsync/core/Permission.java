/*
 * Holds one license permission whose type is one of the three name constants; the parser sets only
 * the fields for that type, so the others keep their defaults of count -1, duration 0 and null
 * dates. The setters are package-private, so only code in this package fills them.
 */
package com.talsara.xsync.core;

import java.util.Date;

public class Permission {

	public static final String COUNT = "COUNT";
	public static final String SUBSCRIPTION = "SUBSCRIPTION";
	public static final String DURATION = "DURATION";

	private String type = SUBSCRIPTION;
	private int count = -1;
	private Date beginDate = null;
	private Date endDate = null;
	private int duration = 0;


	public String getType() {
		return type;
	}

	final void setType(String type) {
		this.type = type;
	}

	public int getCount() {
		return count;
	}

	final void setCount(int count) {
		this.count = count;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	final void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	final void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public int getDuration() {
		return duration;
	}

	final void setDuration(int duration) {
		this.duration = duration;
	}

}
