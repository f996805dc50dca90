package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.model.ActionSequence;
import com.lorrodor.shasta.model.ModelNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.capture.CaptureEvent;
import com.lorrodor.shasta.ui2.KeyCapturePanel;
import com.lorrodor.shasta.ui2.SelectionListener;
import com.lorrodor.shasta.ui3.ListPanel;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ReplaceFilterDialog extends OptionDialog implements
        SelectionListener {

    /** Title of the dialog */
    private static final String title4;

    /** Label for the value list editor */
    private static final String firstLabelText;
    /** Label for the key capture field */
    private static final String secondLabelText;

    static {

        QResourceManager resources = QResourceManager.getInstance();

        title4 = resources.getString(decodeString(toXorChars("")));

        firstLabelText = resources.getString(decodeString(
                                      toXorChars("")));

        secondLabelText = resources.getString(decodeString(
                                      toXorChars("")));
    }

    /** Filter being edited */
    private DetailEvent rule;

    /** Working copy of the actions */
    private ActionSequence valueList;

    /** Captures the key codes of the filter */
    private KeyCapturePanel valueEditor;
    private ListPanel editorPanel;


    /**
     * Lays out a new, empty dialog for editing.
     */
    public ReplaceFilterDialog(Dialog owner) {

        super(owner);

        setTitle(title4);
    }


    public ReplaceFilterDialog(Frame owner) {

        super(owner);

        setTitle(title4);
    }


    // INTERFACE METHODS TO ACTION & DETAIL DIALOG

    @Override
    protected JComponent createPanel() {

        valueEditor = new KeyCapturePanel();

        valueEditor.addListener(this);

        editorPanel = new ListPanel(firstLabelText);

        // Put all the components together.

        JPanel temp = new JPanel(new GridBagLayout());
        GridBagConstraints grid = new GridBagConstraints();

        grid.gridx = 0;
        grid.gridy = 0;
        grid.anchor = GridBagConstraints.WEST;
        temp.add(new JLabel(secondLabelText), grid);

        grid.gridy++;
        grid.weightx = 1.0;
        grid.fill = GridBagConstraints.HORIZONTAL;
        grid.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        temp.add(valueEditor, grid);

        grid.gridy++;
        grid.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        grid.weightx = 1.0;
        grid.weighty = 1.0;
        grid.fill = GridBagConstraints.BOTH;
        temp.add(editorPanel, grid);

        return temp;
    }


    @Override
    public void close() {

        // Stop the key capture.
        valueEditor.stopCapture();

        // Do the rest of the close processing.
        super.close();
    }


    @Override
    public void cancel() {

        // Stop the key capture.
        valueEditor.stopCapture();

        // Do the rest of the cancel processing.
        super.cancel();
    }


    @Override
    public void selectItem(Property entry) {

        // Save the current selection for editing.
        rule = (DetailEvent)entry;
        // Give the working sequence the current selection as parent.
        valueList = new ActionSequence();
        Object ctx = SelectionManager.getInstance().getSelection();
        if (ctx instanceof ModelNode) {

            valueList.setParent((ModelNode)ctx);
        }

        // Setup with blanks or define what's needed.
        if (rule != null) {

            valueEditor.setKeyCodes(rule.getKeyCodes());
            valueEditor.setShortcut(rule.getShortcut());
            valueList.setActions(rule.getActions());
            editorPanel.loadFrom(valueList);

            // The OK button needs at least one captured key.
            List codes = rule.getKeyCodes();

            getOkButton().setEnabled(codes != null && codes.size() > 0);

        } else {

            valueEditor.setKeyCodes(new LinkedList());
            valueEditor.setShortcut((String)null);
            valueList.setActions(new LinkedList());
            editorPanel.loadFrom(valueList);

            // No keys captured yet.
            getOkButton().setEnabled(false);
        }
    }


    @Override
    public Property copySelectedItem() {

        // Capture the edit state.
        if (rule == null) {

            rule = new DetailEvent();
        }

        rule.setKeyCodes(valueEditor.getKeyCodes());
        editorPanel.saveTo(valueList);
        rule.setActions(valueList.getActions());

        // Return a copy to the requester.
        return (Property)rule.clone();
    }


    // SELECTION LISTENER METHODS

    @Override
    public void selectionChanged(CaptureEvent event) {

        // Nothing to do if the captured keys still match the edited rule.
        if (rule != null && rule.getKeyCodes().equals(valueEditor.getKeyCodes())) {

            return;
        }

        // Any other change of the captured keys allows accepting.
        getOkButton().setEnabled(true);
    }


    // HELPER METHODS

    private static char[] toXorChars(String val) {

        char[] buf = val.toCharArray();

        return buf;

    }

    private static String decodeString(char[] symbs) {

        for (int i = 0, n = symbs.length; i < n; i++) {

            switch (i % 5) {

                case 0:
                    symbs[i] ^= 0x63;
                    break;

                case 1:
                    symbs[i] ^= 0x1c;
                    break;

                case 2:
                    symbs[i] ^= 0x13;
                    break;

                case 3:
                    symbs[i] ^= 0x3e;
                    break;

                default:
                    symbs[i] ^= '^';
            }
        }

        return new String(symbs).intern();
    }

} // End ReplaceFilterDialog.
