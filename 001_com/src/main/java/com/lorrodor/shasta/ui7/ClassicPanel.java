package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.dialog3.SectionPanel;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The card shown for a classic account while the product is not activated: the upload is not
 * offered, a text with a link tells why.
 */
final class ClassicPanel extends SectionPanel
{
    final UsageProgressPanel owner;

    private int planType;

    public ClassicPanel(UsageProgressPanel owner, int planType)
    {
        super(UsageProgressPanel.getUsageLabelJ(), UsageProgressPanel.getUsageLabelK(), true);
        this.owner = owner;
        this.planType = planType;
        getBody().add(createContent());
    }

    protected JComponent createContent()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constr = new GridBagConstraints();
        constr.gridx = 0;
        constr.gridy = 0;
        constr.weightx = 1.0D;
        constr.fill = GridBagConstraints.HORIZONTAL;
        panel.add(DialogFactory.createLinkTextWidth(UsageProgressPanel.getUsageLabelL(), this.planType), constr);
        return panel;
    }
}
