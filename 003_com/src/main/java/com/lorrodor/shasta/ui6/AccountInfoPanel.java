/*
 * Abstract section panel that shows an account's plan name, its used and remaining counts, and up
 * to two progress rows. Subclasses supply the header through buildHeader, which the constructor
 * adds to the body. They build the rest of the body from createInfoPanel, createUsagePanel and
 * createQuotaPanel, which keep the labels and bars they create in fields. updateAccount then
 * writes the account data into those components, so createInfoPanel must run before it.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.ui7.UsageProgressPanel;

import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import com.lorrodor.shasta.dialog3.SectionPanel;

abstract class AccountInfoPanel extends SectionPanel
{
	protected int planIndex;
	protected JLabel planLabel;
	protected JLabel usageLabel;
	protected JLabel usedLabel;
	protected JLabel availableLabel;
	
	/**
	 * Both bars stay null until createUsagePanel or createQuotaPanel runs, and updateAccount skips
	 * any bar that is still null.
	 */
	protected ProgressRow usageBar;
	protected ProgressRow quotaBar;
    
    protected QUserAccountInfo accountInfo;

    final AccountPanelFactory parent;

    /**
     * buildHeader is called here, before any subclass field initializers have run, so an override
     * must not depend on subclass instance fields.
     */
    protected AccountInfoPanel(AccountPanelFactory parent, String dlgTitle, String header, int planIndex)
    {
        // Call super constructor.
        super(dlgTitle, header);
        
        // Initialize member variables.
        this.parent = parent;
        this.planIndex = planIndex;
        
        // Build header.
        getBody().add( buildHeader(), strings[ 0 ] );
    }

    /**
     * Needs a non-null trialUserInfo and the labels from createInfoPanel, which are written
     * without checks. Remaining is available minus used, clamped at zero: 10 available with 4 used
     * shows 6, and with 12 used shows 0. usageBar gets the account's own used count, while
     * quotaBar gets the usedViewlets argument, both against the account's available count.
     */
    public void updateAccount( QUserAccountInfo trialUserInfo, long currTime, int usedViewlets, float viewletQuota )
    {
        // Test flag.
        final boolean APP_FULL = ProfileItem.enabled;
        
        // Initialize member variables.
        accountInfo = trialUserInfo;
        
        // Locate name.
        String planName = "";
        
	    // With ProfileItem.enabled true, each case falls through, so plan 1 sets the labels for Q,
	    // R and S in turn and ends on T. With the flag false, each plan keeps its own label. A
	    // plan outside 0 to 4 leaves planName at its initial value.
	    switch (accountInfo.getPlan())
	    {	
	    case 0:
	    	planName = UsageProgressPanel.getUsageLabelUpperP();
	        if (!APP_FULL) break;

	    case 1:
	    	planName = UsageProgressPanel.getUsageLabelUpperQ();
	        if (!APP_FULL) break;
	
	    case 2:
	    	planName = UsageProgressPanel.getUsageLabelUpperR();
	        if (!APP_FULL) break;
	        
	    case 3:
	    	planName = UsageProgressPanel.getUsageLabelUpperS();
	        if (!APP_FULL) break;
	    
	    case 4:
	    	planName = UsageProgressPanel.getUsageLabelUpperT();
        }

	    usageLabel.setText(planName);
        
	    // Adjust usage value for availability.
	    int usage = Math.max(0, accountInfo.getViewletsAvailable() - accountInfo.getViewletsUsed());

	    // Show used count.
	    usedLabel.setText(accountInfo.getViewletsUsed() + "");

	    // Show remaining count.
	    availableLabel.setText(usage + "");
        
        // Ensure progress bar can be accessed.
        if (usageBar != null)
        {
		    // Pass values back to quota panel.
        	usageBar.update(accountInfo.getViewletsUsed(), accountInfo.getViewletsAvailable());
        }
        
        // Ensure progress bar can be accessed.
        if (quotaBar != null)
        {
		    // Pass used and total counts.
        	quotaBar.update(usedViewlets, accountInfo.getViewletsAvailable());
        }

    }
    
    protected abstract JComponent buildHeader();
    
    protected JPanel createInfoPanel()
    {
        // Two columns: captions in column 0 with no left inset, values in column 1 with a 20-pixel
        // left inset. Each new row resets gridx and insets.left.
        JPanel container = new JPanel(new GridBagLayout());
        
        GridBagConstraints constr = new GridBagConstraints();
        constr.gridx = 0;
        constr.gridy = 0;
        constr.anchor = GridBagConstraints.WEST;

        // Create plan label.
        container.add(new JLabel(UsageProgressPanel.getMidLabel()), constr);
        
        constr.gridx++;
        constr.insets.left = 20;
        
        // Create plan label value.
        usageLabel = new JLabel( strings[ 1 ] );
        container.add(usageLabel, constr);

        constr.gridx = 0;        
        constr.gridy++;
        constr.insets.left = 0;
        // insets.top is set once and kept, so rows two and three sit 3 pixels below the row above,
        // while row one has no gap.
        constr.insets.top = 3;

        // Create usage label.
        container.add(new JLabel(UsageProgressPanel.getUsageLabelN()), constr);

        constr.gridx++;
        constr.insets.left = 20;

        // Create used label value.
        usedLabel = new JLabel(strings[ 1 ]);
        container.add(usedLabel, constr);
        
        constr.gridx = 0;        
        constr.gridy++;
        constr.insets.left = 0;

        // Create available label.
        container.add(new JLabel(UsageProgressPanel.getUsageLabelO()), constr);

        constr.gridx++;
        constr.insets.left = 20;

        // Create available label value.
        availableLabel = new JLabel(strings[ 1 ]);
        container.add(availableLabel, constr);
        
        // Return container panel.
        return container;
    }
    
    /**
     * Each call replaces usageBar, so updateAccount drives only the most recently created row.
     */
    protected JPanel createUsagePanel()
    {
        // Create usage bar.
    	usageBar = new ProgressRow(parent, UsageProgressPanel.getUsageLabelP());
        
        // Return usage bar.
        return usageBar;
    }
    
    protected JPanel createQuotaPanel()
    {
        // Create quota bar.
    	quotaBar = new ProgressRow(parent, UsageProgressPanel.getUsageLabelQ());
        
        // Return quota bar.
        return quotaBar;
    }

    /**
     * XORs each character with one entry of a five-entry key chosen by index modulo 5, so indexes
     * 0 and 5 share a key, then interns the result. Applying it twice returns the input.
     */
    private static String xorToString( String str )
    {
	    char[] chars = str.toCharArray();
	    
	    // Xor all values with a key.
	    for ( int charIdx = 0, len2 = chars.length; len2 > charIdx; charIdx++ )
	    {
	    	// Apply key.
	    	switch ( charIdx % 5 )
	    	{
	    	case 0: 
		    	chars[ charIdx ] ^= 0x6e;
	    		break;
	    		
	    	case 1: 
		    	chars[ charIdx ] ^= 0x17;
	    		break;
	    		
	    	case 2: 
		    	chars[ charIdx ] ^= 0x11;
	    		break;
	    		
	    	case 3: 
		    	chars[ charIdx ] ^= 0x1b;
	    		break;
	    		
	    	default: 
		    	chars[ charIdx ] ^= 0x6b;
	    		break;
	    	}
	    }
	    
	    // Return string.
	    return new String( chars ).intern();
    }

    /**
     * Filled once at class load, before any constructor runs. strings[0] is the header's
     * constraint in the body, and strings[1] is the starting text of the value labels.
     */
    private static final String[] strings = new String[ 2 ];
    static
    {
    	strings[ 0 ] = xorToString( "" );
    	strings[ 1 ] = xorToString( "" );
    }
}
