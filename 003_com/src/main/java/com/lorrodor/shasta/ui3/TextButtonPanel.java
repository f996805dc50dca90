/*
 * Panel used by the find and replace dialog that extends the base panel with a labelled text field
 * under the base field panel and a row of four buttons. The text field's value is saved to and
 * loaded from a ConfigModel's extra text after the base class handles its own part. Presses of the
 * first two buttons are passed to the owning dialog together with this panel, and other action
 * sources go to the base class handler.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

class TextButtonPanel extends PanelBase {
    protected JTextField textField;
    protected JButton firstButton;
    protected JButton secondButton;

    /**
     * Filled by the static block below at class initialization, so the labels are ready before any
     * panel is constructed; decode may be called there although it is declared later, because
     * static methods are usable during initialization.
     */
    private static final String[] buttonLabels = new String[4];
    static {
        int i = 0;
        buttonLabels[i++] = decode("");
        buttonLabels[i++] = decode("");
        buttonLabels[i++] = decode("");
        buttonLabels[i++] = decode("");
    }

    // Labels are stored XOR-scrambled with a repeating five-value key
    private static String decode(String s) {
        // Each character is XORed with the key for its position modulo 5; position 6 uses key 120
        // because 6 modulo 5 is 1.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 43;
                    break;
                case 1:
                    key = 120;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public TextButtonPanel(FindReplaceDialog owner) {
        super(owner);
    }

    @Override
    protected JPanel createFieldPanel() {
        // Wraps the base field panel in a new single-column panel and adds a label and text field
        // below it; the wrapper is returned in place of the base panel.
        JPanel fieldPanel1 = super.createFieldPanel();
        JPanel subPanel0 = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        subPanel0.add(fieldPanel1, c);
        c.gridy++;
        // The label's top gap comes from the header metrics icon height and the field's from the
        // field metrics text gap, separating the added block from the base panel.
        c.insets.top = FindReplaceDialog.getHeaderMetrics().getIconSize().height;
        subPanel0.add(new JLabel(FindReplaceDialog.getFindButtonText()), c);
        c.gridy++;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = FindReplaceDialog.getFieldMetrics().getIconTextGapSize().height;
        textField = new JTextField();
        subPanel0.add(textField, c);
        return subPanel0;
    }

    @Override
    protected JPanel createButtonPanel() {
        AbstractButton[] result = new AbstractButton[4];
        // Labels are passed in the order 3, 1, 2, 0; the created buttons are read back from result
        // by position into firstButton through fourthButton, the last two being inherited fields.
        JPanel subPanel0 = ComponentFactory.createButtonRow(new String[]{
                buttonLabels[3],
                buttonLabels[1],
                buttonLabels[2],
                buttonLabels[0] }, this, result);
        int i = 0;
        firstButton = (JButton) result[i++];
        secondButton = (JButton) result[i++];
        thirdButton = (JButton) result[i++];
        fourthButton = (JButton) result[i++];
        return subPanel0;
    }

    @Override
    public void writeToModel(ConfigModel config) {
        // The base class writes its own fields first, then the extra text is added to the same
        // model.
        super.writeToModel(config);
        config.setExtraText(textField.getText());
    }

    @Override
    public void readFromModel(ConfigModel config) {
        super.readFromModel(config);
        // Mirrors writeToModel, so a write followed by a read restores the text field.
        textField.setText(config.getExtraText());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        boolean b = (LoggerFactory.stopFlag != 0);
        // Each press of the second or first button is handed to the owning dialog with this panel
        // as argument; sources other than these two reach the base handler.
        if (e.getSource() == secondButton) {
            dialog.secondButtonPressed(this);
            if (!b) {
                return;
            }
        }
        if (e.getSource() == firstButton) {
            dialog.firstButtonPressed(this);
            if (!b) {
                return;
            }
        }
        super.actionPerformed(e);
    }
}
