package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.util.Dialogs;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Text document of the description area of {@link ItemFormPanel}: drops '<' and '>'
 * from inserted text and warns about each one (as the panels' filtered documents
 * 001 ui6.FilteredDocument and 002 settings.SafeTextDocument do).
 */
final class EncodeCounter extends PlainDocument {
    final ItemFormPanel owner;

    EncodeCounter(ItemFormPanel owner) {
        this.owner = owner;
    }

    @Override
    public void insertString(int offset, String str, AttributeSet a) throws BadLocationException {
        char[] source = str.toCharArray();
        char[] kept = new char[source.length];
        int count = 0;
        for (int i = 0; i < source.length; i++) {
            if (source[i] == '<' || source[i] == '>')
                Dialogs.showError(ItemFormPanel.getBannerText());
            else
                kept[count++] = source[i];
        }
        super.insertString(offset, new String(kept, 0, count), a);
    }
}
