/*
 * Writes the id and trimmed text of each checkable item in the current document to an XML file the
 * user picks. actionPerformed requires a selection and, for a modified document, offers to save
 * first. execute then runs the save chooser, appends the default extension when the name has none,
 * asks before overwriting and calls writeDocument. writeDocument builds a JDOM tree whose root
 * carries the document identifier, fills it through the recursive writeElement and writes it out.
 * Element names, keys and format settings come from constants unmasked by decode in the static
 * block.
 */
package com.lorrodor.shasta.lb.export;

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
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.StringUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.CDATA;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Exports the identifiers and texts of all items of the current document to an XML file.
 */
public class SaveXmlAction extends BaseAction
{
    /** The singleton instance */
    public static SaveXmlAction instance;

    /** The title for the save dialog */
    private static final String dialogTitle;

    /** The confirmation message for overwriting an existing document */
    private static final String overwriteMessage;

    /** The confirmation title for overwriting an existing document */
    private static final String overwriteTitle;

    /** The default file extension */
    private static final String defaultExtension;

    /** The name of this action */
    private static final String actionName;

    /** The message for a saved document */
    private static final String savedMessage;

    /** Decoded string constants */
    private static String[] decodedStrings;

    /**
     * The order matters: actionName and decodedStrings must be set before the constructor runs on
     * the instance line, while dialogTitle is set afterwards because the constructor does not read
     * it.
     */
    static
    {
        // Filled as a local array and assigned to decodedStrings only once all ten entries are
        // unmasked.
        String[] strings = new String[10];
        // These are only unmasked here. savedMessage, overwriteMessage and overwriteTitle later
        // serve as ResourceManager keys, while defaultExtension and actionName are used directly.
        savedMessage = decode(toChars(""));
        overwriteTitle = decode(toChars(""));
        defaultExtension = decode(toChars(""));
        actionName = decode(toChars(""));
        overwriteMessage = decode(toChars(""));
        strings[0] = decode(toChars(""));
        strings[1] = decode(toChars(""));
        strings[2] = decode(toChars(""));
        strings[3] = decode(toChars(""));
        strings[4] = decode(toChars(""));
        strings[5] = decode(toChars(""));
        strings[6] = decode(toChars(""));
        strings[7] = decode(toChars(""));
        strings[8] = decode(toChars(""));
        strings[9] = decode(toChars(""));
        decodedStrings = strings;
        instance = new SaveXmlAction();
        // Unlike the other constants, the dialog title is resolved through ResourceManager when
        // the class loads.
        dialogTitle = ResourceManager.getInstance().getString(decode(toChars("")));
    }

    /** Constructor */
    private SaveXmlAction()
    {
        super(actionName, null);
    }

    /** Asks to save a modified document first, then opens the export dialog */
    public void actionPerformed(ActionEvent e)
    {
        // Returns when there is no selection, as isExportable decides.
        if (!isExportable())
        {
            return;
        }
        // The question is asked only for a modified document; an unmodified one goes straight to
        // execute.
        if (getDocument().isModified())
        {
            switch (JOptionPane.showConfirmDialog(
                Application.getInstance().getFrame(),
                ResourceManager.getInstance().getString(decodedStrings[7]),
                ResourceManager.getInstance().getString(decodedStrings[6]),
                JOptionPane.YES_NO_CANCEL_OPTION))
            {
                case JOptionPane.YES_OPTION:
                    // Yes passes this action, wrapped in SaveAndRetry, to saveThen and returns, so
                    // execute is not called from here on that path.
                    DocumentManager.getInstance().saveThen(new SaveAndRetry(this));
                    return;

                case JOptionPane.NO_OPTION:
                    if (ExportOptionsAction.overwriteMode != 0)
                    {
                        return;
                    }
                    break;

                // Cancel, or closing the dialog, ends the action without writing.
                case JOptionPane.CANCEL_OPTION:
                    return;

                default:
                    return;
            }
        }
        execute();
    }

