/*
 * Writes a list of diagram pages into one PDF file with iText on a background thread, one PDF page
 * per diagram page. start2 launches run on a minimum-priority thread. run binds a PdfWriter to the
 * output file and can add a centred page-number footer; then, for each diagram page, it paints an
 * RGB image, scales it into the printable area and adds it. Exceptions are stored for getError and
 * passed to complete; when a page fails, the document is closed first.
 */
package com.lorrodor.shasta.export3;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.HeaderFooter;
import com.lowagie.text.Image;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfWriter;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

class PdfExportJob extends Task implements Runnable
{
	/* the name of this task */
	private static final String taskName = ResourceManager.getInstance().getString(
			xorDecode(xorSeed("")));

	private File outputFile;

	private List pages;

	private boolean withLabels;

	private boolean withFooter;

	private Exception error;

	private static String[] messages = {
			xorDecode(xorSeed("")),
			xorDecode(xorSeed(""))
			};

	public PdfExportJob(File outputFile, List pages, boolean withLabels, boolean withFooter)
	{
		super(messages[0]);

		this.outputFile = outputFile;
		this.pages = pages;
		this.withLabels = withLabels;
		this.withFooter = withFooter;

		setIndeterminate(false);
		setRange(0, this.pages.size());
	}

	public List getPages()
	{
		// After a pause, run sets pages to null, so this then returns null.
		return pages;
	}

	@Override
	public void start2()
	{
		Thread thread = new Thread(this, getName());
		thread.setPriority(Thread.MIN_PRIORITY);
		thread.start();

		super.start2();
	}

	public Exception getError()
	{
		return error;
	}

	public void run()
	{
		setMessage(taskName);

		Document document = new Document();
		try
		{
			// The writer must be attached before open(); if the file cannot be created, the job
			// ends with nothing written.
			PdfWriter.getInstance(document, new FileOutputStream(outputFile));
		}
		catch (Exception e)
		{
			error = e;
			complete(e);
			return;
		}

		if (withFooter)
		{
			// The true argument makes iText number the footer, so the empty phrase leaves only the
			// page number; it is set before open() so it applies from the first page.
			HeaderFooter footer = new HeaderFooter(new Phrase(""), true);
			footer.setAlignment(Element.ALIGN_CENTER);
			footer.setBorder(HeaderFooter.NO_BORDER);
			document.setFooter(footer);
		}

		document.open();

		for (int i = 0; i < pages.size(); i++)
		{
			// A pause ends the loop but still closes the document and calls stop(), so the pages
			// added so far are kept.
			if (isPaused())
			{
				/* clear list of pages */
				pages = null;

				break;
			}

			Page page = (Page)pages.get(i);

			/* set user-friendly page title */
			setMessage(page.getTitle());

			/* create an off-screen image for the page */
			BufferedImage image = new BufferedImage(page.getWidth(), page.getHeight(),
					BufferedImage.TYPE_INT_RGB);
			Graphics g = image.createGraphics();
			page.paint(g);

			if (withLabels)
			{
				/* paint page title into the image */
				g.translate(3, 18);
				Font f = g.getFont();
				Color c = g.getColor();
				g.setColor(Color.black);
				g.setFont(new Font(messages[1], Font.ITALIC, 18));
				g.drawString(page.getTitle(), 0, 0);
				g.setFont(f);
				g.setColor(c);
			}

			g.dispose();

			try
			{
				// Each diagram page starts a new PDF page; scaleToFit sizes the image to the page
				// size minus all four margins while keeping its aspect ratio.
				document.newPage();
				Image awtImage = Image.getInstance(image, null);
				awtImage.scaleToFit(document.getPageSize().getWidth() - document.leftMargin()
						- document.rightMargin(), document.getPageSize().getHeight()
						- document.topMargin() - document.bottomMargin());
				document.add(awtImage);
			}
			catch (Exception e)
			{
				error = e;
				// Closing before complete releases the output file even when a page fails.
				document.close();
				complete(e);
				return;
			}

			incrementProgress();
		}

		document.close();

		stop();
	}

	/**
	 * Applies the one-character XOR rule with this class's own value.
	 */
	private static char[] xorSeed(String text)
	{
		char[] chars = text.toCharArray();
		if (1 == chars.length)
		{
			chars[0] ^= 0x52;
		}
		return chars;
	}

	/**
	 * Applies the five-position key cycle with this class's own keys.
	 */
	private static String xorDecode(char[] chars)
	{
		int length = chars.length;
		char[] data = chars;
		for (int i = 0; length > i; i++)
		{
			char[] target = data;
			int pos = i;
			char ch = target[pos];
			int key;
			switch( i%5 )
			{
				case 0:	key = 0x38;	break;
				case 1:	key = 0x73;	break;
				case 2:	key = 0x17;	break;
				case 3:	key = 0x3;	break;
				default: key = 0x52; break;
			}
			target[pos] = (char)(ch^key);
		}
		return new String(data).intern();
	}
}
