/*
 * Shows a section whose body holds a single progress panel with an indeterminate bar, stretched
 * across the row, to show that work is under way without a known length. The constructor builds
 * this content once, and getProgressBar hands the bar out to callers.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui7.UsageProgressPanel;

import com.lorrodor.shasta.ui.ProgressPanel;
import com.lorrodor.shasta.dialog3.SectionPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

class BusyPanel extends SectionPanel {
    final PageOwner owner;
    private ProgressPanel progress;

    private static final String cardName = ("").intern();

    public BusyPanel(PageOwner owner, int planType) {
        super(UsageProgressPanel.getCardA(), UsageProgressPanel.getCardB(), true);
        this.owner = owner;
        // Runs before buildContent, so whatever PageOwner sets up for this panel happens while the
        // body is still empty.
        PageOwner.bindBusyPanel(owner, planType);
        getBody().add(buildContent(), cardName);
    }

    protected JComponent buildContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        progress = new ProgressPanel(UsageProgressPanel.getCardC());
        // Indeterminate mode animates without a value, so no minimum, maximum or current value is
        // set here.
        progress.getProgressBar().setIndeterminate(true);
        progress.setMessage(UsageProgressPanel.getCardB());
        progress.setDetail("");
        panel.add(progress, constraints);
        return panel;
    }

    /**
     * Works only after construction, because progress is assigned inside buildContent, which the
     * constructor calls.
     */
    public JProgressBar getProgressBar() {
        return progress.getProgressBar();
    }
}
