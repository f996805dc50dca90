/*
 * Two-button dialog that asks for a file name under a label. On accept it rejects a name already
 * in the supplied collection, and a name for which the document controller finds no format,
 * showing an alert and staying open instead. The title and label text are resolved once in the
 * static initializer. createMainComponent builds the field that the name getter and setter use, so
 * it has to run before them. Subclasses extend the panel and put their own checks in front of this
 * accept.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DialogUtils;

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

public class FileNameDialog extends TwoButtonDialog2 {

    //region Initializer
    private static final String title;
    private static final String label;
    private static final String[] strings;
    static {
        strings = new String[] { decode(prepare("")), decode(prepare("")) };
        title = QResourceManager.getInstance().getString(decode(prepare("")));
        label = QResourceManager.getInstance().getString(decode(prepare("")));
    }

    // Unmasks the first character of very short literals.
    private static char[] prepare(String s) {
        char c[] = s.toCharArray();
        // A one-character literal gets its only character masked with 0x6f here and then again
        // with the index-0 key in decode. Longer arrays pass through unchanged.
        if (c.length == 1) {
            c[0] ^= 0x6f;
        }
        return c;
    }

    // Decodes an XOR-masked string literal.
    private static String decode(char[] c) {
        for (int i = 0, n = c.length; n > i; i++) {
            switch (i % 5) {
                case 0: c[i] ^= 6; break;
                case 1: c[i] ^= 'S'; break;
                case 2: c[i] ^= '!'; break;
                case 3: c[i] ^= '='; break;
                default: c[i] ^= 'o';
            }
        }
        return new String(c).intern();
    }
    //endregion

    private Collection existingNames;
    private JTextField nameField;

    public FileNameDialog(Dialog dialog) {
        super(dialog, title, true);
    }

    public FileNameDialog(Frame frame) {
        super(frame, title, true);
    }

    @Override
    protected JComponent createMainComponent() {
        JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        content.add(new JLabel(label), c);

        // The constraints object is reused, so the second row keeps the horizontal fill and full
        // weight and only gains a top gap from the theme.
        c.gridy++;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        c.fill = GridBagConstraints.HORIZONTAL;
        nameField = new JTextField(30);
        content.add(nameField, c);

        return content;
    }

    public void setExistingNames(Collection existingNames) {
        this.existingNames = existingNames;
    }

    public void setFileName(String fileName) {
        nameField.setText(fileName);
    }

    public String getFileName() {
        return nameField.getText();
    }

    @Override
    public void accept() {
        int convoluted = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        String fileName = getFileName();
        File file = new File(getFileName());
        if (existingNames != null) {
            for (Iterator it = existingNames.iterator(); it.hasNext(); ){
                String name = (String) it.next();
                if (convoluted != 0) {
                    String invalidFileMessage = name;
                    DialogUtils.showAlert(invalidFileMessage, this);
                    return;
                }
                // The comparison is exact and case-sensitive. On a match the alert shows and the
                // dialog stays open without calling super.accept.
                if (name.equals(fileName)) {
                    DialogUtils.showAlert(QResourceManager.getInstance().getString(strings[0]), this);
                    return;
                }
            }
        }
        // Only a name whose file the document controller maps to a format closes the dialog
        // through super.accept.
        if (DocumentController.getInstance().findFormat(file) != null) {
            super.accept();
        } else {
            String invalidFileMessage = QResourceManager.getInstance().getString(strings[1]);
            DialogUtils.showAlert(invalidFileMessage, this);
        }
    }
}
