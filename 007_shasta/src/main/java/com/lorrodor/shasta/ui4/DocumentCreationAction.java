/*
 * Creates a document sized from the file source page and seeded from the document the project
 * manager loads, then fills it with a FileImportTask. The task gets the selected files, the
 * alignment flag, the margin and the document to fill, and is queued on the Swing event thread. A
 * modal progress dialog is shown while the task is pending. The string constants are built at
 * class load by passing each literal through toMaskedChars and then unmaskString.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.main.MainApplication;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.RootProvider;
import com.lorrodor.shasta.view.ProjectManager;

import java.awt.Dimension;
import java.io.File;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class DocumentCreationAction extends Callback {

    private static Logger logger = LoggerFactory.getLogger(unmaskString(toMaskedChars("")));

    private FileSourcePage source;

    private static final String titleText = QResourceManager
            .getInstance().getString(unmaskString(toMaskedChars("")));
    private static final String messageText = QResourceManager
            .getInstance().getString(unmaskString(toMaskedChars("")));

    private static final String[] encodedStrings = new String[] {
            unmaskString(toMaskedChars("")),
            unmaskString(toMaskedChars(""))
    };

    public DocumentCreationAction(FileSourcePage source) {
        this.source = source;
    }

    @Override
    public void onEvent(ResultListener listener) {
        RootProvider documentSource = MainApplication.getApplication().getViewletProjectDocumentType();

        final Dimension pageSize = source.getSize();
        Document2 basePage = documentSource.createRoot();
        basePage.initFromDefaults();
        // The copy follows initFromDefaults, so loaded project values replace the defaults. Width
        // and height are set afterwards, so the source page's size is the one that remains.
        basePage.copyFrom(ProjectManager.getInstance().loadDocument());
        basePage.setWidth(pageSize.width);
        basePage.setHeight(pageSize.height);

        File[] files = source.getFiles();
        boolean isTopAligned = source.isEnabledOption();
        double topMargin = source.getNumericOption();

        logger.debug(encodedStrings[0] + isTopAligned
                + encodedStrings[1] + topMargin + "");

        // The import runs on the event thread while the progress dialog is shown
        FileImportTask task = new FileImportTask(files, isTopAligned, topMargin, basePage);
        SwingUtilities.invokeLater(new ActionRunner(this, task));

        new ProgressDialog(BaseApplication.getInstance().getFrame(), titleText).showModal();

        // showModal blocks, so the listener is reached only after the progress dialog closes.
        listener.onResult(basePage);
    }

    /**
     * Package-private accessors that let other classes in this package reuse the resource strings
     * looked up at class load.
     */
    static String getTitle() {
        return titleText;
    }

    static String getMessage() {
        return messageText;
    }

    // First step of decoding a masked string constant
    private static char[] toMaskedChars(String value) {
        // Only a one-character input has its character XORed with 0x60. Any other length,
        // including empty, comes back as the plain char array.
        char[] chars = value.toCharArray();
        if (chars.length != 1) {
            return chars;
        }
        chars[0] = (char) (chars[0] ^ 0x60);
        return chars;
    }

    // Applies the repeating five-key XOR mask
    private static String unmaskString(char[] chars) {
        // Position i uses key i % 5, so a three-character array gets 0x36, 0x52 and 0x2A. Index 5
        // reuses 0x36. The array is changed in place, and the result is interned so equal
        // constants share one String instance.
        for (int i = 0, n = chars.length; i < n; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 0x36);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 0x52);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 0x2A);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 0x42);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 0x60);
                    break;
            }
        }
        return (new String(chars)).intern();
    }
}
