/*
 * Pastes a list of nodes from the clipboard. If every item is a Page, copies are inserted into the
 * active session right after the current settings page, inside an undoable edit. If no item is a
 * Page, copies are added as children of the current page. When that page already has a PageLayout
 * and a layout is being pasted, the user is asked to confirm, and the items go into a new Page
 * inserted after it. An existing ConnectorTool is removed when a connector is pasted. Mixed lists,
 * and any exception, produce a beep.
 */
package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.ListUndoableEdit;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.view.ConnectorTool;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.model.LinkedListTransferable;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.DocumentGroup;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class PasteAction extends ClipboardAction {
	private static final Logger LOGGER = DebugLog.getLogger(decode(toChars(""))); //$NON-NLS-1$

	public static PasteAction INSTANCE;

	private final static String messageKey = decode(toChars("")); //$NON-NLS-1$
	
	private static final String[] labels = { decode(toChars("")), decode(toChars("")), decode(toChars("")), //$NON-NLS-1$
			decode(toChars("")), decode(toChars("")) }; //$NON-NLS-1$

	static {
		INSTANCE = new PasteAction();
	}

	private PasteAction() {
		super(labels[1], labels[3]);
		setSmallIconFromPath(labels[0]);
		setDisabledIconFromPath(labels[2]);
	}

	/**
	 * Control flags nodes are pasted after the current workspace node.
	 * Any other types of nodes are pasted as children of the workspace node.
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		logExecution();
		Clipboard clipboard = getClipboard();
		Transferable content = clipboard.getContents(this);
		if (content == null)
			return;
		if (content.isDataFlavorSupported(LinkedListTransferable.linkedListFlavor)) {
			Page source = getCurrentSettings();
			try {
				LinkedList items = (LinkedList) content.getTransferData(LinkedListTransferable.linkedListFlavor);
				// An empty list passes allNodes first, so it takes the Page branch. A list mixing
				// Pages and other nodes fails both tests and only beeps.
				if (allNodes(items)) {
					ItemGroup destination = getActiveSession();
					if (destination == null) {
						return;
					}
					// With no current page, x stays -1 and the paste goes to index 0. If the
					// current page is at index 2, the paste starts at index 3.
					int x = -1;
					if (source != null)
						x = destination.indexOfChild(source);
					// The list returned by copyItems, not the clipboard list, is what gets
					// inserted and selected.
					items = copyItems(items); 
					pasteNodes(destination, x + 1, items);
				} else if (containsNoNodes(items)) {
					if (source == null)
						// There is no selected node to act as a parent for this object
						return;
					Page parent = source;
					Node changed = source;
					if (findFirstInstance(items, PageLayout.class) != null) {
						if (source.findChild(PageLayout.class) != null) {
							// The workspace node already has a shape: confirm, then paste into a new node after it.
							PageLayout shape = (PageLayout) source.findChild(PageLayout.class);
							String description = getDescription(shape);
							String message = QResourceManager.getInstance().getFormattedString(messageKey, description);
							String title = getName4();
							if (JOptionPane.showConfirmDialog(Application.getInstance().getFrame(), message, title, JOptionPane.YES_NO_OPTION) == JOptionPane.NO_OPTION) {
								return;
							} else {
								// The new Page is placed right after the current page in its
								// host's item group. It becomes the parent, and the group becomes
								// the node reported as changed.
								Document2 document = source.getHostPanel();
								ItemGroup gallery = document.getItems3();
								Page wrapper = new Page();
								wrapper.setHostPanel(document);
								wrapper.loadStyle();
								gallery.insertChild(wrapper, gallery.indexOfChild(source) + 1);
								parent = wrapper;
								changed = gallery;
							}
						}
					}
					if (findFirstInstance(items, ConnectorTool.class) != null) {
						// An existing connector is replaced.
						if (parent.findChild(ConnectorTool.class) != null) {
							parent.removeChild(parent.findChild(ConnectorTool.class));
						}
					}
					items = copyItems(items);
					insertChildren(parent, items);
					DocumentManager.getInstance().notifyUpdated(changed);
					// If any pasted node cannot be selected, the parent is selected instead of the
					// pasted nodes.
					boolean locked = false;
					for (Iterator i = items.iterator(); i.hasNext();) {
						Node node = (Node) i.next();
						if (!node.isSelectable()) {
							locked = true;
							break;
						}
					}
					if (locked) {
						SelectionManager.getInstance().select(this, parent);	
					} else {
						SelectionManager.getInstance().selectAll(this, items);
					}
				} else {
					Toolkit.getDefaultToolkit().beep();
				}
			} catch (Exception e) {
				Toolkit.getDefaultToolkit().beep();
				LOGGER.error(labels[4] + e);
			}
		}
	}

	/**
	 * The undo edit is begun before any change and committed after selection. Index increments per
	 * item, so the order is kept: two items at index 3 land at 3 and 4.
	 */
	public void pasteNodes(ItemGroup dest, int index, LinkedList items) {
		ListUndoableEdit undo = new ListUndoableEdit(this);
		undo.begin(dest);
		dest.getHostPanel().addElementsAt(items, false, null);
		for (Iterator i = items.iterator(); i.hasNext();) {
			Page destNode = (Page) i.next();
			dest.insertChild(destNode, index++);
			undo.addChange(destNode);
		}
		DocumentManager.getInstance().notifyUpdated(dest);
		SelectionManager.getInstance().selectAll(this, items);
		undo.commit();
	}

	/**
	 * Registers the items with the host panel under this parent, then appends each one. Unlike
	 * pasteNodes, it records no undo edit.
	 */
	public void insertChildren(Page parent, LinkedList items) {
		parent.getHostPanel().addElementsAt(items, true, parent);
		for (Iterator i = items.iterator(); i.hasNext();) {
			Node node = (Node) i.next();
			parent.addChild(node);
		}
	}

	protected boolean allNodes(Collection items) {
		for (Node node : (Collection<Node>) items) {
			if (!(node instanceof Page))
				return false;
		}
		return true;
	}

	/**
	 * Returns true for an empty collection; one Page anywhere makes it false.
	 */
	protected boolean containsNoNodes(Collection items) {
		for (Node node : (Collection<Node>) items) {
			if (node instanceof Page)
				return false;
		}
		return true;
	}

	/**
	 * Returns the first element that is an instance of the given type, or null.
	 */
	protected Object findFirstInstance(List items, Class type) {
		for (Object obj : items) {
			if (type.isInstance(obj))
				return obj;
		}
		return null;
	}

	/**
	 * This action is enabled if the clipboard has data.
	 */
	@Override
	public boolean isApplicable() {
		// True for any clipboard contents, even when the list flavor the paste needs is absent.
		Clipboard clipboard = getClipboard();
		Transferable content = clipboard.getContents(this);
		return content != null;
	}

	private String getDescription(PageLayout shape) {
		// A DocumentGroup is described by its shared resource title rather than its own name.
		if (shape instanceof DocumentGroup)
			return DocumentGroup.resourceTitle;
		return shape.getName();
	}

	/**
	 * First step of unmasking a string constant; flips the first character of very short strings.
	 */
	private static char[] toChars(String encoded) {
		// Only single-character strings have their character XORed with 6 here, before decode
		// applies the position key (106 at index 0).
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 6;
		}
		return chars;
	}

	/**
	 * Reverses the XOR masking of a string constant.
	 */
	private static String decode(char[] chars) {
		// The key repeats every five positions, and the given array is changed in place before the
		// string is built and interned.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 106;
				break;
			case 1:
				key = 36;
				break;
			case 2:
				key = 84;
				break;
			case 3:
				key = 34;
				break;
			default:
				key = 6;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
}
