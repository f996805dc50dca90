/*
 * Exports the active document's pages to a file the user chooses, by serializing the pages to XML
 * and running that XML through an XSL stylesheet. actionPerformed checks isApplicable, which
 * requires an active document whose page tree contains a GroupShape somewhere, and then calls
 * beforeAction, which runs exportToFile. exportToFile picks a target through a save dialog, adds
 * the default extension when the name has none and confirms any overwrite. It then builds a JDOM
 * document from the pages, transforms it in memory and passes the result to writeLines. Fixed
 * names are built in the static initializer, and user-visible texts are looked up through
 * QResourceManager.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog3.ExtensionFileFilter;
import com.lorrodor.shasta.dialog3.FilteredFileView;
import com.lorrodor.shasta.dialog3.PreferredFileChooser;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.GroupShape;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;

import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.jdom.Document;
import org.jdom.Element;

public class ExportDocumentAction extends BaseAction
{
    public static ExportDocumentAction instance;

    private static final String fileChooserTitle;
    private static final String overwriteMessage;
    private static final String overwriteTitle;
    private static final String fileExtension;
    private static final String filterDescription;
    private static final String xslPath;
    /**
     * By index: 0 and 2 are the name and value of a system property set before the transformer
     * factory is created, 1 is the root element name, 3 is the file chooser's preference key and 4
     * is the action name.
     */
    private static final String[] strings;

    static
    {
        xslPath = decodeString(decodeChars(""));

        strings = new String[]
        {

        decodeString(decodeChars("")),

        decodeString(decodeChars("")),

        decodeString(decodeChars("")),

        decodeString(decodeChars("")),

        decodeString(decodeChars("")) };

        // instance is created after strings because the constructor reads strings[4]; the resource
        // lookups that follow are not used by the constructor.
        instance = new ExportDocumentAction();

        fileChooserTitle = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));
        overwriteMessage = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));
        overwriteTitle = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));
        fileExtension = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));
        filterDescription = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));
    }

    public ExportDocumentAction()
    {
        super(strings[4]);
    }

    @Override
    public void actionPerformed(ActionEvent _event)
    {
        logExecution();
        if(!isApplicable())
        {
            return;
        }
        beforeAction();
    }

    @Override
    public boolean isApplicable()
    {
        // Export is offered only when there is an active document and its page tree holds at least
        // one GroupShape.
        if(getActiveDocument() == null)
        {
            return false;
        }
        return hasEntryOfType(SelectionResolver.getActiveDocument().getPages());
    }

    /**
     * Depth-first search that returns true as soon as a node has a GroupShape among its direct
     * children. Otherwise it recurses into each child and stops at the first hit, and a node whose
     * whole subtree has no GroupShape yields false.
     */
    private boolean hasEntryOfType(Node _settings)
    {
        boolean flag = (LoggerFactory.stopFlag != 0);

        if(_settings.findChild(GroupShape.class) != null)
        {
            return true;
        }
        for(Node child : _settings.getChildren())
        {
            boolean ok = hasEntryOfType(child);
            if(flag)
            {
                return ok;
            }
            if(ok)
            {
                return true;
            }
            if(flag)
            {
                break;
            }
        }
        return false;
    }

    @Override
    public void beforeAction()
    {
        exportToFile();
    }

    private void exportToFile()
    {
        PreferredFileChooser fileChooser = createFileChooser();
        if(fileChooser.showSaveDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        File file = fileChooser.getSelectedFile();
        // A name without an extension gets fileExtension appended directly, with no separator
        // added here. A name that already carries any extension is kept as chosen, even if that
        // extension differs from the filter's.
        if(StringUtils2.isEmpty(FileUtils.getFileExtension(file)))
        {
            file = new File(file.getAbsolutePath() + "" + fileExtension);
        }
        // In the overwrite prompt, Cancel aborts, No reopens the chooser through beforeAction so
        // the user can choose another name, and Yes continues and overwrites the file.
        if(file.exists())
        {
            int overwrite = JOptionPane.showConfirmDialog(Application
                    .getInstance().getFrame(), overwriteMessage,
                    overwriteTitle, JOptionPane.YES_NO_CANCEL_OPTION);
            if(overwrite == JOptionPane.CANCEL_OPTION)
            {
                return;
            }
            if(overwrite == JOptionPane.NO_OPTION)
            {
                // Let the user choose another file
                beforeAction();
                return;
            }
        }
        PageDocument doc = SelectionResolver.getActiveDocument();
        ItemContainer pages = doc.getPages();
        // The pages write themselves into a new root element, which becomes the root of a JDOM
        // Document serialized into memory. Those bytes are read back as the transformer's input,
        // so no temporary file is involved.
        Element data = new Element(strings[1]);
        pages.writeItem(doc, data);
        Document document = new Document();
        document.setRootElement(data);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        XmlUtils.writeDocumentToStream(document, bos, false, true, null);
        ByteArrayInputStream bis = new ByteArrayInputStream(bos.toByteArray());
        // The property is set before TransformerFactory.newInstance, which consults system
        // properties when choosing its implementation.
        System.setProperty(strings[0], strings[2]);
        TransformerFactory transFact = TransformerFactory.newInstance();
        Transformer transformer = null;
        try
        {
            // The stylesheet is read as a resource from xslPath. Any failure in creating the
            // transformer, transforming or writing the file is passed to ExceptionReporter, and
            // the export ends there.
            transformer = transFact.newTransformer(new StreamSource(
                    QResourceManager.getInstance().getResourceAsStream(
                            xslPath)));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            transformer.transform(new StreamSource(bis), new StreamResult(out));
            writeLines(out, file.getPath());
        }
        catch(Exception e)
        {
            ExceptionReporter.getInstance().report(e);
        }
    }

    /**
     * Copies the transformed output into the file line by line. Bytes are decoded with
     * InputStreamReader and text is encoded with FileWriter, both using the platform default
     * charset. The platform line separator follows every line, so the file's line endings follow
     * the platform whatever the stylesheet emitted.
     */
    private void writeLines(ByteArrayOutputStream _output, String _path)
            throws IOException
    {
        boolean flag = (LoggerFactory.stopFlag != 0);
        
        ByteArrayInputStream bais = new ByteArrayInputStream(_output
                .toByteArray());
        BufferedReader reader = new BufferedReader(new InputStreamReader(bais));
        
        BufferedWriter writer = new BufferedWriter(new FileWriter(_path));
        String buf = null;
        while((buf = reader.readLine()) != null)
        {
            writer.write(buf);
            writer.newLine();
            if(flag)
            {
                return;
            }
            if(flag)
            {
                break;
            }
        }
        writer.flush();
        writer.close();
    }

    /**
     * The extension filter is preselected next to the accept-all filter, directories can be
     * selected as well as files, and the chooser stores its location under the preference key
     * strings[3].
     */
    private PreferredFileChooser createFileChooser()
    {
        PreferredFileChooser preferredfilechooser = new PreferredFileChooser(
                fileChooserTitle);
        FilteredFileView filteredFileView = new FilteredFileView();
        ExtensionFileFilter efFilter = new ExtensionFileFilter(filteredFileView);
        efFilter.addExtension(fileExtension);
        efFilter.setDescription(filterDescription);
        preferredfilechooser.addChoosableFileFilter(efFilter);
        preferredfilechooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        preferredfilechooser.setAcceptAllFileFilterUsed(true);
        preferredfilechooser.setFileView(filteredFileView);
        preferredfilechooser.setFileFilter(efFilter);
        preferredfilechooser.setPreferenceKey(strings[3]);
        return preferredfilechooser;
    }

    /**
     * A one-character input is XORed with 0x33 here and again with decodeString's position-0 key
     * 0x30, so the net effect is XOR 0x03; longer inputs pass through unchanged.
     */
    private static char[] decodeChars(String _case)
    {
        char[] buf = _case.toCharArray();
        if(buf.length == 1)
        {
            buf[0] = (char)(buf[0] ^ 0x33);
        }
        return buf;
    }

    /**
     * XORs each character in place with a key chosen by its position modulo 5, then interns the
     * resulting string.
     */
    private static String decodeString(char[] _buf)
    {
        int len = _buf.length;
        char[] buf = _buf;
        for(int i = 0; i < len; i++)
        {
            char c = buf[i];

            switch(i % 5)
            {
            case 0:
                c ^= 0x30;
                break;
            case 1:
                c ^= 0x61;
                break;
            case 2:
                c ^= 0x4;
                break;
            case 3:
                c ^= 0x56;
                break;
            default:
                c ^= 0x33;
                break;
            }
            buf[i] = c;
        }
        String s = new String(buf);
        String inl = s.intern();
        return inl;
    }
}
