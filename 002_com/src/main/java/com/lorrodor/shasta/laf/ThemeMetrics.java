package com.lorrodor.shasta.laf;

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

/**
 * This is a Singleton class which defines several metrics, such as margins
 * and default fonts, which can be read by various classes which need a
 * common default value for something.
 */

public class ThemeMetrics
{
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    private static ThemeMetrics instance = null;

    private int     checkBoxWidth;
    private int     radioButtonWidth;

    private Font    boldFont;
    private Font    plainFont;
    private Font    smallFont;
    private Font    labelFont;
    private Font    defaultFont;
    private Font    boldDefaultFont;
    private Font    mediumFont;
    private Color   grayColor;

    private String fontName = STRINGS[2];

    public static boolean applied = false;

    public static ThemeMetrics getInstance()
    {
        if (instance == null)
        {
            if (QSystemUtilities.isLinux())
            {
                instance = new LargeThemeMetrics();
            }
            else if (QSystemUtilities.isWindows())
            {
                instance = new CompactThemeMetrics();
            }
            else
            {
                instance = new ThemeMetrics();
            }
        }
        return instance;
    }

    public static void reset()
    {
        instance = null;
    }

    /**
     * Constructor that is hidden from the public.
     */

    protected ThemeMetrics()
    {
        // Measure the preferred widths of a check box and a radio button.

        JCheckBox checkBox = new JCheckBox();

        checkBoxWidth = checkBox.getPreferredSize().width;

        javax.swing.JRadioButton radioButton = new JRadioButton();

        radioButtonWidth = radioButton.getPreferredSize().width;

        // Look up the fonts from the look and feel.

        labelFont = UIManager.getFont(STRINGS[1]);
        defaultFont = STRINGS[0].length() == 0 ? checkBox.getFont() : UIManager.getFont(STRINGS[0]);
        boldDefaultFont = defaultFont.deriveFont(Font.BOLD);

        smallFont = new Font(fontName, Font.PLAIN, 11);
        mediumFont = new Font(fontName, Font.PLAIN, 12);

        boldFont = boldDefaultFont;
        plainFont = defaultFont;

        grayColor = new Color(96, 96, 96);
    }

    public Font getLabelFont()
    {
        return labelFont;
    }

    public Font getDefaultFont()
    {
        return defaultFont;
    }

    public Font getMediumFont()
    {
        return mediumFont;
    }

    public Font getSmallFont()
    {
        return smallFont;
    }

    /**
     * Get the inside margin for panels where just a simple grid of components must be
     * spaced properly.
     * @return Inside margin for panels.
     */

    public Insets getPanelInsets()
    {
        return new Insets(10, 10, 10, 10);
    }

    /**
     * Get the inside margin for group panels that have a border with a text string inside
     * of them and components inside of that.
     * @return Inside margin for grouped components.
     */

    public Insets getGroupInsets()
    {
        return new Insets(10, 10, 10, 10);
    }

    /**
     * Get the vertical spacing between lines of a group panel.
     * @return Line spacing.
     */

    public int getRowGap()
    {
        return 0;
    }

    /**
     * Get the alignment of a row of dialog buttons: one of the ALIGN constants, where
     * ALIGN_LEFT puts the glue before the buttons.
     * @return Button row alignment.
     */

    public int getButtonAlignment()
    {
        return ALIGN_LEFT;
    }

    /**
     * Get the inside margin for dialogs.
     * @return Inside margin for dialogs.
     */

    public Insets getDialogInsets()
    {
        return new Insets(10, 10, 10, 10);
    }

    /**
     * Get the fixed number of pixels in height for a dialog.  By default, this
     * is "-1".
     * @return Fixed height number.
     */

    public int getFixedHeight()
    {
        return -1;
    }

    /**
     * Get the constant radio button item width.
     * @return Radio button width.
     */

    public int getRadioButtonWidth()
    {
        return radioButtonWidth;
    }

    /**
     * Get the size of a dialog section spacer.
     * @return Section spacer size.
     */

    public Dimension getSeparatorSize()
    {
        return new Dimension(-1, 5);
    }

    /**
     * Get glue size.
     * @return Glue size.
     */

    public Dimension getGlueSize()
    {
        return new Dimension(-1, 0);
    }

    /**
     * Get the size of a dialog small section spacer.
     * @return Small section spacer size.
     */

    public Dimension getSmallSeparatorSize()
    {
        return new Dimension(-1, 4);
    }

    /**
     * Get the preferred size for a dialog section spacer.
     * @return Spacer size for sections.
     */

    public Dimension getSectionSpacing()
    {
        return new Dimension(-1, 11);
    }

    /**
     * Get the spacing between two columns of check boxes.
     * @return Check box spacing.
     */

    public Dimension getCheckBoxSpacing()
    {
        return new Dimension(5, 3);
    }

    /**
     * Get the icon size.
     * @return Icon size.
     */

    public Dimension getIconSize()
    {
        return new Dimension(8, 8);
    }

    /**
     * Get the spacing between an image check and a label in a check box.
     * @return Image/label spacing.
     */

    public int getCheckIconGap()
    {
        return 6;
    }

