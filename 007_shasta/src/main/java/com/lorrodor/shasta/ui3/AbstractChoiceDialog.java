/*
 * Base for modal dialogs that show a panel supplied by a subclass above a two-entry combo box. The
 * title and both combo labels come from the resource manager, each formatted with the
 * constructor's string argument. The checked flag decides whether refreshVisibility shows the
 * combo. It also decides whether selectedIndex reports the combo's choice or falls back to
 * OPTION_FIRST. createMainComponent creates the combo, so both methods need it to have run first.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.filechooser.ButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.IconItemBase;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class AbstractChoiceDialog extends ButtonDialog {
    /**
     * Values returned by selectedIndex; they match the combo's item positions, label0 at 0 and
     * label1 at 1.
     */
    public static final int OPTION_FIRST = 0;
    public static final int OPTION_SECOND = 1;

    /**
     * Resource keys for the title and the two combo labels, each produced once in the static
     * initializer.
     */
    private static final String titleKey;

    private static final String firstLabelKey;

    private static final String secondLabelKey;

    static {
        // Each key is built by XOR-ing every character of a literal with a mask that cycles
        // through five values by position; the same loop runs once per key.
        char[] chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            int m;
            switch (i % 5) {
                case 0:
                    m = 81;
                    break;
                case 1:
                    m = 80;
                    break;
                case 2:
                    m = 83;
                    break;
                case 3:
                    m = 115;
                    break;
                case 4:
                default:
                    m = 96;
                    break;
            }
            c = (char)(c ^ m);
            chars[i] = c;
        }
        secondLabelKey = new String(chars).intern();
        chars = "".toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            int m;
            switch (i % 5) {
                case 0:
                    m = 81;
                    break;
                case 1:
                    m = 80;
                    break;
                case 2:
                    m = 83;
                    break;
                case 3:
                    m = 115;
                    break;
                case 4:
                default:
                    m = 96;
                    break;
            }
            c = (char)(c ^ m);
            chars[i] = c;
        }
        titleKey = new String(chars).intern();
        chars = ""
                .toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            char c = chars[i];
            int m;
            switch (i % 5) {
                case 0:
                    m = 81;
                    break;
                case 1:
                    m = 80;
                    break;
                case 2:
                    m = 83;
                    break;
                case 3:
                    m = 115;
                    break;
                case 4:
                default:
                    m = 96;
                    break;
            }
            c = (char)(c ^ m);
            chars[i] = c;
        }
        firstLabelKey = new String(chars).intern();
    }

    private JComboBox comboBox;

    private boolean checked;

    /**
     * Kept so createMainComponent can format both combo labels with the same argument used for the
     * title.
     */
    private String argument;

    public AbstractChoiceDialog(Dialog owner, String a) {
        super(owner, QResourceManager.getInstance().getFormattedString(
                titleKey, a), true, false);
        // Assigned before layoutComponents, because createMainComponent formats the combo labels
        // from it and must not see it unset.
        this.argument = a;
        layoutComponents();
    }

    public AbstractChoiceDialog(Frame owner, String a) {
        super(owner, QResourceManager.getInstance().getFormattedString(
                titleKey, a), true, false);
        this.argument = a;
        layoutComponents();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean b) {
        this.checked = b;
    }

    /**
     * When unchecked the combo is ignored and OPTION_FIRST is reported; when checked the combo's
     * own index, 0 or 1, is returned.
     */
    public int selectedIndex() {
        return isChecked() ? comboBox.getSelectedIndex() : OPTION_FIRST;
    }

    protected abstract JPanel buildContentPanel();

    /**
     * Empty hook that subclasses may override.
     */
    public void onToggle(boolean b) {
        // NOP
    }

    /**
     * Shows the combo only while checked, then packs so the dialog resizes to the changed content;
     * the argument is not used.
     */
    public void refreshVisibility(IconItemBase b) {
        comboBox.setVisible(checked);
        pack();
    }

    /**
     * Empty hook; the argument is ignored here.
     */
    public void onResult(IconItemBase b) {
        // NOP
    }

    /**
     * Two rows: the subclass panel on top, taking all spare width and height, and the choice combo
     * below, stretched only horizontally.
     */
    @Override
    protected JComponent createMainComponent() {
        JPanel content = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        c.insets.bottom = 0;
        content.add(buildContentPanel(), c);

        c.gridy++;
        c.weightx = 1.0;
        // Zero vertical weight keeps the combo at its natural height, so extra height goes to the
        // content row.
        c.weighty = 0.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // Only the top inset changes, separating the combo from the content by the section
        // spacing.
        c.insets.top = com.lorrodor.shasta.keyentry.layout.UiMetrics.getInstance().getSectionSpacing().height;

        String label0 = QResourceManager.getInstance().getFormattedString(
                firstLabelKey, this.argument);
        String label1 = QResourceManager.getInstance().getFormattedString(
                secondLabelKey, this.argument);
        // Item order fixes the mapping used by selectedIndex: label0 is OPTION_FIRST, label1 is
        // OPTION_SECOND.
        comboBox = new JComboBox(new String[] { label0, label1 });
        content.add(comboBox, c);

        return content;
    }
}
