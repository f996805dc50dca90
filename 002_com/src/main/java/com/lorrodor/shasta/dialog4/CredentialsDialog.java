/*
 * Login dialog whose form shows a wrapped description above a text field and a password field,
 * each with its own label. The two constructors differ only in the owner window type and pass
 * title4 and the resource-loaded title to BaseLoginDialog. createFormPanel lays out the form and
 * assigns the inherited inputField and passwordField. Title and description text are read once
 * from QResourceManager in the static initializer.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

public class CredentialsDialog extends BaseLoginDialog
{
    private static final String dialogTitle;
    private static final String description;

    public CredentialsDialog(Frame owner, boolean modal)
    {
        super(owner, title4, dialogTitle, modal);
    }


    public CredentialsDialog(Dialog owner, boolean modal)
    {
        super(owner, title4, dialogTitle, modal);
    }


    @Override
    protected JComponent createFormPanel()
    {
        JPanel formPanel = new JPanel(new GridBagLayout());
        // One constraints object is reused for every row. GridBagLayout copies the constraints on
        // each add, so every row block below resets weightx, fill and insets.top for itself.
        GridBagConstraints gridBag = new GridBagConstraints();

        // s separates each label from the field under it; m is used above the second label to part
        // the two label-field pairs.
        int s = ThemeMetrics.getInstance().getLineGap();
        int m = ThemeMetrics.getInstance().getTitleGap();

        JLabel label;

        gridBag.gridx = 0;
        gridBag.gridy = 0;
        gridBag.weightx = 1.0;
        gridBag.anchor = GridBagConstraints.WEST;
        gridBag.fill = GridBagConstraints.HORIZONTAL;

        formPanel.add(ComponentFactory.createTextArea(description, 400), gridBag);


        // First display a label
        gridBag.gridy++;
        gridBag.weightx = 0.0;
        gridBag.fill = GridBagConstraints.NONE;
        // Section spacing puts a gap between the description and the first label. Labels use
        // weight 0 and no fill, so they keep their natural width at the WEST anchor.
        gridBag.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;

        label = new JLabel(firstLabel);
        formPanel.add(label, gridBag);


        // Then display a text field
        gridBag.gridy++;
        gridBag.weightx = 1.0;
        gridBag.fill = GridBagConstraints.HORIZONTAL;
        gridBag.insets.top = s;

        inputField = new JTextField();
        formPanel.add(inputField, gridBag);


        // Then display the password label and field
        gridBag.gridy++;
        gridBag.weightx = 0.0;
        gridBag.fill = GridBagConstraints.NONE;
        gridBag.insets.top = m;

        label = new JLabel(secondLabel);
        formPanel.add(label, gridBag);


        gridBag.gridy++;
        gridBag.weightx = 1.0;
        gridBag.fill = GridBagConstraints.HORIZONTAL;
        gridBag.insets.top = s;

        passwordField = new JPasswordField();
        formPanel.add(passwordField, gridBag);


        // A last glue row with weighty 1.0 takes all spare vertical height, which keeps the rows
        // above at the top when the dialog grows. Its top inset is cleared so it adds no gap.
        gridBag.gridy++;
        gridBag.insets.top = 0;
        gridBag.fill = GridBagConstraints.BOTH;
        gridBag.weightx = 1.0;
        gridBag.weighty = 1.0;
        formPanel.add(Box.createGlue(), gridBag);

        return formPanel;
    }

    /**
     * Resource keys are stored XOR-encoded.
     */
    private static String decode(String encoded)
    {
        // Each character is XORed with one of five keys chosen by its index modulo 5; for example,
        // index 7 gives 7 % 5 = 2 and key 53. The result is interned.
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 13;
                    break;
                case 2:
                    key = 53;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 73;
                    break;
            }
            chars[i] ^= key;
        }
        return (new String(chars)).intern();
    }

    static
    {
        QResourceManager resourceManager = QResourceManager.getInstance();
        dialogTitle = resourceManager.getString(decode(""));

        resourceManager = QResourceManager.getInstance();
        description = resourceManager.getString(decode(""));
    }

}
