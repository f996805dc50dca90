/*
 * Replaces the text of checkable items in the active document with values read from an XML file
 * the user picks. actionPerformed returns when there is no active document. For a loaded document
 * it first asks a yes/no/cancel question. It then calls beforeAction, which shows the file chooser
 * and passes the chosen file to readDocument. readDocument parses the file with JDOM and checks
 * the root element name and the document identifier attribute. It then gathers id-to-text pairs
 * from the root's child elements into a map, which applyValues applies while walking the document
 * tree. Labels, keys and element names all come from constants unmasked by decode when the class
 * loads.
 */
package com.lorrodor.shasta.lb.export;

import com.lorrodor.shasta.util.ActiveViews;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog.PersistentFileChooser;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document2.CheckableItem;
import com.lorrodor.shasta.document2.Element2;
import com.lorrodor.shasta.document2.PageContainer;
import com.lorrodor.shasta.document2.PageDocument;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.ResourceManager;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * Imports item texts from an XML file into the current document.
 */
public class OpenXmlAction extends BaseAction
{
    /** The singleton instance */
    public static OpenXmlAction instance;

    /** This is the title for the dialog box */
    private static final String dialogTitle;

    /** The extension of the import format */
    private static final String extension;

    /** This is a short descriptive text for the export format */
    private static final String extensionDescription;

    /** The message for a missing file */
    private static final String notFoundMessage;

    /** The message for an invalid file */
    private static final String invalidMessage;

    /** The confirmation message for a non-matching document ID */
    private static final String confirmMessage;

    /** The success message */
    private static final String successMessage;

