/*
 * Asks for a name plus an optional suffix and checks the name before closing. createMainComponent
 * builds the rows and fields, so setValue, setSuffix and the getters need it to have run first.
 * setValue also records the starting name that accept compares against. accept keeps the dialog
 * open with an alert when a changed name is already used by a profile or cannot be written as a
 * file; otherwise it hands off to the superclass. The five label and message strings are loaded
 * once by the static initializer.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DialogUtils;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A dialog for file operations.
 */
public class FileNameDialog extends TwoButtonDialog2
{
    private static String labelText;

    private static String suffixLabelText;

    private static String checkBoxText;

    private static String duplicateMessage;

    private static String invalidMessage;

    /**
     * Holds the name passed to setValue. accept skips validation when the trimmed field text still
     * equals it, unless it is empty.
     */
    private String value;

    private JTextField nameField;

    private JCheckBox suffixCheckBox;

    private JTextField suffixField;

    /**
     * Creates a file name dialog, attached to a parent dialog.
     * 
     */
    public FileNameDialog(Dialog owner)
    {
        super(owner, ColorPalette.TITLE);
    }

    /**
     * Creates a file name dialog, attached to a parent frame.
     * 
     */
    public FileNameDialog(Frame parent)
    {
        super(parent, ColorPalette.TITLE);
    }

    /**
     * Sets both the remembered original and the visible text, so calling it after user edits
     * resets the baseline that accept compares against.
     */
    public void setValue(String s)
    {
        value = s;
        nameField.setText(s);
    }

    public String getValue()
    {
        // Returns the raw field text: not trimmed, and without the extension that accept appends
        // for its write check.
        return nameField.getText();
    }

    public void setSuffix(String s)
    {
        // A suffix that StringUtils2.isEmpty treats as empty clears the check box and disables the
        // field. Any other suffix ticks the box and enables the field.
        boolean useSuffix = StringUtils2.isEmpty(s) == false;
        suffixCheckBox.setSelected(useSuffix);
        suffixField.setText(s);
        suffixField.setEnabled(useSuffix);
    }

    public String getSuffix()
    {
        return suffixField.getText();
    }
    

    @Override
    protected JComponent getFocusTarget()
    {
        return nameField;
    }

    
    @Override
    protected JComponent createMainComponent()
    {
        int dep = AbstractColorSetting.breakFlag;
        
        // Row 0 holds the label and a name field that spans the rest of the row and takes all
        // extra width. Row 1 holds the suffix check box, its label and the suffix field, spaced by
        // ThemeMetrics gaps.
        JPanel result = new JPanel(new GridBagLayout());

        GridBagConstraints gridContraints = new GridBagConstraints();
        gridContraints.gridx = 0;
        gridContraints.gridy = 0;
        gridContraints.anchor = GridBagConstraints.WEST;

        result.add(new JLabel(labelText), gridContraints);

        gridContraints.gridx++;
        gridContraints.gridwidth = GridBagConstraints.REMAINDER;
        gridContraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        gridContraints.weightx = 1.0;
        gridContraints.fill = GridBagConstraints.HORIZONTAL;

        nameField = new JTextField(30);
        result.add(nameField, gridContraints);

        gridContraints.gridx = 0;
        gridContraints.gridy++;
        // The insets object is shared by every later cell, so each cell resets the left inset it
        // needs. The top row gap set here stays in force for the rest of row 1.
        gridContraints.gridwidth = 2;
        gridContraints.weightx = 0.0;
        gridContraints.fill = GridBagConstraints.NONE;
        gridContraints.insets.left = 0;
        gridContraints.insets.top = ThemeMetrics.getInstance().getRowGap();

        suffixCheckBox = new JCheckBox(checkBoxText);
        // The listener receives this dialog and reaches the check box and suffix field through the
        // static accessors at the end of the class.
        suffixCheckBox.addActionListener(new SuffixCheckBoxListener(this));

        result.add(suffixCheckBox, gridContraints);

        gridContraints.gridx++;
        gridContraints.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;

        result.add(new JLabel(suffixLabelText), gridContraints);

        gridContraints.gridx++;
        gridContraints.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        gridContraints.weightx = 1.0;
        gridContraints.fill = GridBagConstraints.HORIZONTAL;

        suffixField = new JTextField(20);
        result.add(suffixField, gridContraints);
        if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
            dep++;
            AbstractColorSetting.breakFlag = dep;
        }

