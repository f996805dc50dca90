/*
 * Reads an XML file chosen by the user and copies its text into nodes already in the active view's
 * item group, matched by numeric id. Opening the action on a writable view first offers to save,
 * and only the "No" answer goes on to the file chooser here. The parsed root must carry the
 * expected name, and a version that differs from the view's needs confirmation. Each element is
 * then dispatched by name to one of five node kinds, and elements whose id matches no node of the
 * expected type are skipped. Listeners are told of the change once, after all elements are
 * applied.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialogs2.PersistentFileChooser;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.LabelButton;
import com.lorrodor.shasta.view.IconTextRow;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Setting;
import com.lorrodor.shasta.view.TextCell;
import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class LoadXmlAction extends BaseAction {

	/**
	 * Names are taken from this table by fixed index throughout the class, so reordering entries
	 * changes which element and attribute names are matched.
	 */
	private static final String[] strings = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""),
		decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("")
	};

	public static LoadXmlAction instance = new LoadXmlAction();
	
	/**
	 * Resource texts are looked up once, at class load, by decoded keys.
	 */
	private static final String dialogTitle = QResourceManager.getInstance().getString(decode(""));
	private static final String filterDescription = QResourceManager.getInstance().getString(decode(""));
	private static final String filterExtension = QResourceManager.getInstance().getString(decode(""));

	private static final String notFoundMessage = QResourceManager.getInstance().getString(decode(""));
	private static final String parseErrorMessage = QResourceManager.getInstance().getString(decode(""));
	private static final String confirmMessage = QResourceManager.getInstance().getString(decode(""));
	private static final String loadedMessage = QResourceManager.getInstance().getString(decode(""));
	
	
	/**
	 * Private, so the static instance is the only one.
	 */
	private LoadXmlAction()
	{
		super(strings[11], null);
	}

	
	@Override
	@SuppressWarnings("unchecked")
	public void actionPerformed(ActionEvent e) 
	{
		logExecution();
		// Keeps the action inert when there is no active document, even if it is triggered
		// directly.
		if (!isApplicable())
			return;
		
		Document2 ac = getActiveView();
		// "Yes" starts a save with a listener built around this action and returns without opening
		// the chooser; "No" falls through to proceed; "Cancel" and a closed dialog end the action.
		if (ac.isWritable()) {
			int reply = JOptionPane.showConfirmDialog(AppConfig.getInstance().getFrame(),QResourceManager.getInstance().getString(strings[1]),QResourceManager.getInstance().getString(strings[0]),JOptionPane.YES_NO_CANCEL_OPTION);
			switch (reply) {
			case JOptionPane.YES_OPTION:
				DocumentManager.getInstance().saveDocument(new ItemListener2(this),false);
				return;
			case JOptionPane.NO_OPTION:
				break;
			case JOptionPane.CANCEL_OPTION:
				return;
			default:
				return;
			}
		}
		
		proceed();
	}


	/**
	 * A cancelled chooser leaves the document unchanged.
	 */
	@Override
	public void proceed()
	{
		PersistentFileChooser chooser = createFileChooser();
		if (chooser.showOpenDialog(AppConfig.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
			return;
		
		File file = chooser.getSelectedFile();

		loadFile(file);
	}
	
	
	@Override
	public boolean isApplicable()
	{
		return getActiveDocument() != null;
	}
	
	
	private void loadFile(File file)
	{
		Document2 ac = getActiveView();
		// This group is used for every id lookup and is the target of the final change notice.
		ItemGroup parent = ac.getItems3();
		
		if (!file.exists()) {
			Dialogs.showWarning(notFoundMessage);
			return;
		}

		Document document = null;
		try {
			FileInputStream fis = new FileInputStream(file);
			// Non-validating parser.
			SAXBuilder builder = new SAXBuilder(false);
			// external entities are never resolved
			builder.setFeature("http://xml.org/sax/features/external-general-entities",false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities",false);
			document = builder.build(fis);
			fis.close();
		} catch (JDOMException e) {
			Dialogs.showWarning(parseErrorMessage);
			return;
		} catch (IOException e) {
			Dialogs.showWarning(e.getMessage());
			return;
		} catch (Exception e) {
			ExceptionReporter.getInstance().report(e);
		}
		
		Element rootElement = document.getRootElement();
		// A well-formed file whose root has a different name is rejected with the same message as
		// a parse error.
		if (!strings[12].equals(rootElement.getName())) {
			Dialogs.showWarning(parseErrorMessage);
			return;
		}
		
		String version = rootElement.getAttributeValue(strings[13]);
		// A missing version attribute gives null, which never equals the view's version, so it
		// also asks for confirmation; any answer but OK aborts.
		if (!ac.getVersion().equals(version)) {
			int request = JOptionPane.showConfirmDialog(AppConfig.getInstance().getFrame(),confirmMessage,dialogTitle,JOptionPane.OK_CANCEL_OPTION);
			if (request != JOptionPane.OK_OPTION)
				return;
		}
		
		// The raw JDOM child list is cast to a generic list here, which is the reason for the
		// unchecked suppression.
		List<Element> children = rootElement.getChildren();
		for (Element child : children) {
			loadElement(parent,child);
		}
		
		
		// Sent once, after every element has been applied, rather than once per node.
		DocumentManager.getInstance().markChanged(this,parent);

		Dialogs.showInfo(loadedMessage);
	}
	
	
	/**
	 * An element whose id attribute is missing uses -1 for the lookup, and an element name outside
	 * the five handled kinds is ignored.
	 */
	private void loadElement(ItemGroup parent, Element element)
	{
		String name = element.getName();
		
		// Sets the title from an attribute, null when that attribute is absent, and sets the
		// description from a named child element, or clears it when that child is missing.
		if (name.equals(strings[10])) {
			int id = XmlUtils.getAttributeInt(element,strings[8],-1);
			Node item = parent.findNodeById(id);
			if (item instanceof Page) {
				Page group = (Page)item;
				group.setTitle(XmlUtils.getAttributeString(element,strings[3],(String)null));
				Element e2 = element.getChild(strings[7]);
				if (e2 == null)
					group.setDescription("");
				else
					group.setDescription(e2.getText());
			}
			// Nested elements are resolved against the whole group, not the page, and are
			// processed even when no page matched the id.
			List<Element> children = element.getChildren();
			for (Element child : children)
				loadElement(parent,child);
			return;
		}

		if (name.equals(strings[6])) {
			int id = XmlUtils.getAttributeInt(element,strings[8],-1);
			Node item = parent.findNodeById(id);
			if (item instanceof TextViewlet) {
				TextViewlet comment = (TextViewlet)item;
				// Takes the raw text with its whitespace kept, then refreshes the viewlet so it
				// shows the new text.
				comment.setPlainText(element.getText());
				comment.refresh();
			}
			return;
		}

		if (name.equals(strings[9])) {
			int id = XmlUtils.getAttributeInt(element,strings[8],-1);
			Node item = parent.findNodeById(id);
			if (item instanceof LabelButton) {
				LabelButton ii = (LabelButton)item;
				// Whitespace is normalized before the text is set.
				ii.setText3(element.getTextNormalize());
			}
			return;
		}

		if (name.equals(strings[2])) {
			int id = XmlUtils.getAttributeInt(element,strings[8],-1);
			Node item = parent.findNodeById(id);
			if (item instanceof TextCell) {
				TextCell list = (TextCell)item;
				List<String> lines = new LinkedList<String>();
				// The node's list is replaced by the normalized text of each matching child, in
				// document order; no such children gives an empty list.
				List<Element> cl = element.getChildren(strings[5]);
				for (Element ce : cl) {
					lines.add(ce.getTextNormalize());
				}
				list.setItems(lines);
			}
			return;
		}

		if (name.equals(strings[4])) {
			int id = XmlUtils.getAttributeInt(element,strings[8],-1);
			Node item = parent.findNodeById(id);
			if (item instanceof IconTextRow) {
				IconTextRow row = (IconTextRow)item;
				List<Element> cl = element.getChildren(strings[5]);
				List<Setting> rl = row.getItems();
				// Matching is by position: with three children and two settings, the first two
				// settings are updated and the third child is dropped, and settings beyond the
				// child count keep their values.
				for (int i=0; i<cl.size(); ++i) {
					Element el = cl.get(i);
					if (i < rl.size()) {
						Setting text = (Setting)rl.get(i);
						text.setValue(el.getTextNormalize());
					}
				}
			}
			return;
		}
	}


	private PersistentFileChooser createFileChooser()
	{
		PersistentFileChooser fc = new PersistentFileChooser(dialogTitle);
		AppFileView iv = new AppFileView();

		ExtensionFileFilter ff = new ExtensionFileFilter(iv);
		ff.setDescription(filterDescription);
		ff.addExtension(filterExtension);
		fc.addChoosableFileFilter(ff);
		// Directories can be selected as well; a directory passes the exists check and then fails
		// when opened as a stream, which shows the I/O warning.
		fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fc.setAcceptAllFileFilterUsed(true);
		fc.setFileView(iv);
		// The extension filter is preselected, while "all files" stays available.
		fc.setFileFilter(ff);
		
		return fc;
	}


	/** Decodes an obfuscated string constant.
	 */
	private static String decode(String text)
	{
		char[] chars = text.toCharArray();
		// A one-character input gets an extra XOR before the five-key loop.
		if (chars.length == 1)
			chars[0] ^= 0x51;
		for (int i = 0; i < chars.length; ++i) {
			int key;
			switch (i % 5) {
			case 0: key = 11; break;
			case 1: key = 42; break;
			case 2: key = 8; break;
			case 3: key = 65; break;
			default: key = 81; break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
