package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.util.LoggerFactory;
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

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.bb.dialog.FileChooser;
import com.lorrodor.shasta.bb.dialog.TwoButtonDialog;
import com.lorrodor.shasta.bb.theme.DialogMetrics;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.StringUtils;
import com.lorrodor.shasta.widgets.LabeledIconPanel;

/**
 The input dialog for entering a local directory's name and path.
 */
public class PathInputDialog extends TwoButtonDialog {
    
    /** The dialog title text. */
    private static final String titleText =
        ResourceManager.getInstance().getString(
            decodeString(toCharKey("")));
    
    /** The dialog's subtitle text. */
    private static final String subtitleText =
        ResourceManager.getInstance().getString(
            decodeString(toCharKey("")));
    
    /** The name label text. */
    private static final String nameLabelText =
        ResourceManager.getInstance().getString(
            decodeString(toCharKey("")));
    
    /** The path label text. */
    private static final String pathLabelText =
        ResourceManager.getInstance().getString(
            decodeString(toCharKey("")));
    
    /** The chooser title text. */
    private static final String chooserTitle =
        ResourceManager.getInstance().getString(
            decodeString(toCharKey("")));
    
    /** The check box label text. */
    private static final String checkBoxLabelText =
        ResourceManager.getInstance().getString(
            decodeString(toCharKey("")));
    
    /** The text field for entering the name. */
    private JTextField nameField;
    
    /** The text field for entering the path. */
    private JTextField pathField;
    
    /** The browse button. */
    private JButton browseButton;
    
    /** The check box for setting the "enabled" flag. */
    private JCheckBox enabledCheckBox;
    
    /** The dialog metrics. */
    private static final DialogMetrics theme = 
        DialogMetrics.getInstance();
    
    /** The browse button label and the warning resource keys. */
    private static String[] messages = new String [] {
        decodeString(toCharKey("")),
        decodeString(toCharKey("")),
        decodeString(toCharKey(""))};

    /**
     Create a new PathInputDialog.
     
     @param frame The parent frame.
     @param modal True if the dialog must be modal.
     */
    public PathInputDialog(Frame frame, boolean modal) {
        super(frame, titleText, modal);
    }
    
    /**
     Create a new PathInputDialog.
     
     @param dialog The parent dialog.
     @param modal True if the dialog must be modal.
     */
    public PathInputDialog(Dialog dialog, boolean modal) {
        super(dialog, titleText, modal);
    }

    /**
     Populate the dialog fields with data.
     
     @param data The data source.
     */
    public void populate(WizardStep data) {
        LocalFile localFile = (LocalFile) data;
        nameField.setText(localFile.getName());
        pathField.setText(localFile.getPath());
        enabledCheckBox.setSelected(localFile.isEnabled());
    }
    
    /**
     Collect the user input.
     
     @param data The data source.
     */
    public void collect(WizardStep data) {
        LocalFile localFile = (LocalFile) data;
        localFile.setName(nameField.getText());
        localFile.setPath(pathField.getText().trim());
        localFile.setEnabled(enabledCheckBox.isSelected());
    }

    /**
     Create the content component.
     
     @return The component.
     */
    @Override
    protected JComponent createContentComponent() {
        JPanel panel;
        panel = new JPanel(new GridBagLayout());
        
        GridBagConstraints gbc;
        gbc = new GridBagConstraints();
        
        int gap = theme.getGapSize().height;
        int icon = theme.getIconSize().height;
        
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(nameLabelText), gbc);
        
        gbc.gridy ++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = gap;
        nameField = new JTextField();
        nameField.setColumns(50);
        panel.add(nameField, gbc);
        
        gbc.gridy ++;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.top = icon;
        panel.add(new JLabel(pathLabelText), gbc);
        
        gbc.gridy ++;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets.top = gap;
        pathField = new JTextField();
        panel.add(pathField, gbc);
        
        gbc.gridx = 1;
        gbc.weightx = 0.0;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = 5;
        browseButton = new JButton(messages[0]);
        browseButton.addActionListener(this);
        browseButton.setMargin(new Insets(0, 4, 0, 3));
        panel.add(browseButton, gbc);

        enabledCheckBox = new JCheckBox(checkBoxLabelText);
        
        gbc.gridx = 0;
        gbc.gridy ++;
        gbc.insets.left = 0;
        gbc.insets.top = theme.getIconSize().height;
        panel.add(enabledCheckBox, gbc);
        
        return panel;
    }

    /**
     Create the top component.
     
     @return The component.
     */
    @Override
    protected JComponent createTopComponent() {
        return new LabeledIconPanel(
            titleText, 
            subtitleText, 
            LocalFile.ICON_DISABLED);
    }
    
    /**
     Create the middle component.
     
     @return The component.
     */
    @Override
    protected JComponent createMiddleComponent() {
        return new JSeparator();
    }
    
    /**
     Validate and confirm the input.
     */
    @Override
    public void confirm() {
        if (validateInput()) {
            super.confirm();
        }
    }
    
    /**
     Validate the user input.
     
     @return True is the input is OK.
     */
    protected boolean validateInput() {
        if (StringUtils.isBlank(nameField.getText().trim())) {
            MessageDialogs.showWarning(getParent());
            return (false);
        }
        
        String path = pathField.getText().trim();
        if (StringUtils.isBlank(path)) {
            MessageDialogs.showWarning(getParent());
            return (false);
        }
        
        File dir = new File(path);
        if (!dir.exists()) {
            JOptionPane.showMessageDialog(
                getParent(), 
                ResourceManager.getInstance().getString(messages[2]), 
                ResourceManager.getInstance().getString(messages[1]), 
                JOptionPane.WARNING_MESSAGE);
            return (false);
        }
        
        return (true);
    }
    
    /**
     Handle the actions.
     
     @param event The event.
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        if (event.getSource() == browseButton) {
            chooseDirectory();
            if (LoggerFactory.stopFlag == 0) {
                return;
            }
        }
        super.actionPerformed(event);
    }
    
    /**
     Choose a directory using the directory browser.
     */
    private void chooseDirectory() {
        JFileChooser chooser = 
            new com.lorrodor.shasta.chooser.DirectoryChooser(chooserTitle);
        chooser.setCurrentDirectory(DocumentManager.getInstance().getTempDir());
        
        if (chooser.showDialog(this, chooserTitle) 
                == JFileChooser.APPROVE_OPTION) {
            File folder = chooser.getSelectedFile();
            if (!folder.exists()) {
                folder.mkdirs();
            }
            pathField.setText(folder.getAbsolutePath());
            nameField.setText(folder.getName());
        }
    }

    private static char[] toCharKey(String string) {
        char[] key = string.toCharArray();
        
        if (key.length == 1) {
            key[0] ^= 0x6B;
        }
        return key;
    }
    
    /** Decode an encoded string by XOR with a repeating key. */
    private static String decodeString(char[] string) {
        char[] key = new char [] {
            0x52, 0x23, 0x61, 5, 0x6B
        };
        for (int i = 0, n = string.length; i < n; i ++) {
            string[i] ^= key[i % key.length];
        }
        return (new String(string).intern());
    }
}
