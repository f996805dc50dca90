/*
 * Shows two number spinners for a capture width and height in one row with their labels, and
 * converts between them and a Dimension. The spinners start at ScreenSizes' default size and
 * cannot go below its minimum; setSelectedSize also caps values at the screen size. Both label
 * texts come from QResourceManager once, during class initialisation, and every instance shares
 * them.
 */
package com.lorrodor.shasta.capture2;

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

class DimensionPanel extends JPanel {

    private JSpinner widthSpinner;

    private JSpinner heightSpinner;

    public DimensionPanel() {
        super(new GridBagLayout());

        Dimension minSize = ScreenSizes.getMinSize();
        ScreenSizes.getScreenSize();
        Dimension currentSize = ScreenSizes.getDefaultSize();
        // Both models hold Integer values from the minimum size up to 2000 in steps of 1, which is
        // what lets getSelectedSize cast the values to Integer.
        widthSpinner = new JSpinner(new SpinnerNumberModel(currentSize.width, minSize.width, 2000, 1));
        widthSpinner.setName(strings[1]);
        heightSpinner = new JSpinner(new SpinnerNumberModel(currentSize.height, minSize.height, 2000, 1));
        heightSpinner.setName(strings[0]);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        // ipady adds 2 pixels to each component's height, and the bottom inset adds 2 more below
        // the row.
        gbc.ipady = 2;
        gbc.insets.bottom = 2;
        add(new JLabel(widthLabelText), gbc);
        gbc.gridx++;
        // Spacing comes from CapturePanel's metrics: the label gap sits between a label and its
        // spinner, and the group gap separates the width pair from the height pair.
        gbc.insets.left = CapturePanel.getMetrics().getLabelGap().width;
        add(widthSpinner, gbc);

        gbc.gridx++;
        gbc.insets.left = CapturePanel.getMetrics().getGroupGap().width;
        add(new JLabel(heightLabelText), gbc);
        gbc.gridx++;
        gbc.insets.left = CapturePanel.getMetrics().getLabelGap().width;
        add(heightSpinner, gbc);

        // Trailing glue takes all spare width, so the labels and spinners stay packed on the left.
        gbc.gridx++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        add(Box.createGlue(), gbc);

        // A second row spanning all five columns takes all spare height, which keeps the spinner
        // row at the top.
        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = 5;
        gbc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gbc);
    }

    public Dimension getSelectedSize() {
        int width = ((Integer) widthSpinner.getValue()).intValue();
        int height = ((Integer) heightSpinner.getValue()).intValue();
        return new Dimension(width, height);
    }

    /**
     * Sets the spinners, clamped between the minimum and the screen size.
     * 
     * @param value
     *            the size to show
     */
    public void setSelectedSize(Dimension value) {
        // Width and height are clamped the same way: first raised to the minimum, then lowered to
        // the screen size. With a minimum of 100 and a screen of 1920, a width of 50 becomes 100
        // and 3000 becomes 1920. If the screen is smaller than the minimum, the screen size wins.
        int width = value.width;
        int max = Math.max(ScreenSizes.getMinSize().width, width);
        int min = Math.min(ScreenSizes.getScreenSize().width, max);
        widthSpinner.setValue(new Integer(min));

        int height = value.height;
        max = Math.max(ScreenSizes.getMinSize().height, height);
        min = Math.min(ScreenSizes.getScreenSize().height, max);
        heightSpinner.setValue(new Integer(min));
    }

    /**
     * Assigned only in the static initialiser, so both are set before any constructor reads them.
     */
    private static String widthLabelText;

    private static String heightLabelText;

    private static final String[] strings;
    static {
        String[] decoded = new String[2];

        {
            {
                String string = ""; //$NON-NLS-1$
                int defaultKey = -1;

                // The outer loop fills strings[0] and then strings[1] and publishes the table.
                // After the second entry, an inner loop transforms two more strings the same way
                // and uses them as resource keys, the first for widthLabelText and the second for
                // heightLabelText.
                while (true) {
                    int key = defaultKey;

                    // Every entry passes through both helpers in this order: stringToChars, then
                    // charsToString.
                    char[] ca = stringToChars(string);

                    string = charsToString(ca);

                    switch (key) {
                    case 0:
                        decoded[1] = string;
                        strings = decoded;
                        QResourceManager rms = QResourceManager.getInstance();

                        string = ""; //$NON-NLS-1$
                        defaultKey = -1;

                        while (true) {
                            key = defaultKey;

                            ca = stringToChars(string);

                            string = charsToString(ca);

                            switch (key) {
                            case 0:
                                heightLabelText = rms.getString(string);
                                break;
                            default:
                                widthLabelText = rms.getString(string);
                                rms = QResourceManager.getInstance();

                                string = ""; //$NON-NLS-1$
                                defaultKey = 0;
                                continue;
                            }

                            break;
                        }

                        break;
                    default:
                        decoded[0] = string;
                        defaultKey = 0;
                        string = ""; //$NON-NLS-1$
                        continue;
                    }

                    break;
                }
            }
        }
    }

    /**
     * First decoding step of the string table.
     */
    private static char[] stringToChars(String string) {
        // Only a single-character string gets this extra step on its one character; empty and
        // longer strings pass through unchanged.
        final char[] ca = string.toCharArray();
        if (ca.length == 1)
            ca[0] ^= 91;
        return ca;
    }

    /**
     * Second decoding step of the string table.
     */
    private static String charsToString(char[] ca) {
        // Each character is XORed with one of five values chosen by its position modulo 5, so the
        // pattern repeats every five characters. The result is interned, so equal entries share
        // one String instance.
        for (int i = 0, p, l = ca.length; i < (p = l); i++)
            ca[i] ^= (i % 5) != 4 ? (i % 5) != 3 ? (i % 5) != 2 ? (i % 5) != 1 ? 112 : 94 : 82 : 54 : 91;

        String string = new String(ca);

        string = string.intern();
        return string;
    }

}
