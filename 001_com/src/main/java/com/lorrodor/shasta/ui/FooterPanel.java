/*
 * A form page that shows one resource-provided link text, wrapped to 350 px. Glue below it pushes
 * the text to the top. Both applyNode and refreshNode are empty, so the page never reads from or
 * writes to the node it is shown for.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;

final class FooterPanel extends FormPanel {
    /**
     * Looked up when the class loads, so the resource manager must be ready before the first
     * FooterPanel is built.
     */
    private static final String title = QResourceManager.getInstance().getString(decodeText(""));

    public FooterPanel() {
        super(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(DialogFactory.createLinkTextWidth(title, 350), gbc);
        ++gbc.gridy;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        // The glue takes all the vertical weight, so any extra height goes below the link text.
        add(Box.createGlue(), gbc);
    }

    @Override
    public void applyNode(ElementType node) {
    }

    @Override
    public void refreshNode(ElementType node) {
    }

    // Resource keys are stored XOR-masked with a repeating five-character key.
    private static String decodeText(String text) {
        char[] chars = text.toCharArray();
        // Works on a copy from toCharArray, changing each char by its position mod 5. The interned
        // result lets equal keys share one instance.
        for (int num = 0, length = chars.length; num < length; num++) {
            switch (num % 5) {
                case 0:
                    chars[num] ^= 'S';
                    break;
                case 1:
                    chars[num] ^= '\u001b';
                    break;
                case 2:
                    chars[num] ^= '\r';
                    break;
                case 3:
                    chars[num] ^= ';';
                    break;
                default:
                    chars[num] ^= '\u001d';
            }
        }

        return (new String(chars)).intern();
    }
}
