package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;

/**
 * <p>Elliptical node that supports port containers, fill opacity, colors, stroke width, and badges.</p>
 *
 */
public final class EllipseNode extends BaseNode {

    private static String decode(String string) {
        return decodeString(toKeyChars(string));
    }

    public static final String typeName = decode("");
    /** Localized display title. */
    public static final String displayTitle = QResourceManager.getInstance().getString(decode(""));

    /**
     * <p>Get short class name.</p>
     *
     * @return short class name
     */
    @Override
    public String getClassName() {
        return typeName;
    }

    /**
     * <p>Get default display name.</p>
     *
     * @return default display name
     */
    @Override
    public String getDefaultName() {
        return displayTitle;
    }

    /**
     * <p>Paint the fill of the node.</p>
     *
     * @param g graphics device to paint with
     */
    @Override
    protected void paintFill(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        Object a = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.fill(new Ellipse2D.Double(getLocation().getX(), getLocation().getY(), getSize().getWidth() - 1, getSize().getHeight() - 1));
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, a);
    }

    /**
     * <p>Paint the outline of the node.</p>
     *
     * @param g graphics device to paint with
     */
    @Override
    protected void paintOutline(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        Object a = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.draw(new Ellipse2D.Double(getLocation().getX(), getLocation().getY(), getSize().getWidth() - 1, getSize().getHeight() - 1));
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, a);
    }

    /**
     * <p>Compute anchor point on the ellipse, walking diagonally down from the top left corner.</p>
     *
     * @return anchor point
     */
    @Override
    protected Point computeAnchorPoint() {

        boolean fuzzy = Node.stopFlag;

        Ellipse2D ellipse = new Ellipse2D.Double(getLocation().getX(), getLocation().getY()
            ,getSize().getWidth(), getSize().getHeight());

        Rectangle bounds = getBounds();
        int ix = bounds.x;
        int iy = bounds.y;

        while(ix < (bounds.x + bounds.width)
            && iy < (bounds.y + bounds.height)) {

            if(ellipse.contains(ix, iy)) {
                break;
            }

            ix++;
            iy++;

            if(fuzzy) {
                break;
            }
        }

        return new Point((ix - bounds.x + 3), (iy - bounds.y + 3));
    }

    /**
     * <p>Compute badge icon point on the ellipse, walking diagonally up from the bottom left corner.</p>
     *
     * @return badge icon origin point
     */
    @Override
    protected Point computeBadgeIconPoint() {

        boolean fuzzy = Node.stopFlag;

        Ellipse2D ellipse = new Ellipse2D.Double(getLocation().getX(), getLocation().getY()
            ,getSize().getWidth(), getSize().getHeight());

        Rectangle bounds = getBounds();
        int ix = bounds.x;
        int iy = bounds.y + bounds.height;

        while(ix < (bounds.x + bounds.width)
            && iy > (bounds.y)) {

            if(ellipse.contains(ix, iy)) {
                break;
            }

            ix++;
            iy--;

            if(fuzzy) {
                break;
            }
        }

        return new Point((ix - bounds.x - DocumentNode.icon.getIconWidth() - 3), iy - bounds.y + 3);
    }

    private static char[] toKeyChars(String value) {
        char[] kc = value.toCharArray();

        if(kc.length == 1) {
            kc[0] ^= 0x34;
        }

        return kc;
    }

    private static String decodeString(char[] kc) {
        char[]key =new char[]{67,27,103,79,52};

        char[]kcr=kc;

        int al=kcr.length;

        for(int ai=0;al>ai;++ai)kcr[ai]^=key[ai%key.length];

        return new String(kcr).intern();

    }
} // end of class EllipseNode
