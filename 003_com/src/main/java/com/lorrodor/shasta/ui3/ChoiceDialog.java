/*
 * Two-button dialog for choosing a Command from a fixed list, entering a text value and picking
 * one of two radio options, with an optional second radio pair. populate copies a ChoiceValue into
 * the widgets, and getChoice builds a fresh ChoiceValue from them, so the command, text and
 * checked flag round-trip. The widgets are created while the main component is built, so the
 * fields holding them are null before then. The extra radio pair exists only when the extra flag
 * is true, and setMode and isExtraSelected write and read it.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.diagram.Command;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.style.LayoutMetrics;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

public class ChoiceDialog extends TwoButtonDialog2 {
    /**
     * Looked up once when the class initializes, so every dialog shares these texts; each key
     * passes through decode before the lookup.
     */
    private static final String titleText = QResourceManager.getInstance().getString(decode(""));
    private static final String listLabelText = QResourceManager.getInstance().getString(decode(""));
    private static final String valueLabelText = QResourceManager.getInstance().getString(decode(""));
    private static final String firstOptionText = QResourceManager.getInstance().getString(decode(""));
    private static final String secondOptionText = QResourceManager.getInstance().getString(decode(""));
    private static final String optionsBorderTitle = QResourceManager.getInstance().getString(decode(""));
    private static final String extraBorderTitle = QResourceManager.getInstance().getString(decode(""));
    private static final String secondExtraOptionText = QResourceManager.getInstance().getString(decode(""));
    private static final String firstExtraOptionText = QResourceManager.getInstance().getString(decode(""));
    /**
     * Shared sizing source whose icon, text-gap and arrow-button heights set the vertical spacing
     * between rows.
     */
    private static LayoutMetrics layoutMetrics = LayoutMetrics.getInstance();

    private JList choiceList;
    private JTextField valueField;
    private JRadioButton firstOption;
    private JRadioButton secondOption;
    /**
     * Chosen at construction; decides whether the extra radio pair is built.
     */
    private boolean showExtra;
    /**
     * Null unless the dialog was built with the extra flag, because only buildExtraOptionsPanel
     * creates it.
     */
    private JRadioButton firstExtraOption;
    private JRadioButton secondExtraOption;

    // Resource keys are stored XOR-scrambled with a repeating five-value key
    private static String decode(String s) {
        // Each character is XORed with the key picked by its position modulo 5, so index 7 uses
        // key 79 and index 10 restarts the cycle at 11; running the same pass twice gives back the
        // input.
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 11;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 79;
                    break;
                case 3:
                    key = 74;
                    break;
                default:
                    key = 91;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the pooled instance, so equal results share one String object.
        return new String(chars).intern();
    }

    public ChoiceDialog(Dialog owner) {
        // Single-argument constructors leave out the extra radio pair.
        this(owner, false);
    }

    public ChoiceDialog(Dialog owner, boolean extra) {
        super(owner, titleText, true, false);
        // Assigned before layoutComponents is called, so showExtra already holds the caller's
        // choice if that call leads to createMainComponent.
        showExtra = extra;
        layoutComponents();
    }

    public ChoiceDialog(Frame owner) {
        this(owner, false);
    }

    public ChoiceDialog(Frame owner, boolean extra) {
        super(owner, titleText, true, false);
        showExtra = extra;
        layoutComponents();
    }

    public void populate(ChoiceValue choice) {
        // A ChoiceValue without a command falls back to the first list entry, so the list starts
        // on a command.
        if (choice.getCommand() == null) {
            choiceList.setSelectedIndex(0);
        } else {
            // The true argument scrolls the match into view, which matters because the list shows
            // only three rows.
            choiceList.setSelectedValue(choice.getCommand(), true);
            if ((LoggerFactory.stopFlag != 0)) {
                choiceList.setSelectedIndex(0);
            }
        }
        valueField.setText(choice.getText());
        // secondOption stands for a checked value and firstOption for an unchecked one; setting
        // both keeps the pair consistent, and getChoice reads the flag back from secondOption
        // alone.
        secondOption.setSelected(choice.isChecked());
        firstOption.setSelected(!choice.isChecked());
    }

    public ChoiceValue getChoice() {
        ChoiceValue choice = new ChoiceValue();
        // The cast holds because the list is filled only with Command entries; with no selection,
        // getSelectedValue yields null and the choice has no command.
        choice.setCommand((Command) choiceList.getSelectedValue());
        choice.setText(valueField.getText());
        choice.setChecked(secondOption.isSelected());
        return choice;
    }

    public boolean isExtraSelected() {
        // Usable only on a dialog built with the extra flag, since the extra buttons are not
        // created otherwise.
        return firstExtraOption.isSelected();
    }

    public void setMode(boolean first) {
        // Both buttons are set explicitly: true selects the first extra option, false the second.
        firstExtraOption.setSelected(first);
        secondExtraOption.setSelected(!first);
    }

    @Override
    protected JComponent getFocusTarget() {
        // Returns the value field as the component the base dialog asks for as its focus target.
        return valueField;
    }

    @Override
    protected JComponent createMainComponent() {
        // Rows are stacked in one column by advancing gridy on a single shared constraints object,
        // so any setting not reset, such as insets.top and fill, carries into the next row.
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        panel.add(buildListPanel(), c);

        c.gridy++;
        c.insets.top = layoutMetrics.getIconSize().height;
        c.fill = GridBagConstraints.NONE;
        c.weightx = 0.0;
        panel.add(new JLabel(valueLabelText), c);

        c.gridy++;
        c.insets.top = layoutMetrics.getIconTextGapSize().height;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.weighty = 0.0;
        valueField = new JTextField();
        panel.add(valueField, c);

        c.gridy++;
        // This arrow-button-height gap also applies to the extra panel below, because insets.top
        // is not changed again.
        c.insets.top = layoutMetrics.getArrowButtonSize().height;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        panel.add(buildOptionsPanel(), c);

        if (showExtra) {
            c.gridy++;
            panel.add(buildExtraOptionsPanel(), c);
            // Starts with the first extra option selected, so one of the pair is selected from the
            // start.
            firstExtraOption.setSelected(true);
        }

        return panel;
    }

    private JPanel buildListPanel() {
        // Eleven fixed commands in display order; 12 is only the Vector's initial capacity.
        Vector commands = new Vector(12);
        commands.add(Command.ENTRY_A);
        commands.add(Command.ENTRY_B);
        commands.add(Command.ENTRY_C);
        commands.add(Command.ENTRY_D);
        commands.add(Command.ENTRY_E);
        commands.add(Command.ENTRY_F);
        commands.add(Command.ENTRY_G);
        commands.add(Command.ENTRY_H);
        commands.add(Command.ENTRY_I);
        commands.add(Command.ENTRY_J);
        commands.add(Command.ENTRY_K);
        choiceList = new JList(commands);
        choiceList.setCellRenderer(new CommandCellRenderer());
        // Mouse events on the list go to a handler that is given this dialog.
        choiceList.addMouseListener(new DoubleClickHandler(this));
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(listLabelText), c);
        c.gridy++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.insets.top = layoutMetrics.getIconTextGapSize().height;
        // Limits the preferred height of the scroll pane to three rows; the other entries of the
        // eleven are reached by scrolling.
        choiceList.setVisibleRowCount(3);
        panel.add(new JScrollPane(choiceList), c);
        return panel;
    }

    private JPanel buildOptionsPanel() {
        JPanel panel = new JPanel();
        panel.setBorder(ComponentFactory.createTitledBorder(optionsBorderTitle));
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        firstOption = new JRadioButton(firstOptionText);
        panel.add(firstOption, c);
        c.gridy++;
        secondOption = new JRadioButton(secondOptionText);
        panel.add(secondOption, c);
        c.gridy = 0;
        c.gridx = 1;
        c.gridheight = 2;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // Glue in column 1 spans both rows and takes all extra width through weightx 1.0, keeping
        // the radio buttons packed at the left.
        panel.add(Box.createGlue(), c);
        // The group makes the two buttons mutually exclusive; neither is selected here, and
        // populate sets one.
        ButtonGroup group = new ButtonGroup();
        group.add(firstOption);
        group.add(secondOption);
        return panel;
    }

    private JPanel buildExtraOptionsPanel() {
        // Same layout as buildOptionsPanel, applied to the second radio pair under its own titled
        // border.
        JPanel panel = new JPanel();
        panel.setBorder(ComponentFactory.createTitledBorder(extraBorderTitle));
        panel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        firstExtraOption = new JRadioButton(firstExtraOptionText);
        panel.add(firstExtraOption, c);
        c.gridy++;
        secondExtraOption = new JRadioButton(secondExtraOptionText);
        panel.add(secondExtraOption, c);
        c.gridy = 0;
        c.gridx = 1;
        c.gridheight = 2;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), c);
        ButtonGroup group = new ButtonGroup();
        group.add(firstExtraOption);
        group.add(secondExtraOption);
        return panel;
    }
}
