/*
 * Modal dialog that asks for a project name in a single labelled text field, and that stays open
 * on confirmation until the name passes its checks. The caller may seed the field through
 * setCurrentName. Only for a new or changed name, confirm compares the trimmed text against names
 * that ConnectionManager already knows. It also rejects a name that cannot be created in the
 * application directory once the type extension is appended. Each rejection shows a message box
 * and keeps the dialog open; otherwise TwoButtonDialog's confirm runs.
 */
package com.lorrodor.shasta.project;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.sidebar.ConnectionManager;
import com.lorrodor.shasta.sidebar.ThemeFactory;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.StringUtils;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NameDialog extends TwoButtonDialog {
    private static final String TITLE;
    private static final String LABEL_TEXT;
    private static final String DUPLICATE_MSG;
    private static final String INVALID_MSG;
    
    static {
        // Each of the four texts is looked up once through ResourceManager; its key first goes
        // through the same XOR loop with a repeating five-character key.
        ResourceManager plfManager = ResourceManager.getInstance();
        char[] chars = "".toCharArray();
        int length = chars.length, i = 0;
        for(; length > i; i++) {
            chars[i] ^= (new char[] {
                    'v', 'z', 'K', '\004', '\f' })[i % 5];
        }
        
        TITLE = plfManager.getString(new String(chars).intern());
        plfManager = ResourceManager.getInstance();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        for(; length > i; i++) {
            chars[i] ^= (new char[] {
                    'v', 'z', 'K', '\004', '\f' })[i % 5];
        }
        
        LABEL_TEXT = plfManager.getString(new String(chars).intern());
        plfManager = ResourceManager.getInstance();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        for(; length > i; i++) {
            chars[i] ^= (new char[] {
                    'v', 'z', 'K', '\004', '\f' })[i % 5];
        }
        
        DUPLICATE_MSG = plfManager.getString(new String(chars).intern());
        plfManager = ResourceManager.getInstance();
        chars = "".toCharArray();
        length = chars.length;
        i = 0;
        for(; length > i; i++) {
            chars[i] ^= (new char[] {
                    'v', 'z', 'K', '\004', '\f' })[i % 5];
        }
        
        INVALID_MSG = plfManager.getString(new String(chars).intern());
    }
    
    /**
     * Name the dialog was seeded with; when it is null or blank, every entered name is validated.
     */
    private String currentName;
    
    /**
     * Assigned only in createContentComponent, so setCurrentName and getEnteredName need that
     * method to have run first.
     */
    private JTextField nameField;
    
    public NameDialog(Dialog parent) {
        super(parent, TITLE, true);
    }
    
    public NameDialog(Frame parent) {
        super(parent, TITLE, true);
    }
    
    @Override
    protected JComponent createContentComponent() {
        final int counterValue = Project.counter;
        
        // Two-row grid: the label sits on top, anchored west; below it the field stretches across
        // the width, one theme vertical gap under the label.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(LABEL_TEXT), gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        nameField = new JTextField(30);
        panel.add(nameField, gridBagConstraints);
        if(counterValue != 0) {
            LoggerFactory.stopFlag++;
        }
        return panel;
    }
    
    public void setCurrentName(String name) {
        this.currentName = name;
        nameField.setText(name);
    }
    
    /**
     * Returns the raw field text, untrimmed and without the extension that confirm may append to
     * its own local copy.
     */
    public String getEnteredName() {
        return nameField.getText();
    }
    
    @Override
    public void confirm() {
        String newName = nameField.getText().trim();
        // Validation is skipped when the trimmed text equals the seeded name. For example, seeded
        // "alpha" and entered " alpha " confirm at once; with no seeded name the checks always
        // run.
        boolean validate = StringUtils.isBlank(currentName) ||
                !newName.equals(currentName);
        if(validate) {
            ConnectionManager newMgr = ConnectionManager.getInstance();
            // The duplicate lookup uses the trimmed name before any extension is appended.
            if(newMgr.findByName(newName) != null) {
                JOptionPane.showMessageDialog(this, DUPLICATE_MSG);
                return;
            }
            String ext = "" + ThemeFactory.INSTANCE.getExtension2();
            // Appends the extension only when the name does not already end with it, so a name
            // that already carries it is kept as typed.
            if(!newName.endsWith(ext)) {
                newName = newName + ext;
            }
            if(!FileUtil.canCreateInAppDir(newName)) {
                JOptionPane.showMessageDialog(this, INVALID_MSG);
                return;
            }
        }
        // Reached only when validation was skipped or every check passed.
        super.confirm();
    }
}
