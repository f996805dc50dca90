/*
 * Builds the input card of a progress-style login dialog by overriding the hooks
 * ProgressCardDialog requires. The card stacks a header, a user name label and field, a password
 * label and field, a footer, OK/Cancel buttons and a filler, one per row of a single-column
 * GridBagLayout. The first value lives only in a plain field, while the second and third are read
 * from and written to the user and password fields. Those fields exist only after createInputPanel
 * has run, so their accessors depend on it. All titles and labels are looked up in the resource
 * manager while the class is initialised.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ui2.ActionButtonPanel;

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

public class LoginDialog extends ProgressCardDialog
{
    // Constructor.
    public LoginDialog(Frame parent,boolean modal)
    {
        // Public constructors use the class's own title and subtitle constants.
        super(parent,DIALOG_TITLE,DIALOG_SUBTITLE,modal);
    }

    // Constructor.
    public LoginDialog(Dialog parent,boolean modal)
    {
        super(parent,DIALOG_TITLE,DIALOG_SUBTITLE,modal);
    }

    // Constructor.
    protected LoginDialog(
        Frame parent,String title,String subTitle,boolean modal)
    {
        // Protected constructors let a subclass supply its own title and subtitle.
        super(parent,title,subTitle,modal);
    }

    // Constructor.
    protected LoginDialog(
        Dialog parent,String title,String subTitle,boolean modal)
    {
        super(parent,title,subTitle,modal);
    }


    ////////////////////////////////////////////////////////////////////////////
    // These methods are required by ProgressCardDialog.
    ////////////////////////////////////////////////////////////////////////////
    // Return the worker thread which will do the actual work.
    @Override
    protected ViewletLoadThread createWorker()
    {
        // Each call returns a new LoginController that is given this dialog.
        return new LoginController(this);
    }

    // Returns the component which we want to focus on when we pop up.
    @Override
    protected JComponent getFocusTarget()
    {
        // Stays null until createInputPanel has run, because userField is assigned only there.
        return userField;
    }

    // Returns the main content panel.
    @Override
    protected JComponent createInputPanel()
    {
        int gapMid=ThemeMetrics.getInstance().getVerticalGap();
        int gapBot=ThemeMetrics.getInstance().getVerticalGap();

        // Every component uses gridx 0, and gridy is incremented before each row, so the panel is
        // one column with one component per row.
        JPanel main=new JPanel(new GridBagLayout());
        GridBagConstraints gb=new GridBagConstraints();

        // Top.
        gb.gridx=0;
        gb.gridy=0;
        gb.weightx=1.0;
        gb.anchor=GridBagConstraints.WEST;
        gb.fill=GridBagConstraints.HORIZONTAL;
        // Header pane, created with a width value of 400.
        JComponent link=ComponentFactory.createHtmlPane(HEADER_TEXT,400);
        main.add(link,gb);

        // Username.
        gb.gridy++;
        // Labels keep their natural size (weight 0, no fill), while the field on the next row gets
        // weight 1 and horizontal fill to stretch across the column.
        gb.weightx=0.0;
        gb.fill=GridBagConstraints.NONE;
        // The section spacing height separates the header from the first label.
        gb.insets.top=ThemeMetrics.getInstance().getSectionSpacing().height;
        main.add(new JLabel(USER_LABEL),gb);
        gb.gridy++;
        gb.weightx=1.0;
        gb.fill=GridBagConstraints.HORIZONTAL;
        gb.insets.top=gapMid;
        // The field is created here, so the get and set methods for the second value need this
        // method to have run.
        userField=new JTextField();
        main.add(userField,gb);

        // Password.
        gb.gridy++;
        gb.weightx=0.0;
        gb.fill=GridBagConstraints.NONE;
        gb.insets.top=gapBot;
        main.add(new JLabel(PASSWORD_LABEL),gb);
        gb.gridy++;
        gb.weightx=1.0;
        gb.fill=GridBagConstraints.HORIZONTAL;
        gb.insets.top=gapMid;
        // The third value's accessors depend on this assignment in the same way.
        passwordField=new JPasswordField();
        main.add(passwordField,gb);

        // Bottom.
        gb.gridy++;
        gb.weightx=1.0;
        gb.fill=GridBagConstraints.HORIZONTAL;
        gb.insets.top=gapBot;
        link=ComponentFactory.createHtmlPane(FOOTER_TEXT,400);
        main.add(link,gb);

        // Buttons.
        ActionButtonPanel buttons=new ActionButtonPanel(OptionsDialog.icon,OK_TEXT,CANCEL_TEXT);
        // The listener is given this dialog as its argument.
        buttons.addActionListener(new HelpLinkListener(this));
        gb.gridy++;
        gb.weightx=0.0;
        gb.fill=GridBagConstraints.NONE;
        // Buttons are centred at their natural size, with fixed insets of 30 above and 10 below.
        gb.anchor=GridBagConstraints.CENTER;
        gb.insets.top=30;
        gb.insets.bottom=10;
        main.add(buttons,gb);

        // Filler.
        gb.gridy++;
        // The glue takes weighty 1 and BOTH fill, so any extra height goes to this last row and
        // the rows above stay packed at the top.
        gb.insets.top=0;
        gb.fill=GridBagConstraints.BOTH;
        gb.weightx=1.0;
        gb.weighty=1.0;
        main.add(Box.createGlue(),gb);

        return main;
    }

    // Get the first value.
    @Override
    protected String getFirstValue()
    {
        // The first value has no widget and is simply held in savedValue.
        return savedValue;
    }

    // Set the first value.
    @Override
    protected void setFirstValue(String in)
    {
        savedValue=in;
    }

    // Get the second value.
    @Override
    protected String getSecondValue()
    {
        // Reads the current field text, not a stored copy.
        return userField.getText();
    }

    // Set the second value.
    @Override
    protected void setSecondValue(String in)
    {
        userField.setText(in);
    }

    // Get the third value.
    @Override
    protected String getThirdValue()
    {
        // getPassword returns a char array, which is turned into a String here.
        return new String(passwordField.getPassword());
    }

    // Set the third value.
    @Override
    protected void setThirdValue(String in)
    {
        passwordField.setText(in);
    }

    // Decodes a stored resource key.
    private static String decode(String in)
    {
        // Each character is XORed with one of five keys chosen by its index mod 5. For example,
        // index 7 gives 7 % 5 = 2, so the key is 76. Applying the same XOR twice restores the
        // input.
        char[] chars=in.toCharArray();
        for (int i=0;i<chars.length;i++)
        {
            int key;
            switch (i%5)
            {
                case 0:
                    key=100;
                    break;
                case 1:
                    key=109;
                    break;
                case 2:
                    key=76;
                    break;
                case 3:
                    key=86;
                    break;
                default:
                    key=59;
                    break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        // The decoded result is interned before it is returned.
        return new String(chars).intern();
    }

    //=====================================================================
    protected static final String DIALOG_TITLE=
        QResourceManager.getInstance().getString(
            decode(""));
    /**
     * These constants are computed while the class initialises, so QResourceManager.getInstance()
     * is called before any dialog is built.
     */
    protected static final String DIALOG_SUBTITLE=
        QResourceManager.getInstance().getString(
            decode(""));
    protected static final String HEADER_TEXT=
        QResourceManager.getInstance().getString(
            decode(""));
    protected static final String USER_LABEL=
        QResourceManager.getInstance().getString(
            decode(""));
    protected static final String PASSWORD_LABEL=
        QResourceManager.getInstance().getString(
            decode(""));
    protected static final String FOOTER_TEXT=
        QResourceManager.getInstance().getString(
            decode(""));
    protected static final String OK_TEXT=
        QResourceManager.getInstance().getString(
            decode(""));
    protected static final String CANCEL_TEXT=
        QResourceManager.getInstance().getString(
            decode(""));
    //=====================================================================
    protected String savedValue;
    /**
     * Set by createInputPanel and read by the value accessors and getFocusTarget.
     */
    protected JTextField userField;
    protected JPasswordField passwordField;
}
