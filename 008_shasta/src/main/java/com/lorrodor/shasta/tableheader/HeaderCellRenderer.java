/*
 * Paints table header cells as an opaque label, using colors and a font read once from UIManager
 * when the class is initialized. The renderer returns itself for every cell, so each call sets the
 * text, foreground and background again before the header paints the cell. The shared static
 * displayMode is raised by SortableTableHeader and also read by SortClickListener and
 * SortIconRenderer. In this class it changes how selected cells are colored.
 */
package com.lorrodor.shasta.tableheader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class HeaderCellRenderer extends JLabel implements TableCellRenderer
{

    /**
     * The default alignment 2 is SwingConstants.LEFT.
     */
    public HeaderCellRenderer()
    {
        this(2);
    }


    public HeaderCellRenderer(int i)
    {
        super();
        // The border pads the text by 2 pixels top and bottom and by 5 pixels left and right.
        setBorder(new EmptyBorder(2, 5, 2, 5));
        setForeground(foreground);
        setHorizontalAlignment(i);
        setFont(font);
        // The label is opaque so that the background color set for each cell is actually filled
        // in.
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1, int i, int j)
    {
        int k = displayMode;
        // A null value gives an empty label rather than leaving the text of the previous cell this
        // shared label showed.
        if (obj == null)
        {
            setText("");

            if (k != 0)
            {
                setText("");
            }

        }
        else
        {
            setText(obj.toString());
        }
        // flag is the isSelected argument. A selected cell keeps the selected colors only while
        // displayMode is 0. In any other mode it falls through and gets the normal colors, the
        // same as an unselected cell.
        if (flag)
        {
            setForeground(selectedForeground);
            setBackground(selectedBackground);
            if (k == 0)
            {
                return this;
            }
        }
        setForeground(foreground);
        setBackground(background);
        return this;
    }

    /**
     * This value is shared by every header renderer and starts at 0; SortableTableHeader.paint can
     * raise it.
     */
    public static int displayMode = 0;
    protected static final Color background;
    protected static final Color selectedBackground;
    protected static final Color foreground;
    protected static final Color selectedForeground;
    protected static final Font font;
    // Decodes the UI keys and looks up the colors and font.
    static
    {
        // A state value starts at -1 and then moves through 0, 1, 2 and 3, so the keys are looked
        // up in the order background, selected background, foreground, selected foreground, font,
        // and case 3 ends the loop. Each key comes from XORing a string with 102, 110, 12, 7 or
        // 93, chosen by index mod 5.
        Color backgroundValue = null;
        Color selectedBackgroundValue = null;
        Color foregroundValue = null;
        Color selectedForegroundValue = null;
        Font fontValue = null;
        String s = "";
        byte byte1 = -1;
        do
        {
            int i = byte1;
            char ac[] = s.toCharArray();
            char ac1[] = ac;
            for (int j = 0; ac1.length > j; j++)
            {
                char ac2[] = ac1;
                int k = j;
                char c1 = ac2[k];
                byte byte2;
                switch (j % 5)
                {
                    case 0:
                        byte2 = 102;
                        break;

                    case 1:
                        byte2 = 110;
                        break;

                    case 2:
                        byte2 = 12;
                        break;

                    case 3:
                        byte2 = 7;
                        break;

                    default:
                        byte2 = 93;
                        break;
                }
                ac2[k] = (char) (c1 ^ byte2);
            }

            s = (new String(ac1)).intern();
            switch (i)
            {
                case 0:
                    selectedBackgroundValue = UIManager.getColor(s);
                    s = "";
                    byte1 = 1;
                    continue;
                case 1:
                    foregroundValue = UIManager.getColor(s);
                    s = "";
                    byte1 = 2;
                    continue;
                case 2:
                    selectedForegroundValue = UIManager.getColor(s);
                    s = "";
                    byte1 = 3;
                    continue;
                case 3:
                    fontValue = UIManager.getFont(s);
                    break;

                default:
                    backgroundValue = UIManager.getColor(s);
                    s = "";
                    byte1 = 0;
                    continue;
            }
            break;
        }
        while (true);
        // The values are gathered in locals and copied at the end because each static final field
        // may be assigned only once.
        background = backgroundValue;
        selectedBackground = selectedBackgroundValue;
        foreground = foregroundValue;
        selectedForeground = selectedForegroundValue;
        font = fontValue;
    }
}
