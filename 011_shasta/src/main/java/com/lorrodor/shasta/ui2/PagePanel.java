/*
 * Shows a web page in a read-only, unfocusable HtmlTextPane and uses a card layout to switch to a
 * caller-supplied fallback component when the URL cannot be parsed or the page fails to load. The
 * constructor adds both cards. loadPage(String) parses the string and delegates to loadPage(URL),
 * which flips to the page card before loading and shows a wait cursor for the duration of the
 * call. The constant strings are produced at class load by xorToString.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Cursor;
import java.awt.Insets;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JPanel;

import com.lorrodor.yodeler.component.QCardLayout;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class PagePanel extends JPanel {
  private static Logger log = LogManager.getLogger(xorToString(toXorChars("")));
  private static final String pageCard = xorToString(toXorChars(""));
  private static final String fallbackCard = xorToString(toXorChars(""));

  private HtmlTextPane pageView;
  private QCardLayout cardLayout = new QCardLayout();
  private static String[] strings = { xorToString(toXorChars("")),
      xorToString(toXorChars("")), xorToString(toXorChars("")) };

  public PagePanel(JComponent fallbackComponent) {
    this.setLayout(this.cardLayout);

    // The page card always holds this pane; only the fallback card comes from the caller.
    this.pageView = new HtmlTextPane();
    this.pageView.setMargin(new Insets(0, 0, 0, 0));
    this.pageView.setContentType(strings[2]);
    this.pageView.setEditable(false);
    this.pageView.setFocusable(false);
    this.add(this.pageView, pageCard);

    this.add(fallbackComponent, fallbackCard);
  }

  public void loadPage(String pageUrl) {
    URL url = null;
    try {
      this.loadPage(new URL(pageUrl));
    } catch (Exception ex) {
      log.info(strings[1] + url);
      // loadPage(URL) catches its own exceptions, so this catch mainly sees failures of the URL
      // constructor.
      this.cardLayout.show(this, fallbackCard);
    }
  }

  public void loadPage(URL url) {
    try {
      this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      // The page card is shown before setPage so that a successful load is visible; any exception
      // from setPage switches to the fallback card.
      this.cardLayout.show(this, pageCard);
      this.pageView.setPage(url);
    } catch (Exception ex) {
      log.info(strings[0]);
      this.cardLayout.show(this, fallbackCard);
    } finally {
      // The finally block restores the default cursor on both success and failure.
      this.setCursor(Cursor.getDefaultCursor());
    }
  }
  
  /**
   * A one-character array gets an extra XOR with 33 before xorToString runs; arrays of any other
   * length pass through unchanged.
   */
  private static char[] toXorChars(String string) {
    char[] chars = string.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 33;
    }
    return chars;
  }
  
  /**
   * XORs each character in place with a key chosen by its index mod 5, then interns the result;
   * the array passed in is modified.
   */
  private static String xorToString(char[] chars) {
    for (int i = 0, size = chars.length; size > i; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 51;
          break;
        case 1:
          key = 45;
          break;
        case 2:
          key = 75;
          break;
        case 3:
          key = 119;
          break;
        default:
          key = 33;
          break;
      }
      chars[i] ^= key;
    }
    return new String(chars).intern();
  }
}
