/*
 * Builds a fixed form panel: a title text widget of defaultWidth in the first grid row, above glue
 * that takes the remaining space. The panel holds no node data, so both FormPanel callbacks are
 * empty.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;

import com.lorrodor.shasta.ui2.DialogFactory;

/**
 * Form panel that shows only a title text.
 */
@SuppressWarnings("unchecked")
public final class TitlePanel extends FormPanel {

    private static final String TITLE = QResourceManager.getInstance()
    .getString(decode("".toCharArray())); 
    
    public TitlePanel() {
        super(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;

        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // Weight 1.0 with horizontal fill stretches the title across the panel's width but not its
        // height.
        add(DialogFactory.createLinkTextWidth(TITLE, defaultWidth), c);

        c.gridy++;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        // The glue takes all extra height, which keeps the title pinned to the top when the panel
        // grows.
        add(Box.createGlue(), c);
    }

    /**
     * From FormPanel; nothing to apply.
     */
    @Override
    public void applyNode(ElementType node) {
    }

    /**
     * From FormPanel; nothing to refresh.
     */
    @Override
    public void refreshNode(ElementType node) {
    }

    // The string is stored masked; this restores it.
    private static String decode(char[] chars) {
        // There is no one-character step before this; the keys 68, 27, 31, 86 and 24 cycle by
        // index modulo 5, e.g. index 6 gives 6 % 5 = 1 and key 27.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 68;
                    break;
                case 1:
                    key = 27;
                    break;
                case 2:
                    key = 31;
                    break;
                case 3:
                    key = 86;
                    break;
                default:
                    key = 24;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

}
