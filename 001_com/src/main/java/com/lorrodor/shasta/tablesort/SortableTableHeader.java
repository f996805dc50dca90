/*
 * Table header that paints a decorative icon stretched along its bottom edge, after the normal
 * header painting, across its full width through CursorFactory.paintIcon. Its paint also feeds the
 * shared counter read by the renderers, the comparator, the sort helper and the click listener.
 */
package com.lorrodor.shasta.tablesort;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.CursorFactory;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

public final class SortableTableHeader extends JTableHeader
{
    /**
     * Loaded once at class initialisation; paint reads its height with no null check, so painting
     * requires this resource to have loaded.
     */
    private static final Icon bottomIcon =
    QResourceManager.getInstance().getImage(xorDecode(""));

    /**
     * Same position-keyed XOR scheme as HeaderRenderer.xorDecode, but with its own five key
     * values.
     */
    private static String xorDecode(String s)
    {
        final char[] buf = s.toCharArray();
        for(int i=0,length=buf.length;i<length;i++)
        {
            switch(i%5)
            {
            case 0 : buf[i] ^= 32; break;
            case 1 : buf[i] ^= 34; break;
            case 2 : buf[i] ^= 93; break;
            case 3 : buf[i] ^= 2; break;
            default : buf[i] ^= 28; break;
            }
        }
        return new String(buf).intern();
    }

    public SortableTableHeader() { super(); }
    public SortableTableHeader(TableColumnModel t) { super(t); }

    @Override
    public void paint(Graphics g)
    {
	super.paint(g);
	final Dimension d = this.getSize();
	// The y offset aligns the icon's bottom with the header's bottom; for example, a 20-pixel
	// header and a 4-pixel icon draw at y 16.
	CursorFactory.paintIcon(this,g,SortableTableHeader.bottomIcon,0,d.height-SortableTableHeader.bottomIcon.getIconHeight(),d.width);

	if(BaseAction.toggled)
		HeaderRenderer.toggleCount++;
    }
}
