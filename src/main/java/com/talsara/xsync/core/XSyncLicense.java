package com.talsara.xsync.core;

import com.talsara.xsync.SimpleLogger;
import com.talsara.xsync.Util;
import com.talsara.xsync.XMLUtil;
import com.talsara.xsync.XSyncException;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.List;

import org.w3c.dom.Document;

/**
 * xsync 라이센스 관리, 파싱을 지원하는 클래스.
 * 
 * 암호화된 라이센스 해석 및 파싱.
 * 권한을 확인하여 사용자의 작업 수행권한을 확인.
 */
public class XSyncLicense {
	
	/**
	 * 라이센스 크기값 설정내용 사이즈, 
	 * 암호화된 라이센스데이터 읽혀지기 전에 
	 * 기록된 라이센스 파일의 사이즈를 먼저 읽으며,
	 * 라이센스 파일의 사이즈의 크기는 int 형으로 설정함.
	 */
	public static final int licenseSectionSize = 4;
	
	/**
	 * 파일로부터 읽혀지거나 입력된 라이센스 데이터
	 */
	private String license = null;

	/**
	 * 입력된 원본 라이센스의 사이즈
	 */
	private int licenseSize = 0;
	
	/**
	 * 추출된 cek 값.
	 */
	private byte[] cek = null;

	/**
	 * 추출된 라이센스 개체
	 */
	private LicenseInfo licenseInfo = null;

	/**
	 * 입력받은 라이센스 
	 */
	private byte[] rawEncLicense = null;
	
	private boolean licenseChecked = false;
	
	public XSyncLicense(){
		
	}

	/**
	 * constructor 
	 * @param licenseInputStream
	 * @param licenseKey
	 * @throws XSyncException
	 */
	public XSyncLicense(InputStream licenseInputStream, String licenseKey) throws XSyncException {

		parseLicense(licenseInputStream, licenseKey, 0);
	}
	
	/**
	 * constructor 
	 * @param licenseInputStream
	 * @param licenseKey
	 * @param cipherRunningMode
	 * @throws XSyncException
	 */
	public XSyncLicense(InputStream licenseInputStream, String licenseKey, int cipherRunningMode) throws XSyncException {

		parseLicense(licenseInputStream, licenseKey, cipherRunningMode);
	}
	
	/**
	 * 라이센스 원문의 크기를 리턴함. 실제 라이센스의 text 크기와 다를 수 있기 때문에, 이 부분을 반드시 같이 저장해 두어야함.
	 * 
	 * @param lic
	 * @return
	 */
	public int parseLicenseSign(byte[] lic) {
		ByteBuffer buf = ByteBuffer.wrap(lic);
		byte[] licenseSizeParsingBuffer = new byte[XSyncLicense.licenseSectionSize];
		buf.get(licenseSizeParsingBuffer, 0, XSyncLicense.licenseSectionSize);
		licenseSize = (int)Util.byteToLittleEndian(licenseSizeParsingBuffer);
		return licenseSize;
	}

	/**
	 * 암호화된 라이센스데이터를 복호화하여 PACKKEY(cek) 값 읽어들임.
	 * 
	 * @param encLic 입력 라이센스의 암호화된 바이트 
	 * @param licenseKey 라이센스 암호화키
	 */
	public boolean retriveLicenseFromEncodedData(byte[] encLic, String licenseKey) throws UnsupportedEncodingException, XSyncException {
		
		return retriveLicenseFromEncodedData(encLic, licenseKey, 1);
	}
	
