package com.lorrodor.shasta.dialog2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;

/**
 * Dialog hosting a file chooser as its content.
 */
class FileChooserDialog extends BaseDialog implements ActionListener {

    /** FileChooser to use. */
    private LocalizedFileChooser chooser;

    private static final String[] STRINGS;

    static {
        // each entry is XOR-decoded with a five-value key
        String[] strings = new String[2];
        for (int index = 0; index < strings.length; index++) {
            char[] chars = "".toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int key;
                switch (pos % 5) {
                    case 0:
                        key = 87;
                        break;
                    case 1:
                        key = 82;
                        break;
                    case 2:
                        key = 89;
                        break;
                    case 3:
                        key = 48;
                        break;
                    default:
                        key = 121;
                        break;
                }
                chars[pos] ^= key;
            }
            strings[index] = new String(chars).intern();
        }
        STRINGS = strings;
    }

    /**
     * @param parent
     *            parent dialog
     * @param title
     *            dialog title
     * @param isModal
     *            whether this dialog is modal or modeless
     * @param chooser
     *            chooser to display
     */
    public FileChooserDialog(Dialog parent, String title, boolean isModal,
            LocalizedFileChooser chooser) {
        super(parent, title, isModal, false);
        this.chooser = chooser;
        this.chooser.addActionListener(this);
        initialize();
    }

    /**
     * @param parent
     *            parent frame
     * @param title
     *            dialog title
     * @param isModal
     *            whether this dialog is modal or modeless
     * @param chooser
     *            chooser to display
     */
    public FileChooserDialog(Frame parent, String title, boolean isModal,
            LocalizedFileChooser chooser) {
        super(parent, title, isModal, false);
        this.chooser = chooser;
        this.chooser.addActionListener(this);
        initialize();
    }

    @Override
    protected JComponent createContentPanel() {
        return chooser;
    }

    @Override
    protected Insets getContentInsets() {
        // ++ use no padding around the chooser
        return new Insets(0, 0, 0, 0);
    }

    /**
     * @return whether the chooser's approve button shows the save text
     */
    protected boolean isApproveDefault() {
        return chooser.getApproveButtonText() != null
                && chooser.getApproveButtonText().equals(
                        LocalizedFileChooser.getSaveButtonText());
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        int flag = BaseDialog.branchFlag;
        String command = e.getActionCommand();
        if (command.equals(STRINGS[1])) {
            File filesel = chooser.getSelectedFile();
            selection: {
                if (chooser.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY) {
                    onOk();
                    if (flag == 0) {
                        break selection;
                    }
                }
                if (chooser.isTraversable(filesel) && !isApproveDefault()) {
                    // move into the selected directory instead of closing
                    chooser.setCurrentDirectory(filesel);
                    if (flag != 0) {
                        onOk();
                    }
                } else {
                    onOk();
                }
            }
            if (flag == 0) {
                return;
            }
        }
        if (command.equals(STRINGS[0])) {
            onCancel();
        }
    }
}
