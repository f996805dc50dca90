/*
 * A three-button dialog that edits a LabelViewlet's text in a single labelled field. createContent
 * builds the field, and populateFrom and applyTo copy the text into and out of it. Both methods
 * therefore need createContent to have run first. The title and label are resolved once at class
 * initialization through decode.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog2.ThreeButtonDialog;
import com.lorrodor.shasta.document2.LabelViewlet;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class TextEntryDialog
    extends ThreeButtonDialog {

    /**
     * Both strings are fixed at class initialization; dialogTitle is handed to the superclass
     * constructor.
     */
    private static final String dialogTitle = ResourceManager.getInstance().getString(decode(""));
    private static final String fieldLabel = ResourceManager.getInstance().getString(decode(""));
    private JTextField textField;


    public TextEntryDialog(Frame parent) {
        super(parent, dialogTitle);
    }

    /**
     * Throws NullPointerException if called before createContent has created the field.
     */
    public void populateFrom(LabelViewlet viewlet) {

        textField.setText(viewlet.getText());
    }

    /**
     * The text is copied as typed; this method does no trimming or validation.
     */
    public void applyTo(LabelViewlet viewlet) {

        viewlet.setText(textField.getText());
    }

    @Override
    protected JComponent createContent() {

        // The label sits in row 0 and the field in row 1 below a vertical gap. weightx 1 with
        // horizontal fill lets the field stretch with the dialog width.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        JLabel label = new JLabel(fieldLabel);
        gc.gridx = 0;  gc.gridy = 0;
        gc.anchor = GridBagConstraints.WEST;
        panel.add(label, gc);

        gc.gridy++;
        gc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        textField = new JTextField(30);
        panel.add(textField, gc);

        return panel;
    }

    // Reverses the XOR encoding of the resource keys
    private static String decode(String encoded) {
        // Same self-inverse XOR scheme as the other dialogs, but with its own five-entry key
        // cycle; the result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 0x59; break;
                case 1: key = 0x33; break;
                case 2: key = 0x47; break;
                case 3: key = 0x3F; break;
                default: key = 0x71; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
