package com.lorrodor.shasta.print;

import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.PageContainer;
import com.lorrodor.shasta.exception.ExceptionHandler;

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
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JTextArea;

/**
 * Lays the pages of a PageContainer out on printed sheets as the print settings ask
 * (rows x columns of pages a sheet, page range, header, date, page numbers), as
 * 007 print.PageRenderer does for its view pages.
 */
public class PagePaginator implements Printable {

	private static final Font headerFont = new Font(Font.SANS_SERIF, Font.BOLD, 12);
	private static final Font captionFont = new Font(Font.SANS_SERIF, Font.ITALIC, 8);
	private static final Font textFont = new Font(Font.SANS_SERIF, Font.PLAIN, 10);
	private static final Font dateFont = new Font(Font.SANS_SERIF, Font.PLAIN, 10);

	private static final double HGAP = 10;
	private static final double VGAP = 10;
	private static final double CAPTION_HEIGHT = 50;

	private PrintSettings settings;
	private PageContainer document;
	private BufferedImage pageImage;
	private int lastRenderedIndex;

	public PagePaginator(PrintSettings settings, PageContainer document) {
		this.settings = settings;
		this.document = document;
		lastRenderedIndex = -1;
	}

	public int getPageCount() {
		int itemCount = countVisibleItems();
		if (itemCount == 0) return 0;
		int pageCount = itemCount / settings.getCopies();
		if ((itemCount % settings.getCopies()) != 0) pageCount++;
		return pageCount;
	}

	private int countVisibleItems() {
		if (settings.getMode() == 1) {
			return countItemsInRange(settings.getTopMargin(), settings.getBottomMargin());
		}
		return countItemsInRange(0, document.getChildCount() - 1);
	}

	private int countItemsInRange(int lowerBound, int upperBound) {
		int count = 0;
		if ((lowerBound < 0) || (upperBound >= document.getChildCount()) || (lowerBound > upperBound)) {
			return count;
		}
		for (int i = lowerBound; i <= upperBound; i++) {
			if (settings.isPrintFooters() || document.getChild(i).isVisible()) count++;
		}
		return count;
	}

	private Element2 findItem(int index) {
		int lowerBound = 0;
		int upperBound = document.getChildCount() - 1;
		if (settings.getMode() == 1) {
			lowerBound = settings.getTopMargin();
			upperBound = settings.getBottomMargin();
		}
		int count = 0;
		for (int i = lowerBound; i <= upperBound; i++) {
			Element2 item = document.getChild(i);
			if (!settings.isPrintFooters() && !item.isVisible()) continue;
			if (count == index) return item;
			count++;
		}
		throw new ArrayIndexOutOfBoundsException(count);
	}