        return result;
    }

    
    @Override
    public void accept()
    {
        String newValue = nameField.getText().trim();
        // Validation runs only when there was no starting name or the trimmed name differs from
        // it. Renaming "a" to " a " counts as unchanged and goes straight to super.accept.
        if (StringUtils2.isEmpty(value) || newValue.equals(value) == false) {
            ProfileManager pm = ProfileManager.getInstance();
            // A non-null result from ProfileManager means the name is taken. The method returns
            // after the alert, so the dialog stays open.
            if (pm.findByName(newValue) != null) {
                DialogUtils.showAlert(duplicateMessage, this);
                return;
            }
            
            // The extension is appended only for the write check: "notes" is tested with the
            // extension added, while a name already ending with it is tested as is.
            String suffix = "" + ColorPaletteInfo.INSTANCE.getExtension2();
            if (newValue.endsWith(suffix) == false) {
                newValue = newValue + suffix;
            }
            if (FileUtils.canWriteTempFile(newValue) == false) {
                DialogUtils.showAlert(invalidMessage, this);
                return;
            }
        }
        super.accept();
    }
    static {
        // Loads the five strings in a fixed order driven by kdx. The start value -1 falls to
        // default and sets labelText, then 0 sets suffixLabelText, 1 checkBoxText, 2
        // duplicateMessage, and 3 invalidMessage, which leaves the loop. Each key is built by
        // XORing its characters with a five-value cycle indexed modulo 5.
        QResourceManager res = QResourceManager.getInstance();
        char[] chars = "".toCharArray();
        int kdx = -1;
        while (true) {
            int keyCount = chars.length;
            keyCount = keyCount;
            int flag = 0;
            char[] arr = chars;
            for (int i = 0; keyCount > i; i++) {
                switch (i % 5) {
                    case 0:
                        flag = 119;
                        break;
                    case 1:
                        flag = 15;
                        break;
                    case 2:
                        flag = 111;
                        break;
                    case 3:
                        flag = 94;
                        break;
                    default:
                        flag = 40;
                        break;
                }
                arr[i] = (char)(arr[i] ^ flag);
            }
            String key = new String(arr).intern(); 
            switch (kdx) {
                case 0:
                    suffixLabelText = res.getString(key); 
                    res = QResourceManager.getInstance();
                    chars = "".toCharArray();
                    kdx = 1;
                    continue;
                case 1:
                    checkBoxText = res.getString(key); 
                    res = QResourceManager.getInstance();
                    chars = "".toCharArray();
                    kdx = 2;
                    continue;
                case 2:
                    duplicateMessage = res.getString(key); 
                    res = QResourceManager.getInstance();
                    chars = "".toCharArray();
                    kdx = 3;
                    continue;
                case 3:
                    invalidMessage = res.getString(key); 
                    break;
                default:
                    labelText = res.getString(key); 
                    res = QResourceManager.getInstance();
                    chars = "".toCharArray();
                    kdx = 0;
                    continue;
            }
            break;
        }
    }
    /**
     * These package-private accessors expose the private suffix widgets to other classes in this
     * package. Both return null before createMainComponent runs.
     */
    static JCheckBox getSuffixCheckBox(FileNameDialog ref)
    {
        return ref.suffixCheckBox;
    }
    static JTextField getSuffixField(FileNameDialog ref)
    {
        return ref.suffixField;
    }
}
