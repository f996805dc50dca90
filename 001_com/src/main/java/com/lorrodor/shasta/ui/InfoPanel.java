/*
 * Shows one fixed text, loaded once from the resource manager when the class loads, as a link-text
 * component 350 wide above vertical glue. It edits nothing, so it ignores any ElementType passed
 * to applyNode or refreshNode.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;

final class InfoPanel extends FormPanel {
    private static final String label;

    public InfoPanel() {
        super(new GridBagLayout());
        GridBagConstraints constraints;
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        // Fill 2 (HORIZONTAL) lets the text take the full row width; the glue row below, with
        // weighty 1 and fill BOTH, pushes it to the top.
        constraints.fill = 2;
        add(DialogFactory.createLinkTextWidth(label, 350), constraints);
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = 1;
        add(Box.createGlue(), constraints);
    }

    @Override
    public void applyNode(ElementType object) {
    }

    @Override
    public void refreshNode(ElementType object) {
    }

    // Reverses the XOR obfuscation of the resource key.
    private static String decodeText(String text) {
        char[] chars = text.toCharArray();
        // The key for each character is chosen by its index mod 5; the result is interned so equal
        // keys share one instance.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 40;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 40;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        String text = QResourceManager.getInstance().getString(decodeText(""));
        label = text;
    }

}
