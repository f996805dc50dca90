/*
 * A dialog for editing a FileEntry's name, path and enabled flag, built on TwoButtonDialog. The
 * overridden create methods supply a header panel, the input fields and a separator footer.
 * loadItem copies an entry into the fields and saveItem writes them back; both need createContent
 * to have run first, since that is where the fields are created. approve is gated by
 * validateInput, which rejects a blank name, a blank path or a path missing on disk. The browse
 * button reaches actionPerformed and opens a directory chooser that fills both the path and the
 * name.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.view.NamedItem;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.laf.ThemeMetrics;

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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import com.lorrodor.shasta.filechooser.DirectoryChooser;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.HeaderPanel;
import com.lorrodor.shasta.dialog.PersistentFileChooser;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.util.StringUtils;

/**
 * Dieser Dialog ist zum Bearbeiten von Konfigurationselementen
 * gedacht.
 *
 * @see com.lorrodor.shasta.dialog2.TwoButtonDialog
 */
public class ItemEditDialog extends TwoButtonDialog
{
    /**
     * Each text is looked up once at class load through ResourceManager, using keys built by the
     * helpers at the end of the file.
     */
    private static final String dialogTitle = ResourceManager.getInstance().
            getString(xorToString(toXorChars("")));
    private static final String nameLabelText = ResourceManager.getInstance().
            getString(xorToString(toXorChars("")));
    private static final String nameFieldLabelText = ResourceManager.getInstance().
            getString(xorToString(toXorChars("")));
    private static final String pathLabelText = ResourceManager.getInstance().
            getString(xorToString(toXorChars("")));
    private static final String browseTitle = ResourceManager.getInstance().
            getString(xorToString(toXorChars("")));
    private static final String checkBoxText = ResourceManager.getInstance().
            getString(xorToString(toXorChars("")));
    
    /**
     * Beinhaltet den eingegebenen Namen des Konfigurationselements.
     */
    private JTextField nameField;
    
    /**
     * Repr&auml;sentiert das Ziel eines Verzeichnisses oder
     * der Datei.
     */
    private JTextField pathField;
    
    private JButton browseButton;
    
    private JCheckBox flagCheckBox;
    
    private static final ThemeMetrics metrics = ThemeMetrics.getInstance();
    
    /**
     * Index 2 is used directly as the browse button text. Indexes 0 and 1 are looked up in
     * ResourceManager as the title and message of the missing-path warning.
     */
    private static String[] resourceKeys = { xorToString(toXorChars("")),
                                             xorToString(toXorChars("")),
                                             xorToString(toXorChars("")) };
    
    /**
     * Initialisiert den Dialog.
     *
     * @param  handle  Der Elternrahmen.
     * @param  model   Soll der Dialog modal sein?
     */
    public ItemEditDialog(Frame handle, boolean model)
    {
        // dialogTitle is passed to the superclass, so every instance shows the same title.
        super(handle, dialogTitle, model);
    }
    
    /**
     * Initialisiert den Dialog.
     *
     * @param  handle  Der Elterndialog.
     * @param  model   Soll der Dialog modal sein?
     */
    public ItemEditDialog(Dialog handle, boolean model)
    {
        super(handle, dialogTitle, model);
    }
    
    public void loadItem(NamedItem item)
    {
        // Only FileEntry items are accepted; any other NamedItem type throws ClassCastException.
        FileEntry entry = (FileEntry) item;
        nameField.setText(entry.getName());
        pathField.setText(entry.getPath());
        flagCheckBox.setSelected(entry.isEnabled());
    }
    
    public void saveItem(NamedItem item)
    {
        FileEntry entry = (FileEntry) item;
        entry.setName(nameField.getText());
        // Only the path is trimmed here; the name is stored as typed. Leading or trailing spaces
        // in the name therefore survive, even though validateInput checks the trimmed name.
        entry.setPath(pathField.getText().trim());
        entry.setEnabled(flagCheckBox.isSelected());
    }
    
