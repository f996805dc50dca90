/*
 * Exports the active view's element tree to a file the user picks: the tree is written to XML with
 * JDOM and then run through an XSLT stylesheet. The action is enabled only when a session exists
 * and some node under the view's elements holds a DiagramPage. actionPerformed checks that
 * condition again and then calls onAttached, which runs transformAndSave. transformAndSave asks
 * for a file, adds the default extension when the name has none, confirms overwrites, builds and
 * transforms the document in memory, and hands the output to writeLines, which copies it to disk
 * line by line. Display strings and keys come from static label fields that are decoded once, when
 * the class is initialized.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.filechooser.ExtensionFileFilter;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.filechooser.RegisteredFileView;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.DiagramPage;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.ViewNode;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.Element;

public class ExportHtmlAction extends BaseAction {
    /**
     * Decoded strings used by position: 1 is the name given to BaseAction, 0 is the file chooser's
     * directory key, 2 and 3 are the name and value of a system property set before the
     * transformer factory is created, and 4 is the name of the exported root element.
     */
    private static final String[] labels = {
            decodeString(stringToChars("")), //$NON-NLS-1$
            decodeString(stringToChars("")), //$NON-NLS-1$
            decodeString(stringToChars("")), //$NON-NLS-1$
            decodeString(stringToChars("")), //$NON-NLS-1$
            decodeString(stringToChars("")) //$NON-NLS-1$
    };
    /**
     * These values are resolved through QResourceManager while the class is being initialized, so
     * that lookup happens once, the first time the class is loaded.
     */
    private static final String defaultExtension = QResourceManager.getInstance().getString(decodeString(stringToChars("")));
    private static final String dialogTitle = QResourceManager.getInstance().getString(decodeString(stringToChars("")));
    private static final String overwriteTitle = QResourceManager.getInstance().getString(decodeString(stringToChars("")));
    private static final String overwriteMessage = QResourceManager.getInstance().getString(decodeString(stringToChars("")));
    private static final String fileTypeDescription = QResourceManager.getInstance().getString(decodeString(stringToChars("")));
    /**
     * Resource path of the XSLT stylesheet, which is opened as a stream through QResourceManager
     * on each export.
     */
    private static final String stylesheetPath = decodeString(stringToChars(""));

    /**
     * Static initializers run in the order they are written, so this shared instance is built
     * after labels is filled, and the constructor can read labels[1].
     */
    public static ExportHtmlAction instance = new ExportHtmlAction();

    public ExportHtmlAction()
    {
        // labels[1] is passed to the BaseAction constructor.
        super(labels[1]);
    }

    /**
     * actionPerformed
     *
     * @param event ActionEvent
     */
    public void actionPerformed(ActionEvent event)
    {
        recordExecution();

        // If canEnable is false, for example when there is no session, the action does nothing.
        if (!canEnable()) return;

        onAttached();
    }

    /**
     * canEnable
     *
     * @return boolean
     */
    @Override
    public boolean canEnable()
    {
        if (getSession() == null) return false;

        // Only the active view's element tree is searched; a view with no DiagramPage anywhere
        // under it keeps the export disabled.
        return hasTransformableContent(getActiveView().getElements());
    }

    /**
     * Tells whether the node or any node below it holds a DiagramPage.
     *
     * @param node ViewNode
     * @return boolean
     */
    private boolean hasTransformableContent(ViewNode node)
    {
        boolean debug = DebugFlags.enabled;

        // The search stops as soon as findChild finds a DiagramPage directly under this node;
        // otherwise each child subtree is searched depth first, in child order.
        if (node.findChild(DiagramPage.class) != null) return true;

        for (ViewNode n : node.getChildren()) {
            boolean b = hasTransformableContent(n);

            if (b) {return true;}
            if (debug) {break;}
        }

        return false;
    }

    @Override
    public void onAttached()
    {
        transformAndSave();
    }

    private void transformAndSave()
    {
        FileChooser fc = createFileChooser();

        int result = fc.showSaveDialog(BaseApplication.getInstance().getFrame());

        // Any result other than approval ends the export without writing anything.
        if (result != FileChooser.APPROVE_OPTION) {return;}

        File f = fc.getSelectedFile();

        // A name without an extension gets defaultExtension appended to its absolute path; a name
        // that already has any extension is kept as chosen, even if that extension differs from
        // the default.
        if (StringUtils2.isEmpty(FileUtils.getFileExtension(f))) {
            f = new File(f.getAbsolutePath() + "" + defaultExtension);
        }

        if (f.exists())
        {
            int r = JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(),
                overwriteMessage,
                overwriteTitle, JOptionPane.YES_NO_CANCEL_OPTION);

            if (r == JOptionPane.CANCEL_OPTION) {return;}

            // Declining to overwrite asks for another file
            if (r == JOptionPane.NO_OPTION)
            {
                // The recursive call opens a fresh chooser, and each refusal adds one more nested
                // call.
                onAttached();
                return;
            }

        }

        BasePage page = getActiveView();
        GroupItem pages = page.getElements();

        Element root = new Element(labels[4]);

        // pages.appendTo receives the page and the new root element, and the root's children come
        // from that call.
        pages.appendTo(page, root);

        Document document = new Document();

        document.setRootElement(root);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        // The document is serialized into a byte buffer first, so the transformer can read it back
        // as a StreamSource without a temporary file.
        XmlUtils.writeDocumentToStream(document, baos, false, true, null);

        ByteArrayInputStream bis = new ByteArrayInputStream(baos.toByteArray());

        // This sets a JVM-wide system property before TransformerFactory.newInstance, which reads
        // system properties when it looks up its implementation; the property stays set for the
        // rest of the process.
        System.setProperty(labels[2], labels[3]);

        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = null;

        try {
            // The stylesheet is compiled into a new Transformer on every export; if the resource
            // is missing or the stylesheet is invalid, the exception lands in the catch below.
            transformer = tf.newTransformer(new StreamSource(
                    QResourceManager.getInstance().getResourceAsStream(stylesheetPath)));

            ByteArrayOutputStream baosc = new ByteArrayOutputStream();

            transformer.transform(new StreamSource(bis), new StreamResult(baosc));

            // The path written is that of f after any default extension was appended above.
            writeLines(baosc, f.getPath());

        } catch (Exception ex) {
            // Any failure in compiling, transforming or writing goes to ExceptionReporter, and
            // this method gives no other feedback.
            ExceptionReporter.getInstance().report(ex);
        }
    }

    /**
     * writeLines
     *
     * @param baosc ByteArrayOutputStream
     * @param path String
     * @throws IOException if something fails
     */
    private void writeLines(ByteArrayOutputStream baosc, String path) throws IOException
    {
        boolean debug = DebugFlags.enabled;

        ByteArrayInputStream bais = new ByteArrayInputStream(baosc.toByteArray());
        // InputStreamReader without a charset decodes the transformed bytes with the platform
        // default charset, and FileWriter encodes with the same default.
        BufferedReader in = new BufferedReader(new InputStreamReader(bais));
        BufferedWriter out = null;

        out = new BufferedWriter(new FileWriter(path));
        String line;

        while ((line = in.readLine()) != null) {
            out.write(line);
            // newLine writes the platform line separator, so line endings in the file follow the
            // platform rather than the transformer's output, and the last line gets a terminator
            // even if it had none.
            out.newLine();

            if (debug) {return;}
        }

        out.flush();
        out.close();
    }

    /**
     * createFileChooser
     *
     * @return FileChooser
     */
    private FileChooser createFileChooser()
    {
        // The filter and the chooser share one RegisteredFileView instance.
        FileChooser fc = new FileChooser(dialogTitle);

        // Initialize icon and name file views
        RegisteredFileView fileView = new RegisteredFileView();

        // Setup filter
        ExtensionFileFilter documentFilter = new ExtensionFileFilter(fileView);
        documentFilter.addExtension(defaultExtension);
        documentFilter.setDescription(fileTypeDescription);
        fc.addChoosableFileFilter(documentFilter);

        // Set interface parameters
        fc.setFileSelectionMode(FileChooser.FILES_AND_DIRECTORIES);
        // The all-files filter stays available, but documentFilter is the one selected when the
        // dialog opens.
        fc.setAcceptAllFileFilterUsed(true);
        fc.setFileView(fileView);
        fc.setFileFilter(documentFilter);
        fc.setDirectoryKey(labels[0]);

        return fc;
    }

    /**
     *
     * @param s String
     * @return char[]
     */
    private static char[] stringToChars(String s)
    {
        // Returns the characters of s; a one-character input has that character XORed with 0x79
        // first, while empty or longer input is returned unchanged.
        char[] c = s.toCharArray();
        if (c.length == 1) c[0] ^= 0x79;
        return c;
    }

    /**
     * Decodes a string by XOR-ing each character with a cycle of five keys.
     *
     * @param c char[]
     * @return String
     */
    private static String decodeString(char[] c)
    {
        // Position i uses key i % 5, so positions 0 and 5 both use 0x41 and positions 1 and 6 both
        // use 0x20; the array is changed in place and the result is interned, so equal decoded
        // strings share one instance.
        for(int i = 0, count = c.length; i < count; i++) {
            char ch = c[i];
            ch = (char)(ch ^ (i % 5 == 0 ? 0x41 : i % 5 == 1 ? 0x20 : i % 5 == 2 ? 0x2A : i % 5 == 3 ? 0x3A : 0x79));
            c[i] = ch;
        }
        return (new String(c)).intern();
    }
}
