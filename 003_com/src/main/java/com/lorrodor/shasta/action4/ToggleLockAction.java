/*
 * Flips the bold state of the rich text viewlet returned by getTextViewlet and shows as a
 * check-box menu item and selectable toolbar button, checked while that viewlet is bold. The
 * single instance is created during class initialization from four string constants supplying its
 * name, second constructor argument and icons. Each toggle notifies the document manager of the
 * changed viewlet.
 */
package com.lorrodor.shasta.action4;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui2.ToolbarButton;

/**
 * This delegating action toggles boldness in selected text viewlet.
 */
public class ToggleLockAction extends ContextAction {

	// ---------------------------------------------------------------------------------------------
	// Constants
	// ---------------------------------------------------------------------------------------------

	public static ToggleLockAction instance;

	/** Scrambled string constants. */
	private static final String[] strings;
	static {
		// The strings must be assigned before the instance is built, because the constructor reads
		// them and static initializers run top to bottom.
		strings = new String[] { unscramble(""), unscramble(""), unscramble(""), unscramble("") };
		instance = new ToggleLockAction(); // construct after the strings
	}

	/**
	 * Constructor.
	 */
	private ToggleLockAction() {
		// Unlike the alignment actions, this one passes a string rather than null as the second
		// argument.
		super(strings[3], strings[1]);
		setSmallIconFromPath(strings[0]);
		setDisabledIconFromPath(strings[2]);
	}

	// ---------------------------------------------------------------------------------------------
	// Public implementation
	// ---------------------------------------------------------------------------------------------

	/**
	 * Toggle boldness of the selected text viewlet.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Without a rich text viewlet the action does nothing.
		RichTextViewlet selected = getTextViewlet();
		if (selected == null)
			return;
		//
		selected.setBold(!selected.isBold());
		//
		DocumentManager.getInstance().notifyUpdated(selected);
	}

	@Override
	public boolean isSelected() {
		// Return true if selected viewlet is bold.
		RichTextViewlet selected = getTextViewlet();
		if (selected == null)
			return false;
		return selected.isBold();
	}

	@Override
	public JMenuItem createMenuItem() {
		return createCheckBoxMenuItem();
	}

	@Override
	public ToolbarButton createButton() {
		return createSelectableItem();
	}

	// ---------------------------------------------------------------------------------------------
	// Private
	// ---------------------------------------------------------------------------------------------

	/**
	 * Decode a scrambled string constant.
	 */
	private static String unscramble(String text) {
		char[] chars = text.toCharArray();
		// Keys 32, 42, 92, 59 and 21 are used in turn by index modulo 5; index 5 wraps back to key
		// 32.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 32;
				break;
			case 1:
				key = 42;
				break;
			case 2:
				key = 92;
				break;
			case 3:
				key = 59;
				break;
			default:
				key = 21;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
