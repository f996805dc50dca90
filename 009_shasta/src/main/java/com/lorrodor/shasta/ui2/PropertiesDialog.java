/*
 * Dialog that edits a PageNode: populate copies node values into the widgets, and applyTo writes
 * the title, the delay and the hidden-title flag back. The file-info section is built only when
 * Application's stored flag is set, so populate null-checks fileField and titleField but uses the
 * other widgets directly. The delay is shown in seconds and stored in milliseconds: populate
 * divides by 1000 and applyTo multiplies by 1000. Labels are resolved once in the static block,
 * while the labelKeys entries are used as decoded text without a ResourceManager lookup.
 */
package com.lorrodor.shasta.ui2;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ComponentFactory;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;

public class PropertiesDialog extends TwoButtonDialog {

    /**
     * Each of these is assigned exactly once, in the static block below.
     */
    private static final String dialogTitle;
    private static final String pathSectionTitle;
    private static final String timingSectionTitle;
    private static final String delayLabel;
    private static final String delayUnitLabel;
    private static final String flagsSectionTitle;
    private static final String enabledCheckLabel;

    /**
     * Read-only; shows the name of the node's banner.
     */
    private JTextField fileField;

    /**
     * Read-only; despite its name, it shows node.getLength() as a decimal integer.
     */
    private JTextField titleField;

    /**
     * Editable; loaded from and written back to the node's title.
     */
    private JTextField pathField;

    /**
     * Holds a Double in seconds; its minimum is raised in populate.
     */
    private JSpinner delaySpinner;

    /**
     * Mirrors node.isTitleHidden in both directions.
     */
    private JCheckBox enabledCheckBox;

    static {
        // One ResourceManager instance serves all seven lookups.
        ResourceManager resMgr = ResourceManager.getInstance();
        dialogTitle = resMgr.getString(PropertiesDialog
                .xorDecode(PropertiesDialog.toXorChars("")));
        pathSectionTitle = resMgr.getString(PropertiesDialog
                .xorDecode(PropertiesDialog.toXorChars("")));
        timingSectionTitle = resMgr.getString(PropertiesDialog
                .xorDecode(PropertiesDialog.toXorChars("")));
        delayLabel = resMgr.getString(PropertiesDialog
                .xorDecode(PropertiesDialog.toXorChars("")));
        delayUnitLabel = resMgr.getString(PropertiesDialog
                .xorDecode(PropertiesDialog.toXorChars("")));
        flagsSectionTitle = resMgr.getString(PropertiesDialog
                .xorDecode(PropertiesDialog.toXorChars("")));
        enabledCheckLabel = resMgr.getString(PropertiesDialog
                .xorDecode(PropertiesDialog.toXorChars("")));
    }

    /**
     * These decoded strings are used directly: index 0 is the file text shown when there is no
     * banner, 1 is the delay editor's DecimalFormat pattern, 2 and 4 are row labels, and 3 is the
     * file-info border title.
     */
    private static String labelKeys[] = {
            PropertiesDialog
                    .xorDecode(PropertiesDialog
                            .toXorChars("")),
            PropertiesDialog
                    .xorDecode(PropertiesDialog
                            .toXorChars("")),
            PropertiesDialog
                    .xorDecode(PropertiesDialog
                            .toXorChars("")),
            PropertiesDialog
                    .xorDecode(PropertiesDialog
                            .toXorChars("")),
            PropertiesDialog
                    .xorDecode(PropertiesDialog
                            .toXorChars("")) };


    public PropertiesDialog(Frame owner, boolean ignoreCloseBox) {
        // ignoreCloseBox is passed unchanged to TwoButtonDialog.
        super(owner, dialogTitle, ignoreCloseBox);
    }


    public void populate(PageNode node) {

        // fileField and titleField are null when createContentComponent skipped the file-info
        // panel.
        if (fileField != null) {
            if (node.getBanner() == null) {
                // Without a banner, the field shows labelKeys[0] instead of a name.
                fileField.setText(labelKeys[0]);
                if (LoggerFactory.stopFlag != 0) {
                    fileField.setText(node.getBanner().getName());
                }
            } else {
                fileField.setText(node.getBanner().getName());
            }
        }


        if (titleField != null) {
            titleField.setText(Integer.toString(node.getLength()));
        }

        pathField.setText(node.getTitle());

        // Three millisecond values are converted to seconds. The minimum is the larger of the
        // child extent and the banner length, and the shown value is the larger of that minimum
        // and the preferred width. Example: child extent 1500, banner length 2000 and preferred
        // width 1800 give min 2.0 and value 2.0; a preferred width of 3000 gives value 3.0.
        double anim = node.getChildExtent() / 1000.0;

        double dial = (node.getBanner().getLength() / 1000.0);

        double serp = node.getPreferredWidth() / 1000.0;
        double min = Math.max(dial, anim);
        double value = Math.max(min, serp);
        ((SpinnerNumberModel) delaySpinner.getModel())
                .setMinimum(new Double(min));
        // Because value is at least min, the starting value never lies below the new floor, and
        // the spinner's down arrow stops at that floor.
        delaySpinner.setValue(new Double(value));


        enabledCheckBox.setSelected(node.isTitleHidden());
    }

