/*
 * Modal two-button dialog whose main area is a capture mode panel 300 pixels high, given this
 * dialog as its owner. The title is resolved once at class load and passed to the superclass
 * constructor.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.panel.CaptureModePanel;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Frame;

import javax.swing.JComponent;

/**
 * Information dialog for capture mode.
 */
@SuppressWarnings("serial")
public class InfoDialog extends TwoButtonDialog2
{
	/**
	 * Unlike in the panel classes, the key passes through fromXorChars only, with no toXorChars
	 * step.
	 */
	private static final String title =
		QResourceManager.getInstance().getString(fromXorChars("".toCharArray()));
	private static final int panelHeight = 300;
	
	private CaptureModePanel panel;
	
	/**
	 * Constructs a capture dialog.
	 * 
	 * @param frame a top-level frame
	 */
	public InfoDialog(Frame frame)
	{
		super(frame, title, true);
	}

	@Override
	protected JComponent createMainComponent()
	{
		// Keeps a reference to the panel in a field as well as returning it.
		panel = new CaptureModePanel(this, panelHeight);
		return panel;
	}

	/**
	 * Keys by index modulo 5 are 112, 112, 84, 45 and 124, and the array is edited in place.
	 */
	private static String fromXorChars(char[] bytes)
	{
		for (int i = 0; i < bytes.length; i++)
		{
			switch (i % 5)
			{
				case 0:
					bytes[i] ^= 112; break;
				case 1:
					bytes[i] ^= 112; break;
				case 2:
					bytes[i] ^= 84; break;
				case 3:
					bytes[i] ^= 45; break;
				default:
					bytes[i] ^= 124;
			}
		}
		
		return new String(bytes).intern();
	}

}
