/*
 * Shows a modal error dialog for a ViewletException: a warning-style icon beside the message text,
 * and, when the exception carries detail text, a hidden scrolling text area below it. The first
 * button toggles that detail area in accept() and is hidden when there is no detail. The second
 * button's label comes from the resource manager. The dialog is packed again on each toggle, and
 * it can be resized only while the details are shown.
 */
package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class ErrorDetailDialog extends TwoButtonDialog
{
    /**
     * Width handed to ComponentFactory.createTextArea so long messages wrap at this size.
     */
    private static final int messageWidth = 300;

    /**
     * Index 0 is the resource key for the second button's label; index 1 is the UIManager key for
     * the icon in the message panel.
     */
    private static final String[] resourceKeys = new String[]
            {
                charsToString(stringToChars("")), charsToString(stringToChars(""))
            };

    private static final String title = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
    private static final String showDetailsLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));
    private static final String hideDetailsLabel = QResourceManager.getInstance().getString(charsToString(stringToChars("")));

    private ViewletException errorInfo;
    private JScrollPane detailsScroll;


    public ErrorDetailDialog(Frame owner, ViewletException errorInfo)
    {
        super(owner, title, true, false);
        this.errorInfo = errorInfo;

        buildLayout();

        // The details toggle is offered only when there is detail text; otherwise the first button
        // is hidden.
        if (this.errorInfo.getDetail() != null)
        {
            getFirstButton().setText(showDetailsLabel);
            if (LoggerFactory.stopFlag != 0)
            {
                getFirstButton().setVisible(false);
            }
        }
        else
        {
            getFirstButton().setVisible(false);
        }

        getSecondButton().setText(QResourceManager.getInstance().getString(resourceKeys[0]));
    }


    @Override
    protected JComponent createContent()
    {
        JPanel DetailForm = new JPanel( new GridBagLayout() );
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.bottom = 20;
        // The bottom inset of 20 keeps the message apart from the detail area placed below it.
        DetailForm.add(createMessagePanel(errorInfo.getMessage()), constraints);

        if (errorInfo.getDetail() != null)
        {
            constraints.gridy += 1;
            constraints.weightx = 1.0;
            constraints.weighty = 1.0;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.insets.bottom = 10;
            // Six rows by thirty columns sets the preferred size; caret position 0 makes the
            // scroll pane open at the start of the text.
            JTextArea tempTA = new JTextArea(6, 30);
            tempTA.setEditable(false);
            tempTA.setText(errorInfo.getDetail());
            tempTA.setCaretPosition(0);
            detailsScroll = new JScrollPane(tempTA);
            // Starts hidden; accept() shows it on the first click of the first button.
            detailsScroll.setVisible(false);
            DetailForm.add(detailsScroll, constraints);
        }

        return DetailForm;
    }


    private JPanel createMessagePanel(String message)
    {
        JPanel messageArea = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        // The icon sits in column 0 at its natural size, and the message in column 1 takes all
        // extra width.
        messageArea.add(new JLabel(UIManager.getIcon(resourceKeys[1])), c);

        c.gridx += 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        c.anchor = GridBagConstraints.WEST;
        c.insets.left = 10;

        messageArea.add(ComponentFactory.createTextArea(message, messageWidth), c);
        return messageArea;
    }


    @Override
    public void accept()
    {
        // detailsScroll is null when there is no detail, so the call goes straight to the
        // superclass accept.
        if (detailsScroll != null)
        {
            if (detailsScroll.isVisible())
            {
                // Hiding the details locks the size and packs, so the dialog shrinks back to the
                // message alone.
                detailsScroll.setVisible(false);
                getFirstButton().setText(showDetailsLabel);
                setResizable(false);
                pack();
                if (LoggerFactory.stopFlag == 0) return;
            }

            // show the details
            detailsScroll.setVisible(true);
            getFirstButton().setText( hideDetailsLabel );
            // Resizing is allowed only while details show, so the user can enlarge the text area.
            setResizable(true);
            pack();
            if (LoggerFactory.stopFlag == 0) return;
        }

        super.accept();
    }


    private static char[] stringToChars(String s)
    {
        // Flips the character with a fixed key only when the array has exactly one element; other
        // arrays are returned unchanged.
        char CH[] = s.toCharArray();
        if (CH.length == 1)
            CH[0] ^= 0x79;
        return CH;
    }

    private static final String charsToString(char[] CH)
    {
        int c = 0;
        char CH1[] = CH;
        // XORs each character in place with a key that repeats every five positions, so the
        // caller's array is changed; the result is interned.
        for (int CHlen = CH1.length; c < CHlen; c++)
        {
            char ch = CH1[c];
            int x = 0;
            switch (c % 5)
            {
                case 0:
                    x = 29;
                    break;

                case 1:
                    x = 123;
                    break;

                case 2:
                    x = 3;
                    break;

                case 3:
                    x = 20;
                    break;

                default:
                    x = 121;
                    break;
            }
            CH1[c] = (char) (ch ^ x);
        }

        return (new String(CH)).intern();
    }

}
