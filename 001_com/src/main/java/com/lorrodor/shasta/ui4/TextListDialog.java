/*
 * Edits a ListNode through a ChoiceDialog. refreshChoice copies the node's items (one per line),
 * collapsed, hidden and locked flags and HighlightMode into the controls, and onChoiceClosed
 * writes them back. buildPanel lays out either a full pane (label, text area, wrap checkbox, two
 * checkboxes and a combo) or a compact pane without the first three. The shared compact flag
 * selects which pane onShownChanged builds, and it makes both transfer methods skip the text area
 * and wrap checkbox.
 */
package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.AbstractViewlet;
import com.lorrodor.shasta.view.HighlightMode;
import com.lorrodor.shasta.view.ListNode;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.LinkedList;
import java.util.StringTokenizer;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Dialog for editing a list of text items. 
 */
public final class TextListDialog extends ChoiceDialog {

    /** serial version identifier. */
    private static final long serialVersionUID = 3957907421427292390L;

    /** text for the upper label. */
    private static final String labelText = QResourceManager
            .getInstance().getString(decode("")); //$NON-NLS-1$

    /** text for the checkbox. */
    private static final String checkBoxText = QResourceManager
            .getInstance().getString(decode("")); //$NON-NLS-1$

    /** text for the first checkbox. */
    private static final String firstOptionText = QResourceManager
            .getInstance().getString(decode("")); //$NON-NLS-1$

    /** text for the second checkbox. */
    private static final String secondOptionText = QResourceManager
            .getInstance().getString(decode("")); //$NON-NLS-1$

    /** text for the combo label. */
    private static final String comboLabelText = QResourceManager
            .getInstance().getString(decode("")); //$NON-NLS-1$

    /** scroll pane containing the text area. */
    private JScrollPane scrollPane;

    /** text area holding the list items. */
    private JTextArea textArea;

    /** lone checkbox. */
    private JCheckBox wrapCheckBox;

    /** first checkbox. */
    private JCheckBox firstCheckBox;

    /** second checkbox. */
    private JCheckBox secondCheckBox;

    /** upper label. */
    private JLabel label;

    /** combo box. */
    private JComboBox typeCombo;

    /** panel used for the dialog pane. */
    private JPanel panel;

    /** compact layout flag. */
    private boolean compact = false;

    /**
     * Constructor.
     * @param parent the parent dialog.
     */
    public TextListDialog(Dialog parent) {
        super(parent, ListNode.displayTitle);
        
    }
    
    /**
     * Constructor.
     * @param parent the parent frame.
     */
    public TextListDialog(Frame parent) {
        super(parent, ListNode.displayTitle);        
    }

    /**
     * The superclass runs first, then anything that is not a ListNode is ignored. Every item is
     * followed by a newline, so items "a" and "b" produce the text "a\nb\n".
     */
    @Override
    public void refreshChoice(AbstractViewlet item) {
        super.refreshChoice(item);
        if (item == null || !(item instanceof ListNode)) {
            return;
        }
        ListNode listNode = (ListNode)item;
        
        StringBuffer buff = new StringBuffer();
        for (String str : listNode.getItems()) {
            buff.append(str);
            buff.append("\n"); //$NON-NLS-1$
        }
        // The text area and wrap checkbox are filled only in full mode, because the compact pane
        // does not contain them.
        if (!compact) {
            textArea.setText(buff.toString());
            wrapCheckBox.setSelected(listNode.isCollapsed());
        }
        firstCheckBox.setSelected(listNode.isHidden());
        secondCheckBox.setSelected(listNode.isLocked());
        typeCombo.setSelectedItem(listNode.getState());
    }

    @Override
    public void onChoiceClosed(AbstractViewlet item) {
        super.onChoiceClosed(item);
        if (item == null || !(item instanceof ListNode)) {
            return;
        }
        ListNode listNode = (ListNode)item;
        LinkedList<String> list = new LinkedList<String>();

        if (!compact) {
            // With the "\n" delimiter and returnDelims false, empty lines produce no tokens.
            // "a\n\nb\n" therefore yields [a, b]: blank lines are dropped and the trailing newline
            // written by refreshChoice adds no empty item.
            StringTokenizer tokens = new StringTokenizer(textArea.getText(), "\n", false); //$NON-NLS-1$
            while (tokens.hasMoreTokens()) {
                list.add(tokens.nextToken());
            }
            listNode.setItems(list);
            listNode.setCollapsed(wrapCheckBox.isSelected());
        } else {
            // In compact mode the node's items are replaced by the empty list and its collapsed
            // flag is cleared. The text area's contents are not read.
            listNode.setItems(list);
            listNode.setCollapsed(false);
        }
        listNode.setHidden(firstCheckBox.isSelected());
        listNode.setLocked(secondCheckBox.isSelected());
        // The cast holds because buildPanel fills the combo only with HighlightMode values.
        listNode.setState((HighlightMode)typeCombo.getSelectedItem());
    }

