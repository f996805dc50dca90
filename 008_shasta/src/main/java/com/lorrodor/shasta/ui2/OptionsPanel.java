/*
 * Edits one RowData through a name field, a check box, a two-way kind group and a three-way count
 * group with two bounded spinners. The constructor builds every widget through the create methods.
 * Only after that may readSettings fill them from a RowData and writeSettings copy them back. OK
 * hands this panel to the owning FindReplaceDialog's findNext, and Cancel calls its close.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.ui.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

/**
 * Options panel with a name field, a check box, two option groups and
 * OK/Cancel buttons.
 */
class OptionsPanel extends JPanel implements ActionListener {

    protected FindReplaceDialog   owner;

    protected JTextField                    nameField;

    protected JCheckBox                     checkBox;

    protected JRadioButton                  singleRadio;

    protected JRadioButton                  pairRadio;

    protected JRadioButton                  firstModeRadio;
    
    protected JRadioButton                  secondModeRadio;
    
    protected JRadioButton                  thirdModeRadio;
    
    protected JSpinner          firstSpinner;

    
    protected JSpinner          secondSpinner;

    
    protected JButton                  okButton;

    
    protected JButton                  cancelButton;
    

    
    /**
     * Filled once by decode; createButtonPanel reads both entries.
     */
    private static final String[]      buttonLabels;

    static {
        // Define button labels.
        buttonLabels = new String[] {
            decode(""),
            decode(""),  };
    }

