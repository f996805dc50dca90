/*
 * A section panel for the activation steps that passes one shared icon to SectionPanel, loaded
 * once at class initialization using an image name from decodeString. It also holds the public
 * static checksDisabled flag. Step-handling code in the dialog and panels reads that flag to
 * decide whether to return early or go on to later checks.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.SectionPanel;

import javax.swing.Icon;

public class IconPanel extends SectionPanel
{
	private static final char[] charsXORKey = {
		77, 80, 6, 40, 94
	};
	
	private static final String imageName = decodeString( "".toCharArray() );
	
	protected static Icon icon = QResourceManager.getInstance().getImage(imageName);
	/**
	 * One mutable flag shared by every panel and dialog that reads it; false unless some code sets
	 * it.
	 */
	public static boolean checksDisabled = false;
	
	public IconPanel(String title, String info)
	{
		// Passes true as the last SectionPanel argument; the three-argument form lets callers
		// choose it.
		super(title, info, icon, true);
	}
	
	public IconPanel(String title, String info, boolean defaultPanel)
	{
		super(title, info, icon, defaultPanel);
	}
	
	public Icon getIcon()
	{
		return icon;
	}
	
	// Undoes the XOR string encoding with a rotating five-value key.
	private static String decodeString(char[] chars)
	{
		for (int i = 0, length = chars.length; i < length; i++)
		{
			chars[i] = (char)(chars[i] ^ charsXORKey[i % charsXORKey.length]);
		}
		
		return (new String(chars)).intern();
	}
}
