/*
 * Sets the font family of the current text target. The shared instance carries no font and only
 * logs when invoked. Instances built with a Font apply that font's name, take it as their label
 * and draw their menu item in it as a preview.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.actions3.TextItemAction;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.TextViewlet;

import java.awt.Font;
import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class FontMenuItem extends TextItemAction {

	public static final FontMenuItem instance;
	private Font font = null;
	
	private static final String name;

	static {
		// Assigned before instance, whose no-argument constructor passes it to the superclass.
		name = unscramble("");
		instance = new FontMenuItem();
	}

	// Reverses the XOR masking applied to the stored text.
	private static String unscramble(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 100; break;
			case 1: key = 119; break;
			case 2: key = 89; break;
			case 3: key = 125; break;
			default: key = 4; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public FontMenuItem() {
		super(name);
	}

	/**
	 * The font must be non-null: its name becomes the action's name in place of the null given to
	 * the superclass.
	 */
	public FontMenuItem(Font font) {
		super(null);
		this.font = font;
		setName(font.getFontName());
	}

	public void actionPerformed(ActionEvent event) {
		logExecution();
		if (font != null) {
			setFontName(font.getFontName());
		}
	}
	
	/**
	 * Does nothing when there is no text target; otherwise it reports the changed viewlet to
	 * DocumentManager.
	 */
	public void setFontName(String name) {
		TextViewlet annotation = getTextTarget();
		if (annotation == null) return;
		annotation.setFontFamily(name);
		DocumentManager.getInstance().notifyUpdated(annotation);
	}
	
	public String getFontName() {
		TextViewlet annotation = getTextTarget();
		if (annotation == null) return "";
		return annotation.getFontFamily();
	}
	
	@Override
	public JMenuItem createMenuItem() {
		JMenuItem menuItem = super.createMenuItem();
		if (font != null) {
			menuItem.setFont(font);
		}
		return menuItem; 
	}
	
}
