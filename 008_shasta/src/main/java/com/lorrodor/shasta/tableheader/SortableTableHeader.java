/*
 * Paints a table header and then passes headerIcon to ImageUtil2.tileHorizontally along the bottom
 * edge, using an icon loaded once from QResourceManager by the static block. While
 * Node.globalCounter is nonzero, each paint also raises HeaderCellRenderer.displayMode by one.
 * That changes how HeaderCellRenderer, SortIconRenderer and SortClickListener behave from then on.
 */
package com.lorrodor.shasta.tableheader;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.ImageUtil2;
import com.lorrodor.shasta.view.Node;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public class SortableTableHeader extends JTableHeader
{
    public SortableTableHeader()
    {
        super();
    }

    public SortableTableHeader(TableColumnModel columnModel)
    {
        super(columnModel);
    }

    private static final Icon headerIcon;
    @Override
    public void paint(Graphics g)
    {
        // displayMode is read before the cells paint, so the cells in this paint use the old value
        // and the raise takes effect from the next paint.
        int k = HeaderCellRenderer.displayMode;
        super.paint(g);
        Dimension d = getSize();
        // The strip sits flush with the bottom edge. For example, a 24-pixel header and a 3-pixel
        // icon give y = 21, running from x = 0 across the full width.
        ImageUtil2.tileHorizontally(this, g, headerIcon, 0, d.height - headerIcon.getIconHeight(), d.width);
        if (Node.globalCounter != 0)
        {
            k++;
            HeaderCellRenderer.displayMode = k;
        }
    }

    // Decodes the icon name and loads the icon.
    static
    {
        // Before the lookup, the icon name is made by XORing a string with 85, 15, 84, 45 or 5,
        // chosen by index mod 5.
        QResourceManager qResourceManager = QResourceManager.getInstance();
        char ac[] = "".toCharArray();
        char ac1[] = ac;
        for (int i = 0; ac1.length > i; i++)
        {
            char ac2[] = ac1;
            int j = i;
            char c = ac2[j];
            byte byte0;
            switch (i % 5)
            {
                case 0:
                    byte0 = 85;
                    break;

                case 1:
                    byte0 = 15;
                    break;

                case 2:
                    byte0 = 84;
                    break;

                case 3:
                    byte0 = 45;
                    break;

                default:
                    byte0 = 5;
                    break;
            }
            ac2[j] = (char) (c ^ byte0);
        }

        String s = (new String(ac1)).intern();
        headerIcon = qResourceManager.getImage(s);
    }
}
