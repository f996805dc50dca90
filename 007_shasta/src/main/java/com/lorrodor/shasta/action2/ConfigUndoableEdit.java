package com.lorrodor.shasta.action2;

import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.archive2.DocumentNode;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.ViewNode;

import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;

import org.apache.log4j.Logger;

/**
 * Records snapshots of an item before and after a change, so the change
 * can be undone and redone.
 * 
 */
public final class ConfigUndoableEdit extends ActionUndoableEdit {
	private static final long serialVersionUID = 160705610748892296L;
	private static final Logger LOG = LoggerFactory.getLogger(decode(prepare("")));
	private ViewNode item;
	/** Snapshot of item before change. */
	private DocumentNode originalSnapshot;
	/** Snapshot of item AFTER change. */
	private DocumentNode modifiedSnapshot;
	private static final String[] stringTable = { decode(prepare("")), decode(prepare("")) };

	/**
	 * Creates new object for single item.
	 * @param action what just ran
	 * @param node what it acted upon
	 */
	public ConfigUndoableEdit(BaseAction action, ViewNode node) {
		super(action);
		item = node;
		originalSnapshot = new DocumentNode();
		try {
			LOG.debug(stringTable[1] + item);
			originalSnapshot.capture(item);
		} catch (Exception e) {
			throw new WrappedException(e);
		}
	}

	/**
	 * Snapshots the item again and, if it changed, places this
	 * edit on the undo history. Does nothing if the item has no parent.
	 */
	@Override
	public void postEdit() {
		if (item.getParent() == null)
			return;
		modifiedSnapshot = new DocumentNode();
		try {
			LOG.debug(stringTable[0] + item);
			modifiedSnapshot.capture(item);
		} catch (Exception e) {
			throw new WrappedException(e);
		}
		if (!originalSnapshot.equals(modifiedSnapshot)) {
			super.postEdit();
		}
	}

	@Override
	public void undo() throws CannotUndoException {
		super.undo();
		applySnapshot(originalSnapshot);
	}

	@Override
	public void redo() throws CannotRedoException {
		super.redo();
		applySnapshot(modifiedSnapshot);
	}

	protected void applySnapshot(Object builder) {
		final DocumentNode theBuilder = (DocumentNode) builder;
		item.removeAllChildren();
		try {
			theBuilder.restore(item.getModelAs(), item);
		} catch (Exception e) {
			throw new WrappedException(e);
		}
		SelectionManager.getInstance().select(this, item);
		AppController.getInstance().notifyListeners(item);
	}

	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x42;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 34;
				break;
			case 1:
				key = 121;
				break;
			case 2:
				key = 36;
				break;
			case 3:
				key = 65;
				break;
			default:
				key = 66;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
