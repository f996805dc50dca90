/*
 * Editor pane that wraps any text it is given in a document built from fixed fragments plus the
 * pane's current font family, weight and size. It always registers a hyperlink listener, using
 * LinkHandler's shared instance when none is passed.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.LinkHandler;

import java.awt.Font;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkListener;

public class HtmlTextPane extends JEditorPane {

    public HtmlTextPane() {
        this(null);
    }

    public HtmlTextPane(HyperlinkListener listener) {
        if (listener == null) {
            listener = LinkHandler.getInstance();
        }
        addHyperlinkListener(listener);
    }

    /**
     * Routing the inherited setter through setHtmlText wraps each setText call on this pane, with
     * no style.
     */
    public void setText(String text) {
        setHtmlText(text, null);
    }

    /**
     * The content type comes from fragment 2 and is set before the text. A non-null style goes
     * between fragments 1 and 0. The font family, an optional bold fragment and the point size
     * come next, and the caller's text sits between fragments 8 and 6.
     */
    public void setHtmlText(String htmlText, String style) {
        setContentType(htmlParts[2]);
        Font font = getFont();
        StringBuffer sb = new StringBuffer();
        sb.append(htmlParts[7]);
        if (style != null) {
            sb.append(htmlParts[1])
                    .append(style)
                    .append(htmlParts[0]);
        }
        sb.append(htmlParts[3])
                .append(font.getFamily());
        if (font.isBold()) {
            sb.append(htmlParts[4]);
        }
        sb.append(htmlParts[5])
                .append(font.getSize())
                .append(htmlParts[8])
                .append(htmlText)
                .append(htmlParts[6]);
        super.setText(sb.toString());
    }

    private static final String[] htmlParts;

    static {
        // Each fragment is rebuilt by XORing its characters with a key that cycles with the
        // position modulo five; the result is interned.
        String[] encoded = {"", "", "", "", "", "", "", "", ""};
        htmlParts = new String[encoded.length];
        for (int part = 0; part < encoded.length; part++) {
            char[] chars = encoded[part].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                    case 0:
                        key = 26;
                        break;
                    case 1:
                        key = 105;
                        break;
                    case 2:
                        key = 52;
                        break;
                    case 3:
                        key = 27;
                        break;
                    default:
                        key = 68;
                        break;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            htmlParts[part] = new String(chars).intern();
        }
    }
}
