package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.dialog.TitledPanel;
import com.lorrodor.shasta.resource.QResourceManager;

import javax.swing.Icon;

public class IconStepPanel extends TitledPanel {

	protected static Icon icon;

	static {
		QResourceManager rm = QResourceManager.getInstance();
		// decode the icon path
		char[] chars = "".toCharArray();
		char[] xor = new char[] { 'R', '\u0002', 'e', 'u', '\u0015' };
		for (int i = 0, n = chars.length; i < n; i++) {
			chars[i] = (char) (chars[i] ^ xor[i % xor.length]);
		}
		String path = new String(chars).intern();
		icon = rm.getImage(path);
	}

	public IconStepPanel(String title, String description) {
		super(title, description, icon, true);
	}

	public IconStepPanel(String title, String description,
			boolean ignoreWrapping) {
		super(title, description, icon, ignoreWrapping);
	}

	public Icon getIcon() {
		return icon;
	}
}
