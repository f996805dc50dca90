/*
 * Draws each LibraryItem of a JList as one panel: a small icon on the left spanning two text
 * lines, a bold title above and a description below. Colors and fonts are read once from the
 * UIManager in the static block and shared by every instance. The constructor builds the fixed
 * label layout, and getListCellRendererComponent only refills the texts, icon and colors for each
 * row before returning the same panel.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.browse.LibraryItem;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

/**
 * LibraryItemCellRenderer
 * Renders a library item as an icon with a title and a detail line.
 *
 */
public class LibraryItemCellRenderer extends JPanel implements ListCellRenderer {
    static {
        // The static finals declared below are assigned here before their declarations, which Java
        // allows for assignment by simple name; because they are static and final, a look-and-feel
        // change after the class has loaded is not picked up.
        background = UIManager.getColor(LibraryItemCellRenderer.xorDecode(xorKeyChars("")));
        foreground = UIManager.getColor(LibraryItemCellRenderer.xorDecode(xorKeyChars("")));
        selectedBackground = UIManager.getColor(LibraryItemCellRenderer.xorDecode(xorKeyChars("")));
        selectedForeground = UIManager.getColor(LibraryItemCellRenderer.xorDecode(xorKeyChars("")));
        // The title font is the looked-up font made bold, while the detail font is used unchanged.
        titleFont = UIManager.getFont(LibraryItemCellRenderer.xorDecode(xorKeyChars(""))).deriveFont(Font.BOLD);
        detailFont = UIManager.getFont(LibraryItemCellRenderer.xorDecode(xorKeyChars("")));
    }

    private static String[] strings = new String[]{ //
            xorDecode(xorKeyChars("")), //
            xorDecode(xorKeyChars("")), //
    };
    protected static final Color background;
    protected static final Color foreground;
    protected static final Color selectedBackground;
    protected static final Color selectedForeground;
    protected static final Font titleFont;
    protected static final Font detailFont;
    protected JLabel iconLabel;
    protected JLabel titleLabel;
    protected JLabel detailLabel;

    public LibraryItemCellRenderer() {
        setLayout(new GridBagLayout());
        // One constraints object is reused for all four cells, so fields that are not reset carry
        // over: the NORTHWEST anchor applies to every cell, and the detail label inherits
        // gridheight 1 from the title.
        GridBagConstraints gc = new GridBagConstraints();

        // Icon goes to first row/col for 2 rows
        gc.gridx = 0;
        gc.gridy = 0;
        gc.gridheight = 2;
        gc.anchor = GridBagConstraints.NORTHWEST;
        gc.insets = new Insets(2,5,2,5);
        iconLabel = new JLabel();
        add(iconLabel, gc);

        // First line, second column --> Title
        gc.gridx = 1;
        gc.gridy = 0;
        gc.gridheight = 1;
        gc.insets = new Insets(5,0,0,0);
        // The initial texts from strings give the labels a size before any row is drawn; each
        // render call replaces them.
        titleLabel = new JLabel(strings[1]);
        titleLabel.setFont(titleFont);
        add(titleLabel, gc);

        // Second line, second column ---> Details
        gc.gridx = 1;
        gc.gridy = 1;
        gc.insets = new Insets(0,0,0,0);
        detailLabel = new JLabel(strings[0]);
        detailLabel.setFont(detailFont);
        add(detailLabel, gc);

        // Add some filler to take space to the right of the two columns
        gc.gridx = 2;
        gc.gridy = 0;
        gc.gridheight = 2;
        // The glue in column 2 takes all extra width through weightx 1.0, which keeps the icon and
        // text packed against the left edge.
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.weightx = 1.0;
        add(Box.createGlue(), gc);
    }

    public Component getListCellRendererComponent(JList list,
        Object value, int index, boolean isSelected, boolean cellHasFocus) {

        // The same panel is returned for every row, so each call must set all colors, texts and
        // the icon again. The value must be a LibraryItem or the cast throws ClassCastException;
        // index and cellHasFocus are not used.
        LibraryItem item = (LibraryItem) value;

        if (isSelected) {
            this.setBackground(selectedBackground);
            this.titleLabel.setForeground(selectedForeground);
            this.detailLabel.setForeground(selectedForeground);
            // When SelectionManager.guard is non-zero, a selected row is drawn with the unselected
            // colors.
            if (SelectionManager.guard != 0)
            {
                this.setBackground(LibraryItemCellRenderer.background);
                this.titleLabel.setForeground(LibraryItemCellRenderer.foreground);
                this.detailLabel.setForeground(LibraryItemCellRenderer.foreground);
            }
        }
        else {
            this.setBackground(LibraryItemCellRenderer.background);
            this.titleLabel.setForeground(LibraryItemCellRenderer.foreground);
            this.detailLabel.setForeground(LibraryItemCellRenderer.foreground);
        }

        // Assign the text
        titleLabel.setText(item.getTitle());
        detailLabel.setText(item.getDescription());
        iconLabel.setIcon(item.getSmallIcon());
        return this;
    }

    private static char[] xorKeyChars(final String keyStr) {
        char[] charKey = keyStr.toCharArray();
        if (charKey.length== 1) {
            charKey[0] ^= 29;
        }
        return charKey;
    }

    private static String xorDecode(final char[] s) {
        final int y[] = { 52, 96, 16, 79, 29 };
        for (int i = 0, length = s.length, m = y.length; i<length; i++) {
            s[i] ^= y[i % m];
        }
        return new String(s).intern();
    }
}
