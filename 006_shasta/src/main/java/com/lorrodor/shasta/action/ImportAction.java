/*
 * Offers import from two places: on a RootNode it pops up a menu of three other actions under the
 * clicked toolbar button, and on a FileInfoNode that is a shared folder it opens a
 * FileImportDialog and starts an UploadTask with the entered values. isAvailable requires one of
 * these two cases. A third branch, which opens the dialog for a single selected ContainerNode, is
 * reached only when flowMode lets the earlier branches fall through.
 */
package com.lorrodor.shasta.action;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.menu.ComponentCategory;
import com.lorrodor.shasta.ui.FileImportDialog;
import com.lorrodor.shasta.ui.FileOps;
import com.lorrodor.shasta.ui.RuntimeFlags;
import com.lorrodor.shasta.ui.node.ContainerNode;
import com.lorrodor.shasta.tree.node.FileInfoNode;
import com.lorrodor.shasta.ui.node.ItemSource;
import com.lorrodor.shasta.ui.node.RootNode;
import com.lorrodor.shasta.ui2.StatefulButton;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.LinkedList;

public class ImportAction extends SelectionAction {

	public static ImportAction instance;

	private ComponentCategory actions;
	
	private final static String[] keys;
	static {
		keys = new String[] {
		decode(""),
		decode(""),
		decode("")
		};
		instance = new ImportAction();
	}

	public ImportAction() {

		super(keys[1]);
		setIconResource(keys[0]);
		setRolloverIconResource(keys[2]);

		// The popup's three items come from the singleton instances of the other actions, so those
		// classes are initialised when this constructor runs.
		actions = new ComponentCategory();
		actions.add(PropertiesAction.instance.createPlainMenuItem());
		actions.add(DetailEvent.instance.createPlainMenuItem());
		actions.add(SubmitAction.instance.createPlainMenuItem());
	}

	@Override
	public boolean isAvailable() {

		if (super.isAvailable() == false) {
			return false;
		}
		return RuntimeFlags.getInstance().getCurrentItem() instanceof RootNode || isSelectionPlayable();
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		int mode = flowMode;
		logDebug();

		if (isAvailable() == false) {
			return;
		}

		RuntimeFlags flags = RuntimeFlags.getInstance();
		if (flags.getCurrentItem() instanceof RootNode) {

			// The popup is anchored to the button, so a call from any other source does nothing.
			if ((e.getSource() instanceof StatefulButton) == false) {
				return;
			}

			StatefulButton clicker = (StatefulButton) e.getSource();
			Dimension size = clicker.getSize();
			// Point(0, height) places the menu just below the button's bottom edge.
			actions.show(clicker, new Point(0, size.height));
			if (mode == 0) {
				return;
			}
		}

		if (isSelectionPlayable()) {

			FileInfoNode directory = (FileInfoNode) flags.getCurrentItem();
			FileImportDialog dialog = new FileImportDialog(Application.getInstance().getMainFrame(), true);

			boolean submitted = dialog.showDialog();
			// The dialog is disposed before its fields are read, so the getters below work on the
			// already closed dialog.
			dialog.dispose();
			if (submitted) {

				File file = dialog.getPathFile();
				String title = dialog.getNameText();
				String summary = dialog.getDescriptionText();
				String statement = dialog.getValueText();

				// A conflicting path is removed, and a missing path is created, and either case
				// returns without uploading; only an existing, non-conflicting file reaches the
				// UploadTask.
				if (FileOps.isConflicting(file)) {
					FileOps.removeFile(file);
					return;
				}

				if (file.exists() == false) {
					FileOps.createFile(file);
					return;
				}

				new UploadTask(directory, file, title, summary, statement).start();
			}
			if (mode == 0) {
				return;
			}
		}

		// This dialog's result is not read, so nothing is uploaded from this branch.
		if (isSingleItemSelected()) {

			FileImportDialog dialog = new FileImportDialog(Application.getInstance().getMainFrame(), true);
			dialog.showDialog();
		}
	}

	private boolean isSelectionPlayable() {

		ItemSource current = RuntimeFlags.getInstance().getCurrentItem();

		if ((current instanceof FileInfoNode) && (((FileInfoNode) current).isSharedFolder())) {
			return true;
		}
		return false;
	}

	private boolean isSingleItemSelected() {

		LinkedList<ItemSource> elements = RuntimeFlags.getInstance().getSelectedItems();
		if ((elements != null) && (elements.size() == 1) && (elements.getFirst() instanceof ContainerNode)) {
			return true;
		}
		return false;
	}

	// restores an obfuscated string literal
	private static String decode(String value) {

		char[] chars = value.toCharArray();
		// Each char is XORed with a mask picked by its index modulo 5, and the result is interned.
		for (int i = 0; i < chars.length; i++) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 85;
					break;
				case 1:
					mask = 120;
					break;
				case 2:
					mask = 37;
					break;
				case 3:
					mask = 79;
					break;
				default:
					mask = 107;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
