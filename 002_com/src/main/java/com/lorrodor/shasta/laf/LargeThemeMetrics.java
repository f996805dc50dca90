package com.lorrodor.shasta.laf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.UIManager;

public class LargeThemeMetrics extends ThemeMetrics
{
    private         Font titleFont = null;

    public LargeThemeMetrics()
    {
        // Bold 13-point variant of the font used for titles.

        titleFont = UIManager.getFont(fontKey).deriveFont(Font.BOLD).deriveFont(13.0f);
    }

    /**
     * Get the inside margin for group panels that have a border with a text string inside
     * of them and components inside of that.
     * @return Inside margin for grouped components.
     */

    @Override
    public Insets getGroupInsets()
    {
        return new Insets(14, 20, 20, 20);
    }

    /**
     * Get the inside margin for dialogs.
     * @return Inside margin for dialogs.
     */

    @Override
    public Insets getDialogInsets()
    {
        return new Insets(20, 20, 20, 20);
    }

    @Override
    public Insets getFrameInsets()
    {
        return new Insets(12, 20, 20, 20);
    }

    /**
     * Return insets for big popups, insets vary for Large and compact themes.
     **/

    @Override
    public Insets getPopupInsets()
    {
        return new Insets(16, 22, 18, 22);
    }

    /**
     * Get the gap between a check box image and the text to its right.
     * @return Check box image to text gap.
     */

    @Override
    public int getCheckIconGap()
    {
         return 12;
    }

    @Override
    public int getTitleGap()
    {
        return 10;
    }

    @Override
    public int getVerticalGap()
    {
        return 12;
    }

    @Override
    public  Dimension getCheckBoxSpacing()
    {
        return new Dimension(10, 10);
    }

    @Override
    public Insets getHeaderInsets()
    {
        return new Insets(0, 0, 5, 0);
    }

    @Override
    public Insets getSubHeaderInsets()
    {
        return new Insets(20, 15, 10, 15);
    }

    @Override
    public Insets getComboInsets()
    {
        return new Insets(4, 4, 4, 4);
    }

    @Override
    public Insets getTabInsets()
    {
        return new Insets(0, 15, 0, 15);
    }

    @Override
    public Insets getZeroInsets()
    {
        return new Insets(0, 100, 0, 10);
    }

    /**
     * The standard background color.
     *
     * @return Color background color.
     */

    @Override
    public Color getBackgroundColor()
    {
        return Color.white;
    }

    @Override
    public Font getBoldFont()
    {
        return titleFont;
    }

    @Override
    public Insets getSliderInsets()
    {
        return new Insets(12, 20, 12, 20);
    }

    /**
     * Get a very modest inside margin for compact dialogs.
     * @return A tiny inside margin.
     */

    @Override
    public Insets getNoInsets()
    {
        return new Insets(15, 180, 0, 20);
    }

    private static final String fontKey;
    static {
        char[] chars = "".toCharArray();
        for (int i = 0, length = chars.length; i < length; i++) {
            switch (i % 5) {
            case 0:
                chars[i] ^= 84;
                break;
            case 1:
                chars[i] ^= 105;
                break;
            case 2:
                chars[i] ^= 77;
                break;
            case 3:
                chars[i] ^= 101;
                break;
            default:
                chars[i] ^= 79;
            }
        }
        fontKey = new String(chars).intern();
    }
}
