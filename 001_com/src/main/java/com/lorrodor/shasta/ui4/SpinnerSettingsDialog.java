/*
 * Dialog that edits a GridItem's filled count and cell count with two spinners. refreshChoice
 * copies the item's values into the spinners and repacks, and onChoiceClosed writes them back. In
 * compact mode, set through onShownChanged, the filled-count row is hidden and the item's filled
 * count is neither read nor written. The spinners are created in createBodyPanel, which must have
 * run before either callback uses them.
 */
package com.lorrodor.shasta.ui4;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;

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

import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.view.AbstractViewlet;
import com.lorrodor.shasta.view.GridItem;

public final class SpinnerSettingsDialog extends ChoiceDialog {

    private JSpinner valueSpinner;
    private JSpinner countSpinner;

    // Some components that become invisible in the compact mode
    private JLabel valueLabel;

    /**
     * The flag takes effect only at the next refreshChoice, which updates the visibility of the
     * first row and repacks.
     */
    private boolean compact;

    private final static String firstLabelText =
            QResourceManager.getInstance().getString(decode(""));
    private final static String secondLabelText =
            QResourceManager.getInstance().getString(decode(""));

    // Strings are stored XOR-encoded with a five-character key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public SpinnerSettingsDialog(Dialog parent) {
        super(parent, GridItem.title);
    }

    public SpinnerSettingsDialog(Frame parent) {
        super(parent, GridItem.title);
    }

    @Override
    public void refreshChoice(AbstractViewlet cb) {
        super.refreshChoice(cb);
        GridItem grid = (GridItem)cb;
        if (!compact) {
            valueSpinner.setValue(new Integer(grid.getFilledCount()));
        }
        countSpinner.setValue(new Integer(grid.getCellCount()));
        valueLabel.setVisible(!compact);
        valueSpinner.setVisible(!compact);
        // pack resizes the dialog to the rows now visible, so it shrinks when compact mode hides
        // the first row.
        pack();
    }

    @Override
    public void onChoiceClosed(AbstractViewlet cb) {
        super.onChoiceClosed(cb);
        GridItem grid = (GridItem)cb;
        if (!compact) {
            // The cast holds because both spinner models are built from int arguments and
            // therefore yield Integer values.
            grid.setFilledCount(((Integer)valueSpinner.getValue()).intValue());
        }
        grid.setCellCount(((Integer)countSpinner.getValue()).intValue());
    }

    @Override
    protected JPanel createBodyPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints cs = new GridBagConstraints();
        cs.gridx = 0;
        cs.gridy = 0;
        cs.anchor = GridBagConstraints.WEST;

        valueLabel = new JLabel(firstLabelText);
        result.add(valueLabel, cs);

        cs.gridy ++;
        cs.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        result.add(new JLabel(secondLabelText), cs);

        // Column 0 holds the labels and column 1 holds the spinners. The spinners are set off from
        // the labels by the left inset, which stays in place for the second spinner too.
        cs.gridx = 1; 
        cs.gridy = 0;
        // Constraints are copied when a component is added, so the shared object is reset field by
        // field. The top inset is cleared here so the first spinner lines up with the first label.
        cs.insets.top = 0;
        cs.insets.left = ThemeMetrics.getInstance().getButtonSpacing().width;
        valueSpinner = DialogFactory.createSpinner();
        valueSpinner.setModel(new SpinnerNumberModel(0, 0, 10, 1));
        cs.ipady = 3;
        cs.ipadx = 8;
        result.add(valueSpinner, cs);

        cs.gridy ++;
        cs.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        countSpinner = DialogFactory.createSpinner();
        // The cell count is limited to 2 through 10, while the filled-count spinner allows 0
        // through 10.
        countSpinner.setModel(new SpinnerNumberModel(2, 2, 10, 1));
        // Each change goes to a SpinnerChangeListener that holds this dialog, and the static
        // accessors below let package code reach the spinners.
        countSpinner.addChangeListener(new SpinnerChangeListener(this));
        cs.ipady = 3;
        cs.ipadx = 8;
        result.add(countSpinner, cs);

        cs.gridx = 2;
        cs.gridy = 0;
        cs.insets = new Insets(0, 0, 0, 0);
        cs.gridheight = 2;
        cs.weightx = 1;
        cs.weighty = 1;
        cs.fill = GridBagConstraints.HORIZONTAL;
        // The glue spans both rows and takes all extra weight, absorbing spare width so the labels
        // and spinners stay at the left.
        result.add(Box.createGlue(), cs);

        return result;
    }

    @Override
    public void onShownChanged(boolean shown) {
        compact = shown;
    }

    static JSpinner getCountSpinner(SpinnerSettingsDialog self) {
        return self.countSpinner;
    }

    static JSpinner getValueSpinner(SpinnerSettingsDialog self) {
        return self.valueSpinner;
    }
}
