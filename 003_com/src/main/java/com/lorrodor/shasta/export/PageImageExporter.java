/*
 * Background task that renders a list of pages to numbered image files in one of four formats, and
 * can also write an index of them. The constructor picks the file suffix from the format code. run
 * loops over the pages on a low-priority thread, painting each page into an RGB image with its
 * footer hidden and an optional title label, then encodes it with the JAI codec for that format.
 * An OverwritePrompt on the Swing event thread settles clashes with existing files, and each
 * written page is added to the optional ImageIndexWriter.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.diagram.MotionPath;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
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

class PageImageExporter extends Task implements Runnable {
	private String directory;
	private String fileBaseName;
	/**
	 * Format code: 0 JPEG, 1 TIFF, 2 BMP, 3 PNG; any other value makes the constructor throw
	 * IllegalStateException.
	 */
	private int format;
	/**
	 * JPEG quality code from 0 to 3, mapped to 0.25, 0.50, 0.75 and 1.00. Other values keep the
	 * encoder's default, and other formats ignore this field.
	 */
	private int quality;
	private List pages;
	/**
	 * Set when the user picks overwrite-all; later existing files are then written without a
	 * prompt.
	 */
	private boolean skipExisting = false;
	private boolean drawLabels;
	private boolean writeIndex;

	private String pageSuffix;

	private Exception failure;

	private static final String progressTitle = QResourceManager.getInstance().getString(decodeXorChars(toXorChars("")));

	public PageImageExporter(String directory, String fileBaseName, int format, int quality, List pages, boolean drawLabels, boolean writeIndex) {
		super(decodeXorChars(toXorChars("")));

		this.directory = directory;
		this.fileBaseName = fileBaseName;
		this.format = format;
		this.quality = quality;
		this.pages = pages;
		this.drawLabels = drawLabels;
		this.writeIndex = writeIndex;

		boolean stopFlag = ShowListDialogAction.stopFlag;

		// Each valid case sets the suffix and returns, so only an unknown code reaches the throw
		// below. The progress range is left unset when the stop flag is already raised.
		switch(this.format) {
			case 0: // JPEG
				this.pageSuffix = decodeXorChars(toXorChars(""));
				if(!stopFlag) {
					setIndeterminate(false);
					setRange(0, this.pages.size());
				}
			return;
			case 1: // TIFF
				this.pageSuffix = decodeXorChars(toXorChars(""));
				if(!stopFlag) {
					setIndeterminate(false);
					setRange(0, this.pages.size());
				}
			return;
			case 2: // BMP
				this.pageSuffix = decodeXorChars(toXorChars(""));
				if(!stopFlag) {
					setIndeterminate(false);
					setRange(0, this.pages.size());
				}
			return;
			case 3: // PNG
				this.pageSuffix = decodeXorChars(toXorChars(""));
				if(!stopFlag) {
					setIndeterminate(false);
					setRange(0, this.pages.size());
				}
			return;
		}
		throw new IllegalStateException(decodeXorChars(toXorChars("")));
	}//PageImageExporter()



	@Override
	public void start2() {
		Thread pageImageExporterThread = new Thread(this, getName());
		pageImageExporterThread.setPriority(Thread.MIN_PRIORITY);
		pageImageExporterThread.start();
		super.start2();
	}//start()



	public Exception getError() {return this.failure;}

	@Override
	public void run() {
		// The flag is read once per run; when it is set, the loop exits before the first page.
		boolean stopFlag = ShowListDialogAction.stopFlag;
		setMessage(progressTitle);

		OverwritePrompt overwritePrompt = new OverwritePrompt(null);

		// The path is computed even when writeIndex is false. The writer is opened only if an
		// index is requested, and a failure to open it ends the task before any page is written.
		String indexPath = this.directory + File.separator + this.fileBaseName + decodeXorChars(toXorChars(""));
		ImageIndexWriter indexWriter = null;
		if(this.writeIndex) {
			try {
				indexWriter = new ImageIndexWriter(indexPath, decodeXorChars(toXorChars("")));
			}
			catch(Exception ex) {
				this.failure = ex;
				complete(ex);
				return;
			}
		}//end if()

		for(int pageIdx = 0; pageIdx < this.pages.size(); ++pageIdx) {
			if(stopFlag) break;
			if(isPaused()) {
				this.pages = null;
				break;
			}

			Page page = (Page)this.pages.get(pageIdx);
			setMessage(page.getTitle());

			// Pages are numbered from 1, so list index 0 becomes formatPageNumber(1), placed
			// between the base name and the suffix.
			String pageName = this.fileBaseName + formatPageNumber(pageIdx + 1) + this.pageSuffix;
			String pagePath = this.directory + File.separator + pageName;
			File pageFile = new File(this.directory, pageName);
			if(!skipExisting && pageFile.exists()) {
				overwritePrompt.setFile(pageFile);
				try {
					SwingUtilities.invokeAndWait(overwritePrompt);
				}
				catch(Exception ex) {
					ex.printStackTrace();
					complete(ex);
					return;
				}
				// Result 1 skips the page with no progress step, unless the stop flag is set, in
				// which case it falls through and the page is written. Result 0 writes the page,
				// and 2 writes it and turns off later prompts. Any other answer pauses the task
				// and returns.
				switch(overwritePrompt.getResult()) {
					// skip this page
					case 1:
						if(!stopFlag) continue;
					// overwrite this page
					case 0: {
						if(stopFlag) break;
					}
					break;
					// overwrite this and all following pages
					case 2: {
						this.skipExisting = true;
						if(stopFlag) break;
					}
					break;
					default: {
						// "CANCEL"
						pause();
						return;
					}
				}//end switch()
			}//end if()

			// The footer is hidden only while the page is painted and is shown again right after,
			// so the saved image leaves it out.
			MotionPath lc = page.getFooter();
			if(lc != null) {
				lc.setVisible(false);
			}

			BufferedImage image = new BufferedImage(page.getWidth(), page.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics graphics = image.createGraphics();
			page.paint(graphics);

			if(this.drawLabels) {
				// Moves the origin to (3, 18), so the 18-point title's baseline sits 18 pixels
				// down and 3 pixels from the left edge.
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

			if(lc != null) {
				lc.setVisible(true);
			}

			OutputStream out = null;
			try {
				File imageFile = new File(pagePath);
				out = new BufferedOutputStream(new FileOutputStream(imageFile));

				// Each format branch leaves the block once its image is encoded. When the stop
				// flag is set, the later checks still run, but they cannot match the same format
				// again.
				encode: {
					if(this.format == 0) {
						JPEGEncodeParam encodeParam = new JPEGEncodeParam();
						switch(this.quality) {
							case 0: {
								encodeParam.setQuality(0.25f);
								if(stopFlag) break;
							}
							break;
							case 1: {
								encodeParam.setQuality(0.50f);
								if(stopFlag) break;
							}
							break;
							case 2: {
								encodeParam.setQuality(0.75f);
								if(stopFlag) break;
							}
							break;
							case 3: {
								encodeParam.setQuality(1.00f);
								if(stopFlag) break;
							}
							break;
						}//end switch()
						ImageEncoder encoder = ImageCodec.createImageEncoder(decodeXorChars(toXorChars("")), out, encodeParam);
						// The image that gets encoded is the output of a ColorConvertOp filter
						// into a new TYPE_INT_RGB image that holds a copy of the raster.
						BufferedImage nonTransparentImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
						nonTransparentImage.setData(image.getRaster());
						ColorConvertOp cop = new ColorConvertOp(null);
						BufferedImage img = cop.filter(image, nonTransparentImage);
						encoder.encode(img);
						if(!stopFlag) break encode;
					}//end if()

					if (this.format == 1) {
						ImageEncoder encoder = ImageCodec.createImageEncoder(decodeXorChars(toXorChars("")), out, new TIFFEncodeParam());
						encoder.encode(image);
						if(!stopFlag) break encode;
					}//end if()

					if (this.format == 2) {
						ImageEncoder encoder = ImageCodec.createImageEncoder(decodeXorChars(toXorChars("")), out, new BMPEncodeParam());
						BufferedImage nonTransparentImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
						nonTransparentImage.setData(image.getRaster());
						ColorConvertOp cop = new ColorConvertOp(null);
						BufferedImage img = cop.filter(image, nonTransparentImage);
						encoder.encode(img);
						if(!stopFlag) break encode;
					}//end if()

					if (this.format == 3) {
						ImageEncoder encoder = ImageCodec.createImageEncoder(decodeXorChars(toXorChars("")), out, PNGEncodeParam.getDefaultEncodeParam(image));
						encoder.encode(image);
					}//end if()
				}//end encode

				if(indexWriter != null) {
					// An index entry is added only after encoding succeeds. Its label uses the
					// unpadded number, for example the base name plus 1 for the first page, while
					// the file name uses the padded form.
					indexWriter.addEntry(pageName, this.fileBaseName + (pageIdx + 1), page.getWidth(), page.getHeight());
				}
			}
			catch(Exception ex) {
				// Any encoding or file error keeps the exception for getError, completes the task
				// with it and returns, so no further pages are written.
				this.failure = ex;
				complete(ex);
				return;
			}
			finally {
				// Errors from close are caught here, so they cannot replace an exception already
				// leaving the try block.
				if(out != null) {
					try {
						out.close();
					}
					catch(IOException ex) {
						//ignore
					}
				}//end if()
			}//end finally
			// Progress steps once per written page; a page skipped through the prompt does not
			// advance it.
			incrementProgress();
			if(stopFlag) break;
		}//end for()

		// Reached after the last page, on a stop, or after the isPaused break; close errors are
		// ignored before stop() ends the task.
		if(indexWriter != null) {
			try {
				indexWriter.close();
			}
			catch(IOException ex) {
				//ignore
			}
		}//end if()

		stop();
	}//run()

	// prepends the padding prefix and keeps the last three characters
	protected String formatPageNumber(int pageNum) {
		String result = decodeXorChars(toXorChars("")) + (new Integer(pageNum)).toString();
		// Only the last three characters are kept, so page 1234 gives "234". A result shorter than
		// three characters makes substring throw StringIndexOutOfBoundsException.
		result = result.substring(result.length() - 3);
		return result;
	}//formatPageNumber(int)

	/**
	 * A one-character array has its character XORed with '1'; empty or longer arrays are returned
	 * unchanged.
	 */
	private static char[] toXorChars(final String str) {
		char[] cArr = str.toCharArray();
		if (1 == cArr.length) cArr[0] ^= '1';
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
				case 0: xor = ':'; break;
				case 1: xor = 16; break;
				case 2: xor = ':'; break;
				case 3: xor = 6; break;
				case 4: default: xor = '1'; break;
			}
			cArr[i] ^= xor;
		}
		return (new String(cArr)).intern();
	}

}
