/*
 * Rewrites a file in place by way of a numbered sibling file, on a worker thread. run() picks a
 * candidate path that does not exist yet and lets the FileResolver write from the source into it.
 * It then moves the original to the target path and the new file onto the source path. Failures
 * are logged and handed to complete(). On success the task stops and, if notifyOnSuccess is set,
 * queues a ReloadTask on the Swing event thread. The finally block removes the sibling file
 * whether the run succeeded or not.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;

import javax.swing.SwingUtilities;

class BackupCopyTask extends Task implements Runnable
{
    private File source;
    private File target;
    private DocumentType owner;
    /**
     * Receives the source, the sibling file and this task; whatever it writes into the sibling
     * file ends up at the source path.
     */
    private FileResolver copier;
    /**
     * When true, a completed run queues a ReloadTask on the event thread.
     */
    private boolean notifyOnSuccess;

    /**
     * Seven entries. Slot 0 is the task name and slot 1 a resource key for the message. Slots 2 to
     * 5 are pieces of log and error text, and slot 6 sits between the base name and the counter in
     * candidate file names.
     */
    private static final String[] strings;

    static {
        // Decodes the obfuscated message strings one after another into the table.
        final String[] table = new String[7];
        // Same stepping as the other tables: the default branch writes slot 0, and case n writes
        // slot n+1. Case 5 writes slot 6 and ends the loop after seven passes.
        int index = 0;
        String s = "";
        int step = -1;
        while (true) {
            final int current = step;
            final char[] charArray = s.toCharArray();
            for (int length = charArray.length, i = 0; i < length; ++i) {
                final char[] array = charArray;
                final int position = i;
                final char c = array[position];
                // Position modulo 5 picks the key; for example, position 8 gives 3 and uses 71.
                final int keyIndex = i % 5;
                int key = 0;
                selectKey: {
                    switch (keyIndex) {
                        case 0: {
                            key = 69;
                            break;
                        }
                        case 1: {
                            key = 109;
                            break;
                        }
                        case 2: {
                            key = 37;
                            break;
                        }
                        case 3: {
                            key = 71;
                            break;
                        }
                        default: {
                            key = 18;
                            break selectKey;
                        }
                    }
                }
                array[position] = (char)(c ^ key);
            }
            final String string = new String(charArray).intern();
            switch (current) {
                case 0: {
                    table[index] = string;
                    index = 2;
                    s = "";
                    step = 1;
                    continue;
                }
                case 1: {
                    table[index] = string;
                    index = 3;
                    s = "";
                    step = 2;
                    continue;
                }
                case 2: {
                    table[index] = string;
                    index = 4;
                    s = "";
                    step = 3;
                    continue;
                }
                case 3: {
                    table[index] = string;
                    index = 5;
                    s = "";
                    step = 4;
                    continue;
                }
                case 4: {
                    table[index] = string;
                    index = 6;
                    s = "";
                    step = 5;
                    continue;
                }
                case 5: {
                    table[index] = string;
                    break;
                }
                default: {
                    table[index] = string;
                    index = 1;
                    s = "";
                    step = 0;
                    continue;
                }
            }
            break;
        }
        strings = table;
    }

    /**
     * The message text is looked up through the resource manager. Progress is determinate, so Task
     * expects real progress values rather than an indeterminate indicator.
     */
    public BackupCopyTask(final File source, final File target, final DocumentType owner, final FileResolver copier, final boolean notifyOnSuccess) {
        super(BackupCopyTask.strings[0]);
        this.source = source;
        this.target = target;
        this.owner = owner;
        this.copier = copier;
        this.notifyOnSuccess = notifyOnSuccess;
        this.setMessage(QResourceManager.getInstance().getString(BackupCopyTask.strings[1]));
        this.setIndeterminate(false);
    }

    /**
     * The worker thread is started before super.start2(), so run() may already be executing while
     * the base start logic runs.
     */
    public void start2() {
        new Thread(this, this.getName()).start();
        super.start2();
    }

    public void run() {
        final boolean flag = AbstractDocument2.verbose;
        final File source = this.source;
        final String baseName = FileUtils.getBaseName(source);
        File file = null;
        boolean exists = false;
        // Counting starts at 1. For example, if the names ending in 1 and 2 exist and the one
        // ending in 3 does not, the loop settles on 3.
        int suffix = 1;
        // Looks for a numbered temporary file next to the source that does not exist yet.
        while (suffix < Integer.MAX_VALUE) {
            file = new File(source.getParent(), baseName + BackupCopyTask.strings[6] + suffix);
            exists = file.exists();
            if (flag) {
                break;
            }
            if (exists || flag) {
                ++suffix;
                if (!flag) {
                    continue;
                }
            }
            exists = file.exists();
            break;
        }
        // An existing candidate is never overwritten; the task fails with that path in its
        // message.
        if (exists) {
            final String message = BackupCopyTask.strings[3] + file;
            DocumentManager.getLogger().error(message);
            this.complete(new Exception(message));
            return;
        }
        try {
            // Only the sibling file is written here; the source stays untouched until the moves
            // below.
            this.copier.process(source, file, this);
            // If the task was paused during the copy, no files are moved and the task neither
            // stops nor reports. The finally block still removes the sibling file.
            if (!this.isPaused()) {
                // The order matters: moving the original away first frees its path for the new
                // file. If the second move fails, the original remains at the target path.
                if (!FileUtils.moveFile(source, this.target)) {
                    throw new Exception(BackupCopyTask.strings[4] + source + BackupCopyTask.strings[5] + this.target);
                }
                if (!FileUtils.moveFile(file, source)) {
                    throw new Exception(BackupCopyTask.strings[4] + file + BackupCopyTask.strings[5] + source);
                }
                this.stop();
                if (this.notifyOnSuccess) {
                    // ReloadTask gets this task, whose source file is readable through getSource.
                    SwingUtilities.invokeLater(new ReloadTask(this));
                }
            }
        }
        catch (Exception ex) {
            // Any failure while copying or moving is logged and passed to complete(), and the task
            // is not stopped.
            DocumentManager.getLogger().error(BackupCopyTask.strings[2], ex);
            this.complete(ex);
            return;
        }
        finally {
            // After a successful second move the sibling path no longer exists, so this removes
            // leftovers only after a failure or a pause. If delete() fails, deletion is deferred
            // to JVM exit.
            if (file.exists()) {
                file.delete();
            }
            if (file.exists()) {
                file.deleteOnExit();
            }
        }
    }

    /**
     * Package-level accessor for the private source field.
     */
    static File getSource(final BackupCopyTask backupCopyTask) {
        return backupCopyTask.source;
    }
}
