/*
 * Draws an ellipse inscribed in the shape's location and size, and works out offsets for corner
 * icons so they land inside the curved outline rather than in the bounding box's empty corners.
 * Both paint methods switch antialiasing on and restore the previous hint afterwards, so later
 * painting with the same Graphics is unaffected. The name constant comes from unmaskString, and
 * the description from a QResourceManager lookup keyed by an unmasked string.
 */
package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;

public class EllipseWidget extends StyledShape2 {

    /**
     * Static initialisers run in textual order, and these call static helper methods declared
     * further down.
     */
    public static final String ELLIPSE_NAME = unmaskString(toMaskedChars(""));
    public static final String ELLIPSE_DESCRIPTION = QResourceManager.getInstance().getString(unmaskString(toMaskedChars("")));

    @Override
    public String getName() {
        return ELLIPSE_NAME;
    }

    @Override
    public String getDescription() {
        return ELLIPSE_DESCRIPTION;
    }

    @Override
    protected void paintBackground(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        Object aaOld = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // Width and height are reduced by one so the shape stays inside the last pixel column and
        // row; paintOverlay does the same.
        g2.fill(new Ellipse2D.Double(getLocation().getX(), getLocation().getY(), getSize().getWidth() - 1, getSize().getHeight() - 1));
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aaOld);
    }

    @Override
    protected void paintOverlay(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        Object aaOld = g2.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.draw(new Ellipse2D.Double(getLocation().getX(), getLocation().getY(), getSize().getWidth() - 1, getSize().getHeight() - 1));
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, aaOld);
    }

    /**
     * Steps from the top-left corner along the diagonal, one pixel at a time, until the point is
     * inside the ellipse or the bounds run out. It returns that distance from the corner plus a
     * 3-pixel margin. Example: with bounds equal to a 100×100 shape at 0,0, (14,14) lies about
     * 50.9 from the centre, which is outside, and (15,15) about 49.5, which is inside, so the
     * result is (18,18).
     */
    @Override
    protected Point getTopLeftOffset() {
        boolean debugMode = Page.quickMode;
        Ellipse2D e = new Ellipse2D.Double(getLocation().getX(), getLocation().getY(), getSize().getWidth(), getSize().getHeight());
        Rectangle r = getBounds();
        int x = r.x;
        int y = r.y;
        // walk diagonally from the corner until the point lies inside the ellipse
        if (!e.contains(x, y)) {
            while ((x < r.x + r.width) && (y < r.y + r.height)
                    && !e.contains(x, y)) {
                x++;
                y++;
                // Under Page.quickMode the walk stops after a single step.
                if (debugMode) {
                    break;
                }
            }
        }
        x = x - r.x;
        y = y - r.y;
        return new Point(x + 3, y + 3);
    }

    /**
     * Walks right and up from the bottom-left corner in the same way. The returned x is moved left
     * by the bottom-left icon's width plus 3, and y is moved down by 3.
     */
    @Override
    protected Point getBottomLeftOffset() {
        boolean debugMode = Page.quickMode;
        Ellipse2D e = new Ellipse2D.Double(getLocation().getX(), getLocation().getY(), getSize().getWidth(), getSize().getHeight());
        Rectangle r = getBounds();
        int x = r.x;
        int y = r.y + r.height;
        // walk diagonally from the corner until the point lies inside the ellipse
        if (!e.contains(x, y)) {
            while ((x < r.x + r.width) && y > r.y
                    && !e.contains(x, y)) {
                x++;
                y--;
                if (debugMode) {
                    break;
                }
            }
        }
        x = x - r.x;
        y = y - r.y;
        return new Point(x - BOTTOM_LEFT_ICON.getIconWidth() - 3, y + 3);
    }

    /**
     * Only a one-character value is XORed, using the same key as the fifth slot of unmaskString.
     * Empty and longer values come back unchanged.
     */
    private static char[] toMaskedChars(String value) {
        char[] result = value.toCharArray();
        if (result.length == 1) {
            result[0] ^= 0x4c;
        }
        return result;
    }

    private static String unmaskString(char[] masked) {
        for (int i = 0, len = masked.length; i < len; i++) {
            switch (i % 5) {
                case 0:
                    masked[i] ^= 0x22;
                    break;
                case 1:
                    masked[i] ^= 0x12;
                    break;
                case 2:
                    masked[i] ^= 0x47;
                    break;
                case 3:
                    masked[i] ^= 0x78;
                    break;
                default:
                    masked[i] ^= 0x4c;
                    break;
            }
        }
        return new String(masked).intern();
    }

}
