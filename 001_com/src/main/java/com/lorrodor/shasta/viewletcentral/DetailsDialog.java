/*
 * Shows a modal error dialog for a ViewletException, with an icon next to the exception message.
 * When the exception carries detail text, the dialog also holds a hidden scrolling text area that
 * the primary button toggles open and shut. The constructor stores the exception, builds the
 * layout and then sets up both buttons; createContent and createMessagePanel build the panels, and
 * approve handles the primary button. The title and button labels are resolved through
 * QResourceManager once, when the class loads. When ViewletCentralClient.controlFlag is set, the
 * toggle button is hidden and approve goes on to the inherited approve.
 */
package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public final class DetailsDialog extends DoubleButtonDialog
{
    /**
     * Width passed to DialogFactory.createTextArea for the message text; how the width is applied
     * is decided by that factory.
     */
    private static final int MESSAGE_WIDTH = 300;

    private static final String TITLE;
    private static final String SHOW_DETAILS_TEXT;
    private static final String HIDE_DETAILS_TEXT;

    /**
     * The exception being shown; whether its detail text is null decides if the toggle button and
     * the details pane exist at all.
     */
    private ViewletException error;
    /**
     * Stays null when the exception has no detail text, and approve relies on that null to skip
     * toggling.
     */
    private JScrollPane detailsPane;

    public DetailsDialog(Frame parentFrame, ViewletException exception)
    {
        super(parentFrame, TITLE, true, false);
        // Stored before initLayout because createContent reads error to build the message and
        // details rows.
        this.error = exception;

        initLayout();

        // The toggle button stays visible only when detail text exists and controlFlag is false;
        // otherwise only the secondary button is left.
        if(error.getDetail() != null)
        {
            getPrimaryButton().setText(SHOW_DETAILS_TEXT);
            if(ViewletCentralClient.controlFlag)
            {
                getPrimaryButton().setVisible(false);
            }
        }
        else
        {
            getPrimaryButton().setVisible(false);
        }

        // The secondary button label is looked up through the resource manager under the key in
        // strings[1].
        getSecondaryButton().setText(QResourceManager.getInstance().getString(strings[1]));
    }

    @Override
    protected JComponent createContent()
    {
        // Row 0 holds the message panel with weighty 0; row 1, when present, takes all extra
        // vertical space.
        JPanel contentPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.NORTHWEST;

        // Leaves a 20-pixel gap below the message row; the details row uses 10 instead.
        c.insets.bottom = 20;

        contentPanel.add(createMessagePanel(error.getMessage()), c);

        // The details row is added only when detail text exists, so detailsPane is otherwise never
        // created.
        if(error.getDetail() != null)
        {
            c.gridy++;
            c.weightx = 1.0;
            // weighty 1 with fill BOTH lets the scroll pane grow once approve makes the dialog
            // resizable.
            c.weighty = 1.0;
            c.fill = GridBagConstraints.BOTH;
            c.insets.bottom = 10;

            JTextArea exceptionDetails = new JTextArea(6, 30);
            exceptionDetails.setEditable(false);
            exceptionDetails.setText(error.getDetail());
            // Caret at 0 keeps the scroll view at the start of long detail text rather than at its
            // end.
            exceptionDetails.setCaretPosition(0);

            detailsPane = new JScrollPane(exceptionDetails);
            detailsPane.setVisible(false);

            contentPanel.add(detailsPane, c);
        }

        return contentPanel;
    }

    private JPanel createMessagePanel(String detailMessage)
    {
        JPanel messagePanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;

        // Icon taken from the UIManager defaults under the key in strings[0] and placed in column
        // 0.
        JLabel errorIconLabel = new JLabel(UIManager.getIcon(strings[0]));
        messagePanel.add(errorIconLabel, c);

        // The message text sits in column 1, takes all horizontal slack and is kept 10 pixels away
        // from the icon.
        c.gridx++;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.insets.left = 10;

        JTextArea textArea = DialogFactory.createTextArea(detailMessage, MESSAGE_WIDTH);
        messagePanel.add(textArea, c);

        return messagePanel;
    }

    @Override
    public void approve()
    {
        boolean flag = ViewletCentralClient.controlFlag;
        // With controlFlag false, each call flips visibility, relabels the button, sets
        // resizability, repacks and returns without calling super. With the flag true, the hide
        // branch falls through and shows the pane again, so it ends up visible, and then
        // super.approve runs. With no details pane, super.approve runs directly.
        if(detailsPane != null)
        {
            if(detailsPane.isVisible())
            {
                detailsPane.setVisible(false);
                getPrimaryButton().setText(SHOW_DETAILS_TEXT);
                setResizable(false);
                // pack recomputes the window size after the change in visibility.
                pack();
                if(!flag)
                {
                    return;
                }
            }

            detailsPane.setVisible(true);
            getPrimaryButton().setText(HIDE_DETAILS_TEXT);
            setResizable(true);
            pack();

            if(!flag)
            {
                return;
            }
        }

        super.approve();
    }
    /**
     * Key used by decodeString, indexed by position modulo 5; it is declared above the static
     * block so it is already set when that block calls decodeString.
     */
    private static final int codeLetters[] = {108, 79, 120, 68, 68};
    private static final String[] strings;
    static
    {
        String[] ls = new String[2];

        ls[0] = decodeString(encodeChars(""));
        ls[1] = decodeString(encodeChars(""));

        strings = ls;

        // Title and toggle labels are resolved at class load, so they are ready before any
        // constructor passes TITLE to super.
        TITLE = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
        SHOW_DETAILS_TEXT = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
        HIDE_DETAILS_TEXT = QResourceManager.getInstance().getString(decodeString(encodeChars("")));
    }
    // First step of decoding an encoded string literal
    private static char[] encodeChars(String input)
    {
        char[] chars = input.toCharArray();
        // Only a one-character input is XORed with 68 before decodeString applies the key; input
        // of any other length passes through unchanged.
        if (chars.length == 1)
        {
            chars[0] ^= 68;
        }
        return chars;
    }
    // XORs each character with the repeating key
    private static String decodeString(char[] chars)
    {
        // Character i is XORed with codeLetters[i % 5], so a 7-character input uses key positions
        // 0,1,2,3,4,0,1; the array is changed in place and the result is interned.
        for(int i = 0, length = chars.length; i < length; i++)
        {
            chars[i] ^= codeLetters[i%5];
        }
        return new String(chars).intern();
    }
}
