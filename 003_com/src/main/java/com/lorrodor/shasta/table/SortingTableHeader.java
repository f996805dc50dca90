/*
 * A table header that, after normal painting, tiles a decoded icon along its bottom edge. The icon
 * is loaded once in the static block through QResourceManager. Each paint also checks the shared
 * Node.flag, which ColumnComparator flips. While that flag is set, each paint increments
 * ColoredCellRenderer.sortToggle, and the cell and header renderers read that counter.
 */
package com.lorrodor.shasta.table;

import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageUtil2;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class SortingTableHeader extends JTableHeader {
    
	private static final Icon sortIcon;
	
    public SortingTableHeader() {

    }
    
    public SortingTableHeader(TableColumnModel tableColumnModel) {
        super(tableColumnModel);
    }
    
    /**
     * The counter is read before super.paint, and that value plus one is written back afterwards.
     * If the counter changes during super.paint, the change is overwritten.
     */
    public void paint(Graphics g) {
    	int toggle = ColoredCellRenderer.sortToggle;
        super.paint(g);
        Dimension size = getSize();
        // The icon is placed so its bottom touches the header's bottom edge. For example, with a
        // height of 24 and a 4-pixel icon it starts at y = 20, and it is repeated across the full
        // width.
        ImageUtil2.tileHorizontally(this, g, sortIcon, 0, size.height - sortIcon.getIconHeight(), size.width);
        if (Node.flag) {
            toggle++;
            ColoredCellRenderer.sortToggle = toggle;
        }
    }

    
    static {
    	// Each character is XOR-ed with a key that cycles by index modulo 5 through 67, 84, 45, 32
    	// and 32. The result is interned and passed to getImage as the resource name.
    	QResourceManager mgr = QResourceManager.getInstance();
    	char[] chars = "".toCharArray();
    	int i, l;
    	for (i = 0, l = chars.length; l > i; i++) {
			char c = chars[i];
			int k;
			switch (i % 5) {
			case 0:
				k = 67;
				break;
			case 1:
				k = 84;
				break;
			case 2:
				k = 45;
				break;
			case 3:
				k = 32;
				break;
			default:
				k = 32;
			}
			chars[i] = (char) (c ^ k);
		}
    	sortIcon = mgr.getImage(new String(chars).intern());
	}
}