	public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
		if (pageIndex < 0 || pageIndex >= getPageCount()) return NO_SUCH_PAGE;
		Graphics2D g2d = (Graphics2D) g;
		g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
		drawPage(g2d, (int) pageFormat.getImageableWidth(), (int) pageFormat.getImageableHeight(), pageIndex);
		return PAGE_EXISTS;
	}

	private void drawPage(Graphics2D g2d, int pageWidth, int pageHeight, int pageIndex) {
		g2d.setFont(headerFont);
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		FontMetrics fm = g2d.getFontMetrics();
		Rectangle2D.Double rect = new Rectangle2D.Double(0, 0, pageWidth, pageHeight);

		g2d.setColor(Color.WHITE);
		g2d.fill(rect);
		g2d.setColor(Color.BLACK);

		if (settings.isCollate()) {
			g2d.drawString(settings.getPrinterName(), 0, fm.getMaxAscent());
		}
		g2d.setFont(dateFont);
		FontMetrics dfm = g2d.getFontMetrics();
		if (settings.isPrintBackground()) {
			String dateTime = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date());
			g2d.drawString(dateTime, pageWidth - dfm.stringWidth(dateTime), dfm.getMaxAscent());
		}
		if (settings.isCollate() || settings.isPrintBackground()) {
			int boundary = dfm.getMaxAscent() + dfm.getMaxDescent() + 1;
			g2d.drawLine(0, boundary, pageWidth, boundary);
			rect.y += (boundary + 3 + HGAP);
			rect.height -= (boundary + 3 + HGAP);
		}
		if (settings.isPrintBorders()) {
			String pageLabel = Integer.toString(pageIndex + 1);
			g2d.drawString(pageLabel, pageWidth - dfm.stringWidth(pageLabel), pageHeight - dfm.getMaxDescent());
			rect.height -= (dfm.getMaxDescent() + dfm.getMaxAscent() + dfm.getLeading());
		}
		drawGrid(g2d, pageIndex, rect);
	}

	private void drawGrid(Graphics2D g2d, int pageIndex, Rectangle2D.Double rect) {
		int columns = settings.getColumns();
		int rows = settings.getRows();
		int itemIndex = pageIndex * settings.getCopies();
		double itemW = (rect.width - HGAP * (columns - 1)) / columns;
		double itemH = (rect.height - VGAP * (rows - 1)) / rows;
		int itemCount = countVisibleItems();
		for (int y = 0; y < rows; y++) {
			for (int x = 0; x < columns; x++) {
				if (itemIndex >= itemCount) return;
				Rectangle2D.Double cell = new Rectangle2D.Double(rect.x + x * itemW + x * HGAP,
						rect.y + y * itemH + y * HGAP, itemW, itemH);
				try {
					synchronized (document) {
						drawItem(g2d, itemIndex, cell);
					}
				} catch (Exception e) {
					ExceptionHandler.getInstance().reportException(e);
				}
				itemIndex++;
			}
		}
	}

	private void drawItem(Graphics2D g2d, int index, Rectangle2D.Double rect) {
		Element2 item = findItem(index);
		FontMetrics captionMetrics = null;
		double headerHeight = 0;
		double captionHeight = 0;
		if (settings.isPrintLineNumbers()) {
			g2d.setColor(Color.BLACK);
			g2d.setFont(captionFont);
			captionMetrics = g2d.getFontMetrics();
			headerHeight = captionMetrics.getMaxAscent() + captionMetrics.getMaxDescent();
		}
		if (settings.isPrintInverted()) {
			captionHeight = CAPTION_HEIGHT;
		}

		double itemW = item.getWidth();
		double itemH = item.getHeight();
		double scale;
		double dx;
		double dy;
		if (rect.width / (rect.height - (headerHeight + captionHeight)) < itemW / itemH) {
			scale = rect.width / itemW;
			dx = rect.x;
			dy = rect.y + 0.5 * (rect.height - (scale * itemH + captionHeight) + headerHeight);
		} else {
			scale = (rect.height - (headerHeight + captionHeight)) / itemH;
			dx = rect.x + 0.5 * (rect.width - scale * itemW);
			dy = rect.y + headerHeight;
		}

		AffineTransform transform = g2d.getTransform();
		g2d.translate(dx, dy);
		if (settings.isPrintLineNumbers()) {
			String id = item.getName();
			g2d.drawString(id == null ? "" : id, 0, -(int) headerHeight + captionMetrics.getMaxAscent());
		}
		if (settings.isPrintInverted()) {
			String text = item.getLabel();
			drawText(g2d, text == null ? "" : text,
					new Rectangle(0, (int) (scale * itemH), (int) (scale * itemW), (int) captionHeight));
		}
		g2d.scale(scale, scale);
		if (lastRenderedIndex != index) {
			if (pageImage == null || pageImage.getWidth() != item.getWidth() || pageImage.getHeight() != item.getHeight()) {
				pageImage = new BufferedImage(item.getWidth(), item.getHeight(), BufferedImage.TYPE_INT_ARGB);
			}
			renderItemToImage(item, pageImage);
			lastRenderedIndex = index;
		}
		g2d.drawImage(pageImage, 0, 0, null);
		g2d.setTransform(transform);
	}

	private void drawText(Graphics2D g2d, String text, Rectangle rect) {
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
		Rectangle clipRect = g2d.getClipBounds();
		if (clipRect != null) g2d.setClip(clipRect.intersection(rect));
		g2d.translate(rect.x, rect.y);
		textPane.paint(g2d);
		g2d.translate(-rect.x, -rect.y);
		g2d.setClip(clipRect);
	}

	private void renderItemToImage(Element2 item, BufferedImage image) {
		Graphics2D g = (Graphics2D) image.getGraphics();
		g.setComposite(java.awt.AlphaComposite.Clear);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		g.setComposite(java.awt.AlphaComposite.SrcOver);
		Element2 page = (Element2) item.clone();
		page.setVisible(true);
		page.paint(g);
		g.dispose();
	}
}
