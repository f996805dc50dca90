/*
 * A progress dialog whose form stacks an intro text, a label and text field, a label and password
 * field, a second text block, an icon button and trailing glue. Its resource strings are looked up
 * once in a static block. It gives the base class a RetryConnectThread as its worker, the text
 * field to focus, and three values. The first value lives in a plain field with no widget, the
 * second is the text field and the third is the password field. The protected constructors let
 * subclasses pass their own title and message instead of the shared ones.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.IconButton5;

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

public class BaseLoginDialog extends ProgressDialog
{
    // Resource strings.
    //
    protected static final String title4;
    protected static final String heading;
    protected static final String introLabel;
    protected static final String firstLabel;
    protected static final String secondLabel;
    protected static final String thirdLabel;
    protected static final String buttonLabel;
    protected static final String hintText;

    /**
     * Backs the first value; no widget shows it, so it changes only through setFirstValue.
     */
    protected String value;

    // The input field.
    //
    protected JTextField inputField;

    // The password field.
    //
    protected JPasswordField passwordField;

    static
    {
        // The static block runs once when the class is initialised, so every instance and subclass
        // shares these strings; each key goes through unmask before the resource lookup.
        title4 = QResourceManager.getInstance().getString(unmask(""));
        heading = QResourceManager.getInstance().getString(unmask(""));
        introLabel = QResourceManager.getInstance().getString(unmask(""));
        firstLabel = QResourceManager.getInstance().getString(unmask(""));
        secondLabel = QResourceManager.getInstance().getString(unmask(""));
        thirdLabel = QResourceManager.getInstance().getString(unmask(""));
        buttonLabel = QResourceManager.getInstance().getString(unmask(""));
        hintText = QResourceManager.getInstance().getString(unmask(""));
    }

    // Returns a readable string from a masked one.
    //
    private static String unmask(String s)
    {
        // The loop works on the new array from toCharArray. It XORs each char with a key picked by
        // its index modulo 5, so the five keys repeat in a cycle; index 7, for example, gives 7 %
        // 5 = 2 and key 84.
        char[] chars = s.toCharArray();

        for(int i = 0; i < chars.length; i++)
        {
            int key;

            switch(i % 5)
            {
                case 0:  key = 49; break;
                case 1:  key = 18; break;
                case 2:  key = 84; break;
                case 3:  key = 13; break;
                default: key = 92; break;
            }

            chars[i] ^= key;
        }

        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }

    public BaseLoginDialog(Frame parent, boolean modal)
    {
        super(parent, title4, heading, modal);
    }
    public BaseLoginDialog(Dialog parent, boolean modal)
    {
        super(parent, title4, heading, modal);
    }
    protected BaseLoginDialog(Frame parent, String title, String msg, boolean modal)
    {
        super(parent, title, msg, modal);
    }
    protected BaseLoginDialog(Dialog parent, String title, String msg, boolean modal)
    {
        super(parent, title, msg, modal);
    }
    @Override
    protected ConnectThread createWorker()
    {
        // Each call returns a new worker bound to this dialog.
        return new RetryConnectThread(this);
    }

    @Override
    protected JComponent getFocusComponent()
    {
        // inputField is assigned only in createFormPanel, so this returns null until the form has
        // been built.
        return inputField;
    }

    @Override
    protected JComponent createFormPanel()
    {
        JPanel retval = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        // Both gaps read the same vertical-gap metric; the two names only mark field spacing
        // versus prompt spacing.
        int hfieldGap = ThemeMetrics.getInstance().getVerticalGap();
        int promptGap = ThemeMetrics.getInstance().getVerticalGap();

        // Every row sits in column 0. Because one constraints object is reused, each row bumps
        // gridy and resets weightx, fill and insets.top, which would otherwise carry over from the
        // row before.
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        JComponent _intro = ComponentFactory
        .createTextArea(introLabel, 400);
        retval.add(_intro, c);

        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        // The first label gets the larger section spacing, which sets it apart from the intro
        // text.
        c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
        retval.add(new JLabel(firstLabel), c);

        c.gridy++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = hfieldGap;
        // The fields are created here and not in a constructor, so the value getters and setters
        // below need this method to have run first.
        inputField = new JTextField();
        retval.add(inputField, c);

        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.insets.top = promptGap;
        retval.add(new JLabel(secondLabel), c);

        c.gridy++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = hfieldGap;
        passwordField = new JPasswordField();
        retval.add(passwordField, c);

        // A second block of text.
        //
        c.gridy++;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = promptGap;
        JComponent _disclaimer = ComponentFactory
        .createTextArea(thirdLabel, 400);
        retval.add(_disclaimer, c);

        // The icon button.
        //
        IconButton5 button = new IconButton5
        (
            OptionsDialogAction.ICON,
            buttonLabel,
            hintText
        );

        // The listener is given this dialog as its owner.
        button.addActionListener(new LinkButtonListener(this));

        c.gridy++;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        // Unlike the west-anchored rows above, the button is centred, with fixed insets of 30
        // above and 10 below instead of theme metrics.
        c.anchor = GridBagConstraints.CENTER;
        c.insets.top = 30;
        c.insets.bottom = 10;
        retval.add(button, c);

        // Glue takes up the remaining space.
        //
        c.gridy++;
        // Only the top inset is reset, so the glue keeps the bottom inset of 10 left over from the
        // button.
        c.insets.top = 0;
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1;
        // Only the glue has weighty 1, so spare vertical space goes to it and the rows stay packed
        // at the top.
        c.weighty = 1;
        retval.add(Box.createGlue(), c);

        return retval;
    }

    @Override
    protected String getFirstValue()
    {
        return value;
    }

    @Override
    protected void setFirstValue(String value)
    {
        this.value = value;
    }

    @Override
    protected String getSecondValue()
    {
        return inputField.getText();
    }

    @Override
    protected void setSecondValue(String value)
    {
        inputField.setText(value);
    }

    @Override
    protected String getThirdValue()
    {
        // Each call builds a new String from the password field's characters.
        return new String(passwordField.getPassword());
    }

    @Override
    protected void setThirdValue(String value)
    {
        passwordField.setText(value);
    }
}
