/*
 * SAX handler that fills the update-check fields from an XML response. startElement clears the
 * text buffer, characters appends text while inside an element, and endElement stores the buffer
 * into the field whose name matches the closing tag, ignoring case. Tags that match no field are
 * skipped. Any exception during conversion is caught, so that field keeps its earlier value and
 * parsing goes on.
 */
package com.valmefen.ebook.wvga22.network.model;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Description : 업데이트 모델
 */

public class UpdateCheck extends DefaultHandler {
    public int resultCode;
    public String resultMsg;
    public String osType;
    public String osMinVersion;
    public int appVersion;
    public int updateCmd;
    // 0: 현재 버전이 최신버전이라 업데이트 하지 않음
    // 1: 건너뛰기 가능
    // 98: 긴급 업데이트 - 최소 버전이 아니라서 업데이트 하라고 얼럿 띄움
    // 99: 강제업데이트 - 현재버전이 최신버전이 아닌데 최소 버전임
    
    public String title;
    public String message;
    public String etc;
    
    /**
     * True from a start tag until the next end tag; text arriving outside that window is dropped,
     * including a parent's text after a nested element closes.
     */
    private Boolean currentElement = false;
    private String currentValue = "";
    
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
        throws SAXException {
        
        currentElement = true;
        // Clearing here keeps text from the previous element out of this one.
        currentValue = "";
        
    }
    
    @Override
    public void endElement(String uri, String localName, String qName)
        throws SAXException {
        try {
            currentElement = false;
            
            if (localName.equalsIgnoreCase("resultCode")) {
                // resultCode and updateCmd are parsed without trimming, so surrounding whitespace
                // makes parseInt throw and the field stays 0; appVersion is trimmed first.
                resultCode = Integer.parseInt(currentValue);
            } else if (localName.equalsIgnoreCase("resultMsg")) {
                resultMsg = currentValue;
            } else if (localName.equalsIgnoreCase("osType")) {
                osType = currentValue;
            } else if (localName.equalsIgnoreCase("osMinVersion")) {
                osMinVersion = currentValue;
            } else if (localName.equalsIgnoreCase("appVersion")) {
                appVersion = Integer.parseInt(currentValue.trim());
            } else if (localName.equalsIgnoreCase("updateCmd")) {
                updateCmd = Integer.parseInt(currentValue);
            } else if (localName.equalsIgnoreCase("title")) {
                title = currentValue;
            } else if (localName.equalsIgnoreCase("message")) {
                message = currentValue;
            } else if (localName.equalsIgnoreCase("etc")) {
                etc = currentValue;
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }
    
    @Override
    public void characters(char[] ch, int start, int length)
        throws SAXException {
        if (currentElement) {
            // The parser may deliver one element's text in several pieces, so they are joined.
            currentValue = currentValue + new String(ch, start, length);
        }
    }
}
