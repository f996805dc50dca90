package com.lorrodor.shasta.view;

import com.lorrodor.shasta.ui7.UsageProgressPanel;

import com.lorrodor.shasta.dialog3.SectionPanel;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The AccountSummaryPanel is the panel that shows the plan and the viewlet
 * usage of the account.
 *
 */
abstract class AccountSummaryPanel extends SectionPanel {

    protected int planType;

    protected JLabel captionLabel;
    /** The JLabel object that displays the type of plan */
    protected JLabel planLabel;
    /** The JLabel object that displays currently used viewlets */
    protected JLabel usedLabel;
    /**
     * The JLabel object that displays the remaining viewlets
     */
    protected JLabel remainingLabel;
    /**
     * Component that displays the usage of the users viewlets
     */
    protected UsagePanel usageBar;
    /**
     * Component that displays the given count against the available viewlets
     */
    protected UsagePanel limitBar;
    /**
     * The QUserAccountInfo object tracked as the current selected account
     */
    protected QUserAccountInfo accountInfo;
    /**
     * Owner passed on to the usage panels
     */
    final PageOwner strings;

    private static final String[] labels = {
        decodeString("".toCharArray()),
        decodeString("".toCharArray())
    };

    /**
     * Creates an AccountSummaryPanel with the owner being passed in.
     *
     * @param tool  The owner passed on to the usage panels.
     */
    protected AccountSummaryPanel(PageOwner tool, String title,
      String description, int planType) {

        super(title, description);

        strings = tool;

        this.planType = planType;

        getBody().add(createContent(), labels[0]);
    }

    /**
     * Force the panel to update the current account information. This will allow
     * the currently selected account to be viewed in the panel.
     *
     * @param accountInfo   The account information to show in the panel
     */
    public void updateAccount(QUserAccountInfo accountInfo, long viewletLimit, int downloadSize, float totalDownloadSize) {
        String bundle;
        int availableViewlets;

        this.accountInfo = accountInfo;
        bundle = "";

        switch (this.accountInfo.getPlan())
        {
            case 0:
                bundle = UsageProgressPanel.getUsageLabelUpperP();
                if (!ProfileItem.enabled)
                    break;
            case 1:
                bundle = UsageProgressPanel.getUsageLabelUpperQ();
                if (!ProfileItem.enabled)
                    break;
            case 2:
                bundle = UsageProgressPanel.getUsageLabelUpperR();
                if (!ProfileItem.enabled)
                    break;
            case 3:
                bundle = UsageProgressPanel.getUsageLabelUpperS();
                if (!ProfileItem.enabled)
                    break;
            case 4:
                bundle = UsageProgressPanel.getUsageLabelUpperT();
                break;
        }

        planLabel.setText(bundle);
        availableViewlets = this.accountInfo.getViewletsAvailable() - this.accountInfo.getViewletsUsed();
        availableViewlets = Math.max(0, availableViewlets);
        usedLabel.setText(this.accountInfo.getViewletsUsed() + "");
        remainingLabel.setText(availableViewlets + "");
        if (usageBar != null)
            usageBar.updateUsage(this.accountInfo.getViewletsUsed(), this.accountInfo.getViewletsAvailable());
        if (limitBar != null)
            limitBar.updateUsage(downloadSize, this.accountInfo.getViewletsAvailable());
    }

    protected abstract JComponent createContent();

    /**
     * Creates the panel that displays the information for the usage section. This
     * will show the plan, the used viewlets, and remaining viewlets.
     *
     * @return The panel that displays the usage information for the current
     *         selected account.
     */
    protected JPanel createUsagePanel() {
        GridBagConstraints c;
        JPanel usagePanel;

        usagePanel = new JPanel(new GridBagLayout());
        c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        usagePanel.add(new JLabel(UsageProgressPanel.getMidLabel()), c);
        c.gridx += 1;
        c.insets.left = 20;
        planLabel = new JLabel(labels[1]);
        usagePanel.add(planLabel, c);
        c.gridx = 0;
        c.gridy += 1;
        c.insets.left = 0;
        c.insets.top = 3;
        usagePanel.add(new JLabel(UsageProgressPanel.getUsageLabelN()), c);
        c.gridx += 1;
        c.insets.left = 20;
        usedLabel = new JLabel(labels[1]);
        usagePanel.add(usedLabel, c);
        c.gridx = 0;
        c.gridy += 1;
        c.insets.left = 0;
        usagePanel.add(new JLabel(UsageProgressPanel.getUsageLabelO()), c);
        c.gridx += 1;
        c.insets.left = 20;
        remainingLabel = new JLabel(labels[1]);
        usagePanel.add(remainingLabel, c);

        return usagePanel;
     }

    protected JPanel createUsageBar() {
        usageBar = new UsagePanel(strings, UsageProgressPanel.getUsageLabelP());
        return usageBar;
    }

   protected JPanel createLimitBar() {
        limitBar = new UsagePanel(strings, UsageProgressPanel.getUsageLabelQ());
        return limitBar;
    }

    // Reverses the XOR masking of an embedded string.
    private static String decodeString(char[] chars) {
        char[] buffer = chars;
        for (int index = 0, length = buffer.length; index < length; ++index) {
            buffer[index] ^= (index % 5 == 0 ? 'l' : index % 5 == 1 ? '\u0013' : index % 5 == 2 ? '\f' : index % 5 == 3 ? '&' : '\u000B');
        }
        return new String(buffer).intern();
    }
}