    /**
     * Stacks three rows in one column: the main panel, glue, then the buttons. The glue row alone
     * has weighty 1, so extra height goes there and the buttons stay at the bottom.
     */
    public OptionsPanel(FindReplaceDialog owner) {
        super(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        this.owner = owner;
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        add(createMainPanel(), c);
        c.gridy++;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), c);
        c.gridy++;
        c.weighty = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The same constraints object is reused, so each value stays set until it is changed.
        // GridBagLayout stores a copy on add, so changing c.insets afterwards leaves earlier
        // components as they were.
        c.insets.top = FindReplaceDialog.getButtonMetrics().getDialogInsets().top;
        add(createButtonPanel(), c);
    }

    /**
     * Row 0 holds the name panel across two columns. Row 1 holds the check box, which keeps its
     * preferred size because fill is NONE. Row 2 puts the mode panel and the count panel side by
     * side. Both get the large top gap, and only the count panel gets the left column gap.
     */
    protected JPanel createMainPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(createNamePanel(), c);
        c.gridy++;

        c.insets.top = FindReplaceDialog.getCheckBoxMetrics().getMediumGapSize().height;

        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        checkBox = new JCheckBox(FindReplaceDialog.getCheckBoxLabel());

        panel.add(checkBox, c);

        c.gridy++;
        c.insets.top = FindReplaceDialog.getGroupMetrics().getLargeGapSize().height;

        c.gridwidth = 1;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(createModePanel(), c);
        c.gridx++;

        c.insets.left = FindReplaceDialog.getColumnMetrics().getLargeGapSize().width;

        panel.add(createCountPanel(), c);

        return panel;
    }

    protected JPanel createNamePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;

        panel.add(new JLabel(FindReplaceDialog.getNameLabel()), c);
        c.gridy++;

        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = FindReplaceDialog.getNameMetrics().getSmallGapSize().height;

        nameField = new JTextField();
        panel.add(nameField, c);
        return panel;
    }

    /**
     * The ButtonGroup makes the two radios exclusive, but neither starts selected; readSettings
     * sets the choice. The glue in the last row takes the spare width, so the radios stay at the
     * left.
     */
    protected JPanel createModePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(FindReplaceDialog.getModeTitle()));
        GridBagConstraints c = new GridBagConstraints();

        singleRadio = new JRadioButton(FindReplaceDialog.getSingleLabel());

        pairRadio = new JRadioButton(FindReplaceDialog.getPairLabel());

        ButtonGroup group = new ButtonGroup();
        group.add(singleRadio);

        group.add(pairRadio);

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(singleRadio, c);

        c.gridy++;
        panel.add(pairRadio, c);

        c.gridy++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), c);

        return panel;
    }

    /**
     * Row 0 holds the first radio across five columns. Row 1 holds the second radio, the first
     * spinner, a separator label and the second spinner, with a small left gap. Row 2 holds the
     * third radio with the gap reset, and row 3 holds glue. Both spinners start at 0 within 0 to
     * 100; readSettings replaces those bounds.
     */
    protected JPanel createCountPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(new TitledBorder(FindReplaceDialog.getCountTitle()));
        GridBagConstraints c = new GridBagConstraints();

        firstModeRadio = new JRadioButton(FindReplaceDialog.getFirstModeLabel());
        
        secondModeRadio = new JRadioButton(FindReplaceDialog.getSecondModeLabel());
        
        thirdModeRadio = new JRadioButton(FindReplaceDialog.getThirdModeLabel());


        firstSpinner = ComponentFactory.createSpinner();
        firstSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));

        secondSpinner = ComponentFactory.createSpinner();
        secondSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));

        ButtonGroup group = new ButtonGroup();
        group.add(firstModeRadio);

        group.add(secondModeRadio);

        group.add(thirdModeRadio);

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;

        c.gridwidth = 5;
        panel.add(firstModeRadio, c);

        c.gridy++;
        c.gridwidth = 1;
        panel.add(secondModeRadio, c);

        c.gridx++;
        c.insets.left = FindReplaceDialog.getSpinnerMetrics().getSmallGapSize().width;

        panel.add(firstSpinner, c);
        
        c.gridx++;
        panel.add(new JLabel(FindReplaceDialog.getRangeSeparatorLabel()), c);
        
        c.gridx++;
        panel.add(secondSpinner, c);
        
        c.gridx = 0;
        c.gridy++;
        c.gridwidth = 5;
        c.insets.left = 0;
        panel.add(thirdModeRadio, c);

        c.gridy++;
        c.weightx = 1;
        c.gridwidth = 5;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), c);

        return panel;
    }

    /**
     * The code takes buttons[0] as OK and buttons[1] as Cancel, so the order of the labels passed
     * in decides which label each of those buttons shows.
     */
    protected JPanel createButtonPanel() {
        AbstractButton[] buttons = new AbstractButton[2];
        JPanel panel = ComponentFactory.createButtonPanel(new String[] { buttonLabels[1],
                buttonLabels[0],
         }, this, buttons);
        okButton = (JButton) buttons[0];
        cancelButton = (JButton) buttons[1];
        return panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        // Compared by identity with the stored buttons; events from any other source do nothing.
        if (e.getSource() == cancelButton) {
            owner.close();
        }
        if (e.getSource() == okButton) {
            owner.findNext(this);
        }
    }

    /**
     * Kind is 0 only when the single radio is selected and 1 otherwise, even when neither is
     * selected. The count mode is stored in MinValue as 0, 1 or 2. Only mode 1 also writes the two
     * spinner values, into MaxValue and Step; the other modes leave those fields unchanged. If no
     * count radio is selected, mode 2 is written.
     */
    public void writeSettings(RowData data) {
        data.setName(nameField.getText());
        data.setEnabled(checkBox.isSelected());
        if (singleRadio.isSelected()) {
            data.setKind(0);
        } else {
            data.setKind(1);
        }
        if (firstModeRadio.isSelected()) {
            data.setMinValue(0);
        } else if (secondModeRadio.isSelected()) {
            data.setMinValue(1);
            data.setMaxValue(((Integer)firstSpinner.getValue()).intValue());
            data.setStep(((Integer)secondSpinner.getValue()).intValue());
        } else {
            data.setMinValue(2);
        }
    }

    public void readSettings(RowData data) {
        nameField.setText(data.getName());
        checkBox.setSelected(data.isEnabled());
        singleRadio.setSelected(data.getKind() == 0);       
        pairRadio.setSelected(data.getKind() == 1);
        firstModeRadio.setSelected(data.getMinValue() == 0);   
        secondModeRadio.setSelected(data.getMinValue() == 1); 
        thirdModeRadio.setSelected(data.getMinValue() == 2); 
    
        // Both spinners get the range 1 to data.getIndex(). Each stored value is clamped into that
        // range. For example, with index 10 a MaxValue of 25 becomes max(1, min(10, 25)) = 10, and
        // a Step of 0 becomes max(1, min(10, 0)) = 1.
        final int minValue = 1;
        final int maxValue = data.getIndex();
 
        int firstValue = Math.max(minValue, Math.min(maxValue, data.getMaxValue()));
        int secondValue = Math.max(minValue, Math.min(maxValue, data.getStep()));
        
        SpinnerNumberModel firstModel = (SpinnerNumberModel)firstSpinner.getModel();
        firstModel.setMinimum(new Integer(minValue)); 
        firstModel.setValue(new Integer(firstValue)); 
        firstModel.setMaximum(new Integer(maxValue)); 
 
        SpinnerNumberModel secondModel = (SpinnerNumberModel)secondSpinner.getModel();
        secondModel.setMinimum(new Integer(minValue)); 
        secondModel.setValue(new Integer(secondValue)); 
        secondModel.setMaximum(new Integer(maxValue)); 

        // In count mode 1 the stored values are then written over the clamped ones.
        if (data.getMinValue() == 1) {
            firstSpinner.setValue(new Integer(data.getMaxValue()));

            secondSpinner.setValue(new Integer(data.getStep()));
        }
        // Focus goes to the name field, and Enter in the owner's root pane presses OK, which calls
        // findNext.
        nameField.requestFocus();
        owner.getRootPane().setDefaultButton(okButton);
    }

    // Button labels are stored XOR-encoded.
    private static String decode(String s) {
        // Each character is XORed with a key chosen by its index mod 5. An index of 7, for
        // example, uses the case 2 key. XOR is its own inverse, so applying this twice gives back
        // the input. Empty input returns an empty interned string.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 43;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 102;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
