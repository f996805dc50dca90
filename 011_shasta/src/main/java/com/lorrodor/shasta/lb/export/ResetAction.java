package com.lorrodor.shasta.lb.export;

import com.lorrodor.shasta.document2.ItemRegistry;
import com.lorrodor.shasta.action.BaseAction;

import java.awt.event.ActionEvent;

/** This action opens the item dialog of the item registry */
public class ResetAction extends BaseAction
{
    /** The singleton instance */
    public static ResetAction instance;

    /** Decoded string constants */
    private static String[] decodedStrings = new String[] {
        decode(""), decode(""), decode(""), decode("") };

    static
    {
        instance = new ResetAction();
    }

    /** Constructor */
    protected ResetAction()
    {
        super(decodedStrings[0], decodedStrings[3]);
        setName(decodedStrings[1]);
        setShortDescription(decodedStrings[2]);
    }

    /** Shows the item dialog of the registry */
    public void actionPerformed(ActionEvent e)
    {
        ItemRegistry.getInstance().showItemDialog();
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
                    key = 16;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 21;
                    break;
                case 3:
                    key = 91;
                    break;
                default:
                    key = 125;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
