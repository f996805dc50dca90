package com.lorrodor.shasta.tablesort;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageUtils;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * An extension of JTableHeader that provides additional features
 * for the column headers of a JTable.
 */
public class SortableTableHeader extends JTableHeader {

    private static final Icon indicatorIcon;

    static {
        QResourceManager resourceMgr = QResourceManager.getInstance();
        indicatorIcon = resourceMgr.getImage(
            decode("".toCharArray()));
    }
    
    /**
     * Creates a default SortableTableHeader instance
     */
    public SortableTableHeader() {
        super();
    }
    
    /**
     * Creates a SortableTableHeader instance associated with the 
     * specified columnModel
     * @param columnModel The TableColumnModel instance for this table
     */
    public SortableTableHeader(TableColumnModel columnModel) {
        super(columnModel);
    }
    
    /**
     * Paints the TableHeader component by calling super.paint(), followed
     * by tiling the indicator icon along the bottom of the header.
     * @param g The Graphics component used for painting the header
     */
    public void paint(Graphics g) {
    	boolean flipFlag = ColoredCellRenderer.flipFlag;
        // Paint the TableHeader as usual
        super.paint(g);
        
        // Draw the indicator icon across the full width of the header,
        // bottom aligned.
        Dimension size = this.getSize();
        if (indicatorIcon != null) ImageUtils.tileIconHorizontally(this, g, indicatorIcon, 0, size.height
            - indicatorIcon.getIconHeight(), size.width);

        if (BaseAction.invocationCount != 0) {
            ColoredCellRenderer.flipFlag = !flipFlag;
        }
    }

    // XORs the characters with a repeating five-value key
    private static String decode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            chars[i] ^= (i % 5 == 0 ? 6
                             : i % 5 == 1 ? 105
                             : i % 5 == 2 ? 104
                             : i % 5 == 3 ? 74
                             : 101);
        }
        return new String(chars).intern();
    }
}
