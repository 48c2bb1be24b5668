/*
 * Applies an RC4 keystream in place to a byte range, using the native routine when asked and when
 * it is linked, and the Java loop otherwise.
 */
package com.talsara.xsync.core;

import com.talsara.xsync.XSyncException;

public class XSyncCipher {
	public static final int RUNNING_NATIVE	= 0;
	public static final int RUNNING_JAVA	= 1;

	protected static void cipher(byte[] state, int cipherSize, int cipherStartPosition, byte[] data, int cipherRunningMode) throws XSyncException {
		if (RUNNING_NATIVE == cipherRunningMode) {
			try {
				cipherNative(state, cipherSize, cipherStartPosition, data);
				return;
			} catch (UnsatisfiedLinkError e) {
				// 네이티브 라이브러리가 없으면 Java 로 처리
			}
		}
		cipherJava(state, cipherSize, cipherStartPosition, data);
	}

	/**
	 * RC4 키 스트림을 data[cipherStartPosition, cipherStartPosition + cipherSize) 에 XOR 합니다. state 는 변경됩니다.
	 */
	private static void cipherJava(byte[] state, int cipherSize, int cipherStartPosition, byte[] data) {
		int i = 0;
		int j = 0;
		// The clamp keeps a short array in range; with start 0, size 512 and a 300-byte array,
		// only indices 0 to 299 change.
		int end = Math.min(cipherStartPosition + cipherSize, data.length);
		for (int n = cipherStartPosition; n < end; n++) {
			i = (i + 1) & 0xFF;
			j = (j + (state[i] & 0xFF)) & 0xFF;
			byte temp = state[i];
			state[i] = state[j];
			state[j] = temp;
			data[n] ^= state[((state[i] & 0xFF) + (state[j] & 0xFF)) & 0xFF];
		}
	}


	protected static native void cipherNative(byte[] state, int cipherSize, int cipherStartPosition, byte[] data);


}
