package com.talsara.xsync.core;

import com.talsara.xsync.SimpleLogger;
import com.talsara.xsync.XSyncException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p><i>XSync 파일을 식별 하기 위해 XSync 헤더 파일에서 위치 정보와 버전 정보를 확인합니다.</i></p>
 * 고유 위치인 Read 와 Header 의 XSync 파일 정보인 Prefix, Version 정보를 조회합니다.
 * 
 */
public class XSyncDetector {

	private String prefix = null;
	private String version = null;
	private boolean xSyncFile = false;
	private boolean supportedVersion = false;

	/**
	 * XSyncDetector 를 생성하고 지정된 파일의 Header 에서 미리 정해진 위치의 TAG 정보와 Version 정보를 추출 합니다.
	 * 
	 * @param drmFile 검사 대상 파일
	 * @throws XSyncException 헤더 데이터 읽기 오류 발생 시 예외를 발생합니다.
	 */
	public XSyncDetector(File drmFile) throws XSyncException {
		prefix = null;
		version = null;
		xSyncFile = false;
		supportedVersion = false;

		InputStream in = null;

		if (null == drmFile) {
			throw new IllegalArgumentException("drm file is null");
		}
		if (false == drmFile.exists()) {
			throw new IllegalArgumentException("not exists drm file[" + drmFile.getAbsolutePath() + "]");
		}

		SimpleLogger log = SimpleLogger.getInstance();
		// prefix 8 bytes, version 20 bytes
		byte[] prefixByte = new byte[8];
		byte[] versionByte = new byte[20];

		try {
			in = new FileInputStream(drmFile);
			in.read(prefixByte);
			in.read(versionByte);
			
			prefix = new String(prefixByte);
			version = new String(versionByte).trim();

			log.info(this, "FILE PREFIX :: [" + prefix + "]");
			log.info(this, "VERSION :: [" + version + "]");
			
			if ("XsYnCdRm".equals(prefix)) {
				xSyncFile = true;
			}
			if ("02.00.01.00".compareTo(version) >= 0) {
				supportedVersion = true;
			}
		} catch (Exception e) {
			throw new XSyncException(2147500037L, "header data read error.", e);
		} finally {
			close(in);
		}
	}

	/**
	 * Header 에 기록된 XSync File 의 Version 을 리턴합니다.
	 * 
	 * @return version 분석된 버전
	 */
	public String getVersion() {
		return version;
	}

	/**
	 * 지원 가능한 버전의 XYSNC File 인 경우 true 값을 return 합니다.
	 * 
	 * @return 지원 가능한 버전의 여부
	 */
	public boolean isSupportedVersion() {
		return supportedVersion;
	}

	/**
	 * XSync File 이 정상적인 XSync File 인 경우 true 값을 return 합니다.
	 * 
	 * @return XSync File 여부
	 */
	public boolean isXSyncFile() {
		return xSyncFile;
	}

	private static void close(InputStream is) {
		if (null != is) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * XSyncFile 파일이 유효한 파일인지를 리턴합니다.</br> 이 메소드는 소스 File 의 존재 여부 및 Prefix 에 대해 정상
	 * 유무 체크만 수행하기 때문에 XSYNC 로부터 파일을 Open 할 수 있다는 것을 보장 할 수 없습니다.
	 * 
	 * @param source 소스 파일
	 * @return XSYNC 파일 여부
	 */
	public static boolean isXSyncFile(File source) {
		if (null == source) {
			return false;
		}
		if (false == source.exists()) {
			return false;
		}

		InputStream input = null;
		byte[] prefixByte = new byte[8];

		try {
			input = new FileInputStream(source);
			input.read(prefixByte);
			if ("XsYnCdRm".equals(new String(prefixByte))) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			close(input);
		}
	}

}
