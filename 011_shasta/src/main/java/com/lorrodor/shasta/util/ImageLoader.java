/*
 * Reads a list of image files on a low-priority worker thread, scaling each down to fit the target
 * size and collecting ImageItems. Progress advances by one for each file that loads. An unreadable
 * file brings up ConfirmDialogTask on the event thread; choosing 0 skips the file and loading
 * continues. Any other choice, a pause or a failed prompt sets results to null. The task then ends
 * through stop(), or through complete(e) when the prompt itself throws.
 */
package com.lorrodor.shasta.util;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

import com.lorrodor.shasta.compat.Task;

class ImageLoader extends Task implements Runnable {
	private Dimension targetSize;
	private File[] files;
	private LinkedList results;

	public ImageLoader(File[] files, Dimension targetSize) {
		super(decodeString(toCharArray("")));
		this.files = files;
		this.results = new LinkedList();
		this.targetSize = targetSize;
		setIndeterminate(false);
		// Progress advances only for files that load, so skipped files leave the bar short of this
		// maximum.
		setRange(0, this.files.length);
	}

	public Collection getResults() {
		return results;
	}

	@Override
	public void start2() {
		// The worker thread takes the task's name and runs run() below.
		Thread loaderThread = new Thread(this, getName());
		loaderThread.setPriority(Thread.MIN_PRIORITY);
		loaderThread.start();
		super.start2();
	}

	public void run() {
		setMessage(ImageChooser.getTitle());
		ConfirmDialogTask prompt = new ConfirmDialogTask();
		for (int i = 0; i < files.length; i++) {
			// A pause counts as cancellation: everything collected so far is dropped and
			// getResults returns null.
			if (isPaused()) {
				results = null;
				break;
			}
			File file = files[i];
			setMessage(file.getName());
			ImageItem item = null;
			try {
				BufferedImage image = ImageUtils.readImage(new FileInputStream(file.getAbsolutePath()),
						FileUtil.getFileExtension(file));
				int width = image.getWidth();
				int height = image.getHeight();
				// Example: an 800x600 file with a 640x480 target is scaled because 800 > 640,
				// while a 600x400 file is kept as read.
				if (targetSize != null && (width > targetSize.getWidth() || height > targetSize.getHeight())) {
					image = ImageUtils.scaleToFitSize(image, targetSize.width, targetSize.height);
				}
				System.gc();
				// If scaling returns null, the item stays null and the file is prompted like one
				// that failed to read.
				if (image != null) {
					item = new ImageItem(image, file);
					// These are the dimensions before scaling, captured above.
					item.setHeight(height);
					item.setWidth(width);
				}
			} catch (Exception e) {
				ImageChooser.getLogger().error(decodeString(toCharArray("")), e);
			}
			if (item == null) {
				prompt.setFile(file);
				try {
					// invokeAndWait blocks this worker until the user answers; the same prompt
					// object is reused for each failed file.
					SwingUtilities.invokeAndWait(prompt);
				} catch (Exception e) {
					e.printStackTrace();
					results = null;
					complete(e);
					return;
				}
				// choice 0 skips the unreadable file, anything else aborts loading
				if (prompt.getResult() != 0) {
					results = null;
					break;
				}
			} else {
				incrementProgress();
				results.add(item);
			}
		}
		// This is reached after the loop finishes or after a break from pause or abort; results is
		// already null in those two cases.
		stop();
	}

	private static char[] toCharArray(String s) {
		return s.toCharArray();
	}

	// Reverses the XOR encoding of the string constants.
	private static String decodeString(char[] chars) {
		for (int i = 0, len = chars.length; i < len; i++) {
			chars[i] ^= (char)(i % 5 > 3 ? 0x3f : i % 5 > 2 ? 0x29 : i % 5 > 1 ? 0x2b : i % 5 > 0 ? 0x61 : 0x37);
		}
		return new String(chars).intern();
	}
}
