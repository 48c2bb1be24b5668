/*
 * Writes a small XML file describing a device, with its VID, PID, optional MTP_VID and MTP_PID,
 * and DEVKEY, as XDRMINFO.SYS in each given directory. The text is built once, and the same bytes
 * go to every directory.
 */
package com.talsara.xsync.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class XDRMInfoManager {
	public static final String FILE_NAME = "XDRMINFO.SYS";

	/**
	 * Shorthand for the six-argument form with no MTP identifiers, so those two elements are left
	 * out.
	 */
	public static void createXDRMInfo(String vid, String pid, String devKey, File[] dirs) throws IOException {
		createXDRMInfo(vid, pid, null, null, devKey, dirs);
	}

	public static void createXDRMInfo(String vid, String pid, String vid2, String pid2, String devKey, File[] dirs) throws IOException {
		StringBuffer sb = new StringBuffer("<?xml version=\"1.0\" encoding=\"euc-kr\"?>\n");
		sb.append("<XSYNC_DRM Version=\"02.00.01.00\">\n");
		sb.append("\t<DEVICE>\n");
		sb.append("\t\t<VID>" + vid + "</VID>\n");
		sb.append("\t\t<PID>" + pid + "</PID>\n");
		if (vid2 != null) {
			sb.append("\t\t<MTP_VID>" + vid2 + "</MTP_VID>\n");
		}
		if (pid2 != null) {
			sb.append("\t\t<MTP_PID>" + pid2 + "</MTP_PID>\n");
		}
		sb.append("\t\t<DEVKEY>" + devKey + "</DEVKEY>\n");
		sb.append("\t</DEVICE>\n");
		sb.append("</XSYNC_DRM>\n");

		byte[] buffer = sb.toString().getBytes();
		// Directories are written in array order, and the first failure stops the loop, so the
		// directories before it keep their newly written file.
		for (int i = 0; i < dirs.length; i++) {
			createFile(buffer, dirs[i]);
		}
	}

	private static void createFile(byte[] buffer, File dir) throws IOException {
		// Both checks run before any stream is opened, so a missing or read-only directory gives a
		// clear IOException; an existing file is overwritten.
		if (!dir.exists()) {
			throw new IOException("NOT exists directory. [" + dir.getAbsolutePath() + "]");
		} else {
			if (!dir.canWrite()) {
				throw new IOException("NOT writable directory. [" + dir.getAbsolutePath() + "]");
			}
		}

		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(dir.getAbsolutePath() + "/" + FILE_NAME);
			fos.write(buffer);
		} finally {
			close(fos);
		}


	}

	private static void close(OutputStream os) {
		try {
			if (os != null)
				os.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
