/*
 * Lays out subclass-supplied tabs above a two-button toolbar from
 * ComponentFactory.createDialogButtons. createContent builds a fresh JTabbedPane and hands it to
 * the abstract buildTabs. actionPerformed routes the first button to accept and the second to
 * cancel. Content insets and gap size come from the inherited style object.
 */
package com.lorrodor.shasta.dialogs2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.dialog3.BaseDialog;

import com.lorrodor.shasta.ui.ComponentFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public abstract class TabbedDialog
    extends BaseDialog
    implements ActionListener
{
    /**
     * Assigned in createContent; before that, getTabs returns null and selectTab throws
     * NullPointerException.
     */
    private JTabbedPane tabs;

    private JButton firstButton;
    private JButton secondButton;


    public TabbedDialog(Dialog dialog) {
        super(dialog);
    }

    public TabbedDialog(Dialog dialog, boolean modal) {
        super(dialog, modal);
    }

    public TabbedDialog(Dialog dialog, String title) {
        super(dialog, title);
    }

    public TabbedDialog(Dialog dialog, String title, boolean modal) {
        super(dialog, title, modal);
    }

    public TabbedDialog(Dialog dialog, String title, boolean modal, boolean b) {
        super(dialog, title, modal, b);
    }

    public TabbedDialog(Frame frame) {
        super(frame);
    }

    public TabbedDialog(Frame frame, boolean modal) {
        super(frame, modal);
    }

    public TabbedDialog(Frame frame, String title) {
        super(frame, title);
    }

    public TabbedDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
    }

    public TabbedDialog(Frame frame, String title, boolean modal, boolean b) {
        super(frame, title, modal, b);
    }

    /**
     * Called from createContent with the new, empty pane; implementations add their tabs to it.
     */
    protected abstract void buildTabs(JTabbedPane tabs);

    @Override
    protected JComponent createContent() {
        tabs = new JTabbedPane();
        buildTabs(tabs);

        return tabs;
    }

    @Override
    public void setVisible(boolean visible) {
        // Unlike the sibling dialogs, this check tolerates a missing first button and simply skips
        // the focus request.
        if (visible == true && getFirstButton() != null) {
            getFirstButton().requestFocus();
        }
        super.setVisible(visible);
    }

    @Override
    protected JComponent createToolbar() {
        AbstractButton[] buttons = new AbstractButton[2];
        // createDialogButtons fills the two-element array, and index 0 becomes the default button
        // triggered by Enter.
        JPanel buttonPanel = ComponentFactory.createDialogButtons(this, buttons);
        firstButton = (JButton) buttons[0];
        secondButton = (JButton) buttons[1];
        getRootPane().setDefaultButton(firstButton);
        return buttonPanel;
    }

    @Override
    protected Insets getContentInsets() {
        return style.getPanelInsets();
    }

    protected int getGapSize() {
        return style.getGapSize();
    }

    public JTabbedPane getTabs() {
        return tabs;
    }

    public void selectTab(int index) {
        // Passes index straight to JTabbedPane, which accepts -1 to clear the selection and throws
        // IndexOutOfBoundsException below -1 or at the tab count and above.
        tabs.setSelectedIndex(index);
    }

    public JButton getFirstButton() {
        return firstButton;
    }

    public JButton getSecondButton() {
        return secondButton;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        Object source = ev.getSource();

        if (source == firstButton) {
            accept();
            // With the flag at 0 the method ends after accept; otherwise it goes on to the
            // second-button check, which cannot match the same source.
            if (LoggerFactory.stopFlag == 0) {
                return;
            }
        }

        if (source == secondButton) {
            cancel();
        }
    }



}