    @Override
    protected JComponent createContent()
    {
        // Initialisierung
        GridBagConstraints pConstr = new GridBagConstraints();
        JPanel paramPanel = new JPanel(new GridBagLayout());
        
        // ssize separates a label from its field. lsize, the section spacing height, separates the
        // name group from the path group.
        int ssize = ThemeMetrics.getInstance().getLineGap();
        int lsize = ThemeMetrics.getInstance().getSectionSpacing().height;
        
        // Komponenten
        pConstr.gridx = 0;
        pConstr.gridy = 0;
        pConstr.weightx = 0.0;
        pConstr.fill = GridBagConstraints.NONE;
        pConstr.anchor = GridBagConstraints.WEST;
        paramPanel.add(new JLabel(nameFieldLabelText), pConstr);
        pConstr.gridy += 1;
        pConstr.weightx = 1.0;
        pConstr.fill = GridBagConstraints.HORIZONTAL;
        // The constraints object is reused for every row, so each inset value stays in force for
        // later components until it is set again. That is why top and left are reassigned further
        // down.
        pConstr.insets.top = ssize;
        nameField = new JTextField();
        // The 50 columns set the preferred width of column 0, which the path field shares below.
        nameField.setColumns(50);
        paramPanel.add(nameField, pConstr);
        pConstr.gridy += 1;
        pConstr.weightx = 0.0;
        pConstr.fill = GridBagConstraints.NONE;
        pConstr.insets.top = lsize;
        paramPanel.add(new JLabel(pathLabelText), pConstr);
        pConstr.gridy += 1;
        pConstr.weightx = 1.0;
        pConstr.fill = GridBagConstraints.HORIZONTAL;
        pConstr.insets.top = ssize;
        pathField = new JTextField();
        paramPanel.add(pathField, pConstr);
        // The browse button sits in column 1 of the path row, 5 px to the right of the field. left
        // is reset to 0 below so the check box lines up with the labels.
        pConstr.gridx += 1;
        pConstr.weightx = 0.0;
        pConstr.weightx = 0.0;
        pConstr.fill = GridBagConstraints.NONE;
        pConstr.insets.left = 5;
        browseButton = new JButton(resourceKeys[2]);
        browseButton.addActionListener(this);
        browseButton.setMargin(new Insets(0, 4, 0, 3));
        paramPanel.add(browseButton, pConstr);
        flagCheckBox = new JCheckBox(checkBoxText);
        pConstr.gridx = 0;
        pConstr.gridy += 1;
        pConstr.insets.left = 0;
        // Same spacing as lsize, which puts the check box a section gap below the path row.
        pConstr.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        paramPanel.add(flagCheckBox, pConstr);
        
        return paramPanel;
    }
    
    @Override
    protected JComponent createHeader()
    {
        return new HeaderPanel(dialogTitle, nameLabelText, FileEntry.deleteIcon);
    }
    
    @Override
    protected JComponent createFooter()
    {
        return new JSeparator();
    }
    
    @Override
    public void approve()
    {
        // super.approve runs only when validation passes, so an invalid entry keeps the dialog
        // open.
        if (validateInput()) {
            super.approve();
        }
    }
    
    /**
     * Pr&uuml;ft die eingegebenen Daten.
     *
     * @return  Sind die eingegebenen Daten in Ordnung?
     */
    protected boolean validateInput()
    {
        // The checks run in order and stop at the first failure: name, then path, then existence
        // on disk. For example, a name made only of spaces is trimmed, judged blank, and rejected
        // before the path is examined.
        String name = nameField.getText().trim();
        if (StringUtils.isBlank(name)) {
            MessageDialogs.showWarning(getParent());
            return false;
        }
        
        String path = pathField.getText().trim();
        if (StringUtils.isBlank(path)) {
            MessageDialogs.showWarning(getParent());
            return false;
        }
        
        // A relative path is resolved against the working directory of the process, as
        // java.io.File does.
        File folder = new File(path);
        if (!folder.exists()) {
            ResourceManager res = ResourceManager.getInstance();
            JOptionPane.showMessageDialog(getParent(),
                                          res.getString(resourceKeys[1]),
                                          res.getString(resourceKeys[0]),
                                          JOptionPane.WARNING_MESSAGE);
            return false;
        }
        
        return true;
    }
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        // Clicks on the browse button open the chooser and return. Events from other sources go on
        // to the superclass handler.
        if (e.getSource() == browseButton) {
            browseForPath();
            if (!(LoggerFactory.stopFlag != 0)) {
                return;
            }
        }
        super.actionPerformed(e);
    }
    
    /**
     * Durchsucht das Dateisystem.
     */
    private void browseForPath()
    {
        DirectoryChooser chooser = new DirectoryChooser(browseTitle);
        // The chooser starts in the DocumentManager's temporary directory.
        chooser.setCurrentDirectory(DocumentManager.getInstance().getTempDir());
        
        int choice = chooser.showDialog(this, browseTitle);
        if (choice == JFileChooser.APPROVE_OPTION) {
            File folder = chooser.getSelectedFile();
            // A chosen folder that does not exist yet is created together with its parents. The
            // result of mkdirs is ignored; validateInput still checks the path for existence on
            // approve.
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // Both fields are overwritten, so a name typed earlier is replaced by the folder's own
            // name.
            pathField.setText(folder.getAbsolutePath());
            nameField.setText(folder.getName());
        }
    }
    
    
    // Hilfsroutinen
    
    private static char[] toXorChars(String str)
    {
        char[] key = str.toCharArray();
        // A one-character input gets an extra XOR with 61 before the cyclic pass.
        if (key.length == 1) {
            key[0] ^= 61;
        }
        return key;
    }
    
    private static String xorToString(char[] key)
    {
        // Each character is XORed in place with a five-step repeating key, and the result is
        // interned.
        for (int i=0,size=key.length;i<size;i++) {
            int c;
            switch (i % 5) {
                case 0: c =  2; break;
                case 1: c =  21; break;
                case 2: c =  43; break;
                case 3: c =  70; break;
                default: c =  61;
            }
            key[i] ^= c;
        }
        return new String(key).intern();
    }
    
}
