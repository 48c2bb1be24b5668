/*
 * Name and directory flag of one archive entry as XSyncZipFile recorded it. Only code in this
 * package can create one.
 */
package com.talsara.xsync.core;

/**
 * XSyncZipFile 의 항목.
 */
public class ZipEntry {
	private final String name;
	private final boolean directory;

	ZipEntry(String name, boolean directory) {
		this.name = name;
		this.directory = directory;
	}

	public String getName() {
		return name;
	}

	public boolean isDirectory() {
		return directory;
	}
}
