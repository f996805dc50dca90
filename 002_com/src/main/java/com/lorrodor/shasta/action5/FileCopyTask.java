/*
 * Background task that walks each page's node tree and passes the file of every document node,
 * with a same-named target in outputDir, to FileUtils.copyFile, advancing progress one step per
 * top-level page. When a target already exists, it runs a FileProgressTask dialog on the Swing
 * event thread and acts on the answer; overwrite-all sets overwriteAll so later conflicts are not
 * asked about. copiedNames keeps already copied names from being copied again. start2 launches run
 * on its own thread.
 */
package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.Page;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.SwingUtilities;

class FileCopyTask extends Task implements Runnable
{
    private static final String threadName = xorDecode(toXorChars(""));
    private static final String progressTitle = QResourceManager
            .getInstance().getString(xorDecode(toXorChars("")));

    private String outputDir;
    private List files;
    private FileProgressTask progressDialog;
    private Exception error;
    private boolean overwriteAll = false;
    /**
     * Keyed by bare file name, so two sources with the same name in different folders count as
     * one.
     */
    private Collection copiedNames = new HashSet();

    public FileCopyTask(String outputDir, List files)
    {
        super(threadName);
        this.outputDir = outputDir;
        this.files = files;
        progressDialog = new FileProgressTask(null);
        setIndeterminate(false);
        setRange(0, this.files.size());
    }

    @Override
    public void start2()
    {
        Thread t = new Thread(this, getName());
        // Priority 1 is Thread.MIN_PRIORITY, the lowest a thread can have.
        t.setPriority(1);
        t.start();
        super.start2();
    }

    public Exception getError()
    {
        return error;
    }

    @Override
    public void run()
    {
    	// Read once; when true, the loop stops on its first pass before touching any page.
    	boolean flag = NewProjectAction.busy;
        setMessage(progressTitle);
        for (int i = 0; i < files.size(); i++) {
            if (flag) {
                stop();
                return;
            }
            // A pause between pages clears files, leaves the loop and still reaches stop().
            if (isPaused()) {
                files = null;
                if (!flag)
                {
                    break;
                }
            }
            Page page = (Page) files.get(i);
            setMessage(page.getName());
            try
            {
                copyPages(page);
                // A pause set inside copyPages, by a dialog answer other than 0, 1 or 2, ends run
                // without stop() or a further progress step.
                if (isPaused())
                {
                    return;
                }
            } catch (Exception e) {
                // The exception is kept for getError and reported through complete(), and run ends
                // without calling stop().
                error = e;
                complete(e);
                return;
            }
            incrementProgress();
            if (flag)
            {
                break;
            }
        }
        stop();
    }

    private void copyPages(Node page) throws Exception
    {
    	boolean flag = NewProjectAction.busy;
        if(page instanceof DocumentNode)
        {
            File sourceFile = ((DocumentNode)page).getFile();
            String name = sourceFile.getName();
            if(copiedNames.contains(name))
                return;
            File targetFile = new File(outputDir, sourceFile.getName());
            // XOR with true negates, so the conflict check runs only until the user picks
            // overwrite-all.
            if(overwriteAll ^ true)
            {
                if(targetFile.exists())
                {
                    progressDialog.setFile(targetFile);
                    try
                    {
                        // Blocks this worker until the dialog has run on the event thread, so
                        // getResult below reads a finished answer.
                        SwingUtilities.invokeAndWait(progressDialog);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        complete(e);
                        return;
                    }
                    // 0 overwrites this file, 1 skips it, 2 overwrites all, anything else stops
                    int result = progressDialog.getResult();
                    if(result != 0)
                    {
                        // Skipping returns before the child loop, so this node's children are not
                        // visited either.
                        if(result == 1)
                            return;
                        if(result != 2)
                        {
                            pause();
                            return;
                        }
                        overwriteAll = true;
                        if(flag)
                        {
                            pause();
                            return;
                        }
                    }
                }
            }
            // The name is recorded only after copyFile returns normally; if it throws, the
            // exception goes up to run and the name is not marked.
            FileUtils.copyFile(targetFile, sourceFile);
            copiedNames.add(name);
        }
        for(int i = 0; i < page.getChildCount(); i++)
        {
            copyPages(page.getChildAt(i));
            if(flag)
                break;
        }

    }

    // Prepares an obfuscated string literal for decoding.
    private static char[] toXorChars(String s){
        // A one-character input is XORed with 59 beforehand, on top of the position key that
        // xorDecode applies later. Other inputs pass through unchanged.
        char[] chars = s.toCharArray();

        if (chars.length == 1) {
            chars[0] ^= 59;
        }

        return chars;
    }

    // Decodes an obfuscated string literal.
    private static String xorDecode(char[] chars){
        // Keys cycle by index mod 5 through 76, 110, 67, 80 and 59, so index 7 uses 67. The result
        // is interned so equal strings share one instance.
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 76;
                    break;
                case 1:
                    chars[i] ^= 110;
                    break;
                case 2:
                    chars[i] ^= 67;
                    break;
                case 3:
                    chars[i] ^= 80;
                    break;
                default:
                    chars[i] ^= 59;
            }
        }

        return new String(chars).intern();
    }



}
