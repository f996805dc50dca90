/*
 * Mouse listener for the StatusBar that acts only on a multi-click. It logs TAG through the
 * StatusBar log and refreshes the current XmlContext, if DocumentManager has one. It then asks the
 * JVM to run garbage collection.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.XmlContext;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DoubleClickListener extends MouseAdapter
{

    final StatusBar statusBar;
    private static final String TAG;

    DoubleClickListener(StatusBar statusbar)
    {
        super();
        this.statusBar = statusbar;
    }

    @Override
    public void mouseClicked(MouseEvent mouseevent)
    {
        // getClickCount counts rapid successive clicks. A single click is ignored, and each event
        // with a count of two or more triggers the refresh again.
        if(mouseevent.getClickCount() > 1)
        {
        	StatusBar.getLog().debug(TAG);
            XmlContext xmldoc = DocumentManager.getInstance().getCurrentDocument();
            if(xmldoc != null)
                xmldoc.refresh();
            System.gc();
        }
    }

	// XOR-decodes the stored log text
	static 
	{ String source = "";
    	String text = source;
    	char[] chars = text.toCharArray();
    	for (int i = 0, length = chars.length; i < length; i++)
    	{
    		// The key cycles through five characters by index modulo 5, so index 5 reuses the key
    		// of index 0.
    		chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 'E' : i % 5 == 1 ? '`' : i % 5 == 2 ? '\r' : i % 5 == 3 ? '\036' : '0'));
    	}
    	text = new String(chars).intern();
    	TAG = text;
	}
}
