/*
 * Paints an ellipse outline that fills the component's bounds. It draws first in SelectionBase's
 * gray with the solid stroke, then in its black with the dashed stroke along the same path.
 */
package com.lorrodor.shasta.events;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;

import javax.swing.JComponent;

/*

 Panel which draws ellipse

*/

public class EllipsePanel extends JComponent {

    //------------------------------------------------------------
    // methods

    //----------------------------------------
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        Dimension size = this.getSize();

        // Subtracting one keeps the outline on the last pixel row and column, so a 100x50
        // component gives a 99x49 ellipse at the origin.
        Shape arc = new Ellipse2D.Double(0.0, 0.0,
                size.getWidth() - 1.0, size.getHeight() - 1.0);

        // The hint is saved here and restored after drawing, so turning antialiasing on doesn't
        // carry into later painting with this Graphics.
        Object val = g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g2d.setColor(SelectionBase.grayColor);

        g2d.setStroke(SelectionBase.solidStroke);
        g2d.draw(arc);

        g2d.setColor(SelectionBase.blackColor);

        g2d.setStroke(SelectionBase.dashedStroke);
        g2d.draw(arc);

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, val);
    }
}
