/*
 * Builds a two-button dialog that reports a size change and, depending on two flags, offers one or
 * two alignment choices. The constructor stores the flags and three sizes. createContent reads
 * them to lay out a message, the size rows and up to two combo boxes of DisplayMode values, each
 * preset to CENTER. Callers read the chosen values through getFirstFormat and getSecondFormat,
 * which work only for boxes that were built. All label text comes from QResourceManager, using
 * keys produced at class load by toKeyChars and then decode.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.DisplayMode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ResizeDialog extends TwoButtonDialog {

    private static final String title;
    private static final String firstMessage;

    static {
        // Each of these static blocks turns a literal into a resource key with toKeyChars and then
        // decode, and looks that key up in the shared QResourceManager. The results are final and
        // set once per class load.
        QResourceManager manager = QResourceManager.getInstance();

        title = manager.getString(decode(toKeyChars(""))); //NON-NLS
        firstMessage = manager.getString(decode(toKeyChars(""))); //NON-NLS
    }

    private static final String secondMessage;

    static {
        QResourceManager manager = QResourceManager.getInstance();

        secondMessage = manager.getString(decode(toKeyChars(""))); //NON-NLS
    }

    private static final String bothMessage;

    static {
        QResourceManager manager = QResourceManager.getInstance();

        bothMessage = manager.getString(decode(toKeyChars(""))); //NON-NLS
    }

    private static final String widthLabel;

    static {
        QResourceManager manager = QResourceManager.getInstance();

        widthLabel = manager.getString(decode(toKeyChars(""))); //NON-NLS
    }

    private static final String heightLabel;

    static {
        QResourceManager manager = QResourceManager.getInstance();

        heightLabel = manager.getString(decode(toKeyChars(""))); //NON-NLS
    }

    private static final String extraSizeLabel;

    static {
        QResourceManager manager = QResourceManager.getInstance();

        extraSizeLabel = manager.getString(decode(toKeyChars(""))); //NON-NLS
    }

    private static final String firstFormatLabel;

    static {
        QResourceManager manager = QResourceManager.getInstance();

        firstFormatLabel = manager.getString(decode(toKeyChars(""))); //NON-NLS
    }

    private static final String secondFormatLabel;

    static {
        QResourceManager manager = QResourceManager.getInstance();

        secondFormatLabel = manager.getString(decode(toKeyChars(""))); //NON-NLS
    }

    private boolean firstEnabled;
    private boolean secondEnabled;
    private Dimension sourceSize;
    private Dimension targetSize;
    private Dimension extraSize;
    private JComboBox firstFormatBox;
    private JComboBox secondFormatBox;

    public ResizeDialog(Frame parent,
                        boolean firstEnabled,
                        boolean secondEnabled,

                        Dimension sourceSize,
                        Dimension targetSize,
                        Dimension extraSize) {
        // initLayout is called last, after every field is set, because createContent reads all of
        // these flags and sizes.
        super(parent, title, true, false);

        this.firstEnabled = firstEnabled;
        this.secondEnabled = secondEnabled;

        this.targetSize = targetSize;
        this.sourceSize = sourceSize;
        this.extraSize = extraSize;

        initLayout();
    }

    /**
     * firstFormatBox is created only when firstEnabled was true, so call this only in that case;
     * otherwise the box is null.
     */
    public DisplayMode getFirstFormat() {
        return (DisplayMode)firstFormatBox.getSelectedItem();
    }

    /**
     * The same rule applies here, with secondEnabled and secondFormatBox.
     */
    public DisplayMode getSecondFormat() {
        return (DisplayMode)secondFormatBox.getSelectedItem();
    }

    @Override
    protected JComponent createContent() {
        // One GridBagConstraints object is reused for every cell, so each step changes only what
        // differs from the previous cell, insets included. A value that is not reset carries over
        // to every later cell.
        JPanel returnPanel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;

        constraints.weightx = 1;
        constraints.weighty = 0;

        constraints.gridwidth = 3;

        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;

        String msg = null;

        // Both flags pick bothMessage, only the second flag picks secondMessage, and only the
        // first picks firstMessage. With neither flag set, msg stays null.
        if (secondEnabled && firstEnabled) {
            msg = bothMessage;
        } else if(secondEnabled) {
            msg = secondMessage;
        } else if(firstEnabled) {
            msg = firstMessage;
        }

        // The message spans all three columns of row 0 and wraps at wrapWidth, which is 235.
        returnPanel.add(DialogFactory.createTextArea(msg, wrapWidth), constraints);

        ++constraints.gridy;

        constraints.gridwidth = 1;

        constraints.weightx = 0;

        constraints.fill = GridBagConstraints.NONE;

        // The first size row sits 15 pixels below the message; later rows use the theme's vertical
        // gap.
        constraints.insets.top = 15;

        JLabel label = new JLabel(widthLabel);

        returnPanel.add(label, constraints);

        constraints.gridx = 1;

        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();

        // The text is the width, then separator, then the height. For example, a 640 by 480
        // sourceSize gives 640, separator, 480 in one label.
        label = new JLabel(sourceSize.width + separator
                           + sourceSize.height);

        returnPanel.add(label, constraints);

        constraints.gridx = 0;

        ++constraints.gridy;

        constraints.insets.left = 0;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        label = new JLabel(heightLabel);

        returnPanel.add(label, constraints);

        constraints.gridx = 1;

        constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();

        label = new JLabel(targetSize.width + separator
                           + targetSize.height);

        returnPanel.add(label, constraints);

        // The extra-size row appears only when both flags are set. It takes row 3, so everything
        // below it moves down one row.
        if (secondEnabled && firstEnabled) {
            constraints.gridx = 0;

            ++constraints.gridy;

            constraints.insets.left = 0;
            constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

            label = new JLabel(extraSizeLabel);

            returnPanel.add(label, constraints);

            constraints.gridx = 1;

            constraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();

            label = new JLabel(extraSize.width + separator
                               + extraSize.height);

            returnPanel.add(label, constraints);
        }

        // Both combo boxes are built from this same vector of nine alignments, ordered row by row
        // from top left to bottom right.
        Vector alignments = new Vector(11);

        alignments.add(DisplayMode.TOP_LEFT);
        alignments.add(DisplayMode.TOP);
        alignments.add(DisplayMode.TOP_RIGHT);
        alignments.add(DisplayMode.LEFT);
        alignments.add(DisplayMode.CENTER);
        alignments.add(DisplayMode.RIGHT);
        alignments.add(DisplayMode.BOTTOM_LEFT);
        alignments.add(DisplayMode.BOTTOM);
        alignments.add(DisplayMode.BOTTOM_RIGHT);

        // The format sections span all three columns again and stretch horizontally. The 15-pixel
        // top inset separates them from the size rows.
        constraints.gridx = 0;

        constraints.weightx = 1;

        constraints.gridwidth = 3;

        constraints.insets.left = 0;
        constraints.insets.top = 15;

        constraints.fill = GridBagConstraints.HORIZONTAL;

        // Each section adds a label row and then a box row. With both flags set, the rows are:
        // message 0, source 1, target 2, extra 3, first label 4, first box 5, second label 6,
        // second box 7.
        if (firstEnabled) {
            ++constraints.gridy;

            label = new JLabel(firstFormatLabel);

            returnPanel.add(label, constraints);

            firstFormatBox = new JComboBox(alignments);

            firstFormatBox.setRenderer(new ResizeIconTextRenderer());

            firstFormatBox.setSelectedItem(DisplayMode.CENTER);

            ++constraints.gridy;

            constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

            returnPanel.add(firstFormatBox, constraints);
        }

        if (secondEnabled) {
            // When the first section was added, the second label uses the larger section spacing
            // instead of the vertical gap left over from the first box. Otherwise it keeps the
            // 15-pixel top inset.
            if (firstEnabled) {
                constraints.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
            }

            ++constraints.gridy;

            label = new JLabel(secondFormatLabel);

            returnPanel.add(label, constraints);

            secondFormatBox = new JComboBox(alignments);

            secondFormatBox.setRenderer(new ResizeIconTextRenderer());

            secondFormatBox.setSelectedItem(DisplayMode.CENTER);

            ++constraints.gridy;

            constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

            returnPanel.add(secondFormatBox, constraints);
        }

        return returnPanel;

    }

    private static final int wrapWidth = 235;
    /**
     * Static fields initialize in textual order, so separator is assigned after the message
     * strings. createContent reads it only on an instance, by which time it is set.
     */
    private static final String separator = decode(toKeyChars(""));

    // Single-character input gets an extra XOR on its first char.
    private static char[] toKeyChars(String s) {
        // toCharArray returns a new array, so the XOR changes a copy and leaves the literal
        // untouched.
        char[] array = s.toCharArray();

        if (array.length == 1) {
            array[0] ^= 0x34;
        }

        return array;
    }

    private static String decode(char[] array) {
        // Each character is XORed in place with a key that repeats every five positions, chosen by
        // index mod 5. For index 7, 7 mod 5 is 2, so the key is 106. XOR is its own inverse, so
        // applying the same keys again restores the input.
        for (int index = 0; array.length > index; ++index) {
            int key;

            switch (index % 5) {
            case 0:
                key = 14;
                break;
            case 1:
                key = 122;
                break;
            case 2:
                key = 106;
                break;
            case 3:
                key = 106;
                break;
            default:
                key = 52;
                break;
            }

            array[index] = (char)(array[index] ^ key);
        }

        // The result is interned, so equal keys share one String instance.
        return new String(array).intern();
    }

}
