/*
 * Builds a modal button dialog whose body is a subclass-supplied panel stacked above a combo box
 * of two labels, with the title and both labels formatted from the subject string. The selected
 * flag is shared state: getSelectedOption reports the combo index only while it is true, and
 * refreshLayout shows or hides the combo by the same flag. Subclasses provide the upper panel
 * through createMainPanel and may override the empty onToggle and onHide hooks.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.BaseElement;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.ButtonDialog;
import com.lorrodor.shasta.style.LayoutMetrics;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Dialog that shows a combo box with two options below its main panel.
 */
public abstract class ChoiceDialog2 extends ButtonDialog {

    /**
     * These equal the combo item positions: the first label sits at index 0 and the second at
     * index 1.
     */
    public static final int FIRST_OPTION = 0;
    public static final int SECOND_OPTION = 1;

    /**
     * Resource keys formatted with the subject for the title and for the two combo labels.
     */
    private static final String titleKey;
    private static final String firstOptionKey;
    private static final String secondOptionKey;

    static {
        secondOptionKey = ""; //$NON-NLS-1$
        firstOptionKey = ""; //$NON-NLS-1$
        titleKey = ""; //$NON-NLS-1$
    }


    private JComboBox optionCombo;
    /**
     * While false, getSelectedOption ignores the combo and returns FIRST_OPTION, and refreshLayout
     * hides the combo.
     */
    private boolean selected;

    private String subject;

    public ChoiceDialog2(Dialog parent, String subject) {
        super(parent,
            QResourceManager.getInstance().
            getFormattedString(titleKey, subject), true, false);
        // The subject is stored ahead of layoutComponents so it is already set for
        // createMainComponent, which formats the option labels from it.
        this.subject = subject;
        layoutComponents();
    }

    public ChoiceDialog2(Frame parent, String subject) {
        super(parent,
            QResourceManager.getInstance().
            getFormattedString(titleKey, subject), true, false);
        this.subject = subject;
        layoutComponents();
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean state) {
        selected = state;
    }

    /**
     * Example: selected is true and the second label is chosen, giving 1; with selected false the
     * result is 0 whatever the combo shows.
     */
    public int getSelectedOption() {
        return isSelected() ? optionCombo.getSelectedIndex() : FIRST_OPTION;
    }

    protected abstract JPanel createMainPanel();

    public void onToggle(boolean selected) {
    }

    public void refreshLayout(BaseElement document) {
        // Repacking resizes the dialog to fit once the combo has been shown or hidden.
        optionCombo.setVisible(selected);
        pack();
    }

    public void onHide(BaseElement document) {
    }

    @Override
    protected JComponent createMainComponent() {
        // Row 0 holds the subclass panel with both weights at 1, so it takes all extra space; row
        // 1 holds the combo with weighty 0, stretched only horizontally.
        JPanel mainPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = FIRST_OPTION;
        c.gridy = FIRST_OPTION;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.insets.bottom = FIRST_OPTION;
        mainPanel.add(createMainPanel(), c);
        c.gridy++;
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // GridBagLayout copies the constraints when a component is added, so this top gap applies
        // only to the combo, not to the panel already added.
        c.insets.top = LayoutMetrics.getInstance().getPopupGapSize().height;

        String first = QResourceManager.getInstance().
            getFormattedString(firstOptionKey, subject);
        String second = QResourceManager.getInstance().
            getFormattedString(secondOptionKey, subject);
        optionCombo = new JComboBox(new String[] { first, second });

        mainPanel.add(optionCombo, c);
        return mainPanel;
    }

}
