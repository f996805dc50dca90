/*
 * Lets the user pick files in a FileChooserDialog and passes them to a FileImportTask, together
 * with an insert position among the active item group's children. actionPerformed reads the chosen
 * files and an optional numeric setting, then picks the insert index. It queues the task through
 * ImportTaskRunner and shows a modal ProgressDialog. After that dialog returns, it marks the host
 * document loaded, notifies DocumentManager, selects a page and commits the ListUndoableEdit it
 * gave the task. The static block builds the string table the constructor reads, then creates the
 * shared instance.
 */
package com.lorrodor.shasta.actions3;

import com.lorrodor.shasta.action.insert.FileImportTask;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.ui5.FileChooserDialog;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public final class ImportPagesAction extends BaseAction {
    private static Logger log;
    private static final String dialogTitle;
    private static final String failureTitle;
    /**
     * Read by the constructor: entry 1 is the action name, 2 the resource key for the short
     * description, 0 and 3 the enabled and disabled icon paths.
     */
    private static final String[] strings;
    /**
     * Assigned once, at the end of the static block.
     */
    public static ImportPagesAction instance;
    public static final String defaultName = xorToString(
            toCharArrayXor(""));

    /**
     * Private, so the static block is the only place an instance is made.
     */
    private ImportPagesAction() {
        super(strings[1], null);
        setShortDescription(
                QResourceManager.getInstance().getString(strings[2]));
        setSmallIconFromPath(strings[0]);
        setDisabledIconFromPath(strings[3]);
    }

    public void actionPerformed(ActionEvent actionEvent) {
        this.logExecution();
        ItemGroup itemGroup = this.getActiveSession();
        if (itemGroup == null) {
            return;
        }
        FileChooserDialog fileChooserDialog = new FileChooserDialog(
                BaseApplication.getInstance().getFrame(), true, itemGroup.getSize());
        fileChooserDialog.applySize(itemGroup.getSize());
        if (fileChooserDialog.showModal()) {
            int insertIndex;
            int previousIndex = -1;
            // With a current page, insertion starts right after it, so a page at index 2 gives
            // insertIndex 3. With no page and mode 0, insertIndex is the child count, which
            // appends at the end.
            Page page = this.getCurrentSettings();
            // Taken before the import so the selection step can tell whether any child was added.
            int oldCount = itemGroup.getChildCount();
            if (page == null) {
                insertIndex = itemGroup.getChildCount();
                if (AbstractZoneAction.mode != 0) {
                    insertIndex = itemGroup.indexOfChild((Node) page) + 1;
                }
            } else {
                insertIndex = itemGroup.indexOfChild((Node) page) + 1;
            }
            Document2 document2 = itemGroup.getHostPanel();
            File[] files = fileChooserDialog.getFiles();
            boolean settingEnabled = fileChooserDialog.isSettingEnabled();
            double setting = fileChooserDialog.getSetting();
            // An empty selection leaves before any undo edit or task is created.
            if (files.length == 0) {
                return;
            }
            ListUndoableEdit listUndoableEdit = new ListUndoableEdit(this);
            // The task receives the undo edit and the insert index rather than this method adding
            // pages itself.
            FileImportTask fileImportTask = new FileImportTask(files, settingEnabled, setting, itemGroup,
                    listUndoableEdit, insertIndex);
            Runnable runnable = new ImportTaskRunner(this, fileImportTask);
            // The runnable is queued for the event thread before the modal progress dialog opens,
            // and this handler does not continue until showModal returns.
            SwingUtilities.invokeLater(runnable);
            ProgressDialog taskProgressDialog = new ProgressDialog(
                    BaseApplication.getInstance().getFrame(), dialogTitle);
            taskProgressDialog.showModal();
            document2.setLoaded(true);
            DocumentManager.getInstance().notifyUpdated(itemGroup);
            // Select the first imported node, or the one before the insert position if nothing was added
            Node selection = null;
            // Example: oldCount 5, insertIndex 3 and 7 children afterwards select child 3. With
            // nothing added and insertIndex 3, child 2 is selected. With insertIndex 0, selection
            // stays null.
            if (itemGroup.getChildCount() > oldCount) {
                selection = itemGroup.childAt(insertIndex);
            } else if (insertIndex > 0) {
                selection = itemGroup.childAt(insertIndex - 1);
            }
            SelectionModel.getInstance().select(this, selection);
            // Committed last, after the task, the update notification and the selection.
            listUndoableEdit.commit();
        }
        // Reached both when the chooser is cancelled and after an import finishes.
        fileChooserDialog.dispose();
        fileChooserDialog = null;
    }

    @Override
    public boolean isApplicable() {
        return this.isEditingEnabled();
    }

    /**
     * Package-level access to the title resolved once in the static block.
     */
    static String getDialogTitle() {
        return dialogTitle;
    }

    static String getFailureTitle() {
        return failureTitle;
    }

    static {
        // The strings are filled before instance is created at the end, because the constructor
        // indexes strings[0] to strings[3].
        String[] stringArray = new String[4];
        stringArray[0] = xorToString(toCharArrayXor(""));
        stringArray[1] = xorToString(toCharArrayXor(""));
        stringArray[2] = xorToString(toCharArrayXor(""));
        stringArray[3] = xorToString(toCharArrayXor(""));
        strings = stringArray;
        log = LoggerFactory.getLogger(xorToString(toCharArrayXor("")));
        dialogTitle = QResourceManager.getInstance().getString(xorToString(
                toCharArrayXor("")));
        failureTitle = QResourceManager.getInstance().getString(xorToString(
                toCharArrayXor("")));
        instance = new ImportPagesAction();
    }

    // First step of decoding an obfuscated string literal
    private static char[] toCharArrayXor(String string) {
        char[] chars = string.toCharArray();
        // Only one-character input gets this extra XOR with a fixed mask. Longer input passes
        // through unchanged.
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x4B);
        }
        return chars;
    }

    // Second step of decoding: XOR with a five-character repeating key
    private static String xorToString(char[] chars) {
        // Each character is XORed with one of five key characters picked by i % 5, so the key
        // repeats every five positions. The result is interned, so equal outputs share one String.
        for (int i = 0; i < chars.length; i++) {
            char key;
            switch (i % 5) {
                case 0: {
                    key = '\b';
                    break;
                }
                case 1: {
                    key = '\u0019';
                    break;
                }
                case 2: {
                    key = 'p';
                    break;
                }
                case 3: {
                    key = 'R';
                    break;
                }
                default: {
                    key = 'K';
                }
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
