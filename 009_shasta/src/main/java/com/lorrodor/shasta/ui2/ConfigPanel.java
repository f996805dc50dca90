package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.util.LoggerFactory;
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

import com.lorrodor.shasta.widgets.ComponentFactory;

/**
 * Contains controls for configuring the options used by {@link FindReplaceDialog}.
 */
class ConfigPanel extends JPanel implements ActionListener {

    /**
     * Dialog controlling this configurator panel.
     */
    protected FindReplaceDialog controller;

    /**
     * Text entry field.
     */
    protected JTextField textField;

    /**
     * Check box holding the options' boolean flag.
     */
    protected JCheckBox enabledBox;

    /**
     * Radio button that selects mode 0.
     */
    protected JRadioButton firstRadio;

    /**
     * Radio button that selects mode 1.
     */
    protected JRadioButton secondRadio;

    /**
     * Radio button that selects range 0.
     */
    protected JRadioButton thirdRadio;

    /**
     * Radio button that selects range 1, bounded by the spinners.
     */
    protected JRadioButton fourthRadio;

    /**
     * Radio button that selects range 2.
     */
    protected JRadioButton fifthRadio;

    /**
     * Spin box that sets the range start.
     */
    protected JSpinner firstSpinner;

    /**
     * Spin box that sets the range end.
     */
    protected JSpinner secondSpinner;

    /**
     * Button that passes this panel to the {@link FindReplaceDialog}.
     */
    protected JButton okButton;

    /**
     * Button that cancels the {@link FindReplaceDialog}.
     */
    protected JButton cancelButton;


