/*
 * Gives every dialog built through this class one shared title, looked up once through
 * QResourceManager when the class loads, and leaves all other behavior to AbstractInputDialog.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Frame;

public class TitledDialog extends AbstractInputDialog 
{
	protected static final String title;

	// The resource key is stored XOR-masked and unmasked here.
	static {
		QResourceManager resources = QResourceManager.getInstance();
		char[] chars = "".toCharArray();
		// Each char gets the key chosen by its index modulo 5; index 6 gives 6 % 5 = 1, so key 15.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 26;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 77;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 102;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		title = resources.getString(new String(chars).intern());
	}

	/**
	 * The title is already resolved before any instance exists, so every instance shows the same
	 * text.
	 */
	public TitledDialog(final Frame frame, final boolean isModal) {
		super(frame, title, isModal);
	}
}
