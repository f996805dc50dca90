/*
 * Copies text values from a user-chosen XML file into matching components of the active document.
 * actionPerformed needs an active document and, for a read-only view, asks first: yes saves and
 * stops, no carries on, cancel stops. beforeAction then shows a file chooser, and importFile
 * parses the file, checks the root name and type attribute, and passes each child to
 * importElement. importElement finds components by numeric id and sets their text, then one update
 * event is fired. All strings and keys are resolved once at class load, and the static
 * NewProjectAction.busy flag is read at the start of each import step.
 */
package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.ShastaFileChooser;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.IconTextCell;
import com.lorrodor.shasta.view.LabelButton;
import com.lorrodor.shasta.view.NamedToggle;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.TextListWidget;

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

public class ImportAction extends BaseAction {
	public static ImportAction instance;

	private static final String dialogTitle;
	private static final String filterDescription;
	private static final String filterExtension;
	private static final String fileNotFoundMessage;
	private static final String invalidFileMessage;
	private static final String mismatchMessage;
	private static final String importedMessage;

	static {
		// Table slots, by use below: 00 and 01 are the confirm message and title, 02 the action
		// name, 03 the root element name, 04 the type attribute, 05, 08, 09, 10 and 11 element
		// names, 06 the caption attribute, 07 the notes child, 12 the item child and 13 the id
		// attribute.
		String[] arrary = {
				xorDecode(toXorChars("")), // 00
				xorDecode(toXorChars("")), // 01
				xorDecode(toXorChars("")), // 02
				xorDecode(toXorChars("")), // 03
				xorDecode(toXorChars("")), // 04
				xorDecode(toXorChars("")), // 05
				xorDecode(toXorChars("")), // 06
				xorDecode(toXorChars("")), // 07
				xorDecode(toXorChars("")), // 08
				xorDecode(toXorChars("")), // 09
				xorDecode(toXorChars("")), // 10
				xorDecode(toXorChars("")), // 11
				xorDecode(toXorChars("")), // 12
				xorDecode(toXorChars("")), // 13
		};
		resourceKeys = arrary;

		// Created only after resourceKeys is set, because the constructor reads slot 02; the
		// messages below are needed only when the action runs, so they can follow.
		instance = new ImportAction();

		// Each message is looked up once and kept in a final field, so a later change in the
		// resource manager is not seen by this class.
		dialogTitle = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		filterDescription = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		filterExtension = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		fileNotFoundMessage = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		invalidFileMessage = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		mismatchMessage = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
		importedMessage = QResourceManager.getInstance().getString(xorDecode(toXorChars("")));
	}

	private static final String[] resourceKeys;

	private ImportAction() {
		super(resourceKeys[02], null);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();
		// With no active document the action does nothing, not even the prompt.
		if (!isApplicable()) {
			return;
		}

		// check if existing file is modified
		if (getActiveView().isReadOnly()) {
			// Only read-only views get this prompt; otherwise control goes straight to
			// beforeAction.
			int option = JOptionPane.showConfirmDialog( //
					Application.getInstance().getFrame(), // parent
					QResourceManager.getInstance().getString(resourceKeys[00]), // message
					QResourceManager.getInstance().getString(resourceKeys[01]), // title
					JOptionPane.YES_NO_CANCEL_OPTION); // optionType
			switch (option) {
			case JOptionPane.YES_OPTION:
				// Choosing yes saves through a listener built from this action and returns, so
				// this call does not show the chooser itself.
				SettingsCloseListener closeListener = new SettingsCloseListener(this);
				DocumentManager.getInstance().saveDocument(closeListener, false);
				return;
			case JOptionPane.NO_OPTION:
				// Choosing no continues to the chooser, unless NewProjectAction.busy is set.
				if (NewProjectAction.busy) {
					return;
				}
				break;
			case JOptionPane.CANCEL_OPTION:
				return;
			default:
				return;
			}
		}
		beforeAction();
	}

