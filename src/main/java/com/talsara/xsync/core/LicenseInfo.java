/*
 * Reads a license XML document once, at construction, into plain fields and a list of Permission
 * objects that the package-level getters then serve. The root's TYPE attribute and the LID, WHEN,
 * CID and TITLE child values fill the scalar fields, and each PERMISSION element becomes one
 * Permission. A bad WHEN date is only logged, but a malformed or unknown permission aborts
 * construction with an XSyncException, so no LicenseInfo is left holding a half-built permission
 * list.
 */
package com.talsara.xsync.core;

import com.talsara.xsync.SimpleLogger;
import com.talsara.xsync.XMLUtil;
import com.talsara.xsync.XSyncException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LicenseInfo {
	private String				type			= null;
	private String				licenseId		= null;
	private Date				issueDate		= null;
	private String				cid				= null;
	private String				title			= null;

	/**
	 * WHEN uses the date-only pattern, while permission begin and end dates use the longer pattern
	 * whose hour, minute and second fields are also separated by dashes.
	 */
	private SimpleDateFormat	dateFormat		= new SimpleDateFormat("yyyy-MM-dd");
	private SimpleDateFormat	dateTimeFormat	= new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	private SimpleLogger		logger			= SimpleLogger.getInstance();
	private List<Permission>	permissionList	= new ArrayList<Permission>();

	protected LicenseInfo(Document doc) throws XSyncException {
		init(doc);
	}

	protected void init(Document doc) throws XSyncException {
		// 루트 요소의 TYPE 속성 파싱.
		type = doc.getDocumentElement().getAttribute("TYPE");

		// <LID> </LID> 파싱.
		licenseId = XMLUtil.getElementValue(doc.getDocumentElement(), "LID");

		// <WHEN> </WHEN> 파싱.
		String strTimeWhen = XMLUtil.getElementValue(doc.getDocumentElement(), "WHEN");

		// A missing or malformed WHEN leaves issueDate null and parsing goes on, so callers of
		// getIssueDate must allow for null.
		try {
			issueDate = dateFormat.parse(strTimeWhen);
		} catch (Exception e) {
			logger.warn(this, "date format parsing error! " + e.getMessage());
		}

		// <CID> </CID> 파싱.
		cid = XMLUtil.getElementValue(doc.getDocumentElement(), "CID");

		// <TITLE> </TITLE> 파싱.
		title = XMLUtil.getElementValue(doc.getDocumentElement(), "TITLE");

		// <PERMISSION> </PERMISSION> 파싱.
		NodeList permissions = doc.getElementsByTagName("PERMISSION");
		for (int i = 0; i < permissions.getLength(); i++) {
			Permission permission = new Permission();

			Element permission0 = (Element) permissions.item(i);
			String name = permission0.getAttribute("NAME");

			// NAME selects which attributes are read; COUNT and DURATION need an integer VALUE,
			// and a non-numeric or empty VALUE fails in parseInt and is rewrapped with the same
			// error code.
			if ("COUNT".equals(name)) {
				permission.setType(Permission.COUNT);
				try {
					permission.setCount(Integer.parseInt(permission0.getAttribute("VALUE")));
				} catch (Exception e) {
					throw new XSyncException(2147796481L, "invalid coount. [" + permission0.getAttribute("VALUE") + "]", e);
				}
			} else if ("SUBSCRIPTION".equals(name)) {
				permission.setType(Permission.SUBSCRIPTION);
				String beginDate = permission0.getAttribute("BEGINDATE");
				String endDate = permission0.getAttribute("ENDDATE");
				// A subscription needs at least one bound, and each bound is parsed on its own so
				// the error names which date failed.
				if (beginDate == null && endDate == null) {
					throw new XSyncException(2147796481L, "begine, end date is null.");
				}
				if (beginDate != null) {

					try {
						permission.setBeginDate(dateTimeFormat.parse(permission0.getAttribute("BEGINDATE")));
					} catch (ParseException e) {
						throw new XSyncException(2147796481L, "invalid begin date. [" + permission0.getAttribute("BEGINDATE") + "]", e);
					}
				}
				if (endDate != null) {
					try {
						permission.setEndDate(dateTimeFormat.parse(permission0.getAttribute("ENDDATE")));
					} catch (ParseException e) {
						throw new XSyncException(2147796481L, "invalid end date. [" + permission0.getAttribute("ENDDATE") + "]", e);
					}
				}
			} else if ("DURATION".equals(name)) {
				permission.setType(Permission.DURATION);
				try {
					permission.setDuration(Integer.parseInt(permission0.getAttribute("VALUE")));
				} catch (Exception e) {
					throw new XSyncException(2147796481L, "invalid duration. [" + permission0.getAttribute("VALUE") + "]", e);
				}
			} else {
				throw new XSyncException(2147796481L, "invalid permission name.");
			}

			permissionList.add(permission);
		}
	}

	// getters
	protected String getType() {
		return this.type;
	}

	protected String getLicenseId() {
		return this.licenseId;
	}

	protected Date getIssueDate() {
		return this.issueDate;
	}

	protected String getCid() {
		return this.cid;
	}

	protected String getTitle() {
		return this.title;
	}

	/**
	 * Linear scan that returns the first permission whose type equals the argument, or null if
	 * none does; a later entry with the same type is never returned.
	 */
	protected Permission getPermission(String type) {
		for (int i = 0; i < permissionList.size(); i++) {
			if (permissionList.get(i).getType().equals(type))
				return permissionList.get(i);
		}
		return null;
	}

	/**
	 * Hands out new Permission objects so callers cannot reach this license's list through the
	 * package setters; the begin and end Date objects themselves are shared with the originals.
	 */
	protected List<Permission> copyPermission() {
		List<Permission> permission = new ArrayList<Permission>();

		for (int i = 0; i < permissionList.size(); i++) {
			Permission p = new Permission();
			p.setBeginDate(permissionList.get(i).getBeginDate());
			p.setCount(permissionList.get(i).getCount());
			p.setDuration(permissionList.get(i).getDuration());
			p.setEndDate(permissionList.get(i).getEndDate());
			p.setType(permissionList.get(i).getType());

			permission.add(p);
		}

		return permission;
	}

}
