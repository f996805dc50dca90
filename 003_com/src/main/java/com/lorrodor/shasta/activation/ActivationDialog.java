/*
 * Shows a step panel where the user types an activation key and turns that text into an
 * ActivationRecord. The constructor builds a three-row grid (seat link, hint, key field) into the
 * content panel. readInput normalizes the typed key, and validateInput runs
 * ActivationRecord.validate on it and shows an error dialog when the result is not VALID.
 * setVisible defers focus handling to the event queue, and the label texts are looked up once
 * through QResourceManager when the class is initialized.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.controller.ActivationController;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/** 
 * Panel for activation key input.
 */   
public class ActivationDialog extends ActivationStepPanel {
           
    /**
     * Resolved at class initialization, so QResourceManager must be usable by then, and later
     * resource changes are not picked up.
     */
    private static final String title = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));   
    private static final String subtitle = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
    private static final String prompt = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
    private static final String hint = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
    private static final String errorMessage = QResourceManager.getInstance().getString(decodeString(xorPrepare("")));
    private int seats;

    private JTextField keyField;
    private static final String panelConstraint = decodeString(xorPrepare(""));
        
    
    public ActivationDialog(final ActivationController controller, final int seats) {
        super(title, subtitle);
        // Must be set before createInputPanel runs, because the seat link reads it.
        this.seats = seats;       
        getContentPanel().add(createInputPanel(), panelConstraint);
    }
    
    
        
    /**
     * When shown, schedules a FocusRunnable on the event dispatch thread.
     * 
     * @param visible
     */
    @Override
    public void setVisible(final boolean visible) {          
        super.setVisible(visible);
        if (visible) {
            // invokeLater runs the FocusRunnable after events already queued, such as those raised
            // by showing the panel; hiding the panel schedules nothing.
            SwingUtilities.invokeLater(new FocusRunnable(this));
        }
    }
    
    
    private Component createInputPanel() {
        final JPanel panel = new JPanel(new GridBagLayout());    
        // One constraints object is reused for all three rows, so a value set for one row, such as
        // anchor NORTHWEST, carries over to later rows unless it is reset.
        GridBagConstraints constraints = new GridBagConstraints();
        
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;    
        constraints.anchor = GridBagConstraints.NORTHWEST;
        panel.add(ComponentFactory.createLink(prompt, seats), constraints);
        
        constraints.gridx = 0;
        constraints.gridy++;    
        constraints.insets.left = 0;
        // The hint row keeps its natural width (weightx 0, no fill) and sits a section gap below
        // the link.
        constraints.insets.top = LayoutMetrics.sectionGap().height;     
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(hint), constraints);             

        constraints.gridx = 0;
        constraints.gridy++;      
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        
        constraints.insets.top = LayoutMetrics.relatedGap().height;
        // 25 columns sets the preferred width, but the horizontal fill still stretches the field
        // to the panel width.
        keyField = new JTextField(25);
        panel.add(keyField, constraints);
                           
        return panel;
    }

    
    /**
     * Builds an activation record out of the input typed by the user.
     */
    public ActivationRecord readInput() {      
        ActivationRecord record;
        // Trimmed and then lowercased, so " AB12 " becomes "ab12"; lowercasing follows the default
        // locale.
        String key = keyField.getText().trim();
        key = key.toLowerCase();
        // Built with a null second value; only the key comes from this panel.
        record = new ActivationRecord(key, null);            
        return record; 
    }
    

    public void setInput(final ActivationRecord record) {
        // Swing clears the field when the record's key is null.
        keyField.setText(record.getKey());
    }

    /**
     * Checks if the activation record is valid and shows an error if it is not.
     */
    public boolean validateInput() {
        boolean valid = false;
        final ActivationRecord record = readInput();
        if (record != null) {
            // Any result other than VALID counts as invalid, and so does a null record.
            final ActivationResult result = record.validate();
            valid = (result == ActivationResult.VALID);
        }
        if (!valid) {
            showError();
        }
        return valid;
    }
    
    
    private void showError() {
        Dialogs.showError(errorMessage, this);
    }
    

    /**
     * Gives code in the same package static access to the private key field.
     */
    static JTextField getKeyField(ActivationDialog dialog) {
        return dialog.keyField;
    }   
    
    
    /**
     * For a one-character string, XORs that character with 0x35 before decodeString applies its
     * position-0 key of 80; strings of any other length pass through unchanged.
     */
    private static char[] xorPrepare(final String string) {
        final char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x35;
        }
        return chars;
    }
    
    
    /**
     * Uses the same scheme as ActivationClient but with its own keys: 80, 48, 24, 15 and 53 by
     * position modulo 5, so position 8 uses 15.
     */
    private static String decodeString(final char[] chars) {
        int i = 0;
        for (char c : chars) {
            int d = 0;

            switch (i % 5) {
                case 0:
                    d = 80;
                    break;
                case 1:
                    d = 48;
                    break;
                case 2:
                    d = 24;
                    break;
                case 3:
                    d = 15;
                    break;
                default:
                    d = 53;
            }

            chars[i] = (char) (c ^ d);
            ++i;
        }
        return new String(chars).intern();
    }
}
