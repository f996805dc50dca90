/*
 * Writes the markup of rich-text elements in the active page document to an XML file, keyed by
 * element id. actionPerformed first offers to save a modified document, and execute chooses the
 * target and settles overwrites. writeXml builds the JDOM tree and serialises it, while writeNode
 * walks the page tree to fill it. Element names, attribute names, output settings and message keys
 * come from strings decoded in the static block at class load.
 */
package com.lorrodor.shasta.export3;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.bb.dialog.ExtensionFileFilter;
import com.lorrodor.shasta.bb.dialog.FileChooser;
import com.lorrodor.shasta.bb.dialog.LibraryFileView;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.RichTextElement;
import com.lorrodor.shasta.diagram.ItemContainer;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.FileUtil;
import com.lorrodor.shasta.util.StringUtils;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JOptionPane;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.XMLOutputter;

public class ExportXmlAction extends BaseAction {
    /** Singleton instance.
     */
    public static ExportXmlAction instance;

    /** The title of action */
    private static final String title;

    /** Confirmation message displayed if the file already exists. */
    private static final String confirmMessage;

    /** Title for the confirmation dialog. */
    private static final String confirmTitle;

    /** Success message displayed after export. */
    private static final String successMessage;

    /** Title for the file chooser and the 'data exported' message. */
    private static final String dialogTitle;

    /** File extension. */
     private static final String fileExtension;

    /**
     * Slots 0 to 2 are resource keys for the save prompt and filter description; 3 to 9 hold XML
     * names, output settings and the text joining the success message to the path.
     */
    private static String[] strings = new String[10];
    static {
    	title = decodeString(decodeChars(""));
    	confirmTitle = decodeString(decodeChars(""));
    	confirmMessage = decodeString(decodeChars(""));
    	fileExtension = decodeString(decodeChars(""));
    	successMessage = decodeString(decodeChars(""));
        strings[0] = decodeString(decodeChars(""));
        strings[1] = decodeString(decodeChars(""));
        strings[2] = decodeString(decodeChars(""));
        strings[3] = decodeString(decodeChars(""));
        strings[4] = decodeString(decodeChars(""));
        strings[5] = decodeString(decodeChars(""));
        strings[6] = decodeString(decodeChars(""));
        strings[7] = decodeString(decodeChars(""));
        strings[8] = decodeString(decodeChars(""));
        strings[9] = decodeString(decodeChars(""));
        // Must follow the assignment of title, which the constructor passes to super; dialogTitle,
        // assigned after, is not read there.
        instance = new ExportXmlAction();
        dialogTitle = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
    }

    /** Default constructor. */
    private ExportXmlAction() {
        super(title, null);
    }

