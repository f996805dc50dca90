/*
 * Runs a background job that, when a FileResolver is given, copies the source file to the first
 * unused numbered name in the temporary directory. If the task is then not paused, it stops itself
 * and hands the resulting file to FileImportDialog on the Swing event thread through
 * SaveCompleteNotifier. start2 launches run on its own minimum-priority thread before the
 * superclass start logic runs. Any exception is logged and ends the task through finish().
 */
package com.lorrodor.shasta.ui3;

import java.io.File;

import javax.swing.SwingUtilities;

import com.lorrodor.shasta.document.FileResolver;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;

class FileSaveTask extends Task implements Runnable {

    final private static String[] messages = {
            toString("".toCharArray()),
            toString("".toCharArray()),
            toString("".toCharArray()),
    };

    final FileImportDialog owner;
    private FileResolver copier;
    private File sourceFile;

    public FileSaveTask(FileImportDialog owner, File file, FileResolver copier) {
        super(messages[0]);
        this.owner = owner;
        this.sourceFile = file;
        this.copier = copier;
    }

    @Override
    public void start2() {
        // The new thread runs this object's run method, and it is named after the task name passed
        // to the superclass.
        Thread t = new Thread(this, getName());
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
        super.start2();
    }

    @Override
    public void run() {

        int flag = com.lorrodor.shasta.util.LoggerFactory.stopFlag;

        try {
            boolean jobDone;
            // Leaving this labelled block through break resolve skips the copy and the pause
            // check, so jobDone keeps the existence result of the last probed name.
            resolve: {
                if (copier != null) {

                    String name = FileUtils.getBaseName(sourceFile);
                    File target = null;
                    // Pick the first file name not yet taken in the temporary directory.
                    for (int i = 1; i < Integer.MAX_VALUE; i++) {
                        // Each candidate joins the base name, the second message string and the
                        // counter i, so the counter goes 1, 2, 3 until a name is free.
                        target = new File(FileUtils.getTempDirectory(), name + messages[1] + i);
                        jobDone = target.exists();
                        if (flag != 0) break resolve;
                        if (!jobDone && flag == 0) {
                            break;
                        }
                        if (flag != 0) break;
                    }

                    // The copier also receives this task. Afterwards sourceFile points at the
                    // copy, which getSourceFile and SaveCompleteNotifier then pass on.
                    copier.process(sourceFile, target, this);
                    sourceFile = target;
                }
                jobDone = isPaused();
            }

            // Only a task that is not paused stops and schedules the load. invokeLater moves the
            // dialog update onto the Swing event thread.
            if (!jobDone) {
                stop();
                SwingUtilities.invokeLater(new SaveCompleteNotifier(this));
            }
        } catch (Exception e) {
            FileImportDialog.getLogger().error(messages[2], e);
            finish();
        }
    }

    /**
     * Returns the copy's path once run has copied the file, and the original file otherwise.
     */
    static File getSourceFile(FileSaveTask task) {
        return task.sourceFile;
    }

    // Decodes an XOR-masked string literal.
    private static String toString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            chars[i] = (char)(chars[i] ^ (char)(i % 5 == 0 ? 0x4E : i % 5 == 1 ? 0x6B : i % 5 == 2 ? 0x45 : i % 5 == 3 ? 0x6C : 0x70));
        }
        return new String(chars).intern();
    }
}
