package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.progress.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.DefaultDirChooser;
import com.lorrodor.shasta.ui2.RangeSelectionDialog;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class BatchExportAction extends BaseAction {
    public static BatchExportAction instance;

    public static final int MODE_ALL = 0;
    public static final int MODE_TEXT = 1;
    public static final int MODE_IMAGE = 2;
    public static final int MODE_OTHER = 3;

    public static final int SCOPE_ALL = 0;
    public static final int SCOPE_SELECTED = 1;
    public static final int SCOPE_VISIBLE = 2;
    public static final int SCOPE_CUSTOM = 3;

    private static final String[] resourceKeys = new String[]{
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars(""))};

    static {
        instance = new BatchExportAction();
    }

    private static final String title = QResourceManager.getInstance().getString(unscrambleToString(toScrambledChars("")));
    private static final String dialogTitle = QResourceManager.getInstance().getString(unscrambleToString(toScrambledChars("")));

    private BatchExportAction() {
        super(resourceKeys[12]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();
        if (!isApplicable()) {
            return;
        }
        beforeAction();
    }

    @Override
    public void beforeAction() {
        ItemGroup pages = getActiveView().getItems3();
        RangeSelectionDialog dialog = new RangeSelectionDialog(AppConfig.getInstance().getFrame());
        dialog.setItems(pages);
        Page page = getCurrentSettings();
        dialog.setSelectedIndex(page != null ? pages.indexOfChild(page) : -1);
        if (!dialog.showDialog()) {
            dialog.dispose();
            return;
        }

        // Save selection state
        dialog.savePreferences();

        // Get dialog results
        List selectedItems = dialog.getSelectedItems();
        String rangeText = dialog.getRangeText();
        int mode = dialog.getFirstIndex();
        int scope = dialog.getSecondIndex();
        boolean includeThumb = dialog.isFirstChecked();
        boolean recursive = dialog.isSecondChecked();
        dialog.dispose();
        // Start batch export task
        exportToDirectory(selectedItems, rangeText, mode, scope, includeThumb, recursive);
    }

    @Override
    public boolean isApplicable() {
        if (getActiveDocument() == null) {
            return false;
        }
        return getActiveView().getItems3().getChildCount() > 0;
    }

    private void exportToDirectory(List items, String rangeText, int mode, int scope, boolean includeThumb, boolean recursive) {
        // Show chooser
        DefaultDirChooser chooser = createFileChooser();
        applyFileFilters(chooser, mode);
        int returnVal = chooser.showSaveDialog(AppConfig.getInstance().getFrame());
        if (returnVal != 0) {
            return;
        }
        // Set directory
        File dir = chooser.getSelectedFile();
        if (dir == null) {
            return;
        }
        if (!dir.exists()) {
            String message = QResourceManager.getInstance().getFormattedString(resourceKeys[0], dir.getAbsolutePath());
            String title = QResourceManager.getInstance().getString(resourceKeys[1]);
            int n = JOptionPane.showConfirmDialog(AppConfig.getInstance().getFrame(), message, title, JOptionPane.YES_NO_OPTION);
            if (n != JOptionPane.YES_OPTION) {
                return;
            }
            dir.mkdirs();
            if (SelectCaptureAction.flag != 0) {
                return;
            }
        }
        // Create and run task
        String path = dir.getAbsolutePath();
        ImageExportTask task = new ImageExportTask(path, rangeText, mode, scope, items, includeThumb, recursive);
        SwingUtilities.invokeLater(new ImageExportRunner(this, task));
        ProgressDialog progressDialog = new ProgressDialog(AppConfig.getInstance().getFrame(), title);
        progressDialog.showModal();

        // Show Error if any
        if (task.getError() != null) {
            ExceptionReporter.getInstance().report(task.getError());
        }
    }

    private DefaultDirChooser createFileChooser() {
        return new DefaultDirChooser(dialogTitle);
    }

    private void applyFileFilters(DefaultDirChooser chooser, int mode) {
        int ifactor = SelectCaptureAction.flag;
        ExtensionFileFilter filter = new ExtensionFileFilter(chooser.getFileView());
        chooser.setAcceptAllFileFilterUsed(false);
        switch (mode) {
            case MODE_ALL:
                filter.addExtension(resourceKeys[6]);
                filter.addExtension(resourceKeys[3]);
                filter.setDescription(QResourceManager.getInstance().getString(resourceKeys[9]));
                if (ifactor == 0) {
                    chooser.resetChoosableFileFilters();
                    chooser.addChoosableFileFilter(filter);
                    break;
                }
            case MODE_TEXT:
                filter.addExtension(resourceKeys[5]);
                filter.addExtension(resourceKeys[8]);
                filter.setDescription(QResourceManager.getInstance().getString(resourceKeys[10]));
                if (ifactor == 0) {
                    chooser.resetChoosableFileFilters();
                    chooser.addChoosableFileFilter(filter);
                    break;
                }
            case MODE_IMAGE:
                filter.addExtension(resourceKeys[11]);
                filter.setDescription(QResourceManager.getInstance().getString(resourceKeys[2]));
                if (ifactor == 0) {
                    chooser.resetChoosableFileFilters();
                    chooser.addChoosableFileFilter(filter);
                    break;
                }
            case MODE_OTHER:
                filter.addExtension(resourceKeys[7]);
                filter.setDescription(QResourceManager.getInstance().getString(resourceKeys[4]));
                chooser.resetChoosableFileFilters();
                chooser.addChoosableFileFilter(filter);
                break;
            default:
                chooser.resetChoosableFileFilters();
                chooser.addChoosableFileFilter(filter);
                break;
        }
    }

    // String constants are decoded as unscrambleToString(toScrambledChars(s)).
    private static char[] toScrambledChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            int index = 0;
            chars[index] = (char)(chars[index] ^ 0x34);
        }
        return chars;
    }

    private static String unscrambleToString(char[] chars) {
        char[] buffer = chars;
        int length = buffer.length;
        int i = 0;
        while (i < length) {
            char key;
            char[] target = buffer;
            int index = i;
            char original = target[index];
            switch (i % 5) {
                case 0: {
                    key = '\u007f';
                    break;
                }
                case 1: {
                    key = '\u0015';
                    break;
                }
                case 2: {
                    key = 'W';
                    break;
                }
                case 3: {
                    key = '\u0007';
                    break;
                }
                default: {
                    key = '4';
                }
            }
            target[index] = (char)(original ^ key);
            i++;
        }
        return new String((char[])buffer).intern();
    }
}
