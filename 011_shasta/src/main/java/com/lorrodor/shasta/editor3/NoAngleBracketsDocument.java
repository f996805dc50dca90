/*
 * Plain text document that strips '<' and '>' from inserted text, showing a warning dialog for
 * each one removed, and passes the remaining characters on in their original order.
 */
package com.lorrodor.shasta.editor3;

import com.lorrodor.shasta.main.QViewletBuilderApp;

import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

class NoAngleBracketsDocument extends PlainDocument {
	final EditorPanel owner;
	
	private NoAngleBracketsDocument(EditorPanel panel) {
		super();
		owner = panel;
	}
	
	@Override
	public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
		boolean suppressed = SnippetPanel.suppressEvents;
		char chars[] = str.toCharArray();
		// rc is sized for the case of no removals; rci counts the characters kept, and only the
		// first rci of them are inserted.
		char rc[] = new char[chars.length];
		int rci = 0;
		for(int l = 0; l < rc.length; l++) {
			if(suppressed)
				return;
			// Message type 2 is JOptionPane.WARNING_MESSAGE, and one dialog is shown per bracket,
			// so pasting "a<b>" shows two dialogs and inserts "ab".
			if(chars[l] == '<' || chars[l] == '>')
				JOptionPane.showMessageDialog(QViewletBuilderApp.getViewletBuilderApp().getViewletBuilderFrame(), EditorPanel.getUrlSchemeAlt(), EditorPanel.getUrlScheme(), 2);
			else
				rc[rci++] = chars[l];
			if(suppressed)
				JOptionPane.showMessageDialog(QViewletBuilderApp.getViewletBuilderApp().getViewletBuilderFrame(), EditorPanel.getUrlSchemeAlt(), EditorPanel.getUrlScheme(), 2);
		}
		
		super.insertString(offset, new String(rc, 0, rci), a);
	}
	
	/**
	 * The marker argument is ignored; this package-private constructor exposes the private one to
	 * other classes in the package.
	 */
	NoAngleBracketsDocument(EditorPanel panel, SyntheticMarker marker) {
		this(panel);
	}
}
