/*
 * Supplies a roomier set of dialog metrics by overriding DialogMetrics getters with larger insets,
 * gaps and a distinct header font; DialogMetrics.getInstance chooses this class on Mac. The static
 * initializer restores the UIManager key before any instance exists, and the constructor uses that
 * key once to build the header font that getHeaderFont later returns. Every Insets and Dimension
 * getter returns a new object on each call, so a caller that changes one does not affect later
 * calls.
 */
package com.lorrodor.shasta.bb.theme;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.UIManager;

/**
 * Metrics class with differing characteristics from the base class:
 * having wider margins, more space between components.
 */
public class WideDialogMetrics extends com.lorrodor.shasta.bb.theme.DialogMetrics {
    private Font headerFont2;
    private static String strings;

    static {
        strings = decode("");
    }

    /**
     * Reverse the XOR masking applied to a string constant.
     * @param masked The masked text.
     * @return The restored text.
     */
    private static String decode(String masked) {
        char[] chars = masked.toCharArray();
        // Each character is XORed with a mask picked by its position modulo 5, so the masks repeat
        // every five characters; for example index 7 gives 7 % 5 = 2 and mask 29.
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0: mask = 68; break;
                case 1: mask = 104; break;
                case 2: mask = 29; break;
                case 3: mask = 32; break;
                default: mask = 111; break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }


    public WideDialogMetrics() {
        super();
        // Takes the UIManager font under the restored key, makes it bold, then sets it to 13
        // points; this requires UIManager to hold a font for that key, since otherwise getFont
        // yields null and construction fails.
        this.headerFont2 = UIManager.getFont(this.strings).deriveFont(Font.BOLD).deriveFont(13.0f);
    }

    @Override
    public java.awt.Insets getPanelInsets() {
        // BaseDialog.getContentInsets places these margins around the main content, in place of
        // the base 10 on every side.
        return new java.awt.Insets(14, 20, 20, 20);
    }

    @Override
    public java.awt.Insets getButtonInsets() {
        return new java.awt.Insets(20, 20, 20, 20);
    }


    @Override
    public java.awt.Insets getTitleInsets() {
        return new java.awt.Insets(12, 20, 20, 20);
    }

    @Override
    public java.awt.Insets getToolbarInsets() {
        return new java.awt.Insets(16, 22, 18, 22);
    }

    @Override
    public int getComponentGap() {
        // BaseDialog.getPreferredSpacing returns this value, so item spacing doubles from the base
        // 6 pixels.
        return 12;
    }

    @Override
    public int getTextGap() {
        return 10;
    }

    @Override
    public int getLabelGap() {
        return 12;
    }

    @Override
    public Dimension getGapSize() {
        return new Dimension(10, 10);
    }

    @Override
    public java.awt.Insets getLeftIndentInsets() {
        return new Insets(0, 0, 5, 0);
    }

    @Override
    public Insets getMenuInsets() {
        return new Insets(20, 15, 10, 15);
    }

    @Override
    public Insets getTightInsets() {
        return new Insets(4, 4, 4, 4);
    }

    @Override
    public Insets getHeaderInsets() {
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
    public Font getHeaderFont() {
        // Returns the 13-point bold font made in the constructor instead of the base class bold
        // font.
        return headerFont2;
    }

    @Override
    public Insets getFooterInsets() {
        return new Insets(12, 20, 12, 20);
    }

    @Override
    public Insets getPaddingInsets() {
        return new Insets(15, 180, 0, 20);
    }
}
