package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * The Class TitledImagePanel provides a panel for information dialogs with
 * title and image.
 * 
 * 
 */
public class TitledImagePanel extends ImagePanel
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
     * Instantiates a new information image panel.
     */
    public TitledImagePanel()
    {
        super(AbstractConfigEntry.SECONDARY_ICON, titleText, messageText);
    }

    private static String prepareChars(String s)
    {
        char[] c = s.toCharArray();
        for (int i = 0, l= c.length; i < l; i++)
            c[i] ^= i % 5 == 0 ? 17 : i % 5 == 1 ? 40 : i % 5 == 2 ? 107 : 
                i % 5 == 3 ? 105 : 47;
        return new String(c).intern();
    }

}
