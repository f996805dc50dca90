/*
 * Copies the current document's working directory, with all its subfolders, into a folder of the
 * same name under the owning FileItem's path. The copy runs on a background thread and reports
 * through a determinate progress Task. start sets up and shows the task before the thread begins;
 * run does the copy, records any exception, and posts a JbResultNotifier to the Swing event thread
 * whether or not the copy failed. The outcome is read through getError and getResult, and result
 * is set only when the whole copy succeeded.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;

import javax.swing.SwingUtilities;

final class DirectoryCopyThread extends Thread {

    private FileItem owner;
    private Document2 source;
    private ViewletInfo result;
    private Task progress;
    private Exception error;

    public DirectoryCopyThread(FileItem owner) {
        super();
        this.owner = owner;
        // The source document is taken at construction, not when the thread runs.
        this.source = (Document2) DocumentManager.getInstance().getDocument();
        this.progress = new Task(strings[1]);
    }

    /**
     * The task is started on the calling thread before the worker begins, so progress shows at
     * once.
     */
    @Override
    public void start() {
        this.progress.setMessage(ProjectList.getLabelRecentFiles());
        this.progress.start2();
        super.start();
    }

    @Override
    public void run() {
        try {
            copyFiles();
        } catch (Exception e) {
            error = e;
            ProjectList.getLog().error(strings[0], e);
        }

        SwingUtilities.invokeLater(new JbResultNotifier(this));
    }

    private void copyFiles() throws Exception {
        // Cleared first, so a copy that fails partway leaves result null.
        result = null;

        File src = source.getWorkDir();
        File dst = new File(owner.getPath(), src.getName());

        if (!dst.exists()) {
            dst.mkdirs();
        }

        // The count sets the task maximum to the number of increments copyDirectory will make; for
        // example, three top-level files plus a subfolder holding two gives 5.
        int count = countFiles(src);

        progress.setProgress(0);
        progress.setMinimum(0);
        progress.setMaximum(count);
        progress.setIndeterminate(false);

        copyDirectory(src, dst);

        result = new ViewletInfo();
        // The result URL points at the copy of the media file inside the destination, found by
        // file name.
        File mf = new File(dst, this.source.getMediaFile().getName());
        result.setViewletUrl(mf.toURL().toString());

        progress.setMessage(ProjectList.getLabelNew());
        progress.stop();
    }

    /**
     * Counts only regular files and recurses into subdirectories; a directory whose listFiles
     * returns null counts as zero.
     */
    private int countFiles(File directory) {
        int result = 0;
        File[] array = directory.listFiles();

        if (array != null) {
            for (int i = 0; i < array.length; i++) {
                if (array[i].isFile()) {
                    result++;
                }
                if (array[i].isDirectory()) {
                    result += countFiles(array[i]);
                }
            }
        }

        return result;
    }

    /**
     * Mirrors the tree: each file is copied into dst and advances progress by one, and each
     * subdirectory recurses with a child of dst of the same name as its target.
     */
    private void copyDirectory(File src, File dst) throws Exception {
        File[] array = src.listFiles();

        for (int i = 0; i < array.length; i++) {
            if (array[i].isFile()) {
                FileUtils.copyIntoDirectory(array[i], dst, false, true);
                progress.incrementProgress();
            }
            if (array[i].isDirectory()) {
                copyDirectory(array[i], new File(dst, array[i].getName()));
            }
        }
    }
    
    
    
    /**
     * Static accessors for the outcome fields, meant to be read once the worker has finished.
     */
    static Exception getError(DirectoryCopyThread worker) {
        return worker.error;
    }

    static ViewletInfo getResult(DirectoryCopyThread worker) {
        return worker.result;
    }
    

    
//simple string decoder 
private static final String[] strings = new String[] {    decodeString(toXorChars("")) //  0
                                                        , decodeString(toXorChars("")) //  1
                                                     };

private static char[] toXorChars(String source) {

    char[] value = source.toCharArray();

    return value;
}

private static String decodeString(final char[] v) {

    char key;

    for (int i = 0, n = v.length; i < n; i++) {

        switch (i % 5) {
            case 3:
                key = 95;
                break;
            case 2:
                key = 3;
                break;
            case 1:
                key = 7;
                break;
            case 0:
                key = 23;
                break;
            default:
                key = 104;
        }

        v[i] = (char) (v[i] ^ key);
    }

    return (new String(v)).intern();
}

}
