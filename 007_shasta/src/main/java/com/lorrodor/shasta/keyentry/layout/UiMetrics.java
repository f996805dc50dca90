/*
 * Central source of sizes, insets, colors and fonts for the key-entry layout, served as a lazily
 * created singleton. On the first call, getInstance picks LargeUiMetrics on Mac, CompactUiMetrics
 * on Windows and this base class otherwise, then caches that choice. The constructor measures
 * default check box and radio button widths and reads fonts from UIManager, so the values reflect
 * the look and feel active at that moment. resetInstance clears the cache so the next getInstance
 * rebuilds them. Subclasses change individual getters; the fonts and widths stay computed here.
 */
package com.lorrodor.shasta.keyentry.layout;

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

public class UiMetrics {
    public static final int SIZE_SMALL = 0;
    public static final int SIZE_MEDIUM = 1;
    public static final int SIZE_LARGE = 2;
    private static UiMetrics instance = null;
    private int checkBoxWidth;
    private int radioButtonWidth;
    private Font controlFont;
    private Font baseFont;
    private Font boldBaseFont;
    private Font smallFont;
    private Font titleFont;
    private Font mediumFont;
    private Font defaultFont;
    private Color secondaryColor;

    private static final String fontKeys[] = { decodeString("".toCharArray()),
            decodeString("".toCharArray()),
            decodeString("".toCharArray()) };
    /**
     * Instance field initializers run after super() and before the constructor body, so fontFamily
     * is set before smallFont and mediumFont use it.
     */
    private String fontFamily = fontKeys[1];

    public static boolean compactLayout = false;

    public static UiMetrics getInstance() {
        // The platform is checked only when no instance is cached; later calls return the same
        // object until resetInstance.
        if (instance == null) {
            if (QSystemUtilities.isMac()) {
                instance = new LargeUiMetrics();
            } else if (QSystemUtilities.isWindows()) {
                instance = new CompactUiMetrics();
            } else {
                instance = new UiMetrics();
            }
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    protected UiMetrics() {
        // Widths come from fresh components under the current look and feel, not from fixed
        // numbers.
        this.checkBoxWidth = new JCheckBox().getPreferredSize().width;
        this.radioButtonWidth = new JRadioButton().getPreferredSize().width;
        this.controlFont = UIManager.getFont(fontKeys[2]);
        // If the first font key decodes to an empty string, the font of a new JCheckBox is used
        // instead of a UIManager lookup.
        this.baseFont = fontKeys[0].length() == 0 ? new JCheckBox().getFont() : UIManager.getFont(fontKeys[0]);
        // The bold font also serves as titleFont, so getBoldBaseFont and getBoldFont return the
        // same object unless a subclass overrides one of them.
        this.boldBaseFont = baseFont.deriveFont(Font.BOLD);
        // The small and medium fonts use fixed 11 and 12 point sizes in fontFamily, independent of
        // the look and feel's base size.
        this.smallFont = new Font(this.fontFamily, Font.PLAIN, 11);
        this.mediumFont = new Font(this.fontFamily, Font.PLAIN, 12);
        this.titleFont = boldBaseFont;
        this.defaultFont = baseFont;
        // Medium gray (96, 96, 96) for secondary text.
        this.secondaryColor = new Color(96, 96, 96);
    }

    public Font getControlFont() {
        return this.controlFont;
    }

    public Font getBaseFont() {
        return this.baseFont;
    }

    public Font getMediumFont() {
        return this.mediumFont;
    }

    public Font getSmallFont() {
        return this.smallFont;
    }

    public Insets getPanelInsets() {
        return new Insets(10, 10, 10, 10);
    }

    public Insets getDialogInsets() {
        return new Insets(10, 10, 10, 10);
    }

    public int getRowGap() {
        return 0;
    }

    public Insets getContentInsets() {
        return new Insets(10, 10, 10, 10);
    }

    public int getFixedHeight() {
        return -1;
    }

    public int getRadioButtonWidth() {
        return radioButtonWidth;
    }

    public int getLabelWidth() {
        return 60;
    }

    public Dimension getHeaderSpacing() {
        return new Dimension(-1, 5);
    }

    public Dimension getSeparatorSize() {
        return new Dimension(-1, 0);
    }

    public Dimension getTextFieldSpacing() {
        return new Dimension(-1, 4);
    }

    public Dimension getComboSize() {
        return new Dimension(-1, 11);
    }

    public Dimension getSmallGap() {
        return new Dimension(5, 3);
    }

    public Dimension getIconSize() {
        return new Dimension(8, 8);
    }

    public int getIconTextGap() {
        return 6;
    }

    public Dimension getArrowSize() {
        return new Dimension(12, 8);
    }

    public Dimension getLabelSpacing() {
        return new Dimension(10, 0);
    }

    public Dimension getTightSpacing() {
        return new Dimension(6, 0);
    }

    public int getTitleGap() {
        return 10;
    }

    public Dimension getSectionSpacing() {
        return new Dimension(10, 6);
    }

    public Dimension getTabSpacing() {
        return new Dimension(-1, 8);
    }

    public int getStatusGap() {
        return 6;
    }

    public int getBorderWidth() {
        return 2;
    }

    public Insets getMenuInsets() {
        return new Insets(10, 10, 10, 10);
    }

    public Insets getToolbarInsets() {
        return new Insets(10, 10, 10, 10);
    }

    public int getZeroGap() {
        return 0;
    }

    public int getCheckBoxWidth() {
        return checkBoxWidth;
    }

    public Font getBoldBaseFont() {
        return boldBaseFont;
    }

    public Color getSecondaryColor() {
        return secondaryColor;
    }

    public Insets getIndentInsets() {
        return new Insets(0, 10, 0, 0);
    }

    public Insets getListInsets() {
        return new Insets(0, 24, 0, 0);
    }

    public Insets getTooltipInsets() {
        return new Insets(4, 4, 4, 4);
    }

    public Insets getGroupInsets() {
        return new Insets(16, 24, 11, 24);
    }

    public Insets getNoInsets() {
        return new Insets(0, 0, 0, 0);
    }

    /**
     * A new separator is built on each call because a Swing component can have only one parent, so
     * callers must not share one instance.
     */
    public JComponent createSeparator() {
        return new JSeparator();
    }

    public Color getBackgroundColor() {
        return Color.WHITE;
    }

    public Font getBoldFont() {
        // Returns titleFont here; LargeUiMetrics overrides this to return its 13-point font.
        return titleFont;
    }

    public Font getDefaultFont() {
        return defaultFont;
    }

    public Insets getHeadingInsets() {
        return new Insets(12, 0, 9, 9);
    }

    public Insets getTabInsets() {
        return new Insets(0, 20, 0, 0);
    }

    public Insets getDialogPadding() {
        return new Insets(40, 40, 40, 40);
    }

    public Insets getEmptyInsets() {
        return new Insets(0, 0, 0, 0);
    }

// Reverses the XOR obfuscation of string constants.
private static String decodeString(char[] x) {
   int i = 0;
   char[] chars = x;

   for(int length = x.length; i < length; ) {
      switch(i % 5) {
      case 0:
         chars[i] ^= 45;
         break;
      case 1:
         chars[i] ^= 49;
         break;
      case 2:
         chars[i] ^= 33;
         break;
      case 3:
         chars[i] ^= 103;
         break;
      default:
         chars[i] ^= 2;
      }

      ++i;
   }

   return (new String(chars)).intern();
}
}
