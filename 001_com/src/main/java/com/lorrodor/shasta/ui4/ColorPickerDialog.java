/*
 * A modal dialog on TripleButtonDialog that stacks three EffectSettingsPanel editors, each holding
 * a ShapeStyle, above an optional checkbox in a single fixed-width column. Its labels and note
 * texts are fetched from QResourceManager once, when the class loads, each key first passed
 * through decode. Each constructor stores showOption before initLayout, because createContent
 * reads it to decide whether the checkbox row is added. The checkbox itself is created either way,
 * so its getter and setter also work when it is hidden. Static accessors hand the note texts and a
 * per-dialog ColorChooserDialog reference to other classes in the package.
 */
package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.dialog.TripleButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.ShapeStyle;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public final class ColorPickerDialog extends TripleButtonDialog {

    /**
     * Static fields initialise in declaration order before any constructor runs, so all eleven
     * strings, TITLE among them, are ready when super receives TITLE.
     */
    private static final String TITLE = QResourceManager.
            getInstance().getString(
                    decode(""));
    private static final String PRIMARY_LABEL = QResourceManager.
            getInstance().getString(
                    decode(""));
    private static final String SECONDARY_LABEL = QResourceManager.
            getInstance().getString(
                    decode(""));
    private static final String TERTIARY_LABEL = QResourceManager.
            getInstance().getString(
                    decode(""));
    private static final String OPTION_HINT = QResourceManager.
            getInstance().getString(
                    decode(""));
    private static final String NOTE_A = QResourceManager.getInstance().
            getString(
                    decode(""));
    private static final String NOTE_B = QResourceManager.getInstance().
            getString(
                    decode(""));
    private static final String NOTE_C = QResourceManager.getInstance().
            getString(
                    decode(""));
    private static final String NOTE_D = QResourceManager.getInstance().
            getString(
                    decode(""));
    private static final String NOTE_E = QResourceManager.getInstance().
            getString(
                    decode(""));
    private static final String OPTION_LABEL = QResourceManager.
            getInstance().getString(
                    decode(""));
    /**
     * Preferred width in pixels; the height is left to the layout.
     */
    private static final int PANEL_WIDTH = 350;
    private EffectSettingsPanel primaryPicker;
    private EffectSettingsPanel secondaryPicker;
    private EffectSettingsPanel tertiaryPicker;
    private JCheckBox optionCheckBox;
    /**
     * Read by createContent, so it must hold its final value before the content is built.
     */
    private boolean showOption;
    /**
     * Held for other code in the package, which reads and writes it only through the static
     * getModel and setModel.
     */
    private ColorChooserDialog model;

    /**
     * Removes the XOR masking from a resource key.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        // The key is picked by index modulo 5, so characters 0, 5, 10 and so on share one key; XOR
        // with the same key undoes itself, so one routine both masks and unmasks.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 88;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal decoded keys share one String instance.
        return new String(chars).intern();
    }

    /**
     * Creates a new instance of ColorPickerDialog
     */
    public ColorPickerDialog(Frame owner) {
        // Without the flag the dialog shows no checkbox row.
        this(owner, false);
    }

    public ColorPickerDialog(Dialog owner) {
        this(owner, false);
    }

    public ColorPickerDialog(Frame owner, boolean showOption) {
        super(owner, TITLE, true, false);
        this.showOption = showOption;
        initLayout();
    }

    public ColorPickerDialog(Dialog owner, boolean showOption) {
        super(owner, TITLE, true, false);
        this.showOption = showOption;
        initLayout();
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel();
        primaryPicker = new EffectSettingsPanel(this, PRIMARY_LABEL);
        secondaryPicker = new EffectSettingsPanel(this, SECONDARY_LABEL);
        tertiaryPicker = new EffectSettingsPanel(this, TERTIARY_LABEL);
        optionCheckBox = new JCheckBox(OPTION_LABEL);

        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        // The constant is reached through the instance but is the static HORIZONTAL, so every row
        // stretches to the full panel width.
        gbc.fill = gbc.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        panel.add(primaryPicker, gbc);
        gbc.gridy++;
        // The top inset is set only after the first row, so every later row is separated by the
        // theme's section spacing; one constraints object can be reused because GridBagLayout
        // copies it on each add.
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(secondaryPicker, gbc);
        gbc.gridy++;
        panel.add(tertiaryPicker, gbc);
        // Only the row is optional; optionCheckBox was created above regardless, so
        // isOptionSelected returns its state even when it is not shown.
        if (showOption) {
            gbc.gridy++;
            panel.add(optionCheckBox, gbc);
        }
        // Keeps the layout's computed height but fixes the width, so it must come after every row
        // has been added.
        panel.setPreferredSize(new Dimension(PANEL_WIDTH,
                panel.getPreferredSize().height));

        return panel;
    }

    public void setPrimaryColor(ShapeStyle values) {
        // The three pickers are assigned in createContent, so these color accessors need the
        // content to exist first.
        primaryPicker.setValues(values);
    }

    public ShapeStyle getPrimaryColor() {
        return primaryPicker.getValues();
    }

    public void setSecondaryColor(ShapeStyle values) {
        secondaryPicker.setValues(values);
    }

    public ShapeStyle getSecondaryColor() {
        return secondaryPicker.getValues();
    }

    public void setTertiaryColor(ShapeStyle values) {
        tertiaryPicker.setValues(values);
    }

    public ShapeStyle getTertiaryColor() {
        return tertiaryPicker.getValues();
    }

    public void setOptionSelected(boolean selected) {
        optionCheckBox.setSelected(selected);
    }

    public boolean isOptionSelected() {
        return optionCheckBox.isSelected();
    }

    static String getNoteHint() {
        return OPTION_HINT;
    }

    static String getNoteC() {
        return NOTE_C;
    }

    static String getNoteA() {
        return NOTE_A;
    }

    static String getNoteB() {
        return NOTE_B;
    }

    static String getNoteD() {
        return NOTE_D;
    }

    static String getNoteE() {
        return NOTE_E;
    }

    static ColorChooserDialog getModel(ColorPickerDialog dialog) {
        return dialog.model;
    }

    /**
     * Returns its argument so a caller can store and use the model in one expression.
     */
    static ColorChooserDialog setModel(ColorPickerDialog dialog,
            ColorChooserDialog model) {
        dialog.model = model;
        return model;
    }
}


/*__EOF__*/
