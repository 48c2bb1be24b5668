/*
 * Turns XML server replies into results: parseSyncPage reads an ebook-response document into a
 * SyncPageData, and validateBiscuitBook reads a DATA document into a boolean, showing a toast when
 * the result is refused. Each has a byte[] overload that decodes the body (EUC-KR for the sync
 * page, UTF-8 for validation) and passes the text to the String overload. The String overload
 * strips CRLF pairs, parses with a DOM builder whose entity resolver returns empty input, and
 * reads each value with an absolute XPath. No state is kept between calls; every parse builds its
 * own factory, builder and XPath.
 */
package com.valmefen.epubreaderlibrary.http;

import android.content.Context;
import android.widget.Toast;

import com.valmefen.epubreaderlibrary.log.DLog;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class InterfaceXMLParser {

	/**
	 * If the charset is not supported, xml stays the empty string, so parsing in the String
	 * overload fails with a SAXException and the result is null.
	 */
	public static SyncPageData parseSyncPage(byte[] responseBody) {
		String xml = "";
		try {
			xml = new String(responseBody, "EUC-KR");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		DLog.d("parseSyncPage", "parseSyncPage:" + xml);
		return parseSyncPage(xml);
	}

	/**
	 * Returns null if parsing or any XPath call throws, because every such exception is caught and
	 * syncPageData is created only after all values are read. Otherwise every field is set, and an
	 * absent element gives an empty string because the XPath string of an empty node-set is empty.
	 */
	public static SyncPageData parseSyncPage(String xml) {
		SyncPageData syncPageData = null;

		// Removes every CRLF pair anywhere in the text, including inside element values, so
		// "<resultMsg>a\r\nb</resultMsg>" yields "ab"; a lone \n or \r is kept.
		xml = xml.replace("\r\n", "");
		InputSource is = new InputSource(new StringReader(xml));
		DocumentBuilderFactory documentBuilderFactory = null;
		DocumentBuilder documentBuilder = null;
		Document document = null;
		try {
			documentBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
			// never load external entities referenced by the response
			documentBuilder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			document = documentBuilder.parse(is);

			XPath xpath = XPathFactory.newInstance().newXPath();
			/**
			 * result
			 */
			String resultCode = xpath.evaluate("/ebook-response/result/resultCode", document, XPathConstants.STRING).toString();
			String resultMsg = xpath.evaluate("/ebook-response/result/resultMsg", document, XPathConstants.STRING).toString();
			/**
			 * Content
			 */
			String stackNo = xpath.evaluate("/ebook-response/content/stackNo", document, XPathConstants.STRING).toString();
			String ebFileNo = xpath.evaluate("/ebook-response/content/ebFileNo", document, XPathConstants.STRING).toString();
			String termTp = xpath.evaluate("/ebook-response/content/termTp", document, XPathConstants.STRING).toString();
			String fileVer = xpath.evaluate("/ebook-response/content/fileVer", document, XPathConstants.STRING).toString();
			String fileSeq = xpath.evaluate("/ebook-response/content/fileSeq", document, XPathConstants.STRING).toString();
			String totalPageCnt = xpath.evaluate("/ebook-response/content/totalPageCnt", document, XPathConstants.STRING).toString();
			String readPageCnt = xpath.evaluate("/ebook-response/content/readPageCnt", document, XPathConstants.STRING).toString();
			// STRING evaluation returns the concatenated text of the element, so any child
			// elements inside currDeviceXml are flattened to their text rather than kept as XML.
			String currDeviceXml = xpath.evaluate("/ebook-response/content/currDeviceXml", document, XPathConstants.STRING).toString();

			DLog.d("parseSyncPage", "resultCode:" + resultCode);
			DLog.d("parseSyncPage", "resultMsg:" + resultMsg);
			DLog.d("parseSyncPage", "stackNo:" + stackNo);
			DLog.d("parseSyncPage", "ebFileNo:" + ebFileNo);
			DLog.d("parseSyncPage", "termTp:" + termTp);
			DLog.d("parseSyncPage", "fileVer:" + fileVer);
			DLog.d("parseSyncPage", "fileSeq:" + fileSeq);
			DLog.d("parseSyncPage", "totalPageCnt:" + totalPageCnt);
			DLog.d("parseSyncPage", "readPageCnt:" + readPageCnt);
			DLog.d("parseSyncPage", "currDeviceXml:" + currDeviceXml);

			/**
			 * data set
			 */

			syncPageData = new SyncPageData();
			syncPageData.setResultCode(resultCode);
			syncPageData.setResultMsg(resultMsg);
			syncPageData.setStatckNo(stackNo);
			syncPageData.setEbFileNo(ebFileNo);
			syncPageData.setTermTp(termTp);
			syncPageData.setFileVer(fileVer);
			syncPageData.setFileSeq(fileSeq);
			syncPageData.setTotalPageCnt(totalPageCnt);
			syncPageData.setReadPageCnt(readPageCnt);
			syncPageData.setCurrDeviceXml(currDeviceXml);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}

		return syncPageData;
	}
	
	/**
	 * Uses the same empty-string fallback as the sync-page overload, but here a failed decode
	 * makes the String overload return true.
	 */
	public static boolean validateBiscuitBook(Context context, byte[] responseBody) {
		String xml = "";
		try {
			xml = new String(responseBody, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		DLog.d("validateBiscuitBook", "validateBiscuitBook:" + xml);
		return validateBiscuitBook(context, xml);
	}

	/**
	 * Returns false only when RES_CODE is "200" and RESULT_CD is anything other than "00". Every
	 * other path falls through to true, including a parse or XPath failure, a missing RES_CODE
	 * (read as an empty string) and a non-200 code. The context is used only for the toast.
	 */
	public static boolean validateBiscuitBook(Context context, String xml) {
	
		xml = xml.replace("\r\n", "");
		InputSource is = new InputSource(new StringReader(xml));
		DocumentBuilderFactory documentBuilderFactory = null;
		DocumentBuilder documentBuilder = null;
		Document document = null;
		try {
			documentBuilderFactory = DocumentBuilderFactory.newInstance();
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
			// never load external entities referenced by the response
			documentBuilder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					return new InputSource(new StringReader(""));
				}
			});
			document = documentBuilder.parse(is);

			XPath xpath = XPathFactory.newInstance().newXPath();
			/**
			 * result
			 */
			String RES_CODE = xpath.evaluate("/DATA/RES_CODE", document, XPathConstants.STRING).toString();
			String RES_MESSAGE = xpath.evaluate("/DATA/RES_MESSAGE", document, XPathConstants.STRING).toString();
			DLog.d("validateBiscuitBook", "RES_CODE:" + RES_CODE);
			DLog.d("validateBiscuitBook", "RES_MESSAGE:" + RES_MESSAGE);
			
			// Any other RES_CODE skips this block, so RESULT_CD is never checked.
			if(RES_CODE.equals("200")) {
				/**
				 * Content
				 */
				String STACK_SEQ = xpath.evaluate("/DATA/RESULT_LIST/RESULT_INFO/STACK_SEQ", document, XPathConstants.STRING).toString();
				String RESULT_CD = xpath.evaluate("/DATA/RESULT_LIST/RESULT_INFO/RESULT_CD", document, XPathConstants.STRING).toString();
				String RESULT_MSG = xpath.evaluate("/DATA/RESULT_LIST/RESULT_INFO/RESULT_MSG", document, XPathConstants.STRING).toString();

				// Example: RES_CODE 200 with RESULT_CD "01" shows RESULT_MSG as a long toast and
				// returns false before the three debug logs run.
				if(!RESULT_CD.equals("00")) {
					Toast.makeText(context, RESULT_MSG, Toast.LENGTH_LONG).show();
					return false;
				}
				
				DLog.d("validateBiscuitBook", "STACK_SEQ:" + STACK_SEQ);
				DLog.d("validateBiscuitBook", "RESULT_CD:" + RESULT_CD);
				DLog.d("validateBiscuitBook", "RESULT_MSG:" + RESULT_MSG);
			}

		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}

		return true;
	}
}
