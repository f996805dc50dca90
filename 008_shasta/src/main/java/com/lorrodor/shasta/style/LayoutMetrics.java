/*
 * Holds the fonts, colors, gaps, insets and sizes that layout code reads, and getInstance picks a
 * per-platform subclass once. The constructor measures fresh check box and radio button components
 * and reads fonts from UIManager, so the values reflect the look and feel active when the instance
 * is first built. resetInstance drops the instance so the next getInstance builds a new one. The
 * static block fills strings with a font family name and two UIManager font keys before any
 * constructor runs. Getters returning Insets or a Dimension make a new object on each call.
 */
package com.lorrodor.shasta.style;

import com.lorrodor.shasta.util.QSystemUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.UIManager;

public class LayoutMetrics
{
    public static final int SIZE_SMALL = 0;
    public static final int SIZE_MEDIUM = 1;
    public static final int SIZE_LARGE = 2;

    /**
     * The shared instance is null until the first getInstance call, and null again after
     * resetInstance.
     */
    private static LayoutMetrics instance;

    public static LayoutMetrics getInstance()
    {
        // The platform checks run only while no instance exists. isMac is tested before isWindows,
        // so LargeMetrics would win if both were true, and any other platform gets a plain
        // LayoutMetrics.
        if (instance == null)
        {
            if (QSystemUtilities.isMac())
            {
                instance = new LargeMetrics();
            }
            else if (QSystemUtilities.isWindows())
            {
                instance = new WindowsMetrics();
            }
            else
            {
                instance = new LayoutMetrics();
            }
        }
        return instance;
    }

    /**
     * Callers that already hold the old instance keep it; only getInstance calls made after this
     * build a new one.
     */
    public static void resetInstance()
    {
        instance = null;
    }

    /**
     * These are the preferred widths of a default JCheckBox and a default JRadioButton, measured
     * once in the constructor.
     */
    private int checkBoxWidth, radioButtonWidth;
    private Font baseFont;
    private Font labelFont;
    private Font boldFont;
    private Font smallFont;
    private Font mediumFont;
    private Font titleFont;
    private Font plainFont;
    private Color borderColor;

    /**
     * The constructor is protected so that only getInstance and subclasses create instances. By
     * the time this body runs, fontName has already been set from strings[0] by its field
     * initializer, so the small and medium fonts can use it.
     */
    protected LayoutMetrics()
    {
        checkBoxWidth = new JCheckBox().getPreferredSize().width;
        radioButtonWidth = new JRadioButton().getPreferredSize().width;

        // strings[2] and strings[1] are UIManager font keys filled by the static block, and
        // labelFont is the base that boldFont is derived from.
        baseFont = UIManager.getFont(strings[2]);
        labelFont = UIManager.getFont(strings[1]);
        boldFont = labelFont.deriveFont(Font.BOLD);

        // The small and medium fonts use the family in fontName at 11 and 12 points, whatever size
        // the UIManager fonts have.
        smallFont = new Font(fontName, Font.PLAIN, 11);
        mediumFont = new Font(fontName, Font.PLAIN, 12);
        // titleFont and plainFont are looked up again under the same key as labelFont, so
        // titleFont matches boldFont in both style and size.
        titleFont = UIManager.getFont(strings[1]).deriveFont(Font.BOLD);
        plainFont = UIManager.getFont(strings[1]);
        // This is a medium gray: 0x60 is 96 for each of red, green and blue.
        borderColor = new Color(0x60, 0x60, 0x60);
    }

    public Font getBaseFont()
    {
        return baseFont;
    }

    public Font getLabelFont()
    {
        return labelFont;
    }

    public Font getMediumFont()
    {
        return mediumFont;
    }

    public Font getSmallFont()
    {
        return smallFont;
    }

    public Insets getButtonInsets()
    {
        return new Insets(10, 10, 10, 10);
    }

    public Insets getMenuInsets()
    {
        return new Insets(10, 10, 10, 10);
    }

    public int getIconTextGap()
    {
        return 0;
    }

    public Insets getPopupInsets()
    {
        return new Insets(10, 10, 10, 10);
    }

    public int getDefaultGap()
    {
        return -1;
    }

    public int getRadioButtonWidth()
    {
        return radioButtonWidth;
    }

    public Dimension getSeparatorSize()
    {
        return new Dimension(-1, 5);
    }

    public Dimension getHiddenSeparatorSize()
    {
        return new Dimension(-1, 0);
    }

    public Dimension getThinSeparatorSize()
    {
        return new Dimension(-1, 4);
    }

    public Dimension getHeaderSize()
    {
        return new Dimension(-1, 11);
    }

    public Dimension getSmallGapSize()
    {
        return new Dimension(5, 3);
    }

