/*
 * Extends BasePanel with one more text field, captioned with FindReplaceDialog's replace text, and
 * a four-button row. createFieldsPanel places the inherited fields panel above that caption and
 * field, and createButtonPanel builds the buttons from the caption table. storeValues and
 * loadValues handle the base fields first and then copy the field's text to or from
 * DisplayConfig's hint. actionPerformed sends clicks on the first and second buttons to owner's
 * callbacks and passes all other clicks to the base handler.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class FormPanel extends BasePanel {

    /**
     * Four button captions; createButtonPanel uses them in the order 2, 1, 3, 0.
     */
    private static final String[] labels;

     static {
        char[] chars;

        // The button labels are stored XOR-encoded.
        {
            // The slots are filled in index order, and the array is published to labels only once
            // all four are set.
            String[] newArray = new String[4];

            chars = "".toCharArray();

            for (int index = 0, length = chars.length; length > index; index++) {
                chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 75 : (index % 5 == 1) ? 80 : (index % 5 == 2) ? 109 : (index % 5 == 3) ? 38 : 75));
            }

            newArray[0] = (new String(chars)).intern();

            chars = "".toCharArray();

            for (int index = 0, length = chars.length; length > index; index++) {
                chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 75 : (index % 5 == 1) ? 80 : (index % 5 == 2) ? 109 : (index % 5 == 3) ? 38 : 75));
            }

            newArray[1] = (new String(chars)).intern();

            chars = "".toCharArray();

            for (int index = 0, length = chars.length; length > index; index++) {
                chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 75 : (index % 5 == 1) ? 80 : (index % 5 == 2) ? 109 : (index % 5 == 3) ? 38 : 75));
            }

            newArray[2] = (new String(chars)).intern();

            chars = "".toCharArray();

            for (int index = 0, length = chars.length; length > index; index++) {
                chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 75 : (index % 5 == 1) ? 80 : (index % 5 == 2) ? 109 : (index % 5 == 3) ? 38 : 75));
            }

            newArray[3] = (new String(chars)).intern();

            labels = newArray;
        }
    }

    /**
     * Created in createFieldsPanel; its text round-trips through DisplayConfig's hint property.
     */
    protected JTextField inputField;
    /**
     * Assigned in createButtonPanel and compared against event sources in actionPerformed.
     */
    protected JButton firstButton;
    protected JButton secondButton;

    public FormPanel(FindReplaceDialog dialog) {
        super(dialog);
    }
    
    @Override
    protected JPanel createFieldsPanel() {
        JPanel superPanel;
        JPanel panel;
        GridBagConstraints constraints;

        // The inherited panel takes row 0, stretched horizontally and anchored top-left (anchor 18
        // is NORTHWEST, fill 2 is HORIZONTAL).
        superPanel = super.createFieldsPanel();
        panel = new JPanel(new GridBagLayout());
        constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = 18;
        constraints.weightx = 1.0;
        constraints.fill = 2;

        panel.add(superPanel, constraints);

        constraints.gridy += 1;
        // The related gap separates the inherited fields from the caption, and the label gap
        // further down separates the caption from the field.
        constraints.insets.top = FindReplaceDialog.getStyles().getRelatedGap().height;
        panel.add(new JLabel(FindReplaceDialog.getReplaceText()), constraints);

        constraints.gridy += 1;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        constraints.insets.top = FindReplaceDialog.getActions().getLabelGap().height;
        inputField = new JTextField();
        panel.add(inputField, constraints);

        return panel;
    }

    @Override
    protected JPanel createButtonPanel() {
        AbstractButton[] buttons;
        JPanel panel;

        buttons = new AbstractButton[4];
        // buttons[0] gets labels[2], buttons[1] labels[1], buttons[2] labels[3] and buttons[3]
        // labels[0]; buttonRow fills the array passed in, which the lines below read back.
        panel = DialogFactory.buttonRow(new String[]{FormPanel.labels[2], FormPanel.labels[1], FormPanel.labels[3], FormPanel.labels[0]}, this, buttons);
        // The casts assume buttonRow creates JButton instances.
        firstButton = (JButton) buttons[0];
        secondButton = (JButton) buttons[1];
        thirdButton = (JButton) buttons[2];
        fourthButton = (JButton) buttons[3];
        return panel;
    }
    
    @Override
    public void storeValues(DisplayConfig config) {
        // Base fields are written first and then the hint; loadValues mirrors that order.
        super.storeValues(config);
        config.setHint(inputField.getText());
    }

    @Override
    public void loadValues(DisplayConfig config) {
        super.loadValues(config);
        inputField.setText(config.getHint());
    }
      
    @Override
    public void actionPerformed(ActionEvent event) {
        // Read once per event; while it is zero, a click on the first or second button ends after
        // the owner callback, and only other sources reach the base handler.
        int skipFlag = LoggerFactory.stopFlag;
                
        if (event.getSource() == secondButton) {
            owner.secondButtonPressed(this);
            
            if (skipFlag == 0) {
                return;
            }
        }
        
        if (event.getSource() == firstButton) {
            owner.firstButtonPressed(this);
            
            if (skipFlag == 0) {
                return;
            }
        }
        
        super.actionPerformed(event);               
    }
}
