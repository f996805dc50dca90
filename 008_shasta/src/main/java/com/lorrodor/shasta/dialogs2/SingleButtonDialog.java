/*
 * Supplies a dialog whose toolbar holds one button, and pressing it, or Enter since it is the
 * default button, calls accept. The ten constructors only forward to the matching BaseDialog
 * constructor for a Dialog or Frame owner. The button label is produced once by the static
 * initializer.
 */
package com.lorrodor.shasta.dialogs2;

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

public abstract class SingleButtonDialog
    extends BaseDialog
    implements ActionListener
{
    /**
     * Set only in createToolbar; getButton and setVisible(true) see null before then.
     */
    private JButton button;

    private static final String buttonLabel;

    public SingleButtonDialog(Dialog dialog) {
        super(dialog);
    }

    public SingleButtonDialog(Dialog dialog, boolean modal) {
        super(dialog, modal);
    }

    public SingleButtonDialog(Dialog dialog, String title) {
        super(dialog, title);
    }

    public SingleButtonDialog(Dialog dialog, String title, boolean modal) {
        super(dialog, title, modal);
    }

    public SingleButtonDialog(Dialog dialog, String title, boolean modal, boolean b) {
        super(dialog, title, modal, b);
    }

    public SingleButtonDialog(Frame frame) {
        super(frame);
    }

    public SingleButtonDialog(Frame frame, boolean modal) {
        super(frame, modal);
    }

    public SingleButtonDialog(Frame frame, String title) {
        super(frame, title);
    }

    public SingleButtonDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
    }

    public SingleButtonDialog(Frame frame, String title, boolean modal, boolean b) {
        super(frame, title, modal, b);
    }

    public JButton getButton() {
        return button;
    }

    @Override
    public void setVisible(boolean visible) {
        // Precondition: createToolbar has already set the button, because it is dereferenced here
        // without a check.
        if (visible == true) {
            getButton().requestFocus();
        }
        super.setVisible(visible);
    }

    @Override
    protected JComponent createToolbar() {
        // createButtonPanel fills the one-element array; the button is cast to JButton and made
        // the root pane's default.
        AbstractButton[] buttons = new AbstractButton[1];
        JPanel buttonPanel = ComponentFactory.createButtonPanel(new String[] { buttonLabel }, this, buttons);
        button = (JButton) buttons[0];
        getRootPane().setDefaultButton(button);
        return buttonPanel;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        Object source = ev.getSource();

        if (source == button) {
            accept();
        }
    }

    // decodes the obfuscated button label
    static {
        // Each char is XORed with a key picked by its index modulo 5 (6, 31, 108, 59, 95), so
        // index 5 wraps back to key 6. The interned result becomes the button's text.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 31;
                    break;
                case 2:
                    key = 108;
                    break;
                case 3:
                    key = 59;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        buttonLabel = new String(chars).intern();
    }
}
