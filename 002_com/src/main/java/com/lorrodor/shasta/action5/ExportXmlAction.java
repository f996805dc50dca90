package com.lorrodor.shasta.action5;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog2.AppFileView;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.dialog2.ShastaFileChooser;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.TextUtils;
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
import java.io.FileOutputStream;
import java.util.Iterator;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.jdom.CDATA;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * Action that exports the pages of the current project, with the text of
 * their nodes, to an XML file.
 */
public class ExportXmlAction extends BaseAction {
	/** Singleton instance of the action */
	public static ExportXmlAction instance;

	/** Title */
	private static final String chooserTitle;

	/** Extension */
	private static final String extension;

	/** Overwrite text */
	private static final String overwriteMessage;

	/** Owerwrite title */
	private static final String overwriteTitle;

	/** Success message */
	private static final String successMessage;

	/** Name */
	private static final String name;

	/** Decoded strings used by this class */
	private static final String[] strings;

	static {
		// Decode the masked strings, then create the singleton and load the title
		extension = decode(prepare(""));
		overwriteTitle = decode(prepare(""));
		overwriteMessage = decode(prepare(""));
		name = decode(prepare(""));
		successMessage = decode(prepare(""));
		strings = new String[] { decode(prepare("")), decode(prepare("")),
				decode(prepare("")), decode(prepare("")), decode(prepare("")),
				decode(prepare("")), decode(prepare("")), decode(prepare("")),
				decode(prepare("")), decode(prepare("")), decode(prepare("")),
				decode(prepare("")), decode(prepare("")), decode(prepare("")),
				decode(prepare("")), decode(prepare("")), decode(prepare("")) };
		instance = new ExportXmlAction();
		chooserTitle = QResourceManager.getInstance().getString(
				decode(prepare("")));
	}

	/**
	 * Private constructor
	 */
	private ExportXmlAction() {
		super(name, null);
	}

