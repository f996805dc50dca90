/*
 * Saves the selected files into a directory the user picks. The action is enabled only when every
 * item is a viewable FileItemNode that is not published. When run, it opens a directory chooser
 * set to the document controller's directory. It then checks each item's name in the chosen
 * directory and asks before a file there is overwritten. The remaining items go to a
 * SaveFilesTask, together with the current item's folder and the destination's absolute path.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.ui.AppModel;

import com.lorrodor.shasta.info.FileChooserDialog;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.app.Application;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

/**
 * Asks for a destination directory and starts a SaveFilesTask for the
 * selected files, confirming before existing files are overwritten.
 */
public class MoveAction extends GuardedAction {
    
    /** singleton instance */
    public static MoveAction INSTANCE;
    /** title of confirm overwrite dialog */
    static final String title;
    /** message pattern of confirm overwrite dialog */
    static final String messagePattern;
    
    /** file chooser dialog */
    private FileChooserDialog chooser;
    
    /**
     * Index 0 is the disabled icon path, 1 the small icon path, 2 the short description key and 3
     * the name given to the superclass.
     */
    private static final String[] strings;

    // strings are stored XOR-masked and decoded once when the class loads
    static {
        String[] strings5 = new String[4];
        // messagePattern and strings are set before INSTANCE because the constructor reads
        // strings; title is looked up through the resource manager after that.
        messagePattern = decodeString(decodeChars(""));
        strings5[0] = decodeString(decodeChars(""));
        strings5[1] = decodeString(decodeChars(""));
        strings5[2] = decodeString(decodeChars(""));
        strings5[3] = decodeString(decodeChars(""));
        strings = strings5;
        INSTANCE = new MoveAction();
        title = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));
    }
    
    protected MoveAction() {
        super(strings[3]);
        
        String shortDescription = QResourceManager.getInstance().getString(strings[2]); 
        setShortDescription(shortDescription);
        
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[0]);
    }
    
    @Override
    public boolean isApplicable() {
        // Read once; when set, only whether the first item is a FileItemNode decides.
        final boolean suppressed = GuardedAction.suppressed;
        if (!super.isApplicable())
            return false;
        
        final AppModel manager = AppModel.getInstance();
        final LinkedList<TreeNode> items = manager.getItems();
        if (items == null || items.size() <= 0)
            return false;
        
        for (TreeNode item : items) {
            final boolean isNode = item instanceof FileItemNode;
            if (suppressed)
                return isNode;
            if (!isNode)
                return false;
            final FileItemNode node = (FileItemNode) item;
            // An item that is viewable but published, or not viewable, disables the action for the
            // whole selection.
            final boolean fileAndFree = node.isViewable() && !node.isPublished();
            if (!fileAndFree)
                return false;
            if (suppressed)
                break;
        }
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        beforeAction();
    }

    @Override
    public void beforeAction() {
        final boolean suppressed = GuardedAction.suppressed;
        // Repeating the check keeps the FileItemNode casts in the loop valid for each item.
        if (!isApplicable())
            return;
        
        final AppModel manager = AppModel.getInstance();
        final LinkedList<TreeNode> items = manager.getItems();
        if (items == null || items.isEmpty())
            return; // must be disabled: ignore
        
        final File directory = DocumentController.getInstance().getDirectory();
        if (chooser == null)
            chooser = new FileChooserDialog(Application.getInstance().getFrame(), true);
        
        chooser.setFile(directory);
        // A cancelled chooser ends the action before anything is checked or started.
        boolean ok = chooser.showModal();
        if (!ok)
            return;
        
        final File destinationDirectory = chooser.getFile();
        // look for existing files in destination
        final Iterator<TreeNode> iter = items.iterator();
        TreeNode sourceItem;
        // Walks every item; after the last one, sourceItem is replaced by the current item, whose
        // folder roots the task.
        while (true) {
            if (iter.hasNext()) {
                sourceItem = (FileItemNode) iter.next();
                if (suppressed)
                    break;
                
                // The destination is the item's file name inside the chosen directory, e.g. a.txt
                // in /out becomes /out/a.txt.
                final File destination = new File(destinationDirectory, ((FileItemNode) sourceItem).getFileInfo().getName());
                if (destination.exists()) {
                    final String message = QResourceManager.getInstance().getFormattedString(messagePattern, destination.getAbsolutePath());
                    // YES keeps the item and the file is overwritten, NO removes it from the list
                    // that getItems returned, and CANCEL aborts without starting a task. Closing
                    // the dialog returns CLOSED_OPTION, which matches neither test, so the item is
                    // kept.
                    final int option = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), message, title, JOptionPane.YES_NO_CANCEL_OPTION);
                    if (option == JOptionPane.CANCEL_OPTION)
                        return;
                    if (option == JOptionPane.NO_OPTION) {
                        iter.remove();
                    }
                }
                if (!suppressed)
                    continue;
            }
            sourceItem = manager.getCurrentItem();
            break;
        }

        if (sourceItem instanceof FileItemNode) {
            final FolderNode root = ((FileItemNode) sourceItem).findFolder();
            // Shallow copy, taken after the NO answers have removed their items.
            final LinkedList<TreeNode> copies = (LinkedList<TreeNode>) items.clone();
            new SaveFilesTask(root, copies, destinationDirectory.getAbsolutePath()).start();
        }
    }

    /**
     * Only a one-char string is XORed here with 0x78; decodeString then applies key 93 at index 0,
     * so such a char changes by 0x78 ^ 93 = 37 overall. Longer strings pass through unchanged.
     */
    private static char[] decodeChars(String s) {
        final char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    /**
     * Works on the given array in place, XORing each char with a key cycling by index % 5 (index 4
     * uses 120), then interns the result.
     */
    private static String decodeString(char[] chars) {
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
            case 0:
                key = 93;
                break;
            case 1:
                key = 24;
                break;
            case 2:
                key = 76;
                break;
            case 3:
                key = 69;
                break;
            default:
                key = 120;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
