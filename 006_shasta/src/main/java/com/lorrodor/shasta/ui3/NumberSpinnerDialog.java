/*
 * Edits two integer values of an IconStrip item through a pair of labelled spinners laid out on a
 * grid. updateLayout copies the item's values into the spinners and onHidden writes them back, so
 * createBodyPanel must have built the spinners before either runs. onStateChanged sets a flag that
 * hides the first label and spinner and leaves the first value out of both copies. The flag takes
 * effect at the next updateLayout. The second spinner carries a SpinnerMaxListener bound to this
 * dialog.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.model.AbstractMovieItem;
import com.lorrodor.shasta.model.IconStrip;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class NumberSpinnerDialog extends ChoiceDialog {

    private static final String firstLabelText = QResourceManager.getInstance().getString(toString("".toCharArray()));
    private static final String secondLabelText = QResourceManager.getInstance().getString(toString("".toCharArray()));

    private JSpinner firstSpinner;
    private JSpinner secondSpinner;
    private JLabel firstLabel;
    /**
     * When true, the first value is neither shown nor read from or written to the item.
     */
    private boolean firstOptionHidden;

    public NumberSpinnerDialog(Dialog dialog) {
        super(dialog, IconStrip.DISPLAY_NAME);
    }

    public NumberSpinnerDialog(Frame frame) {
        super(frame, IconStrip.DISPLAY_NAME);
    }

    @Override
    public void updateLayout(AbstractMovieItem shape) {
        super.updateLayout(shape);
        // The cast requires an IconStrip, and any other AbstractMovieItem throws
        // ClassCastException here.
        IconStrip p = (IconStrip)shape;
        if (!firstOptionHidden) firstSpinner.setValue(new Integer(p.getFirstValue()));
        secondSpinner.setValue(new Integer(p.getSecondValue()));
        firstLabel.setVisible(!firstOptionHidden);
        firstSpinner.setVisible(!firstOptionHidden);
        // Packing after the visibility change resizes the dialog to fit the rows that are now
        // shown.
        pack();
    }

    @Override
    public void onHidden(AbstractMovieItem shape) {
        super.onHidden(shape);
        IconStrip p = (IconStrip)shape;
        // The spinner values are Integers because both models are SpinnerNumberModel instances
        // built from int arguments.
        if (!firstOptionHidden) p.setFirstValue(((Integer)firstSpinner
                .getValue()).intValue());
        p.setSecondValue(((Integer)secondSpinner.getValue()).intValue());
    }

    @Override
    protected JPanel createBodyPanel() {

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // Column 0 holds the two labels and column 1 holds the two spinners in matching rows.
        // Column 2 is a glue filler that spans both rows and takes all spare width.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        firstLabel = new JLabel(firstLabelText);
        panel.add(firstLabel, gbc);

        gbc.gridy++;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        JLabel label = new JLabel(secondLabelText);
        panel.add(label, gbc);

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.insets.top = 0;
        // The theme's vertical gap also serves as the horizontal space between the label column
        // and the spinner column.
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();

        firstSpinner = DialogFactory.createSpinner();
        // The first value runs from 0 to 10 in steps of 1 and starts at 0.
        firstSpinner.setModel(new SpinnerNumberModel(0, 0, 10, 1));
        gbc.ipady = 3;
        gbc.ipadx = 8;
        panel.add(firstSpinner, gbc);

        gbc.gridy++;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        secondSpinner = DialogFactory.createSpinner();
        // The second value starts at its minimum of 2 and goes up to 10.
        secondSpinner.setModel(new SpinnerNumberModel(2, 2, 10, 1));
        secondSpinner.addChangeListener(new SpinnerMaxListener(this));
        gbc.ipady = 3;
        gbc.ipadx = 8;
        panel.add(secondSpinner, gbc);

        gbc.gridx = 2;
        gbc.gridy = 0;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.gridheight = 2;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        panel.add(Box.createGlue(), gbc);

        return panel;
    }

    @Override
    public void onStateChanged(boolean hidden) {
        firstOptionHidden = hidden;
    }

    /**
     * These static accessors give other classes in the package access to the private spinners.
     */
    static JSpinner getSecondSpinner(NumberSpinnerDialog dialog) {
        return dialog.secondSpinner;
    }

    static JSpinner getFirstSpinner(NumberSpinnerDialog dialog) {
        return dialog.firstSpinner;
    }

    // Decodes an XOR-masked string literal.
    private static String toString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 0x47 : i % 5 == 1 ? 0x6C : i % 5 == 2 ? 0x5A : i % 5 == 3 ? 0x6B : 0x17));
        }
        return new String(chars).intern();
    }
}
