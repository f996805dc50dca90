package com.lorrodor.shasta.lb.export;

import com.lorrodor.shasta.util.ActiveViews;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.database.PrintOptionsDialog;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.document2.PageContainer;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.filechooser.DirectoryChooser;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * <p>
 * Menu command that exports the chosen pages of the active document into a
 * folder chosen by the user.
 * </p>
 */
public class ExportOptionsAction extends BaseAction {
    public static ExportOptionsAction instance;

    /**
     * <p>
     * Export all entries.
     * </p>
     */
    public static final int SCOPE_ALL = 0;

    /**
     * <p>
     * Export selected entries.
     * </p>
     */
    public static final int SCOPE_SELECTION = 1;

    /**
     * <p>
     * Export entries from a range.
     * </p>
     */
    public static final int SCOPE_RANGE = 2;

    /**
     * <p>
     * Export the currently selected entry.
     * </p>
     */
    public static final int SCOPE_CURRENT = 3;

    /**
     * <p>
     * Export entries as a text file.
     * </p>
     */
    public static final int FORMAT_TEXT = 0;

    /**
     * <p>
     * Export entries as a CSV (comma separated values) file.
     * </p>
     */
    public static final int FORMAT_CSV = 1;

    /**
     * <p>
     * Export entries as an XML file.
     * </p>
     */
    public static final int FORMAT_XML = 2;

    /**
     * <p>
     * Export entries as an HTML file.
     * </p>
     */
    public static final int FORMAT_HTML = 3;

    private static final String progressTitle;

    private static final String chooserTitle;

    // Shared mode value; when non-zero the export actions take their alternate paths.
    public static int overwriteMode;

    private static String[] labels = { decodeString(xorChars("")),
                    decodeString(
                            xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(
                            xorChars("")),
                    decodeString(
                            xorChars("")),
                    decodeString(
                            xorChars("")),
                    decodeString(
                            xorChars("")),
                    decodeString(
                            xorChars("")),
                    decodeString(
                            xorChars("")),
                    decodeString(
                            xorChars("")),
                    decodeString(
                            xorChars("")),
                    decodeString(xorChars("")),
                    decodeString(
                            xorChars("")) };

    static {
        instance = new ExportOptionsAction();
        progressTitle = ResourceManager.getInstance()
                .getString(decodeString(xorChars("")));
        chooserTitle = ResourceManager.getInstance().getString(
                decodeString(
                        xorChars("")));
    }

    /**
     * <p>
     * Creates a new ExportOptionsAction instance.
     * </p>
     */
    private ExportOptionsAction() {
        super(labels[10]);
    }

    /**
     * <p>
     * Invoked when the action is triggered.
     * </p>
     */
    public void actionPerformed(ActionEvent e) {
        if (!isApplicable()) {
            return;
        }

        beforeAction();
    }

    /**
     * <p>
     * Asks the user for the export options and exports the chosen pages.
     * </p>
     */
    @Override
    public void beforeAction() {
        PageContainer activeDocument = ActiveViews.getActiveDocument().getPages();

        PrintOptionsDialog dialog = new PrintOptionsDialog(Application.getInstance().getFrame());
        dialog.setDocument(activeDocument);

        Page currentPage = ActiveViews.getActiveView();
        dialog.setCurrentPage((currentPage != null) ? activeDocument.indexOfChild(currentPage) : -1);

        if (!dialog.showModal()) {
            dialog.dispose();
            return;
        }

        dialog.savePreferences();

        List pages = dialog.getSelectedPages();
        String template = dialog.getNameText();
        int scope = dialog.getPageKind();
        int format = dialog.getOrder();
        boolean saveDocumentInfo = dialog.isCheckOneSelected();
        boolean singleDocument = dialog.isCheckTwoSelected();
        dialog.dispose();
        dialog = null;

        saveFile(pages, template, scope, format, saveDocumentInfo, singleDocument);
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
        if (activeDocument.getChildCount() <= 0) {
            return false;
        }

        return true;
    }

    private void saveFile(List entries, String template, int scope, int format, boolean saveDocumentInfo,
            boolean singleDocument) {
        // 1. Ask for the target folder
        DirectoryChooser fileChooser = createFileChooser();
        configureFilters(fileChooser, scope);

        int result = fileChooser.showSaveDialog(Application.getInstance().getFrame());
        if (result != JFileChooser.APPROVE_OPTION) {
            // The chooser was cancelled
            return;
        }

        File file = fileChooser.getSelectedFile();
        if (file == null) {
            return;
        }

        if (!file.exists()) {
            String folder = file.getAbsolutePath();
            String message = ResourceManager.getInstance().formatString(labels[11], folder);

            if (JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), message,
                    ResourceManager.getInstance().getString(labels[12]), 0) != JOptionPane.YES_OPTION) {
                // The user declined to create the folder
                return;
            }

            file.mkdirs();
            if (overwriteMode != 0) {
                return;
            }
        }

        // 2. Create the export task
        String directory = file.getAbsolutePath();
        ImageExportTask task = new ImageExportTask(directory, template, scope, format, entries, saveDocumentInfo,
                singleDocument);

        // 3. Run the export while the progress dialog is shown
        SwingUtilities.invokeLater(new ExportOptionsRunnable(this, task));

        new ProgressDialog(Application.getInstance().getFrame(), progressTitle).showModal();

        if (task.getError() != null) {
            ExceptionHandler.getInstance().reportException(task.getError());
        }
    }

    private DirectoryChooser createFileChooser() {
        DirectoryChooser fileChooser = new DirectoryChooser(chooserTitle);
        return fileChooser;
    }

    private void configureFilters(DirectoryChooser fileChooser, int scope) {
        int mode = overwriteMode;
        ExtensionFileFilter filter = new ExtensionFileFilter(fileChooser.getFileView());

        fileChooser.setAcceptAllFileFilterUsed(false);
        // With a non-zero mode each case falls through to the following ones
        switch (scope) {
            case SCOPE_ALL:
                filter.addExtension(labels[1]);
                filter.addExtension(labels[8]);
                filter.setDescription(ResourceManager.getInstance().getString(labels[2]));
                if (mode == 0) {
                    break;
                }

            case SCOPE_SELECTION:
                filter.addExtension(labels[4]);
                filter.addExtension(labels[5]);
                filter.setDescription(ResourceManager.getInstance().getString(labels[6]));
                if (mode == 0) {
                    break;
                }

            case SCOPE_RANGE:
                filter.addExtension(labels[0]);
                filter.setDescription(ResourceManager.getInstance().getString(labels[3]));
                if (mode == 0) {
                    break;
                }

            case SCOPE_CURRENT:
                filter.addExtension(labels[9]);
                filter.setDescription(ResourceManager.getInstance().getString(labels[7]));
                break;
            default:
                break;
        }

        fileChooser.resetChoosableFileFilters();
        fileChooser.addChoosableFileFilter(filter);
    }

    private static String decodeString(char[] chars) {
        for (int i = 0, l = chars.length; i < l; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 0x42;
                    break;
                case 1:
                    chars[i] ^= 0x52;
                    break;
                case 2:
                    chars[i] ^= 0x6a;
                    break;
                case 3:
                    chars[i] ^= 0x25;
                    break;
                default:
                    chars[i] ^= 0x6d;
                    break;
            }
        }
        return new String(chars).intern();
    }

    private static char[] xorChars(String plain) {
        char[] chars = plain.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x6d;
            return chars;
        }
        return chars;
    }
}
