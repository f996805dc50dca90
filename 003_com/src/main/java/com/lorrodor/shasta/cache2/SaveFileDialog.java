/*
 * A modal dialog with one labelled text field for a file name, laid out by createMainComponent.
 * accept checks the name before closing: an unchanged original name is accepted at once, while any
 * other name is refused if a project already has it, gets the page-set extension appended when
 * missing, and must pass a temporary-file write check. Each refusal shows an error over the dialog
 * and leaves it open. The title, label and both messages are resource strings read in the static
 * block.
 */
package com.lorrodor.shasta.cache2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.project.ProjectManager;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.TextUtils;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SaveFileDialog extends TwoButtonDialog2 {
    private static final String title;
    private static final String label;
    private static final String duplicateMessage;
    private static final String invalidMessage;
    private String originalName;
    private JTextField nameField;

    public SaveFileDialog(Dialog parent) {
        super(parent, title, true);
    }

    public SaveFileDialog(Frame owner) {
        super(owner, title, true);
    }

    @Override
    protected JComponent createMainComponent() {
        boolean v = (PageSet.hitCount != 0);
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        // Anchor 17 is GridBagConstraints.WEST, so the label sits at the left of its cell.
        gridBagConstraints.anchor = 17;
        panel.add(new JLabel(label), gridBagConstraints);
        // The field goes on the row below the label, separated by the theme's vertical gap.
        ++gridBagConstraints.gridy;
        gridBagConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        gridBagConstraints.weightx = 1.0D;
        // Fill 2 is GridBagConstraints.HORIZONTAL; with weight 1.0 the field takes the full panel
        // width.
        gridBagConstraints.fill = 2;
        this.nameField = new JTextField(30);
        panel.add(this.nameField, gridBagConstraints);
        if (v) {
            Node.flag = !Node.flag;
        }

        return panel;
    }

    public void setOriginalName(String originalName) {
        this.originalName = originalName;
        // The field must already exist, so createMainComponent has to run before this is called.
        this.nameField.setText(originalName);
    }

    public String getFileName() {
        // The text comes back exactly as typed: neither trimmed nor given the extension, since
        // accept changes only a local copy.
        return this.nameField.getText();
    }

    @Override
    public void accept() {
        String name = this.nameField.getText().trim();
        // An unchanged name skips both the duplicate and the write checks.
        if (!TextUtils.isEmpty(this.originalName) && name.equals(this.originalName)) {
            super.accept();
        } else {
            if (ProjectManager.getInstance().findProject(name) != null) {
                Dialogs.showError(duplicateMessage, this);
            } else {
                String extension = "" + PageFormat2.INSTANCE.getExtension2();
                // A name such as draft gets the extension appended, while one already ending with
                // it stays as it is.
                if (!name.endsWith(extension)) {
                    name = name + extension;
                }

                // The name with its extension must be creatable as a temporary file before the
                // dialog accepts it.
                if (!FileUtils.canWriteTempFile(name)) {
                    Dialogs.showError(invalidMessage, this);
                } else {
                    super.accept();
                }
            }
        }
    }

    static {
        // Each of the four strings is resolved through the resource manager from a decoded key.
        QResourceManager r = QResourceManager.getInstance();
        title = r.getString(xorDecode(""));
        r = QResourceManager.getInstance();
        label = r.getString(xorDecode(""));
        r = QResourceManager.getInstance();
        duplicateMessage = r.getString(xorDecode(""));
        r = QResourceManager.getInstance();
        invalidMessage = r.getString(xorDecode(""));
    }

    // Decodes an encoded resource key with a repeating five-char XOR key.
    private static String xorDecode(String src) {
        char[] chars = src.toCharArray();
        for(int i = 0; i < chars.length; ++i) {
            // The key repeats every five characters, so positions 0 and 5 both use 37.
            switch(i % 5) {
            case 0:
                chars[i] ^= 37;
                break;
            case 1:
                chars[i] ^= 85;
                break;
            case 2:
                chars[i] ^= 29;
                break;
            case 3:
                chars[i] ^= 127;
                break;
            case 4:
                chars[i] ^= 96;
            }
        }

        return (new String(chars)).intern();
    }
}
