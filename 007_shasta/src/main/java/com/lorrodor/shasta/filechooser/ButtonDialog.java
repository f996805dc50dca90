/*
 * Builds a StandardDialog footer of three buttons (OK, Cancel and an extra button) and routes
 * their clicks through this dialog. OK calls accept, Cancel calls cancel, and the extra button
 * hands the dialog to the Callback given to setListener. The button fields stay null until
 * createFooterComponent runs, so the getters return null before then. The class is abstract and
 * must be subclassed to be used.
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

public abstract class ButtonDialog extends StandardDialog implements ActionListener
{
    public ButtonDialog(Dialog parent)
    {
        super(parent);
    }

    public ButtonDialog(Dialog parent, boolean includeInCycle)
    {
        super(parent, includeInCycle);
    }

    public ButtonDialog(Dialog parent, String title)
    {
        super(parent, title);
    }

    public ButtonDialog(Dialog parent, String title, boolean includeInCycle)
    {
        super(parent, title, includeInCycle);
    }

    public ButtonDialog(Dialog parent, String title, boolean includeInCycle, boolean topComponent)
    {
        super(parent, title, includeInCycle, topComponent);
    }

    public ButtonDialog(Frame parent)
    {
        super(parent);
    }

    public ButtonDialog(Frame parent, boolean includeInCycle)
    {
        super(parent, includeInCycle);
    }

    public ButtonDialog(Frame parent, String title)
    {
        super(parent, title);
    }

    public ButtonDialog(Frame parent, String title, boolean includeInCycle)
    {
        super(parent, title, includeInCycle);
    }

    public ButtonDialog(Frame parent, String title, boolean includeInCycle, boolean topComponent)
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

    public JButton getExtraButton()
    {
        return extraButton;
    }

    @Override
    public void setVisible(boolean visible)
    {
        if (visible) {
            // Focus is requested before the superclass shows the window. This expects the footer
            // to have been built already, so that okButton is set.
            getOkButton().requestFocus();
        }

        super.setVisible(visible);
    }

    public void setListener(Callback listener)
    {
        this.listener = listener;
    }

    @Override
    protected JComponent createFooterComponent()
    {
        AbstractButton[] buttons = new AbstractButton[3];
        // Labels are passed in the order strings[2], strings[0], strings[1]. The code expects
        // createButtonRow to fill buttons in that same order, so index 0 becomes OK, index 1
        // Cancel and index 2 the extra button. The casts assume it creates JButtons.
        JPanel panel = ComponentFactory.createButtonRow(new String[] { strings[2], strings[0], strings[1] }, this, buttons);

        okButton = (JButton) buttons[0];
        cancelButton = (JButton) buttons[1];
        extraButton = (JButton) buttons[2];
        // OK becomes the root pane's default button, so pressing Enter reaches accept through
        // actionPerformed.
        getRootPane().setDefaultButton(okButton);

        return panel;
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        // This dialog listens to all three buttons, and the source is compared by identity.
        // Because the buttons are distinct objects, at most one branch runs for each event.
        Object eventSource = actionEvent.getSource();

        if (eventSource == okButton) {
            accept();
        }

        if (eventSource == cancelButton) {
            cancel();
        }

        if (eventSource == extraButton) {
            notifyExtra();
        }
    }

    /**
     * Being public, the extra action can also be fired without a click. When no listener is set it
     * does nothing.
     */
    public void notifyExtra()
    {
        if (listener != null) {
            listener.handle(this);
        }
    }

    protected JButton okButton;
    protected JButton cancelButton;
    protected JButton extraButton;
    /**
     * Receives this dialog on each extra-button press; null means nobody is notified.
     */
    protected Callback listener;

    private final static String[] strings = new String[] {
        "", "", ""
    };
}
