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

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class ImportXmlAction extends BaseAction {

    /** Singleton instance.
     */
    public static ImportXmlAction instance;

    /** The title for dialogs. */
    private static final String title;

    /** File extension. */
    private static final String filterExtension;

    /** File description. */
    private static final String filterDescription;

    /** File does not exist message. */
    private static final String missingFileMessage;

    /** Invalid file. */
    private static final String invalidFileMessage;

    /** Message to confirm import. */
    private static final String confirmMessage;

    /** Imported message. */
    private static final String successMessage;

    private static String[] strings = new String[] {
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    	decodeString(decodeChars("")),
    };
    static {
    	instance = new ImportXmlAction();
    	title = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
    	filterExtension = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
    	filterDescription = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
    	missingFileMessage = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
    	invalidFileMessage = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
    	confirmMessage = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
    	successMessage = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
    }

    /** Default constructor. */
    private ImportXmlAction() {
        super(strings[6], null);
    }

    /**
     * Performs the import action.
     *
     * @param e the action event.
     */
    public void actionPerformed(ActionEvent e) {
        if (!isApplicable()) return;
        if (((PageDocument) getActiveDocument()).isDirty()) {
            int conf = JOptionPane.showConfirmDialog(Application.getInstance().getFrame(),
            		ResourceManager.getInstance().getString(strings[1]),
            		ResourceManager.getInstance().getString(strings[0]),
                JOptionPane.YES_NO_CANCEL_OPTION);
            switch (conf) {
            case JOptionPane.YES_OPTION:
                DocumentManager.getInstance().saveDocument(new CancelRunTaskAlt(this), false);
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

    /** Performs the import action.
     */
    public void execute() {
        FileChooser chooser = createFileChooser();
        if (chooser.showOpenDialog(Application.getInstance().getFrame()) != FileChooser.APPROVE_OPTION) return;
        File file = chooser.getSelectedFile();
        readXml(file);
    }

    /**
     * Checks if the action can be used.
     *
     * @return true if the action can be used.
     */
    @Override
    public boolean isApplicable() {
        if (getActiveView() == null) return false;
        return true;
    }

    /** Reads the document from disk.
     *
     * @param file the file to read from.
     */
    private void readXml(File file) {
    	boolean flag = ExportDirectoryAction.showConfirmOverwrite;
        PageDocument document = (PageDocument) getActiveDocument();
        ItemContainer pages = document.getPages();
        if (!file.exists()) {
            JOptionPane.showMessageDialog(Application.getInstance().getFrame(),
            	missingFileMessage,
                title, JOptionPane.ERROR_MESSAGE);
            return;
        }
        Document xmlDoc = null;
        try {
            FileInputStream fis = new FileInputStream(file);
            SAXBuilder saxBuilder = new SAXBuilder(false);
            // External entities are replaced by empty content instead of being loaded
            saxBuilder.setEntityResolver(new EntityResolver() {
                public InputSource resolveEntity(String publicId, String systemId) {
                    return new InputSource(new StringReader(""));
                }
            });
            xmlDoc = saxBuilder.build(fis);
            fis.close();
        } catch (JDOMException e) {
            JOptionPane.showMessageDialog(Application.getInstance().getFrame(),
                invalidFileMessage, title,
                JOptionPane.ERROR_MESSAGE);
            return;
        } catch (Exception e) {
            ExceptionHandler.getInstance().reportException(e);
            return;
        }
        Element root = xmlDoc.getRootElement();
        if (!strings[2].equals(root.getName())) {
            JOptionPane.showMessageDialog(Application.getInstance().getFrame(),
                invalidFileMessage, title,
                JOptionPane.ERROR_MESSAGE);
            return;
        }
        if (!document.getId().equals(
            root.getAttributeValue(strings[5]))) {
            int answer = JOptionPane.showConfirmDialog(
                Application.getInstance().getFrame(), confirmMessage,
                title, JOptionPane.OK_CANCEL_OPTION);
            if (answer != JOptionPane.YES_OPTION) return;
        }
        List childList = root.getChildren(strings[3]);
        Map textList = new HashMap(childList.size());
        for (Iterator i = childList.iterator(); i.hasNext();) {
            Element child = (Element)i.next();
            textList.put(child.getAttributeValue(strings[4]), child.getTextNormalize());
            if (flag) return;
            if (flag) break;
        }
        applyText(pages, textList);
        DocumentManager.getInstance().notifyUpdated(this);
        JOptionPane.showMessageDialog(Application.getInstance().getFrame(), successMessage, title,
            JOptionPane.INFORMATION_MESSAGE);
    }

    /** Sets the element text.
     *
     * @param node the node to apply textList to.
     * @param textList the map of text values paired by element id.
     */
    private void applyText(Node node, Map textList) {
    	boolean flag = ExportDirectoryAction.showConfirmOverwrite;
        if (node instanceof RichTextElement) {
            RichTextElement textElement = (RichTextElement)node;
            String markup = (String)textList.get(Integer.toString(textElement.getId()));
            if (markup != null) textElement.setMarkup(markup);
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            Node shape = node.getChild(i);
            applyText(shape, textList);
            if (flag) break;
        }
    }

    /** Creates a xml file chooser.
     *
     * @return the created file chooser.
     */
    private FileChooser createFileChooser() {
        FileChooser chooser = new FileChooser(title);
        LibraryFileView fileView = new LibraryFileView();
        ExtensionFileFilter filter = new ExtensionFileFilter(fileView);
        filter.addExtension(filterExtension);
        filter.setDescription(filterDescription);
        chooser.addChoosableFileFilter(filter);
        chooser.setFileSelectionMode(FileChooser.FILES_AND_DIRECTORIES);
        chooser.setAcceptAllFileFilterUsed(true);
        chooser.setFileView(fileView);
        chooser.setFileFilter(filter);
        return chooser;
    }
    
    private static char[] decodeChars(String s) {
    	char[] cs = s.toCharArray();
    	if (cs.length == 1) cs[0] ^= 19;
    	return cs;
    }
    
    private static String decodeString(char[] enc) {
    	char[] cs = enc;
    	for (int i = 0, n = cs.length; i < n; i++) {
    		cs[i] ^= ((i % 5) == 0 ? '\u0004'
    				: (i % 5) == 1 ? '\u007F'
    				: (i % 5) == 2 ? '\u001E'
    				: (i % 5) == 3 ? 'Y'
    				: 19);
    	}
    	return new String(cs).intern();
    }    
    
}
