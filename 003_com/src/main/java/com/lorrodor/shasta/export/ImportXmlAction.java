/*
 * Imports text values from an XML file into the text nodes of the active drawing. actionPerformed
 * first offers to save a loaded drawing, then execute shows a file chooser and loadFile parses the
 * chosen file, checks its root name and checksum attribute and collects the entries into a map.
 * applyValues then walks the page tree and copies map values onto matching TextViewlet nodes. The
 * shared ShowListDialogAction.stopFlag can cut the import short.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.filechooser.RegisteredFileView;

import com.lorrodor.shasta.filechooser.ExtensionFileFilter;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.DrawingDocument;
import com.lorrodor.shasta.diagram.Group;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.TextViewlet;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ImportXmlAction extends BaseAction
{
    public static ImportXmlAction instance;
    private static final String chooserTitle;
    private static final String filterDescription;
    private static final String filterExtension;
    private static final String missingFileMessage;
    private static final String invalidFileMessage;
    private static final String confirmMessage;
    private static final String loadedMessage;

    private static final String[] labels;
    // Resource keys are stored encoded and decoded when the class loads
    static {
        // The array is assigned to labels before the instance is created because the constructor
        // reads labels[2]; creating it earlier would see a null array.
        String[] lablz = new String[7];
        lablz[0]=decodeString(decodeChars(""));
        lablz[1]=decodeString(decodeChars(""));
        lablz[2]=decodeString(decodeChars(""));
        lablz[3]=decodeString(decodeChars(""));
        lablz[4]=decodeString(decodeChars(""));
        lablz[5]=decodeString(decodeChars(""));
        lablz[6]=decodeString(decodeChars(""));
        labels = lablz;
        instance = new ImportXmlAction();

        // Messages are looked up through QResourceManager once, at class load, and reused for
        // every import.
        chooserTitle = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        filterDescription = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        filterExtension = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        missingFileMessage = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        invalidFileMessage = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        confirmMessage = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
        loadedMessage = QResourceManager.getInstance().getString(decodeString(decodeChars("")));
    }

    private ImportXmlAction()
    {
        super(labels[2], null);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        if (!isApplicable())
            return;
        // Assumes the active document is a DrawingDocument; isApplicable only checks that one
        // exists.
        DrawingDocument diagram = (DrawingDocument) getActiveDocument();
        // A loaded drawing triggers a three-way prompt: Yes saves first and hands control to the
        // DocumentManager with a continuation wrapping this action, No imports at once unless
        // stopFlag is set, and Cancel or closing the dialog abandons the action.
        if (diagram.isLoaded())
        {
            int reply = JOptionPane.showConfirmDialog(
                    Application.getInstance().getFrame(),
                    QResourceManager.getInstance().getString(labels[0]),
                    QResourceManager.getInstance().getString(labels[1]),
                    JOptionPane.YES_NO_CANCEL_OPTION);
            switch (reply)
            {
            case JOptionPane.YES_OPTION:
                DocumentManager.getInstance().saveDocument(new ImportXmlContinuation(this), false);
                return;
            case JOptionPane.NO_OPTION:
                if (ShowListDialogAction.stopFlag)
                    return;
                break;
            case JOptionPane.CANCEL_OPTION:
                return;
            default:
                return;
            }
        }
        execute();
    }

    @Override
    public void execute()
    {
        FileChooser chooser = createFileChooser();
        int retval = chooser.showOpenDialog(Application.getInstance().getFrame());
        if (retval != FileChooser.APPROVE_OPTION)
            return;

        File xmlFile = chooser.getSelectedFile();
        loadFile(xmlFile);
    }

    @Override
    public boolean isApplicable()
    {
        return getActiveDocument() != null;
    }

    private void loadFile(File inputFile)
    {
        // stopFlag is read once here, so a change made while the import runs is not seen below.
        boolean stop=ShowListDialogAction.stopFlag;
        DrawingDocument diagram = (DrawingDocument) getActiveDocument();
        Group root = diagram.getPageSetup();

        if (!inputFile.exists())
        {
            Dialogs.showError(missingFileMessage);
            return;
        }

        Document doc = null;
        try
        {
            FileInputStream fis = new FileInputStream(inputFile);
            SAXBuilder builder = new SAXBuilder(false);
            // Do not resolve external entities from the imported file
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            doc = builder.build(fis);
            fis.close();
        }
        catch (JDOMException e)
        {
            // Malformed XML gets the user-facing invalid-file message, while any other failure,
            // such as an I/O error, goes to the ExceptionHandler.
            Dialogs.showError(invalidFileMessage);
            return;
        }
        catch (Exception e)
        {
            ExceptionHandler.getInstance().reportException(e);
            return;
        }

        Element top = doc.getRootElement();
        // A well-formed file whose root element has any other name is rejected with the same
        // invalid-file message.
        if (!labels[5].equals(top.getName()))
        {
            Dialogs.showError(invalidFileMessage);
            return;
        }
        String checksumId = top.getAttributeValue(labels[6]);
        // A checksum attribute that differs from the drawing's, or is absent so checksumId is
        // null, needs confirmation; OK_OPTION and YES_OPTION share the value 0, so only OK
        // proceeds.
        if (!diagram.getChecksumId().equals(checksumId))
        {
            int reply = JOptionPane.showConfirmDialog(
                    Application.getInstance().getFrame(),
                    confirmMessage, chooserTitle,
                    JOptionPane.OK_CANCEL_OPTION);
            if (reply != JOptionPane.YES_OPTION)
                return;
        }

        // Each child contributes one entry keyed by the attribute named in labels[3], with
        // whitespace-normalized text; a repeated key keeps the later entry, and a missing
        // attribute gives a null key no node id can match.
        List tableList = top.getChildren(labels[4]);
        Map tempMap = new HashMap(tableList.size());

        for (Iterator iter = tableList.iterator(); iter.hasNext();)
        {
            Element entry = (Element) iter.next();
            tempMap.put(entry.getAttributeValue(labels[3]), entry.getTextNormalize());
            // With stopFlag set, the method returns after the first entry, before applyValues, so
            // the drawing is unchanged and no change event fires.
            if(stop)
                return;
            if(stop)
                break;
        }

        // Values are applied from the page setup root, then the DocumentManager is told of the
        // change before the success message shows.
        applyValues(root, tempMap);
        DocumentManager.getInstance().documentChanged(this);
        Dialogs.showInfo(loadedMessage);
    }

    /**
     * Walks the tree depth first in pre-order; a TextViewlet with id 42 takes the value under key
     * "42", and nodes without a value keep their text. With stopFlag set, each level visits only
     * its first child subtree.
     */
    private void applyValues(Node n, Map map)
    {
        boolean stop=ShowListDialogAction.stopFlag;
        if (n instanceof TextViewlet)
        {
            TextViewlet textNode = (TextViewlet) n;
            String value = (String) map.get(Integer.toString(textNode.getId()));
            if (value != null)
                textNode.setText(value);
        }
        for (int i=0; i < n.getChildCount(); i++)
        {
            applyValues(n.getChild(i), map);
            if(stop)
                break;
        }
    }

    private FileChooser createFileChooser()
    {
        // The extension filter is both added and made current, so it is selected on opening while
        // the accept-all filter stays available; one RegisteredFileView backs both the filter and
        // the file view.
        FileChooser chooser = new FileChooser(chooserTitle);
        RegisteredFileView viewer = new RegisteredFileView();
        ExtensionFileFilter filter = new ExtensionFileFilter(viewer);
        filter.setDescription(filterDescription);
        filter.setExtension(filterExtension);
        chooser.addChoosableFileFilter(filter);
        chooser.setFileSelectionMode(FileChooser.FILES_AND_DIRECTORIES);
        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setFileView(viewer);
        chooser.setFileFilter(filter);
        return chooser;
    }
    /**
     * XORs a single-character input with a fixed constant; empty or longer inputs pass through
     * unchanged before decodeString alters the array in place.
     */
    private static char[] decodeChars(String encodedChars) {
        char[] chars = encodedChars.toCharArray();
        if (chars.length == 1) chars[0] ^= 28;
        return chars;
    }
    /**
     * XORs each character with one of five constants chosen by index mod 5, so index 7 takes the
     * case-2 constant; interning lets equal keys share one String.
     */
    private static String decodeString(char[] encodedChars) {
        char[] chars = encodedChars;
        int len = chars.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] ^= 118;
                    break;
                case 1:
                    chars[i] ^= 4;
                    break;
                case 2:
                    chars[i] ^= 87;
                    break;
                case 3:
                    chars[i] ^= 40;
                    break;
                default:
                    chars[i] ^= 28;
            }
        }
        return new String(chars).intern();
    }

}
