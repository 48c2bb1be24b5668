package com.talsara.xsync.core;

import android.content.Context;

import com.talsara.xsync.SimpleLogger;
import com.talsara.xsync.Util;
import com.talsara.xsync.XSyncException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.List;

/**
 * <p><i>번들된 XSyncHeader, XSyncLicense 의 정보를 게시합니다.</i></br>
 * 지정된 XSync File 에 대한 XSyncHeader 와 XSyncLicense 를 생성합니다.</p>
 * 
 */
public class XSyncContent {

	/**
	 * Device Key 의 사이즈를 정의합니다.
	 */
	public static final int MAX_DEVICE_KEY_SIZE = 32;

	private File drmFile = null;
	private String deviceKey = null;
	private XSyncHeader xSyncHeader = null;
	private XSyncLicense xSyncLicense = null;
	private SimpleLogger log = SimpleLogger.getInstance();
	private int cipherOffset = 0;
	private boolean antiRollbackTime = true;
	private boolean bufferBasedMode = false;
	private boolean drmInfoInitialized = false;
	private int cipherRunningMode;

	/**
	 * 지정된 XSync File 에 대한 XSyncHeader 와 XSyncLicense 를 생성합니다.</br>
	 * <pre><code>
	 * if( null == drmFile ) {
	 *     bufferBasedMode = ON;
	 * } else {
	 *     bufferBasedMode = OFF;
	 * }
	 * </code></pre>
	 * 
	 * @param drmFile 복호화 대상 파일
	 * @param deviceKey 단말의 전용 키
	 * @param cipherRunningMode
	 *            <p>
	 *            암호화 또는 복호화를 설정합니다.
	 *            </p>
	 * @throws XSyncException XSync 정보를 생성 중 오류 발생 시 예외를 발생합니다.
	 */
	public XSyncContent(File drmFile, String deviceKey, int cipherRunningMode) throws XSyncException {
		this.drmFile = drmFile;
		this.deviceKey = deviceKey;
		this.cipherRunningMode = cipherRunningMode;
		log.setLevel(0);
		if (null == drmFile) {
			log.debug(this,"Buffer-based Mode :: ON");
			bufferBasedMode = true;
		} else {
			log.debug(this,"DRM FILE :: [" + drmFile.getAbsolutePath() + "]");
			log.debug(this,"Buffer-based Mode :: OFF");
			bufferBasedMode = false;
		}
		initialize();
	}

	/**
	 * BufferBased 모드인 경우 true 값을 반환합니다.</br>
	 * <code>
	 * if( true == bufferBasedMode ) {}
	 * </code>
	 * 
	 * @return BufferBased 모드 설정 상태 값
	 */
	public boolean isBufferBasedMode() {
		return bufferBasedMode;
	}

	/**
	 * BufferBased 모드 설정 값을 변경합니다.
	 * 
	 * @param bufferBasedMode the bufferBasedMode to set
	 */
	private void setBufferBasedMode(boolean bufferBasedMode) {
		this.bufferBasedMode = bufferBasedMode;
	}

	/**
	 * 지정된 XSync File 에 대한 XSyncHeader 와 XSyncLicense 를 생성합니다.
	 * 
	 * @param drmFile
	 *            복호화 대상 파일
	 * @param deviceKey
	 *            단말의 전용 키
	 * @throws XSyncException
	 *             XSync 정보를 생성 중 오류 발생 시 예외를 발생합니다.
	 */
	public XSyncContent(File drmFile, String deviceKey) throws XSyncException {
		this(drmFile, deviceKey, 1);
	}

