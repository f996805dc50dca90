/*
 * Edits a DirectoryEntry's name, path and enabled flag in a two-button dialog. createContent
 * builds the form and stores the fields that populate reads from the entry and applyTo writes
 * back, so both need createContent to have run first. Accepting goes through validateInput, which
 * keeps the dialog from accepting until the name is non-blank and the path exists. The browse
 * button fills both fields from a directory chooser.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.filechooser.DefaultDirChooser;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.EntryHeader;
import com.lorrodor.shasta.dialogs2.PersistentFileChooser;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class DirectoryEntryDialog extends TwoButtonDialog {

    private JTextField nameField;
    private JTextField pathField;
    private JButton browseButton;
    private JCheckBox defaultCheckBox;

    /**
     * Index 0 is the browse button's caption; index 1 is not shown directly but passed to
     * QResourceManager as the key for the missing-path error.
     */
    private static final String[] texts = new String[]{
            /*  0 */ decode(toChars("")),
            /*  1 */ decode(toChars("")),
    };
    /**
     * This and the texts below are resolved once when the class loads and are shared by every
     * dialog instance.
     */
    private static final String dialogTitle = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String headerText = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String nameLabelText = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String pathLabelText = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String browseDialogTitle = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String checkBoxText = QResourceManager.getInstance().getString(decode(toChars("")));

    private static final ThemeMetrics layoutMetrics = ThemeMetrics.getInstance();

    public DirectoryEntryDialog(Frame owner, boolean add) {
        super(owner, dialogTitle, add);
    }

    public DirectoryEntryDialog(Dialog owner, boolean add) {
        super(owner, dialogTitle, add);
    }

    /**
     * The checkbox mirrors the entry's enabled flag; passing any ProjectItem that is not a
     * DirectoryEntry fails the cast with ClassCastException.
     */
    public void populate(ProjectItem item) {
        DirectoryEntry de = (DirectoryEntry) item;
        nameField.setText(de.getName());
        pathField.setText(de.getPath());
        defaultCheckBox.setSelected(de.isEnabled());
    }

    /**
     * The path is stored trimmed but the name exactly as typed, so blanks around the name survive
     * even though validateInput ignores them when checking.
     */
    public void applyTo(ProjectItem item) {
        DirectoryEntry de = (DirectoryEntry) item;
        de.setName(nameField.getText());
        de.setPath(pathField.getText().trim());
        de.setEnabled(defaultCheckBox.isSelected());
    }

    @Override
    protected JComponent createContent() {
        // One GridBagConstraints object is reused for every cell; GridBagLayout copies it on add,
        // so each change below affects only components added after it. Resulting grid: name label
        // in row 0, name field in row 1, path label in row 2, path field with browse button beside
        // it in row 3, checkbox in row 4.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        // The line gap separates each label from its own field, while the taller icon height
        // separates the name group from the path group and the path row from the checkbox.
        int smallHgap = ThemeMetrics.getInstance().getLineGap();
        int fieldVgap = layoutMetrics.getIconSize().height;

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(nameLabelText), gbc);

        gbc.gridy++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = smallHgap;
        nameField = new JTextField();
        // Fifty columns sets the preferred width of column 0; the path field shares that column
        // with horizontal fill, so it takes the same width.
        nameField.setColumns(50);
        panel.add(nameField, gbc);

        gbc.gridy++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = fieldVgap;
        panel.add(new JLabel(pathLabelText), gbc);

        gbc.gridy++;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = smallHgap;
        pathField = new JTextField();
        panel.add(pathField, gbc);

        // Still row 3 with the same top inset as the path field, so the button lines up with it;
        // the left inset of 5 sets it off from the field.
        gbc.gridx = 1;
        gbc.weightx = 0;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 5;
        browseButton = new JButton(texts[0]);
        browseButton.addActionListener(this);
        browseButton.setMargin(new Insets(0, 4, 0, 3));
        panel.add(browseButton, gbc);

        defaultCheckBox = new JCheckBox(checkBoxText);
        gbc.gridx = 0;
        gbc.gridy++;
        // Left inset goes back to 0 so the checkbox lines up with the labels; fill NONE and
        // weightx 0 carry over from the button.
        gbc.insets.left = 0;
        gbc.insets.top = layoutMetrics.getIconSize().height;
        panel.add(defaultCheckBox, gbc);

        return panel;
    }

    @Override
    protected JComponent createHeader() {
        return new EntryHeader(dialogTitle, headerText, DirectoryEntry.ICON);
    }

    @Override
    protected JComponent createFooter() {
        return new JSeparator();
    }

    @Override
    public void accept() {
        // On failure super.accept is never reached, so the dialog's own accept handling does not
        // run and the user can correct the input.
        if (!validateInput()) {
            return;
        }
        super.accept();
    }

    /**
     * Checks in order and stops at the first failure, showing one error each time: blank name,
     * blank path, then a path for which File.exists is false. Any existing path passes, including
     * a plain file, and a relative path is resolved against the process working directory.
     */
    protected boolean validateInput() {
        String text = nameField.getText().trim();
        if (StringUtils2.isEmpty(text)) {
            Messages.showError(getParent());
            return false;
        }

        text = pathField.getText().trim();
        if (StringUtils2.isEmpty(text)) {
            Messages.showError(getParent());
            return false;
        }

        File dir = new File(text);
        if (!dir.exists()) {
            String message = QResourceManager.getInstance().getString(texts[1]);
            Dialogs.showError(message, this);
            return false;
        }

        return true;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Only the browse button is handled here; every other action source goes to
        // TwoButtonDialog's handler.
        if (event.getSource() == browseButton) {
            chooseDirectory();
            return;
        }
        super.actionPerformed(event);
    }

    private void chooseDirectory() {
        // The chooser opens in DocumentManager's temp directory on every call rather than at the
        // path already typed.
        PersistentFileChooser fileChooser = new DefaultDirChooser(browseDialogTitle);
        fileChooser.setCurrentDirectory(DocumentManager.getInstance().getTempDir());

        // A result of 0 is taken as confirmation. A chosen directory that does not exist is
        // created with mkdirs, and the name field is overwritten with the last path element, e.g.
        // choosing C:\work\images puts that absolute path in the path field and images in the name
        // field.
        if (fileChooser.showDialog(this, browseDialogTitle) == 0) {
            File file = fileChooser.getSelectedFile();
            if (!file.exists()) {
                file.mkdirs();
            }
            pathField.setText(file.getAbsolutePath());
            nameField.setText(file.getName());
        }
    }

    // Single-character constants get an extra mask before decoding.
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Only a length-1 array gets the 0x50 mask; longer arrays come back as the plain copy from
        // toCharArray.
        if (chars.length == 1) {
            chars[0] ^= 0x50;
        }
        return chars;
    }

    // Reverses the XOR masking of the string constants.
    private static String decode(char[] chars) {
        // Each char is XORed with a key chosen by its index modulo 5 from the cycle 95, 28, 90,
        // 98, 80; for example index 7 gives 7 % 5 = 2 and key 90. The array passed in is changed
        // in place.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 95;
                    break;
                case 1:
                    key = 28;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 98;
                    break;
                default:
                    key = 80;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the canonical String instance, so equal constants share one object.
        return new String(chars).intern();
    }
}
