package com.lorrodor.shasta.lb.export;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

/** This action lets the document manager choose a file to open */
public class RefreshAction extends BaseAction
{
    /** The singleton instance */
    public static RefreshAction instance;

    /** Decoded string constants */
    private static String[] decodedStrings = new String[] {
        decode(""), decode(""), decode(""), decode("") };

    static
    {
        instance = new RefreshAction();
    }

    /** Constructor */
    protected RefreshAction()
    {
        super(decodedStrings[1], decodedStrings[2]);
        setName(decodedStrings[3]);
        setShortDescription(decodedStrings[0]);
    }

    /** Lets the document manager choose a file to open */
    public void actionPerformed(ActionEvent e)
    {
        DocumentManager.getInstance().openDocument();
    }

    /** Decodes a masked string constant with a repeating five-value key */
    private static String decode(String masked)
    {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 117;
                    break;
                case 1:
                    key = 66;
                    break;
                case 2:
                    key = 125;
                    break;
                case 3:
                    key = 57;
                    break;
                default:
                    key = 95;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
