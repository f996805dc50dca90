/*
 * Background task that renders a list of pages into a single PDF file using iText. run works on a
 * low-priority thread: it binds a writer to the target file and optionally adds a numbered,
 * centered footer before opening the document. It then paints each Page into an RGB image,
 * optionally labels it with its title, and adds it on its own PDF page, scaled to fit within the
 * margins. Progress advances once per page, and the exception that ends the run is kept for
 * getError.
 */
package com.lorrodor.shasta.export;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfWriter;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.progress.Task;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

class PdfExporter extends Task implements Runnable {
	private File pdfFile;
	private List pages;
	private boolean drawLabels;
	private boolean addFooter;

	private Exception failure;

	private static final String progressTitle = QResourceManager.getInstance().getString(decodeXorChars(toXorChars("")));
	
	public PdfExporter(File pdfFile, List pages, boolean drawLabels, boolean addFooter) {
		super(decodeXorChars(toXorChars("")));
		this.pdfFile = pdfFile;
		this.pages = pages;
		this.drawLabels = drawLabels;
		this.addFooter = addFooter;
		setIndeterminate(false);
		setRange(0, this.pages.size());
	}//PdfExporter(File, List, boolean, boolean)
	
	/**
	 * The list becomes null once run stops early because the task reports completion.
	 */
	public List getPages() {return this.pages;}
	
	@Override
	public void start2() {
		Thread t = new Thread(this, getName());
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
		super.start2();
	}//start2()
	
	public Exception getError() {return this.failure;}

	@Override
	public void run() {
		// The flag is read once, so a later change is not seen; if it is already set, the document
		// is opened and closed with no pages added.
		boolean stopFlag = ShowListDialogAction.stopFlag;
		setMessage(progressTitle);
		Document doc = new Document();
		try {
			// The writer must be bound before doc.open(); if the file cannot be opened, the task
			// fails before any page is rendered.
			PdfWriter.getInstance(doc, new FileOutputStream(this.pdfFile));
		}
		catch(Exception ex) {
			this.failure = ex;
			failWith(ex);
			return;
		}

		if(this.addFooter) {
			// The true argument makes iText number the footer after the empty phrase, and the
			// footer is set before doc.open() so it applies from the first page.
			HeaderFooter footer = new HeaderFooter(new Phrase(""), true);
			footer.setAlignment(Element.ALIGN_CENTER);
			footer.setBorder(Rectangle.NO_BORDER);
			doc.setFooter(footer);
		}

		doc.open();

		for(int i = 0; i < this.pages.size(); ++i) {
			if(stopFlag) break;
			if(isCompleted()) {
				this.pages = null;
				break;
			}

			Page page = (Page)this.pages.get(i);
			setMessage(page.getTitle());

			BufferedImage image = new BufferedImage(page.getWidth(), page.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics graphics = image.createGraphics();
			page.paint(graphics);
			if(this.drawLabels) {
				graphics.translate(3, 18);
				Font oldFont = graphics.getFont();
				Color oldColor = graphics.getColor();
				graphics.setColor(Color.black);
				graphics.setFont(new Font(decodeXorChars(toXorChars("")), Font.ITALIC, 18));
				graphics.drawString(page.getTitle(), 0, 0);
				graphics.setFont(oldFont);
				graphics.setColor(oldColor);
			}//end if()
			graphics.dispose();

			try {
				// Each page image starts a new PDF page.
				doc.newPage();
				Image img = Image.getInstance(image, null);
				// The available width and height are the page size minus the margins; scaleToFit
				// sizes the image to fit both while keeping its aspect ratio.
				img.scaleToFit(doc.getPageSize().width() - doc.leftMargin() - doc.rightMargin(), doc.getPageSize().height() - doc.topMargin() - doc.bottomMargin());
				doc.add(img);
			}
			catch(Exception ex) {
				// On failure the document is closed before the task is failed.
				this.failure = ex;
				doc.close();
				failWith(ex);
				return;
			}

			increment();
			if(stopFlag) break;
		}//end for()

		doc.close();

		// Reached after all pages, on a stop, or after an early completion, with the document
		// already closed.
		cancel();
	}//run()


	/**
	 * A one-character array has its character XORed with 85; empty or longer arrays are returned
	 * unchanged.
	 */
	private static char[] toXorChars(final String str) {
		char[] cArr = str.toCharArray();
		if (1 == cArr.length) cArr[0] ^= 85;
		return cArr;
	}

	/**
	 * XORs each character in place with a key picked by its index modulo 5 and returns the
	 * interned string.
	 */
	private static String decodeXorChars(final char[] cArr) {
		for (int i = 0, l = cArr.length; i < l; i++ ) {
			int xor;
			switch (i % 5) {
				case 0: xor = 1; break;
				case 1: xor = 108; break;
				case 2: xor = 48; break;
				case 3: xor = 102; break;
				case 4: default: xor = 85; break;
			}
			cArr[i] ^= xor;
		}
		return (new String(cArr)).intern();
	}

}
