/*
 * Edits a CountItem with a combo box offering a positive and a negative option, plus a spinner
 * that holds only the size of the count, all laid out in one row above vertical glue. applyNode
 * splits the item's signed count into a mode and a magnitude, and it records how many pages lie
 * after and before the page that holds the item. refreshNode joins mode and magnitude back into a
 * signed count. SpinnerRangeListener, attached to the combo, reads those page counts through the
 * static accessors to cap the spinner.
 */
package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

final class CountPanel extends FormPanel {
    private static final String countLabel;
    private static final String positiveOption;
    private static final String negativeOption;
    private static final String unitLabel;
    private JComboBox modeCombo = new JComboBox(new String[] { positiveOption,
            negativeOption });
    private JSpinner countSpinner;
    /**
     * forwardCount is the number of pages after the item's page, and backwardCount is that page's
     * index, which is the number of pages before it; applyNode resets both to 0 when no page is
     * found.
     */
    private int forwardCount;
    private int backwardCount;

    public CountPanel() {
        super(new GridBagLayout());
        modeCombo.addActionListener(new SpinnerRangeListener(this));
        // Starts at 0 with range 0 to 100 in steps of 1; SpinnerRangeListener later replaces the
        // maximum with a page count.
        countSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
        GridBagConstraints countConstraints;
        countConstraints = new GridBagConstraints();
        JPanel combiner = new JPanel(new GridBagLayout());
        countConstraints.gridx = 0;
        countConstraints.gridy = 0;
        // 17 is GridBagConstraints.WEST, so the row's cells hug the left edge.
        countConstraints.anchor = 17;
        combiner.add(new JLabel(countLabel), countConstraints);
        countConstraints.gridx++;
        // One constraints object is reused for the whole row; GridBagLayout copies the constraints
        // on each add, so changing them afterwards affects only later cells.
        countConstraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        combiner.add(modeCombo, countConstraints);
        countConstraints.gridx++;
        countConstraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        // ipady 6 adds height to the spinner, and because the object is reused it also applies to
        // the unit label.
        countConstraints.ipady = 6;
        combiner.add(countSpinner, countConstraints);
        countConstraints.gridx++;
        // Only the unit label gets weightx 1 and horizontal fill (2), so it takes all the spare
        // width and the other three cells keep their preferred size.
        countConstraints.weightx = 1.0;
        countConstraints.fill = 2;
        combiner.add(new JLabel(unitLabel), countConstraints);
        GridBagConstraints builderConstraints = new GridBagConstraints();
        builderConstraints.gridx = 0;
        builderConstraints.gridy = 0;
        builderConstraints.weightx = 1.0;
        builderConstraints.fill = 2;
        add(combiner, builderConstraints);
        builderConstraints.gridy++;
        builderConstraints.weightx = 1.0;
        builderConstraints.weighty = 1.0;
        // The glue row has weighty 1 and fill BOTH (1), so it absorbs the spare height and keeps
        // the control row at the top.
        builderConstraints.fill = 1;
        add(Box.createGlue(), builderConstraints);
    }

    @Override
    public void applyNode(ElementType object) {
        CountItem count = (CountItem) object;
        forwardCount = 0;
        backwardCount = 0;
        // Finds the nearest Page above the item's parent node and locates it among the document's
        // children. For example, with 5 pages and the item on index 1, forwardCount is 3 and
        // backwardCount is 1.
        Node pageObject = object.getModel().getParent();
        if (pageObject != null) {
            Page page = (Page) pageObject.findAncestor(Page.class);
            if (page != null) {
                int index = page.getParentDocument().indexOfChild((Node) page);
                forwardCount = page.getParentDocument().getChildCount() - index - 1;
                backwardCount = index;
            }
        }
        int number = count.getCount();
        // The counts are set before the combo index changes, because a selection change notifies
        // SpinnerRangeListener, which reads them. A non-negative count selects the positive
        // option, or the negative one when flag is non-zero; -3 selects index 1 and puts 3 in the
        // spinner.
        if (number >= 0) {
            // set as positive:
            modeCombo.setSelectedIndex(0);
            if (ElementType.flag != 0) {
                modeCombo.setSelectedIndex(1);
            }
        } else {
            // set as negative:
            modeCombo.setSelectedIndex(1);
        }
        countSpinner.setValue(new Integer(Math.abs(number)));
    }

    @Override
    public void refreshNode(ElementType object) {
        CountItem count = (CountItem) object;
        // Index 1 negates the spinner value, so 3 becomes -3; a value of 0 stays 0 in either mode.
        int number = ((Integer) countSpinner.getValue()).intValue();
        // check if negative:
        if (modeCombo.getSelectedIndex() == 1) {
            number *= -1;
        }
        count.setCount(number);
    }

    /**
     * These static accessors give SpinnerRangeListener access to the private fields.
     */
    static JSpinner getCountSpinner(CountPanel x) {
        return x.countSpinner;
    }

    static JComboBox getModeCombo(CountPanel x) {
        return x.modeCombo;
    }

    static int getForwardCount(CountPanel x) {
        return x.forwardCount;
    }

    static int getBackwardCount(CountPanel x) {
        return x.backwardCount;
    }

    // Reverses the XOR obfuscation of the resource keys.
    private static String decodeText(String text) {
        // The key for each character is chosen by its index mod 5; the result is interned.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 44;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 56;
                    break;
                default:
                    key = 29;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static {
        // Runs once when the class loads, before any instance exists, so positiveOption and
        // negativeOption are set before the modeCombo initializer reads them.
        String text0 = QResourceManager.getInstance().getString(decodeText(""));
        countLabel = text0;
        String text1 = QResourceManager.getInstance().getString(decodeText(""));
        positiveOption = text1;
        String text2 = QResourceManager.getInstance().getString(decodeText(""));
        negativeOption = text2;
        String text3 = QResourceManager.getInstance().getString(decodeText(""));
        unitLabel = text3;
    }

}
