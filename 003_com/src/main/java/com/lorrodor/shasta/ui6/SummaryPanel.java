/*
 * Shows a section whose body holds one HTML pane, built from a usage label and the index given at
 * construction. The pane is stretched across the full width.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.ui7.UsageProgressPanel;

import com.lorrodor.shasta.dialog3.SectionPanel;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

class SummaryPanel extends SectionPanel
{
    //----------------------------------------------------------------------
    final AccountPanelFactory   owner;
    
    //----------------------------------------------------------------------
    private int                 index;
    
    //----------------------------------------------------------------------
    private static final String labelKey =
        decode("");
        
    //======================================================================
    public SummaryPanel(
        AccountPanelFactory         owner,
        int                         index)
    {
        // Two usage labels form the section header; a third is shown in the body's pane.
        super(
            UsageProgressPanel.getUsageLabelJ(), 
            UsageProgressPanel.getUsageLabelK(), 
            true);
        
        this.owner = owner;
        // Has to be set before the next line, because createContent reads it while the constructor
        // is still running.
        this.index = index;
        
        this.getBody().add(createContent(), labelKey);
    }

    //======================================================================
    protected JComponent createContent()
    {
        JPanel thisPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridc = new GridBagConstraints();
        
        gridc.gridx = 0;
        gridc.gridy = 0;
        gridc.gridwidth = 1;
        // A single column with weight 1 and horizontal fill lets the pane take the full width of
        // the section.
        gridc.weightx = 1.0;
        gridc.fill = GridBagConstraints.HORIZONTAL;
        
        // The index goes to the factory together with the label text.
        JComponent infoLabel = ComponentFactory.createHtmlPane(
            UsageProgressPanel.getUsageLabelL(), index);
        
        thisPanel.add(infoLabel, gridc);
        
        return thisPanel;
    }
    
    //======================================================================
    // Resource keys are stored XOR-encoded
    //======================================================================
    private static String decode(
        String                  encoded)
    {
        // XORs each character with one of five keys picked by its position modulo 5, so position 6
        // uses the second key; the result is interned.
        char[] chars = encoded.toCharArray();
        
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:  key = 33;  break;
                case 1:  key = 110; break;
                case 2:  key = 39;  break;
                case 3:  key = 23;  break;
                default: key = 122; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        
        return new String(chars).intern();
    }
}
