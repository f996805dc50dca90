/*
 * Reads four colors from the Swing look-and-feel defaults once, when the class is initialized, and
 * hands them out through package-private static getters. Because the colors are static, every
 * instance shares them, and a look-and-feel change after class loading is not reflected.
 * UIManager.getColor returns null for a key with no entry, so any getter may return null. The
 * panel itself only passes its item key to the superclass and supplies a PageListRenderer built
 * around this panel as its cell renderer.
 */
package com.lorrodor.shasta.dialog4;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class ColorSchemeRenderer extends DataPanel {

    private static Color defaultColor;

    private static Color selectedColor;

    private static Color hoverColor;

    private static Color focusColor;

    static {
        // Runs a single time at class initialization. Each key comes from fromXorChars, and the
        // resulting colors are never re-read afterwards.
        defaultColor = UIManager.getColor(fromXorChars("".toCharArray()));
        selectedColor = UIManager.getColor(fromXorChars("".toCharArray()));
        hoverColor = UIManager.getColor(fromXorChars("".toCharArray()));
        focusColor = UIManager.getColor(fromXorChars("".toCharArray()));
    }

    public ColorSchemeRenderer(String itemKey) {
        super(itemKey);
    }

    @Override
    protected TableCellRenderer createCellRenderer() {
        // Each call builds a new renderer and passes this panel to it.
        return new PageListRenderer(this);
    }

    static Color getHoverColor() {
        return hoverColor;
    }

    static Color getFocusColor() {
        return focusColor;
    }

    static Color getDefaultColor() {
        return defaultColor;
    }

    static Color getSelectedColor() {
        return selectedColor;
    }

    /**
     * Builds a string by XOR-ing each char with one of five masks chosen by its index modulo 5.
     * For example, indexes 0 and 5 use the first mask and indexes 4 and 9 use the last. The array
     * passed in is overwritten. The result is interned, so equal outputs share one instance.
     */
    private static String fromXorChars(char[] inputText) {
        for (int charIndex = 0, charIndexLimit = inputText.length; charIndex < charIndexLimit; charIndex++) {
            char toObfuscate = inputText[charIndex];
            char lineMask;
            switch(charIndex % 5) {
                case 0:
                    {
                        lineMask = 57;
                        break;
                    }
                case 1:
                    {
                        lineMask = 54;
                        break;
                    }
                case 2:
                    {
                        lineMask = 47;
                        break;
                    }
                case 3:
                    {
                        lineMask = 56;
                        break;
                    }
                default:
                    {
                        lineMask = 121;
                    }
            }
            inputText[charIndex] = (char) (toObfuscate ^ lineMask);
        }
        return new String(inputText).intern();
    }
}
