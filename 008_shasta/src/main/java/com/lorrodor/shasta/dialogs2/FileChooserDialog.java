/*
 * Hosts a PersistentFileChooser as the whole body of a dialog. It turns the chooser's action
 * events into either closing the dialog or moving into a folder. Each constructor registers the
 * dialog as the chooser's listener before buildLayout. labels supplies the two action commands
 * that actionPerformed compares against.
 */
package com.lorrodor.shasta.dialogs2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.dialog3.BaseDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

class FileChooserDialog
    extends BaseDialog
    implements ActionListener
{
    private PersistentFileChooser chooser;

    private static final String labels[];

    /**
     * Registers this dialog on the chooser before buildLayout; the Frame-owner constructor below
     * does the same.
     */
    public FileChooserDialog(Dialog owner, String title, boolean modal, PersistentFileChooser chooser) {
        super(owner, title, modal, false);

        this.chooser = chooser;
        this.chooser.addActionListener(this);
        buildLayout();
    }

    public FileChooserDialog(Frame owner, String title, boolean modal, PersistentFileChooser chooser) {
        super(owner, title, modal, false);

        this.chooser = chooser;
        this.chooser.addActionListener(this);
        buildLayout();
    }

    @Override
    protected JComponent createContent() {
        return chooser;
    }

    /**
     * Zero insets let the chooser reach every edge of the dialog.
     */
    @Override
    protected Insets getContentInsets() {
        return new Insets(0, 0, 0, 0);
    }

    /**
     * True only when the approve text is non-null and equals
     * PersistentFileChooser.getSaveApproveText(); a null text gives false without calling equals.
     */
    protected boolean isApproveTextDefault() {
        boolean isDefault = false;

        if (chooser.getApproveButtonText() != null) {
            isDefault = chooser.getApproveButtonText().equals(PersistentFileChooser.getSaveApproveText());
        }

        return isDefault;
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // The flag is read once, so every branch below sees the same value.
        int mode = LoggerFactory.stopFlag;
        String command = ev.getActionCommand();

        // For the labels[0] command with the flag at 0, DIRECTORIES_ONLY accepts at once.
        // Otherwise a traversable selection opens that folder and keeps the dialog up, unless the
        // approve text equals the save text; any other selection accepts.
        if (command.equals(labels[0])) {
            File file = chooser.getSelectedFile();

            handled: {
                if (chooser.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY) {
                    accept();
                    if (mode == 0) {
                        break handled;
                    }
                }
                if (chooser.isTraversable(file) && !isApproveTextDefault()) {
                    // open the directory instead of closing the dialog
                    chooser.setCurrentDirectory(file);
                    // With a non-zero flag, control also falls through here: accept can run after
                    // the directory-mode accept above, and the labels[1] check still follows.
                    if (mode != 0) {
                        accept();
                    }
                } else {
                    accept();
                }
            }
            if (mode == 0) {
                return;
            }
        }
        if (command.equals(labels[1])) {
            cancel();
        }
    }

    // decodes the obfuscated action commands
    static {
        String[] strings = { "", "" };
        for (int index = 0; index < strings.length; index++) {
            char[] chars = strings[index].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 44;
                        break;
                    case 1:
                        key = 119;
                        break;
                    case 2:
                        key = 32;
                        break;
                    case 3:
                        key = 52;
                        break;
                    default:
                        key = 29;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ key);
            }
            strings[index] = new String(chars).intern();
        }
        labels = strings;
    }
}
