/*
 * Writes the text of every rich-text viewlet in the active document to an XML file using JDOM.
 * actionPerformed first offers to save a dirty document. Choosing Yes hands the save to
 * DocumentController with a NodeRefreshListener and returns, while No goes on to beforeAction.
 * beforeAction picks and confirms the target file, and writeXml builds a root element carrying the
 * document name. appendNode walks the page tree depth first, adding one element per viewlet, and
 * after writing, a message naming the file is shown.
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
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * ExportXmlAction.java
 * 
 * Export file to xml format
 */
public class ExportXmlAction extends BaseAction {

    public static ExportXmlAction INSTANCE;
    private static final String actionName;
    private static final String overwriteMessage;
    private static final String overwriteTitle;
    private static final String successMessage;
    private static final String chooserTitle;
    private static final String fileExtension;
    /**
     * Index 0 is the z-order attribute name, 1 the viewlet element name, 2 and 3 the dirty-prompt
     * keys, 4 the filter description key, 5 the message separator, 6 the indent, 7 the name
     * attribute, 8 the encoding and 9 the root element name.
     */
    private static final String[] strings23;

    private ExportXmlAction() {
	super(actionName, null);
    }

    // ======================== methods ==============================

    @Override
    public void actionPerformed(ActionEvent e) {
	logExecution();
	if (!isApplicable()) {
	    return;
	}
	// check dirty, ask to save
	PageDocument doc = SelectionResolver.getActiveDocument();
	// Unsaved changes are offered for saving before export, so the file can reflect the saved
	// state.
	if (doc.isDirty()) {
	    int result = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), QResourceManager
		    .getInstance().getString(strings23[2]), QResourceManager.getInstance()
		    .getString(strings23[3]), JOptionPane.YES_NO_CANCEL_OPTION);
	    switch (result) {
	    case JOptionPane.YES_OPTION:
		// This path does not call beforeAction itself; it returns after starting the save.
		DocumentController.getInstance().saveDocument(new NodeRefreshListener(this), false);
		return;
	    case JOptionPane.NO_OPTION:
		if ((LoggerFactory.stopFlag != 0)) {
		    return;
		}
		break;
	    case JOptionPane.CANCEL_OPTION:
		return;
	    // Any other result, such as closing the dialog, aborts like Cancel.
	    default:
		return;
	    }
	}
	beforeAction();
    }

    @Override
    public void beforeAction() {
	// showFileChooser
	PreferredFileChooser chooser = createFileChooser();
	if (chooser.showSaveDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION) {
	    return;
	}
	File file = chooser.getSelectedFile();
	// check for extension
	String ext = FileUtils.getFileExtension(file);
	if (StringUtils2.isEmpty(ext)) {
	    // An extensionless name gets fileExtension appended as is, with no separator added here.
	    file = new File(file.getAbsolutePath() + "" + fileExtension);
	}
	// Unlike the other fields, overwriteMessage and overwriteTitle hold resource keys that are
	// resolved only when the prompt is shown.
	if (file.exists()) {
	    int result = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), QResourceManager
		    .getInstance().getString(overwriteMessage), QResourceManager.getInstance().getString(
		    overwriteTitle), JOptionPane.YES_NO_CANCEL_OPTION);
	    if (result == JOptionPane.CANCEL_OPTION) {
		return;
	    } else if (result == JOptionPane.NO_OPTION) {
		// No reopens the file chooser through recursion, so each refusal adds one stack frame
		// until the user accepts or cancels.
		beforeAction();
		return;
	    }
	}
	writeXml(file);
    }

    private void writeXml(File file) {
	PageDocument doc = SelectionResolver.getActiveDocument();
	ItemContainer container = doc.getPages();
	Document xmlDocument = new Document();
	// create root
	Element root = new Element(strings23[9]);
	root.setAttribute(strings23[7], doc.getName());
	xmlDocument.setRootElement(root);
	// The pages container is passed in as the starting node of the walk, so every viewlet below it
	// ends up under the root.
	appendNode(container, root);
	// write the document to the file
	try {
	    FileOutputStream out = new FileOutputStream(file);
	    XMLOutputter serializer = new XMLOutputter(Format.getRawFormat().setIndent(strings23[6]).setEncoding(strings23[8]));
	    // In JDOM, getFormat hands back a copy, so the changed Format is set back; NORMALIZE
	    // collapses runs of whitespace in text content.
	    serializer.setFormat(serializer.getFormat().setTextMode(Format.TextMode.NORMALIZE));
	    serializer.output(xmlDocument, out);
	    out.close();
	} catch (Exception e) {
	    ExceptionReporter.getInstance().report(e);
	}
	// The message is the resolved success text, the strings23[5] separator, and then the absolute
	// path.
	String message = QResourceManager.getInstance().getString(successMessage) + strings23[5]
		+ file.getAbsolutePath();
	DialogUtils.showDialogOnCurrent(message);
    }

    private void appendNode(Node container, Element e) {
	// When the stop flag is set, only the first child of each node is visited.
	boolean flag = (LoggerFactory.stopFlag != 0);
	// A viewlet's element is added before its children's, and all elements are siblings under the
	// element passed in, so viewlet A holding viewlet B gives two adjacent elements, A then B.
	if (container instanceof RichTextViewlet) {
	    RichTextViewlet viewlet = (RichTextViewlet) container;
	    Element node = new Element(strings23[1]);
	    e.addContent(node);
	    // The z-order is written as a decimal string and the trimmed plain text goes in a CDATA
	    // section, so markup characters need no escaping.
	    node.setAttribute(strings23[0], Integer.toString(viewlet.getZOrder()));
	    node.addContent(new CDATA(viewlet.getPlainText().trim()));
	}
	// The recursion depth follows the depth of the page tree.
	for (int i = 0; i < container.getChildCount(); i++) {
	    appendNode(container.getChild(i), e);
	    if (flag) {
		break;
	    }
	}
    }

    @Override
    public boolean isApplicable() {
	// Unlike the table export, an active document with no pages still counts as applicable.
	return getActiveDocument() != null;
    }

    private PreferredFileChooser createFileChooser() {
	// setup
	PreferredFileChooser chooser = new PreferredFileChooser(chooserTitle);
	FilteredFileView view = new FilteredFileView();
	ExtensionFileFilter xmlFilter = new ExtensionFileFilter(view);
	xmlFilter.addExtension(fileExtension);
	xmlFilter.setDescription(QResourceManager.getInstance().getString(strings23[4]));
	chooser.addChoosableFileFilter(xmlFilter);
	chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
	chooser.setAcceptAllFileFilterUsed(true);
	chooser.setFileView(view);
	chooser.setFileFilter(xmlFilter);
	return chooser;
    }

    static {
	// actionName must be decoded before INSTANCE is built, because the constructor passes it to
	// the superclass.
	successMessage = decode(prepare(""));
	fileExtension = decode(prepare(""));
	overwriteMessage = decode(prepare(""));
	actionName = decode(prepare(""));
	overwriteTitle = decode(prepare(""));
	String[] strings = new String[10];
	strings[0] = decode(prepare(""));
	strings[1] = decode(prepare(""));
	strings[2] = decode(prepare(""));
	strings[3] = decode(prepare(""));
	strings[4] = decode(prepare(""));
	strings[5] = decode(prepare(""));
	strings[6] = decode(prepare(""));
	strings[7] = decode(prepare(""));
	strings[8] = decode(prepare(""));
	strings[9] = decode(prepare(""));
	strings23 = strings;
	INSTANCE = new ExportXmlAction();
	chooserTitle = QResourceManager.getInstance().getString(decode(prepare("")));
    }

    // single-character strings carry an extra mask
    private static char[] prepare(String s) {
	char[] chars = s.toCharArray();
	// Only a one-character input gets this extra XOR with 4 ahead of decode.
	if (chars.length == 1) {
	    chars[0] ^= 4;
	}
	return chars;
    }

    // strings are stored masked with a repeating five-value key
    private static String decode(char[] chars) {
	// Each char is XORed in place with the key for position modulo 5, e.g. index 9 gives 9 % 5 = 4
	// and key 4; the result is interned.
	for (int i = 0; i < chars.length; i++) {
	    int key;
	    switch (i % 5) {
	    case 0:
		key = 53;
		break;
	    case 1:
		key = 49;
		break;
	    case 2:
		key = 76;
		break;
	    case 3:
		key = 71;
		break;
	    default:
		key = 4;
		break;
	    }
	    chars[i] = (char) (chars[i] ^ key);
	}
	return new String(chars).intern();
    }
}
