/*
 * Provides a dialog with an accept button and a cancel button from
 * ComponentFactory.createDialogButtons. When shown, it focuses the component returned by the
 * overridable getFocusTarget, which defaults to the first button. Both button fields are protected
 * and are set during createToolbar.
 */
package com.lorrodor.shasta.dialogs2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.dialog3.BaseDialog;

import com.lorrodor.shasta.ui.ComponentFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class TwoButtonDialog
    extends BaseDialog
    implements ActionListener
{
    /**
     * Null until createToolbar runs; until then getFocusTarget also returns null and setVisible
     * skips the focus request.
     */
    protected JButton firstButton;
    protected JButton secondButton;

    public TwoButtonDialog(Dialog dialog) {
        super(dialog);
    }

    public TwoButtonDialog(Dialog dialog, boolean modal) {
        super(dialog, modal);
    }

    public TwoButtonDialog(Dialog dialog, String title) {
        super(dialog, title);
    }

    public TwoButtonDialog(Dialog dialog, String title, boolean modal) {
        super(dialog, title, modal);
    }

    public TwoButtonDialog(Dialog dialog, String title, boolean modal, boolean b) {
        super(dialog, title, modal, b);
    }

    public TwoButtonDialog(Frame frame) {
        super(frame);
    }

    public TwoButtonDialog(Frame frame, boolean modal) {
        super(frame, modal);
    }

    public TwoButtonDialog(Frame frame, String title) {
        super(frame, title);
    }

    public TwoButtonDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
    }

    public TwoButtonDialog(Frame frame, String title, boolean modal, boolean b) {
        super(frame, title, modal, b);
    }


    public JButton getFirstButton() {
        return firstButton;
    }

    public JButton getSecondButton() {
        return secondButton;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible == true) {
            // The null check lets getFocusTarget return null to mean no initial focus, and it also
            // covers showing the dialog before the toolbar exists.
            JComponent focusTarget = getFocusTarget();

            if (focusTarget != null) {
                focusTarget.requestFocus();
            }
        }
        super.setVisible(visible);
    }

    /**
     * The default focus target is the first button, but subclasses can override
     * this behavior and return some other object that accepts the focus
     * request. If no component should be given the focus, return null.
     *
     * @return  the component to receive the initial focus in this dialog
     */
    protected JComponent getFocusTarget() {
        return getFirstButton();
    }

    @Override
    protected JComponent createToolbar() {
        AbstractButton[] buttons = new AbstractButton[2];
        // createDialogButtons fills the array, and index 0 becomes the default button, so Enter
        // triggers accept through actionPerformed.
        JPanel buttonPanel = ComponentFactory.createDialogButtons(this, buttons);
        firstButton = (JButton) buttons[0];
        secondButton = (JButton) buttons[1];
        getRootPane().setDefaultButton(firstButton);
        return buttonPanel;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        Object source = ev.getSource();

        if (source == firstButton) {
            accept();
            // A flag of 0 ends the method after accept. Any other value lets control reach the
            // second-button test, which fails for the first button's event.
            if (LoggerFactory.stopFlag == 0) {
                return;
            }
        }

        if (source == secondButton) {
            cancel();
        }
    }

}
