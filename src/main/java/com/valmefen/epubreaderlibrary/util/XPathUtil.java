/*
 * Parses XHTML chapter files into DOM documents and runs XPath over them to find keyword matches
 * and page titles. Each match becomes a SearchResult holding a short snippet around the keyword
 * and an XPath to its text node, built by getFullXPath; BookMarkPosition pairs such a path with a
 * start offset. Both inner classes are non-static, so outside code reaches them through the shared
 * instance from getInstance. The static helpers count and replace substrings in path text.
 */
package com.valmefen.epubreaderlibrary.util;

import com.valmefen.epubreaderlibrary.log.DLog;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Stack;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class XPathUtil {

	/**
	 * Created lazily on the first getInstance call; the class holds no other state, so sharing it
	 * carries no data between calls.
	 */
	private static XPathUtil instance;

	/**
	 * Inner classes need an enclosing XPathUtil, so outside code builds bookmarks through this
	 * factory.
	 */
	public BookMarkPosition getBookMarkPositionInstance(String xpath, String startOffset) {
		return new BookMarkPosition(xpath, startOffset);
	}

	/**
	 * All fields come from the constructor except chapterIndex, which stays 0 until
	 * setChapterIndex is called; searchText always passes 0 as order.
	 */
	public class SearchResult
	{
		int chapterIndex;
		String resultText;
		String xPath;
		String keyword;
		int startIndex;
		int order;
		public SearchResult(String resultText, String xPath, String keyword, int startIndex, int order)
		{
			this.resultText = resultText;
			this.xPath = xPath;
			this.keyword = keyword;
			this.startIndex = startIndex;
			this.order = order;
		}
		
		
		public void setChapterIndex(int chapterIndex)
		{
			this.chapterIndex = chapterIndex;
		}

		public int getChapterIndex()
		{
			return chapterIndex;
		}
		public String getResultText() {
			return resultText;
		}

		public String getxPath() {
			return xPath;
		}

		public String getKeyword() {
			return keyword;
		}

		public int getStartIndex() {
			return startIndex;
		}

		public int getOrder() {
			return order;
		}
	}

	public class BookMarkPosition
	{
		String xPath;
		String startOffset;

		public String getxPath() {
			return xPath;
		}

		public String getStartOffset() {
			return startOffset;
		}

		public BookMarkPosition(String xPath, String startOffset)
		{
			this.xPath = xPath;
			this.startOffset = startOffset;
		}
	}

	private XPathUtil() {
	}

	public static XPathUtil getInstance() {
		if (instance == null)
			instance = new XPathUtil();

		return instance;
	}

	private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
		DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		// External entities such as a DOCTYPE's DTD resolve to empty input, so parsing neither
		// fetches nor reads the referenced DTD.
		builder.setEntityResolver(new EntityResolver() {
			@Override
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
		return builder;
	}
	
	

	/**
	 * Returns null, not an empty list, when nothing matches or the expression fails, so callers
	 * must check for null.
	 */
	public ArrayList<SearchResult> searchText(Document doc, final String word) {
		NodeList list;
		ArrayList<SearchResult> resultList = null;
		try {
			XPath xpath = XPathFactory.newInstance().newXPath();
			// the search word is passed as an XPath variable so quotes in it cannot alter the expression
			xpath.setXPathVariableResolver(new XPathVariableResolver() {
				@Override
				public Object resolveVariable(QName variableName) {
					return word;
				}
			});
			// Selects every element under the first body whose first text child contains the word;
			// contains() on a node-set uses only its first node, so text after a child element is
			// not searched.
			list = (NodeList) xpath.evaluate("/html[00001]/body[00001]//*[contains(child::text(),$word)]", doc, XPathConstants.NODESET);

			for (int i = 0; i < list.getLength(); i++) {

				Node node = list.item(i);
				Node textNode = node.getFirstChild();
				// Skips leading element or comment children to reach the first text or CDATA
				// child, the one the XPath condition tested.
				while (textNode.getNodeType() != Node.TEXT_NODE && textNode.getNodeType() != Node.CDATA_SECTION_NODE)
					textNode = textNode.getNextSibling();
				String nodeStr = textNode.getNodeValue();

				int startIndex = nodeStr.indexOf(word);
				// up to 20 characters of context before and after the match
				StringBuilder sb;
				// Example: a 50-char text with "cat" at index 25 takes chars 5 to 24 before it;
				// wordLength 28 leaves 22 after, so chars 28 to 47 follow, giving a 43-char
				// snippet. Near either edge only what exists is kept.
				if (startIndex > 20)
				{
					sb = new StringBuilder(nodeStr.substring(startIndex - 20, startIndex));
				}
				else
				{
					sb = new StringBuilder(nodeStr.substring(0 , startIndex));
				}
				sb.append(word);
				int wordLength = word.length() + startIndex;
				if (nodeStr.length() - wordLength > 20 )
				{
					sb.append(nodeStr.substring(wordLength, wordLength + 20));
				}
				else
				{
					sb.append(nodeStr.substring(wordLength, nodeStr.length()));
				}
				
				String message = sb.toString();
				// The element path plus text()[1] points at the element's first text node.
				String xPathStr = getFullXPath(node) + "/text()[1]";

				DLog.d("XPathUtil",message);
				DLog.d("XPathUtil",xPathStr);
				
				if(null == resultList)
					resultList = new ArrayList<SearchResult>();
				
				SearchResult result = new SearchResult(message, xPathStr, word, startIndex, 0);
				resultList.add(result);
			}
		} catch (XPathExpressionException e) {
			e.printStackTrace();
		}
		return resultList;
	}

	/**
	 * Configuration, parse or I/O failures are logged and yield null, the same result the Document
	 * overload gives when nothing matches.
	 */
	public ArrayList<SearchResult> searchText(InputStream inputStream, String word) {
		try {

			DocumentBuilder builder = newDocumentBuilder();
			Document doc = builder.parse(inputStream);
			return searchText(doc, word);

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
	
	public ArrayList<SearchResult> searchText(String uri, String word) {
		try {

			DocumentBuilder builder = newDocumentBuilder();
			Document doc = builder.parse("file:///"+uri);
			return searchText(doc, word);

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return null;
	}
	

	public String getTitle(Document doc)
	{
		String title = null;
		try
		{
			XPath xpath = XPathFactory.newInstance().newXPath();
			// A missing title yields an empty string, since an empty node-set converts to ""; null
			// is returned only when evaluation throws.
			title = xpath.evaluate("/html[1]/head[1]/title[1]/text()", doc, XPathConstants.STRING).toString();
		}
		catch (XPathExpressionException e)
		{
			e.printStackTrace();
		}

		return title;

	}

	public String getTitle(String uri)
	{
		try
		{
			DocumentBuilder builder = newDocumentBuilder();
			Document doc = builder.parse("file:///" + uri);

			return getTitle(doc);

		}
		catch (ParserConfigurationException e)
		{
			e.printStackTrace();
		}
		catch (SAXException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return null;
	}

	public String getFullXPath(Node node) {

		if (node == null)
			return null;

		Stack<Node> stack = new Stack<Node>();

		StringBuffer str = new StringBuffer();

		stack.push(node);

		Node parent;

		// Text nodes are rejected here, which is why searchText passes the matched element and
		// appends text()[1] itself.
		switch (node.getNodeType())
		{

		case Node.ATTRIBUTE_NODE:
			parent = ((Attr) node).getOwnerElement();
			break;
		case Node.ELEMENT_NODE:
			parent = ((Element) node).getParentNode();
			break;
		// A Document has no parent, so only it is stacked; the loop below appends nothing for it
		// and an empty string is returned.
		case Node.DOCUMENT_NODE:
			parent = ((Document) node).getParentNode();
			break;
			default:
				throw new IllegalStateException("Unexpected Node type" + node.getNodeType());
		}

		// Pushes ancestors up to just below the Document, so popping yields the root element
		// first.
		while (parent != null && parent.getNodeType() != Node.DOCUMENT_NODE)
		{
			stack.push(parent);
			parent = parent.getParentNode();
		}

		Node node2;
		while (!stack.isEmpty() && (null != (node2 = stack.pop())))
		{
			boolean hasAttributeElement = false;
			switch (node2.getNodeType())
			{

			case Node.ELEMENT_NODE:
				Element el = (Element) node2;
				// The root element is written bare, with no leading slash and no predicate.
				if (str.length() == 0)
					str.append(node2.getNodeName());
				else
				{
					str.append("/");
					str.append(node2.getNodeName());

					if (node2.hasAttributes())
					{
						// id takes priority over name, and either one replaces the positional
						// index.
						if (el.hasAttribute("id"))
						{
							String id = el.getAttribute("id");
							str.append("[@id='" + id + "']");
							hasAttributeElement = true;
						}
						else if (el.hasAttribute("name"))
						{
							String name = el.getAttribute("name");
							str.append("[@name='" + name + "']");
							hasAttributeElement = true;
						}
					}

					if (!hasAttributeElement)
					{
						// position among preceding siblings of the same name
						Node previousSibling = node2.getPreviousSibling();
						int counter = 1;
						// Counts earlier element siblings with the same name, ignoring case, so
						// the third p among its siblings gets [3].
						for (; previousSibling != null; previousSibling = previousSibling.getPreviousSibling())
						{
							if (previousSibling.getNodeType() == node2.getNodeType())
							{
								if (previousSibling.getNodeName().equalsIgnoreCase(node2.getNodeName()))
									counter++;
							}
						}

						str.append("[" + counter + "]");
					}

				}
				break;
			// For an attribute node, /@name is appended after its owner element's path.
			case Node.ATTRIBUTE_NODE:
				str.append("/@");
				str.append(node2.getNodeName());
			}

		}

		return str.toString();

	}

	/**
	 * Counts non-overlapping occurrences: searching "aa" in "aaaa" gives 2, because the scan
	 * resumes after each match.
	 */
	public static int countPath(String content , String search)
	{
		int searchCnt = 0;

		int index = 0;
		while ((index = content.indexOf(search, index)) != -1) {
			searchCnt++;
			index += search.length();
		}

		return searchCnt;
	}

	/**
	 * Replaces only the final occurrence: replaceLast("a/b/a", "a", "x") gives "a/b/x"; with no
	 * occurrence the input is returned unchanged.
	 */
	public static String replaceLast(String content , String search, String replace){
		String result = content;
		int lastIndex = result.lastIndexOf(search);
		if (lastIndex >= 0){
			result = result.substring(0, lastIndex) + replace + result.substring(lastIndex + search.length(), result.length());
		}

		return result;
	} 
}
