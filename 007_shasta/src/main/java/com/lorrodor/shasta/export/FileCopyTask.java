package com.lorrodor.shasta.export;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.view.ImageNode;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

class FileCopyTask extends Task implements Runnable
{
    /**
     * The localized message strings.
     */
    private static final String title;
    private static final String copyingMessage;

    static
    {
        QResourceManager resourceManager = QResourceManager.getInstance();

        title = decodeString(xorChars(""));
        copyingMessage = resourceManager.getString(decodeString(xorChars("")));
    }

    /**
     * Target directory, into which the image files will be copied.
     */
    private String targetDir;

    /**
     * The pages being exported, from which the image files will be taken.
     */
    private List files;

    /**
     * Flag indicating if all files that exist in the target directory can be overwritten.
     */
    private boolean overwriteAll = false;

    /**
     * The prompt used for asking about overwriting an existent file.
     */
    private CaptureStatus overwritePrompt;

    /**
     * An exception handle.
     */
    private Exception error;

    /**
     * The collection of names that have already been copied. Assumption is made that a given file with
     * the same name points to (describes) the same image.
     */
    private Collection copiedNames = new HashSet();


    public FileCopyTask(String targetDir, List files)
    {
        super(title);

        this.targetDir = targetDir;
        this.files = files;

        overwritePrompt = new CaptureStatus(null);

        setIndeterminate(false);
        setRange(0, this.files.size());
    }



    @Override
    public void startJob()
    {
        Thread copyThread = new Thread(this, getName());
        copyThread.setPriority(Thread.MIN_PRIORITY);
        copyThread.start();
        super.startJob();
    }


    public Exception getError() {
        return error;

    }

    public void run()
    {
        boolean enabled = (LoggerFactory.stopFlag != 0);

        setMessage(copyingMessage);

        Page view;
        for(int i = 0; i < files.size(); i++)
        {
            if(enabled) break;
           
            if(isPaused())
            {
                //Release the files once the job has been stopped.
                files = null;
                if(!enabled) break;

            }
            view = (Page)files.get(i);
            setMessage(view.getPageName());

            try {
                copyItem(view);
            }
            catch(Exception ex) {
                error = ex;
                complete(ex);
                return;
            }

            //Stop if the job was stopped while copying.
            if(isPaused()) return;

            incrementProgress();

            if(enabled) break;
        }

        stop();
    }


    private void copyItem(Node viewNode) throws Exception
    {
        boolean enabled = (LoggerFactory.stopFlag != 0);

        //The overwrite option chosen for this item.
        int selectedOption;

        if(viewNode instanceof ImageNode)
        {
            //Get its image file.
            File imagefile = ((ImageNode)viewNode).getFile();

            //If we've already copied this file, don't do anything.
            String name = imagefile.getName();
            if(copiedNames.contains(name)) return;

            File targetFile = new File(targetDir, imagefile.getName());

            //If overwrite-all is set, then we don't prompt the user.
            if(!overwriteAll && targetFile.exists())
            {
                //Prepare parameters for overwritePrompt, then run it on EDT.
                overwritePrompt.setFile(targetFile);

                try {
                    SwingUtilities.invokeAndWait(overwritePrompt);
                } 
                catch (Exception ex) {
                    ex.printStackTrace();
                    complete(ex);
                    return;
                }

                selectedOption = overwritePrompt.getResult();
                switch(selectedOption)
                {
                    case JOptionPane.YES_OPTION:
                        break; //do nothing

                    case JOptionPane.NO_OPTION: //Skip to next
                        return;

                    case 2: //Overwrite all
                        overwriteAll = true;
                        if(!enabled) break; //Do nothing

                    default:
                        //Any other option cancels the job.
                        pause();
                        return;
                }
            }

            FileUtils.copyFile(targetFile, imagefile);
            copiedNames.add(name);
        }

        for(int i = 0; i < viewNode.getChildCount(); i++)
        {
            copyItem(viewNode.getChildAt(i));
            if(enabled) break;
        }
    }

    private static char[] xorChars(String s)
    {
        char[] chars = s.toCharArray();
        if(chars.length == 1)
            chars[0] = (char)(chars[0] ^0x16);
        return chars;
    }


    private static String decodeString(char[] chars)
    {
        int L1 = chars.length;
        for(int i = 0; i < L1; i++)
        {
            switch(i%5)
            {
                case 0: chars[i] = (char)(chars[i] ^ 0x45); break;
                case 1: chars[i] = (char)(chars[i] ^ 0x60); break;
                case 2: chars[i] = (char)(chars[i] ^ 0x56); break;
                case 3: chars[i] = (char)(chars[i] ^ 0x5F); break;
                default: chars[i] = (char)(chars[i] ^ 0x16); break;
            }
        }
        
        String s = new String(chars).intern();
        return s;
    }
}