	/**
	 * XSyncContent 의 XSyncHeader 와 XSyncLicense 를 초기화 합니다.</br>
	 * 
	 * @exception XSyncException
	 *                XSyncHeader, XSyncLicense 생성 오류 시 예외를 발생합니다.
	 */
	public void initialize() throws XSyncException {
		InputStream in = null;
		BufferedInputStream bin = null;

		try {
			if (true == bufferBasedMode) {
				if (null != xSyncHeader && null != xSyncLicense) {
					if (true == xSyncHeader.isXsyncFile() && true == xSyncHeader.isSupportedVersion()) {
						cipherOffset = 0;
					}
					drmInfoInitialized = true;
				} else {
					drmInfoInitialized = false;
				}
			} else {
				if (null == drmFile) {
					throw new XSyncException(2147942487L, "drmFile is null.");
				}
				if (0 == drmFile.length()) {
					throw new XSyncException(2147942487L,
							"drm file doesn not exist or empty. - " + drmFile.getAbsolutePath());
				}
				if (null == deviceKey) {
					throw new XSyncException(2147942487L, "device key is null.");
				}
				in = new FileInputStream(drmFile);
				bin = new BufferedInputStream(in);
				log.debug(this, "START INITIALIZE DRM FILE :: [" + drmFile.getAbsolutePath() + "]");

				this.xSyncHeader = new XSyncHeader(bin, deviceKey, 1);
				if (true == xSyncHeader.isXsyncFile() && true == xSyncHeader.isSupportedVersion()) {
					this.xSyncLicense = new XSyncLicense(bin, deviceKey, 0);
					cipherOffset = xSyncHeader.getHeaderSize() + xSyncLicense.getLicenseBlockSize();
				}
				drmInfoInitialized = true;
			}
		} catch (NullPointerException npe) {
			if (false == npe.equals(drmFile)) {
				log.error(this, "[Err null pointer exception ]");
				throw npe;
			} else {
				log.error(this, "[Buffer Based - no src DRM File ]");
			}
		} catch (XSyncException e) {
			throw e;
		} catch (Exception e) {
			throw new XSyncException(2147500037L, "xsync initialize error.", e);
		} finally {
			Util.close(bin);
			Util.close(in);
		}
	}

	/**
	 * 지정된 XSyncHeader 객체를 XSyncContent 에 설정합니다.
	 * 
	 * @param xSyncHeader
	 *            XSync Header
	 */
	public void setHeader(XSyncHeader xSyncHeader) {
		this.xSyncHeader = xSyncHeader;
	}

	/**
	 * 지정된 XSyncLicense 객체를 XSyncContent 에 설정합니다.
	 * 
	 * @param xSyncLicense
	 *            XSync License
	 */
	public void setLicense(XSyncLicense xSyncLicense) {
		this.xSyncLicense = xSyncLicense;
	}

	/**
	 * 외부로 부터 전달 받은 데이터를 읽어 XSyncHeader 객체를 생성합니다.
	 * 
	 * @param drmInfo
	 *            외부에서 전달받은 XSyncInfo 데이터
	 * @return 항상 false
	 * @exception XSyncException
	 *                XSyncHeader 생성 오류 시 예외를 발생합니다.
	 */
	public boolean setDrmInfo(byte[] drmInfo) throws XSyncException {
		InputStream in = new ByteArrayInputStream(drmInfo);
		try {
			this.xSyncHeader = new XSyncHeader(in, deviceKey, cipherRunningMode);
		} catch (XSyncException e) {
			this.drmInfoInitialized = false;
			throw e;
		}
		this.drmInfoInitialized = true;
		return false;
	}

	/**
	 * 외부로 부터 전달 받은 스트림을 읽어 XSyncHeader 객체를 생성합니다.
	 * 
	 * @param in
	 *            외부에서 전달받은 XSyncInfo 데이터
	 * @return 항상 false
	 * @exception XSyncException
	 *                XSyncHeader 생성 오류 시 예외를 발생합니다.
	 */
	public boolean setDrmInfo(InputStream in) throws XSyncException {

		try {
			this.xSyncHeader = new XSyncHeader(in, deviceKey, cipherRunningMode);
		} catch (XSyncException e) {
			this.drmInfoInitialized = false;
			throw e;
		}
		this.drmInfoInitialized = true;
		return false;
	}

	/**
	 * 암호문 Stream 을 현재 시점을 Base 로 평문으로 Decrypt 하여 XSyncInputStream 을 Open 합니다.
	 * 
	 * @return XSyncInputStream
	 * @exception XSyncException
	 *                사용 권한 검사 오류 시 예외를 발생합니다.
	 */
	public InputStream getInputStream(Context context) throws XSyncException {
		return getInputStream(new Date(), context);
	}

