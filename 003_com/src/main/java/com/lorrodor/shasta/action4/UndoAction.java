/*
 * Left-aligns the rich text viewlet returned by getTextViewlet and appears as a check-box menu
 * item and selectable toolbar button, checked while that viewlet is left-aligned. A single
 * instance is created during class initialization from three string constants giving its name and
 * icons. The document manager is told about each change so the viewlet's display follows.
 */
package com.lorrodor.shasta.action4;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.ui2.ToolbarButton;

/**
 * This delegating action sets left alignment in selected text viewlet.
 */
public class UndoAction extends ContextAction {

	// ---------------------------------------------------------------------------------------------
	// Constants
	// ---------------------------------------------------------------------------------------------

	public static UndoAction instance;

	/** Scrambled string constants. */
	private static final String[] strings;
	static {
		// Order matters here: the constructor indexes this array, so it must be filled before the
		// instance is created.
		strings = new String[] { unscramble(""), unscramble(""), unscramble("") };
		instance = new UndoAction(); // construct after the strings
	}

	// ---------------------------------------------------------------------------------------------
	// Constructor
	// ---------------------------------------------------------------------------------------------

	/**
	 * Constructor.
	 */
	private UndoAction() {
		// Index 0 names the action, index 2 is the small icon path and index 1 the disabled icon
		// path.
		super(strings[0], null);
		setSmallIconFromPath(strings[2]);
		setDisabledIconFromPath(strings[1]);
	}

	// ---------------------------------------------------------------------------------------------
	// Public implementation
	// ---------------------------------------------------------------------------------------------

	/**
	 * Align the selected text viewlet to the left.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// Returning early when no rich text viewlet exists also skips the update notice.
		RichTextViewlet selected = getTextViewlet();
		if (selected == null)
			return;
		//
		selected.alignLeft();
		//
		DocumentManager.getInstance().notifyUpdated(selected);
	}

	@Override
	public boolean isSelected() {
		// Return true if selected viewlet is left aligned.
		RichTextViewlet selected = getTextViewlet();
		// No viewlet means the menu item and button show as unchecked.
		if (selected == null)
			return false;
		return selected.isLeftAligned();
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
		// The position modulo 5 picks one of keys 75, 99, 16, 46 and 34; for index 9, 9 % 5 = 4
		// selects 34. XORing with the same keys twice restores the original characters.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 75;
				break;
			case 1:
				key = 99;
				break;
			case 2:
				key = 16;
				break;
			case 3:
				key = 46;
				break;
			default:
				key = 34;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
