/*
 * Loads a batch of image files as a progress-reporting Task on a low-priority background thread
 * and collects an ImageEntry for each file it reads. Each image is scaled down to fit maxSize when
 * it is larger, and its entry records the original width and height. When a file cannot be loaded,
 * a confirmation dialog runs on the event thread, and any answer other than yes ends the batch.
 * The list returned by getImages is set to null on cancel, on a refusal, or when the dialog call
 * fails, so callers must check it after the task ends.
 */
package com.lorrodor.shasta.util;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.Collection;
import java.util.LinkedList;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import com.lorrodor.shasta.compat.Task;

class ImageLoadTask
        extends Task implements Runnable {

    private static final String[] strings;

    static {
        int i = 0;
        String[] strings2 = new String[2];
        String temp = "";
        while (true) {
            // strings are stored XOR-masked with a five-character key
            char[] chars = temp.toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 105;
                        break;
                    case 1:
                        key = 78;
                        break;
                    case 2:
                        key = 30;
                        break;
                    case 3:
                        key = 119;
                        break;
                    default:
                        key = 87;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            strings2[i] = new String(chars).intern();


            // On the first pass (i is 0) the next string is loaded and the loop repeats. The
            // second pass falls out of the switch and ends the loop.
            switch (i++) {
                case 0: {
                    temp = "";
                    continue;
                }
            }
            break;
        }
        strings = strings2;
    }

    private File[] files;
    private LinkedList images;

    private Dimension maxSize;

    public ImageLoadTask(File[] files, Dimension maxSize) {
        super(strings[1]);

        this.files = files;
        images = new LinkedList();

        this.maxSize = maxSize;

        setIndeterminate(false);
        // Progress runs from zero to the file count but advances only for files that load, so
        // skipped files leave it short of the end.
        setRange(0, this.files.length);
    }

    public Collection getImages() {
        return images;
    }

    @Override
    public void start2() {
        Thread t = new Thread(this, getName());
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
        super.start2();
    }

    @Override
    public void run() {
        // The halt flag is read once. A nonzero value ends the loop before the first file.
        int haltFlag = LogConfig.haltFlag;

        setMessage(FileOpenDialog.getLastDirKey());

        FileConfirmDialog fcd = new FileConfirmDialog();

        int i;
        for (i = 0; i < files.length; i++) {
            if (haltFlag != 0) {
                break;
            }
            if (isStopped()) {
                images = null;
                break;
            }
            File f = files[i];

            setMessage(f.getName());

            ImageEntry entry = null;
            try {
                FileInputStream fis =
                        new FileInputStream(f.getAbsolutePath());

                String ext = FileUtils.getFileExtension(f);
                BufferedImage bimage = ImageUtils.readImage(fis, ext);

                // The size is captured before any scaling and stored on the entry below. A null
                // image from readImage throws here and is handled like any other read failure.
                int imgWidth = bimage.getWidth();
                int imgHeight = bimage.getHeight();

                if (maxSize != null) {
                    if (imgWidth > maxSize.getWidth() ||
                            imgHeight > maxSize.getHeight()) {

                        bimage = ImageUtils.scaleToFitSize(bimage, maxSize.width, maxSize.height);
                    }
                }

                System.gc();

                if (bimage != null) {
                    entry = new ImageEntry(bimage, f);
                    entry.setOffsetY(imgHeight);
                    entry.setOffsetX(imgWidth);
                }
            } catch (Exception e) {
                FileOpenDialog.getLogger().error(strings[0], e);
            }
            // The entry is null when reading threw or scaling returned null. The user then chooses
            // between skipping this file and stopping the whole batch.
            if (entry == null) {
                fcd.setFile(f);
                try {
                    SwingUtilities.invokeAndWait(fcd);
                } catch (Exception ie) {
                    ie.printStackTrace();
                    images = null;
                    // The dialog could not run, so the task completes with that exception and
                    // returns without calling stop.
                    complete(ie);
                    return;
                }
                if (fcd.getResult() != JOptionPane.YES_OPTION) {
                    images = null;
                    break;
                }
                // the unreadable file is skipped and loading goes on
                continue;
            }
            incrementProgress();
            images.add(entry);
        }

        stop();
    }

}
