/*
 * Renders table cells as one reused opaque JLabel, with colors and a font read once from UIManager
 * in the static block. The UIManager keys are decoded one at a time by a small state machine. The
 * public static sortToggle is shared with ColumnComparator, SortIndicatorRenderer and
 * SortingTableHeader. SortingTableHeader.paint writes it, and the other classes read it to choose
 * between code paths.
 */
package com.lorrodor.shasta.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class ColoredCellRenderer extends JLabel implements TableCellRenderer {
    
    /**
     * These are looked up once when the class is loaded. Later look-and-feel changes do not affect
     * them, and any of them can be null if UIManager has no entry for the key.
     */
    protected static final Color normalBackground;
    protected static final Color selectedBackground;
    protected static final Color normalForeground;
    protected static final Color selectedForeground;
    protected static final Font cellFont;

    /**
     * Public, static and unsynchronized. SortingTableHeader.paint increments it, and every
     * renderer and comparator reads it on each call.
     */
    public static int sortToggle;
    
    public ColoredCellRenderer() {
        this(SwingConstants.LEFT);
    }
    
    /**
     * The argument is a SwingConstants alignment value passed straight to setHorizontalAlignment.
     * The no-argument constructor passes LEFT.
     */
    public ColoredCellRenderer(int i) {
        setBorder(new EmptyBorder(2, 5, 2, 5));
        setForeground(normalForeground);
        setHorizontalAlignment(i);
        setFont(cellFont);
        // The label must be opaque, or the background colors set for each cell would not be
        // painted.
        setOpaque(true);
    }
    
    /**
     * JTable calls this for every visible cell with the same label instance. Each call therefore
     * sets the text and both colors again, so no values carry over from the previous cell.
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    	boolean trunk = sortToggle != 0;
        if (value == null) {
            setText("");
            if (trunk) setText("");
        } else {
            setText(value.toString());
        }
        // When the cell is selected and sortToggle is 0, the method returns with the selected
        // colors. Otherwise, execution continues to the block below, which sets the normal colors.
        if (isSelected) {
            setForeground(selectedForeground);
            setBackground(selectedBackground);
            if (!trunk) return this;
        }
        {
            setForeground(normalForeground);
            setBackground(normalBackground);
        }
        return this;
    }
    

    // Decodes the UI keys and looks up the colors and font
    static {
		// A loop decodes one key per pass, XOR-ing each character with a key that cycles by index
		// modulo 5 through 112, 47, 121, 60 and 71. The step value then picks which field receives
		// the lookup. Step -1 falls to the default branch and sets normalBg. Steps 0 to 2 then set
		// selectedBg, normalFg and selectedFg in turn. Step 3 loads the font and leaves the loop.
		Color normalBg = null;
		Color selectedBg = null;
		Color normalFg = null;
		Color selectedFg = null;
		Font font = null;
		String encoded = "";
		int step = -1;
		decoding:
		while (true) {
			char[] chars = encoded.toCharArray();
			
			for (int i = 0; chars.length > i; ++i) {
				char c = chars[i];
				int key;
				switch (i % 5) {
				case 0:
					key = 112;
					break;
				case 1:
					key = 47;
					break;
				case 2:
					key = 121;
					break;
				case 3:
					key = 60;
					break;
				default:
					key = 71;
				}

				chars[i] = (char) (c ^ key);
			}

			String decoded = (new String(chars)).intern();
			switch (step) {
			case 0:
				selectedBg = UIManager.getColor(decoded);
				encoded = "";
				step = 1;
				break;
			case 1:
				normalFg = UIManager.getColor(decoded);
				encoded = "";
				step = 2;
				break;
			case 2:
				selectedFg = UIManager.getColor(decoded);
				encoded = "";
				step = 3;
				break;
			case 3:
				font = UIManager.getFont(decoded);
				break decoding;
			default:
				normalBg = UIManager.getColor(decoded);
				encoded = "";
				step = 0;
			}
		}
		// The results are assigned only after the loop, because each static final field must be
		// assigned exactly once.
		normalBackground = normalBg;
		selectedBackground = selectedBg;
		normalForeground = normalFg;
		selectedForeground = selectedFg;
		cellFont = font;
	}
}
