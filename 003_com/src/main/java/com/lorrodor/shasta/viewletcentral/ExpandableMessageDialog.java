/*
 * Modal dialog that shows a ViewletException's message beside an icon from the look and feel, with
 * a hidden scrollable detail area that the extra button shows and hides. createMainComponent
 * creates detailScroll only when the exception has detail text, and onExtraButton checks for it
 * before toggling. Dialog title and button labels are fetched from QResourceManager once, in the
 * static initializer.
 */
package com.lorrodor.shasta.viewletcentral;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class ExpandableMessageDialog extends TwoButtonDialog2
{
    /**
     * Width handed to ComponentFactory.createTextArea for the message text.
     */
    private static final int textWidth = 300;

    private static final String title;
    private static final String showDetailsLabel;
    private static final String hideDetailsLabel;

    private ViewletException message;
    /**
     * Stays null when the exception has no detail text.
     */
    private JScrollPane detailScroll;

    private static final String[] strings;

    public ExpandableMessageDialog(Frame owner, ViewletException message)
    {
        super(owner, title, true, false);
        this.message = message;
        initComponents();

        // The extra button is shown only when detail text exists and
        // ViewletCentralClient.controlFlag is off.
        if (this.message.getDetail() != null)
        {
            getExtraButton().setText(showDetailsLabel);
            if (ViewletCentralClient.controlFlag)
            {
                getExtraButton().setVisible(false);
            }
        }
        else
            getExtraButton().setVisible(false);

        getDefaultButton().setText(QResourceManager.getInstance().getString(strings[0]));
    }

    @Override
    protected JComponent createMainComponent()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0D;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // Gap below the message; it is cut to 10 for the detail row.
        constraints.insets.bottom = 20;
        panel.add(buildMessagePanel(message.getMessage()), constraints);

        if (message.getDetail() != null)
        {
            constraints.gridy++;
            constraints.weightx = 1.0D;
            constraints.weighty = 1.0D;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.insets.bottom = 10;

            // A read-only 6 by 30 area; caret 0 keeps the view at the start of the text, and the
            // scroll pane starts hidden.
            JTextArea detailText = new JTextArea(6, 30);
            detailText.setEditable(false);
            detailText.setText(message.getDetail());
            detailText.setCaretPosition(0);
            detailScroll = new JScrollPane(detailText);
            detailScroll.setVisible(false);
            panel.add(detailScroll, constraints);
        }

        return panel;
    }

    private JPanel buildMessagePanel(String textString)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();

        constraints.gridx = constraints.gridy = 0;
        // Icon looked up in UIManager under a key from the table.
        panel.add(new JLabel(UIManager.getIcon(strings[1])), constraints);

        constraints.gridx++;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 1.0D;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets.left = 10;
        panel.add(ComponentFactory.createTextArea(textString, textWidth), constraints);

        return panel;
    }

    @Override
    public void onExtraButton()
    {
        final int mode = ViewletCentralClient.controlFlag ? 1 : 0;
        // With the flag off each click only toggles: hiding makes the dialog fixed-size and
        // shrinks it with pack, showing makes it resizable and grows it.
        if (detailScroll != null)
        {
            if (detailScroll.isVisible())
            {
                detailScroll.setVisible(false);

                getExtraButton().setText(showDetailsLabel);

                setResizable(false);
                pack();

                if (mode == 0)
                    return;
            }

            detailScroll.setVisible(true);

            getExtraButton().setText(hideDetailsLabel);

            setResizable(true);
            pack();

            if (mode == 0)
                return;
        }

        super.onExtraButton();
    }

    /**
     * A one-character input is XORed with 0x67 before decodeString runs; longer input passes
     * unchanged.
     */
    private static char[] prepareChars(String input)
    {
        char[] chars = input.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x67;
        return chars;
    }

    // Decodes a string by XOR with a five-character key
    private static String decodeString(char[] chars)
    {
        // Same in-place cycling XOR as in the other decoders, with its own five-character key.
        for (int i = 0; i < chars.length; i++)
        {
            char key;
            switch (i % 5)
            {
                case 0:
                    key = '/';
                    break;
                case 1:
                    key = 'c';
                    break;
                case 2:
                    key = '1';
                    break;
                case 3:
                    key = 't';
                    break;
                default:
                    key = 'g';
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Runs once on first use, so QResourceManager must be ready then, and later resource changes
     * do not reach these static labels.
     */
    static
    {
        String[] strings2 = new String[2];
        strings2[0] = decodeString(prepareChars(""));
        strings2[1] = decodeString(prepareChars(""));
        strings = strings2;

        title = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
        showDetailsLabel = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
        hideDetailsLabel = QResourceManager.getInstance().getString(decodeString(prepareChars("")));
    }
}