	/**
	 * 암호화된 라이센스데이터를 복호화하여 PACKKEY(cek) 값 읽어들임.
	 * 
	 * @param encLic 입력 라이센스의 암호화된 바이트 
	 * @param licenseKey 라이센스 암호화키
	 * @param cipherRunningMode 암호 동작 모드
	 */
	public boolean retriveLicenseFromEncodedData(byte[] encLic, String licenseKey, int cipherRunningMode) throws UnsupportedEncodingException, XSyncException {

		SimpleLogger logger = SimpleLogger.getInstance();

		byte[] licenseSection = new byte[licenseSize];

		for (int i = 0; i < licenseSection.length; i++) {
			licenseSection[i] = encLic[i];
		}

		this.rawEncLicense = licenseSection;
		
		KeyGenerator keyg = new KeyGenerator();
		byte[] licenseKeyBytes = keyg.generateKey(licenseKey.getBytes());

		XSyncCipherState cs = new XSyncCipherState(licenseKeyBytes);

		XSyncCipher.cipher(cs.getState(), encLic.length, 0, encLic, cipherRunningMode);
		
		license = new String(new String(encLic, "euc-kr").getBytes()).trim();
		license = license.replaceAll("TYPE=NORMAL", "TYPE=\"NORMAL\"");
		license = "<?xml version=\"1.0\" encoding=\"euc-kr\" ?>\n"+license;

		Document doc = XMLUtil.generateLicenseDoc(license.getBytes("euc-kr"));
		String packKey = XMLUtil.getElementValue(doc.getDocumentElement(), "PACKKEY");
		if(packKey == null || packKey.trim().length() == 0){
			throw new XSyncException(2147796481L, "not exists cek in license.");
		}
		cek = Util.parseHexaString(packKey);
		logger.debug(this, "cek extract done.");

		licenseInfo = new LicenseInfo(doc);

		logger.info(this, "***** XSYNC LICENSE PARSING DONE *****");
		licenseChecked = true;
		
		return licenseChecked;
	}
	
	/**
	 * 라이센스 파일로 부터 라이센스 파싱
	 * 
	 * @param licenseInputStream 라이센스 인풋스트림
	 * @param licenseKey 라이센스 암호화키
	 * @param cipherRunningMode
	 * @throws XSyncException
	 */
	private void parseLicense(InputStream licenseInputStream, String licenseKey, int cipherRunningMode) throws XSyncException {

		// 라이센스 사이즈 읽기
		byte[] lic = new byte[licenseSectionSize];
		try {
			licenseInputStream.read(lic);
		} catch (IOException e) {
			throw new XSyncException(2147500037L, "license read error.", e);
		}

		// 입력받은 라이센스의 사이즈를 읽음
		// 다음부터 라이센스 사이즈 만큼 읽으면 라이센스 데이터가 나옴.
		int licenseSize = parseLicenseSign(lic);
		
		if(licenseSize > 0){
			byte[] encLicense = new byte[licenseSize];
			try {
				licenseInputStream.read(encLicense);
			} catch (IOException e) {
				throw new XSyncException(2147500037L, "license read error.", e);
			}

			try {
				retriveLicenseFromEncodedData(encLicense, licenseKey, cipherRunningMode);
			} catch (IOException e) {
				throw new XSyncException(2147500037L, "license read error.", e);
			} catch (XSyncException e) {
				throw e;
			} catch (Exception e) {
				throw new XSyncException(2147500037L, "license parsing error.", e);
			}
		}
		

	}

	/**
	 * 입력된 라이센스의 볼럼 사이즈.
	 * 
	 * @return
	 */
	public int getLicenseBlockSize() {
		return (XSyncLicense.licenseSectionSize+licenseSize);
	}

	/**
	 * 컨텐츠 복호화 키 cek 획득.
	 * 
	 * @return
	 */
	final byte[] getCek() {
		return cek;
	}

	/**
	 * 현재 시각을 입력받고 라이센스 생성된 발행일을 포함해서 사용가능 기간범위가 포함되어야함.
	 * 
	 * @param currDate
	 * @throws XSyncException
	 */
	protected void usable(Date currDate) throws XSyncException {

		Permission countPermit = licenseInfo.getPermission("COUNT");
		Permission subcriptPermit = licenseInfo.getPermission("SUBSCRIPTION");
		
		// 구정액제로 사용여부 판단
		if (null == subcriptPermit) {
			if(null != countPermit && countPermit.getCount() == -1){
				return;
			}else{
				throw new XSyncException(2147796482L, "license expired. not exists subscription permission.");
			}
		} else {
			Date begin = subcriptPermit.getBeginDate();
			Date end = subcriptPermit.getEndDate();

			if (begin != null && begin.getTime() > currDate.getTime()) {
				throw new XSyncException(2147796738L, "license not yet valid. begin date(" + begin + ")");
			}

			if (end != null && end.getTime() < currDate.getTime()) {
				throw new XSyncException(2147796482L, "license expired. end date(" + end + ")");
			}
		}
	}
	
	protected List<Permission> copyPermission(){
		return this.licenseInfo.copyPermission();
	}

	/**
	 * 입력받은 원본 라이센스 데이터를 리턴함.
	 * 
	 * @return
	 */
	final byte[] getRawEncLicense() {
		return rawEncLicense;
	}
}
