/*
 * Copies the selected file nodes into a folder the user picks. isApplicable enables the action
 * only when every selected node is a viewable, unpublished FileItemNode. actionPerformed logs the
 * run and calls beforeAction, which re-checks applicability and asks for a target folder starting
 * at the document manager's temp directory. It then asks about overwriting any name that already
 * exists there and gives a copy of the remaining selection to a SaveFilesTask. Its label, icon
 * paths and dialog text come from strings decoded in the static initializer.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.ui.Navigator;
import com.lorrodor.shasta.ui.PathChooserDialog;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.filetree.TreeNode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.app.Application;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

public class CopyAction extends BaseAction {
    
    /**
     * Single shared instance, built in the static initializer after strings holds its decoded
     * values.
     */
    public static CopyAction instance;
    
    /**
     * Created on first use and then reused by later runs.
     */
    private PathChooserDialog targetChooser;
    private static final String title;
    private static final String overwriteMessage;
    
    private static final String[] strings;
    
    static {
        String[] c;
        c = new String[4];
        overwriteMessage = decode(toChars(""));
        c[0] = decode(toChars(""));
        c[1] = decode(toChars(""));
        c[2] = decode(toChars(""));
        c[3] = decode(toChars(""));
        strings = c;
        // This line must follow the assignment of strings, because the constructor reads strings
        // and would see null before it, failing with a NullPointerException.
        instance = new CopyAction();
        title = QResourceManager.getInstance().getString(decode(toChars("")));
    }
    
    /**
     * strings[0] goes to the base constructor, strings[3] is looked up as the display name, and
     * strings[1] and strings[2] are icon paths.
     */
    protected CopyAction() {
        super(strings[0]);
        setName(QResourceManager.getInstance().getString(strings[3]));
        setSmallIconFromPath(strings[1]);
        setDisabledIconFromPath(strings[2]);
    }
    
    @Override
    public boolean isApplicable() {
        // A non-zero flag short-circuits the checks below
        int flag = LoggerFactory.stopFlag;
        if (!super.isApplicable()) {
            return false;
        }
        // A null or empty selection skips the loop and disables the action.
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
                if (node.isPublished()) {
                    return false;
                }
            }
            // Reached only when every selected node passed the type, viewable and unpublished
            // checks.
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
        // Applicability is checked again because the selection may have changed since the action
        // was enabled.
        if (!isApplicable()) {
            return;
        }
        Navigator navigator = Navigator.getInstance();
        LinkedList selection = navigator.getSelection();
        if (selection == null || selection.isEmpty()) {
            return;
        }
        
        //
        // Get file locations
        //
        File targetDir = DocumentManager.getInstance().getTempDir();
        if (targetChooser == null) {
            targetChooser = new PathChooserDialog(Application.getInstance().getFrame(), true);
        }
        // Each run starts the chooser at the temp directory, not at the folder picked last time.
        targetChooser.setFile(targetDir);
        // A false result ends the action with nothing copied.
        if (!targetChooser.showModal()) {
            return;
        }
        targetDir = targetChooser.getFile();

        TreeNode current;
        check:
        {
            //
            // Check for target file existence
            //
            for (Iterator iterator = selection.iterator(); iterator.hasNext();) {
                FileItemNode node = (FileItemNode) iterator.next();
                if (flag != 0) {
                    // With a non-zero flag, the first node becomes the reference node and the
                    // overwrite checks are skipped.
                    current = node;
                    break check;
                }
                // The target name is the node's title, so two nodes with the same title map to the
                // same target file.
                File target = new File(targetDir, node.getTitle());
                if (target.exists()) {
                    int value =
                            JOptionPane.showConfirmDialog(
                                    Application.getInstance().getFrame(),
                                    QResourceManager.getInstance().getFormattedString(
                                            overwriteMessage,
                                            target.getAbsolutePath()), title,
                                    JOptionPane.YES_NO_CANCEL_OPTION);
                    // Cancel aborts the whole action, including nodes already confirmed.
                    if (value == JOptionPane.CANCEL_OPTION) {
                        return;
                    }
                    // No drops only this node; Yes, or closing the dialog, keeps it in the
                    // selection.
                    if (value == JOptionPane.NO_OPTION) {
                        // Removal goes through the iterator, which is the only way to change the
                        // list during this loop without a ConcurrentModificationException.
                        iterator.remove();
                    }
                }
            }
            current = navigator.getCurrent();
        }
        
        // Nothing starts unless the reference node is a FileItemNode, and its containing folder
        // becomes the source.
        if (current instanceof FileItemNode) {
            FolderNode source = ((FileItemNode) current).findFolder();
            // The clone gives the task its own list, so later edits to the selection list do not
            // change what it receives.
            SaveFilesTask task = new SaveFilesTask(source, (LinkedList)selection.clone(), targetDir.getAbsolutePath());
            task.start();
        }
        
    }
    
    // A single-character string has its character pre-masked before decoding
    private static char[] toChars(String s) {
        char[] chars = s.toCharArray();
        // Worked number: one character is XORed with 65 here and then with 60 at index 0 in
        // decode, a net XOR of 125.
        if (chars.length == 1) {
            chars[0] ^= 0x41;
        }
        return chars;
    }
    
    // Each character is XORed with a five-value rolling key
    private static String decode(char[] chars) {
        // Index i uses key i % 5, so index 7 gets key 127; running the same pass twice returns the
        // input.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 60;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 127;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 65;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // intern returns the pooled canonical instance of the decoded text.
        return new String(chars).intern();
    }
}
