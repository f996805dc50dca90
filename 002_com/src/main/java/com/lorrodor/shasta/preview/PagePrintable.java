/*
 * Renders a group of document pages for Java printing, with several document pages placed in a
 * grid on each printed sheet. The printing system calls print once per sheet index. print first
 * notifies registered PrintListeners, any of which may cancel. paintPage then draws the optional
 * title, date and sheet number and passes the remaining area to paintPageGrid, which paints each
 * cell through paintItem. countPrintablePages and pageAt choose the document pages from the
 * PrintSettings, and paintItem renders each page into one shared cached image before scaling it
 * into its cell.
 */
package com.lorrodor.shasta.preview;


import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.CurvePoint;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ConnectorTool;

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
import java.text.DateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JTextArea;

import org.apache.log4j.Logger;

public class PagePrintable implements Printable {
	private static final Logger log;

	private PrintSettings settings;
	private ItemGroup pages;
	private BufferedImage cachedImage;
	/**
	 * Index of the document page currently rendered in cachedImage. It starts at -1, so the first
	 * paintItem always renders.
	 */
	private int lastRendered;

	/**
	 * Created by the first addListener call. While it is null, print skips building a PrintEvent
	 * entirely.
	 */
	private Vector listeners;

	private static final Font titleFont;
	private static final Font itemFont;
	private static final Font textFont;
	private static final Font headerFont;
	private static final String headerText;

	private static final double CELL_GAP = 10.0;
	private static final double HEADER_GAP = 10.0;
	private static final double TEXT_HEIGHT = 50.0;

	/**
	 * The static initializer fills these five strings. Entries 0 to 3 are pieces of debug
	 * messages, and entry 4 is the font family for all four fonts.
	 */
	private static final String[] labels;

	public PagePrintable(PrintSettings settings, ItemGroup pages) {
		this.settings = settings;
		this.pages = pages;
		lastRendered = -1;
	}

	public void addListener(PrintListener listener) {
		if (listeners == null)
			listeners = new Vector();
		listeners.add(listener);
	}

	public void removeListener(PrintListener listener) {
		if (listeners != null)
			listeners.remove(listener);
	}

	/**
	 * Calls each listener in registration order with the same event, so print sees a cancel made
	 * by any of them. The loop ends early when PrintOptionsDialog.flag is nonzero.
	 */
	protected void notifyListeners(PrintEvent event) {
		if (listeners == null)
			return;

		int i = 0;
		while (true) {
			if (i >= listeners.size())
				break;
			PrintListener page = (PrintListener) listeners.elementAt(i);
			page.onPage(event);
			i++;
			if (PrintOptionsDialog.flag != 0)
				break;
		}
	}

	/**
	 * Returns the number of sheets: eligible document pages divided by pages per sheet, rounded
	 * up. For example, 7 pages at 4 per sheet give 7/4 = 1, plus 1 for the remainder, so 2 sheets.
	 * Returns 0 when no page is eligible.
	 */
	public int getPageCount() {
		int numPages = countPrintablePages();

		if (numPages == 0)
			return 0;

		int pageCount = numPages / this.settings.getPages();
		if (numPages % this.settings.getPages() != 0)
			pageCount++;

		if (log.isDebugEnabled())
			log.debug(labels[0] + pageCount);
		return pageCount;
	}

	/**
	 * Alignment chooses the page set. 0 takes the single page whose index is stored in getScale, 1
	 * takes the inclusive range from getTopMargin to getBottomMargin, and any other value takes
	 * every child of pages.
	 */
	private int countPrintablePages() {
		if (this.settings.getAlignment() == 0) {
			return countRange(this.settings.getScale(), this.settings.getScale());
		}

		if (this.settings.getAlignment() == 1) {
			return countRange(this.settings.getTopMargin(), this.settings.getBottomMargin());
		}

		return countRange(0, this.pages.getChildCount() - 1);
	}

