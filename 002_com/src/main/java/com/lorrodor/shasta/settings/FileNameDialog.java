/*
 * Modal dialog with a label and a single name field. Approval succeeds only when the typed name
 * passes two checks: it must not equal any name in an optional caller-supplied collection, and the
 * document manager must find a handler for a File built from it. A failed check shows a localized
 * warning and returns without calling the base approve. The title and label are resource strings
 * looked up once at class initialization.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.MessageDialogs;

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

public class FileNameDialog extends TwoButtonDialog {

    public FileNameDialog(Frame owner) {
        // The static title is already set here, because class initialization completes before any
        // constructor runs.
        super(owner, title, true);
    }

    public FileNameDialog(Dialog owner) {
        super(owner, title, true);
    }

    @Override
    protected JComponent createContent() {
        JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = c.NORTHWEST;
        c.weightx = 1.0;
        c.fill = c.HORIZONTAL;
        JLabel label = new JLabel(labelText);
        content.add(label, c);
        c.gridy++;
        // Only the field row gets a top gap; the label row sits flush at the top.
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        c.fill = c.HORIZONTAL;
        nameField = new JTextField(30);
        content.add(nameField, c);
        return content;
    }

    /**
     * The raw collection is read in approve, where every element is cast to String, so other
     * element types fail there. Null skips the duplicate check.
     */
    public void setExistingNames(Collection existingNames) {
        this.existingNames = existingNames;
    }

    public void setFileName(String name) {
        nameField.setText(name);
    }

    public String getFileName() {
        return nameField.getText();
    }

    @Override
    public void approve() {
        int flowState = ConfigDialog.branchFlag;
        String name = getFileName();
        final File file = new File(getFileName());
        if(null != existingNames) {
            for(Iterator i = existingNames.iterator(); i.hasNext(); ) {
                String existingName = (String)i.next();
                if(flowState != 0) {
                    MessageDialogs.showWarning(existingName, this);
                    return;
                }
                // The comparison is exact and case-sensitive against the raw field text, so
                // "a.txt" and "A.txt" differ. The first match ends approval with the strings[0]
                // warning.
                if(existingName.equals(name)) {
                    MessageDialogs.showWarning(QResourceManager.getInstance().getString(strings[0]), this);
                    return;
                }
            }
        }
        // The name is accepted only when some handler claims the resulting File; otherwise the
        // strings[1] warning is shown.
        if(null != DocumentManager.getInstance().findHandler(file)) {
            super.approve();
        } else {
            MessageDialogs.showWarning(QResourceManager.getInstance().getString(strings[1]), this);
        }
    }

    private JTextField nameField;
    private Collection existingNames;
    private static final String labelText;
    private static final String title;
    private static final String strings[] =
            {
                fromChars(toChars("")), fromChars(toChars(""))
            };

    static {
        title = QResourceManager.getInstance().getString(fromChars(toChars("")));
        labelText = QResourceManager.getInstance().getString(fromChars(toChars("")));
    }

    private static char[] toChars(String s) {
        // Only a one-character string has its character XORed with a constant; otherwise this just
        // copies the string.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x4f;
        }
        return chars;
    }

    // Decodes an obfuscated resource key.
    private static String fromChars(char[] chars) {
        // XORs each character with one of five constants cycling by index modulo 5, then interns
        // the result.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 52;
                    break;
                case 1:
                    key = 16;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 47;
                    break;
                default:
                    key = 79;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
