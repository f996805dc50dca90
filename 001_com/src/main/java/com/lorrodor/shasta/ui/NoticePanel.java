package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;

/**
 * Panel that displays a single message.
 *
 */

final class NoticePanel
extends FormPanel
{

    /**
     * Message displayed by the panel.
     *
     */

    private static final String message;

    static
    {
        QResourceManager manager = QResourceManager.getInstance();
        String format     = decodeText("".toCharArray());
        message           = manager.getString(format);
    }


    /**
     * Create the panel.
     *
     */

    public NoticePanel()
    {
        super(new GridBagLayout());
        GridBagConstraints cons
                          = new GridBagConstraints();
        cons.gridx        = 0;
        cons.gridy        = 0;
        cons.weightx      = 1;
        cons.fill         = GridBagConstraints.HORIZONTAL;
        add(DialogFactory.createLinkTextWidth(message, 350), cons);
        cons.gridy++;
        cons.weightx      = 1;
        cons.weighty      = 1;
        cons.fill         = GridBagConstraints.BOTH;
        add(Box.createGlue(), cons);
    }


    /**
     * Does nothing; the panel shows no setting values.
     *
     * @param node setting configuration
     */

    @Override
    public void applyNode(ElementType node)
    {
    }


    /**
     * Does nothing; the panel has no values to copy back.
     *
     * @param node setting configuration
     */

    @Override
    public void refreshNode(ElementType node)
    {
    }


    /**
     * Returns an interned hard-coded string decoded from XOR-ed bytes.
     *
     * @param chars char[] of XOR-ed values
     * @return String hard-coded string to use
     */

    private static String decodeText(char[] chars)
    {
        for (int index = 0, len = chars.length; len > index; index ++)
        {
            char value          = chars[index];
            switch (index % 5)
            {
                case 0:
                    value      ^= '1';
                    break;
                case 1:
                    value      ^= '[';
                    break;
                case 2:
                    value      ^= 'm';
                    break;
                case 3:
                    value      ^= '\006';
                    break;
                default:
                    value      ^= 'q';
                    break;
            }
            chars[index]        = value;
        }
        return new String(chars).intern();
    }

}
