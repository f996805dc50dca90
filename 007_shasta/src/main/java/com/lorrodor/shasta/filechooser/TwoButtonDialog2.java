/*
 * Adds an OK and Cancel footer to a StandardDialog, with this dialog listening to both buttons. OK
 * calls accept and Cancel calls cancel. When the dialog is shown, focus goes to whatever
 * getFocusTarget returns, which defaults to the OK button. Subclasses can override that hook to
 * focus a different component. The button fields are null until createFooterComponent runs, and
 * they are protected so subclasses can reach them.
 */
package com.lorrodor.shasta.filechooser;

import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class TwoButtonDialog2 extends StandardDialog implements ActionListener
{
    public TwoButtonDialog2(Dialog parent)
    {
        super(parent);
    }

    public TwoButtonDialog2(Dialog parent, boolean includeInCycle)
    {
        super(parent, includeInCycle);
    }

    public TwoButtonDialog2(Dialog parent, String title)
    {
        super(parent, title);
    }

    public TwoButtonDialog2(Dialog parent, String title, boolean includeInCycle)
    {
        super(parent, title, includeInCycle);
    }

    public TwoButtonDialog2(Dialog parent, String title, boolean includeInCycle, boolean topComponent)
    {
        super(parent, title, includeInCycle, topComponent);
    }

    public TwoButtonDialog2(Frame parent)
    {
        super(parent);
    }

    public TwoButtonDialog2(Frame parent, boolean includeInCycle)
    {
        super(parent, includeInCycle);
    }

    public TwoButtonDialog2(Frame parent, String title)
    {
        super(parent, title);
    }

    public TwoButtonDialog2(Frame parent, String title, boolean includeInCycle)
    {
        super(parent, title, includeInCycle);
    }

    public TwoButtonDialog2(Frame parent, String title, boolean includeInCycle, boolean topComponent)
    {
        super(parent, title, includeInCycle, topComponent);
    }

    public JButton getOkButton()
    {
        return okButton;
    }

    public JButton getCancelButton()
    {
        return cancelButton;
    }

    /**
     * This is an overridable focus hook. A null result skips the focus request in setVisible,
     * which also covers the case where the footer has not been built yet.
     */
    protected JComponent getFocusTarget()
    {
        return getOkButton();
    }

    @Override
    public void setVisible(boolean visible)
    {
        if (visible) {
            // Focus is requested before the superclass shows the window.
            JComponent focusTarget = getFocusTarget();
            if (focusTarget != null) {
                focusTarget.requestFocus();
            }
        }

        super.setVisible(visible);
    }

    @Override
    protected JComponent createFooterComponent()
    {
        AbstractButton[] buttons = new AbstractButton[2];
        // The code expects createDialogButtons to put OK in buttons[0] and Cancel in buttons[1],
        // both as JButtons.
        JPanel panel = ComponentFactory.createDialogButtons(this, buttons);

        okButton = (JButton) buttons[0];
        cancelButton = (JButton) buttons[1];
        // Pressing Enter triggers OK, and so calls accept through actionPerformed.
        getRootPane().setDefaultButton(okButton);

        return panel;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        // The source is compared by identity against the two distinct buttons, so at most one
        // branch runs; events from other sources are ignored.
        Object eventSource = actionEvent.getSource();

        if (eventSource == okButton) {
            accept();
        }

        if (eventSource == cancelButton) {
            cancel();
        }
    }

    /**
     * Both fields stay null until the footer is created.
     */
    protected JButton okButton;
    protected JButton cancelButton;
}
