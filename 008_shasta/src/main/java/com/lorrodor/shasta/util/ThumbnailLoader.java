/*
 * Reads each given file as an image on a low-priority background thread, scales it down when it
 * exceeds maxSize, and collects a ThumbnailEntry per readable file in results. Progress runs from
 * zero to the file count. When a file yields no entry, an ErrorDialogTask runs on the Swing event
 * thread and its result decides whether to go on. Cancellation or a stop result nulls results
 * before finish().
 */
package com.lorrodor.shasta.util;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

import com.lorrodor.shasta.progress.Job;

/**
 * Scales images into thumbnails on a background thread.
 */
class ThumbnailLoader extends Job
implements Runnable {

	private File[] files;
	private Dimension maxSize;
	/**
	 * Holds entries in file order; set to null on cancellation or when the user stops, so callers
	 * of getResults must check for null.
	 */
	private LinkedList results;

	
	/**
	 * @param files array of Files containing image data
	 * @param maxSize max required thumbnail width & height
	 */
	public ThumbnailLoader(File[] files, Dimension maxSize) {
		super(strings[0]);
		this.files = files;
		results = new LinkedList();
		this.maxSize = maxSize;
		setIndeterminate(false);
		// Only successfully read files call increment(), so skipped files leave progress short of
		// the end.
		setRange(0, this.files.length);
	}


	/**
	 * Returns results if successful. Otherwise <code>results</code> will be null.
	 */
	public Collection getResults() {
		return results;
	}
	
	
	/**
	 * Set status and spawns thread to process the batch.
	 */
	@Override
	public void start2() {
        Thread thread = new Thread(this, getName());
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
		super.start2();
	}


	/**
	 * Spawned on a background thread.
	 */
	@Override
	public void run() {

		setMessage(AppContext.getResourceName());
    	ErrorDialogTask errorDialogTask = new ErrorDialogTask();

		// The labeled block lets any exit skip the remaining files and still reach finish().
		State: {

			for (int i = 0; i < files.length; i++) {

				if (AppLogs.stopRequested != 0)
					break State;
				if (isCompleted()) {
					results = null;
					break State;
				}

				File file = files[i];
				setMessage(file.getName());

				ThumbnailEntry entry = null;
				BufferedImage original = null;
				try {
					String path = file.getAbsolutePath();
					InputStream fin = new FileInputStream(path);
					String ext = Engine.getFileExtension(file);
					original = ImageUtils.readImage(fin, ext);
					int width = original.getWidth();
					int height = original.getHeight();
					// Scales only when a side exceeds the limit: 800x600 with max 200x200 is
					// scaled, 150x100 is kept.
					if (maxSize != null
							&& (width > maxSize.getWidth()
							|| height > maxSize.getHeight()))
						original = ImageUtils.scaleImage(original, 
								maxSize.width, maxSize.height);
					System.gc();
					if (original != null) {
						entry = new ThumbnailEntry(original, file);
						// Level and position take the dimensions read before scaling.
						entry.setLevel(height);
						entry.setPosition(width);
					}

				} catch (Exception e) {
					AppContext.getLogger().error(strings[1], e);
				}

				if (entry == null) {

					// ask user what to do
			        errorDialogTask.setFile(file);
			        try {
				        // Blocks the worker until the dialog is answered; if this throws, the job
				        // fails and returns without finish().
				        SwingUtilities.invokeAndWait(errorDialogTask);
			        } catch (Exception e) {
				        e.printStackTrace();
						results = null;
	    				failWith(e);
	    				return;
			        }

					if (errorDialogTask.getResult() != 0
							|| AppLogs.stopRequested != 0) {
	    					results = null;
	    					break State;
	    			}

				} else {
					increment();
					results.add(entry);
				}

			}
		}

		finish();

	}

    private static final String[] strings;

    static {
        // The loop runs twice: the first pass fills s[0], the second s[1], then i reaches 1.
        int i = -1;
        int offset = 0;
        String[] s = new String[2];
        String enc = "";
        do {
            char[] chars = enc.toCharArray();
            for (int j = 0, jlen = chars.length; jlen > j; j++)
                chars[j] ^= (char)(j % 5 == 0 ? 0x6c : j % 5 == 1 ? 0x59 : j % 5 == 2 ? 0x68 : j % 5 == 3 ? 0x13 : 0x5e);
            String dec = new String(chars);
            switch (i) { 
                case 0: dec = dec.intern(); s[offset] = dec; i++; break;
                default: dec = dec.intern(); s[offset] = dec; enc = ""; offset = 1; i++; break;
            }
        } while (i != 1);
        strings = s;
    }
}
