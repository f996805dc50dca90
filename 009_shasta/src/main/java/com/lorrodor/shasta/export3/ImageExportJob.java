/*
 * Renders a list of diagram pages to image files in one directory on a background thread, and can
 * also write a text report with one row per written file. The constructor picks the file suffix
 * from the format code and sets the progress range to the page count, and start2 launches run on a
 * low-priority thread. For each page, run paints an RGB image and, if the file already exists,
 * asks on the Swing event thread through a ProgressDialogTask whether to replace it. It then
 * encodes the image with the JAI codec for the chosen format and advances progress. Exceptions
 * that end the job are kept for getError and passed to complete.
 */
package com.lorrodor.shasta.export3;

import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.ResourceManager;
import com.sun.media.jai.codec.BMPEncodeParam;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;
import com.sun.media.jai.codec.PNGEncodeParam;
import com.sun.media.jai.codec.TIFFEncodeParam;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import javax.swing.SwingUtilities;

class ImageExportJob extends Task implements Runnable
{
	/* the name of this task */
	private static final String taskName = ResourceManager.getInstance().getString(
			xorDecode(xorSeed("")));

	private String outputDir;

	private String baseName;

	private int format;

	private int quality;

	private List pages;

	private boolean withLabels;

	private boolean writeReport;

	private String suffix;

	/**
	 * Holds the exception that ended run; it stays null when the job finishes normally or is
	 * paused.
	 */
	private Exception error;

	/* set once existing files are to be overwritten without asking again */
	private boolean cancelled = false;

	/**
	 * Decoded once at class load and read by index: the name given to super, the file suffixes,
	 * the codec names, the label font, the report file ending and title, the prefix for
	 * pageNumberSuffix, and the message for an unknown format.
	 */
	private static String[] messages = {
			xorDecode(xorSeed("")),
			xorDecode(xorSeed("")),
			xorDecode(xorSeed("")),
			xorDecode(xorSeed("")),
			xorDecode(xorSeed("")),
			xorDecode(xorSeed("")),
			xorDecode(xorSeed("")),
			xorDecode(xorSeed("")),
			xorDecode(xorSeed("")),
			xorDecode(xorSeed("")),
			xorDecode(xorSeed("")),
			xorDecode(xorSeed("")),
			xorDecode(xorSeed("")),
			xorDecode(xorSeed(""))
			};

	public ImageExportJob(String outputDir, String baseName, int format, int quality, List pages,
			boolean withLabels, boolean writeReport)
	{
		super(messages[12]);

		this.outputDir = outputDir;
		this.baseName = baseName;
		this.format = format;
		this.quality = quality;
		this.pages = pages;
		this.withLabels = withLabels;
		this.writeReport = writeReport;

		// Format codes 0 to 3 select the JPEG, TIFF, BMP and PNG suffixes; any other code throws,
		// so no job exists with an unknown format.
		switch (this.format)
		{
			case 0:
				suffix = messages[9];
				break;

			case 1:
				suffix = messages[10];
				break;

			case 2:
				suffix = messages[11];
				break;

			case 3:
				suffix = messages[8];
				break;

			default:
				throw new IllegalStateException(messages[13]);
		}

		setIndeterminate(false);
		// There is one progress step per page, so a full export moves from 0 to pages.size().
		setRange(0, this.pages.size());
	}

