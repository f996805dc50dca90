/*
 * Singleton action that exports chosen pages of the active view's item group to a single file.
 * beforeAction shows a PageRangeDialog with the current page preselected and hands the chosen
 * pages and two option flags to saveFile. saveFile picks the target and adds the default extension
 * when the name has none. After confirming any overwrite, it queues a PdfExportTask on the event
 * thread through ProxyRunnable. It then waits on a ProgressDialog and reports any error the task
 * recorded.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialog.PersistentFileChooser;
import com.lorrodor.shasta.ui3.PageRangeDialog;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class ExportFileAction extends BaseAction {
    private static final String[] strings = {
            decode(encode("")),
            decode(encode(""))
    };

    /**
     * Built after strings, which the constructor reads. The resource strings below are used only
     * by saveFile and getFileChooser.
     */
    public static ExportFileAction instance = new ExportFileAction();
    private static final String title = QResourceManager.getInstance().getString(decode(encode("")));

    private static final String chooserTitle = QResourceManager.getInstance().getString(decode(encode("")));
    private static final String overwriteMessage = QResourceManager.getInstance().getString(decode(encode("")));
    private static final String overwriteTitle = QResourceManager.getInstance().getString(decode(encode("")));
    private static final String fileNotFoundMessage = QResourceManager.getInstance().getString(decode(encode("")));

    private static final String defaultExtension = QResourceManager.getInstance().getString(decode(encode("")));
    private static final String filterDescription = QResourceManager.getInstance().getString(decode(encode("")));

    private ExportFileAction() {
        super(strings[0]);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        logExecution();
        if (!isApplicable())
            return;
        beforeAction();
    }

    @Override
    public void beforeAction() {
        ItemGroup group = getActiveView().getItems3();
        final PageRangeDialog dialog = new PageRangeDialog(BaseApplication.getInstance().getFrame());
        dialog.setDocument(group);
        Page page = getCurrentSettings();
        // Position of the current page within the group, or -1 when getCurrentSettings returns
        // null.
        int current = page != null ? group.indexOfChild((Node) page) : -1;
        dialog.setCurrentPage(current);

        // Cancelling disposes the dialog without calling savePreferences; preferences are saved
        // only on confirm.
        if (!dialog.showModal()) {
            dialog.dispose();
            return;
        }
        dialog.savePreferences();

        List<Page> selectedPages = dialog.getSelectedPages();
        boolean oddOnly = dialog.isFirstOptionSelected();
        boolean evenOnly = dialog.isSecondOptionSelected();
        dialog.dispose();

        Object result = null;
        saveFile(selectedPages, oddOnly, evenOnly);
    }

    @Override
    public boolean isApplicable() {
        // Needs an open document whose group has at least one child; with zero children,
        // actionPerformed returns without showing any dialog.
        if (getActiveDocument() == null)
            return false;
        ItemGroup group = getActiveView().getItems3();
        int count = group.getChildCount();
        return count > 0;
    }

    private void saveFile(List<Page> selectedPages, boolean oddOnly, boolean evenOnly) {
        PersistentFileChooser fileChooser = getFileChooser();
        int result = fileChooser.showSaveDialog(BaseApplication.getInstance().getFrame());
        if (result != JFileChooser.APPROVE_OPTION)
            return;

        File file = fileChooser.getSelectedFile();
        // A name with no extension is rebuilt from its absolute path plus defaultExtension. A name
        // that already has any extension is kept as typed, even if that extension differs from
        // defaultExtension.
        if (StringUtils2.isEmpty(FileUtils.getFileExtension(file)))
            file = new File(file.getAbsolutePath()
                    + ""
                    + defaultExtension);

        if (file.exists()) {
            int overwrite = JOptionPane.showConfirmDialog(
                    BaseApplication.getInstance().getFrame(),
                    overwriteMessage,
                    overwriteTitle,
                    JOptionPane.YES_NO_CANCEL_OPTION);
            // Cancel drops the export, and No restarts at the page-range dialog through
            // beforeAction. Yes, or closing the prompt (CLOSED_OPTION), falls through and writes
            // over the file.
            if (overwrite == JOptionPane.CANCEL_OPTION)
                return;
            else if (overwrite == JOptionPane.NO_OPTION) {
                beforeAction();
                return;
            }
        }

        PdfExportTask task = new PdfExportTask(file, selectedPages, oddOnly, evenOnly);
        // The task is queued with invokeLater, not run here, so it starts once the event thread is
        // free, which includes while the ProgressDialog below is shown; getError is read after
        // showModal returns.
        SwingUtilities.invokeLater(new ProxyRunnable(this, task));

        ProgressDialog dialog = new ProgressDialog(BaseApplication.getInstance().getFrame(), title);
        dialog.showModal();

        Throwable error = task.getError();
        if (error != null) {
            // A FileNotFoundException gets a warning instead of the generic report; it reaches
            // ErrorReporter as well only when Node.stopFlag is set.
            if (error instanceof FileNotFoundException) {
                Dialogs.showWarning(fileNotFoundMessage);
                if(!Node.stopFlag) {
                    return;
                }
            }
            ErrorReporter.getInstance().handleThrowable(error);
        }
    }

    /**
     * Builds a fresh chooser on each call. The defaultExtension filter is selected first, the
     * accept-all filter stays available, and directories can also be picked; strings[1] goes to
     * setFolderName.
     */
    private PersistentFileChooser getFileChooser() {
        PersistentFileChooser fileChooser = new PersistentFileChooser(chooserTitle);
        AppFileView fileView = new AppFileView();
        ExtensionFileFilter fileFilter = new ExtensionFileFilter(fileView);
        fileFilter.addExtension(defaultExtension);
        fileFilter.setDescription(filterDescription);
        fileChooser.addChoosableFileFilter(fileFilter);
        fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        fileChooser.setAcceptAllFileFilterUsed(true);
        fileChooser.setFileView(fileView);
        fileChooser.setFileFilter(fileFilter);
        fileChooser.setFolderName(strings[1]);
        return fileChooser;
    }

    /**
     * A one-character input is XORed with 0x53 and other lengths pass unchanged; decode then
     * applies its own five-position key.
     */
    private static char[] encode(String s) {
        char[] c = s.toCharArray();
        if(c.length == 1) {
            c[0] ^= 0x53;
        }
        return c;
    }

    // XOR-decodes with a five-character repeating key
    private static String decode(char[] c) {
        for (int i=0, n; c.length>i; i++)
            c[i] ^= (n=i%5)==2?65:n==0?94:n==1?53:n==3?96:83;
        return new String(c).intern();
    }
}
