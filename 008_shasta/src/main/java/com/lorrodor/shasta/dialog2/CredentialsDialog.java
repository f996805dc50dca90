package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.ui.HoverButtonPanel;
import com.lorrodor.shasta.resource.QResourceManager;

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

public class CredentialsDialog extends Figure {

    // Dialog title.
    protected static final String titleText;
	static {
		String name = decode("");
        titleText = QResourceManager.getInstance().getString(name);
	}    

    // Button label.
    protected static final String okText;
	static {
		String name = decode("");
        okText = QResourceManager.getInstance().getString(name);
	}
   
    // Labels.
    protected static final String headerText;
	static {
		String name = decode("");
        headerText = QResourceManager.getInstance().getString(name);
	}	

    protected static final String textLabelText;     
	static {
		String name = decode("");
        textLabelText = QResourceManager.getInstance().getString(name);
	}	

    protected static final String passwordLabelText;  	
	static {
		String name = decode("");
        passwordLabelText = QResourceManager.getInstance().getString(name);
	}	

    protected static final String noteText;	
	static {
		String name = decode("");
        noteText = QResourceManager.getInstance().getString(name);
	}			
  
	protected static final String buttonText;	
	static {
		String name = decode("");
        buttonText = QResourceManager.getInstance().getString(name);
	}	
    
	protected static final String buttonDetailText;   	
	static {
		String name = decode("");
        buttonDetailText = QResourceManager.getInstance().getString(name);
	}

    // Value.
    protected String value;
    
    // Text fields.
    protected JTextField textField;
    protected JPasswordField passwordField;

    /**
     * Constructs a CredentialsDialog for the given Frame and modal.
     *
     * @param comp the Frame.
     * @param modal the modal.
     */
    public CredentialsDialog(Frame comp, boolean modal) {
        super(comp, titleText, okText, modal); }

    /**
     * Constructs a CredentialsDialog for the given Dialog and modal.
     *
     * @param comp the Dialog.
     * @param modal the modal.
     */
    public CredentialsDialog(Dialog comp, boolean modal) {
        super(comp, titleText, okText, modal); }

    /**
     * Constructs a CredentialsDialog for the given Frame, title, okText and modal.
     *
     * @param comp the Frame.
     * @param awtTitle the title.
     * @param awtOkText the okText.
     * @param modal the modal.
     */
    protected CredentialsDialog(Frame comp, String awtTitle, String awtOkText, boolean modal) {
        super(comp, awtTitle, awtOkText, modal); }

    /**
     * Constructs a CredentialsDialog for the given Dialog, title, okText and modal.
     *
     * @param comp the Dialog.
     * @param awtTitle the title.
     * @param awtOkText the okText.
     * @param modal the modal.
     */
    protected CredentialsDialog(Dialog comp, String awtTitle, String awtOkText, boolean modal) {
        super(comp, awtTitle, awtOkText, modal); }

    /**
     * Creates the worker.
     *
     * @return the worker.
     */
    @Override
    protected ViewletLoaderThread createWorker() { return new PlanCheckThread(this); }

    /**
     * Returns the focus target.
     *
     * @return the focus target.
     */
    @Override
    protected JComponent getFocusTarget() { return textField; }

    /**
     * Creates form component.
     *
     * @return the form component.
     */
    @Override
    protected JComponent createFormComponent() {
        JPanel formPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        int fieldGap = ThemeMetrics.getInstance().getVerticalGap();
        int labelGap = ThemeMetrics.getInstance().getVerticalGap();

        // Header.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        JComponent jEditorPane = ComponentFactory.createHtmlPane(headerText, 400);
        formPanel.add(jEditorPane, gbc);
        gbc.gridy++;
        
        // Text field.
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        formPanel.add(new JLabel(textLabelText), gbc);
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = fieldGap;
        textField = new JTextField();
        formPanel.add(textField, gbc);
        gbc.gridy++;

        // Password field.
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = labelGap;
        formPanel.add(new JLabel(passwordLabelText), gbc);
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = fieldGap;
        passwordField = new JPasswordField();
        formPanel.add(passwordField, gbc);
        gbc.gridy++;

        // Note.
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = labelGap;
        JComponent jEditorPane1 = ComponentFactory.createHtmlPane(noteText, 400);
        formPanel.add(jEditorPane1, gbc);

        // Hover button.
        HoverButtonPanel hoverButtonPane = new HoverButtonPanel(ButtonStyle.dialogStyle, buttonText, buttonDetailText);
        hoverButtonPane.addActionListener(new UrlActionListener(this));

        gbc.gridy++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.insets.top = 30;
        gbc.insets.bottom = 10;
        formPanel.add(hoverButtonPane, gbc);
        gbc.gridy++;
        gbc.insets.top = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1;
        gbc.weighty = 1;
        formPanel.add(Box.createGlue(), gbc);
        return formPanel; }

    /**
     * Returns the primary value.
     *
     * @return the primary value.
     */
    @Override
    protected String getPrimaryValue() {
        return value; }

    /**
     * Sets the primary value.
     *
     * @param server the primary value.
     */
    @Override
    protected void setPrimaryValue(String server) {
        value = server; }

    /**
     * Returns the secondary value.
     *
     * @return the secondary value.
     */
    @Override
    protected String getSecondaryValue() { 
    	return textField.getText(); }

    /**
     * Sets the secondary value.
     *
     * @param value the secondary value.
     */
    @Override
    protected void setSecondaryValue(String value) {
    	textField.setText(value); }

    /**
     * Returns the tertiary value.
     *
     * @return the tertiary value.
     */
    @Override
    protected String getTertiaryValue() { 
        return new String(passwordField.getPassword()); }

    /**
     * Sets the tertiary value.
     *
     * @param value the tertiary value.
     */
    @Override
    protected void setTertiaryValue(String value) {
        passwordField.setText(value); }

    // Decodes an embedded string.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 38;
                    break;
                case 1:
                    key = 63;
                    break;
                case 2:
                    key = 54;
                    break;
                case 3:
                    key = 107;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
