/*
 * Exports sound files from a chosen page range into a directory. actionPerformed checks
 * isApplicable and then runs beforeAction, which collects the page range from a PageRangeDialog2
 * and passes it to exportToDirectory. That method asks for a directory through a chooser filtered
 * to the sound-format extensions, offers to create the directory if it is missing, and then starts
 * a FileCopyTask behind a modal progress dialog. The static SelectCaptureAction.flag is read by
 * several methods and changes their paths, and beforeAction may increment it.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.progress.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.sound.SoundFile;
import com.lorrodor.shasta.sound.SoundFormat;
import com.lorrodor.shasta.filechooser.DefaultDirChooser;
import com.lorrodor.shasta.ui2.PageRangeDialog2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Singleton: the constructor is private and the only instance is created in the static block.
 */
public class ExportDirectoryAction extends BaseAction {
    public static ExportDirectoryAction instance;

    /**
     * Index 0 is this action's key, index 1 is the missing-directory message formatted with the
     * path, and index 2 is that prompt's title.
     */
    private static final String[] resourceKeys = new String[]{
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars("")),
            unscrambleToString(toScrambledChars(""))};

    static {
        // Static initializers run in source order, so this runs while dialogTitle and chooserTitle
        // are still null; the constructor must not read them.
        instance = new ExportDirectoryAction();
    }

    private static final String dialogTitle = QResourceManager.getInstance().getString(unscrambleToString(toScrambledChars("")));
    private static final String chooserTitle = QResourceManager.getInstance().getString(unscrambleToString(toScrambledChars("")));

    private ExportDirectoryAction() {
        super(resourceKeys[0]);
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
        // The flag is read before the dialog opens; any later write-back is based on this
        // snapshot.
        int ifactor = SelectCaptureAction.flag;
        ItemGroup pages = getActiveView().getItems3();
        PageRangeDialog2 pageRangeDialog = new PageRangeDialog2(AppConfig.getInstance().getFrame());
        pageRangeDialog.setPageSource(pages);
        Page page = getCurrentSettings();
        // Passes -1 when there is no current page.
        pageRangeDialog.setCurrentPage(page != null ? pages.indexOfChild(page) : -1);
        // On cancel the dialog is disposed and nothing is saved or exported.
        if (!pageRangeDialog.showModal()) {
            pageRangeDialog.dispose();
            return;
        }

        // Save selected page range
        pageRangeDialog.savePreference();

        // Save dialog results
        List pageRange = pageRangeDialog.getSelectedPages();
        pageRangeDialog.dispose();
        // Export Document
        exportToDirectory(pageRange);
        // When Node.globalCounter is nonzero the flag becomes snapshot + 1, so a value of 0
        // becomes 1, overwriting any change made during the export.
        if (Node.globalCounter != 0) {
            ++ifactor;
            SelectCaptureAction.flag = ifactor;
        }
    }

    @Override
    public boolean isApplicable() {
        int ifactor = SelectCaptureAction.flag;
        if (getActiveDocument() == null) {
            return false;
        }
        Document2 document = getActiveView();
        if (document == null) {
            return false;
        }
        Collection collection = document.getNodeMap().values();
        if (collection == null) {
            return false;
        }
        // With a zero flag, any SoundFile node enables the action; for example, nodes [page,
        // sound] return true on the second node. With a nonzero flag, only the first node decides.
        // An empty map gives false.
        for (DocumentItem node : (Collection<DocumentItem>) collection) {
            boolean isSoundFile = node instanceof SoundFile;
            if (ifactor != 0) return isSoundFile;
            if (isSoundFile) return true;
            if (ifactor != 0) break;
        }
        return false;
    }

    private void exportToDirectory(List pageRange) {
        DefaultDirChooser chooser;
        File dir;
        // Show chooser
        chooser = createFileChooser();
        int returnVal = chooser.showSaveDialog(AppConfig.getInstance().getFrame());
        // Only a return value of 0, the approve code, continues.
        if (returnVal != 0) return;
        // Set directory
        dir = chooser.getSelectedFile();
        if (dir == null) {
            return;
        }
        if (!dir.exists()) {
            String message = QResourceManager.getInstance().getFormattedString(resourceKeys[1], dir.getAbsolutePath());
            String title = QResourceManager.getInstance().getString(resourceKeys[2]);
            int n = JOptionPane.showConfirmDialog(AppConfig.getInstance().getFrame(), message, title, JOptionPane.YES_NO_OPTION);
            // Any answer other than YES (0), including closing the prompt, aborts.
            if (n != 0) return;
            dir.mkdirs();
            // With a nonzero flag the directory is created but nothing is exported.
            if (SelectCaptureAction.flag != 0) return;
        }
        // Create and run task
        String path = dir.getAbsolutePath();
        FileCopyTask task = new FileCopyTask(path, pageRange);
        // The copy is queued on the event queue rather than run here, so it runs while the modal
        // progress dialog is showing; the error check below runs only after showModal returns.
        SwingUtilities.invokeLater(new CloseTask(this, task));
        ProgressDialog progressDialog = new ProgressDialog(AppConfig.getInstance().getFrame(), dialogTitle);
        progressDialog.showModal();

        // Show Error if any
        if (task.getError() == null) return;
        ExceptionReporter.getInstance().report(task.getError());
    }

    private DefaultDirChooser createFileChooser() {
        int ifactor = SelectCaptureAction.flag;
        DefaultDirChooser chooser = new DefaultDirChooser(chooserTitle);
        ExtensionFileFilter filter = new ExtensionFileFilter(chooser.getFileView());
        // Every sound-format extension goes into one filter. With a nonzero flag the method
        // returns after the first extension, before the description and filters are applied.
        String[] extensions = SoundFormat.instance.getExtensions();
        int count = extensions.length;
        int i = 0;
        while (i < count) {
            filter.addExtension(extensions[i]);
            ++i;
            if (ifactor != 0) return chooser;
            if (ifactor != 0) break;
        }
        filter.setDescription(SoundFormat.instance.getDescription());
        // With the accept-all filter disabled, the sound filter is the only choice.
        chooser.setAcceptAllFileFilterUsed(false);
        chooser.resetChoosableFileFilters();
        chooser.addChoosableFileFilter(filter);
        return chooser;
    }

    // String constants are decoded as unscrambleToString(toScrambledChars(s)).
    private static char[] toScrambledChars(String text) {
        char[] chars = text.toCharArray();
        // Only a one-character string is changed, by XOR with 0x3A; other strings pass through as
        // they are.
        if (chars.length == 1) {
            int index = 0;
            chars[index] = (char)(chars[index] ^ 0x3A);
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
            // The key cycles with i % 5; for example, the character at index 7 uses case 2, the
            // newline key.
            switch (i % 5) {
                case 0: {
                    key = '4';
                    break;
                }
                case 1: {
                    key = '&';
                    break;
                }
                case 2: {
                    key = '\n';
                    break;
                }
                case 3: {
                    key = 'V';
                    break;
                }
                default: {
                    key = ':';
                }
            }
            target[index] = (char)(original ^ key);
            i++;
        }
        // Interning makes equal decoded strings share one instance.
        return new String((char[])buffer).intern();
    }
}
