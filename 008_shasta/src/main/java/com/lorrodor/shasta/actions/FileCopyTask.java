/*
 * Background task that copies the files behind DocumentNode nodes into outputDir, walking each
 * listed Page and all its descendants depth first. run executes on a low-priority thread started
 * by start2. Before overwriting an existing file, the worker blocks while ProgressDialogTask asks
 * the user on the Swing event thread. The shared state is overwriteAll, copiedNames and error, and
 * progress advances once per top-level page.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.SwingUtilities;

public class FileCopyTask extends Task implements Runnable
{
    private static final String taskName;
    private static final String title;

    static
    {
        taskName = decodeString(decodeChars(""));
        title = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    }

    /**
     * One dialog object is reused for every conflict; setFile is called before each invokeAndWait.
     */
    private ProgressDialogTask copier;
    private boolean overwriteAll = false;
    private String outputDir;
    private List items;
    private Exception error;
    /**
     * Holds file names already copied in this run. A second file with the same name, even from
     * another folder, is skipped without a prompt.
     */
    private Collection copiedNames = new HashSet();

    public FileCopyTask(String outputDir, List items)
    {
        super(taskName);
        this.outputDir = outputDir;
        this.items = items;
        copier = new ProgressDialogTask();
        setIndeterminate(false);
        // The range covers the top-level pages only, not the nested nodes copied for each page.
        setRange(0, this.items.size());
    }

    public void start2()
    {
        // The copy runs on its own minimum-priority thread named after the task, and the base
        // start2 is called only after that thread is started.
        Thread thread = new Thread(this, getName());
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        super.start2();
    }

    public Exception getError()
    {
        return error;
    }

    public void run()
    {
        setMessage(title);
        for (int i = 0; i < items.size(); i++)
        {
            // Pausing is checked before each page; the loop breaks and stop() still runs.
            if (isPaused())
            {
                items = null;
                break;
            }
            Page page = (Page) items.get(i);
            setMessage(page.getDisplayName());
            try
            {
                copyItem(page);
                // A pause raised inside copyItem, for example by an unknown dialog answer, ends
                // run here without incrementProgress or stop.
                if (isPaused())
                    return;
            }
            catch (Exception e)
            {
                // The first exception is kept for getError, reported through complete, and the
                // remaining pages are not visited.
                error = e;
                complete(e);
                return;
            }
            incrementProgress();
        }
        stop();
    }

    /**
     * Recursive: the node's own file is handled first, then each child in index order.
     */
    private void copyItem(Node parent) throws Exception
    {
        if (parent instanceof DocumentNode)
        {
            File file = ((DocumentNode) parent).getFile();
            String fileName = file.getName();
            if (copiedNames.contains(fileName))
            {
                return;
            }
            // The destination keeps the source file's name, placed directly in outputDir with no
            // subfolders.
            File outputFile = new File(outputDir, file.getName());
            // проверить на существование файла и запросить на перезапись
            if (!overwriteAll && outputFile.exists())
            {
                copier.setFile(outputFile);
                try
                {
                    // invokeAndWait makes the worker wait until the user has answered on the event
                    // thread, so getResult can be read right after.
                    SwingUtilities.invokeAndWait(copier);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    complete(e);
                    return;
                }
                // 0 - перезаписать, 1 - пропустить, 2 - перезаписывать все
                switch (copier.getResult())
                {
                case 0:
                    break;
                case 1:
                    return;
                case 2:
                    overwriteAll = true;
                    break;
                // Any answer other than 0, 1 or 2 pauses the task and skips this file.
                default:
                    pause();
                    return;
                }
            }
            FileUtils.copyFile(outputFile, file);
            // The name is recorded only after copyFile returns, so a copy that throws leaves it
            // unrecorded.
            copiedNames.add(fileName);
        }
        for (int i = 0; i < parent.getChildCount(); i++)
        {
            copyItem(parent.getChildAt(i));
        }
    }

    /**
     * Only a one-character string has its character XORed with 126; longer or empty strings come
     * back unchanged.
     */
    private static char[] decodeChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length == 1)
            c[0] = (char) (c[0] ^ 126);
        return c;
    }

    /**
     * Each character is XORed with one of five key characters, chosen by its index modulo 5, and
     * the result is interned.
     */
    private static String decodeString(char[] c)
    {
        int L = c.length;
        for (int i = 0; i < L; i++)
            c[i] = (char) (c[i] ^ (i % 5 == 0 ? '3' : i % 5 == 1 ? '\u001C' : i % 5 == 2 ? '\t' : i % 5 == 3 ? 'N' : '~'));
        String s = new String(c);
        return s.intern();
    }
}
