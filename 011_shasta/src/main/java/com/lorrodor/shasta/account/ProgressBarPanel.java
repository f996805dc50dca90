/*
 * Wizard card for StorageUsagePanel that shows a ProgressPanel in indeterminate mode, with the
 * title text and the wait text, while work runs. The constructor also records this card's index on
 * the owner. getProgressBar exposes the underlying JProgressBar so callers can change its mode or
 * set values.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.ui2.ProgressPanel;
import com.lorrodor.shasta.wizard.PagePanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

class ProgressBarPanel extends PagePanel {
    private ProgressPanel progressBar;

    final StorageUsagePanel owner;

    public ProgressBarPanel(StorageUsagePanel owner, int cardIndex) {
        super(StorageUsagePanel.getLoadingText(), StorageUsagePanel.getWaitText(), true);
        this.owner = owner;
        // Stores this card's index on the owner before the content is built.
        StorageUsagePanel.setCardIndex(owner, cardIndex);
        getContentArea().add(buildContent(), s_intern(""));
    }

    protected JComponent buildContent() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        progressBar = new ProgressPanel(StorageUsagePanel.getTitleText());
        // Stays indeterminate until a caller changes it through getProgressBar.
        progressBar.getProgressBar().setIndeterminate(true);
        progressBar.setStatusText(StorageUsagePanel.getWaitText());
        // The detail line starts out blank.
        progressBar.setDetailText("");
        panel.add(progressBar, gbc);

        return panel;
    }

    /**
     * Works only after construction, because progressBar is created by buildContent.
     */
    public JProgressBar getProgressBar() {
        return progressBar.getProgressBar();
    }

    /**
     * XORs each character with a key character chosen by its index mod 5, then interns the result.
     */
    private static String s_intern(String string) {
        char[] array = string.toCharArray();
        for (int i = 0, size = array.length; i < size; i++) {
            array[i] ^= (i % 5) == 0 ? '2' : ((i % 5) == 1 ? '\'' : ((i % 5) == 2 ? '|' : ((i % 5) == 3 ? '\"' : 'V')));
        }
        return new String(array).intern();
    }
}
