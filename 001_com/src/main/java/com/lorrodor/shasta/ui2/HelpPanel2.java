/*
 * Panel that shows an HTML page in one of three cards: content, loading and error. loadPage sets a
 * wait cursor, shows the loading card and hands the URL to a PageLoaderThread that receives this
 * panel. The static accessors give package code the pane, card layout and logger. Card names and
 * other strings are built at class load by running xorDecode over the result of toXorChars.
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

public class HelpPanel2 extends JPanel {

    private HtmlPane htmlPane;
    /**
     * Card switching goes through this layout together with the names contentCard, loadingCard and
     * errorCard.
     */
    private QCardLayout cardLayout = new QCardLayout();

    // Card names
    private static final String contentCard = xorDecode(toXorChars(""));
    private static final String loadingCard = xorDecode(toXorChars(""));
    private static final String errorCard = xorDecode(toXorChars(""));

    // String constants.
    private static final String[] decodedStrings = new String[] { xorDecode(toXorChars("")), xorDecode(toXorChars("")) };

    private static Logger logger = LoggerFactory.getLogger(xorDecode(toXorChars("")));

    public HelpPanel2(JComponent errorPanel, JComponent loadingPanel) {
        super();

        // Build the card layout
        setLayout(cardLayout);

        // Create the UI
        htmlPane = new HtmlPane(null);
        // The pane is read-only and takes no focus; its content type comes from the first decoded
        // string.
        htmlPane.setMargin(new Insets(0, 0, 0, 0));
        htmlPane.setContentType(decodedStrings[0]);
        htmlPane.setEditable(false);
        htmlPane.setFocusable(false);
        JScrollPane scroller = new JScrollPane(htmlPane);
        // Each card sits in its own scroll pane, so oversized error or loading panels scroll as
        // well.
        add(scroller, contentCard);
        add(new JScrollPane(errorPanel), errorCard);
        add(new JScrollPane(loadingPanel), loadingCard);
    }

    public void loadPage(String href) {
        URL url = null;
        try {
            url = new URL(href);
        } catch (Exception e) {
            // A malformed href is logged with the second decoded string as prefix and the error
            // card is shown; url then stays null for the call below.
            logger.info(decodedStrings[1] + href);
            cardLayout.show(this, errorCard);
        }
        loadPage(url);
    }

    public void loadPage(URL url) {
        // Put ourselves in busy mode
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        cardLayout.show(this, loadingCard);
        new PageLoaderThread(this, url, this).start();
    }

    // Accessors
    static HtmlPane getHtmlPane(HelpPanel2 panel) {
        return (panel.htmlPane);
    }

    static QCardLayout getCardLayout(HelpPanel2 panel) {
        return panel.cardLayout;
    }

    static Logger getLogger() {
        return logger;
    }

    private static char[] toXorChars(String clearText) {
        // toCharArray gives a fresh array, which xorDecode then changes in place.
        char[] result = clearText.toCharArray();

        // Single-character input gets an extra mask
        if (result.length == 1)
            result[0] = (char) (result[0] ^ 0x71);

        return result;
    }

    private static String xorDecode(char[] xorEncoded) {
        // Decode
        char[] working = xorEncoded;
        String scalarText;
        // Each character is XORed with a key chosen by its position modulo 5; for example position
        // 7 gives 7 % 5 = 2 and uses '>'. XOR is its own inverse, so applying the same key twice
        // restores a character.
        for (int pos = 0, max = working.length; pos < max; pos++) {
            char ch = working[pos];

            switch (pos % 5) {
            case 0:
                ch ^= '+';
                break;
            case 1:
                ch ^= 'y';
                break;
            case 2:
                ch ^= '>';
                break;
            case 3:
                ch ^= ')';
                break;
            default:
                ch ^= 'q';
                break;
            }

            working[pos] = ch;
        }

        // Reinterpret
        scalarText = new String(working);

        // Intern and return
        return scalarText.intern();
    }

}
