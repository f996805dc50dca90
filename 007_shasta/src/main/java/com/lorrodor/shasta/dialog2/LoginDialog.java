/*
 * Shows a dialog that asks for a user name and password, titled and captioned with strings looked
 * up through QResourceManager. The static block decodes two resource keys with a five-character
 * XOR key cycled by index and resolves them into the title and message. Both constructors pass
 * that title to BaseDialog, which calls createContent to build a single-column form: message, user
 * name label and field, password label and field, and trailing glue.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class LoginDialog 
extends BaseDialog
{
    
    // I18N Resources
    private static final String title;
    private static final String message;
    
    
    /**
     * Both lookups happen once, when the class loads, so every dialog instance shares the same
     * title and message.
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
    	    		case 0 : temp[ i ] ^= '?'; break;
    	    		case 1 : temp[ i ] ^= '^'; break;
    	    		case 2 : temp[ i ] ^= 'W'; break;
    	    		case 3 : temp[ i ] ^= '!'; break;
    	    		default: temp[ i ] ^= 0xb;
    	    		
    	    	} // switch
    	    } // for

    	    title = mgr.getString( new String(temp).intern() );
    mgr = QResourceManager.getInstance();
    	    src =  "";
    	    temp = src.toCharArray();
    	    s=temp.length;

    	    for (i=0; i<s; i++)
    	    {
    	    	switch (i%5)
    	    	{
    	    		case 0 : temp[ i ] ^= '?'; break;
    	    		case 1 : temp[ i ] ^= '^'; break;
    	    		case 2 : temp[ i ] ^= 'W'; break;
    	    		case 3 : temp[ i ] ^= '!'; break;
    	    		default: temp[ i ] ^= 0xb;
    	    		
    	    	} // switch
    	    } // for

    	    message = mgr.getString( new String(temp).intern() );
    } // static
 
    
       
       
    public LoginDialog(Frame owner, boolean modal)
    {
        // Frame and Dialog owners get the same style and title; only the owner type differs.
        super(owner, dialogStyle, title, modal);
    } 
    
    
    
    public LoginDialog(Dialog owner, boolean modal)
    {
        super(owner, dialogStyle, title, modal);
    } 
    
    
    
    // BaseDialog Overrides
    @Override
    protected JComponent createContent()
    {
        // One GridBagConstraints object is reused for every row, so each row resets only the
        // settings that differ from the row above.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        int nVGap = ThemeMetrics.getInstance().getVerticalGap();
        
        // Holds the same vertical gap as nVGap and is used only above the password label.
        int nVGap2 = ThemeMetrics.getInstance().getVerticalGap();
        
        // Set the common constraints
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        
        // The message pane is 400 wide and stretches across the column.
        panel.add(ComponentFactory.createHtmlPane(message, 400), gbc);
        
        gbc.gridy += 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        // Section spacing separates the message from the form; rows further down use the smaller
        // vertical gap.
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        
        panel.add(new JLabel(userNameText), gbc);
        
        gbc.gridy += 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = nVGap;
        
        // Each call replaces userNameField, so later reads see the field placed in this panel.
        userNameField = new JTextField();
        panel.add(userNameField, gbc);
        
        gbc.gridy += 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = nVGap2;
        
        panel.add(new JLabel(passwordText), gbc);
        
        gbc.gridy += 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = nVGap;
        
        // Replaced on every call, just like userNameField.
        passwordField = new JPasswordField();
        panel.add(passwordField, gbc);
        
        gbc.gridy += 1;
        // The top inset is reset so the glue adds no gap. With weighty 1.0 it takes up the spare
        // height and keeps the rows pinned to the top.
        gbc.insets.top = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        
        panel.add(Box.createGlue(), gbc);
        
        return panel;
    } 

}
