/*
 * Presents a choice between two mutually exclusive options, each a bold radio button with a
 * wrapped note indented beneath it, inside a TwoButtonDialog. The three create overrides supply
 * the pieces: a header with title, description and icon, a separator, and the option panel. Labels
 * and notes are looked up from ResourceManager once, when the class loads, and shared by every
 * instance. Callers read the result through isFirstSelected, which works only after
 * createContentComponent has built the buttons.
 */
package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.laf.ThemeMetrics;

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

import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.widgets.ComponentFactory;
import com.lorrodor.shasta.widgets.LabeledIconPanel;

public class ChoiceDialog extends TwoButtonDialog {

    /**
     * Each text is fetched from ResourceManager by a key that is first passed through decodeText,
     * so a key only takes effect in its decoded form.
     */
    private static final String dialogTitle = ResourceManager.getInstance().getString(
            decodeText(toKeyChars("")));
    private static final String dialogDescription = ResourceManager.getInstance().getString(
            decodeText(toKeyChars("")));
    private static final String firstOptionLabel = ResourceManager.getInstance().getString(
            decodeText(toKeyChars("")));
    private static final String firstOptionNote = ResourceManager.getInstance().getString(
            decodeText(toKeyChars("")));
    private static final String secondOptionLabel = ResourceManager.getInstance().getString(
            decodeText(toKeyChars("")));
    private static final String secondOptionNote = ResourceManager.getInstance().getString(
            decodeText(toKeyChars("")));

    /**
     * Width given to createWrappedTextArea for both notes, so the two notes wrap to the same
     * width.
     */
    private static final int noteWidth = 350;

    /**
     * Stays null until createContentComponent runs, so isFirstSelected fails with a
     * NullPointerException if it is called before the content is built.
     */
    private JRadioButton firstOptionButton;
    private JRadioButton secondOptionButton;

    public ChoiceDialog(Dialog parent) {
        super(parent, dialogTitle);
    }

    public ChoiceDialog(Frame parent) {
        super(parent, dialogTitle);
    }

    @Override
    protected JComponent createContentComponent() {
        firstOptionButton = new JRadioButton(firstOptionLabel);
        firstOptionButton.setFont(firstOptionButton.getFont().deriveFont(Font.BOLD));
        // Starting with the first option selected means one button is always on, because the group
        // below never lets both be cleared through clicks.
        firstOptionButton.setSelected(true);
        secondOptionButton = new JRadioButton(secondOptionLabel);
        secondOptionButton.setFont(secondOptionButton.getFont().deriveFont(Font.BOLD));
        // The ButtonGroup makes the two buttons exclusive: selecting one clears the other.
        ButtonGroup group = new ButtonGroup();
        group.add(firstOptionButton);
        group.add(secondOptionButton);

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        panel.add(firstOptionButton, c);
        // The note row takes spare width and fills it, and its left inset indents the note under
        // the button text.
        c.gridy++;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        panel.add(ComponentFactory.createWrappedTextArea(firstOptionNote, noteWidth), c);

        // The same constraints object is reused, so the note settings must be undone: weight and
        // fill reset, and left inset back to 0 to line up with the first button. The larger
        // section spacing on top separates the two groups.
        c.gridy++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        c.insets.left = 0;
        panel.add(secondOptionButton, c);
        c.gridy++;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        panel.add(ComponentFactory.createWrappedTextArea(secondOptionNote, noteWidth), c);

        return panel;
    }

    /**
     * Because the group keeps exactly one button on, false means the second option was chosen.
     */
    public boolean isFirstSelected() {
        return firstOptionButton.isSelected();
    }

    @Override
    protected JComponent createTopComponent() {
        return new LabeledIconPanel(dialogTitle, dialogDescription, AttributedEntry.altIcon);
    }

    @Override
    protected JComponent createMiddleComponent() {
        return new JSeparator();
    }

    /**
     * Returns a new array, which decodeText then changes in place.
     */
    private static char[] toKeyChars(String text) {
        return text.toCharArray();
    }

    // Reverses the XOR mask applied to resource keys.
    private static String decodeText(char[] chars) {
        // Each char is XORed with one of five keys picked by its index modulo 5; for example,
        // index 7 uses the case 2 key.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 106;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 65;
                    break;
                case 3:
                    key = 41;
                    break;
                default:
                    key = 14;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning returns the canonical String instance for the decoded text.
        return new String(chars).intern();
    }

}
