/*
 * Reads text values from an XML file back into the rich text items of the active document. If the
 * document is already marked loaded, actionPerformed first offers to save it. beforeAction then
 * lets the user pick a file, and importFile parses it with SAXBuilder and checks the root element
 * name and the document id attribute. importFile collects each text element's normalized text
 * keyed by its id attribute, and applyValues walks the page tree and writes matching text into
 * each RichTextViewlet. Finally DocumentController is notified and a confirmation is shown.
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
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.RichTextViewlet;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DialogUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class ImportDocumentAction extends BaseAction
{
    public static ImportDocumentAction instance;

    private static final String dialogTitle;
    private static final String filterDescription;
    private static final String filterExtension;
    private static final String fileNotFoundMessage;
    private static final String invalidFormatMessage;
    private static final String overwriteMessage;
    private static final String importedMessage;

    /**
     * By index: 0 is the action name, 1 and 2 are resource keys for the save prompt's message and
     * title, 3 is the document id attribute, 4 is the per-text id attribute, 5 is the expected
     * root element name and 6 is the text element name.
     */
    private static final String[] strings;

    static
    {
        strings = new String[]
        {

        decodeString(decodeChars("")),

        decodeString(decodeChars("")),

        decodeString(decodeChars("")),

        decodeString(decodeChars("")),

        decodeString(decodeChars("")),

        decodeString(decodeChars("")),

        decodeString(decodeChars("")) };

        // instance is created after strings because the constructor reads strings[0]; since the
        // constructor is private, this is the only instance.
        instance = new ImportDocumentAction();

        dialogTitle = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));

        filterDescription = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));

        filterExtension = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));

        fileNotFoundMessage = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));

        invalidFormatMessage = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));

        overwriteMessage = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));

        importedMessage = QResourceManager.getInstance().getString(
                decodeString(decodeChars("")));
    }

    private ImportDocumentAction()
    {
        super(strings[0], null);
    }

    @Override
    public void actionPerformed(ActionEvent _event)
    {
        logExecution();
        if(!isApplicable())
        {
            return;
        }
        // For a loaded document the user is asked whether to save first. Yes starts saving with a
        // WidgetRefreshListener and returns without opening the chooser, Cancel or closing the
        // dialog aborts, and No goes on to beforeAction.
        if(getActiveView().isLoaded())
        {
            switch(JOptionPane.showConfirmDialog(Application.getInstance()
                    .getFrame(), QResourceManager.getInstance().getString(
                    strings[1]), QResourceManager.getInstance().getString(
                    strings[2]), JOptionPane.YES_NO_CANCEL_OPTION))
            {
            case JOptionPane.YES_OPTION:
                DocumentController.getInstance().saveDocument(
                        new WidgetRefreshListener(this), false);
                return;
            case JOptionPane.CANCEL_OPTION:
                return;
            case JOptionPane.NO_OPTION:
                if((LoggerFactory.stopFlag != 0))
                {
                    return;
                }
                break;
            default:
                return;
            }
        }
        beforeAction();
    }

    /**
     * The file is imported only when the user approves a selection in the chooser.
     */
    @Override
    public void beforeAction()
    {
        PreferredFileChooser fileChooser = createFileChooser();
        if(fileChooser.showOpenDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        importFile(fileChooser.getSelectedFile());
    }

    @Override
    public boolean isApplicable()
    {
        return getActiveDocument() != null;
    }

    private void importFile(File _file)
    {
        boolean flag = (LoggerFactory.stopFlag != 0);
        PageDocument doc = SelectionResolver.getActiveDocument();
        ItemContainer container = doc.getPages();
        // A missing file produces a notice, and the document is left unchanged.
        if(!_file.exists())
        {
            DialogUtils.showCurrentNotice(fileNotFoundMessage);
            return;
        }
        Document document = null;
        try
        {
            FileInputStream inputStream = new FileInputStream(_file);
            // The false argument builds without DTD validation.
            SAXBuilder builder = new SAXBuilder(false);
            // External entities are not resolved for imported files
            builder.setFeature(
                    "http://xml.org/sax/features/external-general-entities",
                    false);
            builder.setFeature(
                    "http://xml.org/sax/features/external-parameter-entities",
                    false);
            document = builder.build(inputStream);
            inputStream.close();
        }
        catch(JDOMException jde)
        {
            DialogUtils.showCurrentNotice(invalidFormatMessage);
            return;
        }
        catch(Exception e)
        {
            ExceptionReporter.getInstance().report(e);
            return;
        }
        Element root = document.getRootElement();
        // A root element with any other name is rejected as the wrong format.
        if(!strings[5].equals(root.getName()))
        {
            DialogUtils.showCurrentNotice(invalidFormatMessage);
            return;
        }
        // When the file's document id attribute differs from the active document's id, or is
        // missing (getAttributeValue then gives null), the user must press OK before any values
        // are applied. Cancel leaves the document untouched.
        if(!doc.getId().equals(root.getAttributeValue(strings[3])))
        {
            if(JOptionPane.showConfirmDialog(Application.getInstance()
                    .getFrame(), overwriteMessage, dialogTitle,
                    JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
            {
                return;
            }
        }
        // Builds a map from id attribute to normalized text. A repeated id keeps the last
        // element's text, and an element without the attribute lands under the null key, which no
        // viewlet lookup can match.
        List textNodes = root.getChildren(strings[6]);
        Map nodes = new HashMap(textNodes.size());
        for(Iterator i = textNodes.iterator(); i.hasNext();)
        {
            Element element = (Element)i.next();

            nodes.put(element.getAttributeValue(strings[4]), element
                    .getTextNormalize());
            if(flag)
            {
                return;
            }
            if(flag)
            {
                break;
            }
        }
        // Values are applied first, then DocumentController is notified with this action as the
        // source, and only then is the confirmation shown.
        applyValues(container, nodes);
        DocumentController.getInstance().notifyChangedWith(this);
        DialogUtils.showDialogOnCurrent(importedMessage);
    }

    /**
     * Pre-order walk of the tree. A RichTextViewlet looks up its numeric id as a decimal string,
     * so id 42 matches key "42", and only a value that is found replaces its text; viewlets
     * without an entry keep their text. Children are then visited in index order.
     */
    private void applyValues(Node _settings, Map _nodes)
    {
        boolean flag = (LoggerFactory.stopFlag != 0);
        
        String value;
        if((_settings instanceof RichTextViewlet))
        {
            RichTextViewlet model = (RichTextViewlet)_settings;

            value = (String)_nodes.get(Integer.toString(model.getId()));
            if(value != null)
            {
                model.setText(value);
            }
        }
        int i = 0;
        while(i < _settings.getChildCount())
        {
            applyValues(_settings.getChild(i), _nodes);

            if(flag)
            {
                break;
            }
            i++;
        }
    }

    /**
     * Directories can be selected as well as files, the accept-all filter stays available, the
     * extension filter is preselected, and no preference key is set.
     */
    private PreferredFileChooser createFileChooser()
    {
        PreferredFileChooser preferredfilechooser = new PreferredFileChooser(
                dialogTitle);
        FilteredFileView filteredfileview = new FilteredFileView();
        ExtensionFileFilter efFilter = new ExtensionFileFilter(filteredfileview);
        efFilter.addExtension(filterDescription);
        efFilter.setDescription(filterExtension);
        preferredfilechooser.addChoosableFileFilter(efFilter);
        preferredfilechooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        preferredfilechooser.setAcceptAllFileFilterUsed(true);
        preferredfilechooser.setFileView(filteredfileview);
        preferredfilechooser.setFileFilter(efFilter);
        return preferredfilechooser;
    }

    /**
     * A one-character input is XORed with 0x59 here and then with decodeString's position-0 key
     * 0x56, so the net effect is XOR 0x0F; longer inputs pass through unchanged.
     */
    private static char[] decodeChars(String _case)
    {
        char[] buf = _case.toCharArray();
        if(buf.length == 1)
        {
            buf[0] = (char)(buf[0] ^ 0x59);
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
                c ^= 0x56;
                break;
            case 1:
                c ^= 0x40;
                break;
            case 2:
                c ^= 0x67;
                break;
            case 3:
                c ^= 0x67;
                break;
            default:
                c ^= 0x59;
                break;
            }
            buf[i] = c;
        }
        String s = new String(buf);
        String inl = s.intern();
        return inl;
    }
}