	@Override
	public void beforeAction() {
		ShastaFileChooser fileChooser = createFileChooser();
		// Any answer other than approve, including closing the dialog, ends without reading a
		// file.
		final int option = fileChooser.showOpenDialog(Application.getInstance().getFrame());
		if (option != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File xmlFile = fileChooser.getSelectedFile();
		importFile(xmlFile);
	}

	@Override
	public boolean isApplicable() {
		return getActiveDocument() != null;
	}

	/** Reads an XML file and applies its values to the matching components of the current document. */
	private void importFile(File xmlFile) {
		// The flag is copied once, so a change to NewProjectAction.busy during this import does
		// not affect the loop below.
		boolean busyPicky = NewProjectAction.busy;

		Document2 mainDocument = getActiveView();
		ItemGroup root = mainDocument.getItems3();

		// A missing file is reported and stops before any parsing.
		if (!xmlFile.exists()) {
			MessageDialogs.showError(fileNotFoundMessage);
			return;
		}

		/*
		 * ----------------------------------------------------------------------------------------------------
		 * 读文件
		 * ---------------------------------------------------------------------------------------------------- */
		Document xmlDoc = null;
		try {
			FileInputStream stream = new FileInputStream(xmlFile);
			// The builder does not validate against a DTD, and the two features stop external
			// entities from being read while parsing.
			SAXBuilder builder = new SAXBuilder(false);
			// external entities are not resolved
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			xmlDoc = builder.build(stream);
			stream.close();
		} catch (JDOMException e) {
			MessageDialogs.showError(invalidFileMessage);
			return;
		} catch (IOException e) {
			// A chosen directory passes the exists check but fails to open here, so the I/O error
			// text is shown.
			MessageDialogs.showError(e.getMessage());
			return;
		} catch (Exception e) {
			ExceptionReporter.getInstance().report(e);
		}

		Element rootElement = xmlDoc.getRootElement();
		// The root element name must equal slot 03 exactly; any other root is treated as an
		// invalid file.
		if (!resourceKeys[03].equals(rootElement.getName())) {
			MessageDialogs.showError(invalidFileMessage);
			return;
		}

		// Check the document type
		String docType1 = mainDocument.getType().getKey();
		// If the type attribute is missing, this value is null, so it never equals the document
		// key and the mismatch prompt appears; choosing OK imports anyway.
		String docType2 = rootElement.getAttributeValue(resourceKeys[04]);
		if (!docType1.equals(docType2)) {
			int option = JOptionPane.showConfirmDialog( //
					Application.getInstance().getFrame(), // parent
					mismatchMessage, // message
					dialogTitle, // title
					JOptionPane.OK_CANCEL_OPTION); // optionType
			if (option != JOptionPane.OK_OPTION) {
				return;
			}
		}

		/*
		 * ----------------------------------------------------------------------------------------------------
		 * import
		 * ---------------------------------------------------------------------------------------------------- */
		List<Element> children = rootElement.getChildren();
		// Top-level children are handled in file order; when busy is set, the method returns after
		// the first child, with no update event and no message.
		for (Element element : children) {
			importElement(root, element);
			if (busyPicky)
				return;
			if (busyPicky)
				break;
		}

		// A single update covers the whole root after all elements are applied, and the success
		// message follows it.
		DocumentManager.getInstance().fireUpdate(this, root);
		MessageDialogs.showMessage(importedMessage);
	}

	/**
	 * The element name picks the branch. Each branch reads the id attribute, looks up the node and
	 * skips it unless it has the expected type. When busy is false each branch returns once done,
	 * so at most one branch runs per element.
	 */
	private void importElement(ItemGroup root, Element child) {
		boolean busyPicky = NewProjectAction.busy;

		String name = child.getName();

		// import PageSetup pages
		if (name.equals(resourceKeys[10])) {
			// A missing id attribute becomes -1 before the lookup.
			int childId = XmlValueConverter.getAttributeInt(child, resourceKeys[13], -1);
			Node node = root.findNodeById(childId);
			if (node instanceof Page) {
				Page page = (Page) node;
				// A missing caption attribute sets the page name to null.
				String childCaption = XmlValueConverter.getAttributeString(child, resourceKeys[06], (String) null);
				page.setName(childCaption);
				Element child2 = child.getChild(resourceKeys[07]);
				if (child2 == null) {
					// A page element without a notes child clears the notes to an empty string.
					page.setNotes("");
					if (busyPicky) {
						page.setNotes(child2.getText());
					}
				} else {
					String childValue = child2.getText();
					page.setNotes(childValue);
				}
			}
			// Nested elements are imported recursively even when the id did not resolve to a Page.
			List<Element> children = child.getChildren();
			for (Element element : children) {
				importElement(root, element);
				if (busyPicky)
					return;
				if (busyPicky)
					break;
			}
			if (!busyPicky) {
				return;
			}
		}

		// import richtext label
		if (name.equals(resourceKeys[9])) {
			int childId = XmlValueConverter.getAttributeInt(child, resourceKeys[13], -1);
			Node node = root.findNodeById(childId);
			if (node instanceof TextViewlet) {
				TextViewlet input = (TextViewlet) node;
				// getText keeps whitespace exactly as written, while the button, list and toggle
				// branches use getTextNormalize, which turns "  a   b " into "a b".
				String childName = child.getText();
				input.setPlainText(childName);
				input.refresh();
			}
			if (!busyPicky) {
				return;
			}
		}

		// import button label
		if (name.equals(resourceKeys[8])) {
			int childId = XmlValueConverter.getAttributeInt(child, resourceKeys[13], -1);
			Node node = root.findNodeById(childId);
			if (node instanceof LabelButton) {
				LabelButton pushButton = (LabelButton) node;
				String childName = child.getTextNormalize();
				pushButton.setText3(childName);
			}
			if (!busyPicky) {
				return;
			}
		}

		// import textlist
		if (name.equals(resourceKeys[11])) {
			int childId = XmlValueConverter.getAttributeInt(child, resourceKeys[13], -1);
			Node node = root.findNodeById(childId);
			if (node instanceof TextListWidget) {
				TextListWidget textlist = (TextListWidget) node;
				LinkedList<String> texts = new LinkedList<String>();
				// Item children are collected in order; when busy is false the whole list is
				// replaced, so an element with no items empties it.
				List<Element> children2 = child.getChildren(resourceKeys[12]);
				for (Element child2 : children2) {
					String childValue = child2.getTextNormalize();
					texts.add(childValue);
					if (busyPicky) {
						break;
					}
				}
				if (!busyPicky || children2.isEmpty()) {
					textlist.setItems(texts);
				}
			}
			if (!busyPicky) {
				return;
			}
		}

		// import NamedToggle
		if (name.equals(resourceKeys[05])) {
			int childId = XmlValueConverter.getAttributeInt(child, resourceKeys[13], -1);
			Node node = root.findNodeById(childId);
			// Texts are applied by position: item i goes to toggle i. With 3 items and 2 toggles
			// the third item is ignored, and with 1 item the second toggle keeps its text.
			if (node instanceof IconTextCell) {
				IconTextCell switchGroup = (IconTextCell) node;
				List<Element> children2 = child.getChildren(resourceKeys[12]);
				List<NamedToggle> group = switchGroup.getItems();
				for (int i = 0; i < children2.size(); i++) {
					Element item2 = children2.get(i);
					if (i < group.size()) {
						NamedToggle switchButton = group.get(i);
						String childValue = item2.getTextNormalize();
						switchButton.setText(childValue);
					}
					if (busyPicky) {
						break;
					}
				}
			}
		}
	}

	private ShastaFileChooser createFileChooser() {
		ShastaFileChooser fileChooser = new ShastaFileChooser(dialogTitle);
		AppFileView fileView = new AppFileView();
		ExtensionFileFilter fileFilter = new ExtensionFileFilter(fileView);

		fileFilter.addExtension(filterDescription);
		fileFilter.setDescription(filterExtension);

		fileChooser.addChoosableFileFilter(fileFilter);
		// Directories can be approved as well as files, and the accept-all filter stays available
		// next to the custom filter, which is selected first.
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fileChooser.setAcceptAllFileFilterUsed(true);
		fileChooser.setFileView(fileView);
		fileChooser.setFileFilter(fileFilter);

		return fileChooser;
	}

	/*
	 * ----------------------------------------------------------------------------------------------------
	 * XOR
	 * ----------------------------------------------------------------------------------------------------
	 */

	private static char[] toXorChars(String s) {
		// Only one-char strings are XORed with 0x10 here, and xorDecode then XORs index 0 with
		// 0x30, so such a char ends up XORed with 0x20 overall; empty or longer strings pass
		// through unchanged.
		char[] str = s.toCharArray();
		if (str.length == 1) {
			str[0] ^= 0x10; // 0x10 = 16
		}
		return str;
	}

	private static String xorDecode(char[] xor) {
		final int X[] = { 0x30, 0x77, 0x17, 0x6d, 0x10 };
		final int MAX = 5;
		final int L = xor.length;

		int i = 0;
		for (i = 0; i < L; i++) {
			// The caller's array is changed in place; MAX matches the key's length of 5, so the
			// key repeats every five chars.
			xor[i] ^= X[i % MAX];
		}

		return new String(xor).intern();
	}

}
