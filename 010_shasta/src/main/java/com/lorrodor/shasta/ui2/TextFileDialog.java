/*
 * File-name dialog extended with a scrollable text area and a check box below the name row, for
 * entering a file's text together with its name. accept first requires the archive document type
 * to accept the name, and only then runs the duplicate and format checks inherited from the name
 * dialog. The text and check-box accessors use components created in createMainComponent.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.document.ArchiveDocumentType;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DialogUtils;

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

public class TextFileDialog extends FileNameDialog {

    //region Initializer
    private static final String checkBoxLabel;
    /**
     * Holds a resource key that is resolved to text only when the alert is shown, whereas the
     * check-box label is resolved once here.
     */
    private static final String invalidFileMessage;
    static {
        invalidFileMessage = decode(prepare(""));
        checkBoxLabel = QResourceManager.getInstance().getString(decode(prepare("")));
    }

    // Unmasks the first character of very short literals.
    private static char[] prepare(String s) {
        char c[] = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= 7;
        }
        return c;
    }

    // Decodes an XOR-masked string literal.
    private static String decode(char[] c) {
        for (int i = 0, n = c.length; n > i; i++) {
            switch (i % 5) {
                case 0: c[i] ^= 'j'; break;
                case 1: c[i] ^= 't'; break;
                case 2: c[i] ^= 10; break;
                case 3: c[i] ^= 'w'; break;
                default: c[i] ^= 7;
            }
        }
        return new String(c).intern();
    }
    //endregion


    private JTextArea textArea;
    private JCheckBox checkBox;

    public TextFileDialog(Dialog dialog) {
        super(dialog);
        setResizable(true);
    }

    public TextFileDialog(Frame frame) {
        super(frame);
        setResizable(true);
    }

    @Override
    protected JComponent createMainComponent() {
        // The inherited label and name field become row 0 of a new panel, so the name accessors
        // keep working on the parent's field.
        JComponent topPart = super.createMainComponent();
        JPanel content = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        content.add(topPart, c);

        c.gridy++;
        // The text area is the only row with vertical weight, so it takes all extra height when
        // the resizable dialog grows.
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        textArea = new JTextArea(30, 60);
        content.add(new JScrollPane(textArea), c);

        c.gridy++;
        c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        c.weightx = 0.0;
        c.weighty = 0.0;
        // The check box keeps its natural size and stays at the left edge through the inherited
        // northwest anchor.
        c.fill = GridBagConstraints.NONE;
        checkBox = new JCheckBox(checkBoxLabel);
        content.add(checkBox, c);

        return content;
    }

    public void setChecked(boolean checked) {
        checkBox.setSelected(checked);
    }

    public boolean isChecked() {
        return checkBox.isSelected();
    }

    public void setText(String text) {
        textArea.setText(text);
        // Moving the caret to 0 scrolls the area back to the first line after a long text is set.
        textArea.setCaretPosition(0);
    }

    public String getText() {
        return textArea.getText();
    }

    @Override
    public void accept() {
        File file = new File(getFileName());
        // Names the archive type rejects never reach the parent's checks. Accepted names may still
        // fail those checks and keep the dialog open.
        if (ArchiveDocumentType.INSTANCE.acceptsFile(file)) {
            super.accept();
        } else {
            DialogUtils.showAlert(QResourceManager.getInstance().getString(invalidFileMessage), this);
        }
    }
}
