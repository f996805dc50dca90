/*
 * Asks the user for a width and a height in two spinners whose initial values and bounds come from
 * DisplayUtil. The static block reads the title and three texts from QResourceManager when the
 * class loads. createContent places a text block above a row built by createSizePanel, which also
 * creates the spinners. getSelectedDimension reads those spinners, so it works only after
 * createContent has run.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.BaseDialog2;
import com.lorrodor.shasta.util.DisplayUtil;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class DimensionDialog extends BaseDialog2 {
    private static final String title;
    private static final String widthLabel;
    private static final String widthFieldLabel;
    private static final String heightLabel;
    private static final int LABEL_WIDTH = 250;
    private JSpinner widthSpinner;
    private JSpinner heightSpinner;

    // Each resource key is unmasked with a repeating five-character XOR key.
    static {
        // Four lookups follow the same steps: copy the key, XOR each char with the mask at index %
        // 5, intern the result and fetch the text. For example, index 8 gives 3, so its mask is
        // ']'.
        QResourceManager resources = QResourceManager.getInstance();
        char[] chars = "".toCharArray();
        int length = chars.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars[index];
            char mask;
            switch (index % 5) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = '9';
                    break;
                case 2:
                    mask = 'G';
                    break;
                case 3:
                    mask = ']';
                    break;
                default:
                    mask = 27;
            }

            chars[index] = (char) (ch ^ mask);
        }

        // title goes to the superclass constructor, so every instance shares the one value read
        // here.
        title = resources.getString((new String(chars)).intern());
        resources = QResourceManager.getInstance();
        chars = "".toCharArray();
        length = chars.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars[index];
            char mask;
            switch (index % 5) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = '9';
                    break;
                case 2:
                    mask = 'G';
                    break;
                case 3:
                    mask = ']';
                    break;
                default:
                    mask = 27;
            }

            chars[index] = (char) (ch ^ mask);
        }

        // widthLabel fills the text block above the spinners; the short label beside the width
        // spinner is widthFieldLabel.
        widthLabel = resources.getString((new String(chars)).intern());
        resources = QResourceManager.getInstance();
        chars = "".toCharArray();
        length = chars.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars[index];
            char mask;
            switch (index % 5) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = '9';
                    break;
                case 2:
                    mask = 'G';
                    break;
                case 3:
                    mask = ']';
                    break;
                default:
                    mask = 27;
            }

            chars[index] = (char) (ch ^ mask);
        }

        widthFieldLabel = resources.getString((new String(chars)).intern());
        resources = QResourceManager.getInstance();
        chars = "".toCharArray();
        length = chars.length;

        for (int index = 0; length > index; ++index) {
            char ch = chars[index];
            char mask;
            switch (index % 5) {
                case 0:
                    mask = 2;
                    break;
                case 1:
                    mask = '9';
                    break;
                case 2:
                    mask = 'G';
                    break;
                case 3:
                    mask = ']';
                    break;
                default:
                    mask = 27;
            }

            chars[index] = (char) (ch ^ mask);
        }

        heightLabel = resources.getString((new String(chars)).intern());
    }

    public DimensionDialog(Frame owner) {
        super(owner, title, true);
    }

    public Dimension getSelectedDimension() {
        // The casts hold because both models were built from int values, so getValue returns an
        // Integer.
        int width = (Integer) this.widthSpinner.getValue();
        int height = (Integer) this.heightSpinner.getValue();
        return new Dimension(width, height);
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // Weight 1 with fill 2 (HORIZONTAL) stretches the text block across the width of the
        // panel.
        constraints.weightx = 1.0D;
        constraints.weighty = 0.0D;
        constraints.fill = 2;
        // 250 is the width passed to createTextArea for the text block.
        panel.add(ComponentFactory.createTextArea(widthLabel, 250), constraints);
        ++constraints.gridy;
        // 10 is CENTER. Fill is still HORIZONTAL from the text row, because the one constraints
        // object carries its settings forward.
        constraints.anchor = 10;
        constraints.insets.top = Metrics.getTightSpacerSize().height;
        // The top gap comes from the tight spacer size and a fixed 5 pixels goes below the spinner
        // row.
        constraints.insets.bottom = 5;
        panel.add(this.createSizePanel(), constraints);
        return panel;
    }

    private JPanel createSizePanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // SpinnerNumberModel throws IllegalArgumentException unless minimum ≤ initial ≤ maximum,
        // so the three DisplayUtil sizes must keep that order on both axes. For example, minimum
        // 100, default 800 and maximum 4000 is accepted.
        Dimension minimum = DisplayUtil.getMinimumSize();
        Dimension maximum = DisplayUtil.getMaximumSize();
        Dimension initial = DisplayUtil.getDefaultSize();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0D;
        constraints.weighty = 0.0D;
        // 17 is WEST; all four cells share row 0 and advance by gridx.
        constraints.anchor = 17;
        panel.add(new JLabel(widthFieldLabel), constraints);
        ++constraints.gridx;
        // The left inset stays on the shared constraints, so it is reset before each cell: the
        // icon-text gap between a label and its spinner, and a full icon width before the height
        // label.
        constraints.insets.left = Metrics.getIconTextGapSize().width;
        this.widthSpinner = new JSpinner(new SpinnerNumberModel(initial.width, minimum.width, maximum.width, 1));
        panel.add(this.widthSpinner, constraints);
        ++constraints.gridx;
        constraints.insets.left = Metrics.getIconSize().width;
        panel.add(new JLabel(heightLabel), constraints);
        ++constraints.gridx;
        constraints.insets.left = Metrics.getIconTextGapSize().width;
        this.heightSpinner = new JSpinner(new SpinnerNumberModel(initial.height, minimum.height, maximum.height, 1));
        panel.add(this.heightSpinner, constraints);
        return panel;
    }
}
