package com.talsara.xsync.core;

import com.talsara.xsync.XSyncException;

public class XSyncCipher {
	public static final int RUNNING_NATIVE	= 0;
	public static final int RUNNING_JAVA	= 1;

	protected static void cipher(byte[] state, int cipherSize, int cipherStartPosition, byte[] data, int cipherRunningMode) throws XSyncException {
		// the running mode is accepted but the native cipher is always used
		cipherNative(state, cipherSize, cipherStartPosition, data);
	}


	protected static native void cipherNative(byte[] state, int cipherSize, int cipherStartPosition, byte[] data);


}
