/*
 * Runs an optional file conversion on a low-priority background thread and then hands control back
 * to the Swing event thread. start2 launches a thread that runs run(). When a FileHandler was
 * given, run looks in the temp directory for the first name that does not exist yet, made of the
 * file's base name, messages[1] and a counter. It converts the file into that name and replaces
 * the stored file with it. Unless the task is paused, it then stops and queues a FileMoveFinisher,
 * which can read the result through getFile. Any exception is logged, and the task is finished
 * instead.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.document.FileHandler;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Background task that, when a document factory is given, writes the file to
 * the first unused numbered file in the temp directory before continuing.
 * @see FileHandler
 * @see ProjectImportDialog
 */
class FileMoveTask extends Task implements Runnable {

    /**
     * Holds the message strings, built once at class load. Index 0 is the error log message, index
     * 1 sits between the base name and the counter in temp names, and index 2 is the task name
     * passed to the superclass.
     */
    private static final String[] messages;

    /**
     * Starts as the source file. After a conversion that returns normally, it refers to the temp
     * file, and that is what getFile returns.
     */
    private File file;

    /**
     * May be null. In that case no temp name is searched and no conversion runs, so the original
     * file is passed on.
     */
    private FileHandler mover;

    final ProjectImportDialog owner;

    static {
        String[] labels = new String[3];
        int idx = 0;
        labels[idx++] = fromXorChars("".toCharArray());
        labels[idx++] = fromXorChars("".toCharArray());
        labels[idx++] = fromXorChars("".toCharArray());
        messages = labels;
    }

    public FileMoveTask(ProjectImportDialog owner, File file, FileHandler migrate) {
        super(messages[2]);
        this.owner = owner;
        this.file = file;
        this.mover = migrate;
    }

    @Override
    public void start2() {
        // The worker thread carries the task's name and runs this object's run method at minimum
        // priority, so the scheduler favours other threads.
        Thread worker = new Thread(this, getName());
        worker.setPriority(Thread.MIN_PRIORITY);
        worker.start();
        // The superclass start2 is called only after the thread has started, so run may already be
        // executing at that point.
        super.start2();
    }

    @Override
    public void run() {
        int controlFlag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;
        File tempFile = null;
        try {
            boolean exists;
            prepare: {
                if (mover != null) {
                    String baseName = FileUtils.getBaseName(file);
                    // Tries counters 1, 2, 3 and so on. For example, if base+sep+1 exists and
                    // base+sep+2 does not, the loop stops with tempFile set to the second name.
                    for (int index = 1; index < Integer.MAX_VALUE; index++) {
                        tempFile = new File(FileUtils.getTempDirectory(), baseName + messages[1] + index);
                        exists = tempFile.exists();
                        if (controlFlag != 0) {
                            break prepare;
                        }
                        if (!exists) {
                            break;
                        }
                    }
                    // The stored file is replaced only after convert returns normally. If convert
                    // throws, the catch block runs and the original file stays stored.
                    mover.convert(file, tempFile, this);
                    file = tempFile;
                }
                // Reuses exists to hold the paused state. A paused task returns here without
                // calling stop and without queuing the finisher.
                exists = isPaused();
            }
            if (exists) {
                return;
            }
            stop();
            // The finisher runs later on the Swing event thread, after stop has already been
            // called on this worker thread.
            SwingUtilities.invokeLater(new FileMoveFinisher(this));
        } catch (Exception ioe) {
            // A failure from the name search or from the conversion is logged under the first
            // message. The task is then finished rather than stopped, and no finisher is queued.
            ProjectImportDialog.getLog().error(messages[0], ioe);
            finish();
        }
    }

    /**
     * Gives other classes in the package the task's current file, which is the temp file once a
     * conversion has completed.
     */
    static File getFile(FileMoveTask fileMoveTask) {
        return fileMoveTask.file;
    }

    /**
     * XORs each char in place with one of five masks, picked by its index modulo 5, and returns
     * the interned string. The caller's array is overwritten.
     */
    private static String fromXorChars(char[] inputText) {
        for (int charIndex = 0, charIndexLimit = inputText.length; charIndex < charIndexLimit; charIndex++) {
            char toObfuscate = inputText[charIndex];
            char lineMask;
            switch(charIndex % 5) {
                case 0:
                    {
                        lineMask = 120;
                        break;
                    }
                case 1:
                    {
                        lineMask = 1;
                        break;
                    }
                case 2:
                    {
                        lineMask = 57;
                        break;
                    }
                case 3:
                    {
                        lineMask = 111;
                        break;
                    }
                default:
                    {
                        lineMask = 121;
                    }
            }
            inputText[charIndex] = (char) (toObfuscate ^ lineMask);
        }
        return new String(inputText).intern();
    }
}
