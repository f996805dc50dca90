package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.util.Dialogs;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A plain text document for a DetailsPanel field that strips every '<' and '>' from inserted text.
 * It shows an info message each time a character is dropped, then inserts the remaining characters
 * at the requested offset.
 */
class FilteredDocument extends PlainDocument {
    
    final DetailsPanel owner;
    
    FilteredDocument(final DetailsPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public void insertString(final int offset, final String string, final AttributeSet attributeSet) throws BadLocationException {
        final int flag = LoggerFactory.stopFlag;
        final char[] charArray = string.toCharArray();
        // The array is sized to the input as an upper bound, and n counts the kept characters. For
        // example, "a<b>" keeps 'a' and 'b' (n = 2) and shows two messages.
        final char[] array = new char[charArray.length];
        int n = 0;
        int n2 = 0;
        while (n2 < array.length) {
            if (flag != 0) {
                return;
            }
            if (charArray[n2] != '<' && charArray[n2] != '>') {
                array[n++] = charArray[n2];
                if (flag != 0) {
                    Dialogs.showInfo(DetailsPanel.getUrlPrefix());
                }
            } else {
                Dialogs.showInfo(DetailsPanel.getUrlPrefix());
            }
            ++n2;
            if (flag != 0) {
                break;
            }
        }
        // Only the first n slots are inserted, so the unused tail of the array never reaches the
        // document.
        super.insertString(offset, new String(array, 0, n), attributeSet);
    }
    
}
