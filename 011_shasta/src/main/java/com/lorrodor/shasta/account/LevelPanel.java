/*
 * Wizard card for StorageUsagePanel that holds a single text area built by ComponentFactory from
 * the retry text and the stored level. The area is stretched across the panel's width. The card's
 * title and subtitle come from StorageUsagePanel's tip text and help text.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.wizard.PagePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

class LevelPanel extends PagePanel {
    private int level;
    final StorageUsagePanel owner;

    public LevelPanel(StorageUsagePanel owner, int level) {
        super(StorageUsagePanel.getTipText(), StorageUsagePanel.getHelpText(), true);
        this.owner = owner;
        this.level = level;
        // The content is added to the content area with the string from s_intern as its layout
        // constraint.
        getContentArea().add(buildContent(), s_intern(""));
    }

    protected JComponent buildContent() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createTextArea(StorageUsagePanel.getRetryText(), level), gbc);

        return panel;
    }

    /**
     * XORs each character with a key character chosen by its index mod 5, then interns the result.
     */
    private static String s_intern(String string) {
        char[] array = string.toCharArray();
        for (int i = 0, size = array.length; i < size; i++) {
            array[i] ^= (i % 5) == 0 ? 'j' : ((i % 5) == 1 ? 'Z' : ((i % 5) == 2 ? 'E' : ((i % 5) == 3 ? '*' : '\u0010')));
        }
        return new String(array).intern();
    }
}
