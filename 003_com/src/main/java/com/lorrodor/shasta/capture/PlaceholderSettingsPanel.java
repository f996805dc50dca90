package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Settings panel without controls; it only supplies its title.
 */
public class PlaceholderSettingsPanel extends CaptureSettingsPanel
{
	public static final String placeholderTitle = QResourceManager.getInstance().getString(unscrambleString("".toCharArray()));

	@Override
	public void applySettings(QCaptureSettings settings)
	{
	}

	@Override
	public void storeSettings(QCaptureSettings settings)
	{
	}

	// Decodes a scrambled string with a repeating five-value XOR key.
	private static String unscrambleString(char cc[])
	{
		for (int c = 0, n = cc.length; c < n; c++) switch (c % 5)
		{
		case  0: cc[c] ^= 0x19; break;
		case  1: cc[c] ^= 0x11; break;
		case  2: cc[c] ^= 0x6a; break;
		case  3: cc[c] ^= 0x0d; break;
		default: cc[c] ^= 0x3e; break;
		}
		return new String(cc).intern();
	}
}
