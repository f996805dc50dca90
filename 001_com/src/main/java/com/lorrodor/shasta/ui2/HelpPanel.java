/*
 * Panel that stacks two cards in a QCardLayout: a scroll pane holding a read-only HTML pane, and a
 * scroll pane around the caller's component. loadPage shows the HTML card under a wait cursor
 * while the pane loads a URL, and on any exception it logs and falls back to the component card.
 * loadUrl first turns a string into a URL and sends parse failures to the same fallback. Constant
 * strings, including the logger name, are built at class load in two passes.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.yodeler.component.QCardLayout;

import java.awt.Cursor;
import java.awt.Insets;
import java.net.URL;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.util.LoggerFactory;

public final class HelpPanel extends JPanel {
  private static Logger LOG;
  private static final String LOADING_CARD = decodeString(decodeChars(""));
  private static final String CONTENT_CARD = decodeString(decodeChars(""));
  private HtmlPane htmlPane;
  private QCardLayout cardLayout = new QCardLayout();
  private static final String[] messages = { decodeString(decodeChars("")),
    decodeString(decodeChars("")), decodeString(decodeChars("")) };


  public HelpPanel(JComponent component) {
    super();
    setLayout(cardLayout);
    htmlPane = new HtmlPane(null);
    htmlPane.setMargin(new Insets(0, 0, 0, 0));
    // messages[0] supplies the content type that decides how the HTML pane treats loaded pages.
    htmlPane.setContentType(messages[0]);
    htmlPane.setEditable(false);
    htmlPane.setFocusable(false);
    add(new JScrollPane(htmlPane), LOADING_CARD);
    add(new JScrollPane(component), CONTENT_CARD);
  }

  public void loadUrl(String url) {
    URL address = null;
    try {
      // The URL constructor throws MalformedURLException for bad input, so such a string never
      // reaches loadPage.
      loadPage(new URL(url));
    }
    catch (Exception e) {
      LOG.info(messages[1] + address);
      cardLayout.show(this, CONTENT_CARD);
    }
  }

  public void loadPage(URL url) {
    try {
      setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      cardLayout.show(this, LOADING_CARD);
      // An exception from setPage, such as an unreachable URL, switches to the component card. The
      // finally block restores the default cursor on both paths.
      htmlPane.setPage(url);
    }
    catch (Exception e) {
      LOG.info(messages[2]);
      cardLayout.show(this, CONTENT_CARD);
    }
    finally {
      setCursor(Cursor.getDefaultCursor());
    }
  }


//
// ~ private static utility methods :
//

  private static char[] decodeChars(String string) {
    char[] chars = string.toCharArray();
    // Only a one-character input gets this extra mask; empty and longer inputs pass through
    // unchanged.
    if (chars.length == 1) {
      chars[0] = (char) (chars[0] ^ 0x79);
    }
    return chars;
  }

  private static String decodeString(char[] chars) {
    // Each character is XORed with a key picked by its index modulo 5. For example, index 8 gives
    // 8 % 5 = 3, so that character uses 'M'.
    for (int len = chars.length, i = 0; i < len; i++) {
      switch (i % 5) {
        case 0: chars[i] = (char) (chars[i] ^ '>'); break;
        case 1: chars[i] = (char) (chars[i] ^ 'r'); break;
        case 2: chars[i] = (char) (chars[i] ^ 0x07); break;
        case 3: chars[i] = (char) (chars[i] ^ 'M'); break;
        default: chars[i] = (char) (chars[i] ^ 'y'); break;
      }
    }
    return new String(chars).intern();
  }


  static {
    LOG = LoggerFactory.getLogger(decodeString(decodeChars("")));
  }
}