	/**
	 * When action is fired, the method will be called
	 * 
	 * @param evt
	 *            Event that happened
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		logExecution();

		// Check if the action is enabled
		if (!isApplicable())
			return;

		// Save the document
		if (getActiveView().isReadOnly()) {
			// Create a save message
			String string = QResourceManager.getInstance().getString(
					strings[11]);
			int result = JOptionPane.showConfirmDialog(Application
					.getInstance().getFrame(), string, QResourceManager
					.getInstance().getString(strings[10]),
					JOptionPane.YES_NO_CANCEL_OPTION);
			switch (result) {
			case JOptionPane.YES_OPTION:
				DocumentManager.getInstance().saveDocument(
						new MainWindowCloseListener(this), false);
				return;

			case JOptionPane.NO_OPTION:
				if ((LoggerFactory.stopFlag != 0))
					return;
				break;

			case JOptionPane.CANCEL_OPTION:
				return;

			default:
				return;
			}
		}

		// Initialize
		beforeAction();
	}

	/**
	 * Asks for the target file and writes the XML to it
	 */
	@Override
	public void beforeAction() {
		// Create a file chooser
		ShastaFileChooser chooser = createFileChooser();

		if (chooser.showSaveDialog(Application.getInstance().getFrame()) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();

		// Append the default extension when the file has none
		if (TextUtils.isEmpty(FileUtils.getExtension(file.getName())))
			file = new File(file.getAbsolutePath() + "" + extension);

		// Check if the file exists
		if (file.exists()) {
			// Create a warning message
			int result = JOptionPane.showConfirmDialog(Application
					.getInstance().getFrame(), QResourceManager.getInstance()
					.getString(overwriteMessage), QResourceManager.getInstance()
					.getString(overwriteTitle), JOptionPane.YES_NO_CANCEL_OPTION);
			switch (result) {
			case JOptionPane.CANCEL_OPTION:
				return;
			case JOptionPane.NO_OPTION:
				// Choose another file
				beforeAction();
				return;
			}
		}

		// Write to given file
		writeFile(file);
	}

	/** Write to given file */
	private void writeFile(File file) {
		// Get the document view
		Document2 document = getActiveView();

		// Get the page setup
		ItemGroup container = document.getItems3();

		// Create a document
		Document doc = new Document();

		// Create an element
		Element root = new Element(strings[13]);

		// Set identifier
		root.setAttribute(strings[16], document.getDefaultExtension());

		// Set root
		doc.setRootElement(root);

		// Write the layers
		writeLayers(container, root);

		// Create a writer
		try {
			// Create writer
			FileOutputStream out = new FileOutputStream(file);

			// Create an output
			XMLOutputter writer = new XMLOutputter(Format.getRawFormat().setIndent(strings[12]).setEncoding(strings[14]));
			writer.setFormat(writer.getFormat().setTextMode(Format.TextMode.NORMALIZE));
			writer.setFormat(writer.getFormat().setTextMode(Format.TextMode.TRIM));
			writer.setFormat(writer.getFormat().setTextMode(Format.TextMode.TRIM_FULL_WHITE));

			// Write the xml
			writer.output(doc, out);

			// Close
			out.close();

		} catch (Exception e) {
			ExceptionReporter.getInstance().report(e);
		}

		// Create a message
		MessageDialogs.showMessage(QResourceManager.getInstance().getString(
				successMessage)
				+ strings[15] + file.getAbsolutePath());
	}

	/**
	 * Write the pages of the container
	 */
	public void writeLayers(ItemGroup container, Element element) {
		boolean interruptFlag = (LoggerFactory.stopFlag != 0);
		// Iterate through the layers
		for (int i = 0; i < container.getChildCount(); i++) {
			Page layer = container.childAt(i);

			// Create an element
			Element layerElement = new Element(strings[9]);
			element.addContent(layerElement);

			// Set the attributes
			layerElement.setAttribute(strings[2], Integer
					.toString(layer.getNodeId()));
			layerElement.setAttribute(strings[7], layer.getName());

			// Set description
			if (!TextUtils.isEmpty(layer.getNotes())) {
				Element descriptionElement = new Element(strings[8]);
				layerElement.addContent(descriptionElement);
				descriptionElement.addContent(new CDATA(layer.getNotes()));
			}

			// Write the nodes
			for (Iterator i2 = layer.getChildren().iterator(); i2.hasNext(); ) {
				Node node = (Node) i2.next();
				writeNode(node, layerElement);
				if (interruptFlag)
					break;
				if (interruptFlag)
					continue;
			}
			if (interruptFlag)
				return;
		}
	}

	/**
	 * Write a node
	 * 
	 * @param node
	 *            Node
	 * @param element
	 *            Element
	 */
	private void writeNode(Node node, Element element) {
		boolean interruptFlag = (LoggerFactory.stopFlag != 0);
		Iterator nodes;
		collect: {
			// Check the type
			write: {
				if (node instanceof TextViewlet) {
					// Cast
					TextViewlet textNode = (TextViewlet) node;
					Element textElement = new Element(strings[4]);
					element.addContent(textElement);
					textElement.setAttribute(strings[2],
							Integer.toString(textNode.getNodeId()));
					textElement.addContent(new CDATA(textNode.getPlainText().trim()));
					if (!interruptFlag)
						break write;
				}

				if (node instanceof LabelButton) {
					// Cast
					LabelButton scriptNode = (LabelButton) node;
					Element scriptElement = new Element(strings[1]);
					element.addContent(scriptElement);
					scriptElement.setAttribute(strings[2], Integer.toString(scriptNode.getNodeId()));
					scriptElement.addContent(new CDATA(scriptNode.getStyleId()));
					if (!interruptFlag)
						break write;
				}

				// If the component is a list node then write its list elements
				if (node instanceof TextListWidget) {
					// Cast
					TextListWidget listNode = (TextListWidget) node;
					Element listElement = new Element(strings[3]);
					listElement.setAttribute(strings[2], Integer
							.toString(listNode.getNodeId()));
					element.addContent(listElement);

					// Iterate through the list
					if (listNode.getItems() != null)
						for (Iterator i2 = listNode.getItems().iterator(); i2
								.hasNext(); ) {
							String itemText = (String) i2.next();
							Element itemElement = new Element(strings[5]);
							listElement.addContent(itemElement);
							itemElement.addContent(new CDATA(itemText));
							if (interruptFlag)
								break write;
						}
					if (!interruptFlag)
						break write;
				}

				if (node instanceof IconTextCell) {
					// Cast
					IconTextCell listNode = (IconTextCell) node;
					Element listElement = new Element(strings[6]);
					listElement.setAttribute(strings[2], Integer.toString(listNode
							.getNodeId()));
					element.addContent(listElement);

					// Iterate through the list
					if (listNode.getItems() != null)
						for (Iterator i2 = listNode.getItems().iterator(); i2
								.hasNext(); ) {
							if (interruptFlag) {
								nodes = i2;
								break collect;
							}
							NamedToggle itemRadioDemo = (NamedToggle) i2.next();
							Element itemElement = new Element(strings[5]);
							listElement.addContent(itemElement);
							itemElement
									.addContent(new CDATA(itemRadioDemo.getText()));
						}
				}
			}
			nodes = node.getChildren().iterator();
		}

		// Write the child nodes
		while (nodes.hasNext()) {
			Node child = (Node) nodes.next();
			writeNode(child, element);
			if (interruptFlag)
				break;
		}
	}

	/**
	 * Method called to check if the action can be enabled or not. The action
	 * is enabled while a view is active.
	 * 
	 * @return True if the action should be enabled, and false otherwise
	 */
	@Override
	public boolean isApplicable() {
		return (getActiveDocument() != null);
	}

	/** Create a file chooser */
	private ShastaFileChooser createFileChooser() {
		// Create a file chooser
		ShastaFileChooser chooser = new ShastaFileChooser(chooserTitle);

		// Get a file view
		AppFileView fileView = new AppFileView();

		// Create a file filter
		ExtensionFileFilter filter = new ExtensionFileFilter(fileView);
		filter.addExtension(extension);
		filter.setDescription(QResourceManager.getInstance().getString(
				strings[0]));
		chooser.addChoosableFileFilter(filter);

		// Set the options
		chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		chooser.setAcceptAllFileFilterUsed(true);
		chooser.setFileView(fileView);
		chooser.setFileFilter(filter);
		return chooser;
	}

	/** Turn a masked string into characters, adjusting one-character strings */
	private static char[] prepare(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 7;
		}
		return chars;
	}

	/** Unmask the characters into an interned string */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			switch (i % 5) {
			case 0:
				chars[i] = (char) (c ^ 1);
				break;
			case 1:
				chars[i] = (char) (c ^ 103);
				break;
			case 2:
				chars[i] = (char) (c ^ 116);
				break;
			case 3:
				chars[i] = (char) (c ^ 12);
				break;
			default:
				chars[i] = (char) (c ^ 7);
				break;
			}
		}
		return new String(chars).intern();
	}
}
