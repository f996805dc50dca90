/*
 * Shows a section with two read-only text fields, each in its own titled row with a button, and a
 * note below them. loadValues fills the fields from the current document's viewlet descriptor,
 * with the viewlet URL in the first field and the stats URL in the second. Each button gets a
 * listener built around this panel, and the package-level static getters give such code access to
 * the fields. The constructor builds the content, so the fields exist before loadValues or the
 * getters run.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.dialog3.SectionPanel;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class CredentialsPanel extends SectionPanel
{
    //----------------------------------------------------------------------
    private static final String titleKey =
		QResourceManager.getInstance().getString(
			decode(""));
	
	private static final String userLabelKey =
		QResourceManager.getInstance().getString(
			decode(""));
	
	private static final String nameLabelKey =
		QResourceManager.getInstance().getString(
			decode(""));
	
	private static final String emailLabelKey =
		QResourceManager.getInstance().getString(
			decode(""));
	
	private static final String noteKey =
		QResourceManager.getInstance().getString(
			decode(""));
	
	private static final String buttonKey =
		QResourceManager.getInstance().getString(
			decode(""));
    
    //----------------------------------------------------------------------
    private JTextField			nameField;
    private JTextField			emailField;
    private JButton				nameEditButton;
    private JButton				emailEditButton;
    
    //----------------------------------------------------------------------
    private static final String emptyKey =
		decode("");
    
    //======================================================================
    public CredentialsPanel(
        OptionsDialog2          owner,
        int                     index)
    {
        // The title and user label become the section header; this constructor does not use its
        // owner or index parameters.
        super(
            titleKey,
            userLabelKey,
            true);
        
        // Builds the fields and buttons now, so loadValues and the static getters can use them
        // right after construction.
        getBody().add(createContent(), emptyKey);
    }
    
    //======================================================================
    protected JComponent createContent()
    {
    	this.nameField = new JTextField();
    	// Not user-editable; its text changes only through setText, as in loadValues.
    	nameField.setEditable(false);
    	
    	this.nameEditButton = 
    		new JButton(buttonKey);
    	
    	// Both buttons carry the same caption but get different listeners, each built around this
    	// panel.
    	nameEditButton.addActionListener(
    		new ClipboardCopyListener(this));
    	
    	this.emailField = new JTextField();
    	emailField.setEditable(false);
    	
    	this.emailEditButton = 
    		new JButton(buttonKey);
    	
    	emailEditButton.addActionListener(
    		new TextSubmitListener(this));
    	
        JPanel thisPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridc = new GridBagConstraints();
        
        gridc.gridx = 0;
        gridc.gridy = 0;
        // Both field rows sit in column 0 and stretch across the full width, and anchoring WEST
        // keeps them left-aligned.
        gridc.anchor = GridBagConstraints.WEST;
        
        gridc.weightx = 1.0;
        gridc.fill = GridBagConstraints.HORIZONTAL;
        
        JComponent namePanel =
        	createFieldRow(
        		nameLabelKey,
        		nameField,
        		nameEditButton);
        
        thisPanel.add(namePanel, gridc);
        gridc.gridy++;
        // Only the second row gets the theme's vertical gap above it, so the first row starts
        // flush at the top.
        gridc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        
        JComponent emailPanel =
        	createFieldRow(
        		emailLabelKey,
        		emailField,
        		emailEditButton);
        
        thisPanel.add(emailPanel, gridc);
        gridc.gridx = 0;
        gridc.gridy++;
        // The note gets the larger section spacing above it; gridwidth 2 with no weight and no
        // fill keeps it at its preferred size, anchored west.
        gridc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        
        gridc.gridwidth = 2;
        gridc.weightx = 0.0;
        gridc.fill = GridBagConstraints.NONE;
        
        JLabel noteLabel = new JLabel(noteKey);
        thisPanel.add(noteLabel, gridc);
        
        return thisPanel;
    }
    
    //----------------------------------------------------------------------
    protected JPanel createFieldRow(
    	String						labelValue,
    	JTextField					field,
    	JButton						button)
    {
    	// Places the field and button side by side inside a border titled with labelValue; the
    	// field takes all spare width and the button keeps its preferred size.
    	JPanel thisPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridc = new GridBagConstraints();
        
        gridc.gridx = 0;
        gridc.gridy = 0;
        gridc.weightx = 1.0;
        gridc.fill = GridBagConstraints.HORIZONTAL;
        // The field's 10-pixel right inset forms the gap before the button, which has a left inset
        // of 0 but keeps the 10-pixel right and bottom insets.
        gridc.insets.left = 10;
        gridc.insets.right = 10;
        gridc.insets.bottom = 10;
        thisPanel.add(field, gridc);
        
        gridc.gridx = 1;
        gridc.weightx = 0.0;
        gridc.fill = GridBagConstraints.NONE;
        gridc.insets.left = 0;
        thisPanel.add(button, gridc);
        
        thisPanel.setBorder(new TitledBorder(labelValue));
        
        return thisPanel;
    }
    
    //======================================================================
    public void loadValues()
    {
    	// Reads the manager's current document; the cast throws ClassCastException if that
    	// document is not a PageDocument.
    	DocumentManager manager = 
    		DocumentManager.getInstance();
    	
    	PageDocument docu =
    		(PageDocument) manager.getDocument();
    	
    	ViewletDescriptor viewletDescriptor = docu.getViewletDescriptor();
    	
    	// Both fields are overwritten on every call, so calling loadValues again refreshes them
    	// from the descriptor.
    	this.nameField.setText(viewletDescriptor.getViewletUrl());
    	this.emailField.setText(viewletDescriptor.getStatsUrl());
    }
    
    //======================================================================
    static JTextField getNameField(
    	CredentialsPanel			panel)
    {
    	// Package-level access lets other classes in this package, such as the button listeners,
    	// reach a panel's fields without public getters.
    	return panel.nameField;
    }
    
    //----------------------------------------------------------------------
    static JTextField getEmailField(
    	CredentialsPanel			panel)
    {
    	return panel.emailField;
    }
    
    //======================================================================
    // Resource keys are stored XOR-encoded; single-character keys get an
    // extra XOR on their first character
    //======================================================================
    private static String decode(
    	String						encoded)
    {
    	// A one-character input is first XORed with 0x52 and then again with the position-0 key in
    	// the loop; longer inputs go only through the five-key cycle chosen by position modulo 5.
    	char[] chars = encoded.toCharArray();
    	
    	if (chars.length == 1)
    		chars[0] ^= 0x52;
    	
    	for (int i = 0; i < chars.length; i++)
    	{
    		int key;
    		switch (i % 5)
    		{
    			case 0:  key = 68;  break;
    			case 1:  key = 105; break;
    			case 2:  key = 4;   break;
    			case 3:  key = 93;  break;
    			default: key = 82;  break;
    		}
    		chars[i] = (char) (chars[i] ^ key);
    	}
    	
    	return new String(chars).intern();
    }
}
