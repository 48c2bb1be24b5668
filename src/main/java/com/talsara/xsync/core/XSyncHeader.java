package com.talsara.xsync.core;

import com.talsara.xsync.SimpleLogger;
import com.talsara.xsync.Util;
import com.talsara.xsync.XMLUtil;
import com.talsara.xsync.XSyncException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

import org.w3c.dom.Document;

/**
 * <p><i>
 * 지정된 XSync 의 Header 파일에서 정보를 추출합니다.</i></p>
 * XSync Header Parsing 에 대한 로직을 구현합니다.
 */
public class XSyncHeader {

	/**
	 * XSync 파일을 식별하기 위한 Prefix 문자열 정의
	 */
	public static final String XSYNC_PREFIX = "XsYnCdRm";
	
	/**
	 * 현재 XSync 버전을 정의 - 2.0.1.0
	 */
	public static final String CURRENT_VERSION = "02.00.01.00";     // 2.0.1.0
	
	/**
	 * Prefix tag 의 위치 크기
	 */        
	private static final int prefixSectionSize = 8;	
	
	/**
	 * 버전 정보 크기 - 20
	 */
	private static final int versionSectionSize = 20;               
	
	/**
	 * META tag 섹션 크기 - 4
	 */
	private static final int metaSectionSize = 4;       	
	
	/**
	 * Header Sign 섹션 크기 - 32
	 */
	public static final int hdrSignSize = 32;            	
	
	/**
	 * META TAG MADRMCONTENT 시작위치임을 확인하기 위한 문자열
	 */
	public static final String META_PREFIX_TAG = "<MADRMCONTENT>";    	

	/** CIPHER - RC4_512 **/
	protected static final byte CIHPER_RC4_512 	= 1;
	/** CIPHER - RC4_64 **/
	protected static final byte CIHPER_RC4_64 	= 0;
	
	
	private String prefix = null;				/* XSYNC PREFIX */
	private String version = null;				/* XSYNC VERSION */
	private String meta = null;					/* XSYNC META */
	private String skipId = null;
	private String domainName = null;

	private int skipOffset = 0;					/* Skip Offset */
	private int headerSize = 0;              	/* Header Size */
	
	private boolean xsyncFile = false;			/* XSYNC 여부 */
	private boolean supportedVersion = false;	/* 버전 여부 */
	private byte cipherMode = CIHPER_RC4_64;				/* Cipher 모드 */
	
	private boolean headerChecked = false;
	
	/**
	 * XSyncHeader 객체를 생성합니다.
	 */
	public XSyncHeader () {
		
		super();
	}
	
	/**
	 * 스트림 데이터가 유효한지를 확인합니다.
	 * 
	 * @param in 입력 스트림
	 * @param deviceKey 단말 전용 키
	 * @throws XSyncException 헤더 파싱 시 예외를 발생합니다.
	 */
	public XSyncHeader (InputStream in, String deviceKey) throws XSyncException {
		parseHeader(in, deviceKey, 0);
	}

	/**
	 * 스트림 데이터가 유효한지를 확인합니다.
	 * 
	 * @param in 입력 스트림
	 * @param deviceKey 단말 전용 키
	 * @throws XSyncException 헤더 파싱 시 예외를 발생합니다.
	 */
	public XSyncHeader (InputStream in, String deviceKey, int cipherRunningMode) throws XSyncException {
		parseHeader(in, deviceKey, cipherRunningMode);
	}

	
	/**
	 * 복호화된 Header 데이터에서 정보를 추출합니다.
	 * 
	 * @return 추출 완료 시 true
	 */

	public boolean retrieveMetaFromEncodedData(byte[] xmlBuf, String deviceKey) throws XSyncException, UnsupportedEncodingException{
		return retrieveMetaFromEncodedData(xmlBuf, deviceKey, 1);
	}
	