    @Override
    protected JPanel createBodyPanel() {
        // Builds the pane for whichever mode the compact flag currently holds.
        return buildPanel(compact);
    }

    /**
     * Create the dialog pane.
     * @param compact flag, set to <code>true</code> for a minimal pane,
     * <code>false</code> for the full pane.
     * @return the pane.
     */
    protected JPanel buildPanel(boolean compact) {

        // Each rebuild reuses the same panel instance, emptied with removeAll, so the dialog keeps
        // showing the object it already holds. The controls are new instances each time, replacing
        // the fields.
        if (panel != null) {
            panel.removeAll();
        } else {
            // set layout
            panel = new JPanel(new GridBagLayout());
        }

        // layout constraint object
        GridBagConstraints gbc = new GridBagConstraints();

        // Full layout uses rows 0 to 2: row 0 holds the label, row 1 the text area (which gets all
        // extra width and height), row 2 the wrap checkbox.
        if (!compact) {
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 0.0;
            gbc.gridwidth = 3;
            gbc.fill = GridBagConstraints.NONE;
            gbc.anchor = GridBagConstraints.NORTHWEST;

            // add intro label
            label = new JLabel(labelText);
            panel.add(label, gbc);

            gbc.gridy++;
            gbc.weightx = 1.0;
            gbc.weighty = 1.0;
            gbc.fill = GridBagConstraints.BOTH;
            gbc.insets.top = ThemeMetrics.getInstance().getLineGap();

            // add text list
            textArea = new JTextArea();
            textArea.setMargin(new Insets(1, 5, 1, 5));
            scrollPane = new JScrollPane(textArea);
            scrollPane.getViewport().setPreferredSize(new Dimension(250, 100));
            panel.add(scrollPane, gbc);

            gbc.gridy++;
            gbc.weightx = 0.0;
            gbc.weighty = 0.0;
            gbc.gridwidth = 1;
            gbc.fill = GridBagConstraints.NONE;
            gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
            wrapCheckBox = new JCheckBox(checkBoxText);
            panel.add(wrapCheckBox, gbc);
        }

        // The first checkbox goes on row 0 in compact mode, otherwise on row 3 after the wrap
        // checkbox. The second checkbox follows on the next row (1 or 4).
        gbc.gridy = compact ? 0 : gbc.gridy + 1;
        gbc.weightx = compact ? 1.0 : 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets.top = compact ? 0 : ThemeMetrics.getInstance().getVerticalGap();

        // add first checkbox
        firstCheckBox = new JCheckBox(firstOptionText);
        panel.add(firstCheckBox, gbc);

        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        secondCheckBox = new JCheckBox(secondOptionText);
        panel.add(secondCheckBox, gbc);

        // The combo label and combo occupy columns 1 and 2. They sit on row 0 beside the first
        // checkbox in compact mode, or on row 2 beside the wrap checkbox in full mode. The top
        // inset of the first checkbox row is replaced so that they line up.
        gbc.gridx = 1;
        gbc.gridy = compact ? 0 : 2;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.top = compact ? 0 : ThemeMetrics.getInstance().getSectionSpacing().height;
        gbc.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;

        // add first dialog combo label
        panel.add(new JLabel(comboLabelText), gbc);

        gbc.gridx++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;

        // create dialog combo
        typeCombo = new JComboBox();
        // Combo entries are shown through LocalizedNameRenderer, while the selected item stays the
        // HighlightMode value that onChoiceClosed casts.
        typeCombo.setRenderer(new LocalizedNameRenderer(null));
        for (HighlightMode dialogType : HighlightMode.values()) {
            typeCombo.addItem(dialogType);
        }

        // add first dialog combo
        panel.add(typeCombo, gbc);

        return panel;
    }

    @Override
    public void onShownChanged(boolean shown) {
        // The compact flag follows the shown argument. Returning early when it is unchanged avoids
        // rebuilding controls, which would discard their current selections.
        if (shown == compact) {
            // no change, take no action
            return;
        }
        compact = shown;
        // buildPanel returns the same panel field it filled. validate then pack resize the dialog
        // to the new pane.
        panel = buildPanel(shown);
        validate();
        pack();
    }

    /**
     * XOR decode a resource key.
     * @param key the coded key.
     * @return the decoded key.
     */
    private static String decode(String key) {
        // Each character is XORed in place with one of five masks picked by its index modulo 5.
        // For example, index 7 gives 7 % 5 = 2, so it uses the third mask. The result is interned.
        char[] keyChars = key.toCharArray();
        for (int i = 0; i < keyChars.length; i++) {
            int mask;
            switch (i % 5) {
            case 0:
                mask = 34;
                break;
            case 1:
                mask = 44;
                break;
            case 2:
                mask = 21;
                break;
            case 3:
                mask = 63;
                break;
            default:
                mask = 1;
                break;
            }
            keyChars[i] ^= mask;
        }
        return new String(keyChars).intern();
    }
}
