/*
 * Right-aligns the text viewlet returned by findTextViewlet and offers itself as a check-box menu
 * item and button, checked while that viewlet is already right-aligned. One shared instance is
 * built during class initialization from three string constants that give its name and icons.
 * After each change the document manager is notified so the viewlet is redrawn.
 */
package com.lorrodor.shasta.action4;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import com.lorrodor.shasta.diagram.TextViewlet;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui2.PaintedButton;

/**
 * This delegating action sets right alignment in selected text viewlet.
 */
public class RedoAction extends ContextAction {

	// ---------------------------------------------------------------------------------------------
	// Constants
	// ---------------------------------------------------------------------------------------------

	public static RedoAction instance;

	/** Scrambled string constants. */
	private static final String[] strings;
	static {
		// Static initializers run in textual order, so the array must be filled before the
		// constructor reads it; swapping these lines would make the constructor index a null array
		// and fail class initialization.
		strings = new String[] { unscramble(""), unscramble(""), unscramble("") };
		instance = new RedoAction(); // construct after the strings
	}

	// ---------------------------------------------------------------------------------------------
	// Constructor
	// ---------------------------------------------------------------------------------------------

	/**
	 * Constructor.
	 */
	private RedoAction() {
		// Index 2 is the action name, index 1 the large icon and index 0 the disabled icon.
		super(strings[2], null);
		setLargeIconFromResource(strings[1]);
		setDisabledIconFromResource(strings[0]);
	}

	// ---------------------------------------------------------------------------------------------
	// Public implementation
	// ---------------------------------------------------------------------------------------------

	/**
	 * Align the selected text viewlet to the right.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// With no text viewlet found, nothing changes and no update notice is sent.
		TextViewlet selected = findTextViewlet();
		if (selected == null)
			return;
		//
		selected.setRightAligned();
		//
		DocumentManager.getInstance().notifyUpdated(selected);
	}

	@Override
	public boolean isSelected() {
		// Return true if selected viewlet is right aligned.
		TextViewlet selected = findTextViewlet();
		if (selected == null)
			return false;
		return selected.isRightAligned();
	}

	@Override
	public JMenuItem createMenuItem() {
		return createCheckBoxMenuItem();
	}

	@Override
	public PaintedButton createButton() {
		return createCheckBoxComponent();
	}

	// ---------------------------------------------------------------------------------------------
	// Private
	// ---------------------------------------------------------------------------------------------

	/**
	 * Decode a scrambled string constant.
	 */
	private static String unscramble(String text) {
		char[] chars = text.toCharArray();
		// Each character is XORed with one of five keys picked by its index modulo 5, so the keys
		// repeat every five characters; index 7 gives 7 % 5 = 2 and key 81.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 114;
				break;
			case 1:
				key = 123;
				break;
			case 2:
				key = 81;
				break;
			case 3:
				key = 68;
				break;
			default:
				key = 25;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
