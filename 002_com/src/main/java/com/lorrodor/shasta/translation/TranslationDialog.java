package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog2.BaseDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TranslationDialog extends BaseDialog implements ActionListener {
    /**
     *  The source text field.
     */
    private JTextField sourceField;

    /**
     *  The target text field.
     */
    private JTextField targetField;

    /**
     *  Translate the source text.
     */
    private JButton translateButton;

    /**
     *  Translate the source text with the given target.
     */
    private JButton translateWithTargetButton;

    /**
     *  Close this dialog.
     */
    private JButton closeButton;

    /**
     *  Option passed along with each translation request.
     */
    private JCheckBox optionCheckBox;

    /**
     *  The listener that receives the translation requests.
     */
    private SearchTarget callback;

    private static final String[] STRINGS;

    static {
        String[] encoded = { "", "", "", "", "", "", "" };
        STRINGS = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++) {
            STRINGS[i] = decode(encoded[i]);
        }
    }

    /**
     *  Reverse the XOR mask applied to an embedded string.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 23;
                    break;
                case 1:
                    key = 81;
                    break;
                case 2:
                    key = 23;
                    break;
                case 3:
                    key = 115;
                    break;
                default:
                    key = 97;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     *  Create a new TranslationDialog bound to the specified Frame and listener.
     */
    public TranslationDialog(Frame owner, SearchTarget callback) {
        super(owner, STRINGS[6], false);
        this.callback = callback;
    }

    /**
     *  Overwrite createContent from BaseDialog.
     */
    @Override
    protected JComponent createContent() {
        return createFormPanel();
    }

    /**
     *  Display the translate and close buttons.
     */
    @Override
    protected JComponent createButtonPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        int s = ThemeMetrics.getInstance().getButtonSpacing().width;

        translateButton = new JButton(STRINGS[1]);
        translateButton.addActionListener(this);

        translateWithTargetButton = new JButton(STRINGS[2]);
        translateWithTargetButton.addActionListener(this);
        
        closeButton = new JButton(STRINGS[0]);
        closeButton.addActionListener(this);

        buttonPanel.add(Box.createHorizontalGlue());
        buttonPanel.add(translateButton);
        buttonPanel.add(Box.createHorizontalStrut(s));
        buttonPanel.add(translateWithTargetButton);
        buttonPanel.add(Box.createHorizontalStrut(s));
        buttonPanel.add(closeButton);

        return buttonPanel;
    }

    /**
     *  Create the form panel for this dialog.
     */
    protected JComponent createFormPanel() {
        JPanel form = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        // Column 0 - Labels
        constraints.gridx = 0;
        constraints.gridy = 0;

        form.add(new JLabel(STRINGS[5]), constraints);

        constraints.gridy++;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        form.add(new JLabel(STRINGS[4]), constraints);

        // Column 1 - Text fields.
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.insets.top = 0;

        constraints.weightx = 1;
        constraints.insets.left = ThemeMetrics.getInstance().getTitleGap();
        constraints.fill = GridBagConstraints.HORIZONTAL;

        sourceField = new JTextField();
        form.add(sourceField, constraints);

        constraints.gridy++;
        constraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();

        targetField = new JTextField();
        form.add(targetField, constraints);

        // Option checkbox
        constraints.gridx = 1;
        constraints.gridy = 2;
        constraints.anchor = GridBagConstraints.EAST;

        optionCheckBox = new JCheckBox(STRINGS[3]);
        form.add(optionCheckBox, constraints);

        return form;
    }

    /**
     *  Close the dialog or pass a translation request to the listener.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        // Close the dialog.
        if (source == closeButton) {
            cancel();
        }

        // Translate the source.
        if (source == translateButton) {
            callback.find(sourceField.getText(), optionCheckBox.isSelected());
        }

        // Translate the source into the specified target.
        if (source == translateWithTargetButton) {
            callback.replace(sourceField.getText(), targetField.getText(), optionCheckBox.isSelected());
        }
    }
}
