/*
 * Deletes the current selection after a yes/no prompt, for three kinds of selection: a single
 * ProfileNode whose profile is not a DialogLinkOption, a set of FileInfoNode/StatsViewlet entries,
 * and a set of LocalFileNode entries. isAvailable enables the action when any of the three
 * predicates matches the RuntimeFlags selection, and actionPerformed re-tests them in a fixed
 * order. The shared static flowMode decides whether a handled branch ends the call or lets later
 * branches run too.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.RowEvent;
import com.lorrodor.shasta.ui.RuntimeFlags;
import com.lorrodor.shasta.tree.node.CheckoutNode;
import com.lorrodor.shasta.tree.node.DbFolderNode;
import com.lorrodor.shasta.tree.node.FileInfoNode;
import com.lorrodor.shasta.tree.node.FolderNode;
import com.lorrodor.shasta.ui.node.ItemSource;
import com.lorrodor.shasta.tree.node.LocalFileNode;
import com.lorrodor.shasta.ui.node.ProfileNode;
import com.lorrodor.shasta.tree.node.StatsViewlet;
import com.lorrodor.shasta.tree.node.TreeNode;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.view.DialogLinkOption;
import com.lorrodor.shasta.view.ProfileItem;
import com.lorrodor.shasta.view.RecentFileList;

import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.LinkedList;

import javax.swing.JOptionPane;

public class DeleteAction2 extends SelectionAction {

	public static final DeleteAction2 instance;

	private final static String[] keys;
	static {
		// The constructor reads these keys, so the array must be filled before instance is
		// created; the message fields in the later static block are assigned only after instance
		// exists.
		keys = new String[] {decode(unpack("")), decode(unpack("")), decode(unpack(""))};
		instance = new DeleteAction2();
	}

	public DeleteAction2() {
		super(keys[2]);
		setIconResource(keys[1]);
		setRolloverIconResource(keys[0]);
	}

	@Override
	public boolean isAvailable() {

		if (!super.isAvailable()) {
			return false;
		}
		LinkedList<ItemSource> elements = RuntimeFlags.getInstance().getSelectedItems();
		// An empty selection must be rejected here, because allAreGroups and allAreDirectories
		// both return true for an empty list.
		if (elements == null || elements.isEmpty()) {
			return false;
		}
		return isSingleRemovable(elements) || allAreGroups(elements) || allAreDirectories(elements);
	}

	public boolean isSingleRemovable(LinkedList<ItemSource> elements) {

		// Any size other than one, including zero, gives false.
		if (elements.size() == 1) {
			ItemSource item = elements.getFirst();
			if (item instanceof ProfileNode) {
				if (!(((ProfileNode) item).getProfile() instanceof DialogLinkOption)) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean allAreGroups(LinkedList<ItemSource> elements) {
		// While flowMode is zero every element must be a LocalFileNode; otherwise the first
		// element alone decides the result.
		int mode = flowMode;
		for (ItemSource item : elements) {
			boolean isGroup = item instanceof LocalFileNode;
			if (mode != 0) {
				return isGroup;
			}
			if (isGroup) {
				continue;
			}
			return false;
		}
		return true;
	}

	private boolean allAreDirectories(LinkedList<ItemSource> elements) {

		int mode = flowMode;
		Iterator<ItemSource> cursor = elements.iterator();
		while (cursor.hasNext()) {
			ItemSource element = cursor.next();
			boolean isDirectory = element instanceof FileInfoNode;
			if (mode != 0) {
				return isDirectory;
			}
			// With flowMode zero, a FileInfoNode passes only if isFile() is true and it is not
			// checked out, a StatsViewlet passes unchecked, and any other type fails the whole
			// selection.
			if (isDirectory || element instanceof StatsViewlet) {

				if (isDirectory) {
					FileInfoNode directory = (FileInfoNode) element;
					if (directory.isFile() == false) {
						return false;
					}
					if (directory.isCheckedOut()) {
						return false;
					}
					continue;
				}
				continue;
			}
			return false;
		}
		return true;
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		int mode = flowMode;
		logDebug();
		if (!isAvailable()) {
			return;
		}

		RuntimeFlags flags = RuntimeFlags.getInstance();
		LinkedList<ItemSource> elements = flags.getSelectedItems();

		if (allAreDirectories(elements)) {
			String message = confirmMessage;
			// Declining ends the call, so no later branch runs even when flowMode is non-zero.
			if (JOptionPane.showConfirmDialog(Application.getInstance().getMainFrame(), message, title, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}

			ItemSource parent = flags.getCurrentItem();
			if (parent instanceof TreeNode) {
				FolderNode source = ((TreeNode) parent).getParentNode();
				// The listener gets a shallow copy of the selection, so later changes to the
				// RuntimeFlags list do not alter it; it starts only when the current item is a
				// TreeNode.
				DetailListener listener = new DetailListener(source, ((LinkedList<ItemSource>) elements.clone()));
				listener.start();
			}
			if (mode == 0) {
				return;
			}
		}

		if (isSingleRemovable(elements)) {
			ProfileNode node = (ProfileNode) elements.getFirst();
			String message = null;

			// The message follows the concrete node type; a node matching none of the three leaves
			// message null.
			if (node instanceof FolderNode) {
				message = renameMessage;
			}
			else if (node instanceof DbFolderNode) {
				message = moveMessage;
			}
			else if (node instanceof CheckoutNode) {
				message = detachMessage;
			}

			if (JOptionPane.showConfirmDialog(Application.getInstance().getMainFrame(), message, title, JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
				return;
			}

			// The profile leaves the recent-file list and the list is saved before listeners are
			// told through the RowEvent.
			ProfileItem old = node.getProfile();
			RecentFileList.getInstance().removeItem(old);
			RecentFileList.getInstance().save();

			RowEvent event = new RowEvent(this, 4, node);
			RuntimeFlags.getInstance().fireEvent(event);
			if (mode == 0) {
				return;
			}
		}

		if (allAreGroups(elements)) {

			int status = JOptionPane.showConfirmDialog(Application.getInstance().getMainFrame(), deleteMessage, title, JOptionPane.YES_NO_OPTION);
			if (status != JOptionPane.YES_OPTION) {
				return;
			}

			// While flowMode is zero, each node's local file is deleted recursively before the
			// node is detached from its owner; a non-zero flowMode stops after the first element
			// without firing the event.
			for (ItemSource element : elements) {
				LocalFileNode folder = (LocalFileNode) element;
				FileUtils.deleteRecursively(folder.getLocalFile());
				folder.getOwner().removeChild(folder);
				if (mode != 0) {
					return;
				}
			}
			RowEvent event = new RowEvent(this, 4, elements);
			RuntimeFlags.getInstance().fireEvent(event);
			return;
		}
	}

	private final static String title;
	private final static String detachMessage;
	private final static String renameMessage;
	private final static String moveMessage;
	private final static String deleteMessage;
	private final static String confirmMessage;
	static {
		title = QResourceManager.getInstance().getString(decode(unpack("")));
		detachMessage = QResourceManager.getInstance().getString(decode(unpack("")));
		renameMessage = QResourceManager.getInstance().getString(decode(unpack("")));
		moveMessage = QResourceManager.getInstance().getString(decode(unpack("")));
		deleteMessage = QResourceManager.getInstance().getString(decode(unpack("")));
		confirmMessage = QResourceManager.getInstance().getString(decode(unpack("")));
	}

	// first step of restoring an obfuscated string literal
	private static char[] unpack(String value) {

		char[] chars = value.toCharArray();
		// A one-character input gets an extra XOR with 0x2f on top of the mask decode applies;
		// longer and empty inputs pass through unchanged.
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x2f);
		}
		return chars;
	}

	// second step of restoring an obfuscated string literal
	private static String decode(char[] chars) {

		// The mask repeats every five chars, chosen by index modulo 5; intern makes equal results
		// share one String instance.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 77;
					break;
				case 1:
					mask = 20;
					break;
				case 2:
					mask = 98;
					break;
				case 3:
					mask = 110;
					break;
				default:
					mask = 47;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
