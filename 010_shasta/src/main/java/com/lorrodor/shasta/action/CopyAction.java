/*
 * Offers the selected files for copying: the action is enabled only when every selected item is a
 * file node checked out by the user whose local file exists. When run, it walks the selection,
 * opens the first local file that FileUtils reports as available, and stops. If it finds a local
 * file that does not exist, it reports that file and stops. If it reaches the end of the list, it
 * shows a text dialog and, on confirmation, starts an UploadItemsTask with the dialog text and a
 * copy of the selection. The task is rooted at the current item's root folder.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.info.FileUtils;
import com.lorrodor.shasta.info.ItemManager;
import com.lorrodor.shasta.info.TextAreaDialog;
import com.lorrodor.shasta.filetree.FileNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.ListItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.app.Application;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Opens an available local file of the selection; otherwise asks for text
 * and starts an UploadItemsTask for the selected items.
 */
public class CopyAction extends GuardedAction {
    
    /**
     * Shared instance, created at the end of the static block once strings is filled, because the
     * constructor reads strings.
     */
    public static CopyAction INSTANCE;
    
    /**
     * Created on first need in runOnEdt and kept, so later runs reuse the same dialog.
     */
    private TextAreaDialog chooser;
    
    private static final String[] strings;

    // strings are stored XOR-masked and decoded once when the class loads
    static {
        // Index 0 is the resource key of the short description, 1 is the name given to the
        // superclass, 2 the disabled icon name and 3 the small icon name.
        String[] decoded = new String[4];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        strings = decoded;
        INSTANCE = new CopyAction();
    }
    
    protected CopyAction() {
        super(strings[1]);
        
        String shortDescription = QResourceManager.getInstance().getString(strings[0]);
        setShortDescription(shortDescription);
        
        setSmallIconByName(strings[3]);
        setDisabledIconByName(strings[2]);
    }
    
    @Override
    public boolean shouldBeEnabled() {
        // The static flag is read once, so the whole check sees one value; when set, the first
        // item alone decides, by whether it is a FileNode.
        final boolean suppressed = GuardedAction.suppressed;
        if (!super.shouldBeEnabled())
            return false;
        
        final ItemManager manager = ItemManager.getInstance();
        final LinkedList<ListItem> items = manager.getSelectedItems();
        if (items == null || items.size() <= 0)
            return false;
        
        // Every item must pass, and the first failing item disables the action; for example, a
        // checked-out file whose local copy was deleted fails the exists() test.
        for (ListItem item : items) {
            final boolean isNode = item instanceof FileNode;
            if (suppressed)
                return isNode;
            if (!isNode)
                return false;
            final FileNode node = (FileNode) item;
            final boolean isOk = node.isFile() && node.isCheckedOutByUser() && node.getLocalFile() != null && node.getLocalFile().exists();
            if (!isOk)
                return false;
            if (suppressed)
                break;
        }
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logDebug();
        runOnEdt();
    }

    @Override
    public void runOnEdt() {
        final boolean suppressed = GuardedAction.suppressed;
        // Repeats the enablement test so that the FileNode cast in the loop holds for each
        // selected item.
        if (!shouldBeEnabled())
            return;
        
        final ItemManager manager = ItemManager.getInstance();
        final LinkedList<ListItem> items = manager.getSelectedItems();
        if (items == null || items.isEmpty())
            return; // the action should be disabled, so return without message
        
        boolean ok;
        final Iterator<ListItem> iter = items.iterator();
        // An available file is opened and ends the action, and an absent file is reported and ends
        // it. A file that exists but is not available is skipped. Only after every item is skipped
        // does the dialog below run, and its answer becomes ok.
        while (true) {
            if (iter.hasNext()) {
                final FileNode item = (FileNode) iter.next();
                
                final File localFile = item.getLocalFile();
                ok = FileUtils.isAvailable(localFile);
                
                if (suppressed)
                    break;
                
                if (ok) { // found suitable item: can open right now
                    FileUtils.openFile(item.getLocalFile());
                    return;
                }
                
                // check the availability of the local file
                if (!localFile.exists()) { // absent: report
                    FileUtils.reportMissing(localFile);
                    return;
                }
                
                // not ok - try next
                if (!suppressed)
                    continue;
            }
            
            if (chooser == null)
                chooser = new TextAreaDialog(Application.getInstance().getFrame(), true);
            ok = chooser.showDialog();
            break;
        }
        if (!ok)
            return;

        final ListItem currentItem = manager.getCurrentItem();
        if (currentItem instanceof FileNode) {
            final FolderNode root = ((FileNode) currentItem).getRootNode();
            // Shallow copy, so the task holds its own list of the same items.
            final LinkedList<ListItem> copies = (LinkedList<ListItem>) items.clone();
            new UploadItemsTask(root, copies, chooser.getText()).start();
        }
    }

    /**
     * XORs each char with one of five keys picked by index % 5, so index 7 uses the key 56. The
     * result is interned so equal strings share one instance.
     */
    private static String decode(String s) {
        final char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            final int key;
            switch (index % 5) {
            case 0:
                key = 114;
                break;
            case 1:
                key = 19;
                break;
            case 2:
                key = 56;
                break;
            case 3:
                key = 30;
                break;
            default:
                key = 12;
                break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }
}
