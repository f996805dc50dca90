/*
 * Exports the pages of the active view as an XML file. When the view has unsaved changes,
 * actionPerformed offers to save first: Yes hands a SaveAndExportTask to
 * DocumentSession.saveDocumentAndClose, No goes on with the export, and any other answer stops.
 * onAttached then picks the file, appending the default extension when needed and confirming
 * overwrites. writeXmlFile builds a JDOM tree whose root carries the page uid, and appendPages
 * adds one element per page to it. appendNode turns each recognized text-bearing node type into
 * its own element and walks the node's children.
 */
package com.lorrodor.shasta.export;

import com.lorrodor.shasta.action2.BaseAction;
import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.archive2.DocumentSession;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.filechooser.ExtensionFileFilter;
import com.lorrodor.shasta.filechooser.FileChooser;
import com.lorrodor.shasta.filechooser.RegisteredFileView;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DialogUtil;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.view.GroupItem;
import com.lorrodor.shasta.view.IconTextCell;
import com.lorrodor.shasta.view.IconTextItem;
import com.lorrodor.shasta.view.PageView;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.TextListWidget;
import com.lorrodor.shasta.view.NamedToggle;
import com.lorrodor.shasta.view.ViewNode;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;

import javax.swing.JOptionPane;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class ExportXmlAction extends BaseAction {
    /**
     * Names and keys by position: 0 is the tag attribute, 1 the page element, 2 the page name
     * attribute, 3 the page text element, 4 and 5 the keys for the unsaved-changes prompt, 6 the
     * text placed before the path in the saved message, 7 and 8 the XMLOutputter arguments, 9 the
     * uid attribute, 10 the root element, 11 to 15 the node elements, and 16 the filter
     * description key.
     */
    private static final String[] labels = {
            decodeString(stringToChars("")), //$NON-NLS-1$
            decodeString(stringToChars("")), //$NON-NLS-1$
            decodeString(stringToChars("")), //$NON-NLS-1$
            decodeString(stringToChars("")), //$NON-NLS-1$
            decodeString(stringToChars("")), //$NON-NLS-1$
            decodeString(stringToChars("")), //$NON-NLS-1$
            decodeString(stringToChars("")), //$NON-NLS-1$
            decodeString(stringToChars("")), //$NON-NLS-1$
            decodeString(stringToChars("")), //$NON-NLS-1$
            decodeString(stringToChars("")), //$NON-NLS-1$
            decodeString(stringToChars("")), //$NON-NLS-1$
            decodeString(stringToChars("")), //$NON-NLS-1$
            decodeString(stringToChars("")), //$NON-NLS-1$
            decodeString(stringToChars("")), //$NON-NLS-1$
            decodeString(stringToChars("")), //$NON-NLS-1$
            decodeString(stringToChars("")), //$NON-NLS-1$
            decodeString(stringToChars("")) //$NON-NLS-1$
    };
    private static final String dialogTitle = QResourceManager.getInstance().getString(decodeString(stringToChars(""))); //$NON-NLS-1$
    /**
     * Unlike dialogTitle, overwriteMessage, overwriteTitle and savedMessage are kept as keys and
     * resolved through QResourceManager where they are used; actionName and defaultExtension are
     * used directly.
     */
    private static final String overwriteMessage = decodeString(stringToChars(""));
    private static final String overwriteTitle = decodeString(stringToChars(""));
    private static final String actionName = decodeString(stringToChars(""));
    private static final String savedMessage = decodeString(stringToChars(""));
    private static final String defaultExtension = decodeString(stringToChars(""));

    /**
     * Static initializers run in textual order, so this shared instance is created after every
     * string above has been decoded.
     */
    public static ExportXmlAction instance = new ExportXmlAction();

    /**
     * Because the constructor is private, code outside this class can only use the instance field.
     */
    private ExportXmlAction()
    {
        super(actionName, null);
    }

    /**
     * actionPerformed
     *
     * @param event ActionEvent
     */
    public void actionPerformed(ActionEvent event)
    {
        recordExecution();

        if (!canEnable()) {return;}

        if (getActiveView().isDirty()) {
            // The message and title keys come from labels[4] and labels[5].
            int result = JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(), QResourceManager.getInstance().getString(labels[4]), QResourceManager.getInstance().getString(labels[5]), JOptionPane.YES_NO_CANCEL_OPTION);
            switch(result) {
                case JOptionPane.YES_OPTION:
                    // Yes saves first and hands a SaveAndExportTask bound to this action to the
                    // session, then returns; this method does not export in that case.
                    SaveAndExportTask task = new SaveAndExportTask(this);
                    DocumentSession.getInstance().saveDocumentAndClose(task, false);
                    return;
                case JOptionPane.NO_OPTION:
                    if (DebugFlags.enabled) return;
                    break;
                // Cancel, or closing the dialog, ends the action without exporting.
                default:
                    return;
            }
        }

        // Reached when the view has no unsaved changes or the user chose No, so the in-memory
        // state of the view is what gets exported.
        onAttached();
    }

    @Override
    public void onAttached()
    {
        FileChooser fc = createFileChooser();

        int result = fc.showSaveDialog(BaseApplication.getInstance().getFrame());

        if (result != FileChooser.APPROVE_OPTION) return;

        File f = fc.getSelectedFile();

        // Without an extension, defaultExtension is appended to the absolute path; a name with any
        // other extension is kept.
        if (StringUtils2.isEmpty(FileUtils.getFileExtension(f))) {
            f = new File(f.getAbsolutePath() + "" + defaultExtension);
        }

        if (f.exists())
        {
            int r = JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(),
                QResourceManager.getInstance().getString(overwriteMessage),
                QResourceManager.getInstance().getString(overwriteTitle), JOptionPane.YES_NO_CANCEL_OPTION);

            if (r == JOptionPane.CANCEL_OPTION) return;

            // Declining to overwrite asks for another file
            if (r == JOptionPane.NO_OPTION)
            {
                // The recursive call opens a fresh chooser, and each refusal adds one more nested
                // call.
                onAttached();
                return;
            }

        }

        writeXmlFile(f);
    }

    /**
     * Generates an XML file.
     *
     * @param file the File object to write to
     */
    private void writeXmlFile(File file)
    {
        BasePage page = getActiveView();
        GroupItem pages = page.getElements();

        Document doc = new Document();

        Element root = new Element(labels[10]);

        // The root records the exported page's uid under the attribute named by labels[9].
        root.setAttribute(labels[9], page.getUid());

        doc.setRootElement(root);

        // Every page and node element is added under this root by appendPages and appendNode.
        appendPages(pages, root);

        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(file);

            // labels[8], true and labels[7] are passed in that order to the XMLOutputter
            // constructor.
            XMLOutputter serializer = new XMLOutputter(labels[8], true, labels[7]);

            // Text content is normalized and trimmed, and whitespace-only text is dropped, when
            // the document is written.
            serializer.setTextNormalize(true);
            serializer.setTextTrim(true);
            serializer.setTrimAllWhite(true);

            serializer.output(doc, fileOutputStream);
            fileOutputStream.close();

        } catch (Exception ex) {
            // A failure to open or write the file is passed to ExceptionReporter.
            ExceptionReporter.getInstance().reportException(ex);
        }

        // The message combines the resolved savedMessage, labels[6] and the file's absolute path.
        DialogUtil.showWarning(QResourceManager.getInstance().getString(savedMessage) + labels[6] + file.getAbsolutePath());
    }

    /**
     *
     * @param pages GroupItem
     * @param parent Element
     */
    public void appendPages(GroupItem pages, Element parent)
    {
        boolean debug = DebugFlags.enabled;

        // Children are read with getChildAt2 for indexes 0 to getChildCount minus one, and each
        // gives one page element appended to parent in that order.
        for (int i = 0; i < pages.getChildCount(); i++)
        {
            PageView page = pages.getChildAt2(i);

            Element volumeRef = new Element(labels[1]);
            parent.addContent(volumeRef);
            // The tag is written as a decimal string, for example a tag of 12 becomes "12".
            volumeRef.setAttribute(labels[0], Integer.toString(page.getTag()));
            volumeRef.setAttribute(labels[2], page.getName6());

            // The text element is added only when StringUtils2.isEmpty reports that the page text
            // is not empty.
            if (!StringUtils2.isEmpty(page.getText()))
            {
                Element text = new Element(labels[3]);
                volumeRef.addContent(text);
                text.addContent(new CDATA(page.getText()));
            }

            // Each direct child node of the page is handed to appendNode with this page's element
            // as its parent.
            for (Iterator it = page.getChildren().iterator(); it.hasNext();)
            {
                ViewNode node = (ViewNode) it.next();
                appendNode(node, volumeRef);

                if (debug) {break;}
            }

            if (debug) {return;}
        }
    }

    /**
     * Appends view nodes.
     *
     * @param node the ViewNode owning any children or data
     * @param parent the Element representing the parent of the current element
     */
    private void appendNode(ViewNode node, Element parent)
    {
        boolean debug = DebugFlags.enabled;

        // The instanceof checks run in order, so a node that matches more than one type gets only
        // the element of the first branch it matches.
        if (node instanceof TextViewlet) {
            TextViewlet rtbLabel = (TextViewlet) node;

            Element el = new Element(labels[14]);
            parent.addContent(el);
            el.setAttribute(labels[0], Integer.toString(rtbLabel.getTag()));
            // A TextViewlet contributes its plain text, trimmed, wrapped in a CDATA section.
            el.addContent(new CDATA(rtbLabel.getPlainText().trim()));
        }
        else if (node instanceof IconTextItem) {
            IconTextItem textLabel = (IconTextItem) node;

            Element el = new Element(labels[15]);
            parent.addContent(el);
            el.setAttribute(labels[0], Integer.toString(textLabel.getTag()));
            el.addContent(new CDATA(textLabel.getText()));
        }
        else if (node instanceof TextListWidget) {
            TextListWidget textList = (TextListWidget) node;

            Element el = new Element(labels[13]);

            el.setAttribute(labels[0], Integer.toString(textList.getTag()));
            parent.addContent(el);

            // A null line list still produces an empty list element; otherwise each line becomes
            // one labels[12] element, in list order.
            if (textList.getLines() != null) {
                Iterator er = textList.getLines().iterator();

                while(er.hasNext()) {
                    String line = (String) er.next();
                    Element i = new Element(labels[12]);
                    el.addContent(i);
                    i.addContent(new CDATA(line));

                    if (debug) {break;}
                }
            }
        }
        else if (node instanceof IconTextCell) {
            IconTextCell textBox = (IconTextCell) node;

            Element el = new Element(labels[11]);
            el.setAttribute(labels[0], Integer.toString(textBox.getTag()));
            parent.addContent(el);

            // A null item collection still produces an empty element; otherwise each NamedToggle's
            // text becomes one labels[12] element, the same item name that list lines use.
            if (textBox.getItems() != null) {
                Iterator er = textBox.getItems().iterator();

                while(er.hasNext()) {
                    NamedToggle option = (NamedToggle) er.next();
                    Element i = new Element(labels[12]);
                    el.addContent(i);
                    i.addContent(new CDATA(option.getText()));

                    if (debug) {break;}
                }
            }
        }

        // Children are appended to parent rather than to el, so nested nodes become siblings under
        // the page element. This runs for every node, including types with no branch above, so
        // content inside containers is still reached.
        for (Iterator it = node.getChildren().iterator(); it.hasNext();) {
            ViewNode child = (ViewNode) it.next();
            appendNode(child, parent);

            if (debug) {return;}
        }
    }

    /**
     * canEnable
     *
     * @return boolean
     */
    @Override
    public boolean canEnable()
    {
        // Only a session is required here; unlike the HTML export, the view's content is not
        // checked.
        return (getSession() != null);
    }

    /**
     * Creates a FileChooser dialog for exporting the current document
     * as a document file.
     *
     * @return FileChooser
     */
    private FileChooser createFileChooser()
    {
        FileChooser fc = new FileChooser(dialogTitle);

        // Initialize icon and name file views
        RegisteredFileView fileView = new RegisteredFileView();

        // Setup filter
        ExtensionFileFilter documentFilter = new ExtensionFileFilter(fileView);
        documentFilter.addExtension(defaultExtension);
        // The description key labels[16] is resolved on every call, and unlike the HTML export no
        // directory key is set.
        documentFilter.setDescription(QResourceManager.getInstance().getString(labels[16]));
        fc.addChoosableFileFilter(documentFilter);

        // Set interface parameters
        fc.setFileSelectionMode(FileChooser.FILES_AND_DIRECTORIES);
        fc.setAcceptAllFileFilterUsed(true);
        fc.setFileView(fileView);
        fc.setFileFilter(documentFilter);

        return fc;
    }

    /**
     * stringToChars
     * 
     * @param s String
     * @return char[]
     */
    private static char[] stringToChars(String s)
    {
        // A one-character input has that character XORed with 0x68; empty or longer input is
        // returned unchanged.
        char[] c = s.toCharArray();

        if (c.length == 1) {
            c[0] ^= 0x68;
        }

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
        for(int i = 0, count = c.length; i < count; i++) {
            // The key repeats every five positions, 0x50, 0x5C, 0x40, 0x06, 0x68, so position 7
            // uses 0x40, the same key as position 2; the array is changed in place.
            c[i] ^= (char)(i % 5 == 0 ? 0x50 : i % 5 == 1 ? 0x5C : i % 5 == 2 ? 0x40 : i % 5 == 3 ? 0x06 : 0x68);
        }

        // Interning makes equal decoded strings share one instance.
        return (new String(c)).intern();
    }
}
