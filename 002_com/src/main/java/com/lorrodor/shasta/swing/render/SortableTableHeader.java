/*
 * A table header that paints normally and then tiles a resource icon along its bottom edge. After
 * each paint, if Node.globalCounter is nonzero, it adds one to the shared static
 * HeaderCellRenderer.toggleFlag. The renderers, the click listener and RowComparator read that
 * flag, so a repaint can change later text, sorting and sort-state choices.
 */
package com.lorrodor.shasta.swing.render;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageUtil2;
import com.lorrodor.shasta.view.Node;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class SortableTableHeader extends JTableHeader {

    private static final Icon headerIcon = QResourceManager.getInstance().
            getImage(decode("")); //$NON-NLS-1$

    public SortableTableHeader() {
        super();
    }

    public SortableTableHeader(TableColumnModel cm) {
        super(cm);
    }

    @Override
    public void paint(Graphics g) {
        int sens = HeaderCellRenderer.toggleFlag;

        super.paint(g);

        Dimension size = getSize();
        // The icon's top is set to the height minus the icon height, so the tiles sit flush on the
        // bottom edge across the full width; with a null icon, nothing is tiled.
        if (headerIcon != null) ImageUtil2.tileHorizontally(this, g, headerIcon, 0,
                size.height - headerIcon.getIconHeight(), size.width);
        if (Node.globalCounter != 0) {
            // The increment uses the value read before painting, not the value read afterwards.
            HeaderCellRenderer.toggleFlag = sens + 1;
        }
    }

    /**
     * Decodes a masked string literal.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Each character is XORed with one of five keys chosen by its index modulo 5, so
            // decoding the result again gives back the input.
            switch (i % 5) {
                case 0:
                    key = 84;
                    break;
                case 1:
                    key = 118;
                    break;
                case 2:
                    key = 72;
                    break;
                case 3:
                    key = 70;
                    break;
                default:
                    key = 61;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
