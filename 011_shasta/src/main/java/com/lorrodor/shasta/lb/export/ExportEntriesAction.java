/*
 * Exports pages picked in a page-range dialog of the active document to one file chosen by the
 * user. A single shared instance is built at class load, and actionPerformed checks isApplicable
 * before calling beforeAction, which gathers the pages and two options and passes them to
 * saveFile. saveFile asks for a path, confirms any overwrite, then builds a PdfExportTask, queues
 * an ExportEntriesRunnable for it and blocks on a modal progress dialog. Any error the task holds
 * after that dialog closes is reported through ExceptionHandler.
 */
package com.lorrodor.shasta.lb.export;

import com.lorrodor.shasta.util.ActiveViews;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.database.PageRangeDialog;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.document2.PageContainer;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog.PersistentFileChooser;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.StringUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * <p>
 * Menu command that exports the chosen pages of the active document into a
 * single file.
 * </p>
 */
public class ExportEntriesAction extends BaseAction {
    /**
     * Shared instance, assigned in the static block; the private constructor keeps other classes
     * from making more.
     */
    public static ExportEntriesAction instance;

    /**
     * Title of the progress dialog shown while the export runs.
     */
    private static final String exportTitle;

    private static final String chooserTitle;

    /**
     * Message of the YES/NO/CANCEL prompt shown when the target file already exists;
     * overwriteTitle is its title.
     */
    private static final String overwritePrompt;

    private static final String overwriteTitle;

    /**
     * Added to the chooser's filter and appended to a chosen path that has no extension.
     */
    private static final String defaultExtension;

    private static final String fileDescription;

    /**
     * Static initializers run in textual order, so this array is filled before the static block
     * calls the constructor, which reads labels[0]; moving it below the block would leave labels
     * null there. labels[1] is passed to the chooser as its folder name.
     */
    private static String[] labels = { decodeString(xorChars("")),
            decodeString(xorChars("")) };

    static {
        instance = new ExportEntriesAction();
        // Each resource lookup runs once at class load, so these final strings keep the values
        // returned then.
        exportTitle = ResourceManager.getInstance().getString(decodeString(
                xorChars("")));
        chooserTitle = ResourceManager.getInstance().getString(
                decodeString(
                        xorChars("")));
        overwritePrompt = ResourceManager.getInstance().getString(
                decodeString(
                        xorChars("")));
        overwriteTitle = ResourceManager.getInstance().getString(
                decodeString(
                        xorChars("")));
        defaultExtension = ResourceManager.getInstance().getString(
                decodeString(xorChars("")));
        fileDescription = ResourceManager.getInstance().getString(decodeString(
                xorChars(
                        "")));
    }

    /**
     * <p>
     * Creates a new ExportEntriesAction instance.
     * </p>
     */
    private ExportEntriesAction() {
        // labels[0] is handed to the BaseAction constructor.
        super(labels[0]);
    }

    /**
     * <p>
     * Invoked when the action is triggered.
     * </p>
     */
    public void actionPerformed(ActionEvent e) {
        // Returns quietly when there is no active document or it has no pages.
        if (!isApplicable()) {
            return;
        }

        beforeAction();
    }

    /**
     * <p>
     * Asks the user for the pages to export and exports them to a file.
     * </p>
     */
    @Override
    public void beforeAction() {
        // No null check on the active document: this relies on isApplicable having rejected a
        // missing document, so calling beforeAction directly without one throws
        // NullPointerException.
        PageContainer activeDocument = ActiveViews.getActiveDocument().getPages();

        PageRangeDialog dialog = new PageRangeDialog(Application.getInstance().getFrame());
        dialog.setDocument(activeDocument);

        Page currentPage = ActiveViews.getActiveView();
        // Passes -1 when no view is active.
        dialog.setCurrentPage((currentPage != null) ? activeDocument.indexOfChild(currentPage) : -1);

        // A false result means the dialog was not confirmed; it is still disposed and nothing is
        // exported.
        if (!dialog.showModal()) {
            dialog.dispose();
            return;
        }

        dialog.savePreferences();

        List pages = dialog.getSelectedPages();
        // Both options are read before dispose, which comes next.
        boolean includeNotes = dialog.isFirstOptionSelected();
        boolean writeCSV = dialog.isSecondOptionSelected();
        dialog.dispose();
        dialog = null;

        saveFile(pages, includeNotes, writeCSV);
    }

