/*
 * Shows two check boxes, stacked vertically, for two boolean export preferences. Acting as a
 * SiteListener, it copies the preferences into the boxes in onSiteAdded and copies the box states
 * back into the same item in onSiteRemoved. The base NullPanel handlers run first in both cases.
 * The item passed to either callback must be an XmlExporter, or the cast fails.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.export2.BaseItem;
import com.lorrodor.shasta.export2.XmlExporter;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;

class OptionsPanel 
extends NullPanel
implements SiteListener
{
    
    // I18N Resources
    private static final String firstLabel;
    private static final String secondLabel;
    /**
     * Both labels are resolved once, when the class loads, from keys decoded with a five-character
     * XOR key cycled by index.
     */
    static
    {
    	QResourceManager mgr = QResourceManager.getInstance();
    	String src =  "";
    	    char[] temp = src.toCharArray();
    	    int i, s=temp.length;

    	    for (i=0; i<s; i++)
    	    {
    	    	switch (i%5)
    	    	{
    	    		case 0 : temp[ i ] ^= '|'; break;
    	    		case 1 : temp[ i ] ^= 'M'; break;
    	    		case 2 : temp[ i ] ^= 's'; break;
    	    		case 3 : temp[ i ] ^= 'z'; break;
    	    		default: temp[ i ] ^= 't';
    	    		
    	    	} // switch
    	    } // for

    	    firstLabel = mgr.getString( new String(temp).intern() );
mgr = QResourceManager.getInstance();
    	    src =  "";
    	    temp = src.toCharArray();
    	    s=temp.length;

    	    for (i=0; i<s; i++)
    	    {
    	    	switch (i%5)
    	    	{
    	    		case 0 : temp[ i ] ^= '|'; break;
    	    		case 1 : temp[ i ] ^= 'M'; break;
    	    		case 2 : temp[ i ] ^= 's'; break;
    	    		case 3 : temp[ i ] ^= 'z'; break;
    	    		default: temp[ i ] ^= 't';
    	    		
    	    	} // switch
    	    } // for

    	    secondLabel = mgr.getString( new String(temp).intern() );
    } 
    
    // Components
    private JCheckBox firstBox = new JCheckBox(firstLabel);
    private JCheckBox secondBox = new JCheckBox(secondLabel);
    
    
    //-------------------------------------
    // METHODS
    //-------------------------------------
    public OptionsPanel()
    {
        super();
        
        // Stack the check boxes vertically
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        
        add(firstBox, gbc);
        
        gbc.gridy += 1;
        // Only the second box gets the row gap above it; the first sits flush with the top.
        gbc.insets.top = ModePanel.getButtonStyle().getRowGap();
        
        add(secondBox, gbc);
        
        gbc.gridx = 0;
        gbc.gridy += 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        // With weighty 1.0 the glue soaks up the extra height, so the boxes stay at the top.
        add(Box.createGlue(), gbc);
    } 
    
    
    
    //-------------------------------------
    // SiteListener Overrides
    //-------------------------------------
    @Override
    public void onSiteAdded(BaseItem item)
    {
        super.onSiteAdded(item);
        
        // The cast throws ClassCastException when the item is not an XmlExporter.
        XmlExporter preferences = (XmlExporter) item;
        
        // Loading overwrites both boxes, so edits left from a previously shown item are discarded.
        firstBox.setSelected(preferences.isFirstOption());
        
        secondBox.setSelected(preferences.isSecondOption());
    } 
    
    
    
    // SiteListener Overrides
    @Override
    public void onSiteRemoved(BaseItem item)
    {
        super.onSiteRemoved(item);
        
        XmlExporter preferences = (XmlExporter) item;
        
        // Saving happens only in onSiteRemoved; changes made while the panel shows an item reach
        // it only when that item is removed.
        preferences.setFirstOption(firstBox.isSelected());
        preferences.setSecondOption(secondBox.isSelected());
    } 
    
}
