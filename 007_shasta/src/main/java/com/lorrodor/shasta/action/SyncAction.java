/*
 * Attaches the selected file nodes through an AttachFilesTask. isApplicable enables the action
 * only when every selected node is a viewable, hidden FileItemNode whose file exists.
 * actionPerformed logs the run and calls beforeAction. beforeAction re-checks applicability and
 * stops on a file that FileChecks reports as current or that no longer exists. Otherwise it asks
 * for a location in a LocationDialog and starts the task with a copy of the selection and the
 * chosen file. Its label and icon paths come from strings decoded in the static initializer.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.browser.FileChecks;
import com.lorrodor.shasta.ui6.LocationDialog;
import com.lorrodor.shasta.ui.Navigator;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.app.Application;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

public class SyncAction extends BaseAction {
    
    public static SyncAction instance;
    
    /**
     * Created on first use and reused; its selected file is read after showDialog returns true.
     */
    private LocationDialog chooser;
    
    private static final String[] strings;
    
    static {
        String[] c;
        c = new String[4];
        c[0] = decode("");
        c[1] = decode("");
        c[2] = decode("");
        c[3] = decode("");
        strings = c;
        // This line must follow the assignment of strings, because the constructor reads strings
        // and would see null before it.
        instance = new SyncAction();
    }
    
    /**
     * strings[3] goes to the base constructor, strings[2] is looked up as the display name, and
     * strings[0] and strings[1] are icon paths.
     */
    protected SyncAction() {
        super(strings[3]);
        setName(QResourceManager.getInstance().getString(strings[2]));
        setSmallIconFromPath(strings[0]);
        setDisabledIconFromPath(strings[1]);
    }
    
    @Override
    public boolean isApplicable() {
        // A non-zero flag short-circuits the checks below
        int flag = LoggerFactory.stopFlag;
        if (!super.isApplicable()) {
            return false;
        }
        LinkedList selection = Navigator.getInstance().getSelection();
        if (selection != null && selection.size() > 0) {
            for (Iterator iterator = selection.iterator(); iterator.hasNext();) {
                TreeNode element = (TreeNode) iterator.next();
                boolean isFileNode = element instanceof FileItemNode;
                if (flag != 0) {
                    return isFileNode;
                }
                if (!isFileNode) {
                    return false;
                }
                FileItemNode node = (FileItemNode) element;
                if (!node.isViewable()) {
                    return false;
                }
                // A node that is not hidden disables the action.
                if (!node.isHidden()) {
                    return false;
                }
                // getFile is tested for null before exists, so a node with no file disables the
                // action instead of throwing.
                if (node.getFile() == null || !node.getFile().exists()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }
    
    public void actionPerformed(ActionEvent e) {
        logExecution();
        beforeAction();
    }
    
    @Override
    public void beforeAction() {
        // A non-zero flag short-circuits the checks below
        int flag = LoggerFactory.stopFlag;
        if (!isApplicable()) {
            return;
        }
        Navigator navigator = Navigator.getInstance();
        LinkedList selection = navigator.getSelection();
        if (selection == null || selection.isEmpty()) {
            return;
        }
        boolean confirmed;
        check:
        {
            for (Iterator iterator = selection.iterator(); iterator.hasNext();) {
                FileItemNode node = (FileItemNode) iterator.next();
                File file = node.getFile();
                // The checks run per node in selection order; the first failure shows its error
                // and ends the action with no task started.
                boolean inUse = FileChecks.isCurrentFile(file);
                if (flag != 0) {
                    // With a non-zero flag, the first node's in-use result is used as the
                    // confirmation and the location dialog is not shown.
                    confirmed = inUse;
                    break check;
                }
                if (inUse) {
                    FileChecks.showLockError(node.getFile());
                    return;
                }
                // A file deleted since isApplicable ran stops the action here.
                if (!file.exists()) {
                    FileChecks.showDeleteError(file);
                    return;
                }
            }

            //
            // Get file locations
            //
            if (chooser == null) {
                chooser = new LocationDialog(Application.getInstance().getFrame(), true);
            }
            confirmed = chooser.showDialog();
        }
        if (!confirmed) {
            return;
        }

        // The task starts only when the navigator's current node is a FileItemNode, whose folder
        // becomes the source.
        TreeNode node = navigator.getCurrent();
        if (node instanceof FileItemNode) {
            FolderNode source = ((FileItemNode) node).findFolder();
            // The cloned list keeps the task's input apart from later changes to the selection
            // list.
            AttachFilesTask task = new AttachFilesTask(source, (LinkedList)selection.clone(), chooser.getSelectedFile());
            task.start();
        }

    }
    
    // Each character is XORed with a five-value rolling key
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            // Index i uses key i % 5, so index 7 gets key 115; running the same pass twice returns
            // the input.
            switch (i % 5) {
                case 0:
                    key = 8;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 115;
                    break;
                case 3:
                    key = 53;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