    /**
     * Performs the export action.
     *
     * @param e the action event.
     */
    public void actionPerformed(ActionEvent e) {
        if (!isApplicable()) return;
        // Yes hands saving to DocumentManager with a CancelRunTask wrapping this action and
        // returns without exporting here; No exports the in-memory state unless the shared flag is
        // set; every other answer returns.
        if (((PageDocument) getActiveDocument()).isDirty()) {
            int conf = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(),
                ResourceManager.getInstance().getString(strings[0]),
                ResourceManager.getInstance().getString(strings[1]),
                JOptionPane.YES_NO_CANCEL_OPTION);
            switch (conf) {
            case JOptionPane.YES_OPTION:
                DocumentManager.getInstance().saveDocument(new CancelRunTask(this), false);
                return;
            case JOptionPane.NO_OPTION:
            	if (ExportDirectoryAction.showConfirmOverwrite) return;
                break;
            case JOptionPane.CANCEL_OPTION:
                return;
            case JOptionPane.CLOSED_OPTION:
                return;
            default:
                return;
            }
        }
        execute();
    }

    /** Performs the export action.
     */
    public void execute() {
        FileChooser chooser = createFileChooser();
        if (chooser.showSaveDialog(Application.getInstance().getFrame()) != FileChooser.APPROVE_OPTION) return;
        File file = chooser.getSelectedFile();
        // Without an extension, fileExtension is appended to the chosen path, the same extension
        // the filter matches; a name like notes gains that suffix.
        if (StringUtils.isBlank(FileUtil.getFileExtension(file))) {
            file = new File(file.getAbsolutePath() + "" + fileExtension);
        }
        // No reopens the chooser by calling execute again, Cancel stops, and any other answer, Yes
        // included, lets writeXml overwrite the file.
        if (file.exists()) {
            int answer = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(),
                ResourceManager.getInstance().getString(confirmMessage),
                ResourceManager.getInstance().getString(confirmTitle),
                JOptionPane.YES_NO_CANCEL_OPTION);
            switch (answer) {
            case JOptionPane.NO_OPTION:
                execute();
                return;
            case JOptionPane.CANCEL_OPTION:
                return;
            }
        }
        writeXml(file);
    }

    /** Writes the document to disk.
     *
     * @param file the file to write to.
     */
    private void writeXml(File file) {
        PageDocument document = (PageDocument) getActiveDocument();
        ItemContainer pages = document.getPages();
        // All text elements become direct children of the root, which carries the document id that
        // ImportXmlAction compares before applying a file.
        Document xmlDoc = new Document();
        Element root = new Element(strings[8]);
        root.setAttribute(strings[9], document.getId());
        xmlDoc.setRootElement(root);
        writeNode(pages, root);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            // Uses pretty output with the indent and encoding from strings, and NORMALIZE text
            // mode, which trims text and collapses internal whitespace when written.
            XMLOutputter outputter = new XMLOutputter(org.jdom.output.Format.getPrettyFormat().setIndent(strings[5]).setEncoding(strings[7]));
            outputter.setFormat(outputter.getFormat().setTextMode(org.jdom.output.Format.TextMode.NORMALIZE));
            outputter.output(xmlDoc, fos);
            fos.close();
        } catch (Exception e) {
            ExceptionHandler.getInstance().reportException(e);
        }
        JOptionPane.showMessageDialog(Application.getInstance().getFrame(),
            ResourceManager.getInstance().getString(successMessage) + strings[6] + file.getAbsolutePath(),
            dialogTitle, JOptionPane.INFORMATION_MESSAGE);
    }

    /** Writes a node.
     *
     * @param node the node to write.
     * @param parent the parent element for nodes.
     */
    private void writeNode(Node node, Element parent) {
    	// Depth-first walk: a RichTextElement adds one element with its id attribute and trimmed
    	// markup. Each child subtree is then visited with the same parent, so nesting is
    	// flattened. For example, a page holding text elements 3 and 5 yields two sibling elements
    	// with ids 3 and 5, in child order. With the shared flag set, the walk stops after the
    	// first child subtree.
    	boolean flag = ExportDirectoryAction.showConfirmOverwrite;
        if (node instanceof RichTextElement) {
            RichTextElement textElement = (RichTextElement)node;
            Element child = new Element(strings[4]);
            parent.addContent(child);
            child.setAttribute(strings[3], Integer.toString(
                textElement.getId()));
            // CDATA writes the markup verbatim, so its angle brackets and ampersands are not
            // escaped as entities.
            child.addContent(new CDATA(textElement.getMarkup().trim()));
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            Node shape = node.getChild(i);
            writeNode(shape, parent);
            if (flag) return;
        }
    }

    /**
     * Checks if the action can be used.
     *
     * @return true if the action can be used.
     */
    @Override
    public boolean isApplicable() {
        // Only an open view is required; a document without text elements still produces a root
        // with no children.
        if (getActiveView() == null) return false;
        return true;
    }

    /** Creates a xml file chooser.
     *
     * @return the created file chooser.
     */
    private FileChooser createFileChooser() {
        FileChooser chooser = new FileChooser(dialogTitle);
        LibraryFileView fileView = new LibraryFileView();
        ExtensionFileFilter filter = new ExtensionFileFilter(fileView);
        filter.addExtension(fileExtension);
        filter.setDescription(ResourceManager.getInstance().getString(
            strings[2]));
        chooser.addChoosableFileFilter(filter);
        // Files and directories are both selectable, accept-all stays available, and the extension
        // filter, sharing its LibraryFileView with the chooser, is preselected.
        chooser.setFileSelectionMode(FileChooser.FILES_AND_DIRECTORIES);
        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setFileView(fileView);
        chooser.setFileFilter(filter);
        return chooser;
    }

    private static char[] decodeChars(String s) {
    	char[] cs = s.toCharArray();
    	if (cs.length == 1) cs[0] ^= 97;
    	return cs;
    }
    
    /**
     * XORs each char in place with a key repeating every five positions, then interns the result
     * so equal texts share one instance.
     */
    private static String decodeString(char[]  enc) {
    	char[] cs = enc;
    	for (int i = 0, n = cs.length; i < n; i++) {
    		cs[i] ^= (char)((i % 5) == 0 ? 'l'
    				: (i % 5) == 1 ? 2
    				: (i % 5) == 2 ? '['
    				: (i % 5) == 3 ? 3
    				: 97);
    	}
    	return new String(cs).intern();
    }
}
