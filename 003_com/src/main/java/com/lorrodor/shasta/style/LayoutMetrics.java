/*
 * Holds the layout measurements, fonts and colors shared by the UI, through one lazily created
 * instance. getInstance picks a platform subclass on its first call and caches it until reset is
 * called. The static block decodes three strings: a font family name and two UIManager font keys.
 * The constructor uses them to build fonts, measures a checkbox and a radio button, and stores the
 * results in fields for the getters. Subclasses override individual getters to change values. Most
 * getters that return Insets or Dimension build a new object on each call, so callers can change
 * the result without affecting later calls.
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

public class LayoutMetrics {
    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    // Static factory method to get the shared instance
    private static LayoutMetrics sharedInstance;
    /**
     * Unix is tested before Windows, so a system that reports both gets CompactLayoutMetrics. Any
     * other system gets this base class.
     */
    public static LayoutMetrics getInstance() {
        if (sharedInstance == null) {
            if (QSystemUtilities.isUnix())
                sharedInstance = new CompactLayoutMetrics();
            else if (QSystemUtilities.isWindows())
                sharedInstance = new WindowsLayoutMetrics();
            else
                sharedInstance = new LayoutMetrics();
        }
        return sharedInstance;
    }
    
    /**
     * Reset the shared instance to null so that the next getInstance() call creates a new one.
     */
    public static void reset() {
        // Only the cached reference is cleared. Instances that callers already hold keep their
        // values, and the next getInstance call picks a platform subclass again.
        sharedInstance = null;
    }

    public static boolean layoutFlag;

    private static final String[] STRINGS;

    // Decodes the string constants
    static {
        // Each string is decoded with a key that cycles by index modulo 5 through 18, 126, 26, 13
        // and 33. For example, index 7 uses 26. Slot 0 is read as the font family, slot 1 as the
        // base font key and slot 2 as the label font key.
        String[] encoded = { "", "", "" };
        String[] decoded = new String[encoded.length];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int i = 0; i < chars.length; i++) {
                int key;
                switch (i % 5) {
                case 0:
                    key = 18;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 26;
                    break;
                case 3:
                    key = 13;
                    break;
                default:
                    key = 33;
                }
                chars[i] = (char) (chars[i] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        STRINGS = decoded;
    }

    private int checkBoxWidth;
    private int radioButtonWidth;

    /**
     * This field initializer reads STRINGS, which class initialization has always filled before
     * any instance exists.
     */
    private String fontFamily = STRINGS[0];
    // Custom font styles
    private Font labelFont;
    private Font baseFont;
    private Font boldFont;
    private Font smallFont;
    private Font captionFont;
    private Font boldBaseFont;
    private Font plainBaseFont;

    private Color mutedColor;

    // Protected constructor for subclassing
    protected LayoutMetrics() {
        // Initialize size values
        this.checkBoxWidth = new JCheckBox().getPreferredSize().width;
        // These widths are measured from fresh default components, so they follow the current look
        // and feel at the moment of construction.
        this.radioButtonWidth = new JRadioButton().getPreferredSize().width;

        this.labelFont = UIManager.getFont(STRINGS[2]);
        // When the base font key has length 0, the font of a new JCheckBox is used instead of a
        // UIManager lookup.
        this.baseFont = STRINGS[1].length() == 0 ? new JCheckBox().getFont() : UIManager.getFont(STRINGS[1]);

        // If the UIManager lookup returns null, this dereference throws, so the base font key must
        // name an existing UIManager entry.
        this.boldFont = baseFont.deriveFont(Font.BOLD);
        // Small and caption fonts use fontFamily at fixed sizes of 11 and 12 points. They do not
        // follow the base font's size.
        this.smallFont = new Font(fontFamily, Font.PLAIN, 11);
        this.captionFont = new Font(fontFamily, Font.PLAIN, 12);

        // The bold and plain base fonts share the same Font objects as boldFont and baseFont.
        // Subclasses replace them by overriding the getters rather than these fields.
        this.boldBaseFont = boldFont;
        this.plainBaseFont = baseFont;
        this.mutedColor = new Color(96, 96, 96); // #606060

    }

    // Font getters
    public Font getLabelFont() {
        return labelFont;
    }

    public Font getDefaultFont() {
        return baseFont;
    }

    public Font getCaptionFont() {
        return captionFont;
    }

    public Font getSmallFont() {
        return smallFont;
    }

    // Insets
    public Insets getPanelInsets() {
        return new Insets(10, 10, 10, 10);
    }

    public Insets getContentInsets() {
        return new Insets(10, 10, 10, 10);
    }
    
    public int getGap() {
        return 0;
    }
    
    public Insets getGroupInsets() {
        return new Insets(10, 10, 10, 10);
    }
    
    /**
     * Returns -1, the same value used as the width in the spacer Dimensions below.
     */
    public int getUnsetValue() {
        return -1;
    }
    
    public int getRadioButtonWidth() {
        return radioButtonWidth;
    }

    //Size
    public Dimension getSmallSpacerSize() {
        // Only the height differs between the spacer sizes: 0, 4, 5, 8 and 11 for the no, tight,
        // small, section-gap and section spacers. Each has a width of -1.
        return new Dimension(-1, 5);
    }

    public Dimension getNoSpacerSize() {
        return new Dimension(-1, 0);
    }

    public Dimension getTightSpacerSize() {
        return new Dimension(-1, 4);
    }

    public Dimension getSectionSpacerSize() {
        return new Dimension(-1, 11);
    }

    // Icon/text gap
    public Dimension getIconTextGapSize() {
        return new Dimension(5, 3);
    }

    // Icon dimensions
    public Dimension getIconSize() {
        // The icon and arrow sizes are fixed pixel values and do not scale with the font.
        return new Dimension(8, 8); // 8x8px square
    }

    // Checkbox gap
    public int getCheckBoxGap() {
        return 6;
    }

    // Arrow button size
    public Dimension getArrowButtonSize() {
        return new Dimension(12, 8); // 12px wide, 8px tall
    }


    // Horizontal gap in items
    public Dimension getHorizontalGapSize () {
        return new Dimension(10,0);
    }

    public Dimension getSmallHorizontalGapSize () {
        return new Dimension(6,0);
    }


    // Menus
    public int getMenuGap () {
        return 10;
    }

    public Dimension getPopupGapSize() {
        return new Dimension(10,6);
    }

    public Dimension getSectionGapSize() {
        return new Dimension(-1,8);
    }

    // Title to input gap
    public int getTitleGap() {
        return 6;
    }
    
    public int getBorderWidth() {
        return 2;
    }
    
    public Insets getTableInsets() {
        return new Insets(10, 10, 10, 10);
    }
    
    public Insets getTreeInsets() {
        return new Insets(10, 10, 10, 10);
    }


    public int getNoIndent () {
        return 0;
    }

    public int getCheckBoxWidth() {
        return checkBoxWidth;
    }

    public Font getBoldFont() {
        return boldFont;
    }

    public Color getMutedColor() {
        return mutedColor;
    }

    public Font getBoldBaseFont() {
        return boldBaseFont;
    }

    public Font getPlainFont() {
        return plainBaseFont;
    }

    // Panel margins
    public Insets getEmptyInsets() {
        return new Insets (0,0,0,0);
    }

    public Insets getLeftPaddingInsets() {
        return new Insets(0, 10, 0, 0);
    }

    public Insets getIndentedInsets() {
        return new Insets(0, 24, 0, 0);
    }
    
    // Compact insets
    public Insets getCompactInsets() {
        return new Insets(4, 4, 4, 4);
    }

    public Insets getHeaderInsets()  {
        return new Insets(16, 24, 11, 24);
    }

    // Button panel margins
    public Insets getButtonPanelInsets() {
        return new Insets(12, 0, 9, 9);
    }

    // All margins = 0
    public Insets getNoInsets() {
        return  new Insets(0,0,0,0);
    }

    // Sub-margin between objets
    public Insets getSubIndentInsets() {
        return new Insets(0, 20, 0, 0);
    }

    public Insets getDialogPadding() {
        return new Insets(40, 40, 40, 40);
    }

    public int getMaxPanelWidth() {
        return 60;
    }

    /**
     * Returns a new JSeparator on each call, so each caller gets its own component to add.
     */
    public JComponent createSeparator() {
        return new JSeparator();
    }
    
    // Background color
    public Color getBackgroundColor() {
        return Color.WHITE;
    }

}
