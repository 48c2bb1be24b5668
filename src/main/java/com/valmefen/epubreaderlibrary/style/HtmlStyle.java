/*
 * Rewrites one chapter's HTML for paged display in a WebView. It parses the HTML with Jsoup and
 * adds a single head style element. That element holds CSS for multi-column pagination at the
 * given page size, optional replacement fonts, image sizing, line height, a dark theme and table
 * word breaking. It then appends script elements for local asset scripts to the body. For DRM
 * version ver25, DRMManager serializes the document; otherwise Jsoup does. It also records whether
 * the body had text, which HasText reports afterwards.
 */
package com.valmefen.epubreaderlibrary.style;

import android.content.Context;

import com.valmefen.epubreaderlibrary.SettingFragment;
import com.valmefen.epubreaderlibrary.drm.DRMManager;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

public class HtmlStyle {
	/**
	 * Stays true until appendStyle runs, and holds the result of the most recent call after that.
	 */
	private boolean mHasText = true;

	public boolean HasText() {
		return mHasText;
	}

	/**
	 * style을 붙인다
	 */
	public String appendStyle(Context context, String html, float pageWidth, float pageHeight, String fontFace, String lineHeightPercent, String bgTheme, DRMManager drm) {

		Document doc = Jsoup.parse(html);
		// Every CSS rule below is appended as text to this one style element, and later rules come
		// after earlier ones.
		Element headStyle = doc.head().appendElement("style");

		// head style
		// html
		headStyle.appendText("html { " + //
				"padding: 0px; " + //
				"-webkit-column-width: " + pageWidth + "px;" + //
				"-webkit-column-gap: 0px;" + //
				"width: " + pageWidth + "px;" + //
				"height: " + pageHeight + "px; " + //
				"}");

		// body
		headStyle.appendText("body { " + //
				"width: auto; " + //
				"height: auto; " + //
				"}");

		// The value "origin" keeps the book's own fonts, so no font-face rules or overrides are
		// added.
		if (!"origin".equals(fontFace)) {
			String[] fonts = { //
					"nanumgothic", //
					"nanummyeongjo", //
					"nanumbarungothic", //
					"kopubbatangmedium", //
					"kopubtotummedium", //
					"interparkgothicmedium", //
			};
			for (String font : fonts) {
				// All six faces are declared whatever fontFace is, with the src text taken from
				// SettingFragment.getTypeFaceSrc.
				headStyle.appendText("@font-face {" + //
						" font-family: " + font + ";" + //
						" src: " + SettingFragment.getTypeFaceSrc(font) + ";" + //
						" }");
			}

			headStyle.appendText("html, " + //
					"body, " + //
					"div, " + //
					"p, " + //
					"span, " + //
					"a " + //
					"{ font-family: " + fontFace + " !important }");
		}

		// body(containter div / wrapper div)
		boolean hasText = hasText(doc);
		// Stored before the rest of the styling so that HasText matches what this call did.
		mHasText = hasText;
		// Jsoup hasText ignores whitespace-only text, so a body holding only images takes this
		// branch.
		if (!hasText) {
			// 이미지만 있는 페이지는 margin을 0으로 내린다.
			headStyle.appendText("body { " + //
					"margin: 0;" + //
					" }" + //
					" img { " + //
					"width: auto !important; " + //
					"height: auto !important; " + //
					"max-width: 100% !important;" + //
					" max-height: " + (((double) pageHeight) * 0.95) + "px !important;" + //
					" }"//
			);
		} else {
			// Pages with text keep body margins and the images' own sizes, and only cap their
			// bounds.
			headStyle.appendText("img { " + //
					"max-width: 100% !important;" + //
					" max-height: " + (((double) pageHeight) * 0.95) + "px !important;" + //
					" }"//
			);
		}

		// img
		for (Element tag : doc.select("img")) {
			// Inline styles go only on image-only pages; the body and root attributes are set
			// again for each image with the same values.
			if (!hasText) {
				tag.attr("style", "line-height: 0 !important; margin: 0 !important;");

				// parent
				Element parent = tag.parent();
				if (parent != null)
					parent.attr("style", "line-height: 0 !important; margin: 0 !important;");

				doc.body().attr("style", "line-height: 0 !important;");
				doc.attr("style", "line-height: 0 !important;");
			}
		}

		// line height
		if (hasText) {
			// The value is a percentage number, so "150" gives line-height: 150%. It applies only
			// to pages with text.
			if (!"origin".equals(lineHeightPercent))
				headStyle.appendText("html, " + //
						"body, " + //
						"div, " + //
						"p, " + //
						"span, " + //
						"a { " + //
						"line-height: " + lineHeightPercent + "% !important }");
		}

		// bg or text color
		if ("04".equals(bgTheme)) {
			// Theme "04" forces black backgrounds with white text, and any other theme adds no
			// color rules.
			headStyle.appendText("body, " + //
					"div, " + //
					"p, " + //
					"span {" + //
					" background-color: black !important;" + //
					" color: white !important;" + //
					"}");
		}

		// table word break
		headStyle.appendText("table {" + //
				" word-break: break-word !important;" + //
				"}");

		// body scripts
		Element scriptJquery = doc.body().appendElement("script");
		// Scripts are appended at the end of the body in this order. Only h.js and
		// android.selection.js get the defer attribute.
		scriptJquery.attr("type", "text/javascript");
		scriptJquery.attr("src", "file:///android_asset/js/jquery.min.js");

		Element scriptJpn = doc.body().appendElement("script");
		scriptJpn.attr("type", "text/javascript");
		scriptJpn.attr("src", "file:///android_asset/js/jpntext.js");

		Element scriptRangyCore = doc.body().appendElement("script");
		scriptRangyCore.attr("type", "text/javascript");
		scriptRangyCore.attr("src", "file:///android_asset/js/rangy-core.js");

		Element scriptRangySerializer = doc.body().appendElement("script");
		scriptRangySerializer.attr("type", "text/javascript");
		scriptRangySerializer.attr("src", "file:///android_asset/js/rangy-serializer.js");

		Element scriptH = doc.body().appendElement("script");
		scriptH.attr("type", "text/javascript");
		scriptH.attr("src", "file:///android_asset/js/h.js");
		scriptH.attr("defer", "true");

		Element scriptSelect = doc.body().appendElement("script");
		scriptSelect.attr("type", "text/javascript");
		scriptSelect.attr("src", "file:///android_asset/js/android.selection.js");
		scriptSelect.attr("defer", "true");

		// Only ver25 sends the document through the DRM manager; every other version uses Jsoup's
		// own serialization.
		if (DRMManager.XSyncVersion.ver25 == drm.getCurrentVersion()) {
			html = drm.openXSync25MediaSession(doc);
		} else {
			html = doc.html();
		}

		return html;
	}

	/**
	 * html에 text가 있는지 확인한다.
	 */
	private boolean hasText(Document doc) {
		// True when the body or any descendant has non-blank text, including text inside
		// image-free wrapper elements.
		return doc.body().hasText();
	}
}
