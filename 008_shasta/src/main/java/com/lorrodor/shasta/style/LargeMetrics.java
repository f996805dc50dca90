/*
 * Supplies a larger set of spacing values and a bold 13-point title font, and
 * LayoutMetrics.getInstance installs it as the shared metrics object when QSystemUtilities.isMac()
 * is true, so it is a LayoutMetrics by way of ThemeMetrics. Each override that returns Insets or a
 * Dimension builds a new object per call, so a caller may change its copy without touching anyone
 * else's. Getters not overridden here fall through to the parent classes.
 */
package com.lorrodor.shasta.style;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.UIManager;

public class LargeMetrics extends ThemeMetrics
{
    public LargeMetrics()
    {
        super();
    }

    /**
     * This instance initializer runs after super(), once LayoutMetrics has built its own fonts.
     * fontKey is already set by then, because the static block runs when the class is initialized,
     * before any instance exists. The font is made bold first and then resized to 13 points.
     */
    private Font largeTitleFont = UIManager.getFont(fontKey).deriveFont(Font.BOLD).deriveFont(13f);

    @Override
    public Insets getMenuInsets()
    {
        return new Insets(14, 20, 20, 20);
    }

    @Override
    public Insets getPopupInsets()
    {
        return new Insets(20, 20, 20, 20);
    }

    @Override
    public Insets getNarrowInsets()
    {
        return new Insets(12, 20, 20, 20);
    }

    @Override
    public Insets getWideInsets()
    {
        return new Insets(16, 22, 18, 22);
    }

    @Override
    public int getTextGap()
    {
        return 12;
    }

    @Override
    public int getRowSpacing()
    {
        return 10;
    }

    @Override
    public int getSmallGap()
    {
        return 12;
    }

    @Override
    public Dimension getSmallGapSize()
    {
        return new Dimension(10, 10);
    }

    @Override
    public Insets getLeftInsets()
    {
        return new Insets(0, 0, 5, 0);
    }

    @Override
    public Insets getIndentInsets()
    {
        return new Insets(20, 15, 10, 15);
    }

    @Override
    public Insets getCompactInsets()
    {
        return new Insets(4, 4, 4, 4);
    }

    @Override
    public Insets getGroupInsets()
    {
        return new Insets(0, 15, 0, 15);
    }

    @Override
    public Insets getNoInsets()
    {
        return new Insets(0, 100, 0, 10);
    }

    @Override
    public Color getInverseColor()
    {
        return Color.WHITE;
    }

    @Override
    public Font getTitleFont()
    {
        return largeTitleFont;
    }

    @Override
    public Insets getSectionInsets()
    {
        return new Insets(12, 20, 12, 20);
    }

    @Override
    public Insets getEmptyInsets()
    {
        return new Insets(15, 180, 0, 20);
    }

    private static final String fontKey;

    // Decodes the font key.
    static
    {
        char ac[] = "".toCharArray();
        char ac1[] = ac;
        // Each character is XORed in place with one of five values chosen by its index mod 5. For
        // example, index 7 gives 7 % 5 = 2 and so uses 44. intern() then returns the pooled copy
        // of the result.
        for (int i = 0; ac1.length > i; i++)
        {
            char ac2[] = ac1;
            int j = i;
            char c = ac2[j];
            byte byte0;
            switch (i % 5)
            {
                case 0:
                    byte0 = 125;
                    break;

                case 1:
                    byte0 = 35;
                    break;

                case 2:
                    byte0 = 44;
                    break;

                case 3:
                    byte0 = 111;
                    break;

                default:
                    byte0 = 90;
                    break;
            }
            ac2[j] = (char) (c ^ byte0);
        }

        String s = (new String(ac1)).intern();
        fontKey = s;
    }
}
