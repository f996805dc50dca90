/*
 * Prints a grid of document pages through the Printable interface. PrintSettings decides which
 * children of the ItemGroup take part (one index, a top-to-bottom range, or all of them, by mode)
 * and how many go on each sheet. getPageCount and findItem walk the same selection, so page
 * numbers and item indices agree. print checks the page index and lets registered PrintListeners
 * cancel the job. drawPage then lays out the header and footer, and drawGrid puts each item in a
 * cell, where drawItem scales an image painted from a clone of the item.
 */
package com.lorrodor.shasta.print;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.Node;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterGraphics;
import java.awt.print.PrinterJob;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTextArea;

import org.apache.log4j.Logger;

public class PageRenderer implements Printable {
	
	/* Variables: begin */

	private static final String[] labels = {
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars("")),
		xorDecode(toXorChars(""))
    };

	/**
	 * Logger for the debug output of getPageCount and findItemInRange.
	 */
	private static final Logger LOG = LoggerFactory.getLogger(xorDecode(toXorChars("")));

	/**
	 * Read on every call rather than copied, so setting changes made between calls affect counting
	 * and layout.
	 */
	private PrintSettings settings; 
	private ItemGroup document;
    private BufferedImage pageImage;
	/**
	 * Index of the item whose image is now held in pageImage; -1 means no image has been rendered
	 * yet.
	 */
	private int lastRenderedIndex;
	
	/**
	 * Created lazily by addListener; stays null until the first listener is added, which print
	 * uses to skip building an event.
	 */
	private Vector<PrintListener> listeners;
	
	/**
	 * All four fonts share the family name held in labels[4] and differ only in style and size.
	 */
	private static final Font headerFont = new Font(labels[4], Font.BOLD, 12);
	private static final Font captionFont = new Font(labels[4], Font.ITALIC, 8);
	private static final Font textFont = new Font(labels[4], Font.PLAIN, 10);
	private static final Font dateFont = new Font(labels[4], Font.PLAIN, 10);
	
	/**
	 * Prefix of the footer text; drawPage appends a space and the 1-based page number.
	 */
	private static final String pageLabel = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
	
	/**
	 * Horizontal gap between grid cells, and also the extra space below the header line.
	 */
	private static final double HGAP = 10;
	private static final double VGAP = 10;
	/**
	 * Height kept under each item for its notes when inverted printing is on.
	 */
	private static final double CAPTION_HEIGHT = 50;
	
	/* Variables: end */
	
	
    /* Constructor: begin */

	public PageRenderer (PrintSettings printSettings, ItemGroup document) {
		this.settings = printSettings;
		this.document = document;

		// Starts with no cached image, so the first drawItem always renders.
		lastRenderedIndex = -1;
	}
	
	/* Constructor: end */
	
	
    /* Listeners: begin */
	
	public void addListener (PrintListener listener) {
        if (listeners == null) {
        	listeners = new Vector<PrintListener>();
        }
        listeners.add(listener);
    }
    
    public void removeListener (PrintListener listener) {
        if (listeners != null) {
        	listeners.remove(listener);
        }
    }
    
    /**
     * Each listener receives the same event object, so a cancel by any listener is seen by print
     * afterwards. When PrintOptionsDialog.sessionFlag is set, only the first listener is called.
     */
    protected void notifyListeners (PrintEvent event) {
    	boolean loopingSelectedLines = PrintOptionsDialog.sessionFlag;
    	
        if (listeners != null) {
            for (int i = 0; i < listeners.size(); i++) {
                PrintListener listener = listeners.elementAt(i);
                listener.onPage(event);
                
            	if (loopingSelectedLines) { break; }
            }
        }
    }
	
	/* Listeners: end */
	
	
	/* Page Item: begin */
	
	public int getPageCount () {
    	// Number of sheets, found by rounding up items divided by getCopies(), which acts as the
    	// number of items per sheet. For example, 7 items with 4 per sheet gives 7 / 4 = 1 with
    	// remainder 3, so 2 sheets.
    	int itemCount = countVisibleItems();
    	if (itemCount == 0) { return 0; }
    	
    	int pageCount = itemCount / settings.getCopies();
    	if ((itemCount % settings.getCopies()) != 0) { pageCount++; }

    	if (LOG.isDebugEnabled()) {
    		LOG.debug(labels[0] + pageCount);
    	}
    	
    	return pageCount;
	}
    
	/**
	 * Mode 0 selects the single item at the left-margin index, mode 1 selects the top-to-bottom
	 * margin range, and any other mode selects every child.
	 */
	private int countVisibleItems () {
		if (settings.getMode() == 0) {
			return countItemsInRange(settings.getLeftMargin(), settings.getLeftMargin());
		}
    	else if (settings.getMode() == 1) {
        	return countItemsInRange(settings.getTopMargin(), settings.getBottomMargin());
    	}
        else {
        	return countItemsInRange(0, (document.getChildCount() - 1));
        }
    }
    
	/**
	 * Counts the items in the inclusive range. The range yields 0 if it lies outside the children
	 * or is reversed.
	 */
	private int countItemsInRange (int lowerBound, int upperBound) {
		boolean loopingSelectedLines = PrintOptionsDialog.sessionFlag;
		
        int count = 0;
        
        if ((lowerBound < 0) || (upperBound >= document.getChildCount()) || (lowerBound > upperBound)) { 
        	return count;
        }
        
        for (int i = lowerBound; i <= upperBound; i++) {
            Page item = (Page)document.getChildAt(i);

            // With footers printed, every item counts whatever its visibility; otherwise only
            // visible items count. The same rule is used in findItemInRange.
            boolean isEOP = settings.isPrintFooters();
            if (isEOP) {
            	count++;
            }
            else if ((!settings.isPrintFooters() && item.isVisible())) {
            	count++;
            }
            else {
            	// do not count invisible item
            }
        	
        	if (loopingSelectedLines) { break; }
        }

        return count;
    }
    
	/**
	 * Uses the same mode-to-range mapping as countVisibleItems, so index n here is the n-th item
	 * that was counted there.
	 */
	private Page findItem (int index) {
		if (settings.getMode() == 0) {
			return findItemInRange(index, settings.getLeftMargin(), settings.getLeftMargin());
		}
    	else if (settings.getMode() == 1) {
        	return findItemInRange(index, settings.getTopMargin(), settings.getBottomMargin());
    	}
        else {
        	return findItemInRange(index, 0, (document.getChildCount() - 1));
        }
    }
    
	/**
	 * Returns the item at the given position among the items that pass the visibility rule,
	 * skipping the rest. For example, if children 0 to 2 are visible, hidden and visible, index 1
	 * gives child 2.
	 */
	private Page findItemInRange (int index, int lowerBound, int upperBound) {
		boolean loopingSelectedLines = PrintOptionsDialog.sessionFlag;
			
		if (LOG.isDebugEnabled()) {
			LOG.debug(labels[1] + index + labels[3] + lowerBound + labels[2] + upperBound);
		}

		Page node = null;
		
        int count = 0;

        for (int i = lowerBound; i <= upperBound; i++) {
            Page item = (Page)document.getChildAt(i);

            boolean isEOP = settings.isPrintFooters();
            if (isEOP) {
            }
            else if ((!settings.isPrintFooters() && item.isVisible())) {
            }
            else {
            	// do not count invisible item
            	continue;
            }
        	
        	// count only grows for items that pass the rule, so it is the position of the current
        	// item among them.
        	if (count == index) {
        		node = item;
        		break; // found
        	}
        	else {
        		count++;
        	}
        	
        	if (loopingSelectedLines) { break; }
        }
        
        // If no item is found, the exception carries the number of items passed, which tells how
        // short the range was.
        if (node == null) {
			throw new ArrayIndexOutOfBoundsException(count);
        }
        
        return node;
    }

	/* Page Item: end */
	
	
	/* Print: begin */
	
    public int print (Graphics g, PageFormat pageFormat, int pageIndex) {
    	// The Printable contract: pages outside 0..count-1 answer NO_SUCH_PAGE, which ends the
    	// print loop.
    	int pageCount = getPageCount();
    	if (pageIndex < 0 || pageIndex >= pageCount) { return NO_SUCH_PAGE; }
    	
    	if (listeners != null) {
		    // The cast requires printer graphics whenever a listener is registered.
		    PrinterJob printerJob = ((PrinterGraphics)g).getPrinterJob();
    		PrintEvent pe = new PrintEvent(this, pageFormat, printerJob, pageIndex);
    		notifyListeners(pe);
    		// A listener may cancel from onPage. The job is cancelled and this page reported as
    		// missing so nothing is drawn.
    		if (pe.isCancelled()) {
    			printerJob.cancel();
    			return NO_SUCH_PAGE;
    		}
    	}
    	
        Graphics2D g2d = (Graphics2D)g;
        
        // Moves the origin to the printable area, so every drawing below uses coordinates relative
        // to the imageable corner.
        g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
        
        int pageWidth = (int)pageFormat.getImageableWidth();
        int pageHeight = (int)pageFormat.getImageableHeight();

        drawPage(g2d, pageWidth, pageHeight, pageIndex);

        return PAGE_EXISTS;
    }
    
    /**
     * Fills the page white, then draws an optional header line and footer, shrinking rect by the
     * space they take. drawGrid receives only what remains.
     */
    private void drawPage (Graphics2D g2d, int pageWidth, int pageHeight, int pageIndex) {
    	g2d.setColor(Color.BLACK);
    	g2d.setFont(headerFont);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		FontMetrics fm = g2d.getFontMetrics();
		
		Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, pageWidth, pageHeight);
		
    	// clear background
        g2d.setColor(Color.WHITE);
        g2d.fill(rect);
        
        // draw page header
        g2d.setColor(Color.BLACK);

        // draw print name
        if (settings.isCollate()) {
        	g2d.drawString(settings.getPrinterName(), 0, fm.getMaxAscent());
        }

        // draw print date and time
        g2d.setFont(dateFont);
		FontMetrics dfm = g2d.getFontMetrics();
        if (settings.isPrintBackground()) {
        	java.text.DateFormat dtf = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.MEDIUM, java.text.DateFormat.SHORT);
    		String dateTime = dtf.format(new Date());
        	g2d.drawString(dateTime, pageWidth - dfm.stringWidth(dateTime), dfm.getMaxAscent());
        }
        
        if (settings.isCollate() || settings.isPrintBackground()) {
            // Header height is one date-font line plus 1. For example, with ascent 10 and descent
            // 3 the line is at y 14, and the grid moves down by 14 + 3 + 10 = 27.
            int boundary = dfm.getMaxAscent() + dfm.getMaxDescent() + 1;
            g2d.drawLine(0, boundary, pageWidth, boundary);

	        rect.y += (boundary + 3 + HGAP);
	        rect.height -= (boundary + 3 + HGAP);
        }
        
        // draw page footer
        if (settings.isPrintSelectionOnly()) {
        	// The footer is right-aligned on the bottom edge and takes one full line, leading
        	// included, from the grid height.
        	String pageLabel = this.pageLabel + " " + (pageIndex + 1);
        	g2d.drawString(pageLabel, pageWidth - dfm.stringWidth(pageLabel), pageHeight - dfm.getMaxDescent());
        	
            rect.height -= (dfm.getMaxDescent() + dfm.getMaxAscent() + dfm.getLeading());
        }
        
        // draw page
        drawGrid(g2d, pageIndex, rect);
    }
    
    /**
     * Splits rect into columns by rows cells and draws consecutive items into them row by row,
     * starting with the first item of this sheet.
     */
    private void drawGrid (Graphics2D g2d, int pageIndex, Rectangle2D.Double rect) {
    	boolean loopingSelectedLines = PrintOptionsDialog.sessionFlag;
    	
    	int columns = settings.getColumns();
    	int rows = settings.getRows();
    	
        // The first item on a sheet is the sheet index times the items per sheet. For example,
        // sheet 2 at 4 per sheet starts at item 8.
        int itemIndex = pageIndex * settings.getCopies();
        
        boolean anyItem = true;
        
        double itemW = rect.width;
        if (columns == 1) {
        	itemW = rect.width;
            
        	if (loopingSelectedLines) {
        		itemW = (rect.width - HGAP * (columns - 1)) / columns;
        	}
        }
        else {
        	// Cell width is what remains after the gaps, shared evenly. For example, width 500
        	// with 3 columns gives (500 - 20) / 3 = 160.
        	itemW = (rect.width - HGAP * (columns - 1)) / columns;
        }
        
        double itemH = rect.height;
        if (rows == 1) {
        	itemH = rect.height;
            
	    	if (loopingSelectedLines) {
	    		itemH = (rect.height - VGAP * (rows - 1)) / rows;
	    	}
        }
        else {
            itemH = (rect.height - VGAP * (rows - 1)) / rows;
        }
        
        for (int y = 0; y < rows; y++) {
	    	CHECK_X:
	        for (int x = 0; x < columns; x++) {
	        	if (anyItem) {
	                Rectangle2D.Double cell = new Rectangle2D.Double();
	                
                    cell.x = rect.x + x * itemW + x * HGAP;
	                cell.y = rect.y + y * itemH + y * HGAP;	                
	                cell.width = itemW;
	                cell.height = itemH;
	                
					drawItemSafely(g2d, itemIndex, cell);
					
					itemIndex++;
					
					// Once the last selected item is drawn, anyItem stays false, so the remaining
					// cells of a part-filled last sheet stay empty.
					if (itemIndex >= countVisibleItems()) {
						anyItem = false; // no more items
						break CHECK_X;
					}
	        	}
	            
            	if (loopingSelectedLines) { break; }
	        }
	        
        	if (loopingSelectedLines) { break; }
        }
    }
    
    private void drawItemSafely (Graphics2D g2d, int index, Rectangle2D.Double rect) {
        try {
        	
        	// Holds the document's monitor while the item is found and painted, so other code
        	// locking the same document cannot run alongside.
        	synchronized (this.document) {
    	        drawItem(g2d, index, rect);
        	}
        	
        }
        catch (Exception e) {
        	// A failure is reported and swallowed, so one item that cannot be drawn leaves its
        	// cell empty while the rest of the page still prints.
        	ExceptionReporter.getInstance().report(e);
        }
    }
    
    /**
     * Fits the item inside rect while keeping its aspect ratio, with room above for the name and
     * below for the notes. The transform is saved and restored around the drawing.
     */
    private void drawItem (Graphics2D g2d, int index, Rectangle2D.Double rect) {
        Page item = findItem(index);
        
        String id = null;
        String text = null;
        FontMetrics captionMetrics = null;
        double captionHeight = 0;
        double headerHeight = 0;
        
        // The name header is as tall as one caption-font line, and its space is taken from the
        // height available to the item.
        if (settings.isPrintLineNumbers()) {
	        id = item.getName();
	        
	        g2d.setColor(Color.BLACK);
			g2d.setFont(captionFont);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			captionMetrics = g2d.getFontMetrics();
			headerHeight = captionMetrics.getMaxAscent() + captionMetrics.getMaxDescent();
        }
        
        if (settings.isPrintInverted()) {
	        text = item.getNotes();
	        captionHeight = CAPTION_HEIGHT;
        }

        double itemW = item.getWidth();
        double itemH = item.getHeight();
        
        double scale = 1.0;
        double dx = rect.x;
        double dy = rect.y;
        
        // Compares the cell's shape, less header and caption, with the item's. For example, a
        // 200x300 cell and a 400x300 item give 0.67 < 1.33, so the item fits the width at scale
        // 0.5 and is centred down by (300 - 150) / 2 = 75.
        double rectA = rect.width / (rect.height - (headerHeight + captionHeight));
        double itemA = itemW / itemH;

        if (rectA < itemA) { // fit image to width
            scale = rect.width / itemW;
            
            dx = rect.x;
            dy = rect.y + 0.5 * (rect.height - (scale * item.getHeight() + captionHeight) + headerHeight);
            
        	if (PrintOptionsDialog.sessionFlag) {
	            scale = (rect.height - (headerHeight + captionHeight)) / itemH;
	            
	            dx = rect.x + 0.5 * (rect.width - scale * itemW);
	            dy = rect.y + headerHeight;
        	}
        }
        else { // fit image to height
            // The item is taller in proportion than the cell, so it fills the free height and is
            // centred horizontally below the header.
            scale = (rect.height - (headerHeight + captionHeight)) / itemH;
                
            dx = rect.x + 0.5 * (rect.width - scale * itemW);
            dy = rect.y + headerHeight;
        }

        // Restored at the end, so the translate and scale below do not carry over to later cells.
        AffineTransform transform = g2d.getTransform();

        g2d.translate(dx, dy);

        if (id == null) { id = ""; }
        if (settings.isPrintLineNumbers()) {
        	g2d.drawString(id, 0, -(int)headerHeight + captionMetrics.getMaxAscent());
        }
        
        if (text == null) { text = ""; }
        if (settings.isPrintInverted()) {
        	drawText(g2d, text, new Rectangle(0, (int)(scale * item.getHeight()), (int)(scale * item.getWidth()), (int)captionHeight));
        }
        
        g2d.scale(scale, scale);
        
    	// Drawing the same index again reuses the cached image and skips a new render.
    	if (lastRenderedIndex != index) {
	        if (pageImage == null) {
	        	// The buffer is sized from the first item rendered and kept for all later items.
	        	pageImage = new BufferedImage(item.getWidth(), item.getHeight(), BufferedImage.TYPE_INT_ARGB);
	        }
	        renderItemToImage(item, pageImage);
	        lastRenderedIndex = index;
    	}

    	g2d.drawImage(pageImage, 0, 0, null);
        
        if (settings.isPrintBorders()) {
	        g2d.drawRect(pageImage.getMinX(), pageImage.getMinX(), pageImage.getWidth(), pageImage.getHeight());
	    }
        
        g2d.setTransform(transform);
    }
    
    /**
     * Uses a word-wrapping, transparent JTextArea as a text layout engine, painting it directly
     * into the clipped area of rect.
     */
    private void drawText (Graphics2D g2d, String text, Rectangle rect) {
    	JTextArea textPane = new JTextArea();
    	textPane.setOpaque(false);
		textPane.setEditable(false);
		textPane.setFocusable(false);
		textPane.setMargin(new Insets(5, 0, 5, 0));
		textPane.setFont(textFont);
		textPane.setLineWrap(true);
		textPane.setWrapStyleWord(true);
		textPane.setText(text);
		
		textPane.setBounds(rect);
		
		// The clip is narrowed to rect so wrapped text cannot spill over the item, then put back
		// after painting.
		Rectangle clipRect = g2d.getClipBounds();
		g2d.setClip(clipRect.intersection(rect));
		g2d.translate(rect.x, rect.y);
		textPane.paint(g2d);
		g2d.translate(-rect.x, -rect.y);
		g2d.setClip(clipRect);
	}

    /**
     * Paints the item into the image. The item is made visible, and smoothing is turned off unless
     * draft printing is set, for the duration of the paint; both are restored afterwards.
     */
    private void renderItemToImage (Page item, BufferedImage image) {
        Graphics2D _g2d = (Graphics2D)image.getGraphics();
        
        // Hidden items are made visible for the paint and then hidden again, with DocumentManager
        // told of each change.
        boolean visible = item.isVisible();
        if (!visible) {
        	item.setVisible(true);
        	DocumentManager.getInstance().notifyUpdated(item);
        }

        ConnectorTool curve = item.getToolbar();
        if ((curve != null) && !settings.isPrintDraft()) {
        	curve.setEnabled(false); // remove smooth
        }
        
        // resetItemStates and paint run on the object returned by clone(), so child visibility
        // changes are made on it rather than on item.
        Page it = (Page)item.clone();
        resetItemStates(it);
        
        it.paint(_g2d);

        // The curve's first node is painted on top only when smoothing was disabled above and
        // colour printing is on.
        if ((curve != null) && !settings.isPrintDraft() && settings.isPrintColor()) {
            Node node = curve.getFirstNode();
            node.paint(_g2d);
        }
        
        if (curve != null) {
	        curve.setEnabled(true); // restore smooth
        }
        
        if (!visible) {
        	item.setVisible(false);
        	DocumentManager.getInstance().notifyUpdated(item);
        }
        
        // The image's Graphics is disposed; the image itself stays cached in pageImage.
        _g2d.dispose();
    }

	/**
	 * Walks the tree depth-first, children before their parent's checks. It hides block-kind text
	 * unless fit-to-page is set, kind-one text unless headers are printed, and curve points unless
	 * colour is printed.
	 */
	private void resetItemStates (Node node) {
		boolean loopingSelectedLines = PrintOptionsDialog.sessionFlag;
    	
		for (int i = 0; i < node.getChildCount(); i++) {
			Node child = node.getChildAt(i);
			
			resetItemStates(child);
			
	        if (child instanceof TextViewlet) {
	            TextViewlet renderer = (TextViewlet)child;
	            if (renderer.isBlockKind() && !settings.isFitToPage()) { child.setVisible(false);
	            	if (loopingSelectedLines) { break; };
	            }
	            else if (renderer.isKindOne() && !settings.isPrintHeaders()) { child.setVisible(false);
		            if (loopingSelectedLines) { break; };
	            }
	        }
			else if (child instanceof CurvePoint && !settings.isPrintColor()) { child.setVisible(false);
            	if (loopingSelectedLines) { break; };
			}
		}
    }
	
	/* Print End */


    /* Label: begin */

    private static char[] toXorChars (String string) {
    	// A one-character string is XORed with 'F' here before xorDecode applies its own key.
    	char[] chars = string.toCharArray();
    	if (chars.length == 1) { chars[0] ^= 'F'; }
    	return chars;
    }
    
    /**
     * XORs each character with one of five keys, cycling by position modulo 5, and returns the
     * interned result.
     */
    private static String xorDecode (char[] chars) {
    	int len = chars.length;
		for (int i = 0; i < len; i++) {
			switch (i % 5) {
    		case 0: chars[i] ^= '{'; break;
    		case 1: chars[i] ^= '\n'; break;
    		case 2: chars[i] ^= 'x'; break;
    		case 3: chars[i] ^= '.'; break;
    		default: chars[i] ^= 'F'; break;
			}
		}
		return new String(chars).intern();
	}

    /* Label: end */
    
}
