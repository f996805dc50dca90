/*
 * Toggles underline on the RichTextElement returned by getOwner, and does nothing when there is
 * none. It appears as a checkbox menu item and a toolbar item whose checked state mirrors
 * isUnderline. The single instance is built in the static block once the string table is filled.
 */
package com.lorrodor.shasta.kb.actions;

import com.lorrodor.shasta.diagram.RichTextElement;
import com.lorrodor.shasta.ui2.ToolbarButton;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class ToggleMenuAction extends ItemActionBase {
	
	public static ToggleMenuAction instance;

    private static String[] strings = { "", "", "", "", };
	
	// decode the string table, then create the shared instance
	static {
		// Each entry is XORed with the cycling five-element key, then interned before the
		// constructor uses it.
		for (int i = 0; i < strings.length; i++) {
			String decoded = "";
			char key[] = new char[] { 'q', 'd', 'y', 'i',  '2', };
			char array[] = decoded.toCharArray();
			for (int j = 0, length = array.length, x = 0;  j < length; j++) {
				array[j] = (char)(array[j] ^ key[x++ % key.length]);
			}
			strings[i] = new String(array).intern();
		}
		instance = new ToggleMenuAction();
	}
	
	/**
	 * Private, so the static instance is the only one.
	 */
	private ToggleMenuAction() {
		super(strings[3], strings[1]);
		setSmallIconFromPath(strings[0]);
		setDisabledIconFromPath(strings[2]);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		RichTextElement element = getOwner();
		if (element == null) {
			return;
		}
		
		// Flips the current value, so repeated invocations alternate underline on and off.
		element.setUnderline(!element.isUnderline());
	}

	@Override
	public boolean isSelectedByDefault() {
		RichTextElement element = getOwner();
		if (element == null) {
			return false;
		}

		// Reports false when there is no owner, so the checkbox appears unchecked.
		return element.isUnderline();
	}
	
	@Override
	public JMenuItem createMenuItem() {
		return createCheckBoxMenuItem();
	}
	
	@Override
	public ToolbarButton createButton() {
		return createToolItem();
	}
}
