package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;
import com.lorrodor.shasta.quota.ItemListPanel;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.Frame;
import java.awt.Insets;

import javax.swing.JComponent;

/**
 * Dialog showing an item list panel.
 */
public class ContentDialog extends TwoButtonDialog {
	
	/** The dialog title. */
	private static final String title;
	
	private ItemListPanel contentPanel;

	static {
		title = ResourceManager.getInstance().getString(unmask(""));
	}

	/**
	 * Removes the XOR mask from a stored string.
	 * 
	 * @param masked the masked string
	 * @return the unmasked, interned string
	 */
	private static String unmask(String masked) {
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
			case 0:
				mask = 101;
				break;
			case 1:
				mask = 65;
				break;
			case 2:
				mask = 22;
				break;
			case 3:
				mask = 116;
				break;
			default:
				mask = 57;
				break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

	
	/**
	 * Creates the dialog.
	 *  
	 * @param owner the owner of the dialog
	 */
	public ContentDialog(Frame owner) {
		super(owner, title);
	}
	

	//--- Base class overrides --------------------------------------------

	/**
	 * Creates the item list panel as the content area.
	 * 
	 * @return the content component
	 */
	@Override
	protected JComponent createContentComponent() {
		contentPanel = new ItemListPanel();
		
		return contentPanel;
	}
	
	/**
	 * Increase the standard value for the content insets.
	 * 
	 * @return the insets
	 */
	@Override
	protected Insets getContentInsets() {
		Insets insets = super.getContentInsets();
		insets.top += 10;
		insets.left += 10;
		insets.right += 10;
		insets.bottom += 10;
		
		return insets;
	}

	
}
