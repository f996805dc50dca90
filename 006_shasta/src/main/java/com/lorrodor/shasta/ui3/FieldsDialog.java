/*
 * Builds a dialog of three SettingsPanel2 editors stacked vertically, each captioned from a
 * resource string, through which callers load and read back three ShapeStyle values. Each set/get
 * value pair delegates to one editor's setSettings or getSettings, so the editors must already
 * exist, and createContent is where they are made. All label text is resolved once in the static
 * initializer through QResourceManager, so title is ready before the constructors hand it to the
 * superclass. Package-level static accessors expose the other labels and a per-dialog
 * ColorChooserDialog slot to the rest of the package.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.ui4.ColorChooserDialog;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.view.ShapeStyle;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.ThreeButtonDialog;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class FieldsDialog extends ThreeButtonDialog {
    /**
     * Preferred width in pixels forced on the content panel; the height is still whatever the grid
     * layout computes.
     */
    private static final int panelWidth;

    private static final String title;

    private static final String firstLabel;
    private static final String secondLabel;

    private static final String thirdLabel;

    /**
     * These labels take no part in this dialog's own layout; other classes in the package read
     * them through the static getters below.
     */
    private static final String detailLabel;
    private static final String unitLabel;
    private static final String valueLabel;
    private static final String hintLabel;
    private static final String helpLabel;

    private static final String warningLabel;

    /**
     * Per-dialog ColorChooserDialog slot; this class reads and writes it only through the static
     * getSelection and setSelection accessors.
     */
    private ColorChooserDialog selection;
    /**
     * Null until createContent builds them, so the value setters and getters only work after that
     * has run.
     */
    private SettingsPanel2 firstField;
    private SettingsPanel2 secondField;
    private SettingsPanel2 thirdField;

    /**
     * Both constructors pass the same title and flags to the superclass and then call initLayout;
     * they differ only in the kind of owner window.
     */
    public FieldsDialog(Frame frame) {
        super(frame, title, true, false);
        initLayout();
    }

    public FieldsDialog(Dialog dialog) {
        super(dialog, title, true, false);
        initLayout();
    }

    @Override
    protected JComponent createContent() {
        JPanel panel;
        GridBagConstraints constraints;

        panel = new JPanel();

        // Each editor is created with this dialog and its own label; the fields are kept so the
        // value accessors can reach them later.
        firstField = new SettingsPanel2(this, firstLabel);

        secondField = new SettingsPanel2(this, secondLabel);

        thirdField = new SettingsPanel2(this, thirdLabel);

        panel.setLayout(new GridBagLayout());

        constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        // Weight 1.0 with horizontal fill stretches each editor to the panel's width, and the
        // northwest anchor keeps them at the top left when space is left over.
        constraints.weightx = 1.0;
        constraints.fill = 2; // GridBagConstraints.HORIZONTAL
        constraints.anchor = 18; // GridBagConstraints.NORTHWEST

        panel.add(firstField, constraints);

        constraints.gridy += 1;
        // Set once and never reset, so the second and third editors both get the theme's section
        // spacing above them while the first sits flush at the top.
        constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(secondField, constraints);

        constraints.gridy += 1;
        panel.add(thirdField, constraints);

        // Keeps the computed height but replaces the width: a layout that asks for 420 by 300 ends
        // up preferring 350 by 300.
        panel.setPreferredSize(new Dimension(panelWidth, panel.getPreferredSize().height));

        return panel;
    }

    /**
     * Loads the style into the first editor; calling it before createContent has run would hit a
     * null field.
     */
    public void setFirstValue(ShapeStyle style) {
        firstField.setSettings(style);
    }

    /**
     * Reads back what the first editor currently holds, so edits the user made in the dialog are
     * included.
     */
    public ShapeStyle getFirstValue() {
        return firstField.getSettings();
    }

    /**
     * The second and third pairs follow the same pattern, each bound to its own editor.
     */
    public void setSecondValue(ShapeStyle style) {
        secondField.setSettings(style);
    }

    public ShapeStyle getSecondValue() {
        return secondField.getSettings();
    }

    public void setThirdValue(ShapeStyle style) {
        thirdField.setSettings(style);
    }

    public ShapeStyle getThirdValue() {
        return thirdField.getSettings();
    }

    /**
     * Package-level read access to the shared labels; each value is fixed once class
     * initialization finishes.
     */
    static String getDetailLabel() {
        return detailLabel;
    }

    static String getHintLabel() {
        return hintLabel;
    }

    static String getUnitLabel() {
        return unitLabel;
    }

    static String getValueLabel() {
        return valueLabel;
    }

    static String getHelpLabel() {
        return helpLabel;
    }

    static String getWarningLabel() {
        return warningLabel;
    }

    /**
     * Static accessors for a given dialog's selection slot; setSelection returns the value it
     * stored, so a caller can assign and use it in one expression.
     */
    static ColorChooserDialog getSelection(FieldsDialog dialog) {
        return dialog.selection;
    }

    static ColorChooserDialog setSelection(FieldsDialog dialog, ColorChooserDialog selection) {
        dialog.selection = selection;
        return selection;
    }

    static {
        QResourceManager resources;
        char[] chars;

        // Assigned here with the labels so every static final is set in this one initializer
        // before any instance exists.
        panelWidth = 350;
        // Each label is looked up by a resource key that is stored XOR-encoded.
        {
            // Each block repeats the same steps: get the resource manager, turn the key characters
            // back into the key, intern it and fetch the localized string; only the target field
            // differs.
            resources = QResourceManager.getInstance();
            chars = "".toCharArray();
            String value;

            for (int index = 0, length = chars.length; length > index; index++) {
                chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 48 : (index % 5 == 1) ? 43
                        : (index % 5 == 2) ? 91 : (index % 5 == 3) ? 116 : 121));
            }

            // Interning hands the lookup the canonical String instance for this key.
            value = (new String(chars)).intern();
            // The title has to be resolved here, since both constructors pass it to super before
            // any instance code runs.
            title = resources.getString(value);
        }
        {
            resources = QResourceManager.getInstance();
            chars = "".toCharArray();
            String value;

            for (int index = 0, length = chars.length; length > index; index++) {
                chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 48 : (index % 5 == 1) ? 43
                        : (index % 5 == 2) ? 91 : (index % 5 == 3) ? 116 : 121));
            }

            value = (new String(chars)).intern();
            firstLabel = resources.getString(value);
        }
        {
            resources = QResourceManager.getInstance();
            chars = "".toCharArray();
            String value;

            for (int index = 0, length = chars.length; length > index; index++) {
                chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 48 : (index % 5 == 1) ? 43
                        : (index % 5 == 2) ? 91 : (index % 5 == 3) ? 116 : 121));
            }

            value = (new String(chars)).intern();
            secondLabel = resources.getString(value);
        }
        {
            resources = QResourceManager.getInstance();
            chars = "".toCharArray();
            String value;

            for (int index = 0, length = chars.length; length > index; index++) {
                chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 48 : (index % 5 == 1) ? 43
                        : (index % 5 == 2) ? 91 : (index % 5 == 3) ? 116 : 121));
            }

            value = (new String(chars)).intern();
            thirdLabel = resources.getString(value);
        }
        {
            resources = QResourceManager.getInstance();
            chars = "".toCharArray();
            String value;

            for (int index = 0, length = chars.length; length > index; index++) {
                chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 48 : (index % 5 == 1) ? 43
                        : (index % 5 == 2) ? 91 : (index % 5 == 3) ? 116 : 121));
            }

            value = (new String(chars)).intern();
            detailLabel = resources.getString(value);
        }
        {
            resources = QResourceManager.getInstance();
            chars = "".toCharArray();
            String value;

            for (int index = 0, length = chars.length; length > index; index++) {
                chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 48 : (index % 5 == 1) ? 43
                        : (index % 5 == 2) ? 91 : (index % 5 == 3) ? 116 : 121));
            }

            value = (new String(chars)).intern();
            unitLabel = resources.getString(value);
        }
        {
            resources = QResourceManager.getInstance();
            chars = "".toCharArray();
            String value;

            for (int index = 0, length = chars.length; length > index; index++) {
                chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 48 : (index % 5 == 1) ? 43
                        : (index % 5 == 2) ? 91 : (index % 5 == 3) ? 116 : 121));
            }

            value = (new String(chars)).intern();
            valueLabel = resources.getString(value);
        }
        {
            resources = QResourceManager.getInstance();
            chars = "".toCharArray();
            String value;

            for (int index = 0, length = chars.length; length > index; index++) {
                chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 48 : (index % 5 == 1) ? 43
                        : (index % 5 == 2) ? 91 : (index % 5 == 3) ? 116 : 121));
            }

            value = (new String(chars)).intern();
            hintLabel = resources.getString(value);
        }
        {
            resources = QResourceManager.getInstance();
            chars = "".toCharArray();
            String value;

            for (int index = 0, length = chars.length; length > index; index++) {
                chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 48 : (index % 5 == 1) ? 43
                        : (index % 5 == 2) ? 91 : (index % 5 == 3) ? 116 : 121));
            }

            value = (new String(chars)).intern();
            helpLabel = resources.getString(value);
        }
        {
            resources = QResourceManager.getInstance();
            chars = "".toCharArray();
            String value;

            for (int index = 0, length = chars.length; length > index; index++) {
                chars[index] = (char) (chars[index] ^ ((index % 5 == 0) ? 48 : (index % 5 == 1) ? 43
                        : (index % 5 == 2) ? 91 : (index % 5 == 3) ? 116 : 121));
            }

            value = (new String(chars)).intern();
            // This last block completes class initialization; from then on every label is final
            // and shared by all instances.
            warningLabel = resources.getString(value);
        }
    }
}
