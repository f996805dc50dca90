/*
 * Extends the account summary panel with a status text area that reports the usage percentage,
 * plus a help link button beneath it. createContent stacks four rows in one column: the usage
 * panel, the usage bar, the limit bar and this progress panel. updateAccount lets the superclass
 * refresh first, then rewrites the status text with the formatted percentage. statusText is only
 * created in createProgressPanel, so updateAccount relies on createContent having already run.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui7.UsageProgressPanel;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.IconButton2;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

class PercentPanel extends AccountSummaryPanel {
    final PageOwner owner;

    private static final String messageKey = ("").intern();

    public PercentPanel(PageOwner owner, int planType) {
        super(owner, UsageProgressPanel.getUsageLabelR(), UsageProgressPanel.getUsageLabelS(), planType);
        this.owner = owner;
    }

    @Override
    public void updateAccount(QUserAccountInfo userAccount, long usedBytes, int totalSeatHours, float percentage) {
        super.updateAccount(userAccount, usedBytes, totalSeatHours, percentage);
        String text;
        // The float is boxed as a Float argument for the message pattern; for example, 42.5f is
        // the value the pattern formats.
        text = QResourceManager.getInstance().getFormattedString(messageKey, new Float(percentage));
        statusText.setText(text);
    }

    @Override
    protected JComponent createContent() {
        JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        content.add(createUsagePanel(), constraints);
        constraints.gridy++;
        constraints.weightx = 1.0;
        // Rows after the first get the theme's vertical gap above them. Because constraints is
        // reused, this inset and the horizontal fill carry over to the limit bar and progress
        // panel rows.
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        constraints.fill = GridBagConstraints.HORIZONTAL;
        content.add(createUsageBar(), constraints);
        constraints.gridy++;
        content.add(createLimitBar(), constraints);
        constraints.gridy++;
        content.add(createProgressPanel(), constraints);
        return content;
    }

    protected JButton button;
    protected JTextArea statusText;

    protected JPanel createProgressPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // The text area starts out showing the message formatted with 1.0 until updateAccount
        // rewrites it with the account's real percentage.
        String message = QResourceManager.getInstance().getFormattedString(messageKey, new Float(1.0f));
        statusText = ComponentFactory.createTextArea(message, planType);
        IconButton2 linkButton = new IconButton2(com.lorrodor.shasta.view.OptionSetting.NORMAL_ICON, UsageProgressPanel
                .getUsageLabelU(), UsageProgressPanel.getUsageLabelV());
        linkButton.addActionListener(new HelpLinkListener(this));
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(statusText, constraints);
        constraints.gridy++;
        // Puts 20 pixels between the text and the link button. Clearing weight and fill keeps the
        // button at its preferred size.
        constraints.insets.top = 20;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        panel.add(linkButton, constraints);
        return panel;
    }
}
