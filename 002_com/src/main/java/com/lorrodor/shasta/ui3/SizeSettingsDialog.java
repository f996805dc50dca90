package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.util.ScreenSizes;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/** Dialog prompting user to set panel size.
  * The dialog has two spinners where the user can set the
  * width and height of the panel.
  */
public class SizeSettingsDialog extends TwoButtonDialog {

    /** Title of this dialog. */
    private final static String dialogTitle;
    /** Text above the label panel. */
    private final static String sizeHint;
    /** Text of the label preceding the width spinner. */
    private final static String widthLabel;
    /** Text of the label preceding the height spinner. */
    private final static String heightLabel;
    
    /** Size of the hint panel which adjusts dialog's width. */
    private final static int hintWidth = 250;

    /** Spinner controlling the width. */
    private JSpinner widthSpinner;
    /** Spinner controlling the height. */
    private JSpinner heightSpinner;

    static {
        QResourceManager rsc = QResourceManager.getInstance();
        dialogTitle = rsc.getString(decode(""));
        rsc = QResourceManager.getInstance();
        sizeHint = rsc.getString(decode(""));
        rsc = QResourceManager.getInstance();
        widthLabel = rsc.getString(decode(""));
        rsc = QResourceManager.getInstance();
        heightLabel = rsc.getString(decode(""));
    }

    /** Reverses the XOR masking of an embedded string. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 30;
                    break;
                case 1:
                    mask = 25;
                    break;
                case 2:
                    mask = 36;
                    break;
                case 3:
                    mask = 67;
                    break;
                default:
                    mask = 81;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    /** Default constructor. */
    public SizeSettingsDialog(Frame parent) {
        super(parent, dialogTitle, true);
        // Don't initialize the layout here, it's done in #createContent()
    }

    /** Return the dimension retrieved from size spinners. */
    public Dimension getSelectedSize() {
        Dimension result = new Dimension();
        result.width = ((Integer) widthSpinner.getValue()).intValue();
        result.height = ((Integer) heightSpinner.getValue()).intValue();
        return result;
    }

    /** Create body of this dialog. */
    @Override
    protected JComponent createContent() {
        JPanel content = new JPanel(new GridBagLayout());

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.fill = GridBagConstraints.HORIZONTAL;

        content.add(ComponentFactory.createTextArea(sizeHint, hintWidth), cons);

        cons.gridy++;
        cons.anchor = GridBagConstraints.CENTER;
        cons.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        cons.insets.bottom = 5;
        content.add(createSpinnerPanel(), cons);

        return content;
    }

    /** Initialize a panel containing width and height spinners. */
    private JPanel createSpinnerPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();

        Dimension min = ScreenSizes.getMinSize();
        Dimension max = ScreenSizes.getScreenSize();
        Dimension value = ScreenSizes.getDefaultSize();

        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 0.0;
        cons.weighty = 0.0;
        cons.anchor = GridBagConstraints.WEST;

        panel.add(new JLabel(widthLabel), cons);
        cons.gridx++;
        cons.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        widthSpinner = new JSpinner(new SpinnerNumberModel(value.width,
            min.width, max.width, 1));
        panel.add(widthSpinner, cons);

        cons.gridx++;
        cons.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
        panel.add(new JLabel(heightLabel), cons);
        cons.gridx++;
        cons.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        heightSpinner = new JSpinner(new SpinnerNumberModel(value.height,
            min.height, max.height, 1));
        panel.add(heightSpinner, cons);

        return panel;
    }
}