	/**
	 * Counts the pages in the inclusive range that will print: every page when isPrintBorder is
	 * set, otherwise only visible ones. An out-of-bounds or reversed range gives 0 instead of an
	 * exception.
	 */
	private int countRange(int startPageIndex, int endPageIndex) {
		if ((startPageIndex < 0) || (endPageIndex >= this.pages.getChildCount()) || (startPageIndex > endPageIndex))
			return 0;

		int count = 0;
		for (int i = startPageIndex; i <= endPageIndex; i++) {
			Page page = (Page) this.pages.getChildAt(i);
			if ((this.settings.isPrintBorder()) || ((!this.settings.isPrintBorder()) && (page.isVisible()))) {
				count++;
			}
			if (PrintOptionsDialog.flag != 0)
				break;
		}

		return count;
	}

	private Page pageAt(int pageIndex) {
		if (this.settings.getAlignment() == 0) {
			return findPage(pageIndex, this.settings.getScale(), this.settings.getScale());
		}

		if (this.settings.getAlignment() == 1) {
			return findPage(pageIndex, this.settings.getTopMargin(), this.settings.getBottomMargin());
		}

		return findPage(pageIndex, 0, this.pages.getChildCount() - 1);
	}

	/**
	 * Returns the pageIndex-th eligible page (zero-based), using the same visibility rule as
	 * countRange so the two agree. For example, with pages 0 to 3, page 1 hidden and isPrintBorder
	 * off, index 1 maps to page 2. Throws ArrayIndexOutOfBoundsException carrying the count when
	 * the range has too few eligible pages.
	 */
	private Page findPage(int pageIndex, int startPageIndex, int endPageIndex) {
		if (log.isDebugEnabled()) {
			log.debug(labels[3] + pageIndex + labels[1] + startPageIndex + labels[2] + endPageIndex);
		}

		int count = 0;
		for (int i = startPageIndex; i <= endPageIndex; i++) {
			Page page = (Page) this.pages.getChildAt(i);

			if ((this.settings.isPrintBorder()) || ((!this.settings.isPrintBorder()) && (page.isVisible()))) {
				if (count == pageIndex) {
					return page;
				}

				count++;
			}
			if (PrintOptionsDialog.flag != 0) {
				break;
			}
		}

		throw new ArrayIndexOutOfBoundsException(count);
	}

	@Override
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
		// Returning 1 (NO_SUCH_PAGE) outside 0..pageCount-1 tells the printing system the sheet
		// does not exist. The final 0 (PAGE_EXISTS) means the sheet was drawn.
		int pageCount = getPageCount();
		if ((pageIndex < 0) || (pageIndex >= pageCount))
			return 1;
		PrintEvent event;
		if (this.listeners != null) {
			// The cast to PrinterGraphics happens only when listeners exist, so any Graphics2D
			// works when nobody listens.
			PrinterJob printerJob = ((PrinterGraphics) graphics).getPrinterJob();

			event = new PrintEvent(this, pageFormat, printerJob, pageIndex);

			notifyListeners(event);

			// A listener's cancel stops the whole job and also reports this sheet as absent.
			if (event.isCancelled()) {
				printerJob.cancel();
				return 1;
			}
		}

		Graphics2D g2d = (Graphics2D) graphics;

