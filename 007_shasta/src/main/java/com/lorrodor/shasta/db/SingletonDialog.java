/*
 * Dialog shown through one lazily created instance that displays a single image. showDialog
 * creates the instance on the first call and registers it as its own mouse listener; every call
 * then re-packs, repositions and shows it. The image name joins parts[2], the vendor from Shasta
 * and parts[0], and parts[1] is the layout constraint for the label.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.app.Shasta;
import com.lorrodor.shasta.ui2.BaseDialog;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Window;

import javax.swing.JLabel;

public final class SingletonDialog extends BaseDialog {

	private static final long serialVersionUID = 1174250231920762123L;

	private static SingletonDialog instance;

	private static final String[] parts;

	public static void showDialog(Window owner) {
		// Only the first caller's owner window is used; later calls reuse the instance whatever
		// owner they pass.
		if (instance == null) {
			instance = new SingletonDialog(owner);
			instance.addMouseListener(instance);
		}
		instance.pack();
		instance.updateLocation();
		instance.show();
	}

	public SingletonDialog(Window owner) {
		super(owner);
		JLabel resourcePanel = new JLabel(QResourceManager.getInstance().getImage(parts[2] + Shasta.getInstance().getVendor() + parts[0])); 
		getContentPane().add(resourcePanel, parts[1]);
	}

	// XOR-decodes an obfuscated string literal
	private static String decodeString(char[] chars) {

		for (int i = 0, N = chars.length; i < N; i++) {
			switch (i % 5) {
				case 0:
					chars[i] ^= 127;
					break;
				case 1:
					chars[i] ^= 58;
					break;
				case 2:
					chars[i] ^= 3;
					break;
				case 3:
					chars[i] ^= 21;
					break;
				default:
					chars[i] ^= 88;
			}
		}
		return new String(chars).intern();

	}

	static {
		
		String fileId;
		
		parts = new String[3];
		
		fileId = ""; 
		parts[0] = decodeString(fileId.toCharArray());
		
		fileId = ""; 		
		parts[1] = decodeString(fileId.toCharArray());
		
		fileId = ""; 
		parts[2] = decodeString(fileId.toCharArray());
		
	}

}
