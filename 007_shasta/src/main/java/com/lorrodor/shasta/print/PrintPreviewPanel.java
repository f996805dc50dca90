/*
 * Draws a scaled preview of one page of a java.awt.print.Book inside a Swing panel. The
 * constructor precomputes a fading series of alpha composites for a drop shadow. Callers then set
 * the book and page index. Each paint fits that page's PageFormat into the panel, fills a white
 * page, draws the shadow and lets the page's Printable render into the scaled graphics.
 */
package com.lorrodor.shasta.print;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JPanel;

import com.lorrodor.shasta.exception.ExceptionReporter;

public class PrintPreviewPanel extends JPanel
{
    /**
     * Reported by both getPreferredSize and getMinimumSize; the same Dimension object is returned
     * each time, not a copy.
     */
    private Dimension     size;
    /**
     * Number of shadow lines along the bottom and right edges; it is also the length of shadows
     * and part of the margin reserved in paintComponent.
     */
    private int           shadowDepth;
    private AlphaComposite shadows[];
    private AlphaComposite fullComposite;
    private Book           book;
    private int            pageIndex;

    public PrintPreviewPanel(Dimension dimension, int depth)
    {
        size = dimension;
        shadowDepth = depth;
        float alpha = 0.65F;
        float falloff = 0.4F;
        shadows = new AlphaComposite[shadowDepth];
        // each shadow line is more transparent than the one before
        for( int i = 0; i < shadowDepth; i++ )
        {
            // Rule 3 is AlphaComposite.SRC_OVER. Each step keeps 60% of the previous alpha, so
            // with depth 3 the lines get 0.65, 0.39 and 0.234.
            shadows[i] = AlphaComposite.getInstance(3, alpha);
            alpha -= alpha * falloff;
            if( PrintOptionsDialog.sessionFlag )
                return;
        }

        fullComposite = AlphaComposite.getInstance(3, 1.0F);
    }

    public void setBook(Book book1)
    {
        book = book1;
    }

    public void setPageIndex(int i)
    {
        pageIndex = i;
    }

    public void paintComponent(Graphics g)
    {
        super.paintComponent(g);
        // Nothing is drawn until setBook has been called and the index is non-negative, so a
        // negative index leaves the preview blank.
        if( book == null || pageIndex < 0 )
        {
            return;
        }
        PageFormat pageformat = book.getPageFormat(pageIndex);
        Graphics2D graphics2d = (Graphics2D) g;
        double pageWidth = pageformat.getWidth();
        double pageHeight = pageformat.getHeight();
        // Keeps shadowDepth + 1 pixels free on the right and bottom so the shadow lines stay
        // inside the panel.
        double availableWidth = getWidth() - (shadowDepth + 1);
        double availableHeight = getHeight() - (shadowDepth + 1);
        double offsetX = 0.0D;
        double offsetY = 0.0D;
        double scale;
        // fit the page into the panel keeping its aspect ratio
        if( pageWidth / pageHeight < availableWidth / availableHeight )
        {
            // The page is narrower in proportion than the space, so height sets the scale and the
            // page is centered horizontally. Example: a 612x792 page in a 400x400 panel with depth
            // 4 gives 395x395 of space, scale 395/792 ≈ 0.499, page width ≈ 305 and offsetX ≈ 45.
            scale = availableHeight / pageHeight;
            offsetX = 0.5D * (availableWidth - scale * pageWidth);
            if( PrintOptionsDialog.sessionFlag )
            {
                scale = availableWidth / pageWidth;
                offsetX = 0.0D;
                offsetY = 0.5D * (availableHeight - scale * pageHeight);
            }
        }
        else
        {
            // Otherwise width sets the scale and the page is centered vertically.
            scale = availableWidth / pageWidth;
            offsetY = 0.5D * (availableHeight - scale * pageHeight);
        }
        // Offsets and size are truncated to whole pixels for the white page and the shadow.
        Rectangle rectangle = new Rectangle((int) offsetX, (int) offsetY, (int) (scale * pageWidth), (int) (scale * pageHeight));
        graphics2d.setColor(Color.white);
        graphics2d.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
        g.setColor(Color.black);
        prepare:
        {
            // drop shadow along the bottom and right edges of the page
            for( int i = 0; i < shadowDepth; i++ )
            {
                graphics2d.setComposite(shadows[i]);
                graphics2d.drawLine(rectangle.x + i, rectangle.y + rectangle.height + i, rectangle.x + rectangle.width + i, rectangle.y + rectangle.height + i);
                // The right-edge line stops one pixel above the bottom line, so the corner pixel
                // is not blended twice.
                graphics2d.drawLine(rectangle.x + rectangle.width + i, rectangle.y + i, rectangle.x + rectangle.width + i, rectangle.y + rectangle.height + i - 1);
                if( PrintOptionsDialog.sessionFlag )
                    break prepare;
            }

            // Restores opaque drawing, then moves the origin to the page corner and scales, so the
            // Printable draws in PageFormat units (1/72 inch).
            graphics2d.setComposite(fullComposite);
            graphics2d.translate((float) offsetX, (float) offsetY);
            graphics2d.scale((float) scale, (float) scale);
        }
        Printable printable = book.getPrintable(pageIndex);
        try
        {
            printable.print(graphics2d, pageformat, pageIndex);
        }
        catch( PrinterException printerexception )
        {
            // Printing failures go to the shared reporter instead of escaping paintComponent.
            ExceptionReporter.getInstance().report(printerexception);
        }
    }

    public Dimension getPreferredSize()
    {
        return size;
    }

    public Dimension getMinimumSize()
    {
        return size;
    }
}
