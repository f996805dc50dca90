/*
 * Builds a modal two-button dialog for choosing a FileRef type from a fixed list, entering a name
 * and picking a read-only flag, with an optional second radio group shown only when requested at
 * construction. setValue copies a ControlSpec into the controls and getValue builds a new
 * ControlSpec from them, so callers fill the dialog, show it and read the result back. All label
 * texts and the title come from ResourceManager in the static initializer. The showExtra flag
 * decides whether the extra radio buttons exist at all, so the extra-choice methods depend on it.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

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
import javax.swing.border.TitledBorder;

import com.lorrodor.shasta.document2.FileRef;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

public class DbTypeDialog extends TwoButtonDialog {
    private static final String dialogTitle;
    private static final String listLabel;
    private static final String textLabel;
    private static final String firstRadioLabel;
    private static final String secondRadioLabel;
    private static final String firstGroupTitle;
    private static final String extraGroupTitle;
    private static final String extraSecondLabel;
    private static final String extraFirstLabel;
    /**
     * Read by createContent; when false, the extra radio buttons are never created and stay null.
     */
    private boolean showExtra;
    private static ThemeMetrics metrics;
    private JList typeList;
    private JTextField valueField;
    private JRadioButton firstRadio;
    private JRadioButton secondRadio;
    private JRadioButton extraRadio;
    private JRadioButton extraOtherRadio;

    public DbTypeDialog(Dialog owner) {
        this(owner, false);
    }

    /**
     * showExtra is assigned before initLayout() because createContent reads it to decide whether
     * to add the extra group.
     */
    public DbTypeDialog(Dialog owner, boolean showExtra) {
        super(owner, dialogTitle, true, false);
        this.showExtra = showExtra;
        initLayout();
    }

    public DbTypeDialog(Frame owner) {
        this(owner, false);
    }

    public DbTypeDialog(Frame owner, boolean showExtra) {
        super(owner, dialogTitle, true, false);
        this.showExtra = showExtra;
        initLayout();
    }

    /**
     * The argument must be non-null, since getType() is called on it directly; a null type falls
     * back to the first list entry.
     */
    public void setValue(ControlSpec value) {
        if (value.getType() != null) {
            typeList.setSelectedValue(value.getType(), true);
            // When LoggerFactory.stopFlag is nonzero, the selection just made is replaced by the
            // first entry.
            if (LoggerFactory.stopFlag != 0) {
                typeList.setSelectedIndex(0);
            }
        } else {
            typeList.setSelectedIndex(0);
        }
        valueField.setText(value.getName());
        // Both radio buttons are set so the group matches the flag: readOnly true selects
        // secondRadio, false selects firstRadio.
        secondRadio.setSelected(value.isReadOnly());
        firstRadio.setSelected(!value.isReadOnly());
    }

    /**
     * Returns a fresh ControlSpec each call; with no list selection the type is null, and readOnly
     * mirrors secondRadio.
     */
    public ControlSpec getValue() {
        ControlSpec value = new ControlSpec();
        value.setType((FileRef) typeList.getSelectedValue());
        value.setName(valueField.getText());
        value.setReadOnly(secondRadio.isSelected());
        return value;
    }

    /**
     * Only usable on a dialog built with showExtra true, because extraRadio is created only in
     * that case.
     */
    public boolean isExtraSelected() {
        return extraRadio.isSelected();
    }

    /**
     * Sets both buttons so the pair stays consistent: true selects extraRadio, false selects
     * extraOtherRadio.
     */
    public void setExtraChoice(boolean flag) {
        extraRadio.setSelected(flag);
        extraOtherRadio.setSelected(!flag);
    }

    @Override
    protected JComponent getFocusComponent() {
        return valueField;
    }

    /**
     * Stacks rows in one column: list panel, text label, text field, first radio group, then the
     * optional extra group.
     */
    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        panel.add(createListPanel(), gc);

        gc.gridy++;
        // Insets are carried over on the shared constraints object, so each row sets its own top
        // gap explicitly.
        gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        gc.fill = GridBagConstraints.NONE;
        gc.weightx = 0;
        panel.add(new JLabel(textLabel), gc);

        gc.gridy++;
        gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        gc.weighty = 0;
        valueField = new JTextField();
        panel.add(valueField, gc);

        gc.gridy++;
        gc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        JPanel group = createFirstGroupPanel();
        panel.add(group, gc);

        // The extra group reuses the previous row's section spacing and starts with extraRadio
        // selected.
        if (showExtra) {
            gc.gridy++;
            JPanel group2 = createExtraGroupPanel();
            panel.add(group2, gc);
            extraRadio.setSelected(true);
        }
        return panel;
    }

    private JPanel createListPanel() {
        // Ten FileRef entries are added in this fixed order; the list shows them in this order and
        // index 0 is the fallback selection in setValue.
        Vector types = new Vector(12);
        types.add(FileRef.SINGLE_SLOT_BOOKMARKS);
        types.add(FileRef.SINGLE_SLOT_DROPDOWN);
        types.add(FileRef.SINGLE_SLOT_PAGES);
        types.add(FileRef.TABLE_TOGGLE);
        types.add(FileRef.TABLE_ICON);
        types.add(FileRef.TABLE_BOOKMARKS);
        types.add(FileRef.TABLE_DROPDOWN);
        types.add(FileRef.TABLE_PAGES);
        types.add(FileRef.TABLE_NEW_ROW_TOGGLE);
        types.add(FileRef.GRID_TOGGLE);
        typeList = new JList(types);
        typeList.setCellRenderer(new TypeCellRenderer());
        typeList.addMouseListener(new TypeListMouseListener(this));

        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(listLabel), gc);

        gc.gridy++;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1;
        gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        // Three visible rows make the scroll pane smaller than the full list, so the remaining
        // entries are reached by scrolling.
        typeList.setVisibleRowCount(3);
        JScrollPane pane = new JScrollPane(typeList);
        panel.add(pane, gc);
        return panel;
    }

    private JPanel createFirstGroupPanel() {
        JPanel panel = new JPanel();
        javax.swing.border.Border border = ComponentFactory.createTitledBorder(firstGroupTitle);
        panel.setBorder(border);
        panel.setLayout(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;

        firstRadio = new JRadioButton(firstRadioLabel);
        panel.add(firstRadio, gc);

        gc.gridy++;
        secondRadio = new JRadioButton(secondRadioLabel);
        panel.add(secondRadio, gc);

        gc.gridy = 0;
        gc.gridx = 1;
        gc.gridheight = 2;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), gc);

        // The ButtonGroup makes the two buttons mutually exclusive; neither starts selected here,
        // so setValue chooses one.
        ButtonGroup group = new ButtonGroup();
        group.add(firstRadio);
        group.add(secondRadio);
        return panel;
    }

    /**
     * Built only when showExtra is true and laid out the same way as the first group, with glue
     * absorbing spare width.
     */
    private JPanel createExtraGroupPanel() {
        JPanel panel = new JPanel();
        javax.swing.border.Border border = ComponentFactory.createTitledBorder(extraGroupTitle);
        panel.setBorder(border);
        panel.setLayout(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;

        extraRadio = new JRadioButton(extraFirstLabel);
        panel.add(extraRadio, gc);

        gc.gridy++;
        extraOtherRadio = new JRadioButton(extraSecondLabel);
        panel.add(extraOtherRadio, gc);

        gc.gridy = 0;
        gc.gridx = 1;
        gc.gridheight = 2;
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), gc);

        ButtonGroup group = new ButtonGroup();
        group.add(extraRadio);
        group.add(extraOtherRadio);
        return panel;
    }

    // XOR-decodes an obfuscated resource key
    private static String decode(String s) {
        // Each character is XORed with one of five fixed values chosen by its position modulo 5,
        // so positions 0 and 5 use the same value; the result is interned.
        char[] chars = s.toCharArray();
        for (int idx = 0; idx < chars.length; idx++) {
            int key;
            switch (idx % 5) {
                case 0:
                    key = 47;
                    break;
                case 1:
                    key = 104;
                    break;
                case 2:
                    key = 119;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 84;
                    break;
            }
            chars[idx] = (char) (chars[idx] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Runs once when the class loads, so every string is ready before any constructor passes
        // dialogTitle to the superclass.
        ResourceManager resMgr = ResourceManager.getInstance();
        dialogTitle = resMgr.getString(decode(""));
        listLabel = resMgr.getString(decode(""));
        textLabel = resMgr.getString(decode(""));
        firstRadioLabel = resMgr.getString(decode(""));
        secondRadioLabel = resMgr.getString(decode(""));
        firstGroupTitle = resMgr.getString(decode(""));
        extraGroupTitle = resMgr.getString(decode(""));
        extraSecondLabel = resMgr.getString(decode(""));
        extraFirstLabel = resMgr.getString(decode(""));
        metrics = ThemeMetrics.getInstance();
    }
}
