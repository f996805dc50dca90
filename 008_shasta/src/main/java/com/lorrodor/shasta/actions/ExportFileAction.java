package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.decor.ShastaAction;
import com.lorrodor.shasta.dialogs2.ExtensionFileFilter;
import com.lorrodor.shasta.dialogs2.FileIconView;
import com.lorrodor.shasta.dialogs2.PersistentFileChooser;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.progress.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.PageRangeDialog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ExportFileAction extends ShastaAction {
    public static ExportFileAction instance;

    private static final String[] resourceKeys = new String[]{
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars(""))};

    static {
        instance = new ExportFileAction();
    }

    private static final String overwriteTitle = QResourceManager.getInstance().getString(unscrambleToString(toScrambledChars("")));
    private static final String dialogTitle = QResourceManager.getInstance().getString(unscrambleToString(toScrambledChars("")));
    private static final String overwriteMessage = QResourceManager.getInstance().getString(unscrambleToString(toScrambledChars("")));
    private static final String overwriteHeading = QResourceManager.getInstance().getString(unscrambleToString(toScrambledChars("")));
    private static final String defaultExtension = QResourceManager.getInstance().getString(unscrambleToString(toScrambledChars("")));
    private static final String filterDescription = QResourceManager.getInstance().getString(unscrambleToString(toScrambledChars("")));


    private ExportFileAction() {
        super(resourceKeys[0]);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        logName();
        if (!canEnable()) {
            return;
        }
        execute();
    }

    @Override
    public void execute() {
        GroupItem pages = getActiveView().getPages();
        PageRangeDialog pageRangeDialog = new PageRangeDialog(AppConfig.getInstance().getFrame());
        pageRangeDialog.setDocument(pages);
        Page page = getUndoFactory();
        pageRangeDialog.setSelectedIndex(page != null ? pages.indexOf(page) : -1);
        if (!pageRangeDialog.showDialog()) {
            pageRangeDialog.dispose();
            return;
        }

        // Save selected page range
        pageRangeDialog.savePreferences();

        // Save dialog results
        List pageRange = pageRangeDialog.getSelectedPages();
        boolean includeThumb = pageRangeDialog.isFirstOptionSelected();
        boolean excludeText = pageRangeDialog.isSecondOptionSelected();
        pageRangeDialog.dispose();
        // Export Document
        exportToFile(pageRange, includeThumb, excludeText);
    }

    @Override
    public boolean canEnable() {
        if (getCurrentContext() == null) {
            return false;
        }
        return getActiveView().getPages().getCount() > 0;
    }

    private void exportToFile(List pageRange, boolean includeThumb, boolean excludeText) {
        PersistentFileChooser fileChooser;
        File exportFile;
        // Show export file chooser
        fileChooser = createFileChooser();
        int returnVal = fileChooser.showSaveDialog(AppConfig.getInstance().getFrame());
        if (returnVal != 0) {
            return;
        }
        // Set export file name and path
        exportFile = fileChooser.getSelectedFile();
        // If no extension is set, append the default one
        if (StringUtils2.isEmptyOrNull(FileUtils.getFileExtension(exportFile))) {
            exportFile = new File(exportFile.getAbsolutePath() + "" + defaultExtension);
        }
        // If the file already exists ask the user to confirm overwrite
        if (exportFile.exists()) {
            int n = JOptionPane.showConfirmDialog(AppConfig.getInstance().getFrame(), overwriteMessage, overwriteHeading, JOptionPane.YES_NO_CANCEL_OPTION);
            if (n == JOptionPane.CANCEL_OPTION) {
                return;
            }
            if (n == JOptionPane.NO_OPTION) {
                execute();
                return;
            }
        }
        // Create and run Task
        PdfExportTask task = new PdfExportTask(exportFile, pageRange, includeThumb, excludeText);
        SwingUtilities.invokeLater(new LoadTask(this, task));
        ProgressDialog progressDialog = new ProgressDialog(AppConfig.getInstance().getFrame(), overwriteTitle);
        progressDialog.showDialog();

        // Show Error if any
        if (task.getError() != null) {
            ExceptionReporter.getInstance().report(task.getError());
        }
    }

    private PersistentFileChooser createFileChooser() {
        PersistentFileChooser chooser = new PersistentFileChooser(dialogTitle);
        // create file filter
        FileIconView fileView = new FileIconView();
        ExtensionFileFilter filter = new ExtensionFileFilter(fileView);
        filter.addExtension(defaultExtension);
        filter.setDescription(filterDescription);
        chooser.addChoosableFileFilter(filter);
        chooser.setFileSelectionMode(2);
        chooser.setAcceptAllFileFilterUsed(true);
        // set default dir and filetypes
        chooser.setFileView(fileView);
        chooser.setFileFilter(filter);
        chooser.setDirectoryKey(resourceKeys[1]);
        return chooser;
    }

    // String constants are decoded as unscrambleToString(toScrambledChars(s)).
    private static char[] toScrambledChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            int index = 0;
            chars[index] = (char)(chars[index] ^ 0x2E);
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
                    key = '\u0001';
                    break;
                }
                case 1: {
                    key = '\u0010';
                    break;
                }
                case 2: {
                    key = 'd';
                    break;
                }
                case 3: {
                    key = 'W';
                    break;
                }
                default: {
                    key = '.';
                }
            }
            target[index] = (char)(original ^ key);
            i++;
        }
        return new String((char[])buffer).intern();
    }
}
