/*
 * Modal dialog that asks for a name in a single text field and will not close on accept until the
 * name passes checks. createMainComponent builds the label and field, setNameText records the
 * starting name and shows it, and accept checks the trimmed text against DatabaseManager and
 * FileIO before handing off to the superclass. setNameText and getNameText both use the field
 * created in createMainComponent, so that method must run before either is called.
 */
package com.lorrodor.shasta.catalog;

import com.lorrodor.shasta.util.FileIO;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.database.DatabaseManager;
import com.lorrodor.shasta.database.ThemeType;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NameInputDialog extends TwoButtonDialog2 {

    /**
     * The title, the label and both error messages are looked up through QResourceManager once,
     * when the class is loaded.
     */
    private static final String TITLE = QResourceManager.getInstance().getString(decodeString(
            "".toCharArray()));
    private static final String LABEL = QResourceManager.getInstance().getString(decodeString(
            "".toCharArray()));
    private static final String DUPLICATE_MESSAGE = QResourceManager.getInstance().getString(decodeString(
            "".toCharArray()));
    private static final String INVALID_MESSAGE = QResourceManager.getInstance().getString(decodeString(
            "".toCharArray()));

    /**
     * Name given to setNameText; when it is set and the trimmed text still equals it, accept skips
     * every check, so an existing name kept unchanged is allowed.
     */
    private String originalName;
    private JTextField nameField;

    public NameInputDialog(Dialog owner) {
        super(owner, TITLE, true);
    }

    public NameInputDialog(Frame owner) {
        super(owner, TITLE, true);
    }

    @Override
    protected JComponent createMainComponent() {
        int counter = Catalog.tick;
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(LABEL), c);

        c.gridy++;
        // Vertical gap between the label and the field, taken from the height of the inherited
        // layoutMetrics.
        c.insets.top = layoutMetrics.getSize().height;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        // 30 columns sets the field's preferred width; weightx 1 with horizontal fill lets it
        // stretch with the dialog.
        nameField = new JTextField(30);
        panel.add(nameField, c);

        if(counter != 0) ++BaseAction.invocationCount;
        return panel;
    }

    public void setNameText(String name) {
        originalName = name;
        nameField.setText(name);
    }

    public String getNameText() {
        return nameField.getText();
    }

    /**
     * Checks that the name is unique and can be made a valid file
     * name before calling the super class method for accept.
     */
    @Override
    public void accept() {
        // Trimmed before comparison, so "Notes " typed over an original "Notes" equals it and is
        // accepted without checks.
        String name = nameField.getText().trim();

        //make sure that the name is unique unless it's the original
        // that was just edited.
        if(StringUtils2.isEmpty(originalName) || !name.equals(originalName)) {
            DatabaseManager dm = DatabaseManager.getInstance();
            // A name that DatabaseManager.findDatabase finds counts as taken; the message is shown
            // and returning early skips super.accept, so the dialog stays open for another try.
            if(dm.findDatabase(name) != null) {
                Dialogs.showInfo(DUPLICATE_MESSAGE, this);
                return;
            }

            //add an extension if it doesn't have one
            String extension = "" + ThemeType.DEFAULT.getExtension();
            if(!name.endsWith(extension)) {
                name = name + extension;
            }

            //make sure that the new filename can be made a valid file.
            if(!FileIO.isValidFileName(name)) {
                Dialogs.showInfo(INVALID_MESSAGE, this);
                return;
            }
        }
        super.accept();
    }

    // strings are stored XOR-encoded
    private static String decodeString(char[] chars) {
        for(int i = 0, max = chars.length; (max = max) > i; i++) {
            char current = chars[i];
            char xor;
            switch(i % 5) {
                case 0:
                    xor = 75;
                    break;
                case 1:
                    xor = 46;
                    break;
                case 2:
                    xor = 84;
                    break;
                case 3:
                    xor = 92;
                    break;
                default:
                    xor = 108;
                    break;
            }
            current = (char) (current ^ xor);
            chars[i] = current;
        }
        return String.valueOf(chars).intern();
    }

}
