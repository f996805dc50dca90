package com.lorrodor.shasta.browser;

import com.lorrodor.shasta.ui6.EntryPanel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * A dialog that displays entry controls.
 */
public class ContentDialog extends TwoButtonDialog2 {
	
	// strings
	private static final String title = QResourceManager.getInstance().getString(decode(""));

	// gui fields
	private EntryPanel contentPanel;

	/**
	 * Decodes an obfuscated resource key.
	 * 
	 * @param s the encoded key
	 * @return the decoded key
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 91;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 8;
					break;
				case 3:
					key = 51;
					break;
				default:
					key = 72;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Creates a new dialog.
	 * 
	 * @param owner the owner
	 */
	public ContentDialog(Frame owner) {
		super(owner, title);
	}

	/**
	 * Creates and returns the content component.
	 * 
	 * @return the content component
	 */
	@Override
	protected JComponent createMainComponent() {
		contentPanel = new EntryPanel();
		return contentPanel;
	}	
	
	/**
	 * Gets the margins.
	 * 
	 * @return the margins
	 */
	@Override
	protected Insets getCenterInsets() {
		Insets margins = super.getCenterInsets();
		
		// add extra spacing
		margins.top += 10;
		margins.left += 10;
		margins.right += 10;
		margins.bottom += 10;
		
		return margins;
	}

}
