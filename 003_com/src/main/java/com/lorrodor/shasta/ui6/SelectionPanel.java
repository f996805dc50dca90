/*
 * Section panel that wraps a single EntryPanel list and exposes its selected ProfileItem;
 * getSelection and setSelection pass straight through to the list. Title, description and the body
 * layout constraint are resolved once at class load.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.dialog3.SectionPanel;
import com.lorrodor.shasta.resource.QResourceManager;

public class SelectionPanel extends SectionPanel {

    private static final String layoutConstraint = decode(prepare(""));

    private static final String title = QResourceManager.getInstance().getString(decode(prepare("")));
    private static final String description = QResourceManager.getInstance().getString(decode(prepare("")));

    /**
     * Field initializers run after super() returns and before the constructor body, so the list
     * already exists when it is added to the body.
     */
    private EntryPanel listPanel = new EntryPanel(true);

    public SelectionPanel() {
        super(title, description, false);
        getBody().add(this.listPanel, layoutConstraint);
    }
        
    public ProfileItem getSelection() {
        return this.listPanel.getSelectedEntry();
    }

    public void setSelection(ProfileItem value) {
        this.listPanel.setSelectedEntry(value);
    }

    // Strings are stored masked and unmasked when the class loads.
    private static char[] prepare(String s) {
        char[] chars = s.toCharArray();
        // Single-character inputs get an extra XOR with a fixed value first.
        if (chars.length == 1) {
            chars[0] ^= 0x12;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int key;
            // The key is chosen by position modulo 5; e.g. index 9 gives 4 and uses the default
            // key.
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 18;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
