/*
 * Shows a section whose body is one HTML pane filling its row horizontally. The section title and
 * subtitle come from UsageProgressPanel labels, the pane text comes from another such label, and
 * the plan type is passed through to the pane factory.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui7.UsageProgressPanel;

import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog3.SectionPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

class InfoPanel2 extends SectionPanel {
    final PageOwner owner;
    private int labelIndex;

    private static final String cardName = ("").intern();

    public InfoPanel2(PageOwner owner, int planType) {
        super(UsageProgressPanel.getUsageLabelJ(), UsageProgressPanel.getUsageLabelK(), true);
        this.owner = owner;
        // Must be stored before buildContent runs on the next line, because buildContent passes
        // labelIndex to createHtmlPane.
        this.labelIndex = planType;
        getBody().add(buildContent(), cardName);
    }

    protected JComponent buildContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createHtmlPane(UsageProgressPanel.getUsageLabelL(), labelIndex), constraints);
        return panel;
    }
}
