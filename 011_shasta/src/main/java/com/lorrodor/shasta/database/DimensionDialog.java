/*
 * Modal two-button dialog that asks for a width and a height and returns them as a Dimension.
 * createContent stacks a wrapped message above a row of label and spinner pairs.
 * createSpinnerPanel builds the two spinners and stores them in fields that getDimension later
 * reads. Each spinner starts at ScreenSize's default size, may not go below its tiny size or above
 * the screen size, and steps by 1. The four texts are looked up once, at class load, after their
 * keys pass through unscramble.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.util.ScreenSize;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class DimensionDialog extends TwoButtonDialog {

    // ========== static fields

    private static final String title = ResourceManager.getInstance().getString(
        unscramble( "" ));
    private static final String messageText = ResourceManager.getInstance().getString(
        unscramble( "" )
    );
    private static final String widthLabelText = ResourceManager.getInstance().getString(
        unscramble( "" )
    );
    private static final String heightLabelText = ResourceManager.getInstance().getString(
        unscramble( "" )
    );

    /**
     * This is the wrap width passed to ComponentFactory.createTextArea for the message.
     */
    private static final int MESSAGE_WIDTH = 250;

    // ========== instance fields

    private JSpinner widthSpinner;
    /**
     * Both spinner fields are assigned in createSpinnerPanel while the content is built.
     * getDimension reads them, so it needs the content to exist first.
     */
    private JSpinner heightSpinner;

    // ========== constructor

    public DimensionDialog(Frame owner) {
        super(owner, title, true);
    }

    public Dimension getDimension() {
        // The Integer casts hold because a SpinnerNumberModel built from int arguments keeps
        // Integer values.
        int w = ( (Integer) widthSpinner.getValue() ).intValue();
        int h = ( (Integer) heightSpinner.getValue() ).intValue();
        return new Dimension(w,h);
    }

    @Override
    protected JComponent createContent() {

        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0; constraints.gridy = 0;
        constraints.weightx = 1; constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        JTextArea label = ComponentFactory.createTextArea(messageText, MESSAGE_WIDTH);
        result.add(label, constraints);

        // Moves to row 1, which is centred and separated from the message by the theme's
        // section-spacing height, with 5px below it.
        constraints.gridy++;
        constraints.anchor = GridBagConstraints.CENTER;
        constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        constraints.insets.bottom = 5;
        JComponent spinnerPanel = createSpinnerPanel();
        result.add(spinnerPanel, constraints);

        return (result);
    }

    private JPanel createSpinnerPanel() {

        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        // These bound both spinners. SpinnerNumberModel throws IllegalArgumentException when a
        // default lies outside its min..max, so the default size must fit between the tiny size
        // and the screen size in each axis.
        Dimension minSize = ScreenSize.getTinySize();
        Dimension maxSize = ScreenSize.getScreenSize();

        Dimension defaultSize = ScreenSize.getDefaultSize();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.WEST;

        JLabel widthLabel = new JLabel(widthLabelText);
        result.add(widthLabel, constraints);

        constraints.gridx++;
        // Each label sits one column to the left of its spinner, spaced by the theme's line gap.
        // The wider title gap at the next column keeps the width pair apart from the height pair.
        constraints.insets.left = ThemeMetrics.getInstance().getLineGap();

        widthSpinner = new JSpinner(
            new SpinnerNumberModel(
                defaultSize.width, minSize.width,
                maxSize.width, 1
            )
        );
        result.add(widthSpinner, constraints);

        constraints.gridx++;
        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();

        JLabel heightLabel = new JLabel(heightLabelText);
        result.add(heightLabel, constraints);

        constraints.gridx++;
        constraints.insets.left = ThemeMetrics.getInstance().getLineGap();

        heightSpinner = new JSpinner(new SpinnerNumberModel(
            defaultSize.height, minSize.height,
            maxSize.height, 1)
        );
        result.add(heightSpinner, constraints);

        return (result);
    }

    /**
     * Returns a string of the same length in which each char is XORed with a key that cycles every
     * five positions (65, 21, 8, 105, 93). For example, index 7 uses 7 % 5 = 2, so its key is 8.
     * Applying the function twice gives back the input. The result is interned.
     */
    private static String unscramble(String s) {
        char[] chars = s.toCharArray();
        for( int i = 0, n = chars.length; i < n; i++ ) {
            int key;
            switch(i % 5) {
              case 0: key = 65; break;
              case 1: key = 21; break;
              case 2: key = 8; break;
              case 3: key = 105; break;
              default: key = 93; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }
}
