/*
 * Panel that shows either an HTML page or a fallback component, using a card layout that holds
 * each one in its own scroll pane. loadPage parses a URL string and passes it to showPage.
 * showPage switches to the page card and loads the page. A failure in either step logs a message
 * and switches to the content card. The card names, content type, log texts and logger name are
 * constants set up in the static initializer.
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

import com.lorrodor.shasta.util.DebugLog;

@SuppressWarnings("serial")
public class HtmlPagePanel extends JPanel {
    private static Logger log;
    private static final String pageCard, contentCard;
    private static final String[] strings;

    private HtmlPane page;
    private QCardLayout cards = new QCardLayout();

    public HtmlPagePanel(JComponent content) {
        // initialize panel
        setLayout(cards);
        page = new HtmlPane(null);
        page.setMargin(new Insets(0, 0, 0, 0));
        page.setContentType(strings[0]);
        page.setEditable(false);
        // The page is read-only and cannot take focus, so it is for display only.
        page.setFocusable(false);
        add(new JScrollPane(page), pageCard);
        add(new JScrollPane(content), contentCard);
    }

    public void loadPage(String url) {
        try {
            // A malformed string makes the URL constructor throw, so the catch shows the content
            // card without trying a load.
            showPage(new URL(url));
        } catch (Exception e) {
            log.info(strings[1] + null);
            cards.show(this, contentCard);
        }
    }

    public void showPage(URL url) {
        try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // The page card is shown before loading so that a successful setPage is visible, and
            // the catch switches back on failure.
            cards.show(this, pageCard);
            page.setPage(url);
        } catch (Exception e) {
            log.info(strings[2]);
            cards.show(this, contentCard);
        } finally {
            // Runs on success and failure alike, so the wait cursor never stays.
            setCursor(Cursor.getDefaultCursor());
        }
    }

    static {
        // All six constants are converted in place, last to first, and each slot's position
        // decides which card name, message or logger name it becomes.
        String plain[] = new String[] { "", "", "", "", "", "" };
        int i = plain.length;
        for (; --i >= 0;) {
            plain[i] = xorString(xorChars(plain[i]));
        }
        pageCard = plain[0];
        contentCard = plain[1];
        // Slot 0 is the page content type, and slots 1 and 2 are the log messages for the two
        // failure paths.
        strings = new String[] { plain[2], plain[3], plain[4] };
        log = DebugLog.getLogger(plain[5]);
    }

    /**
     * Decrypts the specified XOR encoded string constant.
     * 
     * @param encoded encoded string constant
     * @return decoded string constant
     */
    private static String xorString(char encoded[]) {
        for (int i = 0, stop = encoded.length, key = encoded.length; i < stop; ++i) {
            switch (i % 5) {
            case 0:
                key = 71;
                break;
            case 1:
                key = 3;
                break;
            case 2:
                key = 71;
                break;
            case 3:
                key = 80;
                break;
            default:
                key = 72;
                break;
            }
            encoded[i] ^= key;
        }
        return new String(encoded).intern();
    }

    /**
     * Converts an encoded string constant to chars, adjusting the first char of
     * constants shorter than two chars.
     * 
     * @param msg encoded string constant
     * @return chars to be decoded by {@link #xorString(char[])}
     */
    private static char[] xorChars(String msg) {
        char encoded[] = msg.toCharArray();
        // Only constants of length one get this extra XOR before xorString.
        if (encoded.length == 1) {
            encoded[0] ^= 0x48;
        }
        return encoded;
    }
}
