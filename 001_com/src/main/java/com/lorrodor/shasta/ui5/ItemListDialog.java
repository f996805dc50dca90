package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.util.RotatableImage;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * The dialog window that lists image items.
 * 
 */
public final class ItemListDialog extends DoubleButtonDialog {

	private static final String title;

	private ItemListPanel2 panel = new ItemListPanel2(this, true);

	static {
		QResourceManager rm = QResourceManager.getInstance();
		// Decodes the obfuscated resource key
		char[] chars = "".toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 58;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 69;
					break;
				case 3:
					key = 100;
					break;
				default:
					key = 57;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		title = rm.getString(new String(chars).intern());
	}

	/**
	 * Creates this dialog.
	 * 
	 * @param parent
	 *            The frame that controls the dialog window.
	 * @param modal
	 *            {@code true} to make input window modal; {@code false} to make it modeless.
	 */
	public ItemListDialog(Frame parent, boolean modal) {
		super(parent, title, modal, false);
		initLayout();
		setSize(new Dimension(500, 325));
		centerOnScreen();
	}

	@Override
	protected JComponent createContent() {
		return panel;
	}

	/**
	 * Applies the size of the image items.
	 * 
	 * @param size
	 *            The size.
	 */
	public void applySize(Dimension size) {
		panel.setImageDimension(size);
	}

	public ArrayList<RotatableImage> getItems() {
		return panel.getItems();
	}

	@Override
	public void approve() {
		if (!panel.hasRows()) {
			return;
		}
		super.approve();
	}
}