    /**
     * Get the spacing from a border to the line of text inside of the border in a group.
     * @return Line/text spacing inside a border group.
     */

    public Dimension getBorderSize()
    {
        return new Dimension(12, 8);
    }

    /**
     * Get the open spacing between buttons along one dimension.
     * @return Button spacing.
     */

    public Dimension getButtonSpacing()
    {
        return new Dimension(10, 0);
    }

    /**
     * Get the standard spacing between a label and a component.
     * @return Label/component spacing.
     */

    public Dimension getLabelSpacing()
    {
        return new Dimension(6, 0);
    }

    /**
     * Get the standard spacing between a title and a component.
     * @return Title/component spacing.
     */

    public int getTitleGap()
    {
        return 10;
    }

    /**
     * Get the standard spacing between a title and the next title with components.
     * @return Title spacing.
     */

    public Dimension getTitleSpacing()
    {
        return new Dimension(10, 6);
    }

    /**
     * Get the header spacing for titled lists or other components.
     * @return Header spacing.
     */

    public Dimension getHeaderSpacing()
    {
        return new Dimension(-1, 8);
    }

    /**
     * Get the standard vertical gap for many classes.
     * @return Vertical gap.
     */

    public int getVerticalGap()
    {
        return 6;
    }

    /**
     * Get the standard gap between two lines with a central comp such as a separator.
     * @return Line spacing.
     */

    public int getLineGap()
    {
        return 2;
    }

    /**
     * Get the recommended title/border window panel insets.
     * @return Window insets.
     */

    public Insets getFrameInsets()
    {
        return new Insets(10, 10, 10, 10);
    }

    /**
     * Return insets for big popups, insets vary for Large and compact themes.
     **/

    public Insets getPopupInsets()
    {
        return new Insets(10, 10, 10, 10);
    }

    /**
     * Get the minimum spacing between two text fields.
     * @return Minimum spacing between text fields.
     */

    public int getMinimumGap()
    {
        return 0;
    }

    /**
     * The constant width for check boxes.
     * @return Check box width.
     */

     public int getCheckBoxWidthValue()
     {
         return checkBoxWidth;
     }

     /**
      * The bold font for the current default font.
      * @return Bold default font.
      */

     public Font getBoldDefaultFontValue()
     {
         return boldDefaultFont;
     }

    /**
     * Get the standard gray color for title fonts.
     * @return Title gray color.
     */

    public Color getGrayColor()
    {
        return grayColor;
    }

    /**
     * Get the inside margin for a title or header.
     * @return Header inset.
     */

    public Insets getHeaderInsets()
    {
        return new Insets(0, 10, 0, 0);
    }

    /**
     * Get the inside margin for a sub-header.
     * @return Sub-header inset.
     */

    public Insets getSubHeaderInsets()
    {
        return new Insets(0, 24, 0, 0);
    }

    /**
     * Get the insets for a combo.
     * @return Combo inset.
     */

    public Insets getComboInsets()
    {
        return new Insets(4, 4, 4, 4);
    }

    /**
     * Get the inset for a tab.
     * @return Tab inset.
     */

    public Insets getTabInsets()
    {
        return new Insets(16, 24, 11, 24);
    }

    /**
     * Get any insets with all zero values.
     * @return Null insets.
     */

    public Insets getZeroInsets()
    {
        return new Insets(0, 0, 0, 0);
    }

    /**
     * Get a separator component.
     * @return JComponent separator.
     */

    public JComponent createSeparator()
    {
        return new JSeparator();
    }

    /**
     * The standard background color.
     *
     * @return Color background color.
     */

    public Color getBackgroundColor()
    {
        return Color.white;
    }

    /**
     * The bold variant of the default font.
     * @return Bold default font.
     */

    public Font getBoldFont()
    {
        return boldFont;
    }

    public Font getPlainFont()
    {
        return plainFont;
    }

    public Insets getSliderInsets()
    {
        return new Insets(12, 0, 9, 9);
    }

    public Insets getMenuInsets()
    {
        return new Insets(0, 20, 0, 0);
    }

    /**
     * Get a large inset.
     */

    public Insets getLargeInsets()
    {
        return new Insets(40, 40, 40, 40);
    }

    public int getLargeGap()
    {
        return 60;
    }

    /**
     * Get a very modest inside margin for compact dialogs and such.
     * @return A zero inside margin.
     */

    public Insets getNoInsets()
    {
            return new Insets(0, 0, 0, 0);
    }

    // Decoded string table: [0] the default font key, [1] the label font key, [2] the font name.
    private static final String[] STRINGS;
    static {
        STRINGS = new String[3];
        String[] encoded = { "", "", "" };
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int i = 0, length = chars.length; i < length; i++) {
                switch (i % 5) {
                case 0:
                    chars[i] ^= 26;
                    break;
                case 1:
                    chars[i] ^= 23;
                    break;
                case 2:
                    chars[i] ^= 68;
                    break;
                case 3:
                    chars[i] ^= 33;
                    break;
                default:
                    chars[i] ^= 95;
                }
            }
            STRINGS[index] = new String(chars).intern();
        }
    }
}
