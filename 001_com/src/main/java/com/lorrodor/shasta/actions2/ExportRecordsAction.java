/*
 * Singleton action that exports chosen pages of the active view's item group into a directory
 * through an ImageExportTask. beforeAction shows a SettingsPanel with the current page
 * preselected. It reads the pages, a file prefix, two indices and two check-box flags, then
 * disposes the panel. saveRecords opens a DirectoryFileChooser whose single filter depends on the
 * first index, and confirms and creates a missing directory. It then queues the task on the event
 * thread through DialogRunner, waits on a ProgressDialog, and passes any recorded error to
 * ErrorReporter.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.fileinfo.DirectoryFileChooser;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.ui4.SettingsPanel;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class ExportRecordsAction extends BaseAction {
    private static final String[] strings = {
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
            decode(encode("")),
           decode(encode("")),
    };

    /**
     * Created after strings, because the constructor reads strings[12]; title and label5 are
     * assigned afterwards and are read only by saveRecords and getFileChooser.
     */
    public static ExportRecordsAction instance = new ExportRecordsAction();

    private static final String title = QResourceManager.getInstance().getString(decode(encode("")));
    private static final String label5 = QResourceManager.getInstance().getString(decode(encode("")));

    /**
     * applyFileFilters switches on these values 0 to 3, comparing them with the format index that
     * beforeAction reads from the panel.
     */
    public static final int MODE_ALL = 0;
    public static final int MODE_SELECTED = 1;
    public static final int MODE_FILTERED = 2;
    public static final int MODE_RANGE = 3;

    public static final int FILTER_ALL = 0;
    public static final int FILTER_SELECTED = 1;
    public static final int FILTER_FILTERED = 2;
    public static final int FILTER_RANGE = 3;

    private ExportRecordsAction() {
        super(strings[12]);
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

        final SettingsPanel dialog = new SettingsPanel(BaseApplication.getInstance().getFrame());
        dialog.setItemGroup(group);
        Page page = getCurrentSettings();
        // Position of the current page in the group, or -1 when getCurrentSettings returns null.
        int current = page != null ? group.indexOfChild((Node) page) : -1;
        dialog.setSelectedIndex(current);

        // On cancel, the panel is disposed without saveSettings, so its settings are stored only
        // on confirm.
        if (!dialog.showModal()) {
            dialog.dispose();
            return;
        }

        dialog.saveSettings();
        List<Page> selectedPages = dialog.collectItems();
        String filePrefix = dialog.getTypedText();
        // The format index becomes start and the unit index becomes end. saveRecords uses start to
        // choose the file filter and passes start and end on to ImageExportTask.
        int start = dialog.getFormatIndex();
        int end = dialog.getUnitIndex();
        boolean showLabels = dialog.isCheckBox1Selected();
        boolean showQuestions = dialog.isCheckBox2Selected();
        dialog.dispose();

        Object result = null;
        saveRecords(selectedPages, filePrefix, start, end, showLabels, showQuestions);
    }

    @Override
    public boolean isApplicable() {
        // Needs an open document with a non-empty group; otherwise actionPerformed returns before
        // any panel appears.
        if (getActiveDocument() == null)
            return false;
        ItemGroup group = getActiveView().getItems3();
        int count = group.getChildCount();
        return count > 0;
    }

    private void saveRecords(List<Page> pages, String filePrefix, int start,
                           int end, boolean showLabels, boolean showQuestions) {
        DirectoryFileChooser fileChooser = getFileChooser();
        // The filter is installed before the chooser is shown, so the dialog opens already limited
        // to the files for this export type.
        applyFileFilters(fileChooser, start);

        int result = fileChooser.showSaveDialog(BaseApplication.getInstance().getFrame());
        if (result != JFileChooser.APPROVE_OPTION)
            return;

        File directory = fileChooser.getSelectedFile();
        if (directory == null)
            return;

        // A missing directory is created only after Yes; No or closing the prompt ends the export
        // with nothing written.
        if (!directory.exists()) {
            String message = QResourceManager.getInstance().getFormattedString(strings[1], directory.getAbsolutePath());
            int confirmed = JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(),
                    message, QResourceManager.getInstance().getString(strings[0]), JOptionPane.YES_NO_OPTION);
            if (confirmed != JOptionPane.YES_OPTION)
                return;

            directory.mkdirs();
            // With Node.stopFlag set, the action stops after creating the directory, and no task
            // is queued.
            if (Node.stopFlag)
                return;
        }

        String directoryPath = directory.getAbsolutePath();
        ImageExportTask task = new ImageExportTask(directoryPath, filePrefix, start, end, pages, showLabels, showQuestions);
        // invokeLater defers the task until the event thread is free, which includes while the
        // ProgressDialog below is shown; getError is checked only after showModal returns.
        SwingUtilities.invokeLater(new DialogRunner(this, task));

        ProgressDialog dialog = new ProgressDialog(BaseApplication.getInstance().getFrame(), title);
        dialog.showModal();

        Throwable error = task.getError();
        if (error != null)
            ErrorReporter.getInstance().handleThrowable(error);
    }

    private DirectoryFileChooser getFileChooser() {
        DirectoryFileChooser fileChooser = DirectoryFileChooser.create(label5);
        return fileChooser;
    }

    /** Replaces the chooser's filters with one matching the given export type. */
    private void applyFileFilters(DirectoryFileChooser fileChooser, int filter) {
        // aborted is read once from Node.stopFlag. Normally each mode case adds its extensions and
        // description, makes the filter the only choosable one, and returns. Example: filter 1
        // with aborted set adds strings[4], strings[8], strings[6] and strings[3] to one filter.
        // The last setDescription wins, and only the MODE_RANGE case installs the filter.
        boolean aborted = Node.stopFlag;
        ExtensionFileFilter fileFilter = new ExtensionFileFilter(fileChooser.getFileView());
        // Accept-all is turned off, so only the filter built below is offered.
        fileChooser.setAcceptAllFileFilterUsed(false);

        switch (filter) {
            case MODE_ALL:
                fileFilter.addExtension(strings[7]);
                fileFilter.addExtension(strings[5]);
                fileFilter.setDescription(QResourceManager.getInstance().getString(strings[10]));
                if(!aborted) {
                    fileChooser.resetChoosableFileFilters();
                    fileChooser.addChoosableFileFilter(fileFilter);
                    return;
                }
                // falls through when aborted
            case MODE_SELECTED:
                fileFilter.addExtension(strings[4]);
                fileFilter.addExtension(strings[8]);
                fileFilter.setDescription(QResourceManager.getInstance().getString(strings[2]));
                if(!aborted) {
                    fileChooser.resetChoosableFileFilters();
                    fileChooser.addChoosableFileFilter(fileFilter);
                    return;
                }
                // falls through when aborted
            case MODE_FILTERED:
                fileFilter.addExtension(strings[6]);
                fileFilter.setDescription(QResourceManager.getInstance().getString(strings[9]));
                if(!aborted) {
                    fileChooser.resetChoosableFileFilters();
                    fileChooser.addChoosableFileFilter(fileFilter);
                    return;
                }
                // falls through when aborted
            case MODE_RANGE:
                fileFilter.addExtension(strings[3]);
                fileFilter.setDescription(QResourceManager.getInstance().getString(strings[11]));
                fileChooser.resetChoosableFileFilters();
                fileChooser.addChoosableFileFilter(fileFilter);
                break;
            // Any value outside 0 to 3 leaves a single filter with no extensions and no
            // description.
            default:
                fileChooser.resetChoosableFileFilters();
                fileChooser.addChoosableFileFilter(fileFilter);
        }
    }

    /**
     * A one-character input is XORed with 0x53 and other lengths pass unchanged before decode
     * applies its key.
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
            c[i] ^= (n=i%5)==2?10:n==0?70:n==1?15:n==3?82:83;
        return new String(c).intern();
    }
}
