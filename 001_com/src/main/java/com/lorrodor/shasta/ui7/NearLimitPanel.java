package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ui2.ActionButtonPanel;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

/**
 * The account card shown while the usage stays below the limit's warning level: the account
 * information, the two usage bars, the used share and a button to the account's web page.
 */
final class NearLimitPanel extends AccountInfoPanel
{
    public NearLimitPanel(UsageProgressPanel parent, int planType)
    {
        super(parent, UsageProgressPanel.getUsageLabelR(), UsageProgressPanel.getUsageLabelS(), planType);
        this.owner2 = parent;
    }

    @Override
    public void updateAccountInfo(QUserAccountInfo user,
                                  long bytes, int n, float percentUsed)
    {
        super.updateAccountInfo(user, bytes, n, percentUsed);
        QResourceManager rm = QResourceManager.getInstance();
        this.messageArea.setText(rm.getFormattedString(messageFormat, new Float(percentUsed)));
    }

    @Override
    protected JComponent createContent()
    {
        JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints constr = new GridBagConstraints();
        constr.gridx = 0;
        constr.gridy = 0;
        constr.anchor = GridBagConstraints.WEST;
        content.add(buildInfoPanel(), constr);
        constr.gridy++;
        constr.weightx = 1.0D;
        constr.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        constr.fill = GridBagConstraints.HORIZONTAL;
        content.add(buildUsageBar(), constr);
        constr.gridy++;
        content.add(buildViewletBar(), constr);
        constr.gridy++;
        content.add(createMessagePanel(), constr);
        return content;
    }

    protected JPanel createMessagePanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constr = new GridBagConstraints();
        QResourceManager rm = QResourceManager.getInstance();
        this.messageArea = DialogFactory.createTextArea(rm.getFormattedString(messageFormat, new Float(1.0F)), this.planType);
        ActionButtonPanel buttons = new ActionButtonPanel(SkipOption.activeIcon, UsageProgressPanel.getUsageLabelU(), UsageProgressPanel.getUsageLabelV());
        buttons.addActionListener(new ResourceActionListener(this));
        constr.gridx = 0;
        constr.gridy = 0;
        constr.weightx = 1.0D;
        constr.fill = GridBagConstraints.HORIZONTAL;
        panel.add(this.messageArea, constr);
        constr.gridy++;
        constr.insets.top = 20;
        constr.weightx = 0.0D;
        constr.fill = GridBagConstraints.NONE;
        panel.add(buttons, constr);
        return panel;
    }

    protected JTextArea messageArea;
    private static final String messageFormat = "usage.nearLimitMessage";
    final UsageProgressPanel owner2;
}
