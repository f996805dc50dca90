/*
 * Runs a file load for a document node as a progress Task on its own low-priority thread. The
 * constructor stores the node and file and gives the Task a fixed message. start2 starts the
 * worker thread and then calls the Task's own start2. run calls the node's loadFrom with this task
 * and the file, then calls cancel() when it returns normally; on any exception it logs the error
 * and calls fail().
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.document.Node;
import com.lorrodor.shasta.progress.Task;

import java.io.File;

class FileLoadTask extends Task implements Runnable {

    private Node loader;
    private File file;
    /**
     * Two entries filled once by the static block: index 1 is passed to the Task constructor,
     * index 0 is the log message for a failed load.
     */
    private static final String[] messages;
    static {
        // Decodes the obfuscated messages.
        String[] decoded = new String[2];
        int index = 0;
        // The loop body runs exactly twice, filling decoded[0] and then decoded[1] after the
        // update sets index to 1; the index check below ends it.
        for (String source = "";; index = 1, source = "") {
            char[] chars = source.toCharArray();
            int length = chars.length;
            for (int i = 0; i < length; i++) {
                switch (i % 5) {
                    case 0:
                        chars[i] = (char) (chars[i] ^ 118);
                        break;
                    case 1:
                        chars[i] = (char) (chars[i] ^ 30);
                        break;
                    case 2:
                        chars[i] = (char) (chars[i] ^ 37);
                        break;
                    case 3:
                        chars[i] = (char) (chars[i] ^ 74);
                        break;
                    default:
                        chars[i] = (char) (chars[i] ^ 118);
                        break;
                }
            }
            decoded[index] = new String(chars).intern();
            if (index == 1) {
                break;
            }
        }
        messages = decoded;
    }

    public FileLoadTask(Node owner, File file_) {
        super(messages[1]);
        this.loader = owner;
        file = file_;

    }

    @Override
    public void start2() {
        // The thread is named after the task and executes run() on this object. It is started
        // before super.start2() is called.
        Thread iThread = new Thread(this, this.getName());
        iThread.setPriority(Thread.MIN_PRIORITY);
        iThread.start();
        super.start2();
    }

    @Override
    public void run() {
        try {
            // loadFrom receives this task as well as the file, so the node works against this Task
            // while loading; cancel() is reached only if loadFrom returns without throwing.
            loader.loadFrom(this, file);
            cancel();
        } catch (Exception e) {
            // Any Exception, checked or runtime, lands here, so a failed load is both logged and
            // reported through fail() rather than ending the worker thread silently.
            FileOpenDialog.getLog().error(messages[0], e);
            fail();
        }
    }
}
