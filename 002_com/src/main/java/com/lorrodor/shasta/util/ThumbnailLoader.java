/*
 * Background task that reads each given image file, shrinks it to fit a bounding size and collects
 * the results for getThumbnails. start2 launches a low-priority thread running run, which moves
 * progress forward per loaded file. For an unreadable file, run shows a confirmation on the Swing
 * event thread through invokeAndWait and, depending on the answer, skips the file or aborts.
 * Pausing, aborting or a failed dialog call set the list to null, so callers must treat a null
 * collection as cancelled.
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

class ThumbnailLoader extends Task implements Runnable {

    private File[] files;
    private Dimension thumbnailSize;
    /**
     * Filled by the worker thread and returned directly by getThumbnails; it becomes null when
     * loading is paused, aborted or fails.
     */
    private LinkedList thumbnails;

    public ThumbnailLoader(File[] files, Dimension thumbnailSize) {
        super(strings[1]);

        this.files = files;
        this.thumbnails = new LinkedList();
        this.thumbnailSize = thumbnailSize;

        // The range equals the file count, but only files that load successfully advance it.
        setIndeterminate(false);
        setRange(0, this.files.length);
    }

    public Collection getThumbnails() {
        return thumbnails;
    }

    @Override
    public void start2() {
        // The worker is named after the task and runs at minimum priority; it is started before
        // the superclass's start2 runs.
        Thread thread = new Thread(this, getName());
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        super.start2();
    }

    @Override
    public void run() {

        setMessage(FileOpenDialog.getLastDirKey());

        // One dialog task serves every failed file; setFile is called before each invocation.
        ConfirmDialogTask confirmDialogTask = new ConfirmDialogTask();

        for (int i = 0; i < files.length; i++) {

            // Pause is checked only between files, so the current file finishes first; results
            // gathered so far are discarded.
            if (isPaused()) {

                thumbnails = null;

                break;
            }

            File file = files[i];

            setMessage(file.getName());

            ImageEntry imageInfo = null;

            try {
                BufferedImage image = ImageUtils.readImage(
                        new FileInputStream(file.getAbsolutePath()),
                        FileUtils.getExtension(file.getName()));

                int origWidth = image.getWidth();
                int origHeight = image.getHeight();

                // Scales only when either side exceeds the box; smaller images keep their size,
                // and a null size disables scaling.
                if (thumbnailSize != null) {
                    if (origWidth > thumbnailSize.getWidth()
                            || origHeight > thumbnailSize.getHeight()) {
                        image = ImageUtils.scaleToFitSize(
                                image,
                                thumbnailSize.width,
                                thumbnailSize.height);
                    }
                }

                System.gc();

                if (image != null) {
                    imageInfo = new ImageEntry(image, file);
                    // The unscaled height and width, read before scaling, are passed to setOffsetY
                    // and setOffsetX.
                    imageInfo.setOffsetY(origHeight);
                    imageInfo.setOffsetX(origWidth);
                }

            } catch (Exception e) {
                // Any exception here leaves imageInfo null, which sends the file to the
                // confirmation path below.
                FileOpenDialog.getLogger().error(strings[0], e);
            }

            if (imageInfo == null) {

                confirmDialogTask.setFile(file);

                try {
                    // Blocks the worker until the dialog has run on the event thread, so getResult
                    // is read only after an answer exists. If the invocation fails, the task ends
                    // through complete(e) and returns without calling stop.
                    SwingUtilities.invokeAndWait(confirmDialogTask);
                } catch (Exception e) {
                    e.printStackTrace();
                    thumbnails = null;
                    complete(e);
                    return;
                }

                // any answer other than the first option aborts loading; otherwise the file is skipped
                if (confirmDialogTask.getResult() != 0) {

                    thumbnails = null;

                    break;
                }
            } else {
                incrementProgress();
                thumbnails.add(imageInfo);
            }
        }

        // Reached after every file is handled, or after a pause or an abort.
        stop();
    }
    /**
     * Index 0 is the log message for unreadable files and 1 is the task name given to the
     * superclass.
     */
    private static final String[] strings;

    static {
        StringBuffer buf = new StringBuffer();

        // index 0
        buf.append(decode(""));
        strings = new String[2];
        strings[0] = buf.toString();
        buf.setLength(0);

        // index 1
        buf.append(decode(""));
        strings[1] = buf.toString();
        buf.setLength(0);

    }

    // Decodes a string constant by XOR with a repeating five-value key.
    private static String decode(String s) {
        char[] chars = s.toCharArray();

        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 41);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 122);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 116);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 118);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 43);
            }
        }

        return new String(chars).intern();
    }
}
