/*
 * Builds a wizard step that shows a generated key in a read-only field with a button next to it,
 * three numbered instruction rows, and a wrapping text area for typed input. The constructor picks
 * the step's title and description from the runtime type of the wizard dialog, then adds the grid
 * built by createPanel. refreshKey fills the key field through ActivationInfo and clears the text
 * area, so it needs createPanel to have created those components first. All display text and the
 * icon are resolved once, when the class loads, through QResourceManager.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.PaintedButton;
import com.lorrodor.shasta.dialog3.WizardDialog;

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

public class ActivationPanel2 extends ActivationStepPanel 
{
    private static final String titleForKeyEntry;
    private static final String subtitleForKeyEntry;
    private static final String titleForTrial;
    private static final String subtitleForTrial;
    private static final String formatLabelText;
    private static final String keyLabelTextU;
    private static final String keyLabelTextV;
    private static final String phoneLabel;
    private static final String emailLabel;
    private static final Icon copyIcon;
    private static final String copyTooltip;
    private static final String messageU;
    private static final String messageV;
    
    private WizardDialog target;
    private PaintedButton copyButton;
    private JTextField keyField;
    private JTextArea textArea;
    /**
     * Only index 1 is read, as the UIManager key for the text area's font.
     */
    private static final String[] decodedStrings;

    public ActivationPanel2(WizardDialog target, int index)
    {
        // Title and description start as null here and are set below once the target's type is
        // known.
        super(null, null, false);
        this.target = target;

        // If the target is neither dialog type, neither setter runs.
        if (this.target instanceof InternetActivationDialog)
        {
            setTitle(titleForKeyEntry);
            setDescription(subtitleForKeyEntry);
        }

        else if (this.target instanceof PhoneActivationDialog)
        {
            setTitle(titleForTrial);
            setDescription(subtitleForTrial);
        }

        getBody().add(createPanel());
    }

    private Component createPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());

        // One constraints object is reused for every cell, so inset and fill values carry over to
        // later cells until they are overwritten.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets.left = 0;

        // The same format string numbers the three instruction rows with 1, 2 and 3.
        String text = QResourceManager.getInstance().getFormattedString(formatLabelText, 1);

        JLabel label = new JLabel(text);
        label.setFont(getFont().deriveFont(Font.BOLD));
        panel.add(label, gbc);

        gbc.gridx++;
        gbc.weightx = 1.0;
        gbc.gridwidth = 2;
        // This left inset stays in effect for the key field and the button, which reuse the
        // constraints without resetting it.
        gbc.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;

        String keyLabelText = null;

        // Any dialog that is not an InternetActivationDialog, including a PhoneActivationDialog,
        // gets the second label text.
        if (target instanceof InternetActivationDialog)
        {
            keyLabelText = keyLabelTextU;
        }

        else
        {
            keyLabelText = keyLabelTextV;
        }


        panel.add(new JLabel(keyLabelText), gbc);

        // Column 0 stays empty on this row, so the key field lines up under the instruction text
        // rather than under the number label.
        gbc.gridx = 1;
        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.gridwidth = 1;
        gbc.insets.top = ThemeMetrics.getInstance().getRowGap();

        keyField = new JTextField(25);
        // Read-only, so the text can be selected but not edited.
        keyField.setEditable(false);
        panel.add(keyField, gbc);

        gbc.gridx++;
        gbc.weightx = 0.0;

        copyButton = new PaintedButton(copyIcon);
        copyButton.setToolTipText(copyTooltip);
        // The listener is given this panel rather than the field, and the package-level static
        // accessors below expose the panel's key field and target.
        copyButton.addActionListener(new ActivationSubmitListener(this));

        panel.add(copyButton, gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.insets.left = 0;
        // The larger section gap marks the start of the next numbered step, and the left inset
        // returns to 0 so the number label sits flush left.
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

        text = QResourceManager.getInstance().getFormattedString(formatLabelText, 2);

        label = new JLabel(text);
        label.setFont(getFont().deriveFont(Font.BOLD));
        panel.add(label, gbc);

        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.gridwidth = 2;
        gbc.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        panel.add(new JLabel(phoneLabel), gbc);

        gbc.gridx = 0;
        gbc.gridy++;
        gbc.weightx = 0.0;
        gbc.insets.left = 0;
        gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

        text = QResourceManager.getInstance().getFormattedString(formatLabelText, 3);

        label = new JLabel(text);
        label.setFont(getFont().deriveFont(Font.BOLD));
        panel.add(label, gbc);

        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.gridwidth = 2;
        gbc.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;

        panel.add(new JLabel(emailLabel), gbc);

        gbc.gridx = 1;
        gbc.gridy++;
        gbc.weightx = 1.0;
        // weighty 1.0 gives this last row all spare vertical space, and fill BOTH makes the scroll
        // pane grow in both directions.
        gbc.weighty = 1.0;
        gbc.gridwidth = 1;
        gbc.insets.top = ThemeMetrics.getInstance().getRowGap();
        gbc.fill = GridBagConstraints.BOTH;

        textArea = new JTextArea();
        textArea.setFont(UIManager.getFont(decodedStrings[1]));
        textArea.setWrapStyleWord(true);
        textArea.setLineWrap(true);
        // Adds 3 pixels of padding on the left and right only.
        textArea.setMargin(new Insets(0, 3, 0, 3));

        panel.add(new JScrollPane(textArea), gbc);

        return panel;
    }

    /**
     * Uses the same dialog-type split as the label text to choose the message passed to
     * ActivationInfo.buildPath, whose result becomes the key.
     */
    public void refreshKey()
    {
        String message = null;

        if (target instanceof InternetActivationDialog)
        {
            message = messageU;
        }

        else
        {
            message = messageV;
        }


        ActivationInfo info = new ActivationInfo(this);
        String key = info.buildPath(message);
        keyField.setText(key);
        // Puts the caret at the start so the beginning of a key that is wider than the field stays
        // in view.
        keyField.setCaretPosition(0);
        // Clears any earlier input each time a new key is shown.
        textArea.setText("");
    }

    public String getInputText()
    {
        // Leading and trailing whitespace is removed, so an area that holds only blanks yields an
        // empty string.
        return textArea.getText().trim();
    }

    static JTextField getKeyField(ActivationPanel2 panel)
    {
        return panel.keyField;
    }

    static WizardDialog getTarget(ActivationPanel2 panel)
    {
        return panel.target;
    }

    // Applies the single-character mask before the positional XOR decoding.
    private static char[] prepareChars(String s)
    {
        char[] chars = s.toCharArray();

        if (chars.length == 1)
        {
            chars[0] ^= 0x58;
        }

        return chars;
    }

    // Decodes a string stored in XOR-masked form.
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            char a = chars[i];
            int b;

            // The mask repeats every five positions, so index 7 falls on 7 % 5 = 2 and is XORed
            // with 8.
            switch (i % 5)
            {
                case 0:
                    b = 70;
                    break;

                case 1:
                    b = 11;
                    break;

                case 2:
                    b = 8;
                    break;

                case 3:
                    b = 59;
                    break;

                default:
                    b = 88;
                    break;
            }

            chars[i] = (char) (a ^ b);
        }

        // Interning lets equal decoded texts share one String instance.
        return new String(chars).intern();
    }

    /**
     * These lookups run when the class loads, so QResourceManager must be usable before any
     * ActivationPanel2 is created.
     */
    static
    {
        messageV = decode(prepareChars(""));
        messageU = decode(prepareChars(""));
        formatLabelText = decode(prepareChars(""));

        String[] strings = new String[2];
        strings[0] = decode(prepareChars(""));
        strings[1] = decode(prepareChars(""));
        decodedStrings = strings;

        titleForKeyEntry = QResourceManager.getInstance().getString(decode(prepareChars("")));
        subtitleForKeyEntry = QResourceManager.getInstance().getString(decode(prepareChars("")));
        titleForTrial = QResourceManager.getInstance().getString(decode(prepareChars("")));
        subtitleForTrial = QResourceManager.getInstance().getString(decode(prepareChars("")));
        keyLabelTextU = QResourceManager.getInstance().getString(decode(prepareChars("")));
        keyLabelTextV = QResourceManager.getInstance().getString(decode(prepareChars("")));
        phoneLabel = QResourceManager.getInstance().getString(decode(prepareChars("")));
        emailLabel = QResourceManager.getInstance().getString(decode(prepareChars("")));
        copyIcon = QResourceManager.getInstance().getImage(decode(prepareChars("")));
        copyTooltip = QResourceManager.getInstance().getString(decode(prepareChars("")));
    }


}
