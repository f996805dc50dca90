/*
 * Imports an image or movie into the current workspace as an EmbeddedMovieElement, either through
 * a source dialog or from a file placed at a given point. Both paths build an ImageImportTask, run
 * it, show a progress dialog and stop if the task was cancelled. Otherwise they add the result to
 * the workspace, refresh it, select it and notify the DocumentManager. importFile also reads the
 * file's bytes and parses their size and behavior. It may then center the element on the point, or
 * shrink it after asking the user. Labels, icons and prompt texts come from strings31.
 */
package com.lorrodor.shasta.action3;

import com.lorrodor.shasta.actions.CommandAction;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.app.SelectionManager;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.layout2.Behavior;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.model.ControlFlags;
import com.lorrodor.shasta.model.EmbeddedMovieElement;
import com.lorrodor.shasta.progress.ProgressDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui3.ImageSourceDialog;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.DimensionReader;
import com.lorrodor.shasta.util.ImageOptions;
import com.lorrodor.shasta.util.StreamUtils;
import com.lorrodor.shasta.util.StringUtils2;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class ImportImageAction extends CommandAction {
	/**
	 * The shared instance.
	 */
	public static ImportImageAction instance;

	private static final Logger log;

	protected ImportImageAction() {
		super(strings31[3], strings31[5]);
		setTooltip(QResourceManager.getInstance().getString(strings31[2])
				+ strings31[1] + StringUtils2.keyStrokeToString(getAccelerator()));
		setIconResource(strings31[0]);
		setRolloverIconResource(strings31[4]);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		logDebug();
		// Returns without opening the dialog unless there is both a context and a workspace.
		if (!isAvailable()) {
			return;
		}

		ControlFlags workspace = getWorkspace();
		QViewletBuilderApp viewletBuilderApp = QViewletBuilderApp.getApp();
		ImageSourceDialog dlg = new ImageSourceDialog(viewletBuilderApp.getFrame(),
				true);


		if (dlg.showDialog()) {
			startWorker();
			Dimension size = dlg.getImageSize();
			int imageType = dlg.getImageType();
			String baseName = dlg.getBaseName();
			String path = dlg.getPath();
			byte[] data = dlg.getData();
			boolean flashVideo = dlg.isFlashVideo();
			Behavior behavior = dlg.getBehavior();
			int cropX = dlg.getCropX();
			int cropY = dlg.getCropY();
			// Every dialog choice, including the crop offsets and the flash-video flag, is passed
			// to the task; run executes on this thread before the progress dialog is shown.
			ImageImportTask task = new ImageImportTask(this, workspace, size, imageType, baseName, path, data, flashVideo, behavior, cropX, cropY);
			task.run();
			new ProgressDialog(Application.getInstance().getMainFrame(), getName3()).showDialog();
			// A cancelled task returns here, so nothing is added to the workspace.
			if(task.isCancelled()) return;
			EmbeddedMovieElement movieElement = task.getResult();
			workspace.addElement(movieElement);
			movieElement.refresh();
			SelectionManager.getInstance().select(this, movieElement);
			DocumentManager.getInstance().notifyEvent(movieElement);
			stopWorker();
		}
		dlg.dispose();
	}

	/**
	 * Returns false when there is no workspace or the bytes cannot be parsed, and true once the
	 * element is added and selected; errors opening or reading the file propagate as exceptions.
	 */
	public boolean importFile(File file, Point location) throws Exception {
		ControlFlags workspace = getWorkspace();
		if (workspace == null)
			return false;
		byte[] data; {
			BufferedInputStream in = null;
			try {
				in = new BufferedInputStream(new FileInputStream(file));
				data = StreamUtils.readFully(in);
			} finally {
				// The stream is closed even when reading fails.
				StreamUtils.closeQuietly(in);
			}
		}

		final ImageOptions info;
		try {
			info = DimensionReader.parse(data);
		} catch (Exception ex) {
			// Data that cannot be parsed is reported as false rather than thrown.
			return false;
		}

		final Behavior behavior = DimensionReader.toBehavior(info);
		Dimension imageSize = info.getSize();

		boolean autoCentered = false;
		Dimension workspaceSize = workspace.getSize();
		// Centering requires half the image to fit on each side of the point. Example: a 200x100
		// image in an 800x600 workspace fails at (150, 40) because 40 < 50, while at (150, 60)
		// every test holds.
		if (location.x >= (imageSize.width / 2)
				&& location.x + (imageSize.width / 2) <= workspaceSize.width
				&& location.y >= (imageSize.height / 2)
				&& location.y + (imageSize.height / 2) <= workspaceSize.height)
			autoCentered = true;

		// An image that does not fit the workspace may be shrunk to half the workspace size
		if (!autoCentered) {
			if (imageSize.width >= workspaceSize.width
					|| imageSize.height >= workspaceSize.height) {
				// Only a Yes answer shrinks the image, for example to 400x300 in an 800x600
				// workspace; with No the original size is kept.
				if (JOptionPane
						.showConfirmDialog(
								Application.getInstance().getMainFrame(),
								QResourceManager.getInstance().getString(
										strings31[7]),
								QResourceManager.getInstance().getString(
										strings31[6]),
								JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
					imageSize = new Dimension(workspaceSize.width / 2,
							workspaceSize.height / 2);
				}
			}
		}

		// This task is given image type 0, no base name, and the file's name as its path.
		ImageImportTask task = new ImageImportTask(this, workspace, imageSize, 0, null, file.getName(), data, behavior);
		task.run();
		new ProgressDialog(Application.getInstance().getMainFrame(), getName3()).showDialog();
		if(task.isCancelled()) return false;
		EmbeddedMovieElement movieElement = task.getResult();
		workspace.addElement(movieElement);
		movieElement.refresh();

		if (autoCentered) {
			// The element's own width and height are used, so centering follows the size the task
			// produced. Example: at (150, 60) a 200x100 element is placed at (50, 10).
			movieElement.setX(location.x - movieElement.getWidth() / 2);
			movieElement.setY(location.y - movieElement.getHeight() / 2);
		}

		// Unlike actionPerformed, this passes the workspace rather than the new element to
		// notifyEvent.
		DocumentManager.getInstance().notifyEvent(workspace);
		SelectionManager.getInstance().select(this, movieElement);
		return true;
	}

	@Override
	public boolean isAvailable() {
		return hasContext() && getWorkspace() != null;
	}

	private static final String[] strings31;
	static {
		// Decodes eight strings through toScrambledChars and decodeStrings; value steps the slot
		// from 0 up to 7, and case 6 stops once slot 7 is filled.
		String[] decoded = new String[8];
		String[] strings = decoded;
		int idx = 0;
		String encoded = "";
		int value = -1;
		do {
			final char[] encodedChars = toScrambledChars(encoded);
			final String result = decodeStrings(encodedChars);
			switch (value) {
			case 0:
				strings[idx] = result;
				strings = decoded;
				idx = 2;
				encoded = "";
				value = 1;
				continue;
			case 1:
				strings[idx] = result;
				strings = decoded;
				idx = 3;
				encoded = "";
				value = 2;
				continue;
			case 2:
				strings[idx] = result;
				strings = decoded;
				idx = 4;
				encoded = "";
				value = 3;
				continue;
			case 3:
				strings[idx] = result;
				strings = decoded;
				idx = 5;
				encoded = "";
				value = 4;
				continue;
			case 4:
				strings[idx] = result;
				strings = decoded;
				idx = 6;
				encoded = "";
				value = 5;
				continue;
			case 5:
				strings[idx] = result;
				strings = decoded;
				idx = 7;
				encoded = "";
				value = 6;
				continue;
			case 6:
				strings[idx] = result;
				break;
			default:
				strings[idx] = result;
				strings = decoded;
				idx = 1;
				encoded = "";
				value = 0;
				continue;
			}
			break;
		}while (true);
		strings31 = decoded;
		// Constructed after strings31 is assigned, since the constructor reads it; log is set
		// afterwards using the same helpers.
		instance = new ImportImageAction();
		log = DebugLog.getLogger(decodeStrings(toScrambledChars("")));
	}

	private static char[] toScrambledChars(String encoded) {
		final char[] chars = encoded.toCharArray();

		// Only a one-character string gets this extra XOR; strings of any other length are
		// returned as read.
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 11);
		}
		return chars;
	}

	private static String decodeStrings(final char[] chars) {
		int length = chars.length;
		// The XOR key cycles over five values by position, so the character at position 7 uses the
		// third key (7 % 5 = 2).
		for (int i = 0; length > i; ++i) {
			char c = chars[i];
			switch (i % 5) {
			case 0:
				c = (char) (c ^ 117);
				break;
			case 1:
				c = (char) (c ^ 29);
				break;
			case 2:
				c = (char) (c ^ 18);
				break;
			case 3:
				c = (char) (c ^ 14);
				break;
			default:
				c = (char) (c ^ 11);
				break;
			}
			chars[i] = c;
		}
		return new String(chars).intern();
	}
}
