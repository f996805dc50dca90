/*
 * Background task that renders each Page in a list into an image file in one folder, can stamp the
 * page name onto each image, and can write a text index of the files it writes. The constructor
 * maps the format code to a file suffix and sets the progress range to the page count, and start2
 * runs the work on its own thread. For each page, run asks the user through an ImportProgressTask
 * when the target file already exists, then paints the page into an RGB buffer, encodes it with
 * the JAI codec and advances progress. A failure is stored for getError and ends the run through
 * complete.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.export3.TextReportWriter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.Page;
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

class ImageExportTask extends Task implements Runnable {
	
	private List images;
	
	private String folder;
	
	private String baseName;

	private String suffix;

	private int format;
	
	private int quality;
	
	private boolean drawLabels;
	
	private boolean createIndex;
	
	/**
	 * Set when the index writer cannot be created or a page fails to encode; getError returns it.
	 */
	private Exception error;
	
	/**
	 * Once true, existing files are overwritten without prompting again.
	 */
	private boolean aborted = false;
	
	public ImageExportTask(String path, String baseName, int format, int quality, List images, boolean labels, boolean index) {
		super(strings[5]);
		
		this.folder = path;
		this.baseName = baseName;
		this.format = format;
		this.quality = quality;
		this.images = images;
		this.drawLabels = labels;
		this.createIndex = index;
		
		// format: 0 = JPEG, 1 = TIFF, 2 = BMP, 3 = PNG
		switch (this.format) {
			case 0: 
				suffix = strings[3];
				break;
				
			case 1: 
				suffix = strings[0];
				break;
				
			case 2: 
				suffix = strings[1];
				break;
				
			case 3: 
				suffix = strings[2];
				break;
				
			default:
				// Any code outside 0 to 3 fails here, so a constructed task always has a suffix.
				throw new IllegalStateException(strings[4]);
		}
		
		this.setIndeterminate(false);
		// One step per page; incrementProgress runs only after a page is written, so skipped pages
		// are not counted.
		this.setRange(0, this.images.size());
	}
	
	@Override
	public void start2() {
		// The task runs itself on a new minimum-priority thread named after the task, and the base
		// start logic then runs on the calling thread.
		Thread t = new Thread(this, getName());
		t.setPriority(Thread.MIN_PRIORITY);
		t.start();
		
		super.start2();
	}
	
	public Exception getError() {
		return error;
	}
	
	public void run() {
		setMessage(title);
		
		// One prompt object is reused for every existing file; only its file changes between
		// pages.
		ImportProgressTask progress = new ImportProgressTask(null);
		
		String curFile = folder + File.separator + baseName + strings[8];
		
		TextReportWriter writer = null;
		
		if (createIndex) {
			try {
				writer = new TextReportWriter(curFile, strings[11]);
			} catch (Exception ex) {
				this.error = ex;
				complete(ex);
				return;
			}
		}
		
		for (int i = 0; i < images.size(); i++) {
			// A pause leaves the loop, but the index writer is still closed and stop is still
			// called below.
			if (isPaused()) {
				images = null;
				break;
			}
			
			Page map = (Page) images.get(i);
			
			setMessage(map.getName());
			
			// Example: base name p and the third page (i = 2) give p plus formatIndex(3) plus the
			// suffix.
			String curName = baseName + formatIndex(i + 1) + suffix;
			curFile = folder + File.separator + curName;
			
			File test = new File(folder, curName);
			
			if (aborted == false) {
				if (test.exists()) {
					progress.setFile(test);
	
					try {
						// invokeAndWait blocks this worker until the prompt has run on the Swing
						// event thread, so getResult sees the user's answer.
						SwingUtilities.invokeAndWait(progress);
					} catch (Exception ex) {
						ex.printStackTrace();
						complete(ex);
						return;
					}
	
					int result = progress.getResult();
	
					// 0 writes this page, 1 skips it, 2 writes it and stops all later prompts, and
					// any other value pauses the task and ends the run.
					if (result == 0) {
					} else if (result == 1) {
						continue;
					} else if (result == 2) {
						aborted = true;
					} else {
						pause();
						return;
					}
				}
			}
			
			ConnectorTool timeline = map.getToolbar();
			
			if (timeline != null) {
				timeline.setEnabled(false);
			}
			
			BufferedImage bufferedImage = new BufferedImage(map.getWidth(), map.getHeight(), BufferedImage.TYPE_INT_RGB);
			
			Graphics g = bufferedImage.createGraphics();
			map.paint(g);
			
			if (drawLabels) {
				// Moving the origin by (3, 18) puts the baseline of the 18-point label 18 pixels
				// down, so text drawn at (0, 0) stays inside the image's top-left corner.
				g.translate(3, 18);
				
				Font oldFont = g.getFont();
				Color oldColor = g.getColor();
				
				g.setColor(Color.black);
				g.setFont(new Font(strings[10], Font.ITALIC, 18));
				g.drawString(map.getName(), 0, 0);
				
				g.setFont(oldFont);
				g.setColor(oldColor);
			}
			
			g.dispose();
			
			if (timeline != null) {
				timeline.setEnabled(true);
			}
			
			OutputStream out = null;
			
			try {
				File file = new File(curFile);
				out = new BufferedOutputStream(new FileOutputStream(file));
				
				if (format == 0) {
					JPEGEncodeParam param = new JPEGEncodeParam();

					// Codes 0 to 3 map to quality 0.25, 0.5, 0.75 and 1.0; any other code leaves
					// the encoder's default.
					switch (quality) {
					case 0:
						param.setQuality(0.25f);
						break;

					case 1:
						param.setQuality(0.50f);
						break;
						
					case 2:
						param.setQuality(0.75f);
						break;
						
					case 3:
						param.setQuality(1.0f);
						break;
					}
					
					ImageEncoder enc = ImageCodec.createImageEncoder(strings[12], out, param);
					
					// The rendered raster is copied into a new RGB image and run through a
					// ColorConvertOp with no hints before encoding; the BMP branch does the same.
					BufferedImage jpegImage = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(),
							BufferedImage.TYPE_INT_RGB);
					
					jpegImage.setData(bufferedImage.getRaster());
					
					ColorConvertOp op = new ColorConvertOp(null);
					bufferedImage = op.filter(bufferedImage, jpegImage);
					
					enc.encode(bufferedImage);
				}
				
				// These branches are separate ifs, but the constructor allows only one of the four
				// codes, so exactly one encoder runs per page.
				if (format == 1) {
					TIFFEncodeParam param = new TIFFEncodeParam();
					ImageEncoder enc = ImageCodec.createImageEncoder(strings[6], out, param);
					enc.encode(bufferedImage);
				}
				
				if (format == 2) {
					BMPEncodeParam param = new BMPEncodeParam();
					ImageEncoder enc = ImageCodec.createImageEncoder(strings[9], out, param);
					
					BufferedImage bmpImage = new BufferedImage(bufferedImage.getWidth(), bufferedImage.getHeight(),
							BufferedImage.TYPE_INT_RGB);
					bmpImage.setData(bufferedImage.getRaster());
					
					ColorConvertOp op = new ColorConvertOp(null);
					bufferedImage = op.filter(bufferedImage, bmpImage);
					
					enc.encode(bufferedImage);
				}
				
				if (format == 3) {
					PNGEncodeParam param = PNGEncodeParam.getDefaultEncodeParam(bufferedImage);
					
					ImageEncoder enc = ImageCodec.createImageEncoder(strings[7], out, param);
					enc.encode(bufferedImage);
				}
				
				if (writer != null) {
					// The row label uses the unpadded page number: base name p and i = 2 give p3.
					writer.writeRow(curName, baseName + (i + 1), map.getWidth(), map.getHeight());
				}
			} catch (Exception ex) {
				this.error = ex;
				complete(ex);
				return;
			} finally {
				if (out != null) {
					try {
						out.close();
					} catch (IOException ex) {
					}
				}
			}
			
			incrementProgress();
		}
		
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
			}
		}
		
		this.stop();
	}
	
	/**
	 * Keeps the last three characters of the prefix followed by the number, so only the low three
	 * digits survive: id 1234 gives 234.
	 */
	protected String formatIndex(int id) {
		String s = strings[13] + new Integer(id).toString();
		return s.substring(s.length() - 3);
	}
	
	// Reverses the XOR masking of the string constants.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x30;
		}
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 59;
					break;
				case 1:
					key = 20;
					break;
				case 2:
					key = 20;
					break;
				case 3:
					key = 86;
					break;
				default:
					key = 48;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	private static final String strings[] = { decode(""), decode(""),
			decode(""), decode(""), decode(""), decode(""),
			decode(""), decode(""), decode(""), 
			decode(""), decode(""), decode(""), 
			decode(""), decode("") };
	
	/**
	 * Looked up once from QResourceManager when the class loads; run shows it as the first
	 * progress message.
	 */
	private static final String title = QResourceManager.getInstance().getString(
			decode(""));
	
}
