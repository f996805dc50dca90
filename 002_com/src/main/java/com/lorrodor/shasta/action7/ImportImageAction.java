/*
 * Imports an image into the current page as an SwfItem, either from the action itself or from a
 * file dropped at a point. Both paths collect the image size, source, file data and spacing
 * settings from a modal ImageSourceDialog and start an ImageLoader with them. They then show a
 * modal ProgressDialog, add the loader's result to the page and lay it out. Next they make the
 * item the dispatcher's current value and notify the DocumentManager, all between beginEdit and
 * endEdit. importFile also preloads the dialog with the file and centres the item on the drop
 * point when it fits. The static block builds the string table, then creates the instance, and
 * only then the logger.
 */
package com.lorrodor.shasta.action7;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.EventDispatcher;
import com.lorrodor.shasta.arrange.SpacingRule;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.ImageSourceDialog;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.shasta.view.SwfItem;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;

import org.apache.log4j.Logger;

public class ImportImageAction extends BaseAction {
	public static ImportImageAction instance;

	static private final Logger logger;

	protected ImportImageAction() {
		super(strings[3], strings[2]);

		// getAccelerator is read after the super call, so the tooltip shows whatever accelerator
		// the base constructor set, appended to the resource text and strings[5].
		setShortDescription(QResourceManager.getInstance().getString(strings[4]) + strings[5] + StringUtils2.describeKeyStroke(getAccelerator()));

		setSmallIconFromPath(strings[0]);
		setDisabledIconFromPath(strings[1]);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logExecution();

		// Editing and a current page are checked before any dialog opens.
		if (!isApplicable()) {
			return;
		}

		Page prototype = getCurrentSettings();

		ImageSourceDialog dialog = new ImageSourceDialog(QViewletBuilderApp.getInstance().getFrame(), true);

		if (dialog.showModal()) {
			beginEdit();

			Dimension preferredSize = dialog.getImageSize();
			int type = dialog.getSourceType();
			String url = dialog.getUrlText();
			String path = dialog.getFileName();
			byte[] data = dialog.getFileData();
			boolean option = dialog.isOptionChecked();
			SpacingRule behavior = dialog.getSelectedType();
			int smoothing = dialog.getSelectedMinValue();
			int quality = dialog.getSelectedMaxValue();

			ImageLoader task = new ImageLoader(this, prototype, preferredSize, type, url, path, data, option, behavior, smoothing, quality);
			// The loader is started before the progress dialog is shown, and its state and result
			// are read only after showModal returns.
			task.start2();

			new ProgressDialog(Application.getInstance().getFrame(), getName4()).showModal();

			// A paused task ends the action without adding anything to the page.
			if (task.isPaused()) {
				return;
			}

			SwfItem param = task.getResult();

			prototype.addChild(param);
			param.layoutTree();

			EventDispatcher.getInstance().setValue(this, param);
			DocumentManager.getInstance().notifyUpdated(param);

			endEdit();
		}

		dialog.dispose();
	}

	/**
	 * Returns false when there is no current page or the load is paused, and true otherwise,
	 * including when the dialog is cancelled; declared exceptions pass to the caller.
	 */
	public boolean importFile(File file, Point at) throws Exception{
		Page prototype = getCurrentSettings();
		if (prototype == null) {
			return false;
		}

		ImageSourceDialog dialog = new ImageSourceDialog(QViewletBuilderApp.getInstance().getFrame(), true);
		dialog.loadFromFile(file);

		if (dialog.showModal()) {
			beginEdit();

			Dimension preferredSize = dialog.getImageSize();
			int type = dialog.getSourceType();
			String url = dialog.getUrlText();
			String path = dialog.getFileName();
			byte[] data = dialog.getFileData();
			boolean option = dialog.isOptionChecked();
			SpacingRule behavior = dialog.getSelectedType();
			int smoothing = dialog.getSelectedMinValue();
			int quality = dialog.getSelectedMaxValue();

			ImageLoader task = new ImageLoader(this, prototype, preferredSize, type, url, path, data, option, behavior, smoothing, quality);
			task.start2();

			new ProgressDialog(Application.getInstance().getFrame(), getName4()).showModal();

			if (task.isPaused()) {
				return false;
			}

			SwfItem param = task.getResult();

			prototype.addChild(param);
			param.layoutTree();

			Dimension pageSize = prototype.getSize();
			// The item is moved only if a box of preferredSize centred on the point stays inside
			// the page. With a 100x60 image on an 800x600 page, the point (400,300) fits, but
			// (40,300) does not because 40 < 50.
			boolean fitIn = at.x >= preferredSize.width / 2 && at.x + preferredSize.width / 2 <= pageSize.width
					&& at.y >= preferredSize.height / 2 && at.y + preferredSize.height / 2 <= pageSize.height;
			if(fitIn) {
				// Centring uses the item's laid-out size rather than preferredSize, which is why
				// layoutTree runs before this.
				int positionX = at.x - param.getWidth() / 2;
				int positionY = at.y - param.getHeight() / 2;
				param.setPosX(positionX);
				param.setPosY(positionY);
			}



			EventDispatcher.getInstance().setValue(this, param);
			DocumentManager.getInstance().notifyUpdated(param);

			endEdit();
		}
        return true;
	}

	@Override
	public boolean isApplicable() {
		return isEditingEnabled() && getCurrentSettings() != null;
	}

	static private final String[] strings;
	// Decodes the masked string table, then creates the shared instance and the logger.
	static {
		// Seeds -1 to 4 fill slots 0 to 5 in order, one slot per pass, and the loop leaves after
		// slot 5.
		int seed = -1, position = 0;
		String[] results = new String[6];
		String literal = "";

		decode:
		while (true) {
			literal = unmask(prepare(literal));

			switch(seed) {
				case 0:
					results[position] = literal;
					position = 2;
					literal = "";
					seed = 1;
					break;
				case 1:
					results[position] = literal;
					position = 3;
					literal = "";
					seed = 2;
					break;
				case 2:
					results[position] = literal;
					position = 4;
					literal = "";
					seed = 3;
					break;
				case 3:
					results[position] = literal;
					position = 5;
					literal = "";
					seed = 4;
					break;
				case 4:
					results[position] = literal;
					break decode;
				case -1:
				default:
					results[position] = literal;
					position = 1;
					literal = "";
					seed = 0;
					break;
			}
		}

		strings = results;
		instance = new ImportImageAction();
		// Assigned after the instance, so the constructor runs while logger is still null and must
		// not use it.
		logger = LoggerFactory.getLogger(unmask(prepare("")));
	}

	// Strings shorter than two characters get an extra mask first.
	private static char[] prepare(String literal) {
		char[] characters = literal.toCharArray();
		// Only a string of exactly one character is changed; empty and longer arrays pass through
		// unchanged.
		if (characters.length == 1) {
			characters[0] ^= 0x5b;
		}
		return characters;
	}

	/**
	 * XORs character i with the mask for i % 5, so index 6 uses mask 24; applying the same masks
	 * again restores the input, and the result is interned.
	 */
	private static String unmask(char[] characters) {
		int length = characters.length;
		int mask;

		for (int i = 0; length > i; i++) {
			switch(i % 5) {
				case 0:
					mask = 37; //%
					break;
				case 1:
					mask = 24;
					break;
				case 2:
					mask = 123; //{
					break;
				case 3:
					mask = 55; //7
					break;
				case 4:
				default:
					mask = 91; //[
					break;
			}
			characters[i] = (char)(characters[i] ^ mask);
		}

		return new String(characters).intern();
	}
}
