/*
 * Turns XML bytes into a DOM Document and reads element text from it. getElementValue searches
 * every descendant, while getChildElementValue looks one level down. A parse failure becomes an
 * XSyncException carrying a code chosen by the caller.
 */
package com.talsara.xsync;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * META, 라이센스 XML 파싱.
 */
public class XMLUtil {

	/**
	 * 하위 요소 중 처음 나오는 tagName 요소의 값, 없으면 null.
	 */
	public static String getElementValue(Element parent, String tagName) {
		NodeList list = parent.getElementsByTagName(tagName);
		// getTextContent joins the text of every node beneath the match, so nested markup comes
		// back as one string.
		return list.getLength() == 0 ? null : list.item(0).getTextContent();
	}

	/**
	 * 바로 아래 자식 중 tagName 요소의 값, 없으면 null.
	 */
	public static String getChildElementValue(Element parent, String tagName) {
		for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element && tagName.equals(child.getNodeName())) {
				return child.getTextContent();
			}
		}
		return null;
	}

	public static Document generateMetaDataDoc(byte[] xml) throws XSyncException {
		return parse(xml, 2147500037L, "meta data parsing error.");
	}

	public static Document generateLicenseDoc(byte[] xml) throws XSyncException {
		return parse(xml, 2147796481L, "license parsing error.");
	}

	private static Document parse(byte[] xml, long errorCode, String message) throws XSyncException {
		try {
			// Each call makes a fresh factory with default settings. Any failure, including
			// builder setup, is rethrown with the caller's code and the original exception kept as
			// the cause.
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml));
		} catch (Exception e) {
			throw new XSyncException(errorCode, message, e);
		}
	}
}
