/*
 * A settings page whose content is an ImageListPanel wrapped in a LabeledPanel, with a caption and
 * icon from QResourceManager. isEnabled requires both the base class's enabled state and at least
 * one row in the list. getItems passes on the list's RotatableImage entries, and getParent wraps
 * the page in a new ImageExportAction on each call.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.RotatableImage;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;

import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class NetworkSourcePage extends AbstractSettingsPanel {

    /**
     * Created in createContent; isEnabled and getItems dereference it, so they need createContent
     * to have run first.
     */
    private ImageListPanel settingsPanel;

    public static final String title = intern(toCharArrayXor(""));

    /**
     * Index 2 is the page image key and indexes 1 and 0 are resource-string keys for super. Index
     * 3 is the caption icon key, and index 4 is returned by toString.
     */
    private static final String[] encodedStrings = new String[]{
            intern(toCharArrayXor("")),
            intern(toCharArrayXor("")),
            intern(toCharArrayXor("")),
            intern(toCharArrayXor("")),
            intern(toCharArrayXor(""))};

    /**
     * The caption text is resolved once at class load and shown above the image list.
     */
    private static final String tooltip2 = QResourceManager.getInstance().getString(intern(toCharArrayXor("")));

    public NetworkSourcePage() {
        super(title,
                QResourceManager.getInstance().getImage(encodedStrings[2]),
                QResourceManager.getInstance().getString(encodedStrings[1]),
                QResourceManager.getInstance().getString(encodedStrings[0]),
                false, true
        );
    }

    @Override
    public boolean isEnabled() {
        if (!super.isEnabled()) return false;
        return settingsPanel.checkHasRows();
    }

    public ArrayList<RotatableImage> getItems() {
        return settingsPanel.getItems();
    }

    @Override
    protected JPanel createContent(TwoButtonDialog2 dialog, int maxWidth) {
        settingsPanel = new ImageListPanel(dialog, false);
        ImageIcon icon = QResourceManager.getInstance().getImage(encodedStrings[3]);
        LabeledPanel panel = new LabeledPanel(
                tooltip2,
                icon,
                settingsPanel
        );
        return panel;
    }

    public Callback getParent() {
        return new ImageExportAction(this);
    }

    @Override
    public String toString() {
        return encodedStrings[4];
    }

    // Decodes an obfuscated string constant with a repeating five-value XOR key.
    private static String intern(char[] s) {
        int[] key = {122, 79, 48, 69, 11};
        char[] chars = s;
        int l = chars.length;
        // Each char is XORed with key[i % 5]; the array is changed in place and the result is
        // interned.
        for (int i = 0; i < l; ++i) {
            chars[i] = (char) (chars[i] ^ key[i % 5]);
        }
        return new String(chars).intern();
    }

    private static char[] toCharArrayXor(String s) {
        char[] chars = s.toCharArray();
        // Only a one-character string has its char XORed with 0x0b; others pass through unchanged.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0xb);
        }
        return chars;
    }
}
