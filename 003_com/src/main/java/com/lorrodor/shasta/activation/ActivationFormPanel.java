/*
 * Builds an activation step panel with three numbered steps: the first two show resource text
 * followed by caption/value rows, and the third ends in an editable text field. The constructor
 * picks the title and description by whether the dialog model is an Internet or a Phone activation
 * dialog, then adds the built grid to the content panel under cardName. refresh() fills the value
 * labels from the model's request, the machine id and the application, so it has to run after
 * construction. getKey() reads back whatever the user typed in the last field. Each displayed
 * string is looked up through QResourceManager, using a key produced by passing decodeChars output
 * to decodeString.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.Base64Codec;

import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ActivationFormPanel
    extends ActivationStepPanel
{
    /**
     * Static strings are resolved once, during class initialization, so the resource manager must
     * be usable before this class is first loaded, and a later locale change does not update them.
     */
    static private final String firstTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    static private final String firstDescription = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    static private final String secondTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    static private final String secondDescription = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    /**
     * Unlike its neighbours, this value is not looked up through getString; it is used directly as
     * the pattern for getFormattedString, with the step number 1, 2 or 3.
     */
    static private final String countLabelFormat = decodeString(decodeChars(""));

    static private final String firstValueKey = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    static private final String firstValueAltKey = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    static private final String secondValueKey = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    static private final String thirdValueKey = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    static private final String hostLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    static private final String portLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    static private final String userLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    static private final String passwordLabel = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    static private final String statusText = QResourceManager.getInstance().getString(decodeString(decodeChars("")));

    /**
     * Dialog whose type selects the titles and the first step's text, and whose getRequest()
     * supplies the key shown by refresh().
     */
    private ActivationDialogBase model;
    private int productType;
    /**
     * The value labels are created in buildPanel and stay blank until refresh() sets their text.
     */
    private JLabel hostValue;
    private JLabel portValue;
    private JLabel userValue;
    private JLabel passwordValue;
    private JTextField keyField;

    public ActivationFormPanel(ActivationDialogBase model, int productType)
    {
        // Title and description start as null and are set below only for Internet or Phone
        // dialogs; for any other model type they stay as the superclass leaves them.
        super(null, null);
        this.model = model;
        this.productType = productType;
        // For an Internet dialog with MONUMENT_MODE 0, the panel is added and the constructor
        // returns early. With any other MONUMENT_MODE it falls through to the Phone check and then
        // adds the panel at the end, so each path adds buildPanel's result exactly once.
        if (model instanceof InternetActivationDialog)
        {
            setTitle(firstTitle);
            setDescription(firstDescription);
            if (MONUMENT_MODE == 0)
            {
                getContentPanel().add(buildPanel(), cardName);
                return;
            }
        }
        if (model instanceof PhoneActivationDialog)
        {
            setTitle(secondTitle);
            setDescription(secondDescription);
        }
        getContentPanel().add(buildPanel(), cardName);
    }

    /**
     * Lays out an eight-row, three-column GridBagLayout with one shared GridBagConstraints, so
     * each assignment carries over to later components until it is changed, and the order of
     * settings matters. The rows work out as: step 1 header at row 0 and host at row 1; step 2
     * header at row 2, then port, user and password at rows 3 to 5; step 3 header at row 6 and the
     * key field at row 7. Headers sit in column 0, full-width text spans columns 1 and 2, and each
     * caption/value pair uses columns 1 and 2.
     */
    private Component buildPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        //
        // Step 1
        //
        {
            gbc.gridx = 0;
            gbc.gridy = 0;
            gbc.weightx = 0;
            // HORIZONTAL fill and NORTHWEST anchor are set only here and stay in force for every
            // later component in the grid.
            gbc.fill = GridBagConstraints.HORIZONTAL;
            gbc.anchor = GridBagConstraints.NORTHWEST;
            gbc.insets.left = 0;
            // The large top inset separates each numbered step; the medium inset set later in the
            // step stays for that step's remaining rows until the next header resets it.
            gbc.insets.top = LayoutMetrics.getLargeGap().height;
            String label = QResourceManager.getInstance().getFormattedString(countLabelFormat, 1);
            JLabel countLabel = new JLabel(label);
            countLabel.setFont(getFont().deriveFont(Font.BOLD));
            panel.add(countLabel, gbc);

            gbc.gridx = 1;
            gbc.gridy = 0;
            gbc.weightx = 1;
            gbc.gridwidth = 2;
            gbc.insets.left = LayoutMetrics.getSmallGap().width;
            // Internet dialogs use firstValueKey and any other model uses firstValueAltKey;
            // productType is passed to the factory unchanged.
            panel.add(ComponentFactory.createTextComponent(model instanceof InternetActivationDialog ? firstValueKey : firstValueAltKey, productType), gbc);

            gbc.gridx = 1;
            gbc.gridy++;
            gbc.weightx = 0;
            // Resetting gridwidth to 1 here also keeps the next step's header one column wide;
            // without it, the caption would span into its value's column.
            gbc.gridwidth = 1;
            gbc.insets.top = LayoutMetrics.getMediumGap().height;
            panel.add(new JLabel(hostLabel), gbc);

            // gridx++ moves from column 1 to column 2, so the value sits beside its caption and
            // keeps the small left inset carried over from above.
            gbc.gridx++;
            gbc.weightx = 1d;
            hostValue = new JLabel();
            panel.add(hostValue, gbc);
        }

        //
        // Step 2
        //
        {
            gbc.gridx = 0;
            gbc.gridy++;
            gbc.weightx = 0;
            // The left inset goes back to 0 so the header lines up with step 1's header in column
            // 0; the next component restores the small gap.
            gbc.insets.left = 0;
            gbc.insets.top = LayoutMetrics.getLargeGap().height;
            String label = QResourceManager.getInstance().getFormattedString(countLabelFormat, 2);
            JLabel countLabel = new JLabel(label);
            countLabel.setFont(getFont().deriveFont(Font.BOLD));
            panel.add(countLabel, gbc);

            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.gridwidth = 2;
            gbc.insets.left = LayoutMetrics.getSmallGap().width;
            gbc.fill = GridBagConstraints.HORIZONTAL;
            panel.add(ComponentFactory.createTextComponent(secondValueKey, productType), gbc);

            gbc.gridx = 1;
            gbc.gridy++;
            gbc.weightx = 0;
            gbc.gridwidth = 1;
            gbc.insets.top = LayoutMetrics.getMediumGap().height;
            panel.add(new JLabel(portLabel), gbc);

            gbc.gridx++;
            gbc.weightx = 1d;
            portValue = new JLabel();
            panel.add(portValue, gbc);

            // The user and password rows repeat the caption/value pattern, and insets.top keeps
            // the medium gap set for the port row.
            gbc.gridx = 1;
            gbc.gridy++;
            gbc.weightx = 0;
            gbc.gridwidth = 1;
            panel.add(new JLabel(userLabel), gbc);

            gbc.gridx++;
            gbc.weightx = 1;
            userValue = new JLabel();
            panel.add(userValue, gbc);

            gbc.gridx = 1;
            gbc.gridy++;
            gbc.weightx = 0;
            gbc.gridwidth = 1;
            panel.add(new JLabel(passwordLabel), gbc);

            gbc.gridx++;
            gbc.weightx = 1;
            passwordValue = new JLabel();
            panel.add(passwordValue, gbc);
        }

        //
        // Step 3
        //
        {
            gbc.gridx = 0;
            gbc.gridy++;
            gbc.weightx = 0;
            gbc.insets.left = 0;
            gbc.insets.top = LayoutMetrics.getLargeGap().height;
            String label = QResourceManager.getInstance().getFormattedString(countLabelFormat, 3);
            JLabel countLabel = new JLabel(label);
            countLabel.setFont(getFont().deriveFont(Font.BOLD));
            panel.add(countLabel, gbc);

            gbc.gridx = 1;
            gbc.weightx = 1;
            gbc.gridwidth = 2;
            gbc.insets.left = LayoutMetrics.getSmallGap().width;
            panel.add(ComponentFactory.createTextComponent(thirdValueKey, productType), gbc);

            gbc.gridx = 1;
            gbc.gridy++;
            gbc.weightx = 1;
            gbc.gridwidth = 2;
            gbc.insets.top = LayoutMetrics.getMediumGap().height;
            // Editable field sized to 25 columns, spanning columns 1 and 2 at row 7; its text is
            // read back through getKey().
            keyField = new JTextField(25);
            panel.add(keyField, gbc);
        }

        return panel;
    }

    /**
     * Fills the four value labels, which exist only once buildPanel has run from the constructor.
     * If model.getRequest() returns null, the record.getKey() call throws NullPointerException.
     */
    public void refresh()
    {
        ActivationRecord record = model.getRequest();
        String machineId = ActivationManager.getInstance().getMachineId();
        // The password row shows the machine id Base64-encoded, not in the form ActivationManager
        // returns it.
        String encoded = Base64Codec.encode(machineId);
        String key = record.getKey();
        // The host row always shows the fixed statusText and the port row shows the application's
        // second localized description; only the user and password rows depend on the request and
        // the machine.
        hostValue.setText(statusText);
        portValue.setText(Application.getInstance().getLocalizedDescription2());
        userValue.setText(key);
        passwordValue.setText(encoded);
    }

    public String getKey()
    {
        // Returns the raw field text with no trimming or validation; an untouched field yields an
        // empty string.
        return keyField.getText();
    }

    // Decodes an obfuscated string literal (first pass).
    private static char[] decodeChars(String encoded)
    {
        // Only a one-character input is changed, by XOR with 0x43; input of any other length comes
        // back as its unchanged char array for decodeString to finish.
        char[] chars = encoded.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x43;
        return chars;
    }

    // Decodes an obfuscated string literal (second pass, rotating XOR key).
    private static String decodeString(char[] chars)
    {
        // Each char is XORed with a mask chosen by its position modulo 5. For example, index 7
        // gives 7 % 5 = 2 and mask 34, while index 9 gives 4 and falls to the default mask 67. The
        // array passed in is changed in place.
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            switch (index % 5)
            {
                case 0:
                    mask = 79;
                    break;
                case 1:
                    mask = 1;
                    break;
                case 2:
                    mask = 34;
                    break;
                case 3:
                    mask = 116;
                    break;
                default:
                    mask = 67;
                    break;
            }
            chars[index] = (char)(chars[index] ^ mask);
        }
        // intern() returns the pooled instance, so equal results share one String object.
        return new String(chars).intern();
    }

    /**
     * Although declared after the methods and other fields, this static field is set during class
     * initialization, which completes before any constructor runs, so the constructor always sees
     * it assigned.
     */
    private static final String cardName = decodeString(decodeChars(""));

}
