package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.diagram.DisplayMode;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Dialog showing the sizes of up to two viewlets and letting the user
 * choose an alignment for each of them.
 */
public class SizeSelectionDialog extends TwoButtonDialog {

    /**
     * Title of the dialog.
     */
    private static final String title;

    /**
     * Description shown when only the first viewlet is adjusted.
     */
    private static final String firstOnlyText;
    
    /**
     * Description shown when only the second viewlet is adjusted.
     */
    private static final String secondOnlyText;
    
    /**
     * Description shown when both viewlets are adjusted.
     */
    private static final String bothText;
    

    /**
     * Label for the first size.
     */
    private static final String firstSizeLabel;
    
    /**
     * Label for the second size.
     */
    private static final String secondSizeLabel;
    
    /**
     * Label for the size of the pair.
     */
    private static final String thirdSizeLabel;
    
    /**
     * Label for the alignment choice of the first viewlet.
     */
    private static final String firstChoiceLabel;
    
    /**
     * Label for the alignment choice of the second viewlet.
     */
    private static final String secondChoiceLabel;

    private boolean        hasFirst;

    private boolean        hasSecond;

    private Dimension      firstSize;

    private Dimension      secondSize;

    private Dimension      thirdSize;

    private JComboBox      firstCombo;

    private JComboBox      secondCombo;

    private static final int          labelWidth      = 235;

    static {
        QResourceManager manager = QResourceManager.getInstance();
        title = manager.getString(fromXorChars(toXorChars("")));
        firstOnlyText = manager.getString(fromXorChars(toXorChars("")));
        secondOnlyText = manager.getString(fromXorChars(toXorChars("")));
        bothText = manager.getString(fromXorChars(toXorChars("")));
        firstSizeLabel = manager.getString(fromXorChars(toXorChars("")));
        secondSizeLabel = manager.getString(fromXorChars(toXorChars("")));
        thirdSizeLabel = manager.getString(fromXorChars(toXorChars("")));
        firstChoiceLabel = manager.getString(fromXorChars(toXorChars("")));
        secondChoiceLabel = manager.getString(fromXorChars(toXorChars("")));
    }

    /**
     * Size separator string.
     */
    private static final String dimSeparator = fromXorChars(
                                                     toXorChars(""));

    /**
     * Instance constructor.
     * 
     * @param owner owner frame
     * @param hasFirst
     *            does the dialog need to adjust the first viewlet as well ?
     * @param hasSecond
     *            does the dialog need to adjust the second viewlet ?
     * @param firstSize
     *            size of first viewlet
     * @param secondSize
     *            size of second viewlet
     * @param thirdSize
     *            size of pair of viewlets
     */
    public SizeSelectionDialog(Frame owner, boolean hasFirst, boolean hasSecond, Dimension firstSize,
                               Dimension secondSize, Dimension thirdSize) {
        super(owner, title, true, false);

        this.hasFirst = hasFirst;
        this.hasSecond = hasSecond;
        this.secondSize = secondSize;
        this.firstSize = firstSize;
        this.thirdSize = thirdSize;
        buildLayout();
    }

    /**
     * Method that returns current choice for the first viewlet.
     * 
     * @return current choice for the first viewlet .
     */
    public DisplayMode firstSelection() {
        return (DisplayMode)firstCombo.getSelectedItem();
    }

    /**
     * Method that returns current choice for the second viewlet.
     * 
     * @return current choice for the second viewlet .
     */
    public DisplayMode secondSelection() {
        return (DisplayMode)secondCombo.getSelectedItem();
    }

    /**
     * Create content panel for dialog.
     * 
     * @return the dialog's content panel
     */
    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // -------------------------------------------- description
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 0;
        c.gridwidth = 3;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        String text = null;
        if (hasSecond && hasFirst) {
            text = bothText;
        } else if (hasSecond) {
            text = secondOnlyText;
        } else if (hasFirst) {
            text = firstOnlyText;
        }
        panel.add(ComponentFactory.createTextArea(text, labelWidth), c);
        // -------------------------------------------- first size label
        c.gridy++;
        c.gridwidth = 1;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = 15;
        panel.add(new JLabel(firstSizeLabel), c);
        // -------------------------------------------- first size
        c.gridx = 1;
        c.insets.left = ThemeMetrics.getInstance().getLineGap();
        panel.add(new JLabel(
            firstSize.width + dimSeparator + firstSize.height), c);
        // -------------------------------------------- second size label
        c.gridx = 0;
        c.gridy++;
        c.insets.left = 0;
        c.insets.top = ThemeMetrics.getInstance().getLineGap();
        panel.add(new JLabel(secondSizeLabel), c);
        // -------------------------------------------- second size
        c.gridx = 1;
        c.insets.left = ThemeMetrics.getInstance().getLineGap();
        panel.add(new JLabel(
            secondSize.width + dimSeparator + secondSize.height), c);
        // -------------------------------------------- pair label
        if (hasSecond && hasFirst) {
            c.gridx = 0;
            c.gridy++;
            c.insets.left = 0;
            c.insets.top = ThemeMetrics.getInstance().getLineGap();
            panel.add(new JLabel(thirdSizeLabel), c);
            // -------------------------------------------- pair size
            c.gridx = 1;
            c.insets.left = ThemeMetrics.getInstance().getLineGap();
            panel.add(new JLabel(
                thirdSize.width + dimSeparator + thirdSize.height), c);
        }

        // Fill the list of alignment directions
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

        c.gridx = 0;
        c.weightx = 1;
        c.gridwidth = 3;
        c.insets.left = 0;
        c.insets.top = 15;
        c.fill = GridBagConstraints.HORIZONTAL;
        // -------------------------------------------- first viewlet
        // selection
        if (hasFirst) {
            c.gridy++;
            panel.add(new JLabel(firstChoiceLabel), c);

            firstCombo = new JComboBox(alignments);
            firstCombo.setRenderer(new EntryCellRenderer2(null));
            firstCombo.setSelectedItem(DisplayMode.CENTER);
            
            c.gridy++;
            c.insets.top = ThemeMetrics.getInstance().getLineGap();
            panel.add(firstCombo, c);
        }
        // -------------------------------------------- second viewlet
        // selection
        if (hasSecond) {
            if (hasFirst) {
                c.insets.top = ThemeMetrics.getInstance().getTitleGap();
            }
            c.gridy++;
            panel.add(new JLabel(secondChoiceLabel), c);
            secondCombo = new JComboBox(alignments);
            secondCombo.setRenderer(new EntryCellRenderer2(null));
            secondCombo.setSelectedItem(DisplayMode.CENTER);
            c.gridy++;
            c.insets.top = ThemeMetrics.getInstance().getLineGap();
            panel.add(secondCombo, c);
        }
        return panel;
    }

    private static char[] toXorChars(String s) {
        char[] chars = s.toCharArray();
        int count = chars.length;
        if (count == 1) {
            chars[0] ^= 23;
        }
        return chars;
    }
    
    
    private static String fromXorChars(char[] chars) {
        int count = chars.length;
        for (int i = 0; i < count; i++) {
            char b = chars[i];
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 4;
                    break;
                case 2:
                    key = 13;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 23;
                    break;
            }
            chars[i] = (char)(b ^ key);
        }
        return new String(chars).intern();
    }
}
