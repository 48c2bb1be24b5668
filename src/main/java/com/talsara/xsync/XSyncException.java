package com.talsara.xsync;

import java.io.IOException;

/**
 * xsync 오류. 오류 코드(getErrorCode)와 메시지를 함께 전달합니다.
 */
public class XSyncException extends Exception {

	private final long errorCode;

	public XSyncException(long errorCode, String message) {
		super(message);
		this.errorCode = errorCode;
	}

	public XSyncException(long errorCode, String message, Throwable cause) {
		super(message, cause);
		this.errorCode = errorCode;
	}

	public long getErrorCode() {
		return errorCode;
	}

	/**
	 * InputStream 구현에서 던지는 입출력 오류.
	 */
	public static class IO extends IOException {
		public IO(String message) {
			super(message);
		}
	}
}
