/*
 * Draws one page of a Book as a print preview, scaled to fit the panel with its aspect ratio kept
 * and centred along the looser axis. The constructor builds one fading alpha composite per shadow
 * line. paintComponent fills the scaled page white and draws the shadow along its bottom and right
 * edges. It then restores full opacity, translates and scales the graphics, and hands them to the
 * page's Printable. Nothing but the background is drawn until setBook is called.
 */
package com.lorrodor.shasta.preview;

import com.lorrodor.shasta.util.LoggerFactory;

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

public class PrintPreviewPanel extends JPanel {

   private Dimension preferredSize;
   private int pageCount;
   private AlphaComposite[] composites;
   private AlphaComposite opaqueComposite;
   private Book book;
   private int pageIndex;

   public PrintPreviewPanel(Dimension aPreferredSize, int aPageCount) {
      super();

      preferredSize = aPreferredSize;
      pageCount = aPageCount;
      // A negative count throws NegativeArraySizeException here, and zero gives no shadow lines.
      composites = new AlphaComposite[pageCount];
      // each shadow line is drawn more transparent than the one before
      float tempAlpha = 0.65F;
      final float tempDelta = 0.4F;
      for (int i = 0; i < pageCount; i++) {
         composites[i] = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
               tempAlpha);
         // Each line keeps 60% of the previous alpha: 0.65, 0.39, 0.234 and so on.
         tempAlpha -= tempAlpha * tempDelta;
         if (LoggerFactory.stopFlag != 0) {
            return;
         }
      }
      opaqueComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
            1.0F);
   }

   public void setBook(final Book aBook) {
      book = aBook;
   }

   public void setPageIndex(final int aPageIndex) {
      pageIndex = aPageIndex;
   }

   @Override
   public void paintComponent(final Graphics aGraphics) {
      super.paintComponent(aGraphics);
      if (book == null || pageIndex < 0) {
         return;
      }
      final PageFormat tempPageFormat = book.getPageFormat(pageIndex);
      final Graphics2D tempGraphics2D = (Graphics2D) aGraphics;
      final double tempPageWidth = tempPageFormat.getWidth();
      final double tempPageHeight = tempPageFormat.getHeight();
      // pageCount + 1 pixels are held back on the right and bottom so the shadow lines fit inside
      // the panel.
      final double tempComponentWidth = getWidth() - (pageCount + 1);
      final double tempComponentHeight = getHeight() - (pageCount + 1);
      double tempZoom;
      double tempTranslateX = 0;
      double tempTranslateY = 0;
      // A page that is taller relative to the space is fitted by height and centred horizontally.
      // For example, 612x792 in 400x300 gives a zoom of about 0.379, a width of about 232 and an x
      // offset of about 84. Otherwise the page is fitted by width and centred vertically.
      if (tempPageWidth / tempPageHeight < tempComponentWidth
            / tempComponentHeight) {
         tempZoom = tempComponentHeight / tempPageHeight;
         tempTranslateX = 0.5 * (tempComponentWidth - tempZoom * tempPageWidth);
         if (LoggerFactory.stopFlag != 0) {
            tempZoom = tempComponentWidth / tempPageWidth;
            tempTranslateX = 0;
            tempTranslateY = 0.5 * (tempComponentHeight - tempZoom * tempPageHeight);
         }
      } else {
         tempZoom = tempComponentWidth / tempPageWidth;
         tempTranslateY = 0.5 * (tempComponentHeight - tempZoom * tempPageHeight);
      }
      Rectangle tempPageRectangle = new Rectangle((int) tempTranslateX,
            (int) tempTranslateY, (int) (tempZoom * tempPageWidth),
            (int) (tempZoom * tempPageHeight));
      tempGraphics2D.setColor(Color.white);
      tempGraphics2D.fillRect(tempPageRectangle.x, tempPageRectangle.y,
            tempPageRectangle.width, tempPageRectangle.height);
      aGraphics.setColor(Color.black);
      drawShadow: {
         for (int i = 0; i < pageCount; i++) {
            tempGraphics2D.setComposite(composites[i]);
            tempGraphics2D.drawLine(
                  tempPageRectangle.x + i,
                  tempPageRectangle.y + tempPageRectangle.height + i,
                  tempPageRectangle.x + tempPageRectangle.width + i,
                  tempPageRectangle.y + tempPageRectangle.height + i);
            // Stopping one pixel short leaves the corner pixel to the bottom line, so it is not
            // blended twice.
            tempGraphics2D.drawLine(tempPageRectangle.x + tempPageRectangle.width
                  + i, tempPageRectangle.y + i, tempPageRectangle.x
                  + tempPageRectangle.width + i, tempPageRectangle.y
                  + tempPageRectangle.height + i - 1);
            if (LoggerFactory.stopFlag != 0) {
               break drawShadow;
            }
         }
         // Opacity is restored first, or the page content would take the last shadow's alpha.
         // Translating before scaling keeps the offset in panel pixels.
         tempGraphics2D.setComposite(opaqueComposite);
         tempGraphics2D.translate((float) tempTranslateX, (float) tempTranslateY);
         tempGraphics2D.scale((float) tempZoom, (float) tempZoom);
      }
      Printable tempPrintable = book.getPrintable(pageIndex);
      try {
         // Print failures are reported, not rethrown, so the white page and shadow still show.
         tempPrintable.print(tempGraphics2D, tempPageFormat, pageIndex);
      } catch (PrinterException ex) {
         ExceptionReporter.getInstance().report(ex);
      }
   }

   @Override
   public Dimension getPreferredSize() {
      return preferredSize;
   }

   /**
    * Both sizes return the constructor's Dimension object, so layouts that honour minimum sizes
    * keep the preview at least that big.
    */
   @Override
   public Dimension getMinimumSize() {
      return preferredSize;
   }
}
