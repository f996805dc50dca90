/*
 * Shows a toolbar of three buttons: the first accepts, the second cancels, and the third reports
 * to an optional ActionTarget through notifyHandler. createToolbar builds the buttons from the
 * static labels array, computed once at class load, and makes the first one the default button.
 * The constructors only forward to BaseDialog. setHandler may be called at any time, since the
 * handler field is read only when the third button fires.
 */
package com.lorrodor.shasta.dialogs2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.dialog2.ActionTarget;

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

public abstract class ThreeButtonDialog
    extends BaseDialog
    implements ActionListener
{
    /**
     * Protected and filled by createToolbar, so subclasses reach the buttons directly; all three
     * are null until then.
     */
    protected JButton firstButton;
    protected JButton secondButton;
    protected JButton thirdButton;

    /**
     * May stay null, in which case notifyHandler does nothing.
     */
    protected ActionTarget handler;

    private static final String[] labels;

    public ThreeButtonDialog(Dialog dialog) {
        super(dialog);
    }

    public ThreeButtonDialog(Dialog dialog, boolean modal) {
        super(dialog, modal);
    }

    public ThreeButtonDialog(Dialog dialog, String title) {
        super(dialog, title);
    }

    public ThreeButtonDialog(Dialog dialog, String title, boolean modal) {
        super(dialog, title, modal);
    }

    public ThreeButtonDialog(Dialog dialog, String title, boolean modal, boolean b) {
        super(dialog, title, modal, b);
    }

    public ThreeButtonDialog(Frame frame) {
        super(frame);
    }

    public ThreeButtonDialog(Frame frame, boolean modal) {
        super(frame, modal);
    }

    public ThreeButtonDialog(Frame frame, String title) {
        super(frame, title);
    }

    public ThreeButtonDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
    }

    public ThreeButtonDialog(Frame frame, String title, boolean modal, boolean b) {
        super(frame, title, modal, b);
    }

    public JButton getFirstButton() {
        return firstButton;
    }

    public JButton getSecondButton() {
        return secondButton;
    }

    public JButton getThirdButton() {
        return thirdButton;
    }

    @Override
    public void setVisible(boolean visible) {
        // No null check here, so createToolbar must have run before the dialog is shown.
        if (visible == true) {
            getFirstButton().requestFocus();
        }
        super.setVisible(visible);
    }

    public void setHandler(ActionTarget handler) {
        this.handler = handler;
    }

    @Override
    protected JComponent createToolbar() {
        AbstractButton[] buttons = new AbstractButton[3];
        // Labels are passed out of index order: the second button gets labels[2] and the third
        // gets labels[1]. The factory fills the buttons array in this same order.
        JPanel buttonPanel = ComponentFactory.createButtonPanel(new String[] { labels[0], labels[2], labels[1] }, this, buttons);
        firstButton = (JButton) buttons[0];
        secondButton = (JButton) buttons[1];
        thirdButton = (JButton) buttons[2];
        getRootPane().setDefaultButton(firstButton);
        return buttonPanel;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // Read once. When it is 0, each matched branch returns right after closing the dialog;
        // otherwise the later checks still run.
        int mode = LoggerFactory.stopFlag;
        Object source = ev.getSource();

        if (source == firstButton) {
            accept();
            if (mode == 0) {
                return;
            }
        }

        if (source == secondButton) {
            cancel();
            if (mode == 0) {
                return;
            }
        }

        // This branch calls neither accept nor cancel, so any closing is left to whatever
        // onDialogResult does.
        if (source == thirdButton) {
            notifyHandler();
        }
    }

    /**
     * Public, so it can also be called without a button press; it passes this dialog to
     * onDialogResult.
     */
    public void notifyHandler() {
        if (handler != null) {
            handler.onDialogResult(this);
        }
    }

    // decodes the obfuscated button labels
    static {
        // The key for each character comes from its position modulo 5 (58, 113, 79, 74, 24), and
        // XOR with the same key restores the input. The results are interned into labels.
        String[] strings = { "", "", "" };
        for (int index = 0; index < strings.length; index++) {
            char[] chars = strings[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 58;
                        break;
                    case 1:
                        key = 113;
                        break;
                    case 2:
                        key = 79;
                        break;
                    case 3:
                        key = 74;
                        break;
                    default:
                        key = 24;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
        labels = strings;
    }
}
