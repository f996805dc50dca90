/*
 * A background task that copies the files behind a list of pages into a target directory. start2
 * runs run on a minimum-priority thread. run walks the list, calls copyNode on each page, and
 * advances progress once per top-level page. copyNode descends depth-first through the children.
 * copiedNames and overwriteAll are shared across the whole walk, so each file name is copied at
 * most once per run, and an overwrite-all answer suppresses later prompts. Failures are kept for
 * getError and passed to complete.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.FileNode;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.SwingUtilities;

class FileExporter extends Task implements Runnable {
    private String targetDir;
    private List items;
    private OverwritePrompt overwritePrompt;
    private Exception error;
    private boolean overwriteAll = false;
    /**
     * Entries are compared by file name only. A second source with the same name is skipped even
     * if it lives in another folder.
     */
    private Collection copiedNames = new HashSet();
    private static final String taskName = decode(toChars(""));
    private static final String statusText = QResourceManager.getInstance().getString(
      decode(toChars(""))
    );

    public FileExporter(String targetDir, List items) {
        super(taskName);
        this.targetDir = targetDir;
        this.items = items;
        // One prompt is reused for every conflict, and setFile is called before each showing.
        overwritePrompt = new OverwritePrompt(null);
        setIndeterminate(false);
        // The range equals the item count because progress advances once per top-level page.
        setRange(0, this.items.size());
    }

    @Override
    public void start2() {
        Thread thread = new Thread(this, getName());
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();
        super.start2();
    }

    public Exception getError() {
        return error;
    }

    @Override
    public void run() {
        boolean b = (LoggerFactory.stopFlag != 0);

        setMessage(statusText);

        // stopFlag is read once. When it is nonzero, the loop exits before copying anything and
        // goes straight to stop.
        for (int i = 0; i < items.size(); i++) {
            if (b) {
                break;
            }
            // A pause ends the run: the list is released and stop is still called after the loop.
            if (isPaused()) {
                items = null;
                break;
            }

            Page node = (Page)items.get(i);
            setMessage(node.getTitle());

            try {
                copyNode(node);
                // A pause raised inside copyNode, such as a cancelled prompt, returns without
                // reaching stop.
                if (isPaused()) {
                    return;
                }
            } catch (Exception e) {
                error = e;
                complete(e);
                return;
            }

            incrementProgress();

            if (b) {
                break;
            }
        }
        stop();
    }

    private void copyNode(Node node) throws Exception {
        boolean b = (LoggerFactory.stopFlag != 0);

        if (node instanceof FileNode) {

            // select file for copying
            File src = ((FileNode)node).getFile();
            String name = src.getName();

            // check for an already copied file with this name
            if (copiedNames.contains(name)) {
                return;
            }

            File dst = new File(targetDir, src.getName());

            // check for destination file existence
            if (!overwriteAll && dst.exists()) {
                overwritePrompt.setFile(dst);
                try {
                    // The prompt runs on the event thread, and this worker blocks until it is
                    // answered.
                    SwingUtilities.invokeAndWait(overwritePrompt);
                } catch (Exception e) {
                    e.printStackTrace();
                    complete(e);
                    return;
                }
                // Result 0 overwrites this file. Result 1 skips it along with its children. Result
                // 2 overwrites this file and every later one. Any other value pauses the task and
                // stops the run.
                switch (overwritePrompt.getResult()) {
                    case 0:
                        break;
                    case 1:
                        // skip this file
                        return;
                    case 2:
                        // overwrite this and all following files
                        overwriteAll = true;
                        if (b) {
                            pause();
                            return;
                        }
                        break;
                    default:
                        pause();
                        return;
                }
            }
            // The name is recorded only after the copy returns. If the copy throws, the exception
            // propagates up to run.
            FileUtils.copyFile(dst, src);
            copiedNames.add(name);
        }

        // Children are visited after their parent. A node that is not a FileNode is only descended
        // into.
        for (int i = 0; i < node.getChildCount(); i++) {
            copyNode(node.getChild(i));
            if (b) {
                break;
            }
        }
    }

    // Reverses the XOR masking of this class's string literals.
    private static char[] toChars(String s) {
        char[] cs = s.toCharArray();
        // Only a one-character input gets the extra XOR with 0x4e before decoding.
        if (cs.length == 1) {
            cs[0] ^= 0x4e;
        }
        return cs;
    }

    private static String decode(char[] cs) {
        for (int i = 0; i < cs.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 58;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 100;
                    break;
                case 3:
                    key = 21;
                    break;
                default:
                    key = 78;
                    break;
            }
            cs[i] = (char) (cs[i] ^ key);
        }
        return new String(cs).intern();
    }
}
