/*
 * Default header renderer for SortableTable: a padded label showing the column name, with an
 * ascending or descending icon on the column the table reports as sorted. An indicator icon is
 * also painted at the right edge of every header cell. Icons, font and initial text are fetched
 * once at class load through the resource manager after two XOR passes. The icon choice reads the
 * sort state and sorted column that HeaderSortListener stores before repainting.
 */
package com.lorrodor.shasta.tablesort;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

public final class SortIconRenderer extends JLabel implements TableCellRenderer
{
    /**
     * Loaded once at class initialisation; paint checks indicatorIcon for null, while the sort
     * icons go straight to setIcon, which accepts null.
     */
    private static final Icon
    ascendingIcon = QResourceManager.getInstance().getImage(xorDecode(xorChars("".intern()))),
    descendingIcon = QResourceManager.getInstance().getImage(xorDecode(xorChars("".intern()))),
    indicatorIcon = QResourceManager.getInstance().getImage(xorDecode(xorChars("".intern())));

    private static final Font
    headerFont = UIManager.getFont(xorDecode(xorChars("".intern())));

    private static final String placeholderText = xorDecode(xorChars("".intern()));

    /**
     * XORs a one-character string with a fixed key before xorDecode runs; empty or longer input
     * passes through unchanged.
     */
    private static char[] xorChars(String s)
    {
        final char[] buf = s.toCharArray();
        if(buf.length== 1)
            buf[0] ^= 'P';
        return buf;
    }

    /**
     * Works in place on the array it receives, with five keys cycling by index mod 5, then interns
     * the resulting string.
     */
    private static String xorDecode(final char[] buf)
    {
        for(int i=0,length=buf.length;i<length;i++)
        {
            switch(i%5)
            {
            case 0 : buf[i] ^= 'i'; break;
            case 1 : buf[i] ^= 127; break;
            case 2 : buf[i] ^= 65; break;
            case 3 : buf[i] ^= 'h'; break;
            default : buf[i] ^= 'P'; break;
            }
        }
        return new String(buf).intern();
    }

    public SortIconRenderer()
    {
        this(SwingConstants.LEFT);
    }

    public SortIconRenderer(int alignment)
    {
        setBorder(new EmptyBorder(3,4,3,4));
        setHorizontalAlignment(alignment);
        setFont(headerFont);
        setOpaque(true);
        setText(placeholderText);
        setIcon(null);
    }

    public Component getTableCellRendererComponent(JTable table,
    Object value, boolean isSelected, boolean hasFocus, int row,
    int column)
    {
        if(value!=null)
        {
            setText(value.toString());
            if(HeaderRenderer.toggleCount!=0)
                setText("");
        }
        else
            setText("");
        if(table instanceof SortableTable)
        {
            final SortableTable sortableTable = (SortableTable)table;
            // The stored sorted column is a model index, so the view column is converted first;
            // this keeps the icon on the right header after columns are dragged into a new order.
            if((sortableTable.getModel() instanceof SortableModel)&&
            (sortableTable.getSortState()!=SortableTable.SORT_NONE)&&
            (sortableTable.getSortedColumn()==table.convertColumnIndexToModel(column)))
            {
                // With toggleCount zero each branch returns right after setting its icon;
                // otherwise control falls through and the icon is cleared at the end.
                if(sortableTable.getSortState()==SortableTable.SORT_ASCENDING)
                {
                    setIcon(ascendingIcon);
                    if(HeaderRenderer.toggleCount==0)
                        return this;
                }
                setIcon(descendingIcon);
                if(HeaderRenderer.toggleCount==0)
                    return this;
            }
            // Reached for unsorted or other columns; it clears any icon left by an earlier cell,
            // because this one label paints every header cell.
            setIcon(null);
        }
        return this;
    }

    @Override
    public void paint(Graphics g)
    {
        super.paint(g);
        final Dimension d = this.getSize();
        // Drawn after the label so it sits on top, right-aligned with a 3-pixel top offset, on
        // every header cell whatever the sort state.
        if (indicatorIcon != null) indicatorIcon.paintIcon(this,g,d.width-indicatorIcon.getIconWidth(),3);
    }

}
