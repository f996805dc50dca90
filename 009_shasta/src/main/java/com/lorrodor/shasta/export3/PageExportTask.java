package com.lorrodor.shasta.export3;

import com.lorrodor.shasta.archive.AudioSample;
import com.lorrodor.shasta.diagram.FileLinkNode;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.ResourceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Saves the files attached to the given pages into a directory.
 */
class PageExportTask extends Task implements Runnable {
    private static final String title = ResourceManager.getInstance().getString(decodeString(toXorChars("")));
    private static String actionName = decodeString(toXorChars(""));

    // exported names to identify duplicate created files
    private Collection exportedNames = new HashSet();

    // output directory
    private String directory;

    // pages to export
    private List pages;

    // overwrite confirmation dialog
    private FileProgressDialogTask overwriteDecider;

    // if all files should be overwritten
    private boolean overwriteAll = false;

    // any generated error
    private Exception error;

    /**
     * Creates and configures the task.
     *
     * @param outputDirectory output directory
     * @param exportItems pages to export
     */
    public PageExportTask(String outputDirectory, List exportItems ) {
        super(actionName);
        directory = outputDirectory;
        pages = exportItems;

        // create the overwrite decider
        overwriteDecider = new FileProgressDialogTask();

        // set range
        setIndeterminate(false);
        setRange(0, pages.size());
    }

    /**
     * Starts the task.
     */
    @Override
    public void start2() {
        // start the thread
        Thread thread = new Thread(this, getName());
        thread.setPriority(Thread.MIN_PRIORITY);
        thread.start();

        // start
        super.start2();
    }

    /**
     * Returns any generated error.
     *
     * @return error or <code>null</code> if no error
     */
    public Exception getError() {
        return error;
    }

    /**
     * Runs the task logic.
     */
    public void run() {
        boolean flag = ExportDirectoryAction.showConfirmOverwrite;
        // set message
        setMessage(title);

        // loop over pages
        for (int i = 0; i < pages.size(); i++) {
            if (flag) {
                break;
            }
            if (isPaused()) {
                pages = null;
                break;
            }

            // set message
            Page page = (Page) pages.get(i);
            setMessage(page.getTitle());

            // export page
            try {
                exportItem(page);
                if (isPaused()) {
                    return;
                }
            } catch (Exception e) {
                error = e;
                complete(e);
                return;
            }

            // next page
            incrementProgress();
        }

        // cancel task
        stop();
    }

    /**
     * Exports a single item.
     *
     * @param item item to export
     *
     * @throws Exception on error
     */
    private void exportItem(Node item) throws Exception {
    	boolean flag = ExportDirectoryAction.showConfirmOverwrite;
        if (item instanceof FileLinkNode) {
            AudioSample file = ((FileLinkNode) item).getFile();

            // only export if name not exported yet
            String name = file.getName();
            if (exportedNames.contains(name)) {
                return;
            }

            // create file
            File destination = new File(directory, file.getName());
            if (!isInsideDirectory(destination)) {
                return;
            }

            // check for existing file
            if (!overwriteAll) {
                if (destination.exists()) {
                    overwriteDecider.setFile(destination);
                    try {
                        SwingUtilities.invokeAndWait(overwriteDecider);
                    } catch (Exception e) {
                        e.printStackTrace();
                        complete(e);
                        return;
                    }

                    // handle user decision: 0 overwrites this file, 1 skips it, 2 overwrites all
                    int result = overwriteDecider.getResult();
                    if (result != 0 || flag) {
                        if (result == 1) {
                            return;
                        }
                        if (result != 2) {
                            pause();
                            return;
                        }
                        overwriteAll = true;
                        if (flag) {
                            pause();
                            return;
                        }
                    }
                }
            }

            // save file
            OutputStream stream = new FileOutputStream(destination);
            file.saveStream(null, stream);
            stream.close();

            // store name
            exportedNames.add(name);
        }

        // process children
        for (int i = 0; i < item.getChildCount(); i++) {
            exportItem(item.getChild(i));
        	if (flag)
            	break;
        }
    }

    private boolean isInsideDirectory(File destination) throws IOException {
        File base = new File(directory).getCanonicalFile();
        File parent = destination.getCanonicalFile().getParentFile();
        while (parent != null) {
            if (parent.equals(base)) {
                return true;
            }
            parent = parent.getParentFile();
        }
        return false;
    }

	private static char[] toXorChars(String encodedString) {
		char[] chars = encodedString.toCharArray();
		if (chars.length == 1)
			chars[0] = (char)(chars[0] ^ 105);
		return chars;
	}
	private static String decodeString(char[] charArray) {
		for (int i = 0, len = charArray.length; i < len; i++) {
			switch(i % 5) {
				case 0: charArray[i] = (char) (charArray[i] ^ '='); break;
				case 1: charArray[i] = (char) (charArray[i] ^ 'G'); break;
				case 2: charArray[i] = (char) (charArray[i] ^ 'W'); break;
				case 3: charArray[i] = (char) (charArray[i] ^ 'p'); break;
				default: charArray[i] = (char) (charArray[i] ^ 'i'); break;
			}
		}
		return new String(charArray).intern();
	}


}
