/*
 * A common base panel for the activation steps, which passes one icon, loaded from resources once
 * at class load, to SectionPanel. Its public fallThrough flag decides whether the state checks in
 * the other step classes stop after the first match.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog3.SectionPanel;

import javax.swing.Icon;

public class ActivationPanel4 extends SectionPanel
{
	protected static Icon icon;
	// Control-flow flag; while false, each handled branch returns early
    public static boolean fallThrough = false;
	
	static
	{
		QResourceManager resources = QResourceManager.getInstance();
		// Decodes the obfuscated image name with a repeating XOR key
		char chars[] = "".toCharArray();
		for (int i = 0, count = chars.length; i < count; i++) {
			switch (i % 5) {
			case 0:
				chars[i] ^= '+';
				break;

			case 1:
				chars[i] ^= '*';
				break;

			case 2:
				chars[i] ^= '|';
				break;

			case 3:
				chars[i] ^= 'W';
				break;

			default:
				chars[i] ^= 'X';
				break;
			}
		}
		icon = resources.getImage(new String(chars).intern());
	}

	public ActivationPanel4(String headline, String text)
	{
		super(headline, text, icon, true);
	}

	public ActivationPanel4(String headline, String text, boolean hasBorder)
	{
		super(headline, text, icon, hasBorder);
	}

	public Icon getIcon()
	{
		return icon;
	}
}
