/*
 * Exports a selection of pages from the active view into a chosen directory. A run passes
 * isApplicable, then SearchOptionsDialog collects pages, query text, page and scope modes and two
 * flags. exportTo asks for a directory, offers to create it if missing, and queues an
 * ImageExportTask with invokeLater before blocking in a ProgressDialog. An error stored on the
 * task is reported once that dialog returns. All texts and titles are recovered once in the static
 * initializer and shared by every call.
 */
package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.chooser.DirectoryChooser;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.SearchOptionsDialog;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ExportAction2 extends BaseAction {
    public static ExportAction2 INSTANCE;
    private static final String progressTitle;
    private static final String chooserTitle;
    private static final String[] texts;
    /**
     * Scope and format codes exposed for callers; the methods here pass dialog values on as plain
     * ints instead of comparing them to these names.
     */
    public static final int SCOPE_ALL = 0;
    public static final int SCOPE_SELECTED = 1;
    public static final int SCOPE_FILTERED = 2;
    public static final int SCOPE_CURRENT = 3;
    public static final int FORMAT_TEXT = 0;
    public static final int FORMAT_CSV = 1;
    public static final int FORMAT_XML = 2;
    public static final int FORMAT_HTML = 3;

    static {
        String[] strings = new String[13];
        strings[0] = ExportAction2.xorDecode(ExportAction2.toXorChars(""));
        strings[1] = ExportAction2.xorDecode(ExportAction2.toXorChars(""));
        strings[2] = ExportAction2.xorDecode(ExportAction2.toXorChars(""));
        strings[3] = ExportAction2.xorDecode(ExportAction2.toXorChars(""));
        strings[4] = ExportAction2.xorDecode(ExportAction2.toXorChars(""));
        strings[5] = ExportAction2.xorDecode(ExportAction2.toXorChars(""));
        strings[6] = ExportAction2.xorDecode(ExportAction2.toXorChars(""));
        strings[7] = ExportAction2.xorDecode(ExportAction2.toXorChars(""));
        strings[8] = ExportAction2.xorDecode(ExportAction2.toXorChars(""));
        strings[9] = ExportAction2.xorDecode(ExportAction2.toXorChars(""));
        strings[10] = ExportAction2.xorDecode(ExportAction2.toXorChars(""));
        strings[11] = ExportAction2.xorDecode(ExportAction2.toXorChars(""));
        strings[12] = ExportAction2.xorDecode(ExportAction2.toXorChars(""));
        texts = strings;
        // Built after texts is filled because the constructor reads texts[0]; the two titles below
        // are assigned later, which works only because the constructor does not use them.
        INSTANCE = new ExportAction2();
        QResourceManager qResourceManager = QResourceManager.getInstance();
        // Each title is a resource key recovered the same way as texts and then resolved through
        // QResourceManager.
        progressTitle = qResourceManager.getString(ExportAction2.xorDecode(ExportAction2.toXorChars("")));
        qResourceManager = QResourceManager.getInstance();
        chooserTitle = qResourceManager.getString(ExportAction2.xorDecode(ExportAction2.toXorChars("")));
    }

    private ExportAction2() {
        super(texts[0]);
    }

    @Override
    public void actionPerformed(ActionEvent actionEvent) {
        this.logExecution();
        // Nothing happens unless there is an active document with at least one item, so
        // beforeAction can rely on a non-empty ItemGroup.
        if (!this.isApplicable()) {
            return;
        }
        this.beforeAction();
    }

    @Override
    public void beforeAction() {
        ItemGroup groupContainer = this.getActiveView().getItems3();
        SearchOptionsDialog searchOptionsDialog = new SearchOptionsDialog(Application.getInstance().getFrame());
        searchOptionsDialog.setModel(groupContainer);
        Page page = this.getCurrentSettings();
        // The dialog is preselected with the index of the current page inside the group, or -1
        // when there is no current page.
        searchOptionsDialog.setSelectedIndex(page != null ? groupContainer.indexOfChild(page) : -1);
        // A cancelled dialog is disposed and no chooser or export follows.
        if (!searchOptionsDialog.showModal()) {
            searchOptionsDialog.dispose();
            return;
        }
        // All choices are read before dispose so none of them is lost with the dialog.
        searchOptionsDialog.savePreferences();
        List list = searchOptionsDialog.getSelectedPages();
        String string = searchOptionsDialog.getQueryText();
        int n = searchOptionsDialog.getPageMode();
        int n2 = searchOptionsDialog.getScopeMode();
        boolean bl = searchOptionsDialog.isFlagOne();
        boolean bl2 = searchOptionsDialog.isFlagTwo();
        searchOptionsDialog.dispose();
        Object object = null;
        // n, the page mode, decides which file filter configureChooser installs, while n2, the
        // scope mode, goes unchanged to the export task.
        this.exportTo(list, string, n, n2, bl, bl2);
    }

    @Override
    public boolean isApplicable() {
        if (this.getActiveDocument() == null) {
            return false;
        }
        return this.getActiveView().getItems3().getChildCount() > 0;
    }

    private void exportTo(List list, String string, int n, int n2, boolean bl, boolean bl2) {
        DirectoryChooser directoryChooser = this.createChooser();
        this.configureChooser(directoryChooser, n);
        int n3 = directoryChooser.showSaveDialog(Application.getInstance().getFrame());
        // Any chooser result other than 0 ends the export without side effects.
        if (n3 != 0) {
            return;
        }
        File file = directoryChooser.getSelectedFile();
        if (file == null) {
            return;
        }
        // A missing directory is offered for creation. The formatted message embeds the absolute
        // path, option type 0 asks yes/no, and only answer 0 (yes) leads to mkdirs.
        if (!file.exists()) {
            String string2 = QResourceManager.getInstance().getFormattedString(texts[2], file.getAbsolutePath());
            int n4 = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), string2, QResourceManager.getInstance().getString(texts[1]), 0);
            if (n4 != 0) {
                return;
            }
            file.mkdirs();
            if (NewProjectAction.busy) {
                return;
            }
        }
        String string3 = file.getAbsolutePath();
        // The task receives the absolute directory path, query text, page mode, scope mode, page
        // list and both flags in that order.
        ImageExportTask imageExportTask = new ImageExportTask(string3, string, n, n2, list, bl, bl2);
        // Queuing the task before showModal means the error check below runs only after the modal
        // dialog has returned.
        SwingUtilities.invokeLater(new DeferredDispatch(this, imageExportTask));
        ProgressDialog progressDialog = new ProgressDialog(Application.getInstance().getFrame(), progressTitle);
        progressDialog.showModal();
        // A failure is read from the task rather than caught here, so it reaches ExceptionReporter
        // on this thread after the progress dialog closes.
        if (imageExportTask.getError() != null) {
            ExceptionReporter.getInstance().report(imageExportTask.getError());
        }
    }

    private DirectoryChooser createChooser() {
        DirectoryChooser directoryChooser = new DirectoryChooser(chooserTitle);
        return directoryChooser;
    }

    /**
     * Builds one ExtensionFileFilter from the chooser's file view and makes it the only choosable
     * filter, since the accept-all filter is turned off. Its extensions and resource-looked-up
     * description depend on the page mode n.
     */
    private void configureChooser(DirectoryChooser directoryChooser, int n) {
        // The busy flag is read once so every case below sees the same value.
        boolean bl = NewProjectAction.busy;
        ExtensionFileFilter extensionFileFilter = new ExtensionFileFilter(directoryChooser.getFileView());
        directoryChooser.setAcceptAllFileFilterUsed(false);
        switch (n) {
            case 0: {
                extensionFileFilter.addExtension(texts[3]);
                extensionFileFilter.addExtension(texts[4]);
                extensionFileFilter.setDescription(QResourceManager.getInstance().getString(texts[6]));
                // With busy false, modes 0, 1 and 2 each install their own filter and return here;
                // mode 3 breaks and installs it after the switch.
                if (!bl) {
                    directoryChooser.resetChoosableFileFilters();
                    directoryChooser.addChoosableFileFilter(extensionFileFilter);
                    return;
                }
            }
            case 1: {
                extensionFileFilter.addExtension(texts[12]);
                extensionFileFilter.addExtension(texts[7]);
                extensionFileFilter.setDescription(QResourceManager.getInstance().getString(texts[11]));
                if (!bl) {
                    directoryChooser.resetChoosableFileFilters();
                    directoryChooser.addChoosableFileFilter(extensionFileFilter);
                    return;
                }
            }
            case 2: {
                extensionFileFilter.addExtension(texts[9]);
                extensionFileFilter.setDescription(QResourceManager.getInstance().getString(texts[8]));
                if (!bl) {
                    directoryChooser.resetChoosableFileFilters();
                    directoryChooser.addChoosableFileFilter(extensionFileFilter);
                    return;
                }
            }
            case 3: {
                extensionFileFilter.addExtension(texts[10]);
                extensionFileFilter.setDescription(QResourceManager.getInstance().getString(texts[5]));
                break;
            }
            // A page mode outside 0 to 3 installs a filter that has no extensions and no
            // description set.
            default: {
                directoryChooser.resetChoosableFileFilters();
                directoryChooser.addChoosableFileFilter(extensionFileFilter);
                return;
            }
        }
        directoryChooser.resetChoosableFileFilters();
        directoryChooser.addChoosableFileFilter(extensionFileFilter);
    }

    /**
     * A one-char string gets an extra mask of 120 before xorDecode, where position 0 applies 94,
     * so its net mask is 94 ^ 120 = 38. Longer strings pass through unchanged.
     */
    private static char[] toXorChars(String string) {
        char[] cArray = string.toCharArray();
        if (cArray.length == 1) {
            int n = 0;
            cArray[n] = (char)(cArray[n] ^ 120);
        }
        return cArray;
    }

    /**
     * cArray2 aliases the argument, so the caller's array is overwritten and each position is
     * masked by the value chosen from i % 5. Applying the same masks twice restores the input,
     * because XOR is its own inverse.
     */
    private static String xorDecode(char[] cArray) {
        int n = cArray.length;
        char[] cArray2 = cArray;
        for (int i = 0; n > i; ++i) {
            int n2;
            int n3 = i;
            char c = cArray2[n3];
            switch (i % 5) {
                case 0: {
                    n2 = 94;
                    break;
                }
                case 1: {
                    n2 = 2;
                    break;
                }
                case 2: {
                    n2 = 25;
                    break;
                }
                case 3: {
                    n2 = 82;
                    break;
                }
                default: {
                    n2 = 120;
                }
            }
            cArray2[n3] = (char)(c ^ n2);
        }
        String string = new String(cArray2);
        // The result is interned so repeated texts share one instance.
        return string.intern();
    }
}