	public boolean retrieveMetaFromEncodedData(byte[] xmlBuf, String deviceKey, int cipherRunningMode) throws XSyncException, UnsupportedEncodingException {
		
		SimpleLogger log = SimpleLogger.getInstance();
		KeyGenerator keyGen = new KeyGenerator();
		byte[] keyBuff = keyGen.generateKey(deviceKey.getBytes());
		byte[] key = new XSyncCipherState(keyBuff).getState();
		XSyncCipher.cipher(key, xmlBuf.length, 0, xmlBuf, cipherRunningMode);
		String xmlData = new String(new String(xmlBuf, "euc-kr").getBytes()).trim();
		
		// Dec 적용 
		String metaPrefix = xmlData.substring(0,14);
		log.debug(this, "META DATA PREFIX:: [" + metaPrefix + "]");
		if( !XSyncHeader.META_PREFIX_TAG.equals(metaPrefix) ){
			throw new XSyncException(2147796737L, "invalid device key!");
		}		
		xmlData = "<?xml version=\"1.0\" encoding=\"euc-kr\" ?>\n" + xmlData;

		// Get meta
		int metaStartIndex = xmlData.indexOf("<META>");
		int metaEndIndex = xmlData.lastIndexOf("</META>");

		if(metaStartIndex != -1 && metaEndIndex != -1 && metaStartIndex < metaEndIndex){
			meta = xmlData.substring(metaStartIndex, metaEndIndex + "</META>".length());
		}

		// Get Extra Data
		Document doc = XMLUtil.generateMetaDataDoc(xmlData.getBytes("euc-kr"));
		this.skipId = XMLUtil.getElementValue(doc.getDocumentElement(), "SKIPID");
		String skipOffset = XMLUtil.getElementValue(doc.getDocumentElement(), "SKIPOFFSET");
		this.domainName = XMLUtil.getChildElementValue(doc.getDocumentElement(), "DOMAINNAME");
		if( null != skipOffset ){
			try{
				this.skipOffset = Integer.parseInt(skipOffset);
			} catch ( Exception e ) {
				throw new XSyncException(2147500037L, "invalid skip offset.", e);	
			}
		}

		log.info(this, "SKIP ID :: [" + skipId + "]");
		log.info(this, "SKIP OFFSET :: [" + this.skipOffset + "]");

		this.headerChecked = true;

		return this.headerChecked;
  }
	
	
	/**
	 * 스트림 데이터가 유효한지를 확인합니다.
	 * <b>Note : 이 메소드는 XSync 버전 2.0.1 version 에 대한 처리</b>
	 * @param headerSign header 파일
	 * @return 메타 데이터의 크기
	 * @throws XSyncException                    
	 */
	public int parseHeaderSign(byte[] headerSign) throws XSyncException {
		
		SimpleLogger log = SimpleLogger.getInstance();

		if ((headerSign.length > XSyncHeader.hdrSignSize) || (headerSign.length <= 0) )	{
				throw new XSyncException(2147942487L, "Invalid hdrSize( " + headerSign.length + " )");
		}
		
		ByteBuffer byteBuf = ByteBuffer.wrap(headerSign);
		byte[] prefixByte = new byte[XSyncHeader.prefixSectionSize];
		byte[] versionByte = new byte[11];	
		byte[] extHdr = new byte[9];
		byte[] hdrBlockSize = new byte[XSyncHeader.metaSectionSize];
		
		byteBuf.get(prefixByte, 0, XSyncHeader.prefixSectionSize);				// prefix
		byteBuf.get(versionByte, 0, 11);			// version 
		byteBuf.get(extHdr, 0, 9);					// extended header
		byteBuf.get(hdrBlockSize, 0, XSyncHeader.metaSectionSize);				// meta size 		
		
		this.prefix = new String(prefixByte);
		this.version = new String(versionByte).trim();
		
		log.info(this, "FILE PREFIX :: [" + prefix + "]");
		log.info(this, "VERSION :: [" + version + "]");
		
		int endIndex = -1;
		
		if (XSyncHeader.XSYNC_PREFIX.equals(prefix)) {
			this.xsyncFile = true;
		} else {
			return -1;
		}
		if (XSyncHeader.CURRENT_VERSION.compareTo(version) >= 0) {
			this.supportedVersion = true;
		} else {
			return -1;
		}
		
		// Cipher Mode
		this.cipherMode = extHdr[XSyncHeader.CIHPER_RC4_64];
		log.info(this, "CIPHER MODE :: [" +(this.cipherMode & 0xFF) + "]");
		
		if (xsyncFile && supportedVersion) {
			endIndex = (int)Util.byteToLittleEndian(hdrBlockSize);
		} else {
			log.info(this, "XSYNC FILE [" + xsyncFile + "]");
			log.info(this, "SUPPORTRF XSYNC FILE [" + supportedVersion + "]");
		}	
		
		// Header Block 크기를 계산
		headerSize = endIndex + XSyncHeader.hdrSignSize;
		
		return endIndex;
	}
	
