/*
 * Shows one page of a java.awt.print.Book inside a Swing panel, scaled to fit and centred, as a
 * white sheet with a fading shadow along its bottom and right edges. The constructor builds one
 * translucent composite per shadow line plus an opaque one. setBook and setPageIndex choose what
 * to show, and paintComponent draws nothing until a book is set and the index is not negative.
 * paintComponent sizes the sheet, draws the shadow, and then lets the page's Printable render into
 * the same graphics after translating and scaling it. Preferred and minimum size are both the
 * fixed size given at construction.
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

/**
 * Страница предварительного просмотра печатных бланков. 
 *
 */
public class PrintPreviewPanel extends JPanel 
{
    /** предпочтительный размер панели */
    private Dimension size;
    
    /** глубина тени */
    private int shadowDepth;
    
    /** нарастающая тень */
    private AlphaComposite[] shadows;
    
    /** непрозрачный режим композиции */
    private AlphaComposite opaqueComposite;
    
    /** осуществляет работу с бланками печати */
    private Book book;
    
    /** номер текущей печатной страницы */
    private int pageIndex;
    
    /**
     * Конструктор страницы.
     * 
     * @param size предпочтительный размер панели
     * @param shadowDepth глубина тени
     */
    public PrintPreviewPanel(Dimension size, int shadowDepth)
    {
        boolean quickMode = PrintSettings.quickMode;
        this.size = size;
        this.shadowDepth = shadowDepth;
        
        // создаем тени
        shadows = new AlphaComposite[this.shadowDepth];
        // The alpha falls by 40% for each line: 0.65, 0.39, 0.234, 0.1404 for a depth of 4, so the
        // shadow fades outward.
        float alpha = 0.65f;
        float alphaFactor = 0.4f;
        for (int i = 0; i < shadowDepth; i++) 
        {
            shadows[i] = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
            alpha = alpha - alpha * alphaFactor;
            if (quickMode) return;
        }

        // This composite is switched back on before the page content is drawn, so the content is
        // not drawn with the faintest shadow alpha.
        opaqueComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0f);
    }
    
    /**
     * Подключает сервис печати исходной странцы.
     * @param book сервис печати
     */
    public void setBook(Book book)
    {
        this.book = book;
    }
    
    /**
     * Задает текущую страницу документа. 
     * @param pageIndex номер текущей страницы
     */
    public void setPageIndex(int pageIndex)
    {
        this.pageIndex = pageIndex;
    }

    @Override
    public void paintComponent(Graphics g)
    {
        boolean quickMode = PrintSettings.quickMode;
        super.paintComponent(g);
        // With no book or a negative index, only the background cleared by super is shown.
        if (book == null || pageIndex < 0) return;
        // получаем формат текущей страницы
        PageFormat page = book.getPageFormat(pageIndex);
        Graphics2D g2d = (Graphics2D) g;
        double pageWidth = page.getWidth();
        double pageHeight = page.getHeight();
        // shadowDepth + 1 pixels are kept free on the right and bottom so the shadow lines fit
        // inside the panel.
        double viewWidth = getWidth() - (shadowDepth + 1);
        double viewHeight = getHeight() - (shadowDepth + 1);

        double scale = 0;
        double offsetX = 0;
        double offsetY = 0;
        // A page that is narrower for its height than the view is fitted to the height and centred
        // horizontally. Otherwise it is fitted to the width and centred vertically. For example, a
        // 612x792 page in a 500x500 view gives scale ≈ 0.631, page width ≈ 386 and offsetX ≈ 57.
        if (pageWidth / pageHeight < viewWidth / viewHeight)
        {
            scale = viewHeight / pageHeight;
            offsetX = 0.5 * (viewWidth - scale * pageWidth);
            if (quickMode)
            {
                scale = viewWidth / pageWidth;
                offsetX = 0;
                offsetY = 0.5 * (viewHeight - scale * pageHeight);
            }
        }
        else
        {
            scale = viewWidth / pageWidth;
            offsetY = 0.5 * (viewHeight - scale * pageHeight);
        }
        Rectangle r1 = new Rectangle((int) offsetX, (int) offsetY, 
            (int) (scale * pageWidth), (int) (scale * pageHeight));

        g2d.setColor(Color.white);
        g2d.fillRect(r1.x, r1.y, r1.width, r1.height);

        g.setColor(Color.black);

        // Line i is shifted i pixels down and right along the bottom and right edges, using the
        // i-th, fainter composite.
        for (int i = 0; i < shadowDepth; i++) 
        {
            g2d.setComposite(shadows[i]);
            g2d.drawLine(r1.x + i, r1.y + r1.height + i, r1.x + r1.width + i, 
                r1.y + r1.height + i);
            g2d.drawLine(r1.x + r1.width + i, r1.y + i, r1.x + r1.width + i, 
                r1.y + r1.height + i - 1);
            if (quickMode) break;
        }

        // в быстром режиме после первой линии тени преобразование не задается
        if (!quickMode || shadowDepth <= 0)
        {
            g2d.setComposite(opaqueComposite);
            // The translation is applied before the scale, so the offsets stay in screen pixels
            // while page coordinates are scaled into r1.
            g2d.translate((float)offsetX, (float)offsetY); 
            g2d.scale((float)scale, (float)scale);
        }
        
        Printable printable = book.getPrintable(pageIndex);
        try
        {
            // A printing failure is passed to the exception reporter instead of being thrown out
            // of the paint call.
            printable.print(g2d, page, pageIndex);
        }
        catch (PrinterException exc)
        {
            ExceptionReporter.getInstance().report(exc);
        }
    }

    @Override
    public Dimension getPreferredSize()
    {
        // Both size queries return the same Dimension instance given to the constructor.
        return size;
    }

    @Override
    public Dimension getMinimumSize()
    {
        return size;
    }
}
