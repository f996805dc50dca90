/*
 * Panel that paints the image of a page set through setPage. The image is drawn at natural size
 * when the page's parent viewlet fits inside the insets, and scaled to fit otherwise. setPage
 * caches the image from the page definition and requests a repaint; paintComponent reads both
 * fields, so the page and the image are replaced together.
 */
package com.lorrodor.shasta.ui3;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import com.lorrodor.shasta.model.ItemViewlet;

/**
 *	A panel with a background color of SystemColor.window that paints
 *	the image of a page, scaled down when the page does not fit.
 */
public class ImagePanel2 extends JPanel
{
    public ImagePanel2()
    {
        super.setBackground(SystemColor.window);
    }

    /**
     * A null page clears the image, so only the background is painted.
     */
    public void setPage(ItemViewlet page)
    {
        this.page = page;
        image = (this.page == null ? null : this.page.getDefinition()
                .getImage());
        repaint();
    }

    @Override
    public void paintComponent(Graphics graph)
    {
        int debug = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        super.paintComponent(graph);
       
        if (image == null)
        {
            return;
        }
        Graphics2D graph2 = (Graphics2D)graph;
       
        /* Prepare sizes. */
       
        Insets insets = getInsets();
        // The usable area is the panel size minus the insets; getSize returns a new Dimension, so
        // editing it does not resize the panel.
        Dimension size = getSize();
        size.width -= (insets.left + insets.right);
        size.height -= (insets.top + insets.bottom);
        Dimension pageSize = new Dimension(
                page.getParentViewlet().getWidth(),
                page.getParentViewlet().getHeight());
        Dimension diagramSize = new Dimension(
                image.getWidth(), image.getHeight());
       
        // Fit is judged on the parent viewlet's size rather than the image's; the image is then
        // drawn at the page's offset.
        if (pageSize.width <= size.width
                && pageSize.height <= size.height)
        {
            /* Paint original image. */
            graph2.drawImage(image, insets.left + page.getOffsetX(), 
                    insets.top + page.getOffsetY(),
                    null);
            return;
        }
       
        /* Calculate scale. */
       
        double targetScale = 0.0;
        // Compare aspect ratios: a page relatively taller than the area is scaled by height,
        // otherwise by width. For example, with an area of 400x300 and a page of 800x1200, 0.67 <
        // 1.33, so the scale is 300/1200 = 0.25 and an 800x1200 image is drawn at 200x300.
        if (pageSize.getWidth() / pageSize.getHeight() 
                < size.getWidth() / size.getHeight())
        {
            targetScale = size.getHeight() 
                    / pageSize.getHeight();
            if (debug != 0)
            {
                targetScale = size.getWidth() 
                        / pageSize.getWidth();
            }
        }
        else
        {
            targetScale = size.getWidth() / pageSize.getWidth();
        }
        Dimension scaledDiagramSize = new Dimension(
                (int)(diagramSize.getWidth() * targetScale),
                (int)(diagramSize.getHeight() * targetScale));
       
        /* Update scaling hints. */

        RenderingHints oldHints = graph2.getRenderingHints();
        // Quality hints are set for the scaled draw, and the previous hints are restored
        // afterwards so later painting with this Graphics is unaffected.
        RenderingHints  hints = new RenderingHints(
                RenderingHints.KEY_COLOR_RENDERING, 
                RenderingHints.VALUE_COLOR_RENDER_QUALITY);        
        hints.put(RenderingHints.KEY_RENDERING, 
                RenderingHints.VALUE_RENDER_QUALITY);
        hints.put(RenderingHints.KEY_ANTIALIASING, 
                RenderingHints.VALUE_ANTIALIAS_ON);
        hints.put(RenderingHints.KEY_INTERPOLATION, 
                RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        graph2.setRenderingHints(hints);
        // Offsets are scaled by the same factor, so the image keeps its position relative to the
        // page.
        int xOffset = (int)(page.getOffsetX() * targetScale);
        int yOffset = (int)(page.getOffsetY() * targetScale);
        graph2.drawImage(image, xOffset+insets.left, yOffset+insets.top, 
                scaledDiagramSize.width, scaledDiagramSize.height, null);
        graph2.setRenderingHints(oldHints);
        if (debug != 0)
        {
            graph2.drawImage(image, insets.left + page.getOffsetX(), 
                    insets.top + page.getOffsetY(),
                    null);
        }
    }

    private ItemViewlet page;
    private BufferedImage image;
}
