/*
 * Wraps a PreferredFileChooser as the whole body of a dialog and turns the chooser's approve and
 * cancel action commands into the dialog's accept() and cancel(). Both constructors register the
 * dialog as the chooser's action listener before buildLayout, so createContent can hand back the
 * already-wired chooser. On approve with sharedFlag zero, directories-only mode accepts at once.
 * In other modes, a traversable selection is opened in place and the dialog stays up, unless the
 * approve text equals the save text, in which case the dialog accepts.
 */
package com.lorrodor.shasta.dialog3;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

class FileChooserDialog extends BaseDialog implements ActionListener {
    private PreferredFileChooser chooser;

    /**
     * Filled once by the static block below, one entry per encoded literal, in the same order.
     */
    private static final String[] strings;

    // Decodes the obfuscated string table.
    static {
        String[] encoded = {"", ""};
        strings = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int offset;
                // Each char is XORed with a key chosen by its index modulo 5, so the five keys
                // repeat every five characters.
                switch (i % 5) {
                    case 0:
                        offset = 109;
                        break;
                    case 1:
                        offset = 91;
                        break;
                    case 2:
                        offset = 79;
                        break;
                    case 3:
                        offset = 104;
                        break;
                    default:
                        offset = 9;
                }
                chars[i] = (char) (chars[i] ^ offset);
            }
            strings[n] = new String(chars).intern();
        }
    }

    public FileChooserDialog(Dialog parent, String title, boolean modal, PreferredFileChooser chooser) {
        super(parent, title, modal, false);
        this.chooser = chooser;
        // The chooser fires APPROVE_SELECTION and CANCEL_SELECTION through this listener, which is
        // how its own buttons close the dialog.
        this.chooser.addActionListener(this);
        buildLayout();
    }

    public FileChooserDialog(Frame parent, String title, boolean modal, PreferredFileChooser chooser) {
        super(parent, title, modal, false);
        this.chooser = chooser;
        this.chooser.addActionListener(this);
        buildLayout();
    }

    @Override
    protected JComponent createContent() {
        return chooser;
    }

    @Override
    protected Insets getContentInsets() {
        // All four insets are zero, so no margin is set around the chooser here.
        return new Insets(0, 0, 0, 0);
    }

    /**
     * True only when an approve text is set and equals the save text, which marks the chooser as
     * saving; a null text gives false, so folders are entered.
     */
    protected boolean hasCustomApproveText() {
        if (chooser.getApproveButtonText() != null) {
            return chooser.getApproveButtonText().equals(PreferredFileChooser.getSaveButtonText());
        } else {
            return false;
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // sharedFlag is read once, so later changes during accept() do not alter the branch
        // choices below.
        int flag = sharedFlag;
        String command = e.getActionCommand();

        if (command.equals(JFileChooser.APPROVE_SELECTION)) {
            File file = chooser.getSelectedFile();
            approve: {
                // In directories-only mode, the selection is accepted without checking whether it
                // can be traversed.
                if (chooser.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY) {
                    accept();
                    if (flag == 0) {
                        break approve;
                    }
                }
                // Descends into a traversable directory instead of closing, unless saving.
                if (chooser.isTraversable(file) && !hasCustomApproveText()) {
                    // No accept() runs here while flag is zero, so the dialog stays open and now
                    // shows the chosen folder.
                    chooser.setCurrentDirectory(file);
                    if (flag != 0) {
                        accept();
                    }
                } else {
                    accept();
                }
            }
            if (flag == 0) {
                return;
            }
        }

        // Reached only when the command is not an approval, since the approve branch returns while
        // flag is zero.
        if (command.equals(JFileChooser.CANCEL_SELECTION)) {
            cancel();
        }
    }
}
