/*
 * Shows a section whose body holds a single progress panel with an indeterminate bar and a status
 * line. The constructor also registers its index with the owning factory. The constructor runs
 * createContent, which creates the progress panel, so getProgressBar works only on a fully
 * constructed instance.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.ui7.UsageProgressPanel;

import com.lorrodor.shasta.dialog3.SectionPanel;
import com.lorrodor.shasta.ui2.ProgressPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

class BusyPanel extends SectionPanel
{
    //----------------------------------------------------------------------
    final AccountPanelFactory   owner;
    
    //----------------------------------------------------------------------
    private ProgressPanel		progress;
    
    //----------------------------------------------------------------------
    private static final String labelKey =
        decode("");
        
    //======================================================================
    public BusyPanel(
        AccountPanelFactory  owner,
        int                  index)
    {
        super(
            UsageProgressPanel.getCardA(), 
            UsageProgressPanel.getCardB(), 
            true);
        
        this.owner = owner;
        
        // Hands the index to the owner; this panel does not keep the index itself.
        AccountPanelFactory.setBusyIndex(owner, index);
        
        // Builds the content and adds it under labelKey; this call is what fills the progress
        // field.
        this.getBody().add(createContent(), labelKey);
    }

    //======================================================================
    protected JComponent createContent()
    {
        JPanel thisPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridc = new GridBagConstraints();
        
        gridc.gridx = 0;
        gridc.gridy = 0;
        // Horizontal weight 1 with HORIZONTAL fill stretches the progress panel across the full
        // width, while weighty 0 keeps it at its preferred height.
        gridc.weightx = 1.0;
        gridc.weighty = 0.0;
        
        gridc.fill = GridBagConstraints.HORIZONTAL;
        
        this.progress = new ProgressPanel(
        	UsageProgressPanel.getCardC());
        
        // Indeterminate mode animates without a known amount of work; the status repeats the text
        // given as the section's second header value, and the detail line starts blank.
        progress.getProgressBar().setIndeterminate(true);
        progress.setStatusText(UsageProgressPanel.getCardB());
        progress.setDetailText("");
        thisPanel.add(progress, gridc);
        
        return thisPanel;
    }
    
    //======================================================================
    public JProgressBar getProgressBar()
    {
    	// Returns the bar inside the progress panel so callers can change its mode or value.
    	return this.progress.getProgressBar();
    }
    
    //======================================================================
    // Resource keys are stored XOR-encoded
    //======================================================================
    private static String decode(
        String               encoded)
    {
        // Each character is XORed with one of five keys picked by its position modulo 5, so
        // positions 0, 5 and 10 share the first key and position 7 uses the third; interning makes
        // equal results the same String instance.
        char[] chars = encoded.toCharArray();
        
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:  key = 8;  break;
                case 1:  key = 77; break;
                case 2:  key = 13; break;
                case 3:  key = 2;  break;
                default: key = 73; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        
        return new String(chars).intern();
    }
}
