/*
 * Shows a dialog whose single label is a resource-loaded message format filled with a subject,
 * above a row of three buttons. The static block loads the captions, the logger and the title and
 * format from QResourceManager before any dialog is built. When visible, the OK button is the
 * default button and receives focus. OK and Cancel both end the dialog through approve() and
 * differ only in the cancelled flag that isCancelled reports, while the third button calls
 * cancel().
 */
package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog2.BaseDialog;
import com.lorrodor.shasta.util.DebugLog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class MessageDialog extends  BaseDialog        implements ActionListener
{
    private static Logger logger;
    private static final String dialogTitle;
    private static final String messageFormat;

    private static final String okText;
    private static final String cancelText;
    private static final String extraText;

    private String   subject;

    private JButton  okButton;
    private JButton  cancelButton;
    private JButton  extraButton;

    private boolean cancelled;

    public static boolean counterToggle 
                                    = false;
    // decodes the button captions, the logger name and the resource keys
    static
    {
        okText             = xorToString(xorChars(""));
        cancelText         = xorToString(xorChars(""));
        extraText          = xorToString(xorChars(""));

        logger = 
        DebugLog.getLogger(xorToString(xorChars("")));

        QResourceManager rm = QResourceManager.getInstance();
        dialogTitle        = rm.getString(xorToString(xorChars("")));
        rm = QResourceManager.getInstance();
        messageFormat      = rm.getString(xorToString(xorChars("")));
    }

    /**
     * The subject and the cancelled flag are set before initLayout() runs, and createContent reads
     * subject when it builds the label.
     */
    public MessageDialog(Frame frame, String subject)
    {
        super(frame, dialogTitle, true
                                    , false);

        this     .subject  = subject;
        cancelled = false;
        initLayout();
    }

    @Override
    protected JComponent
    createContent()
    {        
        final boolean toggle = counterToggle;

        JPanel        panel  =              new JPanel(
                new GridBagLayout());
        
        GridBagConstraints 
                      c      =
                      new GridBagConstraints();
        
        // MessageFormat inserts the subject wherever the format has a {0} placeholder.
        String      msg      =
        MessageFormat.format(messageFormat, subject);

        c.gridx    = 0; c.gridy    = 0;
        c.anchor = GridBagConstraints.WEST;
        c.fill   = GridBagConstraints.HORIZONTAL;
        c.weightx  =     1.0;

        panel        .add(
        DialogFactory .createLabel(msg), c);
        if (LoggerFactory.stopFlag != 0)
            counterToggle = !toggle;
        return  panel;
    }

    @Override
    protected JComponent
    createButtonPanel()
    {        
        final boolean toggle = counterToggle;
        final 
        AbstractButton[]
        buttons = new AbstractButton[3];

        // The three captions map by position to buttons 0, 1 and 2, and the casts below expect
        // buttonRow to have stored a JButton at each of those slots.
        JPanel      panel   =
        DialogFactory.buttonRow(new String [] {
                                            okText,
                                            cancelText,
                                            extraText   },
                                            this,   buttons);
                    okButton  =
                    (JButton)      buttons[
            0];     cancelButton =
                    (JButton)      buttons[
            1];     extraButton =
                    (JButton)      buttons[
            2];
        // With OK as the root pane's default button, pressing Enter triggers it, and
        // actionPerformed treats that as OK.
        getRootPane().setDefaultButton(
                                okButton);
        if (toggle)
            LoggerFactory.stopFlag++;
        return panel;
    }

    @Override
    public void      setVisible(boolean state)
    {
        // Focus is requested before the superclass shows the dialog; the null check covers the
        // case where okButton has not been created yet.
        if (state)
        {
            JComponent c = 
                getInitialFocusComponent();

            if (c != null) c .requestFocus();
        }
        super          .setVisible(state);
    }

    /**
     * Subclasses can override this to focus a different control; by default it returns the OK
     * button.
     */
    protected JComponent
        getInitialFocusComponent()
    {
        return getDefaultFocusComponent();
    }

    protected JComponent
    getDefaultFocusComponent()
    { return                    okButton; }

    @Override
    public void
    actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();

        // OK and Cancel share the approve() path, and the flag is set first so that isCancelled is
        // correct once approve() returns.
        if (source == okButton ||
            source == cancelButton)
        {             cancelled =
            (source ==
       cancelButton);
            approve();
            if (!counterToggle) return;
        }
        // The extra button takes the cancel() path instead, and the cancelled flag is left as it
        // was.
        if (source == 
            extraButton)
        {                 cancel();
        }
    }

    public boolean    isCancelled()
    { return                cancelled; }

    /**
     * Single-character strings get their char XORed with '7' first, and longer or empty strings
     * pass through unchanged.
     */
    private static char[]
    xorChars(String text)
    {
        char[] chars =text.toCharArray();
        if ( chars.length == 1) { chars[0] ^='7';
        }
                return chars;
    }

    /**
     * XORs each char with a key that repeats every five positions, then interns the result.
     */
    private static String
    xorToString(char[] chars)
    {
                int  i;
                    int len =chars.length;
        for(        i=0; len>i; i++)
            switch(i%5)
            {
                case 0:    chars[i]=(char)(chars[i] ^ '@'); break;
                case 1:    chars[i]=(char)(chars[i] ^ '~'); break;
                case 2:    chars[i]=(char)(chars[i] ^ 'Y'); break;
                case 3:    chars[i]=(char)(chars[i] ^ 25); break;
                default: chars[i]=(char)(chars[i] ^ '7'); break;
            }
            return  new String (chars).intern();
    }
}
