/*
 * Modal dialog with three buttons whose body panel comes from a subclass, with a combo box below
 * offering two options whose labels, like the title, are resource strings formatted with a detail
 * string. The combo is shown only while choice is enabled; getSelectedChoice reports the combo's
 * index when enabled and FIRST_CHOICE otherwise. The resource keys are stored encoded and decoded
 * once at class load.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.dialog.TripleButtonDialog;
import com.lorrodor.shasta.view.AbstractViewlet;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class ChoiceDialog extends TripleButtonDialog {

    private static final String titleKey = decode("".toCharArray());
    private static final String firstLabelKey = decode("".toCharArray());
    private static final String secondLabelKey = decode("".toCharArray());

    public ChoiceDialog(Dialog owner, String serialInfo) {
        // The title is formatted from the detail before the superclass is built, because the
        // detail field cannot be assigned until after super returns.
        super(owner, QResourceManager.getInstance().getFormattedString(titleKey, serialInfo), true, false);
        // The detail is assigned before initLayout is called; createContent formats both option
        // labels from it.
        this.detail = serialInfo;
        initLayout();
    }

    public ChoiceDialog(Frame frame, String detail) {
        super(frame, QResourceManager.getInstance().getFormattedString(titleKey, detail), true, false);
        this.detail = detail;
        initLayout();
    }

    public boolean isChoiceEnabled() {
        return choiceEnabled;
    }

    public void setChoiceEnabled(boolean enabled) {
        this.choiceEnabled = enabled;
    }

    public int getSelectedChoice() {
        // The combo holds exactly two items in the order of the constants below, so its index maps
        // directly to FIRST_CHOICE or SECOND_CHOICE.
        return isChoiceEnabled() ? choiceBox.getSelectedIndex() : FIRST_CHOICE;
    }

    public static final int FIRST_CHOICE = 0;
    public static final int SECOND_CHOICE = 1;

    private JComboBox choiceBox;
    private boolean choiceEnabled;
    private String detail;
    
    protected abstract JPanel createBodyPanel();

    public void onShownChanged(boolean shown) { }

    public void refreshChoice(AbstractViewlet viewlet) {
        // pack resizes the dialog so it grows or shrinks with the combo's visibility.
        choiceBox.setVisible(choiceEnabled);
        pack();
    }

    public void onChoiceClosed(AbstractViewlet viewlet) { }

    @Override
    protected JComponent createContent() {

        JPanel mainPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();
        // Row 0 holds the body with weighty 1.0 and BOTH fill, so it absorbs all extra space.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.bottom = 0;

        mainPanel.add(createBodyPanel(), gbc);

        gbc.gridy++;
        gbc.weightx = 1.0;
        // Row 1 holds the combo with weighty 0.0, so it keeps its preferred height and only
        // stretches sideways.
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The section spacing from styles separates the combo from the body.
        gbc.insets.top = styles.getSectionSpacing().height;

        String firstOption = QResourceManager.getInstance().getFormattedString(firstLabelKey, detail);
        String secondOption = QResourceManager.getInstance().getFormattedString(secondLabelKey, detail);

        choiceBox = new JComboBox(new String[] { firstOption, secondOption});
        mainPanel.add(choiceBox, gbc);

        return mainPanel;
    }

    /**
     * Reverses a per-character XOR in place, taking the key from the character's index modulo 5,
     * then returns the interned result.
     */
    private static String decode(char[] chars) {
        for (int i = 0, cl = chars.length; i < cl; i++) {
            int xor = 0;
            switch (i%5) {
                case 0: xor = 0x77;
                    break;
                case 1: xor = 0x34;
                    break;
                case 2: xor = 0x64;
                    break;
                case 3: xor = 0x52;
                    break;
                default: xor = 0x5E;
            }
            chars[i]^=xor;
        }
        return new String(chars).intern();
    }

}
