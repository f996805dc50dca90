/*
 * Component that paints an ellipse filling its bounds, first gray dotted and then black dashed,
 * restoring the antialias hint afterwards.
 */
package com.lorrodor.shasta.events;

import com.lorrodor.shasta.overlay.SelectionPainter;
import com.lorrodor.shasta.view.Node;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;

import javax.swing.JComponent;

public class RingPanel extends JComponent {
    public void paint(Graphics g) {
        int dcl = BaseTool.DUMMY;
        Graphics2D g2d = (Graphics2D)g;
        Dimension d = getSize();
        // Width and height are reduced by one so the right and bottom edges of the outline stay
        // inside the component: a 50x30 panel gets a 49x29 ellipse.
        Ellipse2D.Double elps = new Ellipse2D.Double(0.0, 0.0, d.getWidth() - 1.0, d.getHeight() - 1.0);

        Object old =  g2d.getRenderingHint(RenderingHints.KEY_ANTIALIASING);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setColor(SelectionPainter.grayColor);
        g2d.setStroke(SelectionPainter.dottedStroke);
        g2d.draw(elps);
        g2d.setColor(SelectionPainter.blackColor);
        g2d.setStroke(SelectionPainter.dashedStroke);
        g2d.draw(elps);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, old);

        if (Node.globalCounter != 0) {
            dcl++;
            BaseTool.DUMMY = dcl;
        }
    }
}
