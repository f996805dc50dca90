package com.lorrodor.shasta.ui2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import com.lorrodor.shasta.bb.dialog.ThreeButtonDialog;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.ResourceManager;

/**
 * Base class for dialogs with a main panel and an optional combo box.
 */
public abstract class BaseDialog extends ThreeButtonDialog {

    public static final int FIRST_OPTION = 0;
    public static final int SECOND_OPTION = 1;
    private static final String firstOption = ResourceManager.getInstance().getString(
            decodeKey(""));
    private static final String secondOption = ResourceManager.getInstance().getString(
            decodeKey(""));
    private JComboBox optionCombo;
    private boolean comboEnabled;

    public BaseDialog(Dialog owner, String title, boolean comboEnabled) {
        super(owner, title);
        this.comboEnabled = comboEnabled;
    }

    public BaseDialog(Frame owner, String title, boolean comboEnabled) {
        super(owner, title);
        this.comboEnabled = comboEnabled;
    }

    /**
     * Whether the option combo is enabled.
     * 
     * @return true, if is combo enabled
     */
    public boolean isComboEnabled() {
        return comboEnabled;
    }

    /**
     * Sets the combo enabled state.
     * 
     * @param enabled
     *            whether the option combo is enabled.
     */
    public void setComboEnabled(boolean enabled) {
        this.comboEnabled = enabled;
    }

    /**
     * Returns the index of selected item in the option combo.
     * 
     * @return the index of selected item in the option combo.
     */
    public int getSelectedOption() {
        return isComboEnabled() ? optionCombo.getSelectedIndex() : FIRST_OPTION;
    }

    /**
     * Creates the main panel shown above the option combo.
     * 
     * @return the main panel of this dialog.
     */
    protected abstract JPanel createMainPanel();

    public void setOptionVisible(boolean visible) {
    }

    public void applyItem(Node item) {
        optionCombo.setVisible(comboEnabled);
        pack();
    }

    public void clearItem(Node item) {
    }

    @Override
    protected JComponent createContentComponent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        constraints.insets.bottom = 0;
        panel.add(createMainPanel(), constraints);
        constraints.gridy++;
        constraints.weightx = 1;
        constraints.weighty = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.top = metrics.getCheckBoxSize().height;
        optionCombo = new JComboBox(new String[] { firstOption, secondOption });
        panel.add(optionCombo, constraints);
        return panel;
    }

    /** Reverses the XOR masking of a resource key. */
    private static String decodeKey(String text) {
        char[] result = text.toCharArray();
        for (int i = 0, count = result.length; i < count; i++) {
            result[i] = (char)(result[i] ^ (i % 5 == 0 ? 12 : (i % 5 == 1 ? 50 : (i % 5 == 2 ? 125 : (i % 5 == 3 ? 112 : 105)))));
        }
        return new String(result).intern();
    }
}
