package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.Font;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkListener;

/**
 * A JEditorPane that wraps its text in markup carrying the component's font
 */
public class HtmlPane extends JEditorPane {
  private static final String[] HTML_PARTS = { "", "", "", "", "", "", "", "", "" };

  /**
   * Creates a new HtmlPane
   */
  public HtmlPane() {
    this(null);
  }

  /**
   * Creates a new HtmlPane and adds the specified HyperlinkListener to it. Without a listener the
   * shared link handler is used.
   */
  public HtmlPane(HyperlinkListener listener) {
    super();
    if (listener == null)
      listener = LinkHandler.getInstance();
    addHyperlinkListener(listener);
  }

  /**
   * Set the text of the pane to the specified text. Override setText with html parts added
   * 
   * @param text the text to display
   */
  public void setText(String text) {
    setHtmlText(text, null);
  }

  /**
   * Set the text of the pane to the specified text with a specified head part. This method allows
   * you to add html-head information.
   * 
   * @param text the text
   * @param headText html head data, or null for none.
   */
  public void setHtmlText(String text, String headText) {
    setContentType(HTML_PARTS[4]);

    Font f = getFont();
    StringBuffer sb = new StringBuffer();
    sb.append(HTML_PARTS[6]);
    if (headText != null) {
      sb.append(HTML_PARTS[7]);
      sb.append(headText);
      sb.append(HTML_PARTS[5]);
    }
    sb.append(HTML_PARTS[8]);
    sb.append(f.getFamily());
    if (f.isBold()) {
      sb.append(HTML_PARTS[3]);
    }
    sb.append(HTML_PARTS[2]);
    sb.append(f.getSize());
    sb.append(HTML_PARTS[0]);
    sb.append(text);
    sb.append(HTML_PARTS[1]);

    super.setText(sb.toString());
  }
}
