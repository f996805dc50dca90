package com.lorrodor.shasta.document;

import com.lorrodor.shasta.archive2.EventType;

import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.resource.QResourceManager;

import java.io.File;

/**
 * Loads a document from its file on a background thread and makes it the
 * {@link DocumentController}'s document; the opening counterpart of
 * {@link AsyncSaveTask}. With <code>append</code> (an import) the loaded
 * document is detached from its file and marked changed, so that it is saved
 * under a new name.
 * <p>
 * Written for 010 after the same task of 008 (document.OpenTask, which works
 * on 008's DocumentManager).
 */
class FileLoadTask extends Task implements Runnable {

	private final DocumentItem document;
	private final File file;
	private final boolean append;

	FileLoadTask(DocumentItem document, File file, boolean append) {
		super(strings[0]);
		setMessage(QResourceManager.getInstance().getString(strings[1]));
		this.document = document;
		this.file = file;
		this.append = append;
		setEnabled(false);
	}

	public void start2() {
		new Thread(this, getName()).start();
		super.start2();
	}

	public void run() {
		try {
			document.loadFile(this, file);
			stop();

			DocumentController controller = DocumentController.getInstance();
			controller.setDocument(document);
			controller.dispatchEvent(new DocumentEvent2(this, document, EventType.OPENED));

			if (append) {
				document.setFile(null);
				controller.notifyChanged();
			}
		} catch (Exception exception) {
			DocumentController.getLogger().error(strings[2], exception);
			complete(exception);
		}
	}

	// [0]: task name, [1]: resource key of the progress message, [2]: log message
	private static final String[] strings = new String[] { "", "", "" };
}
