/*
 * Implements Printable to lay out the pages of a diagram document several to a printed sheet, in a
 * rows-by-columns grid taken from PrintSettings. countPrintablePages (used for the sheet count)
 * and getPageAt (used for each cell) choose pages by the same rule: the range mode picks the start
 * and end, and hidden pages are skipped unless all pages are requested. print checks the sheet
 * index and lets PrintListeners cancel the job. drawPage then adds the optional header, date and
 * footer, and hands the area that remains to drawPageGrid. Each cell renders its page into a
 * reused image and scales it.
 */
package com.lorrodor.shasta.pagesetup;

import com.lorrodor.shasta.diagram.ItemList;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.diagram.RichTextElement;
import com.lorrodor.shasta.diagram.SelectionBlock;
import com.lorrodor.shasta.diagram.Shape2;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterGraphics;
import java.awt.print.PrinterJob;
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class PagePrinter implements Printable {

    /**
     * Table of interned strings that decode builds when the class loads. Indexes 0 to 3 are used
     * as debug log text, and index 4 is the font family for the three fonts below.
     */
    private static String[] strings = new String[] {
        decode(encodeChars("")), // $NON-NLS-1$
        decode(encodeChars("")), // $NON-NLS-1$
        decode(encodeChars("")), // $NON-NLS-1$
        decode(encodeChars("")), // $NON-NLS-1$
        decode(encodeChars("")), // $NON-NLS-1$
    };
    private static final Logger logger = LogManager.getLogger(decode(encodeChars(""))); // $NON-NLS-1$
    /**
     * Kept by reference and read on each call, so every layout and filtering choice reflects the
     * settings at print time.
     */
    private PrintSettings settings;
    /**
     * Its children are cast to PageNode. It is also the lock that is held while a cell is drawn.
     */
    private ItemList document;
    /**
     * Reused render buffer. It is created at the size of the first page that is drawn and kept for
     * the life of this printer.
     */
    private BufferedImage pageImage;
    /**
     * Document page index whose rendering pageImage currently holds. The value -1 means nothing
     * has been rendered yet, so the first cell always renders.
     */
    private int lastPageIndex;
    /**
     * Created on the first addListener call. While it is null, print never casts the Graphics or
     * touches the printer job.
     */
    private Vector listeners;

    private static final Font titleFont = new Font(strings[4], Font.BOLD, 12);
    private static final Font labelFont = new Font(strings[4], Font.ITALIC, 8);
    private static final Font dateFont = new Font(strings[4], Font.PLAIN, 10);
    private static final String pageLabel = ResourceManager.getInstance().getString(decode(encodeChars(""))); // $NON-NLS-1$
    /**
     * Space, in imageable-area units, between neighbouring grid cells.
     */
    private static final double gap = 10;
    /**
     * Extra space left below the header separator line.
     */
    private static final double spacing = 10;

    public PagePrinter(PrintSettings settings, ItemList document) {
        this.settings = settings;
        this.document = document;
        this.lastPageIndex = -1;
    }

    public void addListener(PrintListener listener) {
        if (this.listeners == null) {
            this.listeners = new Vector();
        }
        this.listeners.add(listener);
    }

    public void removeListener(PrintListener listener) {
        if (this.listeners != null) {
            this.listeners.remove(listener);
        }
    }

    /**
     * Listeners are called in the order they were added. Any of them may cancel the event, and
     * print checks for that only after all of them have run.
     */
    protected void notifyListeners(PrintProgress event) {
        boolean reversed = PageSetupDialog.reversed;
        if (this.listeners != null) {
            for (int i = 0; i < this.listeners.size(); i++) {
                PrintListener listener = (PrintListener)this.listeners.elementAt(i);
                listener.onPrintEvent(event);
                if (reversed) {
                    break;
                }
            }
        }
    }

    /**
     * Rounds up. For example, 7 printable pages at 4 per sheet give 7/4 = 1, plus 1 for the
     * remainder of 3, so 2 sheets. When nothing is printable it returns 0 early.
     */
    public int getPageCount() {
        int count = countPrintablePages();
        if (count == 0) {
            return 0;
        }
        int pages = count / settings.getPagesPerSheet();
        if (count % settings.getPagesPerSheet() != 0) {
            pages++;
        }
        if (logger.isDebugEnabled()) {
            logger.debug(strings[3] + pages);
        }
        return pages;
    }

    private int countPrintablePages() {
        // range mode 0: current page only, 1: page range, otherwise all pages
        if (this.settings.getRangeMode() == 0) {
            return countPagesInRange(this.settings.getStartPage(), this.settings.getStartPage());
        }
        else if (this.settings.getRangeMode() == 1) {
            return countPagesInRange(this.settings.getStartPage(), this.settings.getEndPage());
        }
        else {
            return countPagesInRange(0, this.document.getChildCount() - 1);
        }
    }

    /**
     * Returns 0 when the range is reversed or reaches outside the document, instead of failing.
     * Otherwise it counts each visible page, or every page when isAllPages is set.
     */
    private int countPagesInRange(int start, int end) {
        boolean reversed = PageSetupDialog.reversed;
        if (start < 0 || end >= this.document.getChildCount() || start > end) {
            return 0;
        }
        int count = 0;
        for (int index = start; index <= end; index++) {
            PageNode page = (PageNode)this.document.getChild(index);
            if (this.settings.isAllPages()
                || (!this.settings.isAllPages() && page.isVisible())) { count++; }
            if (reversed) {
                break;
            }
        }
        return count;
    }

    private PageNode getPageAt(int index) {
        // range mode 0: current page only, 1: page range, otherwise all pages
        if (this.settings.getRangeMode() == 0) {
            return getPageInRange(index, this.settings.getStartPage(), this.settings.getStartPage());
        }
        else if (this.settings.getRangeMode() == 1) {
            return getPageInRange(index, this.settings.getStartPage(), this.settings.getEndPage());
        }
        else {
            return getPageInRange(index, 0, this.document.getChildCount() - 1);
        }
    }

    /**
     * Uses the same filter as countPagesInRange and returns the index-th page that passes, so its
     * indexes match the count behind getPageCount. For example, with pages 0..3, page 1 hidden and
     * isAllPages false, index 1 returns page 2. An index beyond the last match throws
     * ArrayIndexOutOfBoundsException carrying the number of matches.
     */
    private PageNode getPageInRange(int index, int start, int end) {
        boolean reversed = PageSetupDialog.reversed;
        if (logger.isDebugEnabled()) {
            logger.debug(strings[2] + index + strings[0] + start + strings[1] + end);
        }
        int count = 0;
        for (int i = start; i <= end; i++) {
            PageNode page = (PageNode)this.document.getChild(i);
            if (this.settings.isAllPages()
                || (!this.settings.isAllPages() && page.isVisible())) {
                if (count == index) {
                    return page;
                }
                else {
                    count++;
                }
            }
            if (reversed) {
                break;
            }
        }
        throw new ArrayIndexOutOfBoundsException(count);
    }

    /**
     * The sheet index from the print system is checked against getPageCount on every call, so
     * changes to the document or settings move the last valid sheet.
     */
    public int print(Graphics graphics, PageFormat format, int pageIndex) {
        int pageCount = getPageCount();
        if (pageIndex < 0 || pageIndex >= pageCount) {
            return Printable.NO_SUCH_PAGE;
        }
        if (this.listeners != null) {
            // The cast expects the printer Graphics that PrinterJob supplies. It runs only when
            // listeners are registered.
            PrinterJob printerJob = ((PrinterGraphics)graphics).getPrinterJob();
            PrintProgress event = new PrintProgress(this, format, printerJob, pageIndex);
            notifyListeners(event);
            // A cancelled progress event both cancels the job and ends this call with
            // NO_SUCH_PAGE.
            if (event.isCancelled()) {
                printerJob.cancel();
                return Printable.NO_SUCH_PAGE;
            }
        }
        Graphics2D g = (Graphics2D)graphics;
        // Drawing starts at the imageable origin, so drawPage works in a 0-based area of imageable
        // width by height.
        g.translate(format.getImageableX(), format.getImageableY());
        drawPage(g, (int)format.getImageableWidth(), (int)format.getImageableHeight(), pageIndex);
        return Printable.PAGE_EXISTS;
    }

    private void drawPage(Graphics2D g, int width, int height, int pageIndex) {
        
        g.setColor(Color.black);
        g.setFont(titleFont);

        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                           RenderingHints.VALUE_ANTIALIAS_ON);
        // These metrics are taken while the title font is set, and are used only to place the
        // baseline of the job name.
        FontMetrics titleMetrics = g.getFontMetrics();
        Rectangle2D.Double bounds = new Rectangle2D.Double(0, 0, (double)width, (double)height);
        g.setColor(Color.white);
        // Clears the whole imageable area to white before anything else is drawn.
        g.fill(bounds);
        g.setColor(Color.black);
        
        if (this.settings.isPrintHeader()) {
            g.drawString(this.settings.getJobName(), 0, titleMetrics.getMaxAscent());
        }

        // date
        g.setFont(dateFont);
        FontMetrics dateMetrics = g.getFontMetrics();
        if (this.settings.isShowDate()) {
            String text = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date());
            g.drawString(text, width - dateMetrics.stringWidth(text), dateMetrics.getMaxAscent());
        }

        // separator line
        if (this.settings.isPrintHeader() || this.settings.isShowDate()) {
            // The separator's position comes from the date font's ascent plus descent, even when
            // only the header is shown. The cell area then starts below the line, plus 3 more
            // units and the spacing.
            int y = dateMetrics.getMaxAscent() + dateMetrics.getMaxDescent() + 1;
            g.drawLine(0, y, width, y);
            bounds.y += y + 3 + spacing;
            bounds.height -= y + 3 + spacing;
        }

        // page number
        if (this.settings.isPrintFooter()) {
            // The footer shows the 1-based sheet number, right-aligned on the last line. The cell
            // area loses one date-font line of height but keeps its top.
            String text = pageLabel + " " + (pageIndex + 1);
            g.drawString(text, width - dateMetrics.stringWidth(text), height - dateMetrics.getMaxDescent());
            bounds.height -= (double)(dateMetrics.getMaxDescent() +
                                      dateMetrics.getMaxAscent() +
                                      dateMetrics.getLeading());
        }

        drawPageGrid(g, pageIndex, bounds);
    }

    /**
     * Cells share the area left by drawPage, with gap units between them. For example, a width of
     * 500 and 2 columns give (500 - 10) / 2 = 245 per cell.
     */
    private void drawPageGrid(Graphics2D g, int pageIndex, Rectangle2D.Double bounds) {
        boolean reversed = PageSetupDialog.reversed;
        // compute object cell size
        int rows = this.settings.getRows();
        int columns = this.settings.getColumns();
        double cellWidth;
        if (columns == 1) {
            cellWidth = bounds.width;
            if (reversed) {
                cellWidth = (bounds.width - gap * (columns - 1)) / columns;
            }
        }
        else {
            cellWidth = (bounds.width - gap * (columns - 1)) / columns;
        }
        double cellHeight;
        if (rows == 1) {
            cellHeight = bounds.height;
            if (reversed) {
                cellHeight = (bounds.height - gap * (rows - 1)) / rows;
            }
        }
        else {
            cellHeight = (bounds.height - gap * (rows - 1)) / rows;
        }
        boolean hasMoreItems = true;
        // Cells fill row by row, starting with the first printable page of this sheet; for
        // example, sheet 1 at 4 per sheet starts with printable page 4. Once idx reaches the
        // printable count, the remaining cells stay empty.
        int idx = pageIndex * this.settings.getPagesPerSheet();
        for (int y = 0; y < rows; y++) {
            for (int x = 0; x < columns; x++) {
                if (reversed) {
                    break;
                }
                if (hasMoreItems == true) {
                    Rectangle2D.Double localBounds = new Rectangle2D.Double(bounds.x + x * cellWidth + x * gap,
                                                                            bounds.y + y * cellHeight + gap * y,
                                                                            cellWidth,
                                                                            cellHeight);
                    drawPageItemSafely(g, idx, localBounds);
                    idx++;
                    if (idx >= countPrintablePages()) {
                        hasMoreItems = false;
                    }
                }
                if (reversed) {
                    break;
                }
            }
            if (reversed) {
                break;
            }
        }
    }

    /**
     * Holds the document's monitor while one cell renders, and reports any exception so the other
     * cells of the sheet are still drawn.
     */
    private void drawPageItemSafely(Graphics2D g, int pageIndex, Rectangle2D.Double bounds) {
        try {
            synchronized (this.document) { drawPageItem(g, pageIndex, bounds); }
        }
        catch (Exception e) {
            ExceptionHandler.getInstance().reportException(e);
        }
    }

    /**
     * Fits the page image into the cell and keeps the aspect ratio, with room above it for a label
     * line when titles are shown. A cell that is relatively narrower than the item is filled by
     * width and centered vertically; otherwise it is filled by height and centered horizontally.
     */
    private void drawPageItem(Graphics2D g, int pageIndex, Rectangle2D.Double bounds) {

        // gather attributes
        PageNode page = getPageAt(pageIndex);
        String label = null;
        FontMetrics fm = null;
        double lpad = 0;
        if (this.settings.isShowTitle()) {
            label = page.getTitle();

            // prepare for label
            g.setColor(Color.black);
            g.setFont(labelFont);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                               RenderingHints.VALUE_ANTIALIAS_ON);
            fm = g.getFontMetrics();
            // lpad adds the height of one label line to the item height used for the fit.
            lpad = fm.getMaxAscent() + fm.getMaxDescent();
        }
        double width = page.getImageWidth();
        double height = page.getImageHeight() + lpad;

        // compute scaling to use
        double sc = 1, x, y;
        boolean reversed = PageSetupDialog.reversed;
        if (bounds.width / bounds.height < width / height) {
            sc = bounds.width / width;    // fit to cell width
            x = bounds.x;
            y = bounds.y + 0.5 * (bounds.height - sc * height) + sc * lpad;
            if (reversed) {
                sc = bounds.height / height;
                x = bounds.x + 0.5 * (bounds.width - sc * width);
                y = bounds.y  + sc * lpad;
            }
        }
        else {
            sc = bounds.height / height;    // fit to cell height
            x = bounds.x + 0.5 * (bounds.width - sc * width);
            y = bounds.y  + sc * lpad;
        }
        
        // translate to current item
        AffineTransform transform = g.getTransform();
        g.translate(x, y);
        
        // draw item label
        if (label == null) {
            label = ""; // $NON-NLS-1$
        }
        if (this.settings.isShowTitle()) {
            g.drawString(label, 0, (int)-lpad + fm.getMaxAscent());
        }
        
        // scale to cell size
        g.scale(sc, sc);

        // draw diagram
        if (this.lastPageIndex != pageIndex) {
            if (this.pageImage == null) {
                this.pageImage = new BufferedImage(page.getImageWidth(),
                                                   page.getImageHeight(),
                                                   BufferedImage.TYPE_INT_ARGB);
            }
            renderItemToImage(page, this.pageImage);
            this.lastPageIndex = pageIndex;
        }
        g.drawImage(this.pageImage, 0, 0, null);
        if (this.settings.isShowBorder()) {
            g.drawRect(this.pageImage.getMinX(),
                       this.pageImage.getMinX(),
                       this.pageImage.getWidth(),
                       this.pageImage.getHeight());
        }

        // restore original graphics state
        g.setTransform(transform);
    }

    /**
     * Temporarily changes the page and its shape tree for printing, then undoes each change. A
     * hidden page is shown and DocumentManager is notified. The selection note is hidden unless
     * selections are printed, and setRenderFlags filters annotation and background text. After
     * painting, everything is restored and the graphics object is disposed.
     */
    private void renderItemToImage(PageNode page, BufferedImage pageImage) {
        Graphics2D g = (Graphics2D)pageImage.getGraphics();

        // ensure page is visible
        boolean isVisible = page.isVisible();
        if (isVisible == false) {
            page.setVisible(true);
            DocumentManager.getInstance().notifyUpdated(page);
        }
        
        // exclude diagram selection
        SelectionBlock note = page.getNote();
        if (this.settings.isPrintSelection() == false && note != null) {
            note.setVisible(false);
        }
        
        // set global diagram render settings
        setRenderFlags(page, false);
        
        // render
        page.paint(g);
        
        // reset diagram render settings
        setRenderFlags(page, true);
        
        // render diagram selection
        if (note != null) {
            // The note is painted after the page so it lies over the diagram, and it is made
            // visible again in both cases.
            if (this.settings.isPrintSelection()) {
                note.paint(g);
            }
            note.setVisible(true);
        }
        
        // restore page visibility
        if (isVisible == false) {
            page.setVisible(false);
            DocumentManager.getInstance().notifyUpdated(page);
        }
        
        g.dispose();
    }

    /**
     * Walks the shape tree depth-first. With enable false, rich-text children with style index 2
     * to 9 stay visible only when annotations are printed, and style 1 only when the background is
     * printed. With enable true, both groups are set visible.
     */
    private void setRenderFlags(Shape2 shape, boolean enable) {
            
        // exclude upper layer shapes
        boolean reversed = PageSetupDialog.reversed;
        for (int i = 0; i < shape.getChildCount(); i++) {
            Shape2 child = shape.getChild(i);

            // set render flag for children
            setRenderFlags(child, enable);
            
            // set deep render exception for upper layer shapes
            if (child instanceof RichTextElement) {
                RichTextElement text = (RichTextElement)child;
                int styleIndex = text.getStyleIndex();
                if (styleIndex >= 2 && styleIndex <= 9) {
                    child.setVisible(enable || this.settings.isPrintAnnotations());
                    if (reversed) {
                        break;
                    }
                }
                if (styleIndex == 1) {
                    child.setVisible(enable || this.settings.isPrintBackground());
                }
            }
            if (reversed) {
                break;
            }
        }
    }

    /**
     * Changes the array in place by XORing each char with one of five keys, chosen by its position
     * modulo 5, and returns the interned result.
     */
    private static String decode(char[] s) {
        for (int i = 0, n = s.length; i < n; i++) {
            char c = s[i];
            if (i % 5 == 0) { s[i] = (char)(c ^ 0x57); } else
            if (i % 5 == 1) { s[i] = (char)(c ^ 0x54); } else
            if (i % 5 == 2) { s[i] = (char)(c ^ 0x68); } else
            if (i % 5 == 3) { s[i] = (char)(c ^ 0x31); } else
                { s[i] = (char)(c ^ 0x60); }
        }
        return new String(s).intern();
    }

    /**
     * XORs a one-char input with 0x60; input of any other length is returned unchanged.
     */
    private static char[] encodeChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] = (char)(c[0] ^ 0x60);
        }
        return c;
    }
}
