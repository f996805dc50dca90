/*
 * A wizard page that walks the user through three numbered activation steps, shows product, key
 * and machine details, and takes one line of input. The constructor picks title and subtitle from
 * the concrete ActivationDialog subclass it receives, then builds the layout. refreshValues later
 * fills the four value labels from the dialog's LicenseInfo, ActivationManager and Application,
 * and getInputText returns what was typed. Texts and the body layout constraint are resolved once
 * at class load through toChars, decode and QResourceManager.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.StringDecoder;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ActivationStatusPanel extends ActivationIconPanel
{
    // Texts are looked up in the resource manager by obfuscated keys

    private static final String TITLE = QResourceManager.getInstance().getString(decode(toChars("")));

    private static final String SUBTITLE = QResourceManager.getInstance().getString(decode(toChars("")));

    private static final String ALT_TITLE = QResourceManager.getInstance().getString(decode(toChars("")));

    private static final String ALT_SUBTITLE = QResourceManager.getInstance().getString(decode(toChars("")));

    /**
     * Not looked up directly; buildPanel passes it with the step number 1, 2 or 3 to
     * getFormattedString to produce each bold step heading.
     */
    private static final String STEP_LABEL_FORMAT = decode(toChars(""));

    private static final String FIRST_LABEL_TEXT = QResourceManager.getInstance().getString(decode(toChars("")));

    private static final String ALT_LABEL_TEXT = QResourceManager.getInstance().getString(decode(toChars("")));

    private static final String SECOND_LABEL_TEXT = QResourceManager.getInstance().getString(decode(toChars("")));

    private static final String THIRD_LABEL_TEXT = QResourceManager.getInstance().getString(decode(toChars("")));

    private static final String SECOND_CAPTION = QResourceManager.getInstance().getString(decode(toChars("")));

    private static final String THIRD_CAPTION = QResourceManager.getInstance().getString(decode(toChars("")));

    private static final String FOURTH_CAPTION = QResourceManager.getInstance().getString(decode(toChars("")));

    private static final String FIFTH_CAPTION = QResourceManager.getInstance().getString(decode(toChars("")));

    private static final String IDLE_TEXT = QResourceManager.getInstance().getString(decode(toChars("")));

    private static final String PANEL_CONSTRAINT = decode(toChars(""));

    // Instance Fields

    private ActivationDialog model;

    /**
     * Forwarded unchanged to each ComponentFactory.createTextArea call.
     */
    private int mode;

    private JLabel valueLabel1;

    private JLabel valueLabel2;

    private JLabel valueLabel3;

    private JLabel valueLabel4;

    private JTextField inputField;

    // Public Constructors

    public ActivationStatusPanel(ActivationDialog model, int mode)
    {
        // Title and description start as null and are set below by dialog type; a model that is
        // neither online nor offline leaves both null.
        super(null, null);

        this.model = model;
        this.mode = mode;

        // For an online dialog with ActivationManager.bypassFlag clear, the panel is built and the
        // constructor returns. With the flag set, control falls through to the offline check and
        // the shared build below, so every path builds the panel exactly once.
        if (model instanceof OnlineActivationDialog)
        {
            setTitle(TITLE);
            setDescription(SUBTITLE);
            if (!ActivationManager.bypassFlag)
            {
                getBody().add(buildPanel(), PANEL_CONSTRAINT);
                return;
            }
        }

        if (model instanceof OfflineActivationDialog)
        {
            setTitle(ALT_TITLE);
            setDescription(ALT_SUBTITLE);
        }
        
        getBody().add(buildPanel(), PANEL_CONSTRAINT);
    }


    /**
     * Works only after construction, since buildPanel creates the labels. The first value always
     * shows IDLE_TEXT, and the machine id from ActivationManager passes through
     * StringDecoder.decode before display.
     */
    public void refreshValues()
    {
        LicenseInfo info = model.getActivationPanel();
        String machineId = StringDecoder.decode(ActivationManager.getInstance().getMachineId());
        String key = info.getKey();

        valueLabel1.setText(IDLE_TEXT);
        valueLabel2.setText(Application.getInstance().getNameWithDescription());
        valueLabel3.setText(key);
        valueLabel4.setText(machineId);
    }


    public String getInputText()
    {
        return inputField.getText();
    }


    // Private Instance Methods

    private Component buildPanel()
    {
        // Column 0 holds the bold step headings; each step's text spans columns 1 and 2, and
        // caption and value pairs fill columns 1 and 2 beneath it. The one constraints object is
        // reused, so gridwidth, insets and gridy are reset as each row needs.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cst = new GridBagConstraints();

        cst.gridx = 0;
        cst.gridy = 0;
        cst.weightx = 0;
        cst.fill = GridBagConstraints.HORIZONTAL;
        cst.anchor = GridBagConstraints.NORTHWEST;
        cst.insets.left = 0;
        // Section spacing goes above each step heading and its text; caption rows use the smaller
        // title gap.
        cst.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

        QResourceManager manager = QResourceManager.getInstance();

        String text = manager.getFormattedString(STEP_LABEL_FORMAT, 1);
        JLabel label = new JLabel(text);
        label.setFont(getFont().deriveFont(Font.BOLD));
        panel.add(label, cst);

        cst.gridx = 1;
        cst.gridy = 0;
        cst.weightx = 1;
        // gridwidth 2 lets the text span both the caption and value columns below it.
        cst.gridwidth = 2;
        cst.insets.left = ThemeMetrics.getInstance().getLineGap();

        // Step 1 text depends only on the dialog type, not on the bypass flag: FIRST_LABEL_TEXT
        // for online, ALT_LABEL_TEXT for anything else.
        text = model instanceof  OnlineActivationDialog ? FIRST_LABEL_TEXT : ALT_LABEL_TEXT;
        panel.add(ComponentFactory.createTextArea(text, mode), cst);

        cst.gridx = 1;
        cst.gridy++;
        cst.weightx = 0;
        cst.gridwidth = 1;
        cst.insets.top = ThemeMetrics.getInstance().getTitleGap();
        label = new JLabel(SECOND_CAPTION);
        panel.add(label, cst);

        cst.gridx++;
        cst.weightx = 1;
        valueLabel1 = new JLabel();
        panel.add(valueLabel1, cst);

        cst.gridx = 0;
        cst.gridy++;
        cst.weightx = 0;
        // Left inset goes back to 0 so the heading sits flush in column 0; it is restored to the
        // line gap for the text in column 1.
        cst.insets.left = 0;
        cst.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

        text = manager.getFormattedString(STEP_LABEL_FORMAT, 2);
        label = new JLabel(text);
        label.setFont(getFont().deriveFont(Font.BOLD));
        panel.add(label, cst);

        cst.gridx = 1;
        cst.weightx = 1;
        cst.gridwidth = 2;
        cst.insets.left = ThemeMetrics.getInstance().getLineGap();
        cst.fill = GridBagConstraints.HORIZONTAL;
        panel.add(ComponentFactory.createTextArea(SECOND_LABEL_TEXT, mode), cst);

        cst.gridx = 1;
        cst.gridy++;
        cst.weightx = 0;
        cst.gridwidth = 1;
        cst.insets.top = ThemeMetrics.getInstance().getTitleGap();
        label = new JLabel(THIRD_CAPTION);
        panel.add(label, cst);

        cst.gridx++;
        cst.weightx = 1;
        valueLabel2 = new JLabel();
        panel.add(valueLabel2, cst);

        // insets.top is not reset here, so these caption rows keep the title gap set for the
        // THIRD_CAPTION row.
        cst.gridx = 1;
        cst.gridy++;
        cst.weightx = 0;
        cst.gridwidth = 1;
        label = new JLabel(FOURTH_CAPTION);
        panel.add(label, cst);

        cst.gridx++;
        cst.weightx = 1;
        valueLabel3 = new JLabel();
        panel.add(valueLabel3, cst);

        cst.gridx = 1;
        cst.gridy++;
        cst.weightx = 0;
        cst.gridwidth = 1;
        label = new JLabel(FIFTH_CAPTION);
        panel.add(label, cst);

        cst.gridx++;
        cst.weightx = 1;
        valueLabel4 = new JLabel();
        panel.add(valueLabel4, cst);

        cst.gridx = 0;
        cst.gridy++;
        cst.weightx = 0;
        cst.insets.left = 0;
        cst.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

        // Step 3 repeats the heading pattern of steps 1 and 2 with number 3.
        text = manager.getFormattedString(STEP_LABEL_FORMAT, 3);
        label = new JLabel(text);
        label.setFont(getFont().deriveFont(Font.BOLD));
        panel.add(label, cst);

        cst.gridx = 1;
        cst.weightx = 1;
        cst.gridwidth = 2;
        cst.insets.left = ThemeMetrics.getInstance().getLineGap();
        panel.add(ComponentFactory.createTextArea(THIRD_LABEL_TEXT, mode), cst);

        // The input field spans both columns under the step 3 text and stretches with weightx 1;
        // getInputText reads it.
        cst.gridx = 1;
        cst.gridy++;
        cst.weightx = 1;
        cst.gridwidth = 2;
        cst.insets.top = ThemeMetrics.getInstance().getTitleGap();
        inputField = new JTextField(25);
        panel.add(inputField, cst);

        return panel;
    }


    // Private Static Methods

    private static char[] toChars(String s)
    {
        // Only a one-character input is XORed with a fixed constant; any other length is returned
        // unchanged.
        char[] cs = s.toCharArray();
        if (cs.length == 1)
        {
            cs[0] ^= 0x58;
        }
        return cs;
    }


    // Restores an obfuscated string literal
    private static String decode(char[] cs)
    {
        // Each character is XORed in place with one of five keys chosen by its index modulo 5.
        // Example: index 6 gives 6 % 5 = 1, so key 30. The resulting string is interned.
        for (int i = 0; i < cs.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 127;
                    break;
                case 1:
                    key = 30;
                    break;
                case 2:
                    key = 92;
                    break;
                case 3:
                    key = 25;
                    break;
                default:
                    key = 88;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
