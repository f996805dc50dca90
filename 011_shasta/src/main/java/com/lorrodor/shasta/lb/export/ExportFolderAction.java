/*
 * Runs a MediaExportTask over pages picked in a SimplePageRangeDialog, writing into a folder the
 * user picks or agrees to create. The action is enabled only when the active document's items
 * include a SoundResource, with the test depending on the shared
 * ExportOptionsAction.overwriteMode. That static value is read by isApplicable and saveToFolder,
 * and beforeAction may increase it after an export when BaseAction.toggled is set. The export
 * itself runs through an ExportFolderRunnable queued while a modal progress dialog blocks.
 */
package com.lorrodor.shasta.lb.export;

import com.lorrodor.shasta.util.ActiveViews;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.database.SimplePageRangeDialog;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.SoundResource;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.document2.PageContainer;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.filechooser.DirectoryChooser;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// Menu command used to export the sounds of the chosen pages into a folder.
public class ExportFolderAction extends BaseAction {
    /**
     * Shared instance, created in the static block through the private constructor.
     */
    public static ExportFolderAction instance;

    private static final String progressTitle;

    private static final String chooserTitle;

    /**
     * Filled before the static block runs, since the constructor reads labels[0]. Entries 1 and 2
     * are resource keys for the create-folder prompt's title and message format, 3 is the filter
     * description key, and 4 is the filter extension.
     */
    private static String[] labels = { decodeString(xorChars("")),
                    decodeString(
                            xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(
                            xorChars("")),
                    decodeString(xorChars("")) };

    static {
        instance = new ExportFolderAction();
        progressTitle = ResourceManager.getInstance().getString(decodeString(
                xorChars("")));
        chooserTitle = ResourceManager.getInstance().getString(
                decodeString(
                        xorChars("")));
    }

    // Creates a new ExportFolderAction instance.
    private ExportFolderAction() {
        // labels[0] is handed to the BaseAction constructor.
        super(labels[0]);
    }

    public void actionPerformed(ActionEvent e) {
        if (!isApplicable()) {
            return;
        }

        // Reached only when isApplicable allows it.
        beforeAction();
    }

    @Override
    public void beforeAction() {
        // The mode is copied at entry, so the increment below builds on this value.
        int mode = ExportOptionsAction.overwriteMode;

        PageContainer activeDocument = ActiveViews.getActiveDocument().getPages();

        SimplePageRangeDialog dialog = new SimplePageRangeDialog(Application.getInstance().getFrame());
        dialog.setDocument(activeDocument);

        Page currentPage = ActiveViews.getActiveView();
        dialog.setCurrentPage((currentPage != null) ? activeDocument.indexOfChild(currentPage) : -1);

        // When the dialog is not confirmed, it is disposed and the method returns before the mode
        // update.
        if (!dialog.showModal()) {
            dialog.dispose();
            return;
        }

        dialog.savePreferences();
        List entries = dialog.getSelectedPages();

        dialog.dispose();
        dialog = null;

        saveToFolder(entries);

        // Runs after saveToFolder returns, even if the folder chooser was cancelled. For example,
        // a mode of 0 becomes 1, which from then on changes isApplicable, saveToFolder and
        // ExportOptionsAction's filter setup.
        if (BaseAction.toggled) {
            mode++;
            ExportOptionsAction.overwriteMode = mode;
        }
    }

    /**
     * <p>
     * Returns a value indicating whether this action is currently enabled.
     * </p>
     * <p>
     * This action is disabled if no document is active or if the document
     * contains no sound resource.
     * </p>
     * 
     * @return true if this action is enabled, or false otherwise.
     */
    @Override
    public boolean isApplicable() {
        int mode = ExportOptionsAction.overwriteMode;

        if (ActiveViews.getActiveDocument() == null) {
            return false;
        }

        boolean hasSound;
        // With mode 0 this returns true at the first SoundResource and false if there is none.
        // With a non-zero mode only the first item counts: the result is whether it is a
        // SoundResource. An empty item map gives false either way.
        for (DocumentItem node : (Collection<DocumentItem>) ActiveViews.getActiveDocument().getItems().values()) {
            hasSound = node instanceof SoundResource;
            if (mode != 0) {
                return hasSound;
            }

            if (hasSound) {
                return true;
            }

            if (mode != 0) {
                break;
            }
        }

        hasSound = false;
        return hasSound;
    }

    private void saveToFolder(List entries) {
        // 1. Ask for the target folder
        DirectoryChooser fileChooser = createFileChooser();

        int result = fileChooser.showSaveDialog(Application.getInstance().getFrame());
        if (result != JFileChooser.APPROVE_OPTION) {
            // The chooser was cancelled
            return;
        }

        File file = fileChooser.getSelectedFile();
        if (file == null) {
            return;
        }

        // Option type 0 is YES_NO_OPTION; any answer but YES, including closing the prompt, ends
        // the export.
        if (!file.exists()) {
            String folder = file.getAbsolutePath();
            String message = ResourceManager.getInstance().formatString(labels[2], folder);

            if (JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), message,
                    ResourceManager.getInstance().getString(labels[1]), 0) != JOptionPane.YES_OPTION) {
                // The user declined to create the folder
                return;
            }

            // The boolean result of mkdirs is not checked.
            file.mkdirs();
            // With a non-zero mode, a newly created folder ends the method without exporting; a
            // folder that already existed is still exported to.
            if (ExportOptionsAction.overwriteMode != 0) {
                return;
            }
        }

        // 2. Create the export task
        String directory = file.getAbsolutePath();
        // Receives the absolute folder path and the selected pages.
        MediaExportTask task = new MediaExportTask(directory, entries);

        // 3. Run the export while the progress dialog is shown
        SwingUtilities.invokeLater(new ExportFolderRunnable(this, task));

        // Blocks until the progress dialog closes, while the queued runnable is dispatched.
        new ProgressDialog(Application.getInstance().getFrame(), progressTitle).showModal();

        // Any error the task recorded is reported after the dialog closes.
        if (task.getError() != null) {
            ExceptionHandler.getInstance().reportException(task.getError());
        }
    }

    private DirectoryChooser createFileChooser() {
        DirectoryChooser fileChooser = new DirectoryChooser(chooserTitle);

        ExtensionFileFilter filter = new ExtensionFileFilter(fileChooser.getFileView());
        // All-files is turned off and the existing filters are reset, so the single extension
        // filter is the only choice.
        fileChooser.setAcceptAllFileFilterUsed(false);
        filter.addExtension(labels[4]);
        filter.setDescription(ResourceManager.getInstance().getString(labels[3]));
        fileChooser.resetChoosableFileFilters();
        fileChooser.addChoosableFileFilter(filter);

        return fileChooser;
    }

    /**
     * Same scheme as the other export actions, with this class's own key set, applied by index mod
     * 5.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x43;
                    break;
                case 1:
                    chars[i] ^= 0x63;
                    break;
                case 2:
                    chars[i] ^= 0x3a;
                    break;
                case 3:
                    chars[i] ^= 0x69;
                    break;
                default:
                    chars[i] ^= 0x67;
                    break;
            }
        }
        return new String(chars).intern();
    }

    /**
     * Only one-character input is changed, XORed with the key decodeString uses at index 4.
     */
    private static char[] xorChars(String plain) {
        char[] chars = plain.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x67;
            return chars;
        }
        return chars;
    }
}
