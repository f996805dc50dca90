/*
 * Shows a modal two-button dialog that edits a QResolution's name, width and height. createContent
 * builds the name field and the two spinners. loadResolution copies a resolution into them,
 * approve checks them, and saveResolution writes them back. The fields exist only after
 * createContent has run, so the other three methods depend on it.
 */
package com.lorrodor.shasta.ui5;



import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.QResolution;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

public final class ResolutionEditDialog extends DoubleButtonDialog {
    /**
     * The title, the three labels and the warning text are all looked up from resources once, at
     * class load.
     */
    private static final String dialogTitle;

    static {
        QResourceManager resourceManager = QResourceManager.getInstance();
        dialogTitle = resourceManager.getString(fromScrambledChars(toScrambledChars("")));
    }

    private static final String nameLabelText;

    static {
        QResourceManager resourceManager = QResourceManager.getInstance();
        nameLabelText = resourceManager.getString(fromScrambledChars(toScrambledChars("")));
    }

    private static final String widthLabelText;

    static {
        QResourceManager resourceManager = QResourceManager.getInstance();
        widthLabelText = resourceManager.getString(fromScrambledChars(toScrambledChars("")));
    }

    private static final String heightLabelText;

    static {
        QResourceManager resourceManager = QResourceManager.getInstance();
        heightLabelText = resourceManager.getString(fromScrambledChars(toScrambledChars("")));
    }

    private static final String invalidInputMessage;

    static {
        QResourceManager resourceManager = QResourceManager.getInstance();
        invalidInputMessage = resourceManager.getString(fromScrambledChars(toScrambledChars("")));
    }

    /**
     * Opens as a modal dialog owned by a frame.
     */
    public ResolutionEditDialog(Frame parent) {
        super(parent, dialogTitle, true);
    }

    /**
     * Opens as a modal dialog owned by another dialog, with the same title and modality.
     */
    public ResolutionEditDialog(Dialog parent) {
        super(parent, dialogTitle, true);
    }

    private JTextField nameField;

    private JSpinner widthSpinner;

    private JSpinner heightSpinner;

    public void loadResolution(QResolution resolution) {
        nameField.setText(resolution.getName());
        // The width and height are boxed to Integer, the type that the spinners' number models
        // hold.
        widthSpinner.setValue(resolution.getSize().width);
        heightSpinner.setValue(resolution.getSize().height);
    }

    /**
     * Writes the fields back without any check and keeps the name untrimmed; approve is the only
     * place that validates. The casts work because both spinner models were built with int values.
     */
    public void saveResolution(QResolution resolution) {
        resolution.setName(nameField.getText());
        int w = (Integer) widthSpinner.getValue();
        int h = (Integer) heightSpinner.getValue();
        resolution.setSize(new Dimension(w, h));
    }

    @Override
    public void approve() {
        // The name is trimmed only for this check. For example, a name of spaces trims to empty
        // and shows the warning, and then the dialog stays open. Because the spinner minimum is 0,
        // the only non-positive size that can get here is 0.
        String name = nameField.getText().trim();
        int w = (Integer) widthSpinner.getValue();
        int h = (Integer) heightSpinner.getValue();
        if (StringUtils2.isEmpty(name) || w <= 0 || h <= 0) {
            Dialogs.showWarning(invalidInputMessage, this);
            return;
        }
        super.approve();
    }

    @Override
    protected JComponent createContent() {
        boolean invert = (LoggerFactory.stopFlag != 0);
        // Row 0 holds the name label in column 0 and the name field spanning columns 1 to 4. Row 1
        // holds the width label, width spinner, height label and height spinner in columns 0 to 3,
        // with glue in column 4 taking the extra width.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        // A single constraints object is reused, and each step changes only some of its fields.
        // The rest carry over, so the order of these assignments matters. For example, insets.top
        // set for row 1 stays in force for every later component.
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(nameLabelText), constraints);

        constraints.gridx = 1;
        // Only the name field gets the left gap, and the next row resets it to 0 for its first
        // label.
        constraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        constraints.gridwidth = 4;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1;
        nameField = new JTextField(30);
        panel.add(nameField, constraints);

        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.insets.left = 0;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        constraints.gridwidth = 1;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(widthLabelText), constraints);

        constraints.gridx = 1;
        // Adds two pixels of internal height to the spinner. The following label resets it to 0,
        // and the height spinner sets it back to 2.
        constraints.ipady = 2;
        constraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        widthSpinner = DialogFactory.createSpinner();
        // Accepts whole numbers from 0 to 2000 in steps of 1 and starts at 0.
        SpinnerNumberModel model = new SpinnerNumberModel(/*value=*/0, /*min=*/ 0, /*max=*/ 2000, /*step=*/1);
        widthSpinner.setModel(model);
        panel.add(widthSpinner, constraints);

        constraints.gridx = 2;
        constraints.ipady = 0;
        constraints.insets.left = ThemeMetrics.getInstance().getButtonSpacing().width;
        panel.add(new JLabel(heightLabelText), constraints);

        constraints.gridx = 3;
        constraints.ipady = 2;
        constraints.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        heightSpinner = DialogFactory.createSpinner();
        model = new SpinnerNumberModel(/*value=*/0, /*min=*/ 0, /*max=*/ 2000, /*step=*/ 1);
        heightSpinner.setModel(model);
        panel.add(heightSpinner, constraints);

        constraints.gridx = 4;
        constraints.insets.left = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // Glue with weight 1 takes the extra row width, so the labels and spinners stay packed to
        // the left.
        panel.add(Box.createGlue(), constraints);

        if (BaseAction.toggled) {
            LoggerFactory.stopFlag = invert ? 0 : 1;
        }
        return panel;
    }

    /**
     * Returns the input characters without any change.
     */
    private static char[] toScrambledChars(String str) {
        char[] chars = str.toCharArray();
        return chars;
    }

    /**
     * XORs every character in place with five values cycled by index modulo 5, then interns the
     * result.
     */
    private static String fromScrambledChars(char[] chars) {
        for (int i = 0, len = chars.length; i < len; ++i) {
            chars[i] = (char) (((int) chars[i]) ^ (new int[]{26, 93, 84, 125, 28})[i % 5]);
        }
        return new String(chars).intern();
    }
}
