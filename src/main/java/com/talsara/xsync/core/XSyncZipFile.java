/*
 * Lists and reads entries of a ZIP archive held in an XSyncContent, and each pass decrypts from
 * the start of the content. getEntries scans the whole archive once and caches the entries by
 * name, and getEntry looks names up in that cache. getInputStream opens a new decrypting stream
 * and walks to the named entry. close only drops the cache, so a later getEntries scans again.
 */
package com.talsara.xsync.core;

import android.content.Context;

import com.talsara.xsync.XSyncException;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.zip.ZipInputStream;

/**
 * XSync 컨텐츠에 담긴 ZIP 을 읽습니다.
 * 항목을 열 때마다 XSyncContent.getInputStream 으로 복호화하므로 매번 라이센스를 검사합니다.
 */
public class XSyncZipFile {

	private final XSyncContent content;
	private final Context context;
	private HashMap<String, ZipEntry> entries = null;

	public XSyncZipFile(XSyncContent content, Context context) throws XSyncException {
		if (null == content) {
			throw new XSyncException(2147942487L, "xsync content is null.");
		}
		this.content = content;
		this.context = context;
	}

	public String getName() {
		return null == content.getDrmFile() ? null : content.getDrmFile().getPath();
	}

	public HashMap<String, ZipEntry> getEntries() throws XSyncException, IOException {
		if (null == entries) {
			HashMap<String, ZipEntry> map = new HashMap<String, ZipEntry>();
			// This uses the context given to the constructor, while getInputStream uses the one
			// passed to it.
			ZipInputStream zin = new ZipInputStream(content.getInputStream(context));
			try {
				java.util.zip.ZipEntry entry;
				while (null != (entry = zin.getNextEntry())) {
					// A name that appears twice keeps the later entry.
					map.put(entry.getName(), new ZipEntry(entry.getName(), entry.isDirectory()));
				}
			} finally {
				zin.close();
			}
			// The cache is set only after a full scan, so a scan that throws leaves it null and
			// the next call scans again.
			entries = map;
		}
		return entries;
	}

	public ZipEntry getEntry(String name) throws XSyncException, IOException {
		return getEntries().get(name);
	}

	/**
	 * 항목의 평문 스트림, 항목이 null 이거나 없으면 null.
	 */
	public InputStream getInputStream(ZipEntry zipEntry, Context context) throws XSyncException, IOException {
		if (null == zipEntry) {
			return null;
		}
		ZipInputStream zin = new ZipInputStream(content.getInputStream(context));
		java.util.zip.ZipEntry entry;
		while (null != (entry = zin.getNextEntry())) {
			if (entry.getName().equals(zipEntry.getName())) {
				// The stream is returned open and positioned at the match, and reads end at that
				// entry's end. The caller must close it.
				return zin;
			}
		}
		zin.close();
		return null;
	}

	public void close() throws XSyncException {
		entries = null;
	}
}
