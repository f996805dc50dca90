/*
 * Plain text document that inserts text only if the whole insertion passes a position and
 * character check. Otherwise it beeps through the owner's toolkit and inserts nothing.
 */
package com.lorrodor.shasta.dialog4;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public class FilteredDocument extends PlainDocument {

    final ColorField owner;
    private static final String allowedChars = "".intern();

    protected FilteredDocument(ColorField p) {
		super();
		owner = p;
	}

    @Override
    public void insertString(int offset, String str, AttributeSet attr)
		throws BadLocationException
    {
		// This checks where the inserted text would end, not the document's total length; for
		// example, offset 5 with three characters ends at 8 and is rejected.
		if (offset + str.length() > 7) {
			owner.toolkit.beep();
			return;
		}
		for (int i = 0; i < str.length(); i++) {
			if (!isAllowedChar(offset + i, str.charAt(i))) {
				owner.toolkit.beep();
				return;
			}
		}
		super.insertString(offset, str, attr);
    }

    protected boolean isAllowedChar(int position, char ch) {
		// A '#' is accepted only at position 0; any other character must appear in allowedChars.
		if (position == 0 && ch == '#')
			return true;

		return allowedChars.indexOf(ch) != -1;
    }
}
