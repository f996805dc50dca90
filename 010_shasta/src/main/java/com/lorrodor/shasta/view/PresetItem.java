/*
 * Builds a bubble that shows the shared secondary icon with a title and message looked up once,
 * when the class is first loaded. The static block turns each entry of a two-element key array
 * into a resource key, fetches both strings from the resource manager, and stores them in
 * constants that every constructor call passes to bubble.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

//------------------------------------------------------------------------------
/**
 * A bubble whose title and message are loaded from the resources.
 */
public class PresetItem extends bubble
{
    //----------------------------------------------------------------
    private static final String titleText;

    private static final String messageText;

    //--------------------------------------------------------------------
    static
    {
        QResourceManager resources = QResourceManager.getInstance();

        String[] keys = new String[] { "", "" };
        for (int i = 0; i < keys.length; i++)
        {
            // Each character is XOR-ed with one of five values that repeat every five positions,
            // so index 7 uses the case-2 value and index 10 the case-0 value.
            char[] rawkey = keys[i].toCharArray();
            for (int k = 0; k < rawkey.length; k++)
            {
                int cloak;
                switch (k % 5)
                {
                    case 0: cloak = 0x70;   break;
                    case 1: cloak = 0x11;   break;
                    case 2: cloak = 0x28;   break;
                    case 3: cloak = 0x28;   break;
                    default: cloak = 0x39; break;
                }
                rawkey[k] = (char)(rawkey[k] ^ cloak);
            }
            keys[i] = new String(rawkey).intern();
        }
        
        // The lookups run once per class load, so every PresetItem shares these texts and does not
        // see later changes to the resources.
        titleText = resources.getString(keys[0]);
        messageText = resources.getString(keys[1]);
    }

    //--------------------------------------------------------------------
    public PresetItem()
    {
        super(SettingItem.SECONDARY_ICON, titleText, messageText);
    }
}
