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
 * A dialog with three buttons (ok, cancel, 'third').
 * 
 */
public abstract class ThreeButtonDialog extends StandardDialog implements
        ActionListener {

    protected JButton okButton, secondButton, thirdButton;
    /** Listener notified when the third button is pressed. */
    protected DialogListener listener;

    private static final String[] STRINGS;

    static {
        // each entry is XOR-decoded with a five-value key
        String[] strings = new String[3];
        for (int index = 0; index < strings.length; index++) {
            char[] chars = "".toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 96;
                        break;
                    case 1:
                        key = 52;
                        break;
                    case 2:
                        key = 102;
                        break;
                    case 3:
                        key = 16;
                        break;
                    default:
                        key = 78;
                        break;
                }
                chars[pos] ^= key;
            }
            strings[index] = new String(chars).intern();
        }
        STRINGS = strings;
    }

    /**
     * @param owner
     *            owner Dialog
     */
    public ThreeButtonDialog(Dialog owner) {
        super(owner);
    }

    /**
     * @param owner
     *            owner Dialog
     * @param modal
     *            whether this dialog is modal or modeless
     */
    public ThreeButtonDialog(Dialog owner, boolean modal) {
        super(owner, modal);
    }

    /**
     * @param owner
     *            owner Dialog
     * @param title
     *            dialog title
     */
    public ThreeButtonDialog(Dialog owner, String title) {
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
    public ThreeButtonDialog(Dialog owner, String title, boolean modal) {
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
    public ThreeButtonDialog(Dialog owner, String title, boolean modal,
            boolean resizable) {
        super(owner, title, modal, resizable);
    }

    /**
     * @param owner
     *            owner Frame
     */
    public ThreeButtonDialog(Frame owner) {
        super(owner);
    }

    /**
     * @param owner
     *            owner Frame
     * @param modal
     *            whether this dialog is modal or modeless
     */
    public ThreeButtonDialog(Frame owner, boolean modal) {
        super(owner, modal);
    }

    /**
     * @param owner
     *            owner Frame
     * @param title
     *            dialog title
     */
    public ThreeButtonDialog(Frame owner, String title) {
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
    public ThreeButtonDialog(Frame owner, String title, boolean modal) {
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
    public ThreeButtonDialog(Frame owner, String title, boolean modal,
            boolean resizable) {
        super(owner, title, modal, resizable);
    }

    /**
     * Get the ok button.
     * 
     * @return JButton
     */
    public JButton getOkButton() {
        return this.okButton;
    }

    /**
     * @return second button
     */
    public JButton getSecondButton() {
        return this.secondButton;
    }

    /**
     * @return third button
     */
    public JButton getThirdButton() {
        return this.thirdButton;
    }

    @Override
    public void setVisible(boolean vis) {
        if (vis) {
            // focus default button for nicer keyboard response
            getOkButton().requestFocus();
        }
        super.setVisible(vis);
    }

    /**
     * @param listener
     *            a listener to be notified for third button
     */
    public void setListener(DialogListener listener) {
        this.listener = listener;
    }

    @Override
    protected JComponent createButtonPanel() {
        final AbstractButton[] buttons = new AbstractButton[3];
        final JPanel buttonPanel =
                LabelFactory.createButtonPanel(new String[] { STRINGS[0],
                                STRINGS[1],
                                STRINGS[2],
                        }, this, buttons);
        okButton = (JButton) buttons[0];
        secondButton = (JButton) buttons[1];
        thirdButton = (JButton) buttons[2];
        // ++ set default button so enter triggers ok
        getRootPane().setDefaultButton(okButton);
        return buttonPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int flag = BaseDialog.branchFlag;
        Object source = e.getSource();
        if (source == okButton) {
            onOk();
            if (flag == 0) {
                return;
            }
        }
        if (source == secondButton) {
            onCancel();
            if (flag == 0) {
                return;
            }
        }
        if (source == thirdButton) {
            this.notifyListener();
        }
    }

    public void notifyListener() {
        if (this.listener != null) {
            this.listener.thirdButtonPressed(this);
        }
    }
}
