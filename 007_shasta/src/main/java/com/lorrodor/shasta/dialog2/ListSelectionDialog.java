/*
 * Wraps a BookmarkListPanel in a TitledPanel so a caller can fill it with entries, preselect one
 * and read back the chosen entry. The field initializer creates the panel, and the constructor
 * adds it to the content panel. Each public method delegates to that panel, so the list contents
 * and the selection are held only there.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog.TitledPanel;

import java.util.List;

public class ListSelectionDialog extends TitledPanel {
    private static final String titleText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String subtitleText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String centerConstraint = decodeString(decodeChars(""));
    /**
     * Initialized before the constructor body runs, so the panel already exists when the
     * constructor adds it to the content panel.
     */
    private BookmarkListPanel itemList = new BookmarkListPanel(true);

    public ListSelectionDialog() {
        super(titleText, subtitleText, false);
        this.getContentPanel().add(this.itemList, centerConstraint);
    }

    /**
     * Returns whatever the list panel reports as selected, with no copy or check made here.
     */
    public BaseEntry getSelected() {
        return this.itemList.getSelectedItem();
    }

    public void setSelected(BaseEntry bookmarkItem) {
        this.itemList.selectItem(bookmarkItem);
    }

    /**
     * Hands the list straight to the panel; what happens to an existing selection after the
     * contents change is decided by BookmarkListPanel.
     */
    public void setItems(List<BaseEntry> list) {
        this.itemList.setItems(list);
    }

    public List<BaseEntry> getItems() {
        return this.itemList.getItems();
    }

    /**
     * A one-character input is XORed here with the key's last value and again by decodeString at
     * index 0; longer inputs are left to decodeString alone.
     */
    private static char[] decodeChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 56);
        }
        return chars;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key.
    private static String decodeString(char[] chars) {
        int length = chars.length;
        for (int index = 0; length > index; ++index) {
            int value = chars[index];
            switch (index % 5) {
                case 0: {
                    chars[index] = (char) (value ^ 79);
                    break;
                }
                case 1: {
                    chars[index] = (char) (value ^ 4);
                    break;
                }
                case 2: {
                    chars[index] = (char) (value ^ 21);
                    break;
                }
                case 3: {
                    chars[index] = (char) (value ^ 111);
                    break;
                }
                default: {
                    chars[index] = (char) (value ^ 56);
                }
            }
        }
        return new String(chars).intern();
    }
}
