/*
 * Rectangle shape node that paints its fill and outline from the base node's position and size.
 * Its type name and display name are computed once at class load, in the same way as the other
 * shape classes but with their own XOR keys.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

public final class RectangleShape extends BaseNode
{
    // Basic attributes
    public final static String typeName = decodeString(toKeyChars("")) ;
    /**
     * The display name is a resource string looked up with a key built by the helpers below.
     */
    public final static String displayName3 = QResourceManager.getInstance().getString(decodeString(toKeyChars(""))) ;

    @Override
    public String getClassName()
    {
        return typeName ;
    }

    @Override
    public String getDefaultName()
    {
        return displayName3 ;
    }

    /////////////////////////////////////////////////////////////////
    // Handle painting of outline & fill

    @Override
    protected void paintFill(final Graphics g)
    {
        final Graphics2D g2 = (Graphics2D)g ;
        // Width and height are each reduced by 1, and paintOutline uses the same rectangle, so the
        // fill and the outline cover the same area.
        g2.fill(new Rectangle(getPosX(), getPosY(), getWidth() - 1, getHeight() - 1)) ;
    }

    @Override
    protected void paintOutline(final Graphics g)
    {
        final Graphics2D g2 = (Graphics2D)g ;
        g2.draw(new Rectangle(getPosX(), getPosY(), getWidth() - 1, getHeight() - 1)) ;
    }

    /**
     * Only a one-character input is changed, by XOR with 0x1e; longer input is returned as is.
     */
    private static char[] toKeyChars(final String k) {
        final char[] ka = k.toCharArray() ;
        if(ka.length == 1) {
            ka[0] ^= 0x1e ;
        }
        return ka ;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5, then interns the
     * result.
     */
    private static String decodeString(final char[] a) {
        for (int i = 0 ; i < a.length ; i++) {
            a[i] ^= ((i % 5) == 1) ? 'X' : ((i % 5) == 2) ? 0x19 : ((i % 5) == 3) ? 0x10 : ((i % 5) == 4) ? 0x1e : 'j' ;
        }
        return (new String(a)).intern() ;
    }
}
