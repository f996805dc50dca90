/*
 * Shows a modal dialog with one labelled text field for a project name and checks the typed name
 * when the user confirms. setProjectName fills the field and records the starting name, which
 * confirm compares against so that an unchanged, non-empty name passes without checks. For any
 * other name, confirm trims it, rejects it if ProfileManager already has an entry with that name,
 * appends the extension if needed, and rejects it if FileUtils says it cannot be created in the
 * temp directory. getProjectName returns the raw field text, not the trimmed or extended value
 * that confirm checked.
 */
package com.lorrodor.shasta.project;

import com.lorrodor.shasta.actions2.ColorPaletteInfo;
import com.lorrodor.shasta.actions2.ProfileManager;
import com.lorrodor.shasta.dialog3.BaseDialog3;
import com.lorrodor.shasta.diagram.AppSettings;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtil;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Dialog to specify the name of a new project file.
 */
public class NewProjectDialog extends BaseDialog3
{
    /**
     * The four texts come from QResourceManager, looked up once at class load by keys passed
     * through decode.
     */
    private static final String TITLE = QResourceManager.getInstance().getString(decode(""));
    private static final String LABEL = QResourceManager.getInstance().getString(decode(""));
    private static final String DUPLICATE_MESSAGE = QResourceManager.getInstance().getString(decode(""));
    private static final String INVALID_MESSAGE = QResourceManager.getInstance().getString(decode(""));
    
    /**
     * The project name when the dialog was opened.
     * 
     * @see #setProjectName(String)
     */
    private String originalName;
    
    /**
     * Field with the project name. 
     */
    private JTextField nameField;

    public NewProjectDialog(Dialog dialog) {
        super(dialog, TITLE, true);
    }
   
    public NewProjectDialog(Frame frame) {
        super(frame, TITLE, true);
    }
    
    @Override
    protected JComponent createPanel() {
        final boolean B = Project.stopRequested;
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        // Both components sit in column 0; the label is in row 0, anchored to the west edge.
        panel.add(new JLabel(LABEL), constraints);
        constraints.gridy++;
        // The field row gets the layout gap as top spacing and stretches across the panel because
        // weightx is 1 and fill is HORIZONTAL.
        constraints.insets.top = layoutMetrics.getGap().height;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        // The column count of 30 only sets the preferred width; longer names can still be typed.
        nameField = new JTextField(30);
        panel.add(nameField, constraints);
        if (B) {
            AppSettings.stopCount++;
        }
        return panel;
    }

    /**
     * Set name to be presented.
     * 
     * @param name the name
     */
    public void setProjectName(String name) {
        // Kept so confirm can tell whether the user changed the name.
        originalName = name;
        nameField.setText(name);
    }

    /**
     * Get name typed by the user.
     * 
     * @return the name
     */
    public String getProjectName() {
        return nameField.getText();
    }
    
    @Override
    public void confirm() {
        String value = nameField.getText();
        value = value.trim();
        // checks are skipped when an existing name is kept
        if (StringUtil.isEmpty(originalName) || !value.equals(originalName)) {
            // check duplicate
            ProfileManager manager = ProfileManager.getInstance();
            // The lookup uses the trimmed name before the extension is added, so typing " Alpha "
            // checks "Alpha".
            if (manager.findByName(value) != null) {
                DialogUtils.showAlert(DUPLICATE_MESSAGE, this);
                return;
            }
            String extension = "" + ColorPaletteInfo.INSTANCE.getExtension2(); 
            // A name that already ends with the extension is left as is; otherwise the extension
            // is appended, giving the file name tested below.
            if (!value.endsWith(extension)) {
                value = value + extension;
            }
            // The extended name only lives in this local variable; the field text is not updated
            // with it.
            if (!FileUtils.canCreateInTempDir(value)) {
                DialogUtils.showAlert(INVALID_MESSAGE, this);
                return;
            }
        }
        // Reached when every check passes, or when an existing non-empty name was kept unchanged.
        super.confirm();
    }

    /**
     * Each char is XORed with one of five fixed keys chosen by index mod 5, so running the result
     * through again restores the input; the string is interned.
     */
    private static String decode(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 118;
                    break;
                case 1:
                    key = 50;
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 67;
                    break;
                default:
                    key = 33;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