		// Moves the origin to the imageable area, so all later painting uses coordinates from 0 up
		// to the imageable width and height.
		g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());

		paintPage(g2d, (int) pageFormat.getImageableWidth(), (int) pageFormat.getImageableHeight(), pageIndex);

		return 0;
	}

	private void paintPage(Graphics2D g2d, int width, int height, int pageIndex) {
		g2d.setColor(Color.black);
		g2d.setFont(titleFont);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		FontMetrics metrics = g2d.getFontMetrics();

		Rectangle2D.Double region = new Rectangle2D.Double(0.0D, 0.0D, width, height);

		g2d.setColor(Color.white);
		g2d.fill(region);
		g2d.setColor(Color.black);

		if (this.settings.isShowPreview()) {
			g2d.drawString(this.settings.getHeaderText(), 0, metrics.getMaxAscent());
		}

		g2d.setFont(headerFont);

		metrics = g2d.getFontMetrics();

		if (this.settings.isPrintHeader()) {
			Date now = new Date();
			// Style 2 is DateFormat.MEDIUM for the date and 3 is DateFormat.SHORT for the time.
			// The stamp is right-aligned on the first line.
			DateFormat format = DateFormat.getDateTimeInstance(2, 3);

			String dateString = format.format(now);

			g2d.drawString(dateString, width - metrics.stringWidth(dateString), metrics.getMaxAscent());
		}

		if ((this.settings.isShowPreview()) || (this.settings.isPrintHeader())) {
			// pos is one header-font line height. The rule sits just below it, and the grid starts
			// pos+1+3+10 lower, leaving a gap under the rule.
			int pos = metrics.getMaxAscent() + metrics.getMaxDescent();

			g2d.drawLine(0, pos + 1, width, pos + 1);

			region.y += pos + 1 + 3 + 10.0D;
			region.height -= pos + 1 + 3 + 10.0D;
		}

		if (this.settings.isPrintTime()) {
			// The sheet number is one-based and drawn bottom-right. The grid loses one full line
			// height so its cells do not overlap the number.
			String pageStr = headerText + " " + (pageIndex + 1);

			g2d.drawString(pageStr, width - metrics.stringWidth(pageStr), height - metrics.getMaxDescent());

			region.height -= metrics.getMaxDescent() + metrics.getMaxAscent() + metrics.getLeading();
		}

		paintPageGrid(g2d, pageIndex, region);
	}

	/**
	 * Fills the cells with consecutive eligible pages, starting at pageIndex times pages per
	 * sheet. getRows gives the cells across and getColumns the cells down, with 10-point gaps
	 * between them. For example, a 500-wide region with 3 across gives (500 - 2*10)/3 = 160 per
	 * cell. Cells after the last eligible page stay blank.
	 */
	private void paintPageGrid(Graphics2D g2d, int pageIndex, Rectangle2D.Double region) {
		int columns = this.settings.getColumns();
		int rows = this.settings.getRows();

		int p = pageIndex * this.settings.getPages();
		boolean pagesLeft = true;

		double c = rows == 1 ? region.width : (region.width - 10.0D * (rows - 1)) / rows;

		double cellHeight = columns == 1 ? region.height : (region.height - 10.0D * (columns - 1)) / columns;

		for (int j = 0; j < columns; j++) {
			for (int i = 0; i < rows; i++) {
				if (PrintOptionsDialog.flag != 0)
					return;

				if (pagesLeft) {
					double pageX = region.x + i * c + i * 10.0D;
					double pageY = region.y + j * cellHeight + j * 10.0D;

					Rectangle2D.Double cellRegion = new Rectangle2D.Double(pageX, pageY, c, cellHeight);

					paintCell(g2d, p, cellRegion);
					p++;

					if (p >= countPrintablePages()) {
						pagesLeft = false;
					}
				}
			}
		}
	}

	private void paintCell(Graphics2D g2d, int pageIndex, Rectangle2D.Double cellRegion) {
		try {
			// Holds the pages lock while the page tree is rendered. Any exception is reported and
			// swallowed, so one failing cell does not stop the rest of the sheet.
			synchronized (this.pages) {
				paintItem(g2d, pageIndex, cellRegion);
			}
		} catch (Exception e) {
			ExceptionReporter.getInstance().report(e);
		}
	}

	/**
	 * Draws one document page into its cell. isPrintGrid adds a title line above, and
	 * isPrintWatermark adds a 50-point notes strip below. The page is scaled uniformly into the
	 * space between them.
	 */
	private void paintItem(Graphics2D g2d, int pageIndex, Rectangle2D.Double cellRegion) {
		Page page = pageAt(pageIndex);

		String title = null;
		String content = null;

		double heightDelta = 0.0D;
		double headerFooterHeight = 0.0D;

		FontMetrics metrics = null;
		if (this.settings.isPrintGrid()) {
			title = page.getDisplayName();

			g2d.setColor(Color.black);
			g2d.setFont(itemFont);
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

			metrics = g2d.getFontMetrics();

			headerFooterHeight = metrics.getMaxAscent() + metrics.getMaxDescent();
		}

		if (this.settings.isPrintWatermark()) {
			content = page.getNotes();
			heightDelta = 50.0D;
		}

		double pageWidth = page.getWidth();
		double pageHeight = page.getHeight();

		// Comparing aspect ratios picks the limiting side. Example with no title or notes: a
		// 200x300 cell has ratio 0.67 and a 400x300 page has 1.33, so width limits. The scale is
		// then 200/400 = 0.5, and the 150-high page is centred at y + 75. In the other case height
		// limits and the page is centred horizontally.
		double region_ratio = cellRegion.width / (cellRegion.height - (headerFooterHeight + heightDelta));

		double page_ratio = pageWidth / pageHeight;

		double scale;
		double x;
		double y;
		if (region_ratio < page_ratio) {
			scale = cellRegion.width / pageWidth;

			x = cellRegion.x;
			y = cellRegion.y + 0.5D * (cellRegion.height - (heightDelta + scale * page.getHeight()) + headerFooterHeight);
			if (PrintOptionsDialog.flag != 0) {
				scale = (cellRegion.height - (headerFooterHeight + heightDelta)) / pageHeight;

				x = cellRegion.x + 0.5D * (cellRegion.width - scale * pageWidth);
				y = cellRegion.y + headerFooterHeight;
			}
		} else {
			scale = (cellRegion.height - (headerFooterHeight + heightDelta)) / pageHeight;

			x = cellRegion.x + 0.5D * (cellRegion.width - scale * pageWidth);
			y = cellRegion.y + headerFooterHeight;
		}

		// The transform is restored at the end so this cell's translate and scale do not carry
		// into the next cell.
		AffineTransform oldTransform = g2d.getTransform();
		g2d.translate(x, y);

		if (title == null)
			title = "";

		if (this.settings.isPrintGrid()) {
			g2d.drawString(title, 0, (int) -headerFooterHeight + metrics.getMaxAscent());
		}

		if (content == null)
			content = "";

		if (this.settings.isPrintWatermark()) {
			// The notes are laid out at print scale directly under the scaled page, before
			// g2d.scale takes effect.
			paintText(g2d, content, new Rectangle(0, (int) (scale * page.getHeight()), (int) (scale * page.getWidth()), (int) heightDelta));
		}

		g2d.scale(scale, scale);

		// Re-renders only when the page index changes. The image is allocated once, at the size of
		// the first page rendered (type 2 is TYPE_INT_ARGB), and reused afterwards.
		if (this.lastRendered != pageIndex) {
			if (this.cachedImage == null) {
				this.cachedImage = new BufferedImage(page.getWidth(), page.getHeight(), 2);
			}

			renderItem(page, this.cachedImage);
			this.lastRendered = pageIndex;
		}

		g2d.drawImage(this.cachedImage, 0, 0, null);

		if (this.settings.isPrintFooter())
			g2d.drawRect(this.cachedImage.getMinX(), this.cachedImage.getMinX(), this.cachedImage.getWidth(), this.cachedImage.getHeight());

		g2d.setTransform(oldTransform);
	}

	/**
	 * Uses an unattached JTextArea as a word-wrapping painter. The clip is narrowed to renderRect
	 * and the origin moved there while painting, then both are restored.
	 */
	private void paintText(Graphics2D g2d, String text, Rectangle renderRect) {
		JTextArea textArea = new JTextArea();
		textArea.setOpaque(false);
		textArea.setEditable(false);
		textArea.setFocusable(false);
		textArea.setMargin(new Insets(5, 0, 5, 0));

		textArea.setFont(textFont);
		textArea.setLineWrap(true);
		textArea.setWrapStyleWord(true);

		textArea.setText(text);
		textArea.setBounds(renderRect);

		Rectangle tempRectangle = g2d.getClipBounds();
		g2d.setClip(tempRectangle.intersection(renderRect));

		g2d.translate(renderRect.x, renderRect.y);

		textArea.paint(g2d);

		g2d.translate(-renderRect.x, -renderRect.y);

		g2d.setClip(tempRectangle);
	}

	/**
	 * Paints a page into image with the print settings applied, then restores the page. A hidden
	 * page is shown for the duration, with DocumentManager notified both times. The toolbar is
	 * disabled unless isFitToPage, and its first node is painted on top only in that case when
	 * isPrintBackground is set.
	 */
	private void renderItem(Page page, BufferedImage image) {
		Graphics2D g2d = (Graphics2D) image.getGraphics();

		boolean wasVisible = page.isVisible();

		if (!wasVisible) {
			page.setVisible(true);
			DocumentManager.getInstance().notifyUpdated(page);
		}

		ConnectorTool tbgrp = page.getToolbar();
		if ((tbgrp != null) && (!this.settings.isFitToPage())) {
			tbgrp.setEnabled(false);
		}

		applyPrintFlags(page, false);

		page.paint(g2d);

		if ((tbgrp != null) && (!this.settings.isFitToPage()) && (this.settings.isPrintBackground())) {
			tbgrp.getFirstNode().paint(g2d);
		}

		// Restoring with true leaves every TextViewlet of layout 1 to 9 and every CurvePoint
		// visible, whatever their state was before printing.
		applyPrintFlags(page, true);

		if (tbgrp != null) {
			tbgrp.setEnabled(true);
		}

		if (!wasVisible) {
			page.setVisible(false);
			DocumentManager.getInstance().notifyUpdated(page);
		}

		g2d.dispose();
	}

	/**
	 * Walks the tree depth-first, handling each child's subtree before the child itself. With
	 * _visible false, TextViewlets of layout 2 to 9 stay visible only if isPrintDate is set,
	 * layout 1 only if isPrintPageNumber is set, and CurvePoints only if isPrintBackground is set.
	 * With _visible true all of them become visible.
	 */
	private void applyPrintFlags(Node _node, boolean _visible) {
		int i = 0;
		while (true) {
			if (i >= _node.getChildCount())
				break;
			Node child = _node.getChildAt(i);

			applyPrintFlags(child, _visible);

			flags: {
				if ((child instanceof TextViewlet)) {
					int attr = ((TextViewlet) child).getLayout();

					attrCheck: {
						if ((attr >= 2) && (attr <= 9)) {
							child.setVisible((_visible) || (this.settings.isPrintDate()));
							if (PrintOptionsDialog.flag == 0)
								break attrCheck;
						}

						if (attr == 1) {
							child.setVisible((_visible) || (this.settings.isPrintPageNumber()));
						}
					}
					if (PrintOptionsDialog.flag == 0)
						break flags;
				}

				if ((child instanceof CurvePoint))
					child.setVisible((_visible) || (this.settings.isPrintBackground()));
			}
			i++;
			if (PrintOptionsDialog.flag != 0)
				break;
		}
	}

	private static char[] unmask(String s) {
		char chars[] = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 108;
		}
		return chars;
	}

	// XOR-decodes an obfuscated string literal with a repeating five-value key
	private static String decode(char chars[]) {
		int mods[] = new int[] { 110, 122, 1, 78, 108 };
		for (int i = 0, max = chars.length; i < max; i++) {
			chars[i] ^= mods[(i % mods.length)];
		}

		return (new String(chars)).intern();
	}

	static {
		// Fills strings in the order 0 to 4, stepping i from -1 with one decode per pass, and
		// stops after index 4.
		String[] strings = new String[5];
		String s = "";
		int i = -1;
		do {
			String code = decode(unmask(s));
			switch (i) {
			case 0:
				strings[1] = code;
				s = "";
				i = 1;
				continue;
			case 1:
				strings[2] = code;
				s = "";
				i = 2;
				continue;
			case 2:
				strings[3] = code;
				s = "";
				i = 3;
				continue;
			case 3:
				strings[4] = code;
				break;
			default:
				strings[0] = code;
				s = "";
				i = 0;
				continue;
			}
			break;
		} while (true);

		labels = strings;
		log = LoggerFactory.getLogger(decode(unmask("")));
		titleFont = new Font(labels[4], Font.BOLD, 12);
		itemFont = new Font(labels[4], Font.ITALIC, 8);
		textFont = new Font(labels[4], Font.PLAIN, 10);
		headerFont = new Font(labels[4], Font.PLAIN, 10);
		headerText = QResourceManager.getInstance().getString(decode(unmask("")));
	}
}
