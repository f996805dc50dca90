/*
 * Modal two-button dialog whose whole content is one CaptureModePanel, created with this dialog
 * and a height of 300. Its title comes from the resource manager in a static block. The block runs
 * at class load, so the title is set before any constructor passes dialogTitle to the superclass.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

import java.awt.Frame;

import javax.swing.JComponent;

public class ProgressDialog2 extends TwoButtonDialog
{
	private static final String dialogTitle;
	
	private com.lorrodor.shasta.panel.CaptureModePanel progressPanel;
	private static final int defaultHeight = 300;

	public ProgressDialog2(Frame parentFrame)
	{
		super(parentFrame, dialogTitle, true);
	}

	@Override
	protected JComponent createContent()
	{
		// The content area is a single panel of the default height
		progressPanel = new com.lorrodor.shasta.panel.CaptureModePanel(this,defaultHeight);
		
		return progressPanel;
	}

    static
    {
    	QResourceManager qResourceManager = QResourceManager.getInstance();
		String resName = unmask("");
		dialogTitle = qResourceManager.getString(resName);
    }

	/** Unmasks an encoded key with a repeating five-value XOR pattern */
	private static String unmask( String text)
	{
		// Works on a copy of the characters, XORing each with the key chosen by its index modulo
		// 5, then interns the result.
		char[] chars = text.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			switch (index % 5)
			{
				case 0:
					key = 63;
					break;
				case 1:
					key = 93;
					break;
				case 2:
					key = 6;
					break;
				case 3:
					key = 49;
					break;
				default:
					key = 43;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
}
