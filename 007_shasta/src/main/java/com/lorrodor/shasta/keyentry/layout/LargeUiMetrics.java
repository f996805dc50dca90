/*
 * Roomier variant of UiMetrics that getInstance picks on Mac, with wider insets, larger gaps and a
 * 13-point bold font. The base constructor runs first and fills the shared fonts and measured
 * widths. This constructor then derives largeFont, which getBoldFont returns in place of the base
 * title font. Every getter not overridden here keeps the base value.
 */
package com.lorrodor.shasta.keyentry.layout;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.UIManager;

public class LargeUiMetrics extends UiMetrics {
    private Font largeFont;
    /**
     * Decoded once at class load with this class's own decodeString.
     */
    private static final String fontKey = decodeString("".toCharArray()); //$NON-NLS-1$

    public LargeUiMetrics() {
        super();
        // UIManager.getFont returns null when the key has no entry, which would make deriveFont
        // throw here. The int overload of deriveFont sets the style and the float overload sets
        // the size, so the result is bold at 13 points.
        this.largeFont = UIManager.getFont(fontKey).deriveFont(Font.BOLD).deriveFont(13.0f);
    }

    @Override
    public Insets getDialogInsets() {
        return new Insets(14, 20, 20, 20);
    }

    @Override
    public Insets getContentInsets() {
        return new Insets(20, 20, 20, 20);
    }

    @Override
    public Insets getMenuInsets() {
        return new Insets(12, 20, 20, 20);
    }

    @Override
    public Insets getToolbarInsets() {
        return new Insets(16, 22, 18, 22);
    }

    @Override
    public int getIconTextGap() {
        return 12;
    }

    @Override
    public int getTitleGap() {
        return 10;
    }

    @Override
    public int getStatusGap() {
        return 12;
    }

    @Override
    public Dimension getSmallGap() {
        return new Dimension(10, 10);
    }

    @Override
    public Insets getIndentInsets() {
        return new Insets(0, 0, 5, 0);
    }

    @Override
    public Insets getListInsets() {
        return new Insets(20, 15, 10, 15);
    }

    @Override
    public Insets getTooltipInsets() {
        return new Insets(4, 4, 4, 4);
    }

    @Override
    public Insets getGroupInsets() {
        return new Insets(0, 15, 0, 15);
    }

    @Override
    public Insets getNoInsets() {
        return new Insets(0, 100, 0, 10);
    }

    @Override
    public Color getBackgroundColor() {
        return Color.WHITE;
    }

    @Override
    public Font getBoldFont() {
        return largeFont;
    }

    @Override
    public Insets getHeadingInsets() {
        return new Insets(12, 20, 12, 20);
    }

    @Override
    public Insets getEmptyInsets() {
        return new Insets(15, 180, 0, 20);
    }

// Reverses the XOR obfuscation of string constants.
private static String decodeString(char[] x) {
   int i = 0;
   char[] chars = x;

   for(int length = x.length; i < length; ) {
      switch(i % 5) {
      case 0:
         chars[i] ^= ';';
         break;
      case 1:
         chars[i] ^= '-';
         break;
      case 2:
         chars[i] ^= '\'';
         break;
      case 3:
         chars[i] ^= '>';
         break;
      default:
         chars[i] ^= 44;
      }

      ++i;
   }

   return (new String(chars)).intern();
}
}
