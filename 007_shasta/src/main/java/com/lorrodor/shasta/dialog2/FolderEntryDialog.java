/*
 * A modal or modeless dialog that edits a FileEntry through a name field, a path field with a
 * browse button and an enabled checkbox. loadFrom copies an entry into the fields and saveTo
 * writes them back. Both read fields created by createMainComponent, so they only work after it
 * has run. accept closes the dialog only after validateInputs and then validateBackend succeed.
 * Labels and messages come from QResourceManager, with the keys built by decodeString.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui2.HeaderPanel;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.filechooser2.DirectoryFileChooser;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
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
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

public class FolderEntryDialog extends TwoButtonDialog2
{
    private static final String dialogTitle;
    private static final String sectionTitle;
    private static final String pathLabel;
    private static final String nameLabel;
    private static final String chooserTitle;
    private static final String checkBoxLabel;
    
    private JTextField pathField;
    private JTextField nameField;
    private JButton browseButton;
    private JCheckBox enabledBox;
    
    /**
     * The entry last passed to loadFrom. validateBackend passes it to isNameUniqueExcept together
     * with the entered path.
     */
    private FileEntry current;
    
    private static final UiMetrics layoutMetrics;
    
    static {
        // Resolves the localized texts and the shared UiMetrics once, at class load.
        // encodedStrings is declared later and must not be read here.
        dialogTitle = QResourceManager.getInstance().getString(decodeString(prepareChars(
                ""
	)));
        sectionTitle = QResourceManager.getInstance().getString(decodeString(prepareChars(
                ""
	)));
        pathLabel = QResourceManager.getInstance().getString(decodeString(prepareChars(
                ""
	)));
        nameLabel = QResourceManager.getInstance().getString(decodeString(prepareChars(
                ""
	)));
        chooserTitle = QResourceManager.getInstance().getString(decodeString(prepareChars(
                ""
	)));
        checkBoxLabel = QResourceManager.getInstance().getString(decodeString(prepareChars(
                ""
	)));
        layoutMetrics = UiMetrics.getInstance();
    }
    
    public FolderEntryDialog(Frame owner, boolean modal)
    {
        super(owner, FolderEntryDialog.dialogTitle, modal);
    }

    public FolderEntryDialog(Dialog owner, boolean modal)
    {
        super(owner, FolderEntryDialog.dialogTitle, modal);
    }

    /**
     * Casts to FileEntry, so any other BaseEntry throws ClassCastException. pathField receives the
     * entry's name and nameField its path, and saveTo uses the same mapping.
     */
    public void loadFrom(BaseEntry input)
    {
        FileEntry item = (FileEntry) input;
        this.current = item;
        this.pathField.setText(item.getName());
        this.nameField.setText(item.getPath());
        this.enabledBox.setSelected(item.isEnabled());
    }

    public void saveTo(BaseEntry out)
    {
        FileEntry item = (FileEntry) out;
        item.setName(this.pathField.getText());
        // Only the path is trimmed when stored. The name is stored as typed.
        item.setPath(this.nameField.getText().trim());
        item.setEnabled(this.enabledBox.isSelected());
    }
    
    @Override
    protected JComponent createMainComponent()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constr = new GridBagConstraints();

        // smallGap separates a label from its field, and the icon height separates one group from
        // the next.
        int smallGap = layoutMetrics.getSmallGap().height;
        int mainGap = layoutMetrics.getIconSize().height;
        
        constr.gridx = 0;
        constr.gridy = 0;
        constr.weightx = 0.0;
        constr.fill = GridBagConstraints.NONE;
        constr.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(FolderEntryDialog.pathLabel), constr);
        
        // Row 1 holds the name input, which stretches horizontally and is 50 columns wide.
        constr.gridy += 1;
        constr.weightx = 1.0;
        constr.fill = GridBagConstraints.HORIZONTAL;
        constr.insets.top = smallGap;
        this.pathField = new JTextField();
        this.pathField.setColumns(50);
        panel.add(this.pathField, constr);
        
        constr.gridy += 1;
        constr.weightx = 0.0;
        constr.fill = GridBagConstraints.NONE;
        constr.insets.top = mainGap;
        panel.add(new JLabel(FolderEntryDialog.nameLabel), constr);
        
        constr.gridy += 1;
        constr.weightx = 1.0;
        constr.fill = GridBagConstraints.HORIZONTAL;
        constr.insets.top = smallGap;
        this.nameField = new JTextField();
        panel.add(this.nameField, constr);

        // The browse button sits in column 1 on the path row. It keeps the smallGap top inset and
        // gets 5 pixels on the left.
        constr.gridx = 1;
        constr.weightx = 0.0;
        constr.weightx = 0.0;
        constr.fill = GridBagConstraints.NONE;
        constr.insets.left = 5;
        this.browseButton = new JButton(encodedStrings[1]);
        this.browseButton.addActionListener(this);
        this.browseButton.setMargin(new Insets(0, 4, 0, 3));
        panel.add(this.browseButton, constr);
        
        // The checkbox returns to column 0 on a new row, with the left inset cleared and the
        // larger top gap.
        this.enabledBox = new JCheckBox(FolderEntryDialog.checkBoxLabel);
        constr.gridx = 0;
        constr.gridy += 1;
        constr.insets.left = 0;
        constr.insets.top = layoutMetrics.getIconSize().height;
        panel.add(this.enabledBox, constr);
        
        return panel;
    }
    @Override
    protected JComponent createTopComponent()
    {
        // The header shows the dialog title, the section title and FileEntry's badge icon.
        JComponent comp = new HeaderPanel(FolderEntryDialog.dialogTitle, 
                FolderEntryDialog.sectionTitle, FileEntry.badgeIcon);
        return comp;
    }
    @Override
    protected JComponent createBottomComponent()
    {
        return new JSeparator();
    }

    /**
     * validateBackend runs only when validateInputs succeeds. When either check fails, the dialog
     * stays open.
     */
    @Override
    public void accept()
    {
        if (validateInputs() && validateBackend()) {
            super.accept();
        }
    }
    
    /**
     * Rejects an empty name or an empty path with an error, and a path that does not exist with an
     * info message. Only existence is checked.
     */
    protected boolean validateInputs()
    {
        String repositoryName = this.pathField.getText().trim();
        if (StringUtils2.isEmpty(repositoryName)) {
            Messages.showError(getParent());
            return false;
        }
        
        String path = this.nameField.getText().trim();
        if (StringUtils2.isEmpty(path)) {
            Messages.showError(getParent());
            return false;
        }
        
        File file = new File(path);
        if (!file.exists()) {
            Dialogs.showInfo(QResourceManager.getInstance().getString(
                    encodedStrings[0]), this);
            return false;
        }
        
        return true;
    }
    
    /**
     * Checks the trimmed path with isNameUniqueExcept, passing the entry being edited. The dialog
     * shows an info message and returns false when the check fails.
     */
    protected boolean validateBackend()
    {
        String rawPath = this.nameField.getText().trim();
        if (!WorkspaceManager.getInstance().isNameUniqueExcept(this.current, rawPath)) {
            Messages.showInfo(getParent());
            return false;
        }
        return true;
    }

    /**
     * The browse button is handled here, and every other source goes to the superclass. The button
     * also reaches the superclass only when BaseEntry.debugMode is set.
     */
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == this.browseButton) {
            browseForFolder();
            if (!BaseEntry.debugMode) {
                return;
            }
        }
        
        super.actionPerformed(e);
    }
    
    /**
     * Starts in DocumentManager's temp directory. On approval it creates the folder if it is
     * missing, puts its absolute path in the path field and its last element in the name field, so
     * picking a folder called photos sets the name to photos.
     */
    private void browseForFolder()
    {
        FileChooser basefc = new DirectoryFileChooser(FolderEntryDialog.chooserTitle);
        basefc.setCurrentDirectory(DocumentManager.getInstance().getTempDir());
        int retval = basefc.showDialog(this, FolderEntryDialog.chooserTitle);
        if (retval == JFileChooser.APPROVE_OPTION) {
            File file = basefc.getSelectedFile();
            if (!file.exists()) {
                file.mkdirs();
            }
            this.nameField.setText(file.getAbsolutePath());
            this.pathField.setText(file.getName());
        }
    }
   
    /**
     * Copies the text into a new char array. A one-character input has that character XORed with 8
     * first.
     */
    private static char[] prepareChars(String src)
    {
        char[] worker = src.toCharArray();
        if (worker.length == 1) {
            worker[0] ^= 8;
        }
        return worker;
    }
    
    /**
     * XORs each character in place with a key chosen by its position modulo 5 (117, 17, 109, 124,
     * 8 in turn), then returns the interned string.
     */
    private static String decodeString(char[] worker)
    {
        for (int i = 0, max = worker.length; max > i; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 17;
                    break;
                case 2:
                    key = 109;
                    break;
                case 3:
                    key = 124;
                    break;
                default:
                    key = 8;
                    break;
            }
            worker[i] = (char) (worker[i] ^ key);
        }
        return new String(worker).intern();
    }
    
    /**
     * Index 0 is the resource key for the missing-path message and index 1 is the browse button
     * text. The array is filled after the static block.
     */
    private static final String[] encodedStrings = {
            decodeString(prepareChars(
                    ""
            ))
            ,
            decodeString(prepareChars(
                    ""
            ))
        };
}
