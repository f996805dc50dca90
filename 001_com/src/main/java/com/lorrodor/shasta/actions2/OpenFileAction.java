/*
 * Menu action that reads an XML file chosen by the user and copies its stored texts back onto
 * matching nodes of the active view. actionPerformed needs an active document and, if the view is
 * already loaded, first asks whether to save; otherwise beforeAction shows the chooser and
 * loadDocument parses the selected file. loadDocument checks the root name and a format attribute,
 * then hands each child to loadElement, which picks a node by id and type. A single shared
 * instance is used, and all keys and messages are computed once at class load.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.dialog2.AppFileView;

import com.lorrodor.shasta.dialog2.ExtensionFileFilter;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.XmlValueConverter;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.IconTextItem;
import com.lorrodor.shasta.view.ListNode;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.TextStripWidget;
import com.lorrodor.shasta.view.TextViewlet;
import com.lorrodor.shasta.view.ToggleState;
import com.lorrodor.shasta.view.Node;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public final class OpenFileAction extends com.lorrodor.shasta.action.BaseAction {
	/**
	 * Element and attribute names: 0 root, 1 root attribute checked against the view extension, 2
	 * and 3 confirm message and title keys, 4 action name, 5 text viewlet, 6 page name attribute,
	 * 7 list, 8 text strip, 9 icon text, 10 entry child, 11 notes child, 12 page, 13 id attribute.
	 */
	private static final String[] keys = {
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor("")),
        xorToString(toCharArrayXor(""))
	};

	/**
	 * Declared after keys because static fields initialise in textual order and the constructor
	 * reads keys[4]; the messages below are not needed by the constructor.
	 */
	public static
	OpenFileAction instance = new OpenFileAction();

	private static final String fileChooserTitle = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));

	private static final String fileFilterDescription = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));

	private static final String fileFilterExtension = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));

	private static final String fileNotFoundMessage = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));

	private static final String invalidFileMessage = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));

	private static final String confirmOpenMessage = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));

	private static final String loadedMessage = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));

	/**
	 * private constructor
	 */
	private
	OpenFileAction() {
		super(keys[4], null);
	}

	public
	void actionPerformed(ActionEvent event) {
		logExecution();
		if(!isApplicable()) {
			return;
		}
		if(getActiveView().isLoaded()) {
			// Option type 1 is YES_NO_CANCEL, so 0 means yes, 1 no, 2 cancel and -1 a closed
			// dialog.
			int choice = JOptionPane.showConfirmDialog(com.lorrodor.shasta.session.BaseApplication.getInstance().getFrame(), QResourceManager.getInstance().getString(keys[2]), QResourceManager.getInstance().getString(keys[3]), 1);
			switch(choice) {
				case 0:
					// Returns without showing the chooser; what follows the save is left to
					// OpenAfterSaveCallback.
					com.lorrodor.shasta.document.DocumentManager.getInstance().saveDocument(new OpenAfterSaveCallback(this), false);
					return;
				case 1:
					// Choosing not to save goes on to the chooser unless ProjectListAction.aborted
					// is set.
					if(ProjectListAction.aborted) return;
					break;
				default:
				// Grouping default with cancel makes a closed dialog (-1) also abandon the action.
				case 2:
					return;
			}
		}
		beforeAction();
	}

	@Override
	public
	void beforeAction() {
		com.lorrodor.shasta.dialog.PersistentFileChooser chooser = this.createFileChooser();
		// Anything other than 0 (APPROVE_OPTION), such as cancel, leaves the view untouched.
		if(chooser.showOpenDialog(com.lorrodor.shasta.session.BaseApplication.getInstance().getFrame()) != 0) return;
		this.loadDocument(chooser.getSelectedFile());
	}

	@Override
	public
	boolean isApplicable() {
		return getActiveDocument() != null;
	}

	/**
	 * Load data.
	 */
	private
	void loadDocument(File file) {
		// The shared flag is read once here and the same value steers every loop below.
		boolean aborted = ProjectListAction.aborted;
		com.lorrodor.shasta.view.Document2 view = this.getActiveView();
		ItemGroup items = view.getItems3();
		// A missing file only shows an error; nothing is loaded.
		if(!file.exists()) {
			Dialogs.showError(fileNotFoundMessage);
		} else {
			Document document = null;

			try {
				FileInputStream stream = new FileInputStream(file);
				// false builds a non-validating parser.
				SAXBuilder builder = new SAXBuilder(false);
				// external entities and DTDs are never loaded
				builder.setEntityResolver(new EntityResolver() {
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				document = builder.build(stream);
				stream.close();
			} catch(JDOMException e) {
				Dialogs.showError(invalidFileMessage);
				return;
			} catch(IOException e) {
				Dialogs.showError(e.getMessage());
				return;
			} catch(Exception e) {
				com.lorrodor.shasta.exception.ErrorReporter.getInstance().handleThrowable(e);
			}

			Element rootElement = document.getRootElement();
			// The root element's name must equal keys[0], otherwise the file is rejected.
			if(!keys[0].equals(rootElement.getName())) {
				Dialogs.showError(invalidFileMessage);
			} else {
				// A format attribute that differs from the view's default extension asks for
				// confirmation; option type 2 is OK_CANCEL, so cancel or closing (non-zero) stops
				// the load.
				if(!view.getDefaultExtension().equals(rootElement.getAttributeValue(keys[1]))) {
					if(JOptionPane.showConfirmDialog(com.lorrodor.shasta.session.BaseApplication.getInstance().getFrame(), confirmOpenMessage, fileChooserTitle, 2) != 0) {
						return;
					}
				}

				Iterator children = rootElement.getChildren().iterator();

				while(children.hasNext()) {
					this.loadElement(items, (Element)children.next());
					if(aborted) {
						return;
					}

					if(aborted) {
						break;
					}
				}

				// Listeners hear about the changed items once, after all children are applied, and
				// then the user is told loading finished.
				com.lorrodor.shasta.document.DocumentManager.getInstance().fireUpdate(this, items);
				Dialogs.showInfo(loadedMessage);
			}
		}
	}

	/**
	 * Load element.
	 */
	private
	void loadElement(ItemGroup items, Element element) {
		// Compares the element name with the page, viewlet, icon text, list and strip names in
		// that order; with aborted false each handled branch returns, so one element updates at
		// most one node. Each looks up its node by the id attribute, defaulting to -1 when absent,
		// and changes it only if the node has the expected type, so unknown ids or mismatched
		// types are skipped.
		boolean aborted = ProjectListAction.aborted;
		String name = element.getName();
		if(name.equals(keys[12])) {
			Node item = items.findNodeById(XmlValueConverter.getAttributeInt(element, keys[13], -1));
			if(item instanceof Page) {
				Page page = (Page)item;
				// A missing name attribute passes null to setName.
				page.setName(XmlValueConverter.getAttributeString(element, keys[6], (String)null));
				Element notes = element.getChild(keys[11]);
				// A page without a notes child gets empty notes instead of keeping its old ones.
				if(notes == null) {
					page.setNotes("");
					if(aborted) {
						page.setNotes(notes.getText());
					}
				} else {
					page.setNotes(notes.getText());
				}
			}

			// Page children are handled recursively, so pages can hold further pages and widgets.
			Iterator children = element.getChildren().iterator();

			while(children.hasNext()) {
				this.loadElement(items, (Element)children.next());
				if(aborted) {
					return;
				}

				if(aborted) {
					break;
				}
			}

			if(!aborted) {
				return;
			}
		}

		if(name.equals(keys[5])) {
			Node item = items.findNodeById(XmlValueConverter.getAttributeInt(element, keys[13], -1));
			if(item instanceof TextViewlet) {
				TextViewlet viewlet = (TextViewlet)item;
				// Takes the element's raw text, whitespace kept, and refreshes the viewlet so it
				// shows the new text.
				viewlet.setDocumentText(element.getText());
				viewlet.refresh();
			}

			if(!aborted) {
				return;
			}
		}

		// Icon text uses JDOM's normalized text: trimmed, with inner whitespace runs collapsed to
		// single spaces.
		if(name.equals(keys[9])) {
			Node item = items.findNodeById(XmlValueConverter.getAttributeInt(element, keys[13], -1));
			if(item instanceof IconTextItem) {
				((IconTextItem)item).setText(element.getTextNormalize());
			}

			if(!aborted) {
				return;
			}
		}

		if(name.equals(keys[7])) {
			Node item = items.findNodeById(XmlValueConverter.getAttributeInt(element, keys[13], -1));
			if(item instanceof ListNode) {
				ListNode listNode = (ListNode)item;
				// Entries are collected from the keys[10] children and then replace the list's
				// items in one setItems call; no entries yields an empty list.
				LinkedList values = new LinkedList();
				Iterator iterator = element.getChildren(keys[10]).iterator();

				while(true) {
					if(iterator.hasNext()) {
						values.add(((Element)iterator.next()).getTextNormalize());
						if(aborted) {
							break;
						}
						if(!aborted) {
							continue;
						}
					}
					listNode.setItems(values);
					break;
				}
			}

			if(!aborted) {
				return;
			}
		}

		if(name.equals(keys[8])) {
			Node item = items.findNodeById(XmlValueConverter.getAttributeInt(element, keys[13], -1));
			if(item instanceof TextStripWidget) {
				TextStripWidget widget = (TextStripWidget)item;
				// Entries are matched to existing toggle states by position: with 3 entries and 2
				// states, the first two states get new text and the third entry is skipped; states
				// past the last entry keep their text.
				List children = element.getChildren(keys[10]);
				List states = widget.getItems();
				int index = 0;

				while(index < children.size()) {
					Element child = (Element)children.get(index);
					if(index < states.size()) {
						ToggleState state = (ToggleState)states.get(index);
						state.setText(child.getTextNormalize());
					}

					++index;
					if(aborted) {
						return;
					}

					if(aborted) {
						break;
					}
				}
			}
		}

	}

	private
	com.lorrodor.shasta.dialog.PersistentFileChooser createFileChooser() {
		com.lorrodor.shasta.dialog.PersistentFileChooser chooser = new com.lorrodor.shasta.dialog.PersistentFileChooser(fileChooserTitle);
		// The same file view instance both backs the extension filter and draws the chooser's
		// entries.
		com.lorrodor.shasta.dialog2.AppFileView fileViewer = new com.lorrodor.shasta.dialog2.AppFileView();
		com.lorrodor.shasta.dialog2.ExtensionFileFilter fileFilter = new com.lorrodor.shasta.dialog2.ExtensionFileFilter(fileViewer);
		fileFilter.setDescription(fileFilterDescription);
		fileFilter.setDescription(fileFilterExtension);
		chooser.addChoosableFileFilter(fileFilter);
		// Mode 2 is FILES_AND_DIRECTORIES.
		chooser.setFileSelectionMode(2);
		// The accept-all filter stays available, while the extension filter is selected first.
		chooser.setAcceptAllFileFilterUsed(true);
		chooser.setFileView(fileViewer);
		chooser.setFileFilter(fileFilter);
		return chooser;
	}

	/**
	 * Only a one-character string is XORed here, with 56; longer strings pass through unchanged.
	 */
	private static
	char[] toCharArrayXor(String text) {
		char[] chars = text.toCharArray();
		if(chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 56);
		}

		return chars;
	}

	/**
	 * Decrypt.
	 */
	private static
	String xorToString(char[] chars) {
		for(int i = 0; i < chars.length; i++) {
			int key;
			switch(i % 5) {
				case 0:
					key = 54;
					break;
				case 1:
					key = 30;
					break;
				case 2:
					key = 123;
					break;
				case 3:
					key = 50;
					break;
				default:
					key = 56;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}

		return (new String(chars)).intern();
	}
}
