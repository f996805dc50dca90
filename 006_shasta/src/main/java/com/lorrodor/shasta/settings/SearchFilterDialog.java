package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.model.ActionSequence;
import com.lorrodor.shasta.model.ModelNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.ListPanel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SearchFilterDialog extends OptionDialog {

    /** Title of the dialog */
    private static final String title3;

    /** Label for the type selector */
    private static final String firstLabelText;
    /** Label for the value list editor */
    private static final String secondLabelText;

    static {

        QResourceManager resources = QResourceManager.getInstance();

        title3 = resources.getString(decodeString(toXorChars("")));

        firstLabelText = resources.getString(decodeString(toXorChars("")));

        secondLabelText = resources.getString(decodeString(toXorChars("")));
    }

    /** Filter being edited */
    private ActionGroup rule;

    /** Working copy of the actions */
    private ActionSequence valueList;

    /** Controls for user selection of the type of elements */
    private JComboBox typeCombo;
    private ListPanel editorPanel;


    /**
     * Lays out a new, empty dialog for editing.
     */
    public SearchFilterDialog(Dialog owner) {

        super(owner);

        setTitle(title3);
    }


    public SearchFilterDialog(Frame owner) {

        super(owner);

        setTitle(title3);
    }


    // INTERFACE METHODS TO DETAIL DIALOG

    @Override
    protected JComponent createPanel() {

        typeCombo = new JComboBox();
        typeCombo.setRenderer(new DescribedCellRenderer(null));
        fillTypeCombo();

        editorPanel = new ListPanel(secondLabelText);

        // Put all the components together.

        JPanel temp = new JPanel(new GridBagLayout());
        GridBagConstraints grid = new GridBagConstraints();

        grid.gridx = 0;
        grid.gridy = 0;
        grid.anchor = GridBagConstraints.WEST;
        temp.add(new JLabel(firstLabelText), grid);

        grid.gridy++;
        grid.weightx = 1.0;
        grid.fill = GridBagConstraints.HORIZONTAL;
        grid.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        temp.add(typeCombo, grid);

        grid.gridy++;
        grid.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        grid.weightx = 1.0;
        grid.weighty = 1.0;
        grid.fill = GridBagConstraints.BOTH;
        temp.add(editorPanel, grid);

        return temp;
    }


    private void fillTypeCombo() {

        for (Placement2 type : Placement2.values()) {

            typeCombo.addItem(type);
        }
    }


    @Override
    public void selectItem(Property entry) {

        // Save the current selection for editing.
        rule = (ActionGroup)entry;
        // Give the working sequence the current selection as parent.
        valueList = new ActionSequence();
        Object ctx = SelectionManager.getInstance().getSelection();
        if (ctx instanceof ModelNode) {

            valueList.setParent((ModelNode)ctx);
        }

        // Setup with blanks or define what's needed.
        if (rule != null) {

            typeCombo.setSelectedItem(rule.getPlacement());
            valueList.setActions(rule.getActions());
            editorPanel.loadFrom(valueList);

        } else {

            typeCombo.setSelectedIndex(0);
            valueList.setActions(new LinkedList());
            editorPanel.loadFrom(valueList);
        }
    }


    @Override
    public Property copySelectedItem() {

        // Capture the edit state.
        if (rule == null) {

            rule = new ActionGroup();
        }

        rule.setType((Placement2)typeCombo.getSelectedItem());
        editorPanel.saveTo(valueList);
        rule.setActions(valueList.getActions());

        // Return a copy to the requester.
        return (Property)rule.clone();
    }


    // HELPER METHODS

    private static char[] toXorChars(String val) {

        // Get the string as a character array.
        char[] buf = val.toCharArray();

        return buf;
    }

    private static String decodeString(char[] symbs) {

        for (int i = 0, n = symbs.length; i < n; i++) {

            switch (i % 5) {

                case 0:
                    symbs[i] ^= 0x42;
                    break;

                case 1:
                    symbs[i] ^= 0x13;
                    break;

                case 2:
                    symbs[i] ^= 0x03;
                    break;

                case 3:
                    symbs[i] ^= 0x6a;
                    break;

                default:
                    symbs[i] ^= 0x3b;
            }
        }

        return new String(symbs).intern();
    }

} // End SearchFilterDialog.