    public void applyTo(PageNode node) {



        // The banner and length fields are display-only and are not written back.
        node.setTitle(pathField.getText());
        // Seconds become milliseconds, and the int cast truncates toward zero: 2.5 gives 2500, and
        // 1.2345 gives 1234.
        node.setLength((int) (((Double) delaySpinner.getValue()).doubleValue() * 1000d));
        node.setTitleHidden(enabledCheckBox.isSelected());
    }


    @Override
    protected JComponent createContentComponent() {
        JPanel panel = new JPanel();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.LINE_START;

        // The file-info panel is optional; when it is added, the next section gets a top gap of
        // one check-box height.
        if (Application.getInstance().getStoredFlag()) {
            panel.add(createFileInfoPanel(), constraints);
            constraints.gridy++;
            constraints.insets.top = metrics.getCheckBoxSize().height;
        }

        panel.add(createPathPanel(), constraints);
        constraints.gridy++;
        // This inset is not reset, so the enabled panel in the following row gets the same top
        // gap.
        constraints.insets.top = metrics.getCheckBoxSize().height;
        panel.add(createDelayPanel(), constraints);
        constraints.gridy++;
        panel.add(createEnabledPanel(), constraints);
        return panel;
    }

    /**
     * Builds a 2×2 grid: labelKeys[4] with titleField, then labelKeys[2] with fileField, under a
     * border titled with labelKeys[3]. Both fields are read-only.
     */
    private JPanel createFileInfoPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel
                .setBorder(ComponentFactory
                        .createTitledBorder(PropertiesDialog.labelKeys[3]));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.LINE_START;
        panel.add(new JLabel(labelKeys[4]), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = metrics.getGapSize().width;
        titleField = new JTextField();
        titleField.setEditable(false);
        panel.add(titleField, gbc);
        // Starting the second row resets the column, weight, fill and left inset carried over from
        // the first row's field, and adds a spacer-height top gap.
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 0;
        gbc.insets.top = metrics.getSpacerSize().height;
        panel.add(new JLabel(labelKeys[2]), gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.left = metrics.getGapSize().width;

        fileField = new JTextField();
        fileField.setEditable(false);
        panel.add(fileField, gbc);

        return panel;
    }

    private JPanel createPathPanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        panel.setBorder(ComponentFactory.createTitledBorder(pathSectionTitle));

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        // 30 columns sets the preferred width; the HORIZONTAL fill still stretches the field to
        // the panel's width.
        pathField = new JTextField(30);


        panel.add(pathField, gbc);
        return panel;
    }

    private JPanel createDelayPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel
                .setBorder(ComponentFactory
                        .createTitledBorder(timingSectionTitle));
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(delayLabel), gbc);
        delaySpinner = ComponentFactory.createSpinner();
        // A model built from Double objects makes getValue return Double, which applyTo casts. The
        // range is 0 to 9999 seconds, in steps of 1.
        delaySpinner.setModel(new SpinnerNumberModel(new Double(0),
                new Double(0), new Double(9999), new Double(1)));
        // The second argument is a DecimalFormat pattern that controls how the seconds are
        // displayed and parsed.
        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(delaySpinner,
                labelKeys[1]);
        // Narrows the editor to 5 columns, overriding its default width.
        editor.getTextField().setColumns(5);
        delaySpinner.setEditor(editor);
        gbc.gridx++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = metrics.getGapSize().width;
        panel.add(delaySpinner, gbc);
        gbc.gridx++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The unit label sits an icon width past the spinner, and with weightx 1 it takes the
        // row's spare width, keeping the label and spinner at the left.
        gbc.insets.left = metrics.getIconSize().width;
        panel.add(new JLabel(delayUnitLabel), gbc);
        return panel;
    }

    private JPanel createEnabledPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory
                .createTitledBorder(flagsSectionTitle));
        enabledCheckBox = new JCheckBox(enabledCheckLabel);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.LINE_START;
        panel.add(enabledCheckBox, gbc);
        return panel;
    }

    // Decodes a string XORed with a five-value rotating key.
    private static String xorDecode(char encode_array[]) {
        // Decoding happens in place on the caller's array, with the key chosen by index % 5 as in
        // the other dialogs but with different key values.
        char chars[] = encode_array;
        int length = chars.length;
        int index = 0;

        char ch;
        int key;

        while (index < length) {

            if (index % 5 == 0)
                key = 37;
            else if (index % 5 == 1)
                key = 94;
            else if (index % 5 == 2)
                key = 43;
            else if (index % 5 == 3)
                key = 77;
            else
                key = 20;
            ch = chars[index];
            ch = (char) (ch ^ key);
            chars[index] = ch;
            index++;
        }
        String decodedString = new String(chars).intern();
        return decodedString;
    }

    // Single-character strings get an extra XOR on their only character.
    private static char[] toXorChars(String encodeString) {
        // Returns a fresh array. A lone character is XORed with 0x14 here and then again with
        // xorDecode's first key; longer strings are unchanged.
        char chars[] = encodeString.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x14);
        }
        return chars;
    }

}
