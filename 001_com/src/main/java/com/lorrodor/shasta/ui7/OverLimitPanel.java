package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.LinkHandler;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The account card shown when the upload would go over the account's limit: the account
 * information, the usage bar, and the texts with the links to upgrade the account or free
 * space on it.
 */
final class OverLimitPanel extends AccountInfoPanel implements HyperlinkListener
{
    public OverLimitPanel(UsageProgressPanel parent, int planType)
    {
        super(parent, UsageProgressPanel.getUsageLabelB(), UsageProgressPanel.getUsageLabelC(), planType);
        this.owner2 = parent;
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
        content.add(createLinksPanel(), constr);
        constr.gridy++;
        constr.insets.top = 20;
        content.add(DialogFactory.createLinkTextSized(UsageProgressPanel.getUsageLabelI(), this.planType, this), constr);
        return content;
    }

    protected JPanel createLinksPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constr = new GridBagConstraints();
        constr.gridx = 0;
        constr.gridy = 0;
        constr.weightx = 1.0D;
        constr.fill = GridBagConstraints.HORIZONTAL;
        panel.add(DialogFactory.createTextArea(UsageProgressPanel.getUsageLabelD(), this.planType), constr);
        constr.gridy++;
        constr.weightx = 0.0D;
        constr.fill = GridBagConstraints.NONE;
        panel.add(DialogFactory.createLinkTextSized(UsageProgressPanel.getUsageLabelE(), this.planType, this), constr);
        constr.gridy++;
        constr.insets.top = 20;
        panel.add(DialogFactory.createLinkTextSized(UsageProgressPanel.getUsageLabelF(), this.planType, this), constr);
        return panel;
    }

    /** Opens the page a link of the card's texts names. */
    public void hyperlinkUpdate(HyperlinkEvent e)
    {
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
            LinkHandler.getInstance().openLink(e.getDescription());
    }

    final UsageProgressPanel owner2;
}