    /**
     * <p>
     * Returns a value indicating whether this action is currently enabled.
     * </p>
     * <p>
     * This action is disabled if no document is active or if the document has
     * no pages.
     * </p>
     * 
     * @return true if this action is enabled, or false otherwise.
     */
    @Override
    public boolean isApplicable() {
        if (ActiveViews.getActiveDocument() == null) {
            return false;
        }

        PageContainer activeDocument = ActiveViews.getActiveDocument().getPages();
        // Zero pages means there is nothing to export.
        if (activeDocument.getChildCount() <= 0) {
            return false;
        }

        return true;
    }

    /**
     * Forwards entries and both flags unchanged to PdfExportTask, and returns without exporting if
     * the chooser or the overwrite prompt is cancelled.
     */
    private void saveFile(List entries, boolean includeNotes, boolean writeCSV) {
        // 1. Ask for the target file
        PersistentFileChooser fileChooser = createFileChooser();

        int result = fileChooser.showSaveDialog(Application.getInstance().getFrame());
        if (result != JFileChooser.APPROVE_OPTION) {
            return;
        }

        File file = fileChooser.getSelectedFile();
        // A name whose extension is blank gets the default extension appended; a name that already
        // has one is kept as typed.
        if (StringUtils.isBlank(FileUtil.getFileExtension(file))) {
            file = new File(file.getAbsolutePath() + "" + defaultExtension);
        }

        if (file.exists()) {
            int answer = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), overwritePrompt,
                    overwriteTitle, JOptionPane.YES_NO_CANCEL_OPTION);

            // CANCEL stops. NO restarts from the page-range dialog through beforeAction, so the
            // user picks pages and a file again. YES, or closing the prompt (CLOSED_OPTION), falls
            // through and the file is overwritten.
            if (answer == JOptionPane.CANCEL_OPTION) {
                return;
            } else if (answer == JOptionPane.NO_OPTION) {
                beforeAction();
                return;
            }
        }

        // 2. Create the export task
        PdfExportTask task = new PdfExportTask(file, entries, includeNotes, writeCSV);

        // 3. Run the export while the progress dialog is shown
        SwingUtilities.invokeLater(new ExportEntriesRunnable(this, task));

        // showModal blocks here; on the event thread, the runnable queued above is dispatched once
        // the modal dialog's event loop is running.
        new ProgressDialog(Application.getInstance().getFrame(), exportTitle).showModal();

        // The error is read only after the progress dialog has closed.
        if (task.getError() != null) {
            ExceptionHandler.getInstance().reportException(task.getError());
        }
    }

    private PersistentFileChooser createFileChooser() {
        PersistentFileChooser fileChooser = new PersistentFileChooser(chooserTitle);

        AppFileView fileView = new AppFileView();
        ExtensionFileFilter filter = new ExtensionFileFilter(fileView);
        filter.addExtension(defaultExtension);
        filter.setDescription(fileDescription);
        fileChooser.addChoosableFileFilter(filter);

        // Directories can be selected too. The all-files filter stays available, and setFileFilter
        // makes the extension filter the initial choice.
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setAcceptAllFileFilterUsed(true);
        fileChooser.setFileView(fileView);
        fileChooser.setFileFilter(filter);
        fileChooser.setFolderName(labels[1]);

        return fileChooser;
    }

    /**
     * XORs each char in place with a key picked by its index mod 5, where indexes 2 and 4 share a
     * key. It then interns the result so equal strings share one instance. The array passed in is
     * modified.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x29;
                    break;
                case 1:
                    chars[i] ^= 0x3;
                    break;
                case 2:
                    chars[i] ^= 0x1d;
                    break;
                case 3:
                    chars[i] ^= 0x25;
                    break;
                default:
                    chars[i] ^= 0x1d;
                    break;
            }
        }
        return new String(chars).intern();
    }

    /**
     * Copies the string into a new array. Only a one-character input is changed, XORed with the
     * key decodeString uses at index 4; decodeString then XORs that same character again with its
     * index-0 key.
     */
    private static char[] xorChars(String plain) {
        char[] chars = plain.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x1d;
            return chars;
        }
        return chars;
    }
}
