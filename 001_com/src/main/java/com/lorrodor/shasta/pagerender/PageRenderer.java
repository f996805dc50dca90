/*
 * Drives the Publishor transformer in two ways: it renders a document's pages as files into a temp
 * directory under the cache directory, and it transforms a document into an in-memory stream that
 * JDOM parses into a Document. Both paths build TransformerParameters with antialiasing, the fonts
 * directory, the default font set and the cache directory as work directory. Rendering can show a
 * modal ProgressDialog, fed by a PageProgressLog and a ProgressReporter. clearTempDirectory
 * prepares the directory, and listPageFiles returns the pages in page-number order.
 */
package com.lorrodor.shasta.pagerender;

import com.davisor.core.InvalidParameterException;
import com.davisor.publishor.Publishor;
import com.davisor.transformer.TransformerException;
import com.davisor.transformer.TransformerInputFile;
import com.davisor.transformer.TransformerOutputFile;
import com.davisor.transformer.TransformerOutputStream;
import com.davisor.transformer.TransformerParameters;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.pdf.fonts.FontStore;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.FileUtils;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public final class PageRenderer
{
    private static final String progressFormat;
    private static final String dialogTitle;
    private static final String progressTitle;
    private static Logger logger;
    /**
     * Public and shared with the other classes in this package; several methods copy it at entry
     * and take other branches when it is nonzero.
     */
    public static int comparisons;
    /**
     * Indices as used below: 0 is the output file name, 1 the output stream format, 2 the temp
     * subdirectory name and 3 the page file extension.
     */
    private static final String[] strings;

    public PageRenderer() {
        super();
    }

    public boolean renderPages(final File inputFile, final Dimension size, final int pageCount, final boolean useProgressDialog) throws InvalidParameterException, TransformerException, IOException, Exception {
        return this.renderPagesWithInput(inputFile, null, size, pageCount, useProgressDialog);
    }

    public Document parseDocument(final File inputFile) throws IOException, TransformerException, JDOMException {
        return this.parseDocumentWithInput(inputFile, null);
    }

    /**
     * Returns the modal dialog's result when useProgressDialog is set and true otherwise;
     * pageCount only sets the maximum of the progress range.
     */
    public boolean renderPagesWithInput(final File inputFile, final TransformerInputFile transformerInputFile, final Dimension size, final int pageCount, final boolean useProgressDialog) throws InvalidParameterException, TransformerException, IOException, Exception {
        final int boole = PageRenderer.comparisons;
        boolean result = true;
        final Publishor publishor = Publishor.getInstance();
        final File outputDirectory = this.getTempDirectory();
        final TransformerInputFile input = new TransformerInputFile(inputFile);
        // getTempDirectory does not create the directory; clearTempDirectory is what creates it
        // when it is missing.
        final TransformerOutputFile output = new TransformerOutputFile(new File(outputDirectory, PageRenderer.strings[0]));
        final TransformerParameters parameters = new TransformerParameters();
        parameters.setCanvasSize(size.width, size.height);
        parameters.setOutputDirectory(outputDirectory.getAbsolutePath());
        parameters.setAntialiasing(true);
        parameters.setFontPathPreload(false);
        parameters.setDefaultFontSet(FontStore.getInstance().getDefaultFontSet());
        parameters.setFontPath(QSystemUtilities.getFontsDirectory().getAbsolutePath());
        parameters.setWorkDirectory(QSystemUtilities.getCacheDir());
        if (useProgressDialog) {
            final PageProgressLog log = new PageProgressLog();
            final ProgressReporter progressReporter = new ProgressReporter(log, pageCount, inputFile.getName());
            publishor.transform(input, parameters, output, log, transformerInputFile, true);
            // Queued on the Swing event thread before the dialog is shown, so the reporter's task
            // is started there rather than on this thread.
            SwingUtilities.invokeLater(new TaskStarter(this, progressReporter));
            result = new ProgressDialog(BaseApplication.getInstance().getFrame(), PageRenderer.dialogTitle).showModal();
        }
        else {
            publishor.transform(input, parameters, output, null, transformerInputFile, false);
            if (boole != 0) {
                BaseAction.toggled = !BaseAction.toggled;
            }
        }
        return result;
    }

    /**
     * Transforms into a byte buffer in the strings[1] output format, then parses the whole buffer
     * with SAXBuilder, so the output must be well-formed XML or build throws JDOMException.
     */
    public Document parseDocumentWithInput(final File inputFile, final TransformerInputFile transformerInputFile) throws IOException, TransformerException, JDOMException {
        final Publishor publishor = Publishor.getInstance();
        ByteArrayInputStream byteArrayInputStream = null;
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final TransformerInputFile input = new TransformerInputFile(inputFile);
        final TransformerOutputStream transformerOutputStream = new TransformerOutputStream(byteArrayOutputStream, PageRenderer.strings[1]);
        final TransformerParameters transformerParameters = new TransformerParameters();
        transformerParameters.setAntialiasing(true);
        transformerParameters.setFontPathPreload(false);
        transformerParameters.setFontPath(QSystemUtilities.getFontsDirectory().getAbsolutePath());
        // A failure to set the work directory is printed and ignored here, so the transform still
        // runs; in renderPagesWithInput the same failure propagates.
        try {
            transformerParameters.setWorkDirectory(QSystemUtilities.getCacheDir());
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        transformerParameters.setDefaultFontSet(FontStore.getInstance().getDefaultFontSet());
        publishor.transform(input, transformerParameters, transformerOutputStream, null, transformerInputFile);
        byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
        final SAXBuilder saxBuilder = new SAXBuilder();
        final Document document = saxBuilder.build(byteArrayInputStream);
        byteArrayOutputStream.flush();
        byteArrayOutputStream.close();
        byteArrayInputStream.close();
        return document;
    }

    /**
     * Deletes the entries of the temp directory without recursing and ignores the result of each
     * delete. With comparisons zero, every entry is visited and the method then returns; mkdir
     * runs only when the directory did not exist.
     */
    public void clearTempDirectory() {
        final int comparisons = PageRenderer.comparisons;
        final File directory = this.getTempDirectory();
        if (directory.exists()) {
            final File[] files = directory.listFiles();
            int i = 0;
            while (i < files.length) {
                files[i].delete();
                ++i;
                if (comparisons != 0) {
                    return;
                }
                if (comparisons != 0) {
                    break;
                }
            }
            if (comparisons == 0) {
                return;
            }
        }
        directory.mkdir();
    }

    /**
     * Builds a new File for the strings[2] subdirectory of the cache directory on every call,
     * without touching the disk.
     */
    public File getTempDirectory() {
        return new File(com.lorrodor.shasta.util.QSystemUtilities.getCacheDir(), PageRenderer.strings[2]);
    }

    /**
     * Sorts by the page number in each name, so page 2 comes before page 10 even though "10" sorts
     * first as text. The directory must exist, because listFiles returns null otherwise and the
     * sort then throws NullPointerException.
     */
    public File[] listPageFiles() {
        final File directory = this.getTempDirectory();
        final File[] files = directory.listFiles(new ExtensionFileFilter(this, PageRenderer.strings[3]));
        Arrays.sort(files, new PageFileComparator(this));
        return files;
    }

    /**
     * Package-private accessors for ProgressReporter's messages; both values are loaded from
     * resources when the class initializes.
     */
    static String getProgressTitle() {
        return PageRenderer.progressTitle;
    }

    static String getProgressFormat() {
        return PageRenderer.progressFormat;
    }

    static {
        // Each key passes through decodeChars and then decodeString before the resource lookup;
        // the three results fill the dialog title, the progress format and the progress title.
        dialogTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        progressFormat = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        progressTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        PageRenderer.logger = LoggerFactory.getLogger(decodeString(decodeChars("")));
        strings = new String[] { decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")), decodeString(decodeChars("")) };
    }
    
    /**
     * Returns the characters that decodeString then rewrites in place; strings of any length other
     * than one come back unchanged.
     */
    private static char[] decodeChars(String s) {
        char[] chars = s.toCharArray();
        // Short strings get their first character XORed with 0x58.
        if (chars.length == 1) {
            chars[0] ^= 0x58;
        }
        return chars;
    } 
    
    // Decodes an obfuscated string constant.
    private static String decodeString(char[] dec) {
    	 final char[] array = dec;
         final int n = array.length;
         int n2 = 0;
         // Each character is XORed in place with one of five keys, picked by its index modulo 5;
         // index 6, for example, gives 1 and so key 3.
         while (n > n2) {
             final char c = array[n2];
             int n3 = 0;
             switch (n2 % 5) {
                 case 0: {
                     n3 = 83;
                     break;
                 }
                 case 1: {
                     n3 = 3;
                     break;
                 }
                 case 2: {
                     n3 = 65;
                     break;
                 }
                 case 3: {
                     n3 = 61;
                     break;
                 }
                 default: {
                     n3 = 88;
                     break;
                 }
             }
             array[n2] = (char)(c ^ n3);
             ++n2;
         }
         return new String(array).intern();
    }
}
