package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.gui.StandardDialog;
import com.lorrodor.shasta.ui2.LabelFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A two button dialog that is simple and fast to extend.
 * 
 */
public abstract class TwoButtonDialog extends StandardDialog implements
        ActionListener {

    protected JButton okButton, cancelButton;

    /**
     * @param owner
     *            owner Dialog
     */
    public TwoButtonDialog(Dialog owner) {
        super(owner);
    }

    /**
     * @param owner
     *            owner Dialog
     * @param modal
     *            whether this dialog is modal or modeless
     */
    public TwoButtonDialog(Dialog owner, boolean modal) {
        super(owner, modal);
    }

    /**
     * @param owner
     *            owner Dialog
     * @param title
     *            dialog title
     */
    public TwoButtonDialog(Dialog owner, String title) {
        super(owner, title);
    }

    /**
     * @param owner
     *            owner Dialog
     * @param title
     *            dialog title
     * @param modal
     *            whether this dialog is modal or modeless
     */
    public TwoButtonDialog(Dialog owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    /**
     * @param owner
     *            owner Dialog
     * @param title
     *            dialog title
     * @param modal
     *            whether this dialog is modal or modeless
     * @param resizable
     *            whether this dialog is resizable
     */
    public TwoButtonDialog(Dialog owner, String title, boolean modal,
            boolean resizable) {
        super(owner, title, modal, resizable);
    }

    /**
     * @param owner
     *            owner Frame
     */
    public TwoButtonDialog(Frame owner) {
        super(owner);
    }

    /**
     * @param owner
     *            owner Frame
     * @param modal
     *            whether this dialog is modal or modeless
     */
    public TwoButtonDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    /**
     * @param owner
     *            owner Frame
     * @param title
     *            dialog title
     */
    public TwoButtonDialog(Frame owner, String title) {
        super(owner, title);
    }

    /**
     * @param owner
     *            owner Frame
     * @param title
     *            dialog title
     * @param modal
     *            whether this dialog is modal or modeless
     */
    public TwoButtonDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
    }

    /**
     * @param owner
     *            owner Frame
     * @param title
     *            dialog title
     * @param modal
     *            whether this dialog is modal or modeless
     * @param resizable
     *            whether this dialog is resizable
     */
    public TwoButtonDialog(Frame owner, String title, boolean modal,
            boolean resizable) {
        super(owner, title, modal, resizable);
    }

    /**
     * Get the ok button instance.
     * 
     * @return JButton
     */
    public JButton getOkButton() {
        return this.okButton;
    }

    /**
     * Get the cancel button instance.
     * 
     * @return JButton
     */
    public JButton getCancelButton() {
        return this.cancelButton;
    }

    @Override
    public void setVisible(boolean vis) {
        if (vis) {
            // focus default button for nicer keyboard response
            // ++ allow subclasses to specify the focused component
            JComponent compo = getFocusComponent();
            if (compo != null) {
                compo.requestFocus();
            }
        }
        super.setVisible(vis);
    }

    /**
     * Return the component that should have focus when this dialog comes into
     * view.
     * 
     * @return JComponent, or null for no default focusable component.
     */
    protected JComponent getFocusComponent() {
        return getOkButton();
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
