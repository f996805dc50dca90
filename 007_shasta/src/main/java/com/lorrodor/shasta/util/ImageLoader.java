/*
 * Loads a batch of image files as a progress-reporting Job on its own low-priority thread. Each
 * image larger than maxSize is shrunk, and each loaded image is wrapped in a RotatableImage that
 * keeps the size it had on disk. When a file yields no image, the loop blocks while a
 * ConfirmDialogTask runs on the Swing event thread. A nonzero dialog result, a dialog failure or
 * the isSucceeded check sets the list to null, so getImages callers must handle null.
 */
package com.lorrodor.shasta.util;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.SwingUtilities;

import com.lorrodor.shasta.task.Job;

class ImageLoader extends Job implements Runnable {

    public ImageLoader(File[] files, Dimension maxSize) {
		super(strings[1]);
        this.files = files;
        images = new LinkedList<RotatableImage>();
        this.maxSize = maxSize;
        setIndeterminate(false);
        // Progress spans one step per file, but incrementCount runs only for files that load, so
        // skipped files leave the count short of the range end.
        setRange(0, files.length);
    }
    
    public Collection<RotatableImage> getImages() {
        return images;
    }
    
    @Override
    public void start() {
        // run executes on this new thread, not on the caller's, so start returns before any file
        // is read.
        Thread thread = new Thread(this, getName());
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        super.start();
    }

    public void run() {
		setMessage(FileImportAction.chooseFiles());
		ConfirmDialogTask confirmTask = new ConfirmDialogTask();
        for (int ii = 0; ii < files.length; ii++) {
            if (isSucceeded()) {
                images = null;
                break;
            }
            File file = files[ii];
            setMessage(file.getName());
			RotatableImage rotatableImage = null;
            try {
            	BufferedImage image = ImageUtils.readImage(
            			new FileInputStream(file.getAbsolutePath()), 
            			FileUtils.getFileExtension(file));
        		// resize image if necessary
            	int originalWidth = image.getWidth();
            	int originalHeight = image.getHeight();
                // A null maxSize disables resizing; otherwise one oversized dimension is enough,
                // e.g. 3000x2000 against 1024x768 is resized.
                if (maxSize != null) {
                	if ((originalWidth > maxSize.getWidth()) || 
                			(originalHeight > maxSize.getHeight())) {
                		image = ImageUtils.resizeImage(
                				image, maxSize.width, maxSize.height);
                	}
                }
                
				System.gc();
				
				if (image != null) {
					// Width and height are set from the pre-resize values, so a 3000x2000 source
					// stays recorded as 3000x2000 even after shrinking.
					rotatableImage = new RotatableImage(image, file);
					rotatableImage.setHeight(originalHeight);
					rotatableImage.setWidth(originalWidth);
				}
			
            } catch (Exception e) {
            	FileImportAction.getLogger().error(strings[0], e);
            }
			
			// Reaching here with null means reading threw or produced no image; invokeAndWait
			// blocks until the dialog finishes, so getResult is ready on the next line.
			if (rotatableImage == null) {
            	confirmTask.setFile(file);
        		try {
        			SwingUtilities.invokeAndWait(confirmTask);
        		} catch (Exception e) {
        		    e.printStackTrace();
        		    images = null;
        		    fail(e);
        		    return;
        		}
        		if (confirmTask.getResult() != 0) {
        		    images = null;
        	    	break;
        		}
            } else {
            	incrementCount();
        	    images.add(rotatableImage);
            }
        }
        cancel();
    }
    
    // XOR-decodes a constant string
    private static String decode(String string) {
		char[] chars = string.toCharArray();
		for (int ii = 0, length = chars.length; ii < length; ii += 1) {
		    chars[ii] = (char) (
		    		(int) chars[ii] ^ 
		    		(
		    				ii % 5 == 0 ? 0x33 : 
		    				ii % 5 == 1 ? 0x73 : 
		    				ii % 5 == 2 ? 0x6d : 
		    				ii % 5 == 3 ? 0x50 : 
		    				0x1b
			));
		}
		return new String(chars).intern();
    }
    
    private LinkedList<RotatableImage> images;

    private File[] files;
    
	private Dimension maxSize;
	
	private static final String[] strings = 
	{
		decode(""),
		decode("")
	};

}
