/*
 * A step panel that shows a generated text in a read-only field with a copy button, plus a
 * free-text notes area. The constructor sets the title and description according to the type of
 * the ActivationSource (RegistrationDialog or ActivationDialog2) and adds the grid built by
 * buildPanel. refresh fills the key field through ActivationTextResolver and clears the notes; it
 * relies on the fields that buildPanel creates during construction. Static package-level accessors
 * expose the key field and source to other code in the package.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.dialog.ActivationSource;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

public final class ActivationPanel3 extends ActivationPanel4 {

    /**
     * Resource texts and the icon are looked up once, through the QResourceManager singleton, when
     * the class loads.
     */
    private static final String introTitle = QResourceManager.getInstance().getString(xorString(xorChars("")));
    private static final String introBody = QResourceManager.getInstance().getString(xorString(xorChars("")));
    private static final String professionalTitle = QResourceManager.getInstance().getString(xorString(xorChars("")));
    private static final String professionalBody = QResourceManager.getInstance().getString(xorString(xorChars("")));
    private static final String labelFormat = xorString(xorChars(""));
    private static final String trialLabel = QResourceManager.getInstance().getString(xorString(xorChars("")));
    private static final String fullLabel = QResourceManager.getInstance().getString(xorString(xorChars("")));
    private static final String keyNoteLabel = QResourceManager.getInstance().getString(xorString(xorChars("")));
    private static final String seatNoteLabel = QResourceManager.getInstance().getString(xorString(xorChars("")));
    private static final Icon copyIcon = QResourceManager.getInstance().getImage(xorString(xorChars("")));
    private static final String copyTooltip = QResourceManager.getInstance().getString(xorString(xorChars("")));

    /**
     * Templates passed to ActivationTextResolver in refresh: the first for a RegistrationDialog
     * source, the second for any other source.
     */
    private static final String trialKeyValue = xorString(xorChars(""));
    private static final String fullKeyValue = xorString(xorChars(""));
    /**
     * Entry 0 is the UIManager font key for the notes area; entry 1 is the constraint under which
     * the built panel is added to the display panel.
     */
    private static final String strings[] = { xorString(xorChars("")), xorString(xorChars("")) };

    private ActivationSource target;
    private ToolbarButton copyButton;
    private JTextField keyField;
    private JTextArea keyArea;

    /**
     * A RegistrationDialog source returns early, so the ActivationDialog2 branch is not reached. A
     * source of neither type gets no title or description but still gets the panel.
     */
    public ActivationPanel3(ActivationSource target, int mode) {
        super(null, null, false);

        this.target = target;

        if (this.target instanceof RegistrationDialog) {
            setTitle(introTitle);
            setDescription(introBody);
            if (!fallThrough) {
                getDisplayPanel().add(buildPanel(), strings[1]);
                return;
            }
        }
        if (this.target instanceof ActivationDialog2) {
            setTitle(professionalTitle);
            setDescription(professionalBody);
        }

        getDisplayPanel().add(buildPanel(), strings[1]);
    }

    /**
     * One GridBagConstraints object is reused for every cell, so fill, anchor and insets carry
     * over to each later cell unless reassigned. Rows are: step 1 with its note, the key field
     * with the copy button, step 2 with its note, step 3 with its note, and the notes area.
     */
    private Component buildPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets.left = 0;
        String label = QResourceManager.getInstance().getFormattedString(labelFormat, 1);
        JLabel jlabel = new JLabel(label);
        jlabel.setFont(getFont().deriveFont(Font.BOLD));
        panel.add(jlabel, constraints);

        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.gridwidth = 2;
        constraints.insets.left = LayoutMetrics.getIndentSize().width;
        String note = target instanceof RegistrationDialog ? trialLabel : fullLabel;
        jlabel = new JLabel(note);
        panel.add(jlabel, constraints);

        constraints.gridx = 1;
        constraints.gridy++;
        constraints.weightx = 1;
        constraints.gridwidth = 1;
        constraints.insets.top = LayoutMetrics.getRelatedGap().height;
        // 25 columns wide and not editable; its text is set only by refresh.
        keyField = new JTextField(25);
        keyField.setEditable(false);
        panel.add(keyField, constraints);

        constraints.gridx++;
        constraints.weightx = 0;
        copyButton = new ToolbarButton(copyIcon);
        copyButton.setToolTipText(copyTooltip);
        // The listener receives this panel, which gives it the key field and source through the
        // static accessors.
        copyButton.addActionListener(
            new CopyActionListener(this));
        panel.add(copyButton, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0;
        constraints.insets.left = 0;
        constraints.insets.top = LayoutMetrics.getSectionGap().height;
        label = QResourceManager.getInstance().getFormattedString(labelFormat, 2);
        jlabel = new JLabel(label);
        jlabel.setFont(getFont().deriveFont(Font.BOLD));
        panel.add(jlabel, constraints);

        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.gridwidth = 2;
        constraints.insets.left = LayoutMetrics.getIndentSize().width;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        jlabel = new JLabel(keyNoteLabel);
        panel.add(jlabel, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0;
        constraints.insets.left = 0;
        constraints.insets.top = LayoutMetrics.getSectionGap().height;
        label = QResourceManager.getInstance().getFormattedString(labelFormat, 3);
        jlabel = new JLabel(label);
        jlabel.setFont(getFont().deriveFont(Font.BOLD));
        panel.add(jlabel, constraints);

        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.gridwidth = 2;
        constraints.insets.left = LayoutMetrics.getIndentSize().width;
        jlabel = new JLabel(seatNoteLabel);
        panel.add(jlabel, constraints);

        // weighty 1 with BOTH fill makes the notes area take all extra vertical space.
        constraints.gridx = 1;
        constraints.gridy++;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.gridwidth = 1;
        constraints.insets.top = LayoutMetrics.getRelatedGap().height;
        constraints.fill = GridBagConstraints.BOTH;
        keyArea = new JTextArea();
        keyArea.setFont(UIManager.getFont(strings[0]));
        keyArea.setWrapStyleWord(true);
        keyArea.setLineWrap(true);
        keyArea.setMargin(new Insets(0, 3, 0, 3));
        panel.add(new JScrollPane(keyArea), constraints);

        return panel;
    }

    /**
     * Picks the template by source type and resolves it. The caret is set to 0 so the start of the
     * text stays visible, and earlier notes are cleared.
     */
    public void refresh() {
        String productName = target instanceof RegistrationDialog ? trialKeyValue : fullKeyValue;
        productName = new ActivationTextResolver(this).resolve(productName);
        keyField.setText(productName);
        keyField.setCaretPosition(0);
        keyArea.setText("");
    }

    /**
     * Whitespace-only notes come back as an empty string.
     */
    public String getNotes() {
        String notes = keyArea.getText().trim();
        return notes;
    }

    static JTextField getKeyField(ActivationPanel3 panel) {
        return panel.keyField;
    }

    static ActivationSource getTarget(ActivationPanel3 panel) {
        return panel.target;
    }

    /*
     * Decoding of the XOR-obfuscated string constants.
     */

    private static char[] xorChars(String string) {
        // A one-character input gets an extra XOR before the position-based XOR in xorString.
        final char[] chars = string.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 67;
        }
        return chars;
    }

    /**
     * XORs each character in place with one of five values, chosen by position modulo 5, and
     * interns the result.
     */
    private static String xorString(char[] chars) {
        for (int k = 0, length = chars.length; k < length; k++)
            chars[k] ^= (char) ((k % 5 == 0 ? 43
                                 : k % 5 == 1 ? 101
                                                : k % 5 == 2 ? 61 : k % 5 == 3 ? 56 : 67));
        return new String(chars).intern();
    }
}
