/*
 * Edits two counts of a RepeatedIcon with two number spinners. onDisplay copies the icon's filled
 * count and repeat count into the spinners, and onDismiss writes the values back.
 * onVisibilityChanged sets a flag that hides the first label and spinner and makes both methods
 * skip the filled count. The flag takes effect at the next onDisplay. The content panel puts
 * labels in column 0, spinners in column 1 and a glue column in column 2. The second spinner has a
 * change listener, and static accessors expose both spinners to the package.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.diagram.BaseElement;
import com.lorrodor.shasta.diagram.RepeatedIcon;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Dialog for editing the filled count and the repeat count of a repeated icon.
 */
public class PageRangeDialog2 extends ElementDialog {

    /**
     * Both labels are looked up once, when the class is initialized.
     */
    private static final String firstLabelText = QResourceManager.getInstance().getString(fromXorChars("".toCharArray()));

    private static final String secondLabelText = QResourceManager.getInstance().getString(fromXorChars("".toCharArray()));

    private JSpinner firstSpinner;

    private JLabel firstLabel;

    private JSpinner secondSpinner;

    /**
     * When true, the filled count is neither shown nor written back. It starts false.
     */
    private boolean firstHidden;

    public PageRangeDialog2(Dialog owner) {
        super(owner, RepeatedIcon.DISPLAY_NAME);
    }

    public PageRangeDialog2(Frame owner) {
        super(owner, RepeatedIcon.DISPLAY_NAME);
    }

    @Override
    public void onDisplay(BaseElement element) {
        // The superclass runs first. The cast then requires a RepeatedIcon; any other element
        // throws ClassCastException.
        super.onDisplay(element);
        RepeatedIcon icon = (RepeatedIcon) element;
        if (!firstHidden) {
            firstSpinner.setValue(new Integer(icon.getFilledCount()));
        }
        secondSpinner.setValue(new Integer(icon.getRepeatCount()));
        firstLabel.setVisible(!firstHidden);
        firstSpinner.setVisible(!firstHidden);
        // Showing or hiding the first row changes the preferred size, so pack resizes the dialog
        // to fit.
        pack();
    }

    @Override
    public void onDismiss(BaseElement element) {
        super.onDismiss(element);
        RepeatedIcon icon = (RepeatedIcon) element;
        if (!firstHidden) {
            // The Integer cast holds because both models are built from int arguments and are only
            // given Integer values here.
            icon.setFilledCount(((Integer) firstSpinner.getValue()).intValue());
        }
        icon.setRepeatCount(((Integer) secondSpinner.getValue()).intValue());
    }

    @Override
    protected JPanel createContentPanel() {
        JPanel dialogPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // 17 is GridBagConstraints.WEST, which left-aligns each cell.
        c.anchor = 17;
        // labels
        firstLabel = new JLabel(firstLabelText);
        dialogPanel.add(firstLabel, c);
        c.gridy++;
        // The section spacing separates the second label from the first. The spinner column
        // repeats the same inset so its rows line up.
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        dialogPanel.add(new JLabel(secondLabelText), c);
        // first spinner
        c.gridx = 1;
        c.gridy = 0;
        c.insets.top = 0;
        c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        firstSpinner = ComponentFactory.createSpinner();
        // Allows a filled count from 0 to 10 in steps of 1, starting at 0.
        firstSpinner.setModel(new SpinnerNumberModel(0, 0, 10, 1));
        // Internal padding enlarges the spinner beyond its preferred size. The padding stays on
        // the constraint and is set again for the second spinner.
        c.ipady = 3;
        c.ipadx = 8;
        dialogPanel.add(firstSpinner, c);
        // second spinner
        c.gridy++;
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        secondSpinner = ComponentFactory.createSpinner();
        // Allows a repeat count from 2 to 10, starting at 2.
        secondSpinner.setModel(new SpinnerNumberModel(2, 2, 10, 1));
        // Only the second spinner gets a change listener, and it receives this dialog.
        secondSpinner.addChangeListener(new AttributeReader(this));
        c.ipady = 3;
        c.ipadx = 8;
        dialogPanel.add(secondSpinner, c);
        c.gridx = 2;
        c.gridy = 0;
        // A fresh zero Insets drops the indent. The glue spans both rows in column 2 and takes all
        // extra width and height, so the labels and spinners keep their preferred sizes on the
        // left.
        c.insets = new Insets(0, 0, 0, 0);
        c.gridheight = 2;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = 2;
        dialogPanel.add(Box.createGlue(), c);
        return dialogPanel;
    }

    @Override
    public void onVisibilityChanged(boolean hidden) {
        // Only stores the flag. The visibility of the first row changes at the next onDisplay.
        this.firstHidden = hidden;
    }

    static JSpinner getSecondSpinner(PageRangeDialog2 pageRangeDialog2) {
        return pageRangeDialog2.secondSpinner;
    }

    static JSpinner getFirstSpinner(PageRangeDialog2 pageRangeDialog2) {
        return pageRangeDialog2.firstSpinner;
    }

    /**
     * XORs each char in place with one of five masks, chosen by its index modulo 5, and returns
     * the interned string.
     */
    private static String fromXorChars(char[] inputText) {
        for (int charIndex = 0, charIndexLimit = inputText.length; charIndex < charIndexLimit; charIndex++) {
            char toObfuscate = inputText[charIndex];
            char lineMask;
            switch(charIndex % 5) {
                case 0:
                    {
                        lineMask = 59;
                        break;
                    }
                case 1:
                    {
                        lineMask = 87;
                        break;
                    }
                case 2:
                    {
                        lineMask = 65;
                        break;
                    }
                case 3:
                    {
                        lineMask = 53;
                        break;
                    }
                default:
                    {
                        lineMask = 20;
                    }
            }
            inputText[charIndex] = (char) (toObfuscate ^ lineMask);
        }
        return new String(inputText).intern();
    }
}
