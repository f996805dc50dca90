package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.main.QViewletBuilderApp;

import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class AngleBracketFilterDocument extends PlainDocument {

	private final ItemEditPanel owner;

	AngleBracketFilterDocument(ItemEditPanel owner) {
		super();
		this.owner = owner;
	}

	/**
	 * Inserts the given text with every '<' and '>' removed, showing a
	 * warning for each removed character.
	 *
	 * @param offset the starting offset
	 * @param str    the string to insert
	 * @param attrs  the attributes for the inserted content
	 *
	 * @exception BadLocationException the given insert position is not a valid
	 *   position within the document
	 */
	@Override
	public void insertString(int offset, String str, AttributeSet attrs)
			throws BadLocationException {

		char[] chars = str.toCharArray();
		char[] newChars = new char[chars.length];
		int index = 0;
		for(int i=0; i<newChars.length; i++) {
			if(chars[i] == '<' || chars[i] == '>') {
				JOptionPane.showMessageDialog(
						QViewletBuilderApp.getViewletBuilderApp().getViewletBuilderFrame(),
						ItemEditPanel.getPrefixText(),
						ItemEditPanel.getSuffixText(),
						JOptionPane.WARNING_MESSAGE);
			} else {
				newChars[index++] = chars[i];
			}
		}
		super.insertString(offset, new String(newChars, 0, index), attrs);
	}

}
