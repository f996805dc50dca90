/*
 * Copies the current document's work directory on a background thread into a folder under the
 * owning LocalFile's path, named after the document without its extension. Progress is tracked per
 * copied file. Its maximum is a recursive file count taken before copying starts. On success a
 * ViewletSpec is built that points at the document's cache file inside the copy; on failure the
 * exception is kept. Either way a ContentUpdateTask is queued on the Swing event thread, and it
 * reads the outcome through getError and getResult.
 */
package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ViewletSpec;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtil;

import java.io.File;

import javax.swing.SwingUtilities;

class LocalCopyTask extends Thread {
    private LocalFile owner;
    private PageDocument config;
    private ViewletSpec result;
    private Task progress;
    private Exception error;
    
    public LocalCopyTask(LocalFile owner) {
        this.owner = owner;
        this.config = (PageDocument) DocumentManager.getInstance().getDocument();
        this.progress = new Task(STRING_TASK_NAME);
    }
    
    /**
     * The task is given its message and started before the thread begins, so progress calls made
     * from run reach a task that is already running.
     */
    public void start() {
        progress.setMessage(QuotaManager.getHintText());
        progress.start2();
        super.start();
    }
    public void run() {
        try {
            copyViewlet();
        }
        catch (Exception x) {
            error = x;
            QuotaManager.getLogger().error(STRING_TEXT_COPY, x);
        }
        // This is queued whether or not the copy failed, so the UI is notified in both cases.
        SwingUtilities.invokeLater(new ContentUpdateTask(this));
    }
    private void copyViewlet() throws Exception {
        result = null;
        File cacheBase = config.getWorkDir();
        String baseName = FileUtil.stripExtension(config.getName());
        File destBase = new File(owner.getPath(), baseName);
        if (!destBase.exists()) {
            destBase.mkdirs();
        }
        try {
            // A failure to clear leftover contents is only logged at info level, and copying goes
            // ahead over whatever remains.
            FileUtil.clearDirectory(destBase);
        }
        catch (Exception x) {
            QuotaManager.getLogger().info(STRING_TEXT_CLEAR + destBase);
        }
        // Example: two files at the top level and three in a subfolder give a maximum of 5, which
        // is reached after five incrementProgress calls.
        int total = countFiles(cacheBase);
        progress.setProgress(0);
        progress.setMinimum(0);
        progress.setMaximum(total);
        progress.setIndeterminate(false);
        copyDirectory(cacheBase, destBase);
        String url2;
        // result is set only after every file has been copied, so an exception during copying
        // leaves it null.
        result = new ViewletSpec();
        url2 = new File(destBase, config.getCacheFile().getName()).toURL().toString();
        result.setViewletUrl(url2);
        progress.setMessage(QuotaManager.getTitleText());
        progress.stop();
    }
    /**
     * Counts regular files at all depths. A directory for which listFiles returns null counts as
     * zero.
     */
    private int countFiles(File directory) {
        int count = 0;
        File[] children = directory.listFiles();
        if (children != null) {
            for (int i = 0; i < children.length; i++) {
                if (children[i].isFile()) {
                    count++;
                }
                if (children[i].isDirectory()) {
                    count += countFiles(children[i]);
                }
            }
        }
        return count;
    }
    private void copyDirectory(File src, File dest) throws Exception {
        File[] children = src.listFiles();
        for (int i = 0; i < children.length; i++) {
            if (children[i].isFile()) {
                FileUtil.copyToDirectory(children[i], dest, false, true);
                progress.incrementProgress();
            }
            if (children[i].isDirectory()) {
                copyDirectory(children[i], new File(dest, children[i].getName()));
            }
        }
    }
    static Exception getError(LocalCopyTask task) {
        return task.error;
    }
    static ViewletSpec getResult(LocalCopyTask task) {
        return task.result;
    }
    // STATIC VARIABLES
    private static final String STRING_TASK_NAME;
    private static final String STRING_TEXT_CLEAR;
    private static final String STRING_TEXT_COPY;
    // STATIC
    static {
        // decodes the XOR-masked string constants
        String[] obfStrings = new String[] { "", "", "" };
        String[] deobStrings = new String[obfStrings.length];
        for (int si = 0; si < obfStrings.length; ++si) {
            char[] chars = obfStrings[si].toCharArray();
            for (int i = 0; i < chars.length; ++i) {
                chars[i] ^= new int[] { 65, 28, 27, 127, 102 }[i % 5];
            }
            deobStrings[si] = new String(chars).intern();
        }
        int index = 0;
        STRING_TASK_NAME = deobStrings[index++];
        STRING_TEXT_CLEAR = deobStrings[index++];
        STRING_TEXT_COPY = deobStrings[index++];
    }
}
