package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * The Class TitledMessagePanel provides a panel for message dialogs with
 * title and image.
 * 
 */
public class TitledMessagePanel extends ImagePanel
{
    //
    // Constants
    //
    private static final String titleText =
        QResourceManager.getInstance().getString(
            prepareChars(""));

    private static final String messageText =
        QResourceManager.getInstance().getString(
            prepareChars(""));

    //
    // Instance members
    //

    /**
     * Instantiates a new message dialog panel.
     */
    public TitledMessagePanel()
    {
        super(AbstractConfigEntry.SECONDARY_ICON, titleText, messageText);
    }

    private static String prepareChars(String s)
    {
        char[] c = s.toCharArray();
        for (int i = 0, l= c.length; i < l; i++)
            c[i] ^= i % 5 == 0 ? 95 : i % 5 == 1 ? 51 : i % 5 == 2 ? 120 : 
                i % 5 == 3 ? 114 : 117;
        return new String(c).intern();
    }

}
