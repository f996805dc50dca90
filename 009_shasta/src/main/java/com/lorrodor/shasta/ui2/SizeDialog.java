/*
 * Asks for a width and height in a modal two-button dialog. A wrapped hint sits above a row of
 * labelled integer spinners, each bounded by the ScreenSizes minimum and screen size and starting
 * at the default size. getSelectedSize reads the spinners back as a Dimension. The title, hint and
 * both labels are resolved once, at class load, through ResourceManager.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.ScreenSizes;
import com.lorrodor.shasta.widgets.ComponentFactory;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;

public class SizeDialog extends TwoButtonDialog {

    private static final String title;
    private static final String sizeHint;

    private static final String widthLabelText;
    private static final String heightLabelText;

    /**
     * Width limit passed with the hint text to ComponentFactory.createWrappedTextArea.
     */
    private static final int maxLabelWidth = 250;

    /**
     * Both spinners are created in createSizePanel and are null until the content has been built.
     */
    private JSpinner widthSpinner;
    private JSpinner heightSpinner;

    // Decodes the XOR-obfuscated resource keys
    static {
        // Each of the four blocks below builds one resource key the same way. Every character is
        // XORed with a value from a fixed five-value cycle chosen by its index mod 5, then the
        // result is interned and looked up.
        ResourceManager resourceManager = ResourceManager.getInstance();
        char[] xorChars = "".toCharArray();
        int length = xorChars.length;

        for (int idx = 0; length > idx; idx++) {
            char c = xorChars[idx];
            char k;
            switch (idx % 5) {
                case 0:
                    k = 30;
                    break;
                case 1:
                    k = 43;
                    break;
                case 2:
                    k = 48;
                    break;
                case 3:
                    k = 40;
                    break;
                default:
                    k = 3;
                    break;
            }
            xorChars[idx] = (char) (c ^ k);
        }

        String bundleKey = new String(xorChars).intern();
        // Read by the constructor's super call. That is why it must be a static resolved before
        // any instance exists.
        title = resourceManager.getString(bundleKey);

        ResourceManager resourceManager2 = ResourceManager.getInstance();
        char[] secretChars = "".toCharArray();
        int length2 = secretChars.length;

        for (int idx2 = 0; length2 > idx2; idx2++) {
            char c2 = secretChars[idx2];
            char k2;
            switch (idx2 % 5) {
                case 0:
                    k2 = 30;
                    break;
                case 1:
                    k2 = 43;
                    break;
                case 2:
                    k2 = 48;
                    break;
                case 3:
                    k2 = 40;
                    break;
                default:
                    k2 = 3;
                    break;
            }
            secretChars[idx2] = (char) (c2 ^ k2);
        }

        String tail = new String(secretChars).intern();
        // Shown above the spinners by createContentComponent.
        sizeHint = resourceManager2.getString(tail);

        ResourceManager resourceManager3 = ResourceManager.getInstance();
        char[] dustChars = "".toCharArray();
        int length3 = dustChars.length;

        for (int idx3 = 0; length3 > idx3; idx3++) {
            char c3 = dustChars[idx3];
            char k3;
            switch (idx3 % 5) {
                case 0:
                    k3 = 30;
                    break;
                case 1:
                    k3 = 43;
                    break;
                case 2:
                    k3 = 48;
                    break;
                case 3:
                    k3 = 40;
                    break;
                default:
                    k3 = 3;
                    break;
            }
            dustChars[idx3] = (char) (c3 ^ k3);
        }

        String lorem = new String(dustChars).intern();
        // The width and height labels resolved here and below head the two spinner pairs in
        // createSizePanel.
        widthLabelText = resourceManager3.getString(lorem);

        ResourceManager resourceManager4 = ResourceManager.getInstance();
        char[] shadowChars = "".toCharArray();
        int length4 = shadowChars.length;

        for (int idx4 = 0; length4 > idx4; idx4++) {
            char c4 = shadowChars[idx4];
            char k4;
            switch (idx4 % 5) {
                case 0:
                    k4 = 30;
                    break;
                case 1:
                    k4 = 43;
                    break;
                case 2:
                    k4 = 48;
                    break;
                case 3:
                    k4 = 40;
                    break;
                default:
                    k4 = 3;
                    break;
            }
            shadowChars[idx4] = (char) (c4 ^ k4);
        }

        String phantom = new String(shadowChars).intern();
        heightLabelText = resourceManager4.getString(phantom);
    }

    public SizeDialog(Frame owner) {
        super(owner, title, true);
    }

    /**
     * Both models are built from int arguments, so their values are Integers and the casts hold.
     * Each value stays within its spinner's minimum and maximum.
     */
    public Dimension getSelectedSize() {
        int width = ((Integer) widthSpinner.getValue()).intValue();
        int height = ((Integer) heightSpinner.getValue()).intValue();
        return new Dimension(width, height);
    }

    @Override
    protected JComponent createContentComponent() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints g = new GridBagConstraints();

        g.gridx = 0;
        g.gridy = 0;
        g.weightx = 1.0;
        g.weighty = 0.0;
        g.fill = GridBagConstraints.HORIZONTAL;
        // The hint takes the full width of the first row.
        panel.add(ComponentFactory.createWrappedTextArea(sizeHint, maxLabelWidth), g);

        g.gridy += 1;
        g.anchor = GridBagConstraints.CENTER;
        // The section spacing sets the size row apart from the hint. The 5 below gives it a small
        // margin above the buttons.
        g.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        g.insets.bottom = 5;

        panel.add(createSizePanel(), g);

        return panel;
    }

    private JPanel createSizePanel() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints g = new GridBagConstraints();
        Dimension minimumSize = ScreenSizes.getMinimumSize();
        Dimension maximumSize = ScreenSizes.getScreenSize();
        Dimension preferredSize = ScreenSizes.getDefaultSize();

        g.gridx = 0;
        g.gridy = 0;
        g.weightx = 0.0;
        g.weighty = 0.0;
        g.anchor = GridBagConstraints.WEST;

        panel.add(new JLabel(widthLabelText), g);

        g.gridx++;
        g.insets.left = ThemeMetrics.getInstance().getVerticalGap();

        // SpinnerNumberModel throws IllegalArgumentException unless minimum <= value <= maximum.
        // The default size must therefore lie between the minimum and screen sizes, for example a
        // default width of 800 with a minimum of 640 and a screen width of 1920.
        widthSpinner = new JSpinner(new SpinnerNumberModel(preferredSize.width, minimumSize.width, maximumSize.width, 1));
        panel.add(widthSpinner, g);

        g.gridx++;
        // The larger section spacing separates the width pair from the height pair, while each
        // label and its spinner are spaced by the vertical gap. insets.left is changed for every
        // cell because the constraints object is reused.
        g.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;

        panel.add(new JLabel(heightLabelText), g);

        g.gridx++;
        g.insets.left = ThemeMetrics.getInstance().getVerticalGap();

        heightSpinner = new JSpinner(new SpinnerNumberModel(preferredSize.height, minimumSize.height, maximumSize.height, 1));
        panel.add(heightSpinner, g);

        return panel;
    }

}