    public Dimension getIconSize()
    {
        return new Dimension(8, 8);
    }

    public int getTextGap()
    {
        return 6;
    }

    public Dimension getPanelGap()
    {
        return new Dimension(12, 8);
    }

    public Dimension getLeftGapSize()
    {
        return new Dimension(10, 0);
    }

    public Dimension getRightGapSize()
    {
        return new Dimension(6, 0);
    }

    public int getRowSpacing()
    {
        return 10;
    }

    public Dimension getToolbarSpacing()
    {
        return new Dimension(10, 6);
    }

    // Sizes...

    public Dimension getSpacerSize()
    {
        return new Dimension(-1, 8);
    }

    public int getSmallGap()
    {
        return 6;
    }

    public int getTightGap()
    {
        return 2;
    }

    // Insets...
    public Insets getNarrowInsets()
    {
        return new Insets(10, 10, 10, 10);
    }

    public Insets getWideInsets()
    {
        return new Insets(10, 10, 10, 10);
    }

    public int getZeroGap()
    {
        return 0;
    }

    public int getCheckBoxWidth()
    {
        return checkBoxWidth;
    }

    public Font getBoldFont()
    {
        return boldFont;
    }

    public Color getBorderColor()
    {
        return borderColor;
    }

    public Insets getLeftInsets()
    {
        return new Insets(0, 10, 0, 0);
    }

    public Insets getIndentInsets()
    {
        return new Insets(0, 24, 0, 0);
    }

    public Insets getCompactInsets()
    {
        return new Insets(4, 4, 4, 4);
    }

    public Insets getGroupInsets()
    {
        return new Insets(16, 24, 11, 24);
    }

    // Empty insets...
    public Insets getNoInsets()
    {
        return new Insets(0, 0, 0, 0);
    }

    public JComponent createSeparator()
    {
        return new JSeparator();
    }

    public Color getInverseColor()
    {
        return Color.WHITE;
    }

    public Font getTitleFont()
    {
        return titleFont;
    }

    public Font getPlainFont()
    {
        return plainFont;
    }

    public Insets getSectionInsets()
    {
        return new Insets(12, 0, 9, 9);
    }

    public Insets getTopInsets()
    {
        return new Insets(0, 20, 0, 0);
    }

    public Insets getOuterInsets()
    {
        return new Insets(40, 40, 40, 40);
    }

    // Sizes...

    public int getMinimumWidth()
    {
        return 60;
    }

    public Insets getEmptyInsets()
    {
        return new Insets(0, 0, 0, 0);
    }

    /**
     * This instance field initializer reads the static strings array, which is filled when the
     * class is initialized, before any constructor body uses fontName.
     */
    private String fontName = strings[0];
    public static int counter;
    private static final String[] strings;
    // Decodes the string constants.
    static
    {
        // A small state machine fills the three slots of as in the order 0, 1, 2. Pass one (k =
        // -1) hits default, stores to index 0 and sets byte0 = 1, k = 0. Pass two hits case 0,
        // stores to index 1 and sets byte0 = 2, k = 1. Pass three hits case 1, stores to index 2
        // and leaves the loop.
        String as[] = new String[3];
        byte byte0 = 0;
        String s = "";
        int k = -1;

        String as1[] = as;
        do
        {
            int i = k;
            char ac[] = s.toCharArray();
            char ac1[] = ac;
            // Each character is XORed with 27, 19, 32, 113 or 1, chosen by its index mod 5. For
            // example, index 6 gives 6 % 5 = 1 and so uses 19.
            for (int j = 0; ac1.length > j; j++)
            {
                char ac2[] = ac1;
                int k1 = j;
                char c1 = ac2[k1];
                byte byte3;
                switch (j % 5)
                {
                    case 0:
                        byte3 = 27;
                        break;

                    case 1:
                        byte3 = 19;
                        break;

                    case 2:
                        byte3 = 32;
                        break;

                    case 3:
                        byte3 = 113;
                        break;

                    default:
                        byte3 = 1;
                        break;
                }
                ac2[k1] = (char) (c1 ^ byte3);
            }

            s = (new String(ac1)).intern();
            switch (i)
            {
                case 0:
                    as1[byte0] = s;
                    as1 = as;
                    byte0 = 2;
                    s = "";
                    k = 1;
                    continue;
                case 1:
                    as1[byte0] = s;
                    break;

                default:
                    as1[byte0] = s;
                    as1 = as;
                    byte0 = 1;
                    s = "";
                    k = 0;
                    continue;
            }
            // This line is reached only from case 1, which ends the loop after the third string is
            // stored.
            break;
        } while (true);
        strings = as;
    }
}
