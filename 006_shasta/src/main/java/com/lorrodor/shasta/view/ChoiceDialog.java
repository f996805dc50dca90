/*
 * Shows a dialog that asks the user to pick one of two mutually exclusive options, each with a
 * bold radio button and a wrapped description underneath. The static initializer loads every
 * visible string from QResourceManager once, when the class loads, so the constructors can pass
 * the title to TwoButtonDialog. The header, content and footer come from the three create
 * overrides. isFirstOptionSelected reads the radio button that createContent builds, so it only
 * works after the content has been created.
 */
package com.lorrodor.shasta.view;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui.LabeledPanel2;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;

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

public class ChoiceDialog extends TwoButtonDialog
{
    /**
     * Resolved once in the static block and shared by every instance of the dialog.
     */
    private static final String title;
    private static final String subtitle;
    private static final String firstOptionText;
    private static final String firstDescriptionText;
    private static final String secondOptionText;
    private static final String secondDescriptionText;

    /**
     * Passed to DialogFactory.createTextArea for both descriptions, so they wrap at the same
     * width.
     */
    private static final int wrapWidth = 350;

    /**
     * Stays null until createContent runs; isFirstOptionSelected depends on it.
     */
    private JRadioButton firstOption;
    private JRadioButton secondOption;

    public ChoiceDialog(Dialog owner)
    {
        // The static block has already run by the time any constructor executes, so title is set
        // here.
        super(owner, title);
    }

    public ChoiceDialog(Frame owner)
    {
        super(owner, title);
    }

    @Override
    protected JComponent createContent()
    {
        firstOption = new JRadioButton(firstOptionText);
        firstOption.setFont(firstOption.getFont().deriveFont(Font.BOLD));
        // Preselecting the first option means the group always has a selection, even if the user
        // changes nothing.
        firstOption.setSelected(true);

        secondOption = new JRadioButton(secondOptionText);
        secondOption.setFont(secondOption.getFont().deriveFont(Font.BOLD));

        // With both buttons in one group, selecting either one clears the other.
        ButtonGroup bg = new ButtonGroup();
        bg.add(firstOption);
        bg.add(secondOption);

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // The layout is a single column with four rows: first option, its description, second
        // option, its description.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        panel.add(firstOption, gbc);

        // The description row takes extra horizontal weight and fills the width so the text area
        // spans the panel, with a small vertical gap under its button.
        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        gbc.insets.left = new java.awt.Dimension(ThemeMetrics.getInstance().getSubHeaderInsets().left, ThemeMetrics.getInstance().getSubHeaderInsets().left);
        panel.add(DialogFactory.createTextArea(firstDescriptionText, wrapWidth), gbc);

        gbc.gridy++;
        // Weight and fill are reset so the second radio button keeps its natural size, and the
        // larger title gap separates it from the first description.
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = ThemeMetrics.getInstance().getTitleGap();
        gbc.insets.left = 0;
        panel.add(secondOption, gbc);

        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        gbc.insets.left = new java.awt.Dimension(ThemeMetrics.getInstance().getSubHeaderInsets().left, ThemeMetrics.getInstance().getSubHeaderInsets().left);
        panel.add(DialogFactory.createTextArea(secondDescriptionText, wrapWidth), gbc);

        return panel;
    }

    /**
     * Returns false only when the second button is selected, because the group holds exactly these
     * two buttons.
     */
    public boolean isFirstOptionSelected()
    {
        return firstOption.isSelected();
    }

    @Override
    protected JComponent createHeader()
    {
        return new LabeledPanel2(title, subtitle, OptionItem.alternateIcon);
    }

    @Override
    protected JComponent createFooter()
    {
        return new JSeparator();
    }

    // Resource keys are stored XOR-masked with a five-value key.
    private static String decode(String text)
    {
        // Each character is XORed with one of five values chosen by its position modulo 5, for
        // example position 7 uses the case 2 value. Applying the same masking twice restores the
        // input.
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0: key = 124; break;
                case 1: key = 98; break;
                case 2: key = 25; break;
                case 3: key = 108; break;
                default: key = 84; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    static
    {
        // Each key is unmasked before lookup, and the results become the static strings used by
        // the constructors and createHeader.
        QResourceManager r = QResourceManager.getInstance();
        title = r.getString(decode(""));
        subtitle = r.getString(decode(""));
        firstOptionText = r.getString(decode(""));
        firstDescriptionText = r.getString(decode(""));
        secondOptionText = r.getString(decode(""));
        secondDescriptionText = r.getString(decode(""));
    }
}
