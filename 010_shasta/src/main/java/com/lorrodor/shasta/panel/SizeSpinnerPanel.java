/*
 * Edits a width and a height with two integer spinners laid out on one row beside their labels,
 * and reports the values as a Dimension. The spinners start at ScreenSizes' default size and
 * accept values from its minimum size up to 2000 in steps of 1. setSelectedSize clamps incoming
 * values between the minimum and the screen size before storing them.
 */
package com.lorrodor.shasta.panel;

import com.lorrodor.shasta.theme.UiMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ScreenSizes;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * A panel that allows specification of size using spinners.
 */
class SizeSpinnerPanel extends JPanel {

    private static final String widthLabel = QResourceManager.getInstance().
                                     getString(fromKeyedChars("".toCharArray()));
    private static final String heightLabel = QResourceManager.getInstance().
                                     getString(fromKeyedChars("".toCharArray()));

    private JSpinner widthSpinner;
    private JSpinner heightSpinner;


    public SizeSpinnerPanel() {
        super(new GridBagLayout());

        Dimension minSize = ScreenSizes.getMinSize();
        ScreenSizes.getScreenSize();
        Dimension defaultSize = ScreenSizes.getDefaultSize();
        widthSpinner = new JSpinner(new SpinnerNumberModel(defaultSize.width, minSize.width, 2000, 1));
        heightSpinner = new JSpinner(new SpinnerNumberModel(defaultSize.height, minSize.height, 2000, 1));

        // Create panel.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        // The constraint object is reused for every cell, so ipady and the bottom inset apply to
        // all four controls, while insets.left is reset before each add.
        gbc.ipady = 2;
        gbc.insets.bottom = 2;
        add(new JLabel(widthLabel), gbc);

        gbc.gridx ++;
        gbc.insets.left = UiMetrics.getInstance().getIconGapSize().width;
        add(widthSpinner, gbc);

        gbc.gridx ++;
        gbc.insets.left = UiMetrics.getInstance().getCheckIconSize().width;
        add(new JLabel(heightLabel), gbc);

        gbc.gridx ++;
        gbc.insets.left = UiMetrics.getInstance().getIconGapSize().width;
        add(heightSpinner, gbc);

        // Create glue.
        gbc.gridx ++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1.0;
        add(Box.createGlue(), gbc);

        // A second row of glue spanning all five columns takes the spare vertical space, keeping
        // the controls at the top.
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.gridwidth = 5;
        gbc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gbc);
    }

    /**
     * Get the selected size.
     * @return the selected size.
     */
    public Dimension getSelectedSize() {
        // The casts hold because the SpinnerNumberModels were built from int arguments and so
        // carry Integer values.
        Dimension size = new Dimension(((Integer)widthSpinner.getValue()).intValue(),
                                       ((Integer)heightSpinner.getValue()).intValue());
        return size;
    }

    /**
     * Set the selected size.
     * @param size the selected size.
     */
    public void setSelectedSize(Dimension size) {
        // The minimum is applied before the screen bound, so the screen bound wins if the two
        // conflict. With a screen 1280 wide and size.width of 1600, width becomes 1280.
        int width = Math.max(ScreenSizes.getMinSize().width, size.width);
        width = Math.min(ScreenSizes.getScreenSize().width, width);
        widthSpinner.setValue(new Integer(width));
        int height = Math.max(ScreenSizes.getMinSize().height, size.height);
        height = Math.min(ScreenSizes.getScreenSize().height, height);
        heightSpinner.setValue(new Integer(height));
    }

    /**
     * XORs each char in place with one of five constants chosen by index mod 5, then interns the
     * resulting String.
     */
    private static String fromKeyedChars(char[] buf) {
        int i = 0;
        for (int n = buf.length; i < n; i++) {
            char c = buf[i];
            switch (i % 5) {
            case 0: c ^= 47;
                break;
            case 1: c ^= 100;
                break;
            case 2: c ^= 95;
                break;
            case 3: c ^= 20;
                break;
            default:
                c ^= 121;
                break;
            }
            buf[i] = c;
        }

        return new String(buf).intern();
    }
}
