/*
 * Editable table panel that swaps in an ItemsCellRenderer and offers four colors read from
 * UIManager once, when the class loads, through static getters. Static blocks and field
 * initializers run in source order: each block replaces keyChars and XORs it in place, and the
 * color field just below it turns the result into a UIManager key.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Color;

import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class ThemedEditableTablePanel extends EditableTablePanel {

    public ThemedEditableTablePanel(String tableTitle) {
        super(tableTitle);
    }

    @Override
    protected TableCellRenderer createCellRenderer() {
        // The renderer is given this panel.
        return new ItemsCellRenderer(this);
    }

    static Color getThirdColor() {
        return thirdColor;
    }

    static Color getFourthColor() {
        return fourthColor;
    }

    static Color getFirstColor() {
        return firstColor;
    }

    static Color getSecondColor() {
        return secondColor;
    }

    /**
     * keyChars is shared by all four lookups, so each color must be read before the next block
     * replaces the array.
     */
    private static char[] keyChars = "".toCharArray();

    static {
        // Each character is XORed with a value picked by its index modulo 5, from the cycle 1, 67,
        // 88, 58, 94.
        int length = keyChars.length;
        for (int i = 0; i < length; ++i) {
            int k = 0;
            switch (i % 5) {
                case 0:
                    k = 1;
                    break;
                case 1:
                    k = 67;
                    break;
                case 2:
                    k = 88;
                    break;
                case 3:
                    k = 58;
                    break;
                default:
                    k = 94;
                    break;
            }
            keyChars[i] ^= k;
        }
    }

    /**
     * UIManager.getColor returns null when the key holds no Color, so any of these getters can
     * return null; a later look-and-feel change does not update them.
     */
    private static Color firstColor = UIManager.getColor(new String(keyChars)
        .intern());

    static {
        // A fresh array is assigned before it is XORed, so earlier results are not XORed a second
        // time.
        keyChars = "".toCharArray();
        int length = keyChars.length;
        for (int i = 0; i < length; ++i) {
            int k = 0;
            switch (i % 5) {
                case 0:
                    k = 1;
                    break;
                case 1:
                    k = 67;
                    break;
                case 2:
                    k = 88;
                    break;
                case 3:
                    k = 58;
                    break;
                default:
                    k = 94;
                    break;
            }
            keyChars[i] ^= k;
        }
    }

    private static Color secondColor = UIManager.getColor(new String(keyChars)
        .intern());

    static {
        keyChars = "".toCharArray();
        int length = keyChars.length;
        for (int i = 0; i < length; ++i) {
            int k = 0;
            switch (i % 5) {
                case 0:
                    k = 1;
                    break;
                case 1:
                    k = 67;
                    break;
                case 2:
                    k = 88;
                    break;
                case 3:
                    k = 58;
                    break;
                default:
                    k = 94;
                    break;
            }
            keyChars[i] ^= k;
        }
    }

    private static Color thirdColor = UIManager.getColor(new String(keyChars)
        .intern());

    static {
        keyChars = "".toCharArray();
        int length = keyChars.length;
        for (int i = 0; i < length; ++i) {
            int k = 0;
            switch (i % 5) {
                case 0:
                    k = 1;
                    break;
                case 1:
                    k = 67;
                    break;
                case 2:
                    k = 88;
                    break;
                case 3:
                    k = 58;
                    break;
                default:
                    k = 94;
                    break;
            }
            keyChars[i] ^= k;
        }
    }

    private static Color fourthColor = UIManager.getColor(new String(keyChars)
        .intern());
}
