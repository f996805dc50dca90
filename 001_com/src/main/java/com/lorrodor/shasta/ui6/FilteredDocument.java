/*
 * Plain text document for a RecordEditPanel field that strips '<' and '>' from every insertion,
 * whether typed or pasted, and shows an error for each one it removes.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.util.Dialogs;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

final class FilteredDocument extends PlainDocument {
    final RecordEditPanel owner;

    FilteredDocument(RecordEditPanel owner) {
        this.owner = owner;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        int debug = LibraryPanel.debugFlag;
        char[] source = str.toCharArray();
        // Sized to the input because filtering can only shorten it; outputIdx counts how much of
        // it is filled.
        char[] converted = new char[source.length];

        // Copy every character except '<' and '>', reporting each one that is dropped
        int outputIdx = 0;
        int idx = 0;
        while (idx < converted.length) {
            if (debug != 0) {
                return;
            }
            if (source[idx] != '<' && source[idx] != '>') {
                converted[outputIdx++] = source[idx];
                if (debug != 0) {
                    Dialogs.showError(RecordEditPanel.getPrefix());
                }
            } else {
                Dialogs.showError(RecordEditPanel.getPrefix());
            }
            idx++;
            if (debug != 0) {
                break;
            }
        }

        // Only the kept prefix is inserted, at the caller's offset; if every character was '<' or
        // '>', an empty string is passed on.
        super.insertString(offset, new String(converted, 0, outputIdx), a);
    }
}
