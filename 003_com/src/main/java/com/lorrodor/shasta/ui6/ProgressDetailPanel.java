/*
 * Extends the account info panel with a detail text area and an action button, placed under the
 * info, usage and quota panels in the header. The text area shows a formatted message built from
 * the remaining quota. createDetailPanel fills it using 1.0, and each updateAccount call replaces
 * it with the real value after the superclass has handled the update. The button's handler is
 * built around this panel.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.ui7.UsageProgressPanel;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ui2.ActionButtonPanel;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;

class ProgressDetailPanel extends AccountInfoPanel

{
    //----------------------------------------------------------------------
    protected JTextArea             detailText;
    protected JButton               actionButton;
    
    //----------------------------------------------------------------------
    final AccountPanelFactory       owner;
    
    //----------------------------------------------------------------------
    private static final String     formatKey = 
		decode("");
        
    //======================================================================
    public ProgressDetailPanel(
        AccountPanelFactory         owner,
        int                         planIndex)
    {
        // The owner, two usage labels and the plan index all go to the superclass; the owner is
        // also kept in this class's own field.
        super(
            owner,
            UsageProgressPanel.getUsageLabelR(), 
            UsageProgressPanel.getUsageLabelS(),
            planIndex);
        
        this.owner = owner;
    }
    
    //======================================================================
    // Overrides AccountInfoPanel
    //======================================================================
    @Override
    public void updateAccount(
        QUserAccountInfo            userAccountInfo,
        long                        balance,
        int                         viewletCount,
        float                       quotaRemaining)
    {
        // The superclass handles the update first, then the detail text is rebuilt; for example,
        // quotaRemaining 0.25 is boxed as Float 0.25 and formatted into the message.
        super.updateAccount(
            userAccountInfo, 
            balance, 
            viewletCount, 
            quotaRemaining);
        
        QResourceManager resourceManager = QResourceManager.getInstance();
        String detailValue =
            resourceManager.getFormattedString(
                formatKey,
                new Float(quotaRemaining));
        
        // Replaces the whole contents of the text area, so no earlier detail text is kept.
        detailText.setText(detailValue);
    }
    
    //======================================================================
    // Implementation AccountInfoPanel
    //======================================================================
    @Override
    protected JComponent buildHeader()
    {
        JPanel thisPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridc = new GridBagConstraints();
        
        gridc.gridx = 0;
        gridc.gridy = 0;
        // The info panel sits alone at top-left without stretch; the weight and fill set next
        // carry over to every later row because the same constraints object is reused.
        gridc.anchor = GridBagConstraints.WEST;
        thisPanel.add(createInfoPanel(), gridc);
        gridc.gridy++;
        
        gridc.weightx = 1.0;
        // The vertical gap is set only once but stays in the reused insets, so the usage, quota
        // and detail rows each get it above them.
        gridc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        gridc.fill = GridBagConstraints.HORIZONTAL;
        thisPanel.add(createUsagePanel(), gridc);
        gridc.gridy++;
        
        thisPanel.add(createQuotaPanel(), gridc);
        gridc.gridy++;
        
        // The detail row lands at gridy 3, after the info, usage and quota rows.
        thisPanel.add(createDetailPanel(), gridc);
        
        return thisPanel;
    }
    
    //======================================================================
    protected JPanel createDetailPanel()
    {
        JPanel thisPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridc = new GridBagConstraints();
        
        QResourceManager resourceManager = QResourceManager.getInstance();
        
        // Formats with 1.0 so the area has text before the first updateAccount call replaces it.
        String initialDetailText =
            resourceManager.getFormattedString(
                formatKey, new Float(1.0f));
        
        // planIndex, held by the superclass, is passed to the factory along with the initial text.
        detailText = ComponentFactory.createTextArea(
            initialDetailText,
            planIndex);
        
        // The button panel uses the options dialog's shared button style and two usage labels as
        // its texts.
        ActionButtonPanel actionButton = new ActionButtonPanel(
            OptionsDialog.buttonStyle,
            UsageProgressPanel.getUsageLabelU(), 
            UsageProgressPanel.getUsageLabelV());
        
        actionButton.addActionHandler(new ResourceActionListener(this));
        
        gridc.gridx = 0;
        gridc.gridy = 0;
        gridc.weightx = 1.0;
        gridc.fill = GridBagConstraints.HORIZONTAL;
        thisPanel.add(detailText, gridc);
        gridc.gridy++;
        
        // A 20-pixel top inset separates the button from the text; with no fill and no weight it
        // keeps its preferred size, centered in its cell by the default anchor.
        gridc.insets.top = 20;
        gridc.weightx = 0.0;
        gridc.fill = GridBagConstraints.NONE;
        thisPanel.add(actionButton, gridc);
        
        return thisPanel;
    }
    
    //======================================================================
    // Resource keys are stored XOR-encoded
    //======================================================================
    private static String decode(
        String                      encoded)
    {
        // XORs each character with one of five keys picked by its position modulo 5 and interns
        // the result.
        char[] chars = encoded.toCharArray();
        
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:  key = 59; break;
                case 1:  key = 3;  break;
                case 2:  key = 37; break;
                case 3:  key = 41; break;
                default: key = 60; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        
        return new String(chars).intern();
    }
}
