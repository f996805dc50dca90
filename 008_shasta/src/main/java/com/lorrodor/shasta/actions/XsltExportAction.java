/*
 * Exports the active view through an XSLT stylesheet to a text file. The action is offered only
 * when a recursive search finds a page-tree node for which findChild(BaseTool.class) returns a
 * non-null value. After the user picks and confirms a target file, the view's items write
 * themselves into a JDOM tree, which is serialized into memory, transformed with a stylesheet
 * loaded as a resource, and copied line by line to the file. Dialog texts, extension and filter
 * description are resolved from resources once, in the static initializer.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialogs2.PersistentFileChooser;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.BaseTool;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.Element;

/**
 * The constructor is public, but the static initializer creates the shared object held in
 * instance.
 */
public class XsltExportAction extends BaseAction {

    public static XsltExportAction instance;
    private static final String dialogTitle;
    private static final String confirmOverwriteMessage;
    private static final String confirmOverwriteTitle;
    private static final String fileExtension;
    private static final String fileDescription;
    /**
     * Resource path of the stylesheet, opened through QResourceManager on every export.
     */
    private static final String stylesheetPath;
    private static final String[] strings;

    // Decodes the scrambled string constants and looks up the resource texts.
    static {
        stylesheetPath = unscrambleToString(toScrambledChars(""));
        String[] result = new String[5];
        result[0] = unscrambleToString(toScrambledChars(""));
        result[1] = unscrambleToString(toScrambledChars(""));
        result[2] = unscrambleToString(toScrambledChars(""));
        result[3] = unscrambleToString(toScrambledChars(""));
        result[4] = unscrambleToString(toScrambledChars(""));
        strings = result;
        // Created once strings is filled, because the constructor passes strings[4] to BaseAction;
        // the resource-backed fields below are assigned later and the constructor does not use
        // them.
        instance = new XsltExportAction();
        QResourceManager resources = QResourceManager.getInstance();
        // Each field holds the resolved display text, not a key, so prompts pass it straight to
        // JOptionPane.
        dialogTitle = resources.getString(unscrambleToString(toScrambledChars("")));
        resources = QResourceManager.getInstance();
        confirmOverwriteMessage = resources.getString(unscrambleToString(toScrambledChars("")));
        resources = QResourceManager.getInstance();
        confirmOverwriteTitle = resources.getString(unscrambleToString(toScrambledChars("")));
        resources = QResourceManager.getInstance();
        fileExtension = resources.getString(unscrambleToString(toScrambledChars("")));
        resources = QResourceManager.getInstance();
        fileDescription = resources.getString(unscrambleToString(toScrambledChars("")));
    }


    public XsltExportAction() {
        super(strings[4]);
    }


    @Override
    public void actionPerformed(ActionEvent e) {
        logExecution();

        if(!isApplicable()) {
            return;
        }

        beforeAction();
    }

    @Override
    public boolean isApplicable() {
        if(getActiveDocument() == null) {
            return false;
        }

        // Besides an active document, some node in the page tree must pass containsQuery.
        ItemGroup pages = getActiveView().getItems3();
        boolean containsQuery = containsQuery(pages);
        return containsQuery;
    }

    /**
     * Depth-first search that checks the node before its children and returns true at the first
     * hit, skipping the remaining siblings; a leaf without a match returns false. While
     * SelectCaptureAction.flag is non-zero, only the first child at each level is searched.
     */
    private boolean containsQuery(Node item) {
        int flag = SelectCaptureAction.flag;

        if(item.findChild(BaseTool.class) != null) {
            return true;
        }

        Iterator children = item.getChildren().iterator();

        while(children.hasNext()) {
            Node child = (Node) children.next();

            if(containsQuery(child)) {
                return true;
            }

            if(flag != 0) {
                break;
            }
        }

        return false;
    }


    @Override
    public void beforeAction() {
        // All the work is in writeTransformedXml; the overwrite prompt calls back here to start
        // again with a new chooser.
        writeTransformedXml();
    }

