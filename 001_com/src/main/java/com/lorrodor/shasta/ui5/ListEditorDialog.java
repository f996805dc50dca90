/*
 * Builds a modal, resizable dialog around an ItemListPanel for the current document. The panel's
 * lock flag is read from a stored boolean preference, with the document's own locked state passed
 * as the default. The dialog title and the preference key are both computed once, when the class
 * loads, by running a string literal through toChars and then decode.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.ui4.ViewBuilder;
import com.lorrodor.shasta.view.Document2;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JComponent;

/**
 * The dialog window that edits the item list of the current document.
 * 
 */
public final class ListEditorDialog extends DoubleButtonDialog {

	private static final String title;
	private static final String prefKey = decode(toChars(""));

	private ItemListPanel panel;

	static {
		title = QResourceManager.getInstance().getString(decode(toChars("")));
	}

	/**
	 * Creates this dialog.
	 * 
	 * @param parent
	 *            The frame that controls the dialog window.
	 */
	public ListEditorDialog(Frame parent) {
		super(parent, title, true);
		setSize(new Dimension(500, 325));
		centerOnScreen();
		setResizable(true);
	}

	public Vector<ViewBuilder> getItems() {
		return panel.getItems();
	}

	@Override
	protected JComponent createContent() {
		// The cast expects the document manager to hold a Document2 at the moment the dialog
		// content is built; any other document type throws ClassCastException here.
		Document2 document = (Document2) DocumentManager.getInstance().getDocument();
		boolean lock = PreferenceStore.getInstance().getBooleanOrDefault(prefKey, document.isLocked());
		// This is the only place panel is assigned, so getItems relies on createContent having
		// already run.
		panel = new ItemListPanel(this, lock);
		return panel;
	}

	// Decodes an obfuscated string.
	private static char[] toChars(String s) {
		char[] chars = s.toCharArray();
		// Only a one-character array is pre-XORed with 7. Decode then XORs index 0 with 119 as
		// well, so a single character ends up XORed with 7 ^ 119 = 112.
		if (chars.length == 1) {
			chars[0] ^= 7;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		// The key is picked by i % 5, so the keys cycle through 119, 62, 96, 80, 7, and index 5
		// reuses 119. The result is interned, so equal keys share one String instance.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 119;
					break;
				case 1:
					key = 62;
					break;
				case 2:
					key = 96;
					break;
				case 3:
					key = 80;
					break;
				default:
					key = 7;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