	@Override
	public void start2()
	{
		// The worker thread is started before super.start2() and at minimum priority, so rendering
		// competes least with other threads.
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

		// A single dialog task serves every page; setFile is called on it before each prompt.
		ProgressDialogTask dialogTask = new ProgressDialogTask();

		String textFileName = outputDir + File.separator + baseName + messages[0];
		TextReportWriter textWriter = null;
		if (writeReport)
		{
			try
			{
				// If the report file cannot be created, the job ends before any image is written.
				textWriter = new TextReportWriter(textFileName, messages[6]);
			}
			catch (Exception e)
			{
				error = e;
				complete(e);
				return;
			}
		}

		for (int i = 0; i < pages.size(); i++)
		{
			// A pause breaks out of the loop but still reaches the report close and stop(), so
			// files already written stay in place.
			if (isPaused())
			{
				/* clear list of pages */
				pages = null;

				break;
			}

			Page page = (Page)pages.get(i);

			/* set user-friendly page title */
			setMessage(page.getTitle());

			/* name of the image file in the output directory */
			String fileName = baseName + pageNumberSuffix(i + 1) + suffix;
			// For page index 0, the name is baseName, then the three characters from
			// pageNumberSuffix(1), then the format suffix.
			String outputFile = outputDir + File.separator + fileName;

			File file = new File(outputDir, fileName);
			// After the user chose to overwrite all files, cancelled is true and existing files
			// are replaced without a prompt.
			if (!cancelled && file.exists())
			{
				/* ask user whether to replace file or not */
				dialogTask.setFile(file);
				try
				{
					// invokeAndWait runs the dialog task on the event thread and blocks this
					// worker until that run returns; if the call fails, the job ends through
					// complete.
					SwingUtilities.invokeAndWait(dialogTask);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
					complete(ex);
					return;
				}

				int result = dialogTask.getResult();

				// Result 0 falls through and overwrites this file; 1 skips it; 2 overwrites it and
				// every later file; any other value pauses and returns at once, without reaching
				// stop().
				if (result != 0)
				{
					if (result == 1)
					{
						/* do not replace file */
						continue;
					}

					if (result != 2)
					{
						/* cancel the export */
						pause();

						return;
					}

					/* overwrite this file and all further ones without asking */
					cancelled = true;
				}
			}

			/* create an off-screen image for the page */
			BufferedImage image = new BufferedImage(page.getWidth(), page.getHeight(),
					BufferedImage.TYPE_INT_RGB);
			Graphics g = image.createGraphics();
			page.paint(g);

			if (withLabels)
			{
				/* paint page title into the image */
				g.translate(3, 18);
				// Moving the origin to (3, 18) puts the baseline of the 18-point italic title 18
				// pixels down, so the text lies inside the image; the previous font and colour are
				// restored afterwards.
				Font f = g.getFont();
				Color c = g.getColor();
				g.setColor(Color.black);
				g.setFont(new Font(messages[1], Font.ITALIC, 18));
				g.drawString(page.getTitle(), 0, 0);
				g.setFont(f);
				g.setColor(c);
			}

			g.dispose();

			/* a stream for the file being exported */
			OutputStream bos = null;

			try
			{
				/* get a file output stream for the file being exported */
				File imageFile = new File(outputFile);
				bos = new BufferedOutputStream(new FileOutputStream(imageFile));

				/* save image as a JPEG image */
				if (format == 0)
				{
					JPEGEncodeParam param = new JPEGEncodeParam();
					// Quality codes 0 to 3 map to 0.25, 0.5, 0.75 and 1.0; any other code leaves
					// the encoder's default quality.
					switch (quality)
					{
						case 0:
							param.setQuality((float)0.25);
							break;

						case 1:
							param.setQuality((float)0.5);
							break;

						case 2:
							param.setQuality((float)0.75);
							break;

						case 3:
							param.setQuality((float)1.0);
							break;
					}

					ImageEncoder encoder = ImageCodec.createImageEncoder(messages[5], bos, param);
					// For JPEG, as for BMP below, the image is run through ColorConvertOp into a
					// fresh TYPE_INT_RGB image of the same size, and that result is encoded.
					BufferedImage converted = new BufferedImage(image.getWidth(), image.getHeight(),
							BufferedImage.TYPE_INT_RGB);
					converted.setData(image.getRaster());
					encoder.encode(new ColorConvertOp(null).filter(image, converted));
				}

				/* save image as a TIFF image */
				if (format == 1)
				{
					TIFFEncodeParam param = new TIFFEncodeParam();
					ImageEncoder encoder = ImageCodec.createImageEncoder(messages[2], bos, param);
					encoder.encode(image);
				}

				/* save image as a BMP image */
				if (format == 2)
				{
					BMPEncodeParam param = new BMPEncodeParam();
					ImageEncoder encoder = ImageCodec.createImageEncoder(messages[3], bos, param);
					BufferedImage converted = new BufferedImage(image.getWidth(), image.getHeight(),
							BufferedImage.TYPE_INT_RGB);
					converted.setData(image.getRaster());
					encoder.encode(new ColorConvertOp(null).filter(image, converted));
				}

				/* save image as a PNG image */
				if (format == 3)
				{
					// The PNG parameters are derived from the image itself instead of being built
					// by hand.
					ImageEncoder encoder = ImageCodec.createImageEncoder(messages[4], bos, PNGEncodeParam.getDefaultEncodeParam(image));
					encoder.encode(image);
				}

				// A report row is written only after its image was encoded; its label is baseName
				// plus the unpadded page number, so index 4 gives baseName + "5".
				if (textWriter != null)
				{
					textWriter.writeRow(fileName, baseName + (i + 1), page.getWidth(), page
							.getHeight());
				}
			}
			catch (Exception e)
			{
				error = e;
				complete(e);
				return;
			}
			finally
			{
				// The finally block releases the file on success and on failure; a failing close
				// is dropped so it cannot replace the error already recorded.
				if (bos != null)
				{
					try
					{
						bos.close();
					}
					catch (IOException e)
					{
						// ignore
					}
				}
			}

			// Skipped pages never reach this line, so with skips the progress ends below the top
			// of its range.
			incrementProgress();
		}

		// The report gets its footer and is closed only on normal end or after a pause; a failure
		// here is ignored.
		if (textWriter != null)
		{
			try
			{
				textWriter.close();
			}
			catch (IOException e)
			{
				// ignore
			}
		}

		stop();
	}

	/**
	 * Appends the decimal index to the prefix and keeps the last three characters, so 1234 yields
	 * "234" whatever the prefix; if prefix plus digits is shorter than three characters, substring
	 * throws.
	 */
	protected String pageNumberSuffix(int index)
	{
		String s = messages[7] + new Integer(index).toString();
		return s.substring(s.length() - 3);
	}

	/**
	 * Applies the same one-character rule as the other classes in this package, with this class's
	 * own value.
	 */
	private static char[] xorSeed(String text)
	{
		char[] chars = text.toCharArray();
		if (1 == chars.length)
		{
			chars[0] ^= 0x4;
		}
		return chars;
	}

	/**
	 * Applies the five-position key cycle with this class's own keys, so strings of this class
	 * decode only here.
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
				case 0:	key = 0x3d;	break;
				case 1:	key = 0x33;	break;
				case 2:	key = 0x2b;	break;
				case 3:	key = 0x24;	break;
				default: key = 0x4; break;
			}
			target[pos] = (char)(ch^key);
		}
		return new String(data).intern();
	}
}
