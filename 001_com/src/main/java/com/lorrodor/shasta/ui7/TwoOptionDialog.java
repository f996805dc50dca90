/*
 * Dialog offering two mutually exclusive choices. The header shows a title, a message and an icon;
 * the body shows two bold radio buttons, each followed by an indented hint text; the footer is a
 * separator. All texts are resolved once, when the class loads, from decoded resource keys. The
 * first option is preselected, so isFirstOptionSelected returns true unless the user picks the
 * second; it can be called only after createContent has created the buttons.
 */
package com.lorrodor.shasta.ui7;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.HeaderPanel;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

public final class TwoOptionDialog extends DoubleButtonDialog {

    private static final String titleText;
    private static final String messageText;
    private static final String firstOptionText;
    private static final String firstHintText;

    private static final String secondOptionText;
    private static final String secondHintText;

    /**
     * Width given to createTextArea for both hints, so the two texts wrap at the same width.
     */
    private static final int panelWidth = 350;

    static {
        // decode is a static method, so this block can call it even though it is declared further
        // down; an exception thrown here surfaces as an ExceptionInInitializerError.
        titleText = QResourceManager.getInstance().getString(decode("")); //$NON-NLS-1$
        messageText = QResourceManager.getInstance().getString(decode("")); //$NON-NLS-1$
        firstOptionText = QResourceManager.getInstance().getString(decode("")); //$NON-NLS-1$
        firstHintText = QResourceManager.getInstance().getString(decode("")); //$NON-NLS-1$
        secondOptionText = QResourceManager.getInstance().getString(decode("")); //$NON-NLS-1$
        secondHintText = QResourceManager.getInstance().getString(decode("")); //$NON-NLS-1$
    }

    private JRadioButton firstOption;
    private JRadioButton secondOption;

    // Resource keys are stored XOR-masked with a five-character key.
    private static String decode(final String s) {
        final char[] chars = s.toCharArray();
        // The mask cycles by index % 5: index 5 starts the cycle again with 115, and index 9
        // reaches default with 109. The char array is a copy from toCharArray, so the input string
        // is not changed.
        for (int index = 0; index < chars.length; index++) {
            switch (index % 5) {
                case 0: {
                    chars[index] ^= 115;
                    break;
                }
                case 1: {
                    chars[index] ^= 64;
                    break;
                }
                case 2: {
                    chars[index] ^= 39;
                    break;
                }
                case 3: {
                    chars[index] ^= 80;
                    break;
                }
                default: {
                    chars[index] ^= 109;
                }
            }
        }
        return new String(chars).intern();
    }

    public TwoOptionDialog(final Dialog parentDialog) {
        super(parentDialog, titleText);
    }

    public TwoOptionDialog(final Frame parentDialog) {
        super(parentDialog, titleText);
    }

    @Override
    protected JComponent createContent() {

        firstOption = new JRadioButton(firstOptionText);
        firstOption.setFont(firstOption.getFont().deriveFont(Font.BOLD));
        // The first option starts selected, which makes it the default answer when the dialog is
        // confirmed untouched.
        firstOption.setSelected(true);

        secondOption = new JRadioButton(secondOptionText);
        secondOption.setFont(secondOption.getFont().deriveFont(Font.BOLD));

        // Grouping the buttons makes them exclusive, so exactly one of them stays selected after
        // the default above.
        ButtonGroup selectGroup = new ButtonGroup();
        selectGroup.add(firstOption);
        selectGroup.add(secondOption);

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        // NORTHWEST is never changed below, so every row keeps to the top-left of its cell.
        c.anchor = GridBagConstraints.NORTHWEST;

        panel.add(firstOption, c);

        c.gridy++;
        // The hint row stretches horizontally, and its left inset indents it under its radio
        // button by the theme's sub-header inset.
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = ThemeMetrics.getInstance().getLineGap();
        c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        panel.add(DialogFactory.createTextArea(firstHintText, panelWidth), c);

        c.gridy++;
        // Weight, fill and left inset are reset so the second radio lines up with the first; the
        // larger section gap separates the two choices.
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        c.insets.left = 0;
        panel.add(secondOption, c);

        c.gridy++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = ThemeMetrics.getInstance().getLineGap();
        c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        panel.add(DialogFactory.createTextArea(secondHintText, panelWidth), c);

        return panel;
    }

    public boolean isFirstOptionSelected() {
        // Throws NullPointerException if createContent has not yet created the buttons.
        return firstOption.isSelected();
    }

    @Override
    protected JComponent createHeader() {
        // Uses the same titleText as the window title, with messageText and ListItem.doneIcon.
        return new HeaderPanel(titleText, messageText, ListItem.doneIcon);
    }

    @Override
    protected JComponent createFooter() {
        // A plain separator closes off the body.
        return new JSeparator();
    }

}