	/**
	 * 암호문 Stream 을 지정된 시점을 Base 로 평문으로 Decrypt 하여 XSyncInputStream 을 Open 합니다.
	 * 
	 * @param now
	 *            현재 시점
	 * @return XSyncInputStream
	 * @exception XSyncException
	 *                사용 권한 검사 오류 시 예외를 발생합니다.
	 */
	public InputStream getInputStream(Date now, Context context) throws XSyncException {
		if (null == now) {
			throw new XSyncException(2147500037L, "now date value is null.");
		}
		checkXSyncVersion();
		this.xSyncLicense.usable(now);
		return new XSyncInputStream(drmFile, xSyncLicense.getCek(), this.cipherOffset, xSyncHeader.getSkipOffset(),
				xSyncHeader.getCipherMode(), cipherRunningMode);
	}

	public XSyncRandomAccess getRandomAccessFile(Context context) throws XSyncException {

		return getRandomAccess(new Date(), context);
	}

	/**
	 * 암호문 Stream 을 현재 시점을 Base 로 평문으로 Decrypt 하여 XSyncRandomAccessFile 을 Open 합니다.
	 * 
	 * @return XSyncRandomAccessFile, Header 또는 License 가 없으면 null
	 * @exception XSyncException
	 *                사용 권한 검사 오류 시 예외를 발생합니다.
	 */
	public XSyncRandomAccess getRandomAccess(Context context) throws XSyncException {

		if (null != xSyncHeader && null != xSyncLicense) {

			return getRandomAccess(new Date(), context);
		}

		return null;
	}

	/**
	 * 암호문 Stream 을 지정된 시점을 Base 로 평문으로 Decrypt 하여 XSyncRandomAccessFile 을 Open 합니다.
	 * 
	 * @param now
	 *            현재 시점
	 * @return XSyncRandomAccessFile
	 * @exception XSyncException
	 *                사용 권한 검사 오류 시 예외를 발생합니다.
	 */
	public XSyncRandomAccess getRandomAccessFile(Date now, Context context) throws XSyncException {

		return getRandomAccess(now, context);
	}

	/**
	 * 암호문 Stream을 지정된 시점을 Base로 평문으로 Decrypt 하여 XSyncRandomAccess File을 Open합니다.
	 * 
	 * @param now
	 *            현재시점
	 * @return XSyncRandomAccess 객체 반환
	 * @exception XSyncException
	 *                사용 권한 검사 오류 시 예외를 발생합니다.
	 */
	public XSyncRandomAccess getRandomAccess(Date now, Context context) throws XSyncException {

		if (null == now) {
			throw new XSyncException(2147500037L, "now date value is null.");
		}
		if (false == isDrmInfoInitialized()) {
			throw new XSyncException(2147795203L,
					"drm info hasn't been initialized.");
		}
		checkXSyncVersion();
		this.xSyncLicense.usable(now);
		return new XSyncRandomAccess(drmFile, xSyncLicense.getCek(), this.cipherOffset, xSyncHeader.getSkipOffset(),
				xSyncHeader.getCipherMode(), cipherRunningMode);
	}

	/**
	 * XSync File 의 버전을 체크하여 XSyncException 을 발생합니다.
	 * XSync 파일이 아닌 경우와 XSync 파일 버전 지원되지 않는 경우 각각의 예외를 발생합니다.
	 * 
	 * @throws XSyncException
	 *             버전 지원에 대한 오류 발생 시 예외를 발생합니다.
	 */
	private void checkXSyncVersion() throws XSyncException {
		if (false == xSyncHeader.isXsyncFile()) {
			throw new XSyncException(2147795713L, "not xsync file");
		}
		if (false == xSyncHeader.isSupportedVersion()) {
			throw new XSyncException(2147795714L,
					"not supported xsync version file. Xsync [02.00.01.00] Input XSync File ["
							+ xSyncHeader.getVersion() + "]");
		}
	}

	/**
	 * 해당 파일이 XSync File 인지 확인합니다.
	 * 
	 * @return XSync File 여부
	 */
	public boolean isXSyncFile() {
		return xSyncHeader.isXsyncFile();
	}

