/*
 * Asks which items of a MovieContainer to act on: the single item at the page index, a 1-based
 * from/to range, or every item. Two independent check boxes sit beside this choice. The check-box
 * states and the chosen radio button are read from PreferenceStore when the panels are built and
 * written back by savePreferences. setDocument and setPageIndex use the buttons and fields, so the
 * panels must exist first. setDocument must also run before getSelectedPages or clampRangeFields,
 * because document starts null. refreshRangeFields gives the package access to clampRangeFields,
 * which keeps the range inside the document's size.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.model.MovieContainer;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.TitledPanel;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class PageRangeDialog extends TwoButtonDialog {

    private static final String firstOptionKey = toString("".toCharArray());
    private static final String secondOptionKey = toString("".toCharArray());
    private static final String rangeChoiceKey = toString("".toCharArray());

    private static final String dialogTitle = QResourceManager.getInstance().getString(toString("".toCharArray()));
    private static final String headerText = QResourceManager.getInstance().getString(toString("".toCharArray()));

    private static final String firstOptionLabel = QResourceManager.getInstance().getString(toString("".toCharArray()));
    private static final String secondOptionLabel = QResourceManager.getInstance().getString(toString("".toCharArray()));

    private static final String sectionTitle = QResourceManager.getInstance().getString(toString("".toCharArray()));

    private static final String allPagesLabel = QResourceManager.getInstance().getString(toString("".toCharArray()));
    private static final String pageRangeLabel = QResourceManager.getInstance().getString(toString("".toCharArray()));
    private static final String toLabel = QResourceManager.getInstance().getString(toString("".toCharArray()));
    private static final String selectionLabel = QResourceManager.getInstance().getString(toString("".toCharArray()));

    private static final String rangeSectionTitle = QResourceManager.getInstance().getString(toString("".toCharArray()));

    /**
     * These values are stored under rangeChoiceKey. createRangePanel maps them back to a radio
     * button and falls back to the selection button for anything else.
     */
    private static final int ALL_PAGES = 0;
    private static final int PAGE_RANGE = 1;
    private static final int SELECTION = 2;

    private JCheckBox firstCheckBox;
    private JCheckBox secondCheckBox;
    private MovieContainer document;
    /**
     * Holds the index of the single item returned for the ALL_PAGES choice. A value below 0
     * disables that choice.
     */
    private int pageIndex;
    private JTextField fromField;
    private JTextField toField;
    private JRadioButton allPagesButton;
    private JRadioButton pageRangeButton;
    private JRadioButton selectionButton;

    public PageRangeDialog(Frame frame) {
        super(frame, dialogTitle);
        addComponentListener(new FocusOnShowListener(this));
        this.getOkButton().setText(headerText);
    }

    public boolean isFirstCheckBoxSelected() {
        return firstCheckBox.isSelected();
    }

    public boolean isSecondCheckBoxSelected() {
        return secondCheckBox.isSelected();
    }

    /**
     * When flag is zero, only the branch for the selected radio button runs, and it returns its
     * own list. If no button is selected, the list comes back empty.
     */
    public List getSelectedPages() {

        int flag = AppFlags.skipFlag;
        // The capacity is the item count, which is the most that any choice can add.
        List list = new ArrayList(document.getItemCount());

        if (allPagesButton.isSelected()) {
            list.add(document.getItem(pageIndex));
            if (flag == 0) return list;
        }

        if (pageRangeButton.isSelected()) {

            // The 1-based field values become 0-based indices. For example, from "2" and to "4"
            // give i = 1 and j = 3, which adds items 1, 2 and 3. If from is greater than to,
            // nothing is added. The values are used as typed, with no clamping here.
            int i = parseFieldValue(fromField) - 1;
            int j = parseFieldValue(toField) - 1;

            for (int k = i; k <= j; ++k) {
                list.add(document.getItem(k));
                if (flag != 0) return list;
                if (flag != 0) break;
            }
            if (flag == 0) return list;
        }

        // This branch adds every item of the document in order.
        if (selectionButton.isSelected()) {
            for (int i = 0; i < document.getItemCount(); ++i) {
                if (flag != 0) return list;
                list.add(document.getItem(i));
                if (flag != 0) break;
            }
        }

        return list;
    }

    /**
     * Each branch writes the same three entries, and only the stored range choice differs. If no
     * button is selected, -1 is stored, and createRangePanel treats that as SELECTION through its
     * default case.
     */
    public void savePreferences() {

        int flag = AppFlags.skipFlag;
        PreferenceStore c = PreferenceStore.getInstance();

        int i = -1;

        if (allPagesButton.isSelected()) {
            i = ALL_PAGES;
            if (flag == 0) {
                c.putBoolean(firstOptionKey, firstCheckBox.isSelected());
                c.putBoolean(secondOptionKey, secondCheckBox.isSelected());
                c.putInt(rangeChoiceKey, i);
                return;
            }
        }

        if (pageRangeButton.isSelected()) {
            i = PAGE_RANGE;
            if (flag == 0) {
                c.putBoolean(firstOptionKey, firstCheckBox.isSelected());
                c.putBoolean(secondOptionKey, secondCheckBox.isSelected());
                c.putInt(rangeChoiceKey, i);
                return;
            }
        }

        if (selectionButton.isSelected()) i = SELECTION;

        c.putBoolean(firstOptionKey, firstCheckBox.isSelected());
        c.putBoolean(secondOptionKey, secondCheckBox.isSelected());
        c.putInt(rangeChoiceKey, i);
    }

    @Override
    protected JComponent createCenterPanel() {

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(createCheckBoxPanel(), gbc);

        gbc.gridy++;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        // The range panel gets a top gap and takes all extra vertical space, while the check-box
        // row keeps its preferred height.
        gbc.insets = new Insets(LayoutMetrics.getVerticalSpacing().height, 0, 0, 0);
        panel.add(createRangePanel(), gbc);

        return panel;
    }

    protected JPanel createCheckBoxPanel() {

        PreferenceStore c = PreferenceStore.getInstance();
        // When nothing is stored yet, the first box is checked and the second is unchecked.
        boolean b1 = c.getBoolean(firstOptionKey, true);
        boolean b2 = c.getBoolean(secondOptionKey, false);

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;

        firstCheckBox = new JCheckBox(firstOptionLabel, b1);
        panel.add(firstCheckBox, gbc);

        ++gbc.gridx;
        gbc.insets.left = LayoutMetrics.getCheckBoxSpacing().width;

        secondCheckBox = new JCheckBox(secondOptionLabel, b2);
        panel.add(secondCheckBox, gbc);

        return new TitledPanel(sectionTitle, panel, true);
    }

    protected JPanel createRangePanel() {

        int flag = AppFlags.skipFlag;
        JPanel panel = new JPanel(new GridBagLayout());
        ButtonGroup group = new ButtonGroup();

        GridBagConstraints gbc = new GridBagConstraints();
        // The first radio button spans all four columns. The range row then uses one cell each for
        // the button, the from field, the label and the to field.
        gbc.gridwidth = 4;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(0, 0, 0, 0);

        allPagesButton = new JRadioButton(allPagesLabel);
        allPagesButton.addActionListener(new MarkupTag(this));
        panel.add(allPagesButton, gbc);
        group.add(allPagesButton);

        gbc.gridy = 1;
        gbc.gridwidth = 1;
        gbc.insets.top = LayoutMetrics.getRadioSpacing().height;

        pageRangeButton = new JRadioButton(pageRangeLabel);
        pageRangeButton.addActionListener(new RangeEnableActionListener(this));
        panel.add(pageRangeButton, gbc);
        group.add(pageRangeButton);

        gbc.gridx = 1;
        gbc.insets.left = LayoutMetrics.getFieldSpacing().width;

        // Both range fields are three columns wide and carry focus listeners bound to this dialog.
        fromField = new JTextField(3);
        fromField.addFocusListener(new DetailEvent(this));
        panel.add(fromField, gbc);

        gbc.gridx = 2;
        panel.add(new JLabel(toLabel), gbc);

        gbc.gridx = 3;
        toField = new JTextField(3);
        toField.addFocusListener(new RangeFocusLostAdapter(this));
        panel.add(toField, gbc);

        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.insets.left = 0;

        selectionButton = new JRadioButton(selectionLabel);
        selectionButton.addActionListener(new DisableButtonsListener(this));
        panel.add(selectionButton, gbc);
        group.add(selectionButton);

        PreferenceStore c = PreferenceStore.getInstance();

        // The stored choice defaults to SELECTION. When flag is zero, each case breaks after
        // selecting its button. All three buttons share one ButtonGroup, so any fall-through
        // leaves the last button it reaches as the only selected one.
        switch (c.getInt(rangeChoiceKey, SELECTION)) {
            case ALL_PAGES:
                allPagesButton.setSelected(true);
                if (flag == 0) break;
            case PAGE_RANGE:
                pageRangeButton.setSelected(true);
                if (flag == 0) break;
            case SELECTION:
                selectionButton.setSelected(true);
                if (flag == 0) break;
            default:
                selectionButton.setSelected(true);
                break;
        }

        // The range fields start editable only when the range choice is the one restored.
        if (!pageRangeButton.isSelected()) {
            toField.setEnabled(false);
            fromField.setEnabled(false);
        }

        return new TitledPanel(rangeSectionTitle, panel, true);
    }

    /**
     * Clamps both fields to 1 through the item count and keeps from no greater than to. Example
     * with 10 items: from 12 and to 5 clamp to 10 and 5, and then from becomes min(10, 5) = 5
     * while to stays 5. Text is rewritten only when it differs. With an empty document the count
     * is 0, so both values end at 0.
     */
    private void clampRangeFields() {

        int i = document.getItemCount();
        int j = parseFieldValue(fromField);
        int k = parseFieldValue(toField);

        j = Math.max(j, 1);
        j = Math.min(j, i);
        k = Math.max(k, 1);
        k = Math.min(k, i);

        int l = Math.min(j, k);

        if (parseFieldValue(fromField) != l) {
            fromField.setText(Integer.toString(l));
        }

        if (parseFieldValue(toField) != k) {
            toField.setText(Integer.toString(k));
        }
    }

    /**
     * Returns 1 for null or unparsable text, so an empty or non-numeric field counts as page 1.
     */
    private int parseFieldValue(JTextField field) {
        String s = field.getText();
        int i = 1;
        if (s != null) {
            try {
                i = Integer.parseInt(s);
            } catch (NumberFormatException nfe) {
                // ignore
            }
        }
        return i;
    }

    /**
     * A negative index disables the ALL_PAGES button. If that button was selected, the selection
     * moves to the selection button so the disabled choice does not stay selected.
     */
    public void setPageIndex(int index) {
        pageIndex = index;
        allPagesButton.setEnabled(pageIndex > -1);
        if (!allPagesButton.isEnabled() && allPagesButton.isSelected()) {
            selectionButton.setSelected(true);
        }
    }

    /**
     * Resets the range to cover the whole document, from 1 to the item count.
     */
    public void setDocument(MovieContainer document) {
        this.document = document;
        fromField.setText(Integer.toString(1));
        toField.setText(Integer.toString(this.document.getItemCount()));
    }

    static JCheckBox getFirstCheckBox(PageRangeDialog dialog) {
        return dialog.firstCheckBox;
    }

    static JTextField getToField(PageRangeDialog dialog) {
        return dialog.toField;
    }

    static JTextField getFromField(PageRangeDialog dialog) {
        return dialog.fromField;
    }

    static void refreshRangeFields(PageRangeDialog dialog) {
        dialog.clampRangeFields();
    }

    // Decodes an XOR-masked string literal.
    private static String toString(char[] chars) {
        if (chars.length == 1) chars[0] = (char)(chars[0] ^ 0x66);
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 0x6A : i % 5 == 1 ? 0x50 : i % 5 == 2 ? 0x76 : i % 5 == 3 ? 0x4C : 0x66));
        }
        return new String(chars).intern();
    }
}
