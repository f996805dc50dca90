/*
 * Wraps a SettingsPanel, built with true, in a BasePanel with a title and description from
 * resources; getValue and setValue pass the selected ProjectItem straight through to that inner
 * panel.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.panel.BasePanel;

public class SelectionDialog extends BasePanel {
    private static final String title = QResourceManager.getInstance().getString(decode(prepare("")));
    private static final String description = QResourceManager.getInstance().getString(decode(prepare("")));
    private SettingsPanel innerPanel;

    public SelectionDialog() {
        super(title, description, false);
        // Created before being added, so innerPanel is set once the constructor returns.
        this.innerPanel = new SettingsPanel(true);
        this.getContentArea().add(this.innerPanel, layoutKey);
    }

    public ProjectItem getValue() {
        return this.innerPanel.getSelected();
    }

    public void setValue(ProjectItem item) {
        this.innerPanel.setSelected(item);
    }

    /**
     * Although declared below the constructor, this static field is set during class
     * initialization, before any instance exists, so the constructor sees its value.
     */
    private static final String layoutKey = decode(prepare(""));

    /**
     * Only one-character input is altered; longer or empty input is returned unchanged.
     */
    private static char[] prepare(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x2d;
        }
        return chars;
    }

    // Reverses the character masking applied to the embedded string constants.
    private static String decode(char[] chars) {
        // Each character is XORed with a key chosen by its index modulo 5, and the result is
        // interned.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 124;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 91;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 45;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
