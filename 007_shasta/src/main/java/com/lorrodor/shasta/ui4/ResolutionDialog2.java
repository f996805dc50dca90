/*
 * Modal OK/cancel dialog for editing a named resolution, with a name field above width and height
 * spinners on a grid. showResolution copies a QResolution into the controls, and applyResolution
 * writes the controls back into one. accept closes through the superclass only when the trimmed
 * name is non-empty and both sizes are positive; otherwise it shows an info message and the dialog
 * stays open. The controls are created in createMainComponent, so that must have run before
 * showResolution or applyResolution is called.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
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

public class ResolutionDialog2 extends TwoButtonDialog2 {

    private static final String titleText = QResourceManager
            .getInstance().getString("");
    private static final String nameLabelText = QResourceManager
            .getInstance().getString("");
    private static final String widthLabelText = QResourceManager
            .getInstance().getString("");
    private static final String heightLabelText = QResourceManager
            .getInstance().getString("");
    private static final String invalidInputMessage = QResourceManager
            .getInstance().getString("");

    private JTextField nameField;
    private JSpinner widthSpinner;
    private JSpinner heightSpinner;


    public ResolutionDialog2(Frame frame) {
        super(frame, titleText, true);
    }

    public ResolutionDialog2(Dialog dialog) {
        super(dialog, titleText, true);
    }

    public void showResolution(QResolution resolution) {
        nameField.setText(resolution.getName());
        widthSpinner.setValue(resolution.getSize().width);
        heightSpinner.setValue(resolution.getSize().height);
    }

    public void applyResolution(QResolution resolution) {
        resolution.setName(nameField.getText());
        // Both spinner models hold Integer values from 0 to 2000, which is why the casts hold.
        int width = (Integer) widthSpinner.getValue();
        int height = (Integer) heightSpinner.getValue();
        resolution.setSize(new Dimension(width, height));
    }

    @Override
    public void accept() {
        String name = nameField.getText().trim();
        int width = (Integer) widthSpinner.getValue();
        int height = (Integer) heightSpinner.getValue();

        // A name of only spaces trims to empty and is rejected. A width of 0 is allowed by the
        // spinner but is rejected here.
        if (StringUtils2.isEmpty(name) || width <= 0 || height <= 0) {
            Dialogs.showInfo(invalidInputMessage, this);
            return;
        }

        super.accept();
    }

    @Override
    protected JComponent createMainComponent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(nameLabelText), gbc);
        gbc.gridx = 1;
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        // The name field spans columns 1 to 4, so it lines up with the full row of labels and
        // spinners below.
        gbc.gridwidth = 4;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0f;
        nameField = new JTextField(30);
        panel.add(nameField, gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets.left = 0;
        gbc.insets.top = ThemeMetrics.getInstance().getRowGap();
        gbc.gridwidth = 1;
        gbc.weightx = 0.0f;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(widthLabelText), gbc);
        gbc.gridx = 1;
        // ipady adds 2 pixels of height to the spinners only. It is reset to 0 for the height
        // label.
        gbc.ipady = 2;
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        widthSpinner = ComponentFactory.createSpinner();
        // Each spinner starts at 0, so a dialog that was never filled by showResolution fails
        // accept until both sizes are set.
        widthSpinner.setModel(new SpinnerNumberModel(0, 0, 2000, 1));
        panel.add(widthSpinner, gbc);

        gbc.gridx = 2;
        gbc.ipady = 0;
        gbc.insets.left = ThemeMetrics.getInstance().getLabelSpacing().width;
        panel.add(new JLabel(heightLabelText), gbc);
        gbc.gridx = 3;
        gbc.ipady = 2;
        gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
        heightSpinner = ComponentFactory.createSpinner();
        heightSpinner.setModel(new SpinnerNumberModel(0, 0, 2000, 1));
        panel.add(heightSpinner, gbc);
        gbc.gridx = 4;
        gbc.insets.left = 0;
        gbc.weightx = 1.0f;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The glue in column 4 takes all spare width, so the spinners keep their preferred size at
        // the left.
        panel.add(Box.createGlue(), gbc);
        return panel;
    }
}
