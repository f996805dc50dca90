/*
 * Imports media into the first resolved page through an ImageImporter, either from settings chosen
 * in a modal dialog or from a file given with a point. Both paths run the importer, show a
 * progress dialog and stop if the import was cancelled. Then they add the resulting MovieItem to
 * the page, finish its load, select it and notify the document controller. The file path also
 * reads the movie's size, picks a LinkType from its data, and centers the item on the point when
 * it fits there. A static block fills an eight-entry string table, then creates the instance and
 * the logger.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.util.SelectionResolver;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.diagram.MovieItem;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.dialog4.ImageSettingsDialog;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.rules.LinkType;
import com.lorrodor.shasta.util.DisplayOptions;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.SwfInfoReader;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ImportImageAction2 extends BaseAction {
    public static ImportImageAction2 instance;
    private static final Logger log;

	/**
	 * The label, key, tooltip parts and icon paths all come from strings35, so this runs only
	 * after the static block has filled it.
	 */
	protected ImportImageAction2() {
		super(strings35[6], strings35[5]);
		setShortDescription((QResourceManager.getInstance().getString(
				strings35[3]))
				+ strings35[2] + StringUtils2.describeKeyStroke(getAccelerator()));
		setSmallIconFromPath(strings35[4]);
		setDisabledIconFromPath(strings35[7]);
	}

	@Override
	public void actionPerformed(ActionEvent event) {
		logExecution();
		// Returns quietly when editing is disabled or there are no current settings, before any
		// dialog opens.
		if (!isApplicable()) {
			return;
		}
		Page page = SelectionResolver.getFirstPage();
		ImageSettingsDialog dialog = new ImageSettingsDialog(
				QViewletBuilderApp.getInstance().getFrame(), true);
		// beginEdit starts only after the user confirms; dismissing the dialog opens no edit and
		// goes straight to dispose.
		if (dialog.showModal()) {
			beginEdit();
			Dimension size = dialog.getImageSize();
			int sourceType = dialog.getSourceType();
			String url = dialog.getUrl();
			String filePath = dialog.getFilePath();
			byte[] imageData = dialog.getImageData();
			boolean option = dialog.isOptionSelected();
			LinkType linkType = dialog.getSelectedType();
			int width = dialog.getSelectedWidth();
			int height = dialog.getSelectedHeight();

			ImageImporter importer;
			// Every dialog value is passed through unchanged, and the importer's result is the
			// item added below.
			importer = new ImageImporter(this, page, size, sourceType, url,
					filePath, imageData, option, linkType, width, height);

			importer.run();
			new ProgressDialog(Application.getInstance().getFrame(), getName4())
					.showModal();
			if (importer.isCancelled())
				return;
			MovieItem shape = importer.getResult();
			// The shape is added before finishLoad, so loading happens with the shape already on
			// the page.
			page.addChild(shape);
			shape.finishLoad();
			SelectionManager.getInstance().select(this, shape);
			DocumentController.getInstance().notifyChangedWith(shape);

			endEdit();
		}
		dialog.dispose();
	}

	/**
	 * Returns false when there is no page, when the data can't be read as movie info, or when the
	 * import is cancelled. Errors opening or reading the file propagate to the caller, and the
	 * stream is closed either way.
	 */
	public boolean importFile(File file, Point location) throws Exception {
		Page page = SelectionResolver.getFirstPage();
		if (page == null)
			return false;
		byte[] imageData = null;
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(new FileInputStream(file));
			imageData = StreamUtils.readAllBytes(in);
		} finally {
			StreamUtils.closeQuietly(in);
		}

		DisplayOptions movie;
		try {
			movie = SwfInfoReader.readMovieInfo(imageData);
		} catch (Exception e) {
			// data could not be read
			return false;
		}
		LinkType linkType = SwfInfoReader.selectController(movie);

		Dimension size = movie.getSize();
		boolean imported = false;
		Dimension pageSize = page.getSize();
		// The point fits when a box of the movie's size centered on it stays inside the page. For
		// a page 800x600, size 200x100 and point (150,300): 150 >= 100, 250 <= 800, 300 >= 50 and
		// 350 <= 600, so it fits.
		if (location.x >= size.width / 2
				&& location.x + size.width / 2 <= pageSize.width
				&& location.y >= size.height / 2
				&& location.y + size.height / 2 <= pageSize.height) {
			imported = true;
		}
		// Asks only when the point doesn't fit and the movie is at least as wide or as tall as the
		// page. Yes shrinks the size to half the page, so 800x600 gives 400x300; no keeps the
		// movie's own size.
		if (!imported
				&& (size.width >= pageSize.width || size.height >= pageSize.height)) {
			int result = JOptionPane.showConfirmDialog(Application
					.getInstance().getFrame(), QResourceManager.getInstance()
					.getString(strings35[0]),
					QResourceManager.getInstance().getString(strings35[1]),
					JOptionPane.YES_NO_OPTION);
			if (result == JOptionPane.YES_OPTION) {
				size = new Dimension(pageSize.width / 2, pageSize.height / 2);
			}
		}

		// Passes source type 0, no URL, the file name as path and the raw bytes; this shorter
		// constructor takes no width, height or option flag.
		int sourceType = 0;
		String url = null;
		String filePath = file.getName();
		ImageImporter importer;
		importer = new ImageImporter(this, page, size, sourceType, url,
				filePath, imageData, linkType);

		importer.run();
		new ProgressDialog(Application.getInstance().getFrame(), getName4())
				.showModal();

		if (importer.isCancelled())
			return false;
		MovieItem shape = importer.getResult();
		page.addChild(shape);
		shape.finishLoad();
		// Uses the loaded shape's size rather than size. In the fitting example, a shape 200 wide
		// is placed at x = 150 - 100 = 50.
		if (imported) {
			int x = location.x - shape.getWidth() / 2;
			shape.setX(x);
			int y = location.y - shape.getHeight() / 2;
			shape.setY(y);
		}
		DocumentController.getInstance().notifyChangedWith(page);
		SelectionManager.getInstance().select(this, shape);

		return true;
	}

    @Override
	public boolean isApplicable() {
		return isEditingEnabled() && getCurrentSettings() != null;
	}
	private static char[] decodeChars(String s) {
		char[] chars = s.toCharArray();
		// Only a one-char string gets this extra XOR; longer or empty strings pass through
		// unchanged.
		if (1 == chars.length) {
			chars[0] = (char) (chars[0] ^ 0x68);
		}
		return chars;
	}

	private static String decodeString(char[] chars) {
		// Works in place on the given array with a five-key cycle chosen by position, then interns
		// the result.
		for (int i = 0, l = chars.length; i < l; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 87;
				break;
			case 1:
				key = 52;
				break;
			case 2:
				key = 106;
				break;
			case 3:
				key = 105;
				break;
			default:
				key = 104;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	private static final String[] strings35;
	static {
		String[] strings = new String[8];
		int i = 0;
		String str = "";
		int j = -1;
		// j runs from -1 to 6 and writes slots 0 to 7 in order. The last pass stores the table
		// before creating instance, because the constructor reads it, and then builds the logger
		// name with the same two routines.
		while (true) {
			String decodedStr = decodeString(decodeChars(str));
			switch (j) {
			case 0:
				strings[i] = decodedStr;
				i = 2;
				str = "";
				j = 1;
				continue;
			case 1:
				strings[i] = decodedStr;
				i = 3;
				str = "";
				j = 2;
				continue;
			case 2:
				strings[i] = decodedStr;
				i = 4;
				str = "";
				j = 3;
				continue;
			case 3:
				strings[i] = decodedStr;
				i = 5;
				str = "";
				j = 4;
				continue;
			case 4:
				strings[i] = decodedStr;
				i = 6;
				str = "";
				j = 5;
				continue;
			case 5:
				strings[i] = decodedStr;
				i = 7;
				str = "";
				j = 6;
				continue;
			case 6:
				strings[i] = decodedStr;
				strings35 = strings;
				instance = new ImportImageAction2();
				log = LoggerFactory.getLogger(decodeString(decodeChars("")));
				break;
			default:
				strings[i] = decodedStr;
				i = 1;
				str = "";
				j = 0;
				continue;
			}
			break;
		}
	}
}
