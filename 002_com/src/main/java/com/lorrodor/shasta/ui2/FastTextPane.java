package com.lorrodor.shasta.ui2;

import javax.swing.JTextPane;
import javax.swing.text.Document;

public class FastTextPane extends JTextPane
{

    /**
     * Sets the document, first setting a fixed property on it to true.
     *
     * @param doc a <code>Document</code> to use.
     */
    public void setDocument(Document doc)
    {
        doc.putProperty(propertyKey, Boolean.TRUE);
        super.setDocument(doc);
    }

    public void repaint(int x, int y, int w, int h)
    {
        super.repaint(0, 0, getWidth(), getHeight());
    }

    private static final String propertyKey = xorDecode(
	    "".toCharArray());

	// Decodes an encoded string with a repeating five-value xor key.
	private static String xorDecode(char[] c)
	{
		for(int i = 0, l = c.length; i < l; i++)
		{
			int key;
			switch(i % 5)
			{
				case 0: key = 29; break;
				case 1: key = 112; break;
				case 2: key = 75; break;
				case 3: key = 43; break;
				default: key = 54; break;
			}
			c[i] = (char)(c[i] ^ key);
		}
		return new String(c).intern();
	}
}
