package com.lorrodor.shasta.ui2;

import java.awt.Dimension;

import javax.swing.JTextPane;
import javax.swing.text.Document;

public class PaddedTextPane extends JTextPane
{
    private static final String PROPERTY_KEY;
    static {
        char[] chars = "".toCharArray();
        int length = chars.length;
        int index = 0;
        while (length > index) {
            chars[index] = (char)(chars[index] ^ "i\u001b\u0005^\u0016".charAt(index % "i\u001b\u0005^\u0016".length()));
            ++index;
        }
        String string = new String(chars).intern();
        PROPERTY_KEY = string;
    }

    //------------------------------------------------------------------------------------------

	/**
	 * @pre      document != null
	 * 
	 * @param    document the new document
	 */
	public void setDocument(Document document)
	{
		document.putProperty(PROPERTY_KEY, Boolean.TRUE);
		super.setDocument(document);
	}

	public void repaint(int c, int x, int w, int h)
	{
		// always repaints the whole component, whatever area was requested
		super.repaint(0, 0, getWidth(), getHeight());
	}

    /**
     * @return   the properly padded minimum size
     */
    public Dimension getMinimumSize()
    {
        Dimension d= super.getMinimumSize();
        if (((Boolean) getDocument().getProperty(PROPERTY_KEY)).booleanValue()) {
            d.height+=4;
        }
        return d;
    }
}
