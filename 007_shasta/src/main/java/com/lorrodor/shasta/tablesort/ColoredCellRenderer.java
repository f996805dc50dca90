package com.lorrodor.shasta.tablesort;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * A renderer which displays the text contents of all the
 * cells in a column using a specified color and left/right justification.
 */
public class ColoredCellRenderer extends JLabel implements TableCellRenderer {

    static {
        defaultBackground = UIManager.getColor(
            decode(
            "".toCharArray()).intern());
        selectedBackground = UIManager.getColor(
            decode(
            "".toCharArray()).intern());
        defaultForeground = UIManager.getColor(
            decode(
            "".toCharArray()).intern());
        selectedForeground = UIManager.getColor(
            decode(
            "".toCharArray()).intern());

        cellFont = UIManager.getFont(
            decode(
            "".toCharArray()).intern());
    }

    protected static final Color defaultBackground;
    protected static final Color selectedBackground;
    protected static final Color defaultForeground;
    protected static final Color selectedForeground;
    protected static final Font cellFont;

    public static boolean flipFlag;

    /**
     * Creates a ColoredCellRenderer instance with left-justified text
     * using the default font
     */
    public ColoredCellRenderer() {
        this(SwingConstants.LEFT);
    }

    /**
     * Creates a ColoredCellRenderer with specified justification
     * @param justification One of SwingConstants.LEFT,
     * SwingConstants.RIGHT, or SwingConstants.CENTER
     */
    public ColoredCellRenderer(int justification) {
        super();
        this.setBorder(new EmptyBorder(2, 5, 2, 5));
        // Normally the text color is displayed in the default
        // foreground color
        setForeground(defaultForeground);
        setHorizontalAlignment(justification);
        setFont(cellFont);
        setOpaque(true);
    }

    /**
     * Renders the value of a cell using the default or selected colors.
     * @param amount The cell value to be rendered.
     * @return The component to be rendered
     */
    public Component getTableCellRendererComponent(
        JTable table, Object amount, boolean selected,
        boolean focused, int row, int column) {
        // Display the object value
        boolean flipFlag = ColoredCellRenderer.flipFlag;
        if (amount == null) {
            setText("");
            if (flipFlag) {
                setText("");
            }
        } else {
            setText(amount.toString());
        }

        // Set the colors and return the object
        if (selected) {
            setForeground(selectedForeground);
            setBackground(selectedBackground);
            if (!flipFlag) {
                return this;
            }
        }
        setForeground(defaultForeground);
        setBackground(defaultBackground);
        return this;
    }

    // XORs the characters with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (i % 5 == 0 ? 43
                             : i % 5 == 1 ? 85
                             : i % 5 == 2 ? 18
                             : i % 5 == 3 ? 60
                             : 22);
        }
        return new String(chars);
    }
}