	/**
	 * 스트림 데이터가 유효한지를 확인합니다.
	 * <b>Note : 이 메소드는 XSync 버전 2.0.1 version 에 대한 처리</b>
	 * 
	 * @param in 입력 스트림
	 * @param deviceKey 단말 전용 키
	 * @return 메타 데이터의 크기
	 * @throws XSyncException                    
	 */
	public int parseHeader(InputStream in, String deviceKey, int cipherRunningMode) throws XSyncException {
		int retval = -1; 
		SimpleLogger log = SimpleLogger.getInstance();
		// step 1. Header sign 영역을 읽고 해당구간의 유효성을 판단한다.
		byte[] headerSign = new byte[XSyncHeader.hdrSignSize];
		try {
			int off = 0, n;
			while (off < headerSign.length && (n = in.read(headerSign, off, headerSign.length - off)) > 0) off += n;
			// 해당 스트링에 대한 유효성을 검증한다. XSync의 식별자를 확인한다.
			retval = parseHeaderSign(headerSign);
			// step 2. metaSize만큼 BA을 할당 
			if(retval > 0){
			byte [] encXMLData = readBlock(in, retval);
			retrieveMetaFromEncodedData(encXMLData, deviceKey, cipherRunningMode);				
			}
			
			log.info(this, "***** XSYNC HEADER PARSING DONE *****");
		} catch (IOException e) {
			throw new XSyncException(2147500037L, "header data read error.", e);
		}catch(XSyncException e){
			throw e;
		}catch(Exception e){
			throw new XSyncException(2147500037L, "header parsing error.", e);
		}
		return retval;
	}

	private static byte[] readBlock(InputStream in, int size) throws IOException {
		int chunk = Math.min(size, 8192);
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
		byte[] buf = new byte[chunk];
		int remaining = size;
		while (remaining > 0) {
			int n = in.read(buf, 0, Math.min(buf.length, remaining));
			if (n < 0) {
				throw new IOException("unexpected end of header block.");
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * 복호화된 데이터에서 추출된 Prefix 를 리턴한다.</br>
	 * 
	 * @return 복호화된 데이터에서 추출된 Prefix
	 */
	protected String getPrefix() {
		return prefix;
	}

	/**
	 * 복호화된 데이터에서 추출된 Version 을 리턴한다.</br>
	 * 
	 * @return 복호화된 데이터에서 추출된 Version
	 */
	protected String getVersion() {
		return version;
	}
	
	/**
	 * 복호화된 데이터에서 추출된 Meta 정보를 리턴한다.</br>
	 * 
	 * @return 복호화된 데이터에서 추출된 Meta
	 */
	protected String getMeta() {
		return meta;
	}
	
	/**
	 * Header 에 선언된 SkipID 리턴합니다.</br>
	 * 
	 * @return the skipId
	 */
	protected String getSkipId() {
		return skipId;
	}

	/**
	 * Header 에 선언된 SkipOffset 값을 리턴합니다.</br>
	 * 
	 * @return the skipOffset
	 */
	protected int getSkipOffset() {
		return skipOffset;
	}

	/**
	 * Header 의 크기를 리턴합니다.</br>
	 * @return the headerSize
	 */
	public int getHeaderSize() {
		return headerSize;
	}

	/**
	 * XSyncHeader 의 XSYNC 파일 여부를 리턴합니다.</br>
	 * 
	 * @return XSyncHeader 의 XSYNC 파일 여부
	 */
	protected boolean isXsyncFile() {
		return xsyncFile;
	}

	/**
	 * XSyncHeader 의 지원하는 버전 파일인지 여부를 나타냅니다.</br>
	 * 
	 * @return 지원하는 버전 파일인지 여부
	 */
	protected boolean isSupportedVersion() {
		return supportedVersion;
	}
	
	/**
	 * XSync 암/복호화 방식에 대한 정보를 가져온다.
	 * @return Cipher 모드
	 */
	protected byte getCipherMode() {
		return cipherMode;
	}
	
	/**
	 * 도메인을 구분하기위해 이름을 반환한다.
	 * @return the domainName
	 */
	protected String getDomainName() {
		return domainName;
	}
	
}
