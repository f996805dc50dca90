package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.HyperlinkHandler;

import java.awt.Font;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkListener;

/**
 * <code>JEditorPane</code> extension with convenience setter to set HTML body contents.
 */
public class HtmlPane extends JEditorPane {
	/**
	 * Constructs {@link HtmlPane} with the default {@link HyperlinkListener} listener,
	 * set with the {@link #addHyperlinkListener(javax.swing.event.HyperlinkListener) addHyperlinkListener()}
	 * method.
	 *
	 * @see com.lorrodor.shasta.resource.HyperlinkHandler#getInstance()
	 * @see #HtmlPane(javax.swing.event.HyperlinkListener)
	 */
	public HtmlPane() {
		this(null);
	}

	/**
	 * Constructs {@link HtmlPane} with the custom {@link HyperlinkListener} listener
	 * set with the {@link #addHyperlinkListener(javax.swing.event.HyperlinkListener) addHyperlinkListener()} method.
	 * If the specified listener is <code>null</code>, the default listener is used.
	 *
	 * @param htmlListener custom <code>HyperlinkListener</code>.
	 *
	 * @see com.lorrodor.shasta.resource.HyperlinkHandler#getInstance()
	 * @see #HtmlPane()
	 */
	public HtmlPane(HyperlinkListener htmlListener) {
		if (htmlListener == null) {
			htmlListener = HyperlinkHandler.getInstance();
		}
		this.addHyperlinkListener(htmlListener);
	}

	/**
	 * Sets HTML body contents to the pane.
	 *
	 * @param htmlLiner HTML markup of the pane content.
	 *
	 * @see #setHtmlBody(String, String)
	 */
	@Override
	public void setText(String htmlLiner) {
		this.setHtmlBody(htmlLiner, null);
	}

	/**
	 * Sets HTML contents to the pane. The pane font family, bold style and size
	 * are added as well, followed by the content body.
	 *
	 * @param htmlBody HTML markup of the content body to set.
	 * @param headStyle an optional head section for the HTML markup.
	 *                  Can be <code>null</code>.
	 *
	 * @see com.lorrodor.shasta.resource.HyperlinkHandler
	 */
	public void setHtmlBody(String htmlBody, String headStyle) {
		this.setContentType(HTML_PARTS[6]);
		Font font = this.getFont();
		StringBuffer text = new StringBuffer();
		text.append(HTML_PARTS[1]);
		if (headStyle != null) {
			text.append(HTML_PARTS[0]);
			text.append(headStyle);
			text.append(HTML_PARTS[8]);
		}
		text.append(HTML_PARTS[4]);
		text.append(font.getFamily());
		if (font.isBold()) {
			text.append(HTML_PARTS[2]);
		}
		text.append(HTML_PARTS[5]);
		text.append(font.getSize());
		text.append(HTML_PARTS[7]);
		text.append(htmlBody);
		text.append(HTML_PARTS[3]);
		super.setText(text.toString());
	}

	/**
	 * Strings used in construction of the HTML markup.
	 */
	private final static String[] HTML_PARTS = { ""
		, ""
		, ""
		, ""
		, ""
		, ""
		, ""
		, ""
		, ""
	};
}
