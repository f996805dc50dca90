/*
 * Paints a rectangle outline along the component's edge, gray with the solid stroke and then black
 * with the dashed stroke over it. Unlike the ellipse and polygon panels, it leaves the
 * antialiasing hint untouched.
 */
package com.lorrodor.shasta.events;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/*

 Panel which draws rectangle

*/

public class RectanglePanel extends JComponent {

    //------------------------------------------------------------
    // methods

    //----------------------------------------
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        Dimension size = this.getSize();

        g2d.setColor(SelectionBase.grayColor);

        g2d.setStroke(SelectionBase.solidStroke);
        g2d.drawRect(0, 0, size.width - 1, size.height - 1);

        g2d.setColor(SelectionBase.blackColor);

        g2d.setStroke(SelectionBase.dashedStroke);
        g2d.drawRect(0, 0, size.width - 1, size.height - 1);
    }
}
