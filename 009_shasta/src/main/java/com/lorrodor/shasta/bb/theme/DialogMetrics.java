package com.lorrodor.shasta.bb.theme;

import com.lorrodor.shasta.util.PlatformUtils;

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
 * Utility class representing formatting dimensions for dialogs and
 * other user interface components.  Some dimensions differ from
 * platform to platform; a platform-specific subclass is chosen by
 * {@link #getInstance()}.  Various "getter" methods are available
 * to provide values.
 */
public class DialogMetrics {
    public static final int ALIGN_START = 0;

    public static final int ALIGN_CENTER = 1;

    public static final int ALIGN_END = 2;

    /** The singleton instance of the class. */
    private static DialogMetrics instance = null;

    /** Dialog-related window property: width of a checkbox. */
    private int checkBoxWidth;

    /** Dialog-related window property: width of a radiobutton. */
    private int radioWidth;
    
    /** Dialog-related window property: font for headers. */
    private Font headerFont;

    /** Dialog-related window property: default font. */
    private Font defaultFont;

    /** Dialog-related window property: small font. */
    private Font smallFont;

    /** Dialog-related window property: font for labels. */
    private Font labelFont;

    /** Dialog-related window property: base font. */
    private Font baseFont;

    /** Dialog-related window property: bold variant of the base font. */
    private Font boldFont;

    /** Dialog-related window property: font for caption text. */
    private Font captionFont;

    /** Dialog-related window property: font name. */
    private String fontName = strings[1];

    /** Dialog-related window property: gray color. */
    private Color grayColor;


    /** Public flag, not read by this class. */
    public static boolean enabled;


    /** Masked string table, restored when the class is loaded. */
    private static String[] strings;

    static {
        String[] table = new String[3];
        table[0] = decode("");
        table[1] = decode("");
        table[2] = decode("");
        strings = table;
    }

    /**
     * Reverse the XOR masking applied to an entry of the string table.
     * @param masked The masked text.
     * @return The restored text.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 73; break;
                case 1: mask = 62; break;
                case 2: mask = 111; break;
                case 3: mask = 122; break;
                default: mask = 88; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }


    /**
     * Get the single instance of <code>DialogMetrics</code>.
     * @return The singleton instance.
     */
    public static DialogMetrics getInstance() {
        if (instance == null) {
            if (PlatformUtils.isMac()) {
                instance = new WideDialogMetrics();
            } else if (PlatformUtils.isWindows()) {
                instance = new CompactDialogMetrics();
            } else {
                instance = new DialogMetrics();
            }
        }

        return instance;
    }

    public static void reset() {
        instance = null;
    }

    protected DialogMetrics() {
        /* Create a checkbox so we can compute it's width. */
        JCheckBox checkBox = new JCheckBox();
        checkBoxWidth = checkBox.getPreferredSize().width;

        /* Create a radio button so we can compute it's width. */
        radioWidth = new JRadioButton().getPreferredSize().width;

        labelFont = UIManager.getFont(strings[0]);
        baseFont = strings[2].length() == 0 ? checkBox.getFont() : UIManager.getFont(strings[2]);
        boldFont = baseFont.deriveFont(Font.BOLD);
        smallFont = new Font(fontName, Font.PLAIN, 11);
        captionFont = new Font(fontName, Font.PLAIN, 12);
        headerFont = boldFont;
        defaultFont = baseFont;
        grayColor = new Color(96, 96, 96);
    }

    public Font getLabelFont() {
        return labelFont;
    }

    public Font getBaseFont() {
        return baseFont;
    }

    public Font getCaptionFont() {
        return captionFont;
    }

    public Font getSmallFont() {
        return smallFont;
    }

    /**
     * Get the icon gap (measured in pixels).
     * @return The gap in pixels.
     */
    public int getIconGap() {
        return 0;
    }

    /**
     * Get the insets to use around buttons.
     * @return The button insets.
     */
    public Insets getButtonInsets() {
        return new java.awt.Insets(10, 10, 10, 10);
    }

    /**
     * Get the default width for buttons.
     * @return The default width (in pixels), or -1 if there is none.
     */
    public int getDefaultWidth() {
        return -1;
    }

    /**
     * Get the width of a radio button.
     * @return The width (in pixels).
     */
    public int getRadioWidth() {
        return radioWidth;
    }

    /**
     * Get the size for a visual separator in a panel (measured
     * in pixels).
     * @return The separator size in pixels.
     */
    public Dimension getSeparatorSize() {
        return new Dimension(-1, 5);
    }

    /**
     * Get the vertical spacing (strut) to use in a panel
     * (measured in pixels).
     * @return The vertical spacing (strut) in pixels.
     */
    public Dimension getStrutSize() {
        return new Dimension(-1, 0);
    }

    /**
     * Get the small vertical spacing (strut) to use in a panel
     * (measured in pixels).
     * @return The vertical spacing (strut) in pixels.
     */
    public Dimension getSmallStrutSize() {
        return new Dimension(-1, 4);
    }

    /**
     * Get the large vertical spacing (strut) to use in a panel
     * (measured in pixels).
     * @return The vertical spacing (strut) in pixels.
     */
    public Dimension getLargeStrutSize() {
        return new Dimension(-1, 11);
    }

    /**
     * Get the gap between components in a panel.
     * @return The gap size in pixels.
     */
    public Dimension getGapSize() {
        return new Dimension(5, 3);
    }

    /**
     * Get the size of an icon.
     * @return The icon dimensions in pixels.
     */
    public Dimension getIconSize() {
        return new Dimension(8, 8);
    }

    public int getComponentGap() {
        return 6;
    }

    /**
     * Get the size of a checkbox.
     * @return The checkbox dimensions in pixels.
     */
    public Dimension getCheckBoxSize() {
        return new Dimension(12, 8);
    }


    public Dimension getHorizontalSpacerSize() {
        return new Dimension(10,0);
    }

    public Dimension getIndentSize() {
        return new Dimension(6,0);
    }

    public int getTextGap() {
        return 10;
    }

    public Dimension getSpacerSize() {
        return new Dimension(10,6);
    }

    public Dimension getVerticalSpacerSize() {
        return new Dimension(-1,8);
    }

    public int getLabelGap() {
        return 6;
    }

    public int getRowGap() {
        return 2;
    }

    public Insets getPanelInsets() {
        return new java.awt.Insets(10, 10, 10, 10);
    }

    public Insets getTitleInsets() {
        return new java.awt.Insets(10, 10, 10, 10);
    }

    public Insets getToolbarInsets() {
        return new java.awt.Insets(10, 10, 10, 10);
    }

    public Insets getDialogInsets() {
        return new java.awt.Insets(10, 10, 10, 10);
    }

    public int getMinimumWidth() {
        return 0;
    }

    public int getCheckBoxWidth() {
        return checkBoxWidth;
    }

    public Font getBoldFont() {
        return boldFont;
    }

    public Color getGrayColor() {
        return grayColor;
    }

    public Insets getLeftIndentInsets() {
        return new Insets(0, 10, 0, 0);
    }

    public Insets getMenuInsets() {
        return new Insets(0, 24, 0, 0);
    }

    public Insets getTightInsets() {
        return new Insets(4, 4, 4, 4);
    }

    public Insets getHeaderInsets() {
        return new Insets(16, 24, 11, 24);
    }

    public Insets getNoInsets() {
        return new Insets(0, 0, 0, 0);
    }

    public JComponent createSeparator() {
        return new JSeparator();
    }

    public Color getBackgroundColor() {
        return Color.WHITE;
    }

    public Font getHeaderFont() {
        return headerFont;
    }

    public Font getDefaultFont() {
        return defaultFont;
    }

    public Insets getFooterInsets() {
        return new Insets(12, 0, 9, 9);
    }

    public Insets getIndentInsets() {
        return new Insets(0, 20, 0, 0);
    }

    public Insets getDialogMargins() {
        return new Insets(40, 40, 40, 40);
    }

    public int getLabelWidth() {
        return 60;
    }

    public Insets getPaddingInsets() {
        return new Insets(0, 0, 0, 0);
    }
}
