package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletInfo;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * A thread that copies the work directory of the current page into a folder
 * and reports the resulting descriptor.
 *
 */
class FolderCopyThread extends Thread {
    private FileEntry owner;
    
    private Document2 session;
    
    private ViewletInfo result;
    
    private Task progress;
    
    private Exception failure;
    
    
    public FolderCopyThread(FileEntry argOwner) {
        owner = argOwner;
        session = (Document2) DocumentManager.getInstance().getDocument();
        progress = new Task(strings[0]);
    }
    

    @Override
    public void start() {
        // broadcast the progress job message
        progress.setMessage(WorkspaceManager.getBannerText());
        progress.start2();
        super.start();
    }
    
    
    @Override
    public void run() {
        try {
            copyContents();
        } catch(Exception any) {
            failure = any;
            WorkspaceManager.getLogger().error(strings[1], any);
        }
        SwingUtilities.invokeLater(new TaskResultPoster(this));
    }
    
    
    private void copyContents() throws Exception {
        // reset result
        result = null;
        
        // create a new folder inside the destination directory
        File source = session.getWorkDir();
        File copy = new File(owner.getPath(), source.getName());
        if(!copy.exists()) {
            copy.mkdirs();
        }

        // count all files in source directory
        int total = countFiles(source);
        progress.setProgress(0);
        progress.setMinimum(0);
        progress.setMaximum(total);
        progress.setIndeterminate(false);
        
        // copy all files from source to the new folder
        copyTree(source, copy);
        
        // create a descriptor using a target file URI
        result = new ViewletInfo();
        File file = new File(copy, session.getMediaFile().getName());
        result.setViewletUrl(file.toURL().toString());
        
        // update the job message and end the job
        progress.setMessage(WorkspaceManager.getDialogTitle());
        progress.stop();
    }
    
    
    private int countFiles(File dir) {
        boolean debug = BaseEntry.debugMode;
        
        // count the files in this folder and its sub-folders
        int total = 0;
        File[] files = dir.listFiles();
        if(files != null) {
            for(int i = 0; i < files.length; i++) {
                int isFile = files[i].isFile() ? 1 : 0;
                if(debug) {
                    return isFile;
                }

                if(isFile != 0) {
                    // count files inside the folder
                    total += 1;
                } else if(files[i].isDirectory()) {
                    // count same inside sub-folders
                    total += countFiles(files[i]);
                }
            }
        }
        return total;
    }
    
    
    private void copyTree(File source, File dest) throws Exception {
        boolean debug = BaseEntry.debugMode;
        
        File[] files = source.listFiles();
        for(int i = 0; i < files.length; i++) {
            if(files[i].isFile()) {
                // copy the file into the destination folder
                FileUtils.copyIntoDirectory(files[i], dest, false, true);
                progress.incrementProgress();
            } else if(files[i].isDirectory()) {
                // copy sub-folders recursively
                copyTree(files[i], new File(dest, files[i].getName()));
            }
            if(debug) {
                break;
            }
        }
    }
    
    
    static Exception getFailure(FolderCopyThread thread) {
        return thread.failure;
    }
    
    
    static ViewletInfo getResult(FolderCopyThread thread) {
        return thread.result;
    }


    private static final String[] strings;
    
    
    static {
        String[] temp = new String[2];

        temp[0] = decodeString("".toCharArray());
        temp[1] = decodeString("".toCharArray());
        strings = temp;
    }
    
    
    private static String decodeString(char[] chars) {
        for(int ix = 0, length = 0, max = length = chars.length; ix < max; ix++) {
            int key = 0;
            switch(ix % 5) {
                case 0: key = 8; break;
                case 1: key = 29; break;
                case 2: key = 84; break;
                case 3: key = 56; break;
                default: key = 19; break;
            }
            chars[ix] ^= key;
        }
        return new String(chars).intern();
    }
}
