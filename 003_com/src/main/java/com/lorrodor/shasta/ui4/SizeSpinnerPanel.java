/*
 * Lets the user pick a width and a height with two integer spinners laid out in one row with their
 * labels. Both spinners start at ScreenSizes' default size, with its minimum size as lower bound.
 * setDimension clamps incoming values between the minimum and the screen size, and getDimension
 * reads the spinners back as a new Dimension. The label texts are looked up in QResourceManager
 * once, in the static initializer.
 */
package com.lorrodor.shasta.ui4;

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
 * Panel with spinners for a width and a height
 * 
 */
class SizeSpinnerPanel extends JPanel {

    private JSpinner widthSpinner;
    private JSpinner heightSpinner;

    private static final String widthLabel;
    private static final String heightLabel;

    static {
        QResourceManager resources = QResourceManager.getInstance();

        widthLabel = resources.getString(xorToString(toXorChars("")));
        heightLabel = resources.getString(xorToString(toXorChars("")));
    }

    /**
     * Constructor
     */
    public SizeSpinnerPanel() {
        super(new GridBagLayout());

        Dimension minDim = ScreenSizes.getMinSize();
        ScreenSizes.getScreenSize();
        Dimension curDim = ScreenSizes.getDefaultSize();

        // Both spinners step by 1 up to 2000. SpinnerNumberModel throws IllegalArgumentException
        // if the default value lies outside the minimum-to-2000 range.
        widthSpinner = new JSpinner(new SpinnerNumberModel(curDim.width, minDim.width, 2000, 1));
        heightSpinner = new JSpinner(new SpinnerNumberModel(curDim.height, minDim.height, 2000, 1));

        GridBagConstraints layoutCons = new GridBagConstraints();

        // Row 0 holds label, spinner, label, spinner and a glue column. Only changed fields are
        // reset between adds, since GridBagLayout copies the constraints each time.
        layoutCons.gridx = 0;
        layoutCons.gridy = 0;
        layoutCons.anchor = GridBagConstraints.WEST;
        layoutCons.ipady = 2;
        layoutCons.insets.bottom = 2;
        add(new JLabel(widthLabel), layoutCons);
        layoutCons.gridx++;
        layoutCons.insets.left = ModeAndSizePanel.getLayoutMetrics().getIconTextGapSize().width;
        add(widthSpinner, layoutCons);
        layoutCons.gridx++;
        // The gap before the height label uses the icon width, wider than the label-to-spinner
        // gap, so the two pairs read apart.
        layoutCons.insets.left = ModeAndSizePanel.getLayoutMetrics().getIconSize().width;
        add(new JLabel(heightLabel), layoutCons);
        layoutCons.gridx++;
        layoutCons.insets.left = ModeAndSizePanel.getLayoutMetrics().getIconTextGapSize().width;
        add(heightSpinner, layoutCons);
        layoutCons.gridx++;
        // This last column takes all extra width, keeping the controls packed at the left.
        layoutCons.fill = GridBagConstraints.HORIZONTAL;
        layoutCons.weightx = 1.0;
        add(Box.createGlue(), layoutCons);

        // The glue in row 1 spans all five columns and takes the extra height, holding the spinner
        // row at the top.
        layoutCons.gridx = 0;
        layoutCons.gridy = 1;
        layoutCons.weightx = 1.0;
        layoutCons.weighty = 1.0;
        layoutCons.gridwidth = 5;
        layoutCons.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), layoutCons);
    }

    /**
     * Accessor for the dimension
     * 
     * @return the current dimension
     */
    public Dimension getDimension() {
        // The models were built from int values, so they hold Integer objects and these casts
        // succeed.
        return new Dimension(((Integer) widthSpinner.getValue()).intValue(),
                ((Integer) heightSpinner.getValue()).intValue());
    }

    /**
     * Mutator for the dimension
     * 
     * @param dim
     *            the new dimension
     */
    public void setDimension(Dimension dim) {
        int tmp = dim.width;

        // Example with minimum 640 and screen 1920: 3000 becomes 1920 and 100 becomes 640. The
        // screen limit is applied last, so a minimum above the screen size yields the screen size.
        tmp = Math.max(ScreenSizes.getMinSize().width, tmp);
        tmp = Math.min(ScreenSizes.getScreenSize().width, tmp);
        widthSpinner.setValue(new Integer(tmp));

        tmp = dim.height;
        tmp = Math.max(ScreenSizes.getMinSize().height, tmp);
        tmp = Math.min(ScreenSizes.getScreenSize().height, tmp);
        heightSpinner.setValue(new Integer(tmp));
    }

    private static char[] toXorChars(String data) {
        return data.toCharArray();
    }

    private static String xorToString(char[] data) {
        for (int i = 0, len = data.length; i < len; i++)
            data[i] = (char) (data[i] ^ (i % 5 == 0 ? '0' : i % 5 == 1 ? 'k' : i % 5 == 2 ? 'A' : i % 5 == 3 ? '\u0019'
                    : 'M'));
        return new String(data).intern();
    }
}
