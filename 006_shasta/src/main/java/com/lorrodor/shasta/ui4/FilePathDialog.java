/*
 * Builds a two-button dialog with a label above a single-line path field. approve rejects a path
 * that exactly equals a name in the optional existingNames collection. It then accepts the path
 * only when DocumentManager finds a handler for it. Either failure shows an error text looked up
 * by resource key. The title, label and both error keys are set once during static initialization,
 * before any constructor passes the title to TwoButtonDialog.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class FilePathDialog extends TwoButtonDialog {
    /**
     * When this is null, approve skips the duplicate check; any element that is not a String fails
     * the cast in approve.
     */
    private Collection existingNames;
    private JTextField pathField;

    public FilePathDialog(Dialog dialog) {
        super(dialog, title, true);
    }

    public FilePathDialog(Frame frame) {
        super(frame, title, true);
    }

    @Override
    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1;
        // The label spans the full width of its column.
        c.fill = GridBagConstraints.HORIZONTAL;
        panel.add(new JLabel(label), c);

        c.gridy ++;
        // This top gap applies only to the path field, because the label's constraints were copied
        // when it was added.
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        c.fill = GridBagConstraints.HORIZONTAL;
        // Thirty columns set the field's preferred width.
        pathField = new JTextField(30);
        panel.add(pathField, c);
        return panel;
    }

    public void setExistingNames(Collection existingNames) {
        this.existingNames = existingNames;
    }

    public void setPath(String path) {
        pathField.setText(path);
    }

    public String getPath() {
        return pathField.getText();
    }

    @Override
    public void approve() {
        boolean controlFlag = Flags.suppressLoops;
        String enteredName = getPath();
        File newFile = new File(getPath());
        if((existingNames != null)){
            for (Iterator iterator = existingNames.iterator(); iterator.hasNext();) {
                String existingName = (String) iterator.next();
                if(controlFlag){
                    Dialogs.showError(existingName, this);
                    return;
                }
                // The match uses String.equals, so it is exact and case-sensitive: "a.txt" and
                // "A.txt" do not collide.
                if (existingName.equals(enteredName)) {
                    // strings[1] is the duplicate-name message key; strings[0], used below, is the
                    // no-handler key.
                    Dialogs.showError(QResourceManager.getInstance().getString(strings[1]), this);
                    return;
                }
                if(controlFlag)break;
            }

        }
        // super.approve runs only when a handler exists for the path; otherwise only the error is
        // shown.
        if (DocumentManager.getInstance().findHandler(newFile) != null) {
            super.approve();
        } else {
            Dialogs.showError(QResourceManager.getInstance().getString(strings[0]), this);
        }
    }
    private static final String title;
    private static final String label;
    private static final String[] strings;
    static {
        // The two error keys are stored unresolved and looked up at each failure, while the title
        // and label are resolved here once.
        String[] ss = new String[2];
        ss[0] = decode("");
        ss[1] = decode("");
        strings = ss;
        QResourceManager resources = QResourceManager.getInstance();
        title = resources.getString(decode(""));
        resources = QResourceManager.getInstance();
        label = resources.getString(decode(""));
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String data) {
        char[] a = data.toCharArray();
        // A one-character input also gets an extra XOR with 18.
        if(a.length == 1){
            a[0] ^= 18;
        }
        // decrypt
        for(int i=0, n=a.length; i<n; i++){
            // The XOR key repeats every five characters, by index modulo 5.
            switch(i%5){
            case 0: a[i] ^= 'B';break;
            case 1: a[i] ^= 21;break;
            case 2: a[i] ^= 'j';break;
            case 3: a[i] ^= '\n';break;
            default: a[i] ^= 18;
            }
        }
        return new String(a).intern();
    }
}
