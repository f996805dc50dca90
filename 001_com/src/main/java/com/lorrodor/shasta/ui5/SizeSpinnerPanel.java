/*
 * Two number spinners for a requested width and height. Each starts at ScreenSizes' default size,
 * with its minimum at ScreenSizes' minimum size, a fixed maximum of 2000 and a step of 1.
 * getRequestedSize reads both spinner values. setRequestedSize limits each side to lie between the
 * minimum size and the screen size before setting it. The layout is one row (label, spinner,
 * label, spinner, glue) above a second row of glue spanning all five columns.
 */
package com.lorrodor.shasta.ui5;

import com.lorrodor.shasta.laf.ThemeMetrics;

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

final class SizeSpinnerPanel extends JPanel {
    private static final String widthLabelText =
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    private static final String heightLabelText =
        QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    private static final String[] spinnerNames = new String[] {
        decodeString(decodeChars("")),
        decodeString(decodeChars("")),
    };

    private JSpinner widthSpinner;
    private JSpinner heightSpinner;

    public SizeSpinnerPanel()
    {
        super(new GridBagLayout());
        // Index 0 is the minimum size and index 1 is the default size used as the starting value.
        Dimension[] minmaxSize =
            new Dimension[] { ScreenSizes.getMinSize(), ScreenSizes.getDefaultSize() };
        widthSpinner = new JSpinner(new SpinnerNumberModel(minmaxSize[1].width, minmaxSize[0].width, 2000, 1));
        // The width spinner gets name entry 1 and the height spinner gets entry 0.
        widthSpinner.setName(spinnerNames[1]);
        heightSpinner = new JSpinner(new SpinnerNumberModel(minmaxSize[1].height, minmaxSize[0].height, 2000, 1));
        heightSpinner.setName(spinnerNames[0]);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.ipady = 2;
        gbc.insets.bottom = 2;
        add(new JLabel(widthLabelText), gbc);
        gbc.gridx++;
        // The same constraints object is reused, so the left inset set here stays for every later
        // cell in the row. Only the first label has no left gap.
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        add(widthSpinner, gbc);
        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        add(new JLabel(heightLabelText), gbc);
        gbc.gridx++;
        gbc.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        add(heightSpinner, gbc);
        gbc.gridx++;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.weightx = 1;
        // This glue cell takes the horizontal slack, so the labels and spinners stay packed to the
        // left.
        add(Box.createGlue(), gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.gridwidth = 5;
        gbc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gbc);
    }

    public Dimension getRequestedSize()
    {
        // The casts work because both models were built from int values, so the spinners hold
        // Integer values.
        Dimension size = new Dimension(((Integer)widthSpinner.getValue()).intValue(),
            ((Integer)heightSpinner.getValue()).intValue());

        return size;
    }

    public void setRequestedSize(Dimension size)
    {
        // The minimum is applied first and the screen limit second. For example, with a minimum
        // width of 320 and a 1280 screen, 2400 becomes 1280 and 100 becomes 320.
        int newWidth =
            Math.max(ScreenSizes.getMinSize().width, size.width);
        newWidth = Math.min(ScreenSizes.getScreenSize().width, newWidth);
        widthSpinner.setValue(new Integer(newWidth));
        int newHeight =
            Math.max(ScreenSizes.getMinSize().height, size.height);
        newHeight = Math.min(ScreenSizes.getScreenSize().height, newHeight);
        heightSpinner.setValue(new Integer(newHeight));
    }

    /**
     * Only a one-char source is XORed here; decodeString then applies its five-key mask to every
     * string.
     */
    private static char[] decodeChars(String source)
    {
        char[] buffer = source.toCharArray();
        if (buffer.length == 1)
        buffer[0] = (char)(buffer[0] ^ 0x2);
        return buffer;
    }

    private static String decodeString(char[] buffer)
    {
        for (int i = 0, n = buffer.length; i < n; ++i)
        {
            buffer[i] = (char)(buffer[i] ^ (
                (i % 5) == 0 ? 0x2C :
                (i % 5) == 1 ? 0x39 :
                (i % 5) == 2 ? 0x21 :
                (i % 5) == 3 ? 0x54 : 0x2));
        }
        return new String(buffer).intern();
    }

}