	/**
	 * 해당 xSyncContent 파일이 지원되는 버전인지 여부를 확인합니다.
	 * 
	 * @return 지원되는 버전 여부
	 */
	public boolean isSupportedVersion() {
		return xSyncHeader.isSupportedVersion();
	}

	/**
	 * XSync File 의 Version 을 리턴합니다.
	 * 
	 * @return XSync 파일 버전
	 * @throws XSyncException
	 *             XSync 파일이 아닌 경우 예외를 발생합니다.
	 */
	public String getVersion() throws XSyncException {
		if (false == xSyncHeader.isXsyncFile()) {
			throw new XSyncException(2147795713L, "not xsync file");
		}
		return xSyncHeader.getVersion();
	}

	/**
	 * XSync File 에 저장된 META 정보를 리턴합니다.
	 * 
	 * @return 파일에 저장된 META 정보 - XML 형태
	 * @throws XSyncException
	 *             XSync 파일이 아닌 경우와 지원되지 않는 버전 파일의 경우 예외를 발생합니다.
	 */
	public String getMetaData() throws XSyncException {
		checkXSyncVersion();
		return xSyncHeader.getMeta();
	}

	/**
	 * 현재 XSyncInfo 가 정상 설정되었는지 여부를 리턴합니다.
	 * 
	 * @return 정상 설정 여부
	 */
	public boolean isDrmInfoInitialized() {
		return drmInfoInitialized;
	}

	/**
	 * 현제 저장된 DRM 정책들을 Permission 형태로 복사본을 반환합니다.
	 * 
	 * @return 권한 정보 List
	 * @throws XSyncException
	 *             권한 복사 중 오류 발생 시 예외를 발생합니다.
	 */
	public List<Permission> copyPermission() throws XSyncException {
		checkXSyncVersion();
		return xSyncLicense.copyPermission();
	}

	/**
	 * Cipher 에 대한 Running 모드를 확인합니다.
	 * 
	 * @return the cipherRunningMode
	 */
	public int getCipherRunningMode() {
		return cipherRunningMode;
	}

	/**
	 * Cipher 에 대한 Running 모드를 설정합니다.
	 * 
	 * @param cipherRunningMode
	 *            the cipherRunningMode to set
	 */
	private void setCipherRunningMode(int cipherRunningMode) {
		this.cipherRunningMode = cipherRunningMode;
	}

	/**
	 * 안티롤백 체킹 여부 설정 값을 리턴합니다.
	 * 
	 * @return 안티롤백 처리에 대한 설정 상태 값
	 */
	public boolean isAntiRollbackTime() {
		return antiRollbackTime;
	}

	/**
	 * 안티롤백 체킹 여부 설정 값을 변경합니다.
	 * 
	 * @param antiRollbackTime
	 *            the antiRollbackTime to set
	 */
	public void setAntiRollbackTime(boolean antiRollbackTime) {
		this.antiRollbackTime = antiRollbackTime;
	}

	/**
	 * 읽기 대상(Source) 파일을 반환합니다.
	 * 
	 * @return the drmFile
	 */
	public File getDrmFile() {
		return drmFile;
	}

	final byte[] getLicenseKey() {
		return xSyncLicense.getRawEncLicense();
	}

	final String getDeviceKey() {
		return this.deviceKey;
	}

	final byte[] getLicenseData() {
		return this.xSyncLicense.getCek();
	}

	/**
	 * 도메인을 구분하기위해 이름을 반환한다.
	 * 
	 * @return the domainName
	 */
	public String getDomainName() {
		return this.xSyncHeader.getDomainName();
	}

	/**
	 * 항상 -1 을 반환합니다.
	 * 
	 * @param keyData
	 * @param dataLen
	 * @return -1
	 * @throws XSyncException
	 */
	public static int initializeKeyObj(String keyData, int dataLen) throws XSyncException {

		return -1;
	}

	/**
	 * 항상 -1 을 반환합니다.
	 * 
	 * @return -1
	 */
	public static int uninitializeKeyObj() {

		return -1;
	}
}