    /** Decoded string constants */
    private static String[] decodedStrings = new String[] {
        decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")) };

    /**
     * Runs after the decodedStrings field initializer above, which matters because the constructor
     * called on the next line reads decodedStrings[4].
     */
    static
    {
        instance = new OpenXmlAction();
        // Each key is unmasked first and then resolved through ResourceManager, so the final texts
        // come from the loaded resources.
        dialogTitle = ResourceManager.getInstance().getString(decode(toChars("")));
        extension = ResourceManager.getInstance().getString(decode(toChars("")));
        extensionDescription = ResourceManager.getInstance().getString(decode(toChars("")));
        notFoundMessage = ResourceManager.getInstance().getString(decode(toChars("")));
        invalidMessage = ResourceManager.getInstance().getString(decode(toChars("")));
        confirmMessage = ResourceManager.getInstance().getString(decode(toChars("")));
        successMessage = ResourceManager.getInstance().getString(decode(toChars("")));
    }

    /** Constructor */
    private OpenXmlAction()
    {
        super(decodedStrings[4], null);
    }

    /** Asks to save a modified document first, then imports an XML file */
    public void actionPerformed(ActionEvent e)
    {
        // Returns quietly when there is no active document, which also keeps the isLoaded call
        // below from running on null.
        if (!isApplicable())
        {
            return;
        }
        if (ActiveViews.getActiveDocument().isLoaded())
        {
            // The user is asked this only for a loaded document; the message and title are
            // resource strings looked up by masked keys.
            switch (JOptionPane.showConfirmDialog(
                Application.getInstance().getFrame(),
                ResourceManager.getInstance().getString(decodedStrings[6]),
                ResourceManager.getInstance().getString(decodedStrings[5]),
                JOptionPane.YES_NO_CANCEL_OPTION))
            {
                case JOptionPane.YES_OPTION:
                    // Yes passes this action to SaveAndOpen and returns, so this method does not
                    // reach the file chooser on that path.
                    DocumentManager.getInstance().saveDocument(new SaveAndOpen(this), false);
                    return;

                case JOptionPane.NO_OPTION:
                    if (ExportOptionsAction.overwriteMode != 0)
                    {
                        return;
                    }
                    break;

                // Cancel, or closing the dialog (a result matched by no case and handled by
                // default), ends the action without importing.
                case JOptionPane.CANCEL_OPTION:
                    return;

                default:
                    return;
            }
        }
        // Reached when no document is loaded, or after No; the import goes on to file selection.
        beforeAction();
    }

    /** Opens a file import dialog and imports the XML file */
    @Override
    public void beforeAction()
    {
        // A new chooser is built on each run, with the import extension as its selected filter.
        PersistentFileChooser chooser = createFileChooser();
        // Any result other than approval, such as cancelling, leaves the document untouched.
        if (chooser.showOpenDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        readDocument(chooser.getSelectedFile());
    }

    /** Imports are possible any time there is a selection */
    @Override
    public boolean isApplicable()
    {
        // True exactly when an active document exists; the selection is not consulted.
        return ActiveViews.getActiveDocument() != null;
    }

    /** Reads the document from a prepared XML file */
    private void readDocument(File file)
    {
        PageDocument document = ActiveViews.getActiveDocument();
        PageContainer root = document.getPages();
        // The chooser can return a typed name that does not exist, so existence is checked before
        // parsing. A chosen directory passes this check but cannot be opened as a stream and ends
        // in the generic catch below.
        if (!file.exists())
        {
            JOptionPane.showMessageDialog(Application.getInstance().getFrame(), notFoundMessage, dialogTitle, JOptionPane.ERROR_MESSAGE);
            return;
        }

        org.jdom.Document jdomDocument = null;
        try
        {
            FileInputStream stream = new FileInputStream(file);
            // The builder does not validate, and the two features below turn off external general
            // and parameter entities, so the parser does not resolve entities outside the file.
            SAXBuilder builder = new SAXBuilder(false);
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            jdomDocument = builder.build(stream);
            stream.close();
        }
        catch (JDOMException e)
        {
            // Parse errors become the invalid-file message; other failures, such as I/O errors, go
            // to the central exception handler.
            JOptionPane.showMessageDialog(Application.getInstance().getFrame(), invalidMessage, dialogTitle, JOptionPane.ERROR_MESSAGE);
            return;
        }
        catch (Exception e)
        {
            ExceptionHandler.getInstance().reportException(e);
            return;
        }
        org.jdom.Element jdomRoot = jdomDocument.getRootElement();
        // A well-formed file whose root has another name is rejected with the same invalid-file
        // message.
        if (!decodedStrings[1].equals(jdomRoot.getName()))
        {
            JOptionPane.showMessageDialog(Application.getInstance().getFrame(), invalidMessage, dialogTitle, JOptionPane.ERROR_MESSAGE);
            return;
        }
        // If the identifier attribute is absent, getAttributeValue yields null and equals is
        // false, so a missing identifier counts as a mismatch and the user must press OK for the
        // import to continue.
        if (!document.getUuid().equals(jdomRoot.getAttributeValue(decodedStrings[0])))
        {
            if (JOptionPane.showConfirmDialog(
                Application.getInstance().getFrame(),
                confirmMessage, dialogTitle, JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION)
            {
                return;
            }
        }
        // Only direct children of the root with the expected name are read; deeper elements are
        // ignored.
        List children = jdomRoot.getChildren(decodedStrings[3]);
        Map checkboxMap = new HashMap(children.size());
        for (Iterator iter = children.iterator(); iter.hasNext();)
        {
            org.jdom.Element child = (org.jdom.Element) iter.next();
            // Keys are the identifier attribute as written. Values are the text trimmed, with
            // inner whitespace runs collapsed to single spaces. A later element with the same
            // identifier replaces an earlier one in the map.
            checkboxMap.put(
                child.getAttributeValue(decodedStrings[2]),
                child.getTextNormalize());
            if (ExportOptionsAction.overwriteMode != 0)
            {
                return;
            }
        }
        // Items are changed only after the whole file has been read; listeners are then notified
        // and the success message is shown.
        applyValues(root, checkboxMap);
        DocumentManager.getInstance().notifyUpdated(this);
        JOptionPane.showMessageDialog(Application.getInstance().getFrame(), successMessage, dialogTitle, JOptionPane.INFORMATION_MESSAGE);
    }

    /** Applies the read values to the document */
    private void applyValues(Element2 element, Map checkboxMap)
    {
        // Depth-first walk from the page container: each checkable item looks up its id as a
        // decimal string, so id 42 matches key "42".
        if (element instanceof CheckableItem)
        {
            CheckableItem checkbox = (CheckableItem) element;
            String text = (String) checkboxMap.get(Integer.toString(checkbox.getId()));
            // Items without an entry keep their text, and map entries that match no item are
            // ignored.
            if (text != null)
            {
                checkbox.setText(text);
            }
        }
        for (int i = 0; i < element.getChildCount(); i++)
        {
            this.applyValues(element.getChild(i), checkboxMap);
            if (ExportOptionsAction.overwriteMode != 0)
            {
                return;
            }
        }
    }

    /** Creates the open dialog */
    private PersistentFileChooser createFileChooser()
    {
        PersistentFileChooser chooser = new PersistentFileChooser(dialogTitle);

        AppFileView view = new AppFileView();
        ExtensionFileFilter filter = new ExtensionFileFilter(view);
        filter.addExtension(extension);
        filter.setDescription(extensionDescription);
        chooser.addChoosableFileFilter(filter);
        // Directories stay selectable and the accept-all filter stays offered, but the extension
        // filter is the one selected first.
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setFileView(view);
        chooser.setFileFilter(filter);

        return chooser;
    }

    /** Converts a masked string constant to characters, unmasking single-character strings */
    private static char[] toChars(String masked)
    {
        // Only a one-character string is pre-masked here, so its one character is XORed twice:
        // with 0x7a here and with 71 at index 0 in decode, a combined mask of 0x3D.
        char[] chars = masked.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x7a;
        }
        return chars;
    }

    /** Decodes masked characters with a repeating five-value key */
    private static String decode(char[] chars)
    {
        // Each character is XORed with the key for its position modulo 5: index 6 gives 6 % 5 = 1
        // and key 77, and index 9 gives key 122. The array is changed in place.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 71;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 90;
                    break;
                case 3:
                    key = 100;
                    break;
                default:
                    key = 122;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interning makes equal constants share one String instance.
        return new String(chars).intern();
    }
}
