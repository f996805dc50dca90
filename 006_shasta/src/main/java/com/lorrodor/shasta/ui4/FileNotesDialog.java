/*
 * Adds a multi-line notes area and a checkbox below the inherited label-and-path panel, all in one
 * GridBagLayout column. The notes and checkbox accessors only work after createContent has built
 * their components. confirm checks the entered path with AboutBox.isValidFile first. If the check
 * fails, it shows an error looked up by key and returns without calling the inherited confirm.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.document.AboutBox;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class FileNotesDialog extends FilePathDialog {
    private JTextArea notesArea;
    private JCheckBox checkBox;

    public FileNotesDialog(Dialog dialog) {
        super(dialog);
        // Resizing is useful because the notes row takes all extra height and width.
        setResizable(true);
    }

    public FileNotesDialog(Frame frame) {
        super(frame);
        setResizable(true);
    }

    @Override
    protected JComponent createContent() {
        // The inherited content creates the path field, so getPath, and therefore confirm, depend
        // on this call.
        JComponent base = super.createContent();
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        panel.add(base, c);

        // GridBagLayout copies the constraints on each add, so changing c from here on affects
        // only the rows added later.
        c.gridy++;
        // BOTH with weighty 1 makes the scrolled notes area the only row that grows when the
        // dialog is resized.
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        c.weighty = 1;
        // 30 rows by 60 columns sets the preferred size, and so the dialog's initial size.
        notesArea = new JTextArea(30, 60);
        panel.add(new JScrollPane(notesArea), c);

        c.gridy++;
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        c.weightx = 0;
        c.weighty = 0;
        // NONE with zero weights keeps the checkbox at its natural size, pinned at the northwest
        // anchor.
        c.fill = GridBagConstraints.NONE;
        checkBox = new JCheckBox(checkBoxLabel);
        panel.add(checkBox, c);
        return panel;
    }

    public void setCheckBoxSelected(boolean value) {
        checkBox.setSelected(value);
    }

    public boolean isCheckBoxSelected() {
        return checkBox.isSelected();
    }

    public void setNotes(String notes) {
        notesArea.setText(notes);
        // Moving the caret to 0 makes long notes open at their first line.
        notesArea.setCaretPosition(0);
    }

    public String getNotes() {
        return notesArea.getText();
    }

    @Override
    public void confirm() {
        File file = new File(getPath());
        // If the check fails, the dialog's path is not confirmed.
        if (!AboutBox.isValidFile(file)) {
            Dialogs.showError(QResourceManager.getInstance().getString(errorMessage), this);
            return;
        }

        super.confirm();
    }
    private static final String checkBoxLabel;
    /**
     * errorMessage holds a resource key that is resolved at each failure, while checkBoxLabel
     * holds text resolved once when the class is initialized.
     */
    private static final String errorMessage = decode("");
    static {
        checkBoxLabel = QResourceManager.getInstance().getString(decode(""));
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String data) {
        // Each character is XORed with one of five constants, chosen by its position modulo 5;
        // index 7, for example, uses the key at 7 % 5 = 2.
        char[] a = data.toCharArray();
        // A one-character input also gets an extra XOR with 39 before the loop.
        if(a.length == 1){
            a[0] ^= 39;
        }
        // decrypt
        for(int i=0, n=a.length; i<n; i++){
            switch(i%5){
            case 0: a[i] ^= '^';break;
            case 1: a[i] ^= 'K';break;
            case 2: a[i] ^= 'A';break;
            case 3: a[i] ^= '=';break;
            default: a[i] ^= 39;
            }
        }
        // Interning lets equal results share one String instance.
        return new String(a).intern();
    }
}
