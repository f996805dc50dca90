package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui2.LabelFactory;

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

/**
 * Base class for dialogs that present information within a tabbed component.
 * Subclasses must implement {@link #addTabs(JTabbedPane)}, which is invoked
 * during {@link #createContentPanel()}.
 */
public abstract class TabbedDialog extends BaseDialog implements ActionListener {

    /** Tabs. */
    private JTabbedPane tabs;
    /** Button to close. */
    private JButton okButton;
    /** Button to close without applying changes. */
    private JButton cancelButton;

    public TabbedDialog(Dialog parent) {
        super(parent);
    }

    public TabbedDialog(Dialog parent, boolean isModal) {
        super(parent, isModal);
    }

    public TabbedDialog(Dialog parent, String title) {
        super(parent, title);
    }

    public TabbedDialog(Dialog parent, String title, boolean isModal) {
        super(parent, title, isModal);
    }

    public TabbedDialog(Dialog parent, String title, boolean isModal,
            boolean isResizable) {
        super(parent, title, isModal, isResizable);
    }

    public TabbedDialog(Frame parent) {
        super(parent);
    }

    public TabbedDialog(Frame parent, boolean isModal) {
        super(parent, isModal);
    }

    public TabbedDialog(Frame parent, String title) {
        super(parent, title);
    }

    public TabbedDialog(Frame parent, String title, boolean isModal) {
        super(parent, title, isModal);
    }

    public TabbedDialog(Frame parent, String title, boolean isModal,
            boolean isResizable) {
        super(parent, title, isModal, isResizable);
    }

    /**
     * Create tabs to be used for dialog.
     * 
     * @param tabs
     *            tab component onto which content is added, non-null
     */
    protected abstract void addTabs(JTabbedPane tabs);

    @Override
    protected JComponent createContentPanel() {
        tabs = new JTabbedPane();
        addTabs(tabs);
        return tabs;
    }

    @Override
    public void setVisible(boolean vis) {
        if (vis) {
            // focus the ok button before showing the dialog
            if (getOkButton() != null) {
                getOkButton().requestFocus();
            }
        }
        super.setVisible(vis);
    }

    @Override
    protected JComponent createButtonPanel() {
        final AbstractButton[] buttons = new AbstractButton[2];
        final JPanel buttonPanel = LabelFactory.createOkCancelPanel(this, buttons);
        okButton = (JButton) buttons[0];
        cancelButton = (JButton) buttons[1];
        // ++ set default button so enter triggers ok
        getRootPane().setDefaultButton(okButton);
        return buttonPanel;
    }

    @Override
    protected Insets getContentInsets() {
        return DialogLayout.getDefaultInsets();
    }

    /**
     * @return int number of pixels to vertically space out elements within the
     *         dialog.
     */
    protected int getGap() {
        return DialogLayout.getDefaultGap();
    }

    /**
     * @return JTabbedPane - the tabs to be used as content.
     */
    public JTabbedPane getTabs() {
        return tabs;
    }

    /**
     * Select the tab with specified index.
     * 
     * @param idx
     *            index of the tab to select
     */
    public void selectTab(int idx) {
        tabs.setSelectedIndex(idx);
    }

    /**
     * Get ok button.
     * 
     * @return button for 'ok'
     */
    public JButton getOkButton() {
        return okButton;
    }

    /**
     * Get the cancel button instance.
     * 
     * @return JButton
     */
    public JButton getCancelButton() {
        return cancelButton;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == okButton) {
            onOk();
            if (BaseDialog.branchFlag == 0) {
                return;
            }
        }
        if (source == cancelButton) {
            onCancel();
        }
    }
}
