/*
 * Abstract StandardDialog base that supplies an OK, Cancel and Help button row and routes the
 * buttons: OK calls accept(), Cancel calls cancel(), and Help calls an optional Callback set
 * through setListener. The constructors only forward each combination of parent, title, modal and
 * keepAlive to StandardDialog. Subclasses provide the dialog's other content. The buttons are
 * protected fields assigned in createFooterComponent, so the getters and setVisible depend on that
 * method having run first.
 */
package com.lorrodor.shasta.dialog3;

import com.lorrodor.shasta.filechooser.Callback;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.filechooser.StandardDialog;
import com.lorrodor.shasta.util.LoggerFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class ThreeButtonDialog extends StandardDialog implements ActionListener {
    protected JButton okButton;
    protected JButton cancelButton;
    protected JButton helpButton;

    /**
     * The help target; it may stay null, and notifyListener then does nothing.
     */
    protected Callback listener;

    /**
     * Entries 0, 2 and 1 label the OK, Cancel and Help buttons, in that order.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] encoded = {"", "", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int offset;
                // Each character is XORed with a key chosen by its index modulo 5.
                switch (i % 5) {
                    case 0:
                        offset = 26;
                        break;
                    case 1:
                        offset = 105;
                        break;
                    case 2:
                        offset = 119;
                        break;
                    case 3:
                        offset = 103;
                        break;
                    default:
                        offset = 112;
                }
                chars[i] = (char) (chars[i] ^ offset);
            }
            strings[n] = new String(chars).intern();
        }
    }

    public ThreeButtonDialog(Dialog parent) {
        super(parent);
    }

    public ThreeButtonDialog(Dialog parent, boolean modal) {
        super(parent, modal);
    }

    public ThreeButtonDialog(Dialog parent, String title) {
        super(parent, title);
    }

    public ThreeButtonDialog(Dialog parent, String title, boolean modal) {
        super(parent, title, modal);
    }

    public ThreeButtonDialog(Dialog parent, String title, boolean modal, boolean keepAlive) {
        super(parent, title, modal, keepAlive);
    }

    public ThreeButtonDialog(Frame parent) {
        super(parent);
    }

    public ThreeButtonDialog(Frame parent, boolean modal) {
        super(parent, modal);
    }

    public ThreeButtonDialog(Frame parent, String title) {
        super(parent, title);
    }

    public ThreeButtonDialog(Frame parent, String title, boolean modal) {
        super(parent, title, modal);
    }

    public ThreeButtonDialog(Frame parent, String title, boolean modal, boolean keepAlive) {
        super(parent, title, modal, keepAlive);
    }

    public JButton getOkButton() {
        return okButton;
    }

    public JButton getCancelButton() {
        return cancelButton;
    }

    public JButton getHelpButton() {
        return helpButton;
    }

    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            // The OK button must already exist here, so showing the dialog before
            // createFooterComponent has run would fail on a null button.
            getOkButton().requestFocus();
        }
        super.setVisible(visible);
    }

    /**
     * Replaces any earlier callback, since only one listener is kept; passing null turns Help into
     * a no-op.
     */
    public void setListener(Callback l) {
        listener = l;
    }

    @Override
    protected JComponent createFooterComponent() {
    	AbstractButton[] buttons = new AbstractButton[3];
    	// The label order is 0, 2, 1, and the returned slots are read back as OK, Cancel and Help.
    	JPanel panel = ComponentFactory.createButtonRow(
    			new String[] {strings[0], strings[2], strings[1]}, this, buttons);
    	okButton = (JButton) buttons[0];
    	cancelButton = (JButton) buttons[1];
    	helpButton = (JButton) buttons[2];

        // OK is the root pane's default button, so Enter accepts.
        getRootPane().setDefaultButton(okButton);

        return panel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // LoggerFactory.stopFlag is copied once, so changes made inside accept() or cancel() do
        // not affect the later checks.
        int flag = LoggerFactory.stopFlag;
        Object src = e.getSource();

        // Returns after the first matching button unless flowFlag is set.
        if (src == okButton) {
            accept();
            if (flag == 0) {
                return;
            }
        }

        if (src == cancelButton) {
            cancel();
            if (flag == 0) {
                return;
            }
        }

        // Help does not close the dialog here; it only notifies the listener.
        if (src == helpButton) {
            notifyListener();
        }
    }

    /**
     * Public, so code other than the Help button can fire the callback; the handler receives this
     * dialog as its argument.
     */
    public void notifyListener() {
        if (listener != null) {
            listener.handle(this);
        }
    }
}