    /**
     * Creates a new configurator panel for the specified dialog.
     *
     * @param owner controlling dialog.
     */
    public ConfigPanel(FindReplaceDialog owner) {
        super(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        controller = owner;
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        add(createFormPanel(), cons);
        ++cons.gridy;
        cons.weightx = 1;
        cons.weighty = 1;
        cons.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), cons);
        ++cons.gridy;
        cons.weighty = 0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets.top = FindReplaceDialog.getButtonRowSpacing().getPanelInsets().top;
        add(createButtonPanel(), cons);
    }

    /**
     * Returns panel with configuring controls.
     *
     * @return panel with the option controls.
     */
    protected JPanel createFormPanel() {
        JPanel pan = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1;
        cons.gridwidth = 2;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        pan.add(createNamePanel(), cons);
        ++cons.gridy;
        cons.insets.top = FindReplaceDialog.getCheckBoxSpacing().getParagraphGap().height;
        cons.weightx = 0;
        cons.fill = GridBagConstraints.NONE;
        enabledBox = new JCheckBox(FindReplaceDialog.getSearchingText());
        pan.add(enabledBox, cons);
        ++cons.gridy;
        cons.insets.top = FindReplaceDialog.getModePanelSpacing().getGroupGap().height;
        cons.gridwidth = 1;
        cons.weightx = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        pan.add(createModePanel(), cons);
        ++cons.gridx;
        cons.insets.left = FindReplaceDialog.getLimitPanelSpacing().getGroupGap().width;
        pan.add(createLimitPanel(), cons);
        return pan;
    }

    /**
     * Returns panel with text field.
     *
     * @return panel with the label and text entry field.
     */
    protected JPanel createNamePanel() {
        JPanel pan = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        pan.add(new JLabel(FindReplaceDialog.getFindButtonText()), cons);
        ++cons.gridy;
        cons.weightx = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets.top = FindReplaceDialog.getTextFieldSpacing().getItemGap().height;
        textField = new JTextField();
        pan.add(textField, cons);
        return pan;
    }

    /**
     * Returns panel with mode radio buttons.
     *
     * @return panel with radio buttons selecting the mode.
     */
    protected JPanel createModePanel() {
        JPanel pan = new JPanel(new GridBagLayout());
        pan.setBorder(new TitledBorder(FindReplaceDialog.getNotFoundText()));
        GridBagConstraints cons = new GridBagConstraints();
        firstRadio = new JRadioButton(FindReplaceDialog.getWrapPrompt());
        secondRadio = new JRadioButton(FindReplaceDialog.getReplaceAllPrompt());
        ButtonGroup group = new ButtonGroup();
        group.add(firstRadio);
        group.add(secondRadio);
        cons.gridx = 0;
        cons.gridy = 0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        pan.add(firstRadio, cons);
        ++cons.gridy;
        pan.add(secondRadio, cons);
        ++cons.gridy;
        cons.weightx = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        pan.add(Box.createGlue(), cons);
        return pan;
    }

    /**
     * Returns panel with range radio buttons and spinners.
     *
     * @return panel with radio buttons selecting the range.
     */
    protected JPanel createLimitPanel() {
        JPanel pan = new JPanel(new GridBagLayout());
        pan.setBorder(new TitledBorder(FindReplaceDialog.getDoneTitle()));
        GridBagConstraints cons = new GridBagConstraints();
        thirdRadio = new JRadioButton(FindReplaceDialog.getCancelText());
        fourthRadio = new JRadioButton(FindReplaceDialog.getCaseText());
        fifthRadio = new JRadioButton(FindReplaceDialog.getWholeWordText());
        firstSpinner = ComponentFactory.createSpinner();
        firstSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        secondSpinner = ComponentFactory.createSpinner();
        secondSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        ButtonGroup group = new ButtonGroup();
        group.add(thirdRadio);
        group.add(fourthRadio);
        group.add(fifthRadio);
        cons.gridx = 0;
        cons.gridy = 0;
        cons.anchor = GridBagConstraints.WEST;
        cons.gridwidth = 5;
        pan.add(thirdRadio, cons);
        ++cons.gridy;
        cons.gridwidth = 1;
        pan.add(fourthRadio, cons);
        ++cons.gridx;
        cons.insets.left = FindReplaceDialog.getSpinnerSpacing().getItemGap().width;
        pan.add(firstSpinner, cons);
        ++cons.gridx;
        pan.add(new JLabel(FindReplaceDialog.getWrapMessage()), cons);
        ++cons.gridx;
        pan.add(secondSpinner, cons);
        cons.gridx = 0;
        ++cons.gridy;
        cons.gridwidth = 5;
        cons.insets.left = 0;
        pan.add(fifthRadio, cons);
        ++cons.gridy;
        cons.weightx = 1;
        cons.gridwidth = 5;
        cons.fill = GridBagConstraints.HORIZONTAL;
        pan.add(Box.createGlue(), cons);
        return pan;
    }

    /**
     * Returns panel with button row.
     *
     * @return panel with {@link #okButton} and {@link #cancelButton}.
     */
    protected JPanel createButtonPanel() {
        AbstractButton[] buttons = new AbstractButton[2];
        JPanel pan = ComponentFactory.createButtonRow(new String[]{
            strings[1], strings[0]}, this, buttons);
        okButton = (JButton)buttons[0];
        cancelButton = (JButton)buttons[1];
        return pan;
    }

    /**
     * {@inheritDoc}
     *
     * @param event triggering event.
     */
    public void actionPerformed(ActionEvent event) {
        if(event.getSource() == cancelButton) {
            controller.cancelConfig();
            if(LoggerFactory.stopFlag == 0) {
                return;
            }
        }
        if(event.getSource() == okButton) {
            controller.applyConfig(this);
        }
    }

    /**
     * Saves configuration set in this panel to specified object.
     *
     * @param options receiver of configuration.
     */
    public void save(SearchOptions options) {
        int l = LoggerFactory.stopFlag;
        options.setSearchText(textField.getText());
        options.setSearching(enabledBox.isSelected());
        if(firstRadio.isSelected()) {
            options.setMode(0);
            if(l != 0) {
                options.setMode(1);
            }
        } else {
            options.setMode(1);
        }
        if(thirdRadio.isSelected()) {
            options.setRange(0);
            if(l == 0) {
                return;
            }
        }
        if(fourthRadio.isSelected()) {
            options.setRange(1);
            options.setRangeStart(((Integer)firstSpinner.getValue()).intValue());
            options.setRangeEnd(((Integer)secondSpinner.getValue()).intValue());
            if(l == 0) {
                return;
            }
        }
        options.setRange(2);
    }

    /**
     * Sets the configuration set in this panel from specified object.
     *
     * @param options source of configuration.
     */
    public void load(SearchOptions options) {
        textField.setText(options.getSearchText());
        enabledBox.setSelected(options.isSearching());
        firstRadio.setSelected(options.getMode() == 0);
        secondRadio.setSelected(options.getMode() == 1);
        thirdRadio.setSelected(options.getRange() == 0);
        fourthRadio.setSelected(options.getRange() == 1);
        fifthRadio.setSelected(options.getRange() == 2);
        int ml = 1;
        int mu = options.getRangeLimit();
        int l = Math.max(ml, Math.min(mu, options.getRangeStart()));
        int u = Math.max(ml, Math.min(mu, options.getRangeEnd()));
        SpinnerNumberModel model = (SpinnerNumberModel)firstSpinner.getModel();
        model.setMinimum(new Integer(ml));
        model.setValue(new Integer(l));
        model.setMaximum(new Integer(mu));
        model = (SpinnerNumberModel)secondSpinner.getModel();
        model.setMinimum(new Integer(ml));
        model.setValue(new Integer(u));
        model.setMaximum(new Integer(mu));
        if(options.getRange() == 1) {
            firstSpinner.setValue(new Integer(options.getRangeStart()));
            secondSpinner.setValue(new Integer(options.getRangeEnd()));
        }
        textField.requestFocus();
        controller.getRootPane().setDefaultButton(okButton);
    }


    /** Encoded button labels. */
    private static String[] strings;

    /**
     * Initializes encoded constants.
     */
    static {
        final String[] constants = {
            unscramble("".toCharArray()),
            unscramble("".toCharArray())
        };
        strings = constants;
    }

    /**
     * Performs de-obfuscation transformation on specified characters.
     *
     * @param text text array to decode in place.
     * @return decoded string.
     */
    private static String unscramble(char[] text) {
        for(int i = 0; i < text.length; ++i) {
            switch(i % 5) {
                case 0: text[i] ^= 0x6F;
                    break;
                case 1: text[i] ^= 0x3A;
                    break;
                case 2: text[i] ^= 0x3A;
                    break;
                case 3: text[i] ^= 0x51;
                    break;
                default: text[i] ^= 0x29;
            }
        }
        return new String(text).intern();
    }

}
