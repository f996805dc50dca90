/*
 * Edits a FileResource profile item's name, folder path and enabled flag. populateFields and
 * applyFields copy values between the item and the fields that createMainComponent builds. accept
 * forwards to the base only after validateInput passes, and validation rejects a blank name, a
 * blank path or a path that does not exist on disk. The button beside the path field is routed
 * through actionPerformed. It opens a directory chooser that starts in the document manager's temp
 * directory, and the chosen folder fills both the path and the name.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.chooser.DirectoryChooser;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.TitledInfoPanel;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.shasta.util.TextUtils;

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
import javax.swing.JTextField;

public class FolderDialog extends TwoButtonDialog2 {

    /**
     * Static fields initialise in source order, so these labels are resolved before the static
     * block fills strings and sizes.
     */
    private static final String dialogTitle = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String helpTitle = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String nameLabel = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String pathLabel = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String chooserTitle = QResourceManager.getInstance().getString(decode(toChars("")));
    private static final String checkBoxLabel = QResourceManager.getInstance().getString(decode(toChars("")));
    
    private JTextField nameField, pathField;
    private JButton browseButton;
    private JCheckBox checkBox;

    private static final LayoutMetrics sizes;

    /**
     * Holds two decoded keys. strings[0] is passed through QResourceManager only when validation
     * fails, while strings[1] is used directly as the button text.
     */
    private static final String[] strings;

    static {
        strings = new String[] {
            decode(toChars("")),
            decode(toChars("")),
        };

        sizes = LayoutMetrics.getInstance();
    }

    public FolderDialog(Frame s, boolean b) {
        super(s, dialogTitle, b);
    }

    public FolderDialog(Dialog d, boolean b) {
        super(d, dialogTitle, b);
    }

    /**
     * Casts to FileResource, so any other ProfileItem subtype throws ClassCastException. Must run
     * after createMainComponent because the fields are null until then.
     */
    public void populateFields(ProfileItem item) {
        FileResource f = (FileResource) item;
        nameField.setText(f.getName());
        pathField.setText(f.getPath());
        checkBox.setSelected(f.isEnabled());
    }

    /**
     * The path is trimmed but the name is stored exactly as typed.
     */
    public void applyFields(ProfileItem item) {
        FileResource f = (FileResource) item;
        f.setName(nameField.getText());
        f.setPath(pathField.getText().trim());
        f.setEnabled(checkBox.isSelected());
    }

    @Override
    protected JComponent createMainComponent() {
        JPanel splitContent = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        // gapSize separates a label from its own field, and the larger sectionSize (the icon
        // height) separates one label-field group from the next.
        int gapSize = sizes.getIconTextGapSize().height;
        int sectionSize = sizes.getIconSize().height;
        
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        JLabel label = new JLabel(nameLabel);
        splitContent.add(label, c);

        c.gridy++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = gapSize;
        nameField = new JTextField();
        nameField.setColumns(50);
        splitContent.add(nameField, c);

        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = sectionSize;
        label = new JLabel(pathLabel);
        splitContent.add(label, c);
        c.gridy++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = gapSize;
        pathField = new JTextField();
        splitContent.add(pathField, c);

        // Only gridx changes, so the button shares the path field's row. The left inset of 5 keeps
        // it off the field.
        c.gridx = 1;
        c.weightx = 0;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 5;
        browseButton = new JButton(strings[1]);
        browseButton.addActionListener(this);
        browseButton.setMargin(new Insets(0, 4, 0, 3));
        splitContent.add(browseButton, c);

        checkBox = new JCheckBox(checkBoxLabel);
        // Returns to column 0 on a new row. The left inset is reset because otherwise the checkbox
        // would inherit the button's inset of 5.
        c.gridx = 0;
        c.gridy++;
        c.insets.left = 0;
        c.insets.top = sizes.getIconSize().height;
        splitContent.add(checkBox, c);

        return splitContent;
    }

    @Override
    protected JComponent createTopComponent() {
        return new TitledInfoPanel(dialogTitle, helpTitle, FileResource.selectedIcon);
    }

    @Override
    protected JComponent createBottomComponent() {
        return new javax.swing.JSeparator();
    }

    @Override
    public void accept() {
        if (validateInput()) {
            super.accept();
        }
    }

    /**
     * The name is checked before the path, so a dialog with both blank reports only once.
     * Existence is tested with File.exists. For example, a typed path to a folder that does not
     * exist shows the info message and returns false without closing.
     */
    protected boolean validateInput() {
        if (TextUtils.isEmpty(nameField.getText().trim())) {
            Dialogs.showError(getParent());
            return false;
        }
        String path = pathField.getText().trim();
        if (TextUtils.isEmpty(path)) {
            Dialogs.showError(getParent());
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            com.lorrodor.shasta.util.Dialogs.showInfo(QResourceManager.getInstance().getString(strings[0]), this);
            return false;
        }
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Clicks on the button are handled here, and every other action goes to the base class.
        if (e.getSource() == browseButton) {
            browseForFolder();
            if (!NamedItem.changed) {
                return;
            }
        }
        super.actionPerformed(e);
    }

    /**
     * A showDialog result of 0 is treated as approval. A missing folder is created with mkdirs and
     * its result is ignored. The name field is then overwritten with the folder's last path
     * segment, so a chosen path ending in reports sets the name to reports.
     */
    private void browseForFolder() {
        FileChooser chooser = new DirectoryChooser(chooserTitle);
        chooser.setCurrentDirectory(DocumentManager.getInstance().getTempDir());
        if (chooser.showDialog(this, chooserTitle) == 0) {
            File selected = chooser.getSelectedFile();
            if (!selected.exists()) {
                selected.mkdirs();
            }
            pathField.setText(selected.getAbsolutePath());
            nameField.setText(selected.getName());
        }
    }

    // Reverses the XOR scrambling applied to the string constants
    private static char[] toChars(String s) {
        // Only one-character inputs get an extra XOR before decoding. Longer strings pass through
        // unchanged.
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x64;
        }
        return chars;
    }

    private static String decode(char[] chars) {
        // Changes the given array in place with a five-key cycle indexed by position modulo 5,
        // then interns the resulting string.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 61;
                    break;
                case 1:
                    key = 34;
                    break;
                case 2:
                    key = 4;
                    break;
                case 3:
                    key = 85;
                    break;
                default:
                    key = 100;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
