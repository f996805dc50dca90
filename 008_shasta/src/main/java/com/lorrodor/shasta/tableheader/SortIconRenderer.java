/*
 * Renders a header cell as an opaque label showing the column text, plus an ascending or
 * descending icon on the column the SortableTable is sorted by. Every paint also draws an
 * indicator icon in the top-right corner. The static block builds the label text, three icons and
 * a font once, from XOR-transformed strings, taking the icons from QResourceManager and the font
 * from UIManager. SortClickListener sets the sort state this class reads, and a nonzero
 * HeaderCellRenderer.displayMode blanks the text and icons.
 */
package com.lorrodor.shasta.tableheader;

import com.lorrodor.shasta.tablesort.SortableModel;
import com.lorrodor.shasta.tablesort.SortableTable;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public class SortIconRenderer extends JLabel implements TableCellRenderer
{

    public SortIconRenderer()
    {
        this(2);
    }


    /**
     * The alignment argument goes to setHorizontalAlignment, where 2 is SwingConstants.LEFT. The
     * text starts as the static label and there is no icon until the first render call.
     */
    public SortIconRenderer(int i)
    {
        super();
        setBorder(new EmptyBorder(3, 4, 3, 4));
        setHorizontalAlignment(i);
        setFont(headerFont);
        setOpaque(true);
        setText(label);
        setIcon(null);
    }

    @Override
    public Component getTableCellRendererComponent(JTable jtable, Object obj, boolean flag, boolean flag1, int i, int j)
    {
        // While displayMode is nonzero, the text is cleared even when the value is not null.
        int k = HeaderCellRenderer.displayMode;
        if (obj != null)
        {
            setText(obj.toString());
            if (k != 0)
            {
                setText("");
            }
        }
        else
        {
            setText("");
        }
        if (jtable instanceof SortableTable)
        {
            SortableTable jxtable = (SortableTable) jtable;
            // An icon applies only when the table is sorted (state not 0) and this cell's view
            // column maps to the sorted model column.
            if (jxtable.getModel() instanceof SortableModel && jxtable.getSortState() != 0 && jxtable.getSortedColumn() == jtable.convertColumnIndexToModel(j))
            {
                // State 1 shows ascendingIcon and any other nonzero state shows descendingIcon.
                // While displayMode is nonzero, neither return is taken, so the later
                // setIcon(null) wins and no icon shows.
                if (jxtable.getSortState() == 1)
                {
                    setIcon(ascendingIcon);
                    if (k == 0)
                    {
                        return this;
                    }
                }
                setIcon(descendingIcon);
                if (k == 0)
                {
                    return this;
                }
            }
            // This clears the icon left over from an earlier cell, since the one label is reused
            // for every column.
            setIcon(null);
        }
        return this;
    }

    @Override
    public void paint(Graphics g)
    {
        // The indicator is drawn after the label so it sits on top, right-aligned at y = 3. For a
        // cell 120 pixels wide and an icon 8 pixels wide, it starts at x = 112.
        super.paint(g);
        Dimension d = getSize();
        indicatorIcon.paintIcon(this, g, d.width - indicatorIcon.getIconWidth(), 3);
    }

    private static final Font headerFont;
    private static final String label;
    private static final Icon ascendingIcon;
    private static final Icon descendingIcon;
    private static final Icon indicatorIcon;
    /**
     * Only a one-character string is changed, by XORing its character with 0x6c (108). Longer or
     * empty input comes back as its characters unchanged.
     */
    private static char[] xorChars(String s)
    {
        char ac[] = s.toCharArray();
        if (ac.length == 1)
        {
            int i = 0;
            int j = ac[i];
            j ^= 0x6c;
            ac[i] = (char) j;
        }
        return ac;
    }
    /**
     * Each character is XORed in place with 57, 32, 13, 59 or 108, chosen by index mod 5, and the
     * interned string is returned. A one-character input therefore gets 0x6c from xorChars and
     * then 57 here.
     */
    private static String xorString(char ac[])
    {
        char ac1[] = ac;
        for (int j = 0; ac1.length > j; j++)
        {
            char ac2[] = ac1;
            int k = j;
            char c1 = ac2[k];
            byte byte0;
            switch (j % 5)
            {
                case 0:
                    byte0 = 57;
                    break;

                case 1:
                    byte0 = 32;
                    break;

                case 2:
                    byte0 = 13;
                    break;

                case 3:
                    byte0 = 59;
                    break;

                default:
                    byte0 = 108;
                    break;
            }
            ac2[k] = (char) (c1 ^ byte0);
        }

        String s = (new String(ac1)).intern();
        return s;
    }
    // Decodes the label, the icon names and the font key, then loads them.
    static
    {
        // The first outer pass (i = -1) takes the default branch and stores the label. The inner
        // loop then loads the icons in the order ascending (j = -1), descending (j = 0), indicator
        // (j = 1). The last of these sets i = 0 and restarts the outer loop, whose case 0 loads
        // the font and breaks out.
        String text = null;
        Icon ascending = null;
        Icon descending = null;
        Icon indicator = null;
        Font font = null;
        String s = "";
        int i = -1;
        outer:
        while (true)
        {
            String s1 = xorString(xorChars(s));
            switch (i)
            {
                case 0:
                    font = UIManager.getFont(s1);
                    break;

                default:
                {
                    text = s1;
                    QResourceManager qResourceManager = QResourceManager.getInstance();
                    String s2 = "";
                    int j = -1;
                    while (true)
                    {
                        String s3 = xorString(xorChars(s2));
                        switch (j)
                        {
                            case 0:
                                descending = qResourceManager.getImage(s3);
                                qResourceManager = QResourceManager.getInstance();
                                s2 = "";
                                j = 1;
                                continue;
                            case 1:
                                indicator = qResourceManager.getImage(s3);
                                s = "";
                                i = 0;
                                continue outer;
                            default:
                                ascending = qResourceManager.getImage(s3);
                                qResourceManager = QResourceManager.getInstance();
                                s2 = "";
                                j = 0;
                                continue;
                        }
                    }
                }
            }
            break;
        }
        // The values are held in locals until here because each static final field may be assigned
        // only once.
        label = text;
        ascendingIcon = ascending;
        descendingIcon = descending;
        indicatorIcon = indicator;
        headerFont = font;
    }
}
