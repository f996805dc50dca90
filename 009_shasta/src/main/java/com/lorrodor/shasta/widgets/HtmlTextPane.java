/*
 * A read-only JEditorPane that wraps the given text in markup carrying the pane's own font.
 * Hyperlink events go to the given listener, or to the shared HyperlinkHandler when none is given.
 */
package com.lorrodor.shasta.widgets;

import com.lorrodor.shasta.resource.HyperlinkHandler;

import java.awt.Font;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkListener;

public class HtmlTextPane extends JEditorPane {

	private static String strings[];
	static{
		String[] values = new String[6];
		
		values[0] = "".intern();
		
		values[1] = "".intern();
		
		values[2] = "".intern();
		
		values[3] = "".intern();
		
		values[4] = "".intern();
		
		values[5] = "".intern();
		
		HtmlTextPane.strings = values;
		
	}
	
	

    public HtmlTextPane() {
        this(null);
    }

    public HtmlTextPane(final HyperlinkListener hyperlinkListener) {
        super();
        final HyperlinkListener l = ((hyperlinkListener != null) ? hyperlinkListener : HyperlinkHandler.getInstance());
        addHyperlinkListener(l);
    }

    @Override
    public void setText(final String text) {
        // Each call sets the content type, then places the text inside fixed pieces built around
        // the current font family and point size. The font must therefore be set before the text
        // for it to take effect.
        final String contentType = strings[5];
        setContentType(contentType);
        final Font f = getFont();
        final StringBuffer buf = new StringBuffer();
        buf.append(strings[3]);
        buf.append(strings[4]);
        buf.append(f.getFamily());
        buf.append(strings[2]);
        buf.append(f.getSize());
        buf.append(strings[0]);
        buf.append(text);
        buf.append(strings[1]);
        super.setText(buf.toString());
    }
}
