/*
 * Settings page that provides only a title, looked up from resources after the same position-keyed
 * XOR pass used by the other panels. Its apply and store methods do nothing.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;

public class PlaceholderPanel extends CaptureSettingsPanel {
	public static final String title;

	static {
		QResourceManager rm = QResourceManager.getInstance();
		String s = "";
		char[] chars = s.toCharArray();
		for (int i = 0, len = chars.length; i < len; i++) {
			char xorKey = 0;
			switch (i % 5) {
				case 0: xorKey = 21; break;
				case 1: xorKey = 'a'; break;
				case 2: xorKey = 'x'; break;
				case 3: xorKey = 27; break;
				case 4: xorKey = 'g'; break;
			}
			chars[i] = (char)(chars[i] ^ xorKey);
		}
		
		title = rm.getString((new String(chars)).intern());
	}

	/**
	 * No controls, so no setting is read or written.
	 */
	@Override
	public void applySettings(QCaptureSettings settings) {
	}

	@Override
	public void storeSettings(QCaptureSettings settings) {
	}
}