    private void writeTransformedXml() {
        PersistentFileChooser chooser = createFileChooser();

        int command = chooser.showSaveDialog(AppConfig.getInstance().getFrame());

        if(command != JFileChooser.APPROVE_OPTION) {
            return;
        }

        File file = chooser.getSelectedFile();

        String extension = FileUtils.getFileExtension(file);

        // A name with no extension gets fileExtension appended; a name with an extension is kept
        // as typed.
        if(StringUtils2.isEmpty(extension)) {
            file = new File(file.getAbsolutePath() + "" + fileExtension);
        }

        if(file.exists()) {
            command = JOptionPane.showConfirmDialog(
                    AppConfig.getInstance().getFrame(),
                    confirmOverwriteMessage,
                    confirmOverwriteTitle,
                    JOptionPane.YES_NO_CANCEL_OPTION
            );

            if(command == JOptionPane.CANCEL_OPTION) {
                return;
            }
            else if(command == JOptionPane.NO_OPTION) {
                // No reopens the chooser by calling beforeAction again, adding one stack frame per
                // refusal.
                beforeAction();
                return;
            }
        }

        Document2 view = getActiveView();
        ItemGroup doc = view.getItems3();
        // The root is filled by writeItem, so the view's items decide the XML layout themselves
        // rather than through a walk by node type.
        Element root = new Element(strings[0]);
        doc.writeItem(view, root);
        Document document = new Document();
        document.setRootElement(root);
        // The source XML stays in memory and is read back as the transform input, so no temporary
        // file is created.
        ByteArrayOutputStream s = new ByteArrayOutputStream();
        XmlUtils.writeDocumentToStream(document, s, false, true, null);
        ByteArrayInputStream source = new ByteArrayInputStream(s.toByteArray());
        // The property is set for the whole JVM before the factory is created and stays set after
        // this export.
        System.setProperty(strings[1], strings[2]);
        TransformerFactory tFactory = TransformerFactory.newInstance();
        Transformer transformer = null;

        try {
            // The stylesheet is compiled on every export; failures compiling it, transforming or
            // writing go to ExceptionReporter.
            transformer = tFactory.newTransformer(
                    new StreamSource(QResourceManager.getInstance().getResourceAsStream(stylesheetPath)));
            // The transform output is fully buffered before writeLines opens the target, so a
            // failed transform neither creates nor truncates the file.
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            transformer.transform(new StreamSource(source), new StreamResult(result));
            writeLines(result, file.getPath());
        }
        catch (Exception e) {
            ExceptionReporter.getInstance().report(e);
        }
    }

    /**
     * Re-reads the transformed bytes line by line using the platform default charset for both
     * reading and writing, and ends each line with BufferedWriter.newLine. Line endings therefore
     * become the platform separator, and a last line that had none gains one.
     */
    private void writeLines(ByteArrayOutputStream result, String filePath)
            throws IOException {
        int flag = SelectCaptureAction.flag;
        ByteArrayInputStream in2 = new ByteArrayInputStream(result.toByteArray());
        BufferedReader in = new BufferedReader(new InputStreamReader(in2));
        String str = null;
        BufferedWriter out = new BufferedWriter(new FileWriter(filePath));

        while ((str = in.readLine()) != null) {
            out.write(str);
            out.newLine();

            if(flag != 0) {
                return;
            }
        }

        out.flush();
        out.close();
    }

    /**
     * Same setup as the XmlExportAction chooser, plus the key strings[3] passed to
     * setDirectoryKey.
     */
    private PersistentFileChooser createFileChooser() {
        PersistentFileChooser chooser = new PersistentFileChooser(dialogTitle);
        AppFileView iconView = new AppFileView();
        ExtensionFileFilter filter = new ExtensionFileFilter(iconView);
        filter.addExtension(fileExtension);
        filter.setDescription(fileDescription);
        chooser.addChoosableFileFilter(filter);
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setFileView(iconView);
        chooser.setFileFilter(filter);
        chooser.setDirectoryKey(strings[3]);
        return chooser;
    }

    /**
     * Copies s into a new array; a one-character input is XORed with its own fixed mask first, and
     * longer inputs pass through unchanged.
     */
    private static char[] toScrambledChars(String s) {
         final char[] result = s.toCharArray();
         if(result.length == 1)
              result[0] ^= '\u0041';
         return result;
    }

    /**
     * XORs each character in place with one of five masks picked by index modulo 5, then interns
     * the result; each call gets a new array, so no caller's data is altered.
     */
    private static String unscrambleToString(final char[] s) {
         for(int i=0, n=s.length; i < n; i++)
              s[i] ^= (char) (i%5 == 0 ? 124
                   : i%5 == 1 ? 48
                   : i%5 == 2 ? 23
                   : i%5 == 3 ? 77
                   : 65);
         return new String(s).intern();
    }

}
