/*
 * Adds the stored name to the spell checker's word list, then re-lays out the selected rich-text
 * viewlet if there is one. The resource key it passes to the superclass is decoded during class
 * loading.
 */
package com.lorrodor.shasta.action4;

import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.spelling.SpellChecker;

import java.awt.event.ActionEvent;

public class HistoryAction extends ShastaAction {

	/**
	 * This must stay above instance: static initializers run in source order, and the constructor
	 * passes this key to the superclass.
	 */
	private static final String resourceKey = decode("");

	public static HistoryAction instance = new HistoryAction();

	protected String name = null;

	public HistoryAction() {
		super(resourceKey);
	}
	
	public void setName(String name) {
		this.name = name;
		
		setName(QResourceManager.getInstance().getFormattedString(resourceKey, name));
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();

		SpellChecker.getInstance().addWord2(name);
		RichTextViewlet viewlet = getSelected();
		// The relayout happens only when a viewlet is selected, but the word is added either way.
		if (viewlet != null) viewlet.relayout();
	}

	// XOR-decodes an encoded string
	private static String decode(String item) {
		String newItem = "";
		// The index modulo 5 picks which of five numeric keys is XORed with each character.
		for (int i = 0; i < item.length(); i++) {
			switch (i%5) {
           case 1: newItem += (char) (item.charAt(i) ^ 1); break;
           case 2: newItem += (char) (item.charAt(i) ^ 26); break;
           case 3: newItem += (char) (item.charAt(i) ^ 28); break;
           case 4: newItem += (char) (item.charAt(i) ^ 55); break;
           case 0: newItem += (char) (item.charAt(i) ^ 31); break;
			}
		}
		return newItem.intern();
	}
}