    /** Asks for the target file and writes the XML file */
    @Override
    public void execute()
    {
        PersistentFileChooser chooser = createFileChooser();
        // Cancelling the chooser returns without writing.
        if (chooser.showSaveDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
        {
            return;
        }
        File file = chooser.getSelectedFile();
        // When FileUtil reports a blank extension, defaultExtension is appended to the absolute
        // path, so a chosen "notes" becomes "notes" plus that extension. A name that already has
        // any extension is kept as it is.
        if (StringUtils.isBlank(FileUtil.getFileExtension(file)))
        {
            file = new File(file.getAbsolutePath() + defaultExtension);
        }
        // Only an existing file brings up the three-way overwrite question.
        if (file.exists())
        {
            int result = JOptionPane.showConfirmDialog(
                Application.getInstance().getFrame(),
                ResourceManager.getInstance().getString(overwriteMessage),
                ResourceManager.getInstance().getString(overwriteTitle),
                JOptionPane.YES_NO_CANCEL_OPTION);
            if (result == JOptionPane.CANCEL_OPTION)
            {
                return;
            }
            // No reopens the chooser through a recursive call so another name can be picked; Yes
            // falls through to writing.
            if (result == JOptionPane.NO_OPTION)
            {
                this.execute();
                return;
            }
        }
        writeDocument(file);
    }

    /** Writes a document to an XML file */
    private void writeDocument(File file)
    {
        PageDocument document = getDocument();
        PageContainer root = document.getPages();

        org.jdom.Document jdomDocument = new org.jdom.Document();
        // The root element is named by a constant and carries the document identifier as an
        // attribute.
        org.jdom.Element jdomRoot = new org.jdom.Element(decodedStrings[5]);
        jdomRoot.setAttribute(decodedStrings[2], document.getUuid());
        jdomDocument.setRootElement(jdomRoot);

        // Each checkable item is added directly under this root, so nesting in the page tree is
        // flattened.
        writeElement(root, jdomRoot);

        try
        {
            FileOutputStream stream = new FileOutputStream(file);
            // Raw format with indent and encoding taken from constants; NORMALIZE text mode then
            // trims and collapses whitespace in text on output.
            XMLOutputter outputter = new XMLOutputter(Format.getRawFormat().setIndent(decodedStrings[4]).setEncoding(decodedStrings[3]));
            outputter.setFormat(outputter.getFormat().setTextMode(Format.TextMode.NORMALIZE));
            outputter.output(jdomDocument, stream);
            stream.close();
        }
        catch (Exception e)
        {
            // Failures while opening or writing the file are passed to the central exception
            // handler.
            ExceptionHandler.getInstance().reportException(e);
        }
        // The message joins the resolved saved text, a separator constant and the absolute path of
        // the file.
        String message = ResourceManager.getInstance().getString(savedMessage) + decodedStrings[1] + file.getAbsolutePath();
        JOptionPane.showMessageDialog(Application.getInstance().getFrame(), message, dialogTitle, JOptionPane.INFORMATION_MESSAGE);
    }

    /** Writes a single element and, recursively, its children */
    private void writeElement(Element2 element, org.jdom.Element parent)
    {
        // Depth-first from the page container. Only checkable items produce elements, and the
        // recursion passes the same parent down, so the output is a flat list in tree order.
        if (element instanceof CheckableItem)
        {
            CheckableItem checkbox = (CheckableItem) element;
            org.jdom.Element checkboxElement = new org.jdom.Element(decodedStrings[8]);
            parent.addContent(checkboxElement);
            // The id is written in decimal, so 42 becomes "42".
            checkboxElement.setAttribute(decodedStrings[9], Integer.toString(checkbox.getId()));
            // Text is trimmed and wrapped in CDATA, so markup characters in it stay literal text.
            CDATA data = new CDATA(checkbox.getText().trim());
            checkboxElement.addContent(data);
        }
        for (int i = 0; i < element.getChildCount(); i++)
        {
            this.writeElement(element.getChild(i), parent);
            if (ExportOptionsAction.overwriteMode != 0)
            {
                return;
            }
        }
    }

    /** The export action is only available if there is a selection */
    @Override
    public boolean isExportable()
    {
        // Depends only on whether a selection exists; the document itself is fetched later in
        // actionPerformed.
        return getSelection() != null;
    }

    /** Creates the save dialog */
    private PersistentFileChooser createFileChooser()
    {
        PersistentFileChooser chooser = new PersistentFileChooser(dialogTitle);

        AppFileView view = new AppFileView();
        ExtensionFileFilter filter = new ExtensionFileFilter(view);
        // The filter gets a single extension, the same defaultExtension that execute appends to
        // bare names.
        filter.setExtension(defaultExtension);
        filter.setDescription(ResourceManager.getInstance().getString(decodedStrings[0]));
        chooser.addChoosableFileFilter(filter);
        // Directories stay selectable and the accept-all filter stays offered, with the extension
        // filter selected first.
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setFileView(view);
        chooser.setFileFilter(filter);

        return chooser;
    }

    /** Converts a masked string constant to characters, unmasking single-character strings */
    private static char[] toChars(String masked)
    {
        char[] chars = masked.toCharArray();
        if (chars.length == 1)
        {
            // A one-character string is XORed with 0x40 here and with 86 at index 0 in decode, a
            // combined mask of 0x16.
            chars[0] ^= 0x40;
        }
        return chars;
    }

    /** Decodes masked characters with a repeating five-value key */
    private static String decode(char[] chars)
    {
        // Position i uses the key for i % 5: index 8 gives 8 % 5 = 3 and key 62. The array is
        // changed in place and the result is interned.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 78;
                    break;
                case 2:
                    key = 30;
                    break;
                case 3:
                    key = 62;
                    break;
                default:
                    key = 64;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
