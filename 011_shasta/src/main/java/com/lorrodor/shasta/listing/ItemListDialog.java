/*
 * Modal, resizable dialog of 500 by 325 whose content is a RecordTablePanel, and getItems returns
 * that panel's items. The panel's flag comes from a stored boolean setting, falling back to
 * whether the current page document is locked. The setting key and the title's resource key are
 * produced at class load by the two XOR helpers below.
 */
package com.lorrodor.shasta.listing;

import java.awt.Dimension;
import java.awt.Frame;
import java.util.Vector;

import javax.swing.JComponent;

import com.lorrodor.shasta.settings.Settings;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

public class ItemListDialog extends TwoButtonDialog {

    private static final String configKey = decodeString(decodeChars(""));
    private static final String title = ResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private RecordTablePanel list;
    
    public ItemListDialog(Frame frame) {
        super(frame, ItemListDialog.title, true);
        setSize(new Dimension(500, 325));
        centerOnScreen();
        setResizable(true);
    }

    /**
     * list is assigned only in createContent, so calling this before that has run throws
     * NullPointerException.
     */
    public Vector getItems() {
        return list.getItems();
    }

    @Override
    protected JComponent createContent() {
        // The cast requires the current document to be a PageDocument; any other type throws
        // ClassCastException.
        PageDocument doc = (PageDocument) DocumentManager.getInstance().getDocument();
        list = new RecordTablePanel(this, Settings.getInstance().getBooleanOr(configKey, doc.isLocked()));
        return list;
    }

    /**
     * Only a one-character input is changed here, by XOR with a fixed character. Longer or shorter
     * inputs are returned as they are, ready for decodeString.
     */
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= '6';
        }
        return chars;
    }

    /**
     * XORs each character in place with a key character chosen by its index mod 5, then interns
     * the result so repeated keys share one String.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, len = chars.length; i < len; i++) {
            chars[i] ^= i % 5 == 0 ? 'r' : i % 5 == 1 ? '\'' : i % 5 == 2 ? 'W' : i % 5 == 3 ? '{' : '6';
        }
        return new String(chars).intern();
    }
}
