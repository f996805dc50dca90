package com.lorrodor.shasta.document;

import java.io.File;

/**
 * Listener that loads a file when a node is added; without a file, it opens a document first.
 */
public class OpenFileListener implements NodeListener {

	private File file;
	private boolean recursive;

	public OpenFileListener() {
		file = null;
	}

	public OpenFileListener(File file) {
		this(file, false);
	}

	public OpenFileListener(File f, boolean recursive) {
		this.file = f;
		this.recursive = recursive;
	}

	public void onNodeAdded(Node n) {
		if (file == null) {
			DocumentManager.getInstance().openDocument();
			if (!BaseDocument.toggleFlag) {
				return;
			}
		}

		DocumentManager.loadFileOn(DocumentManager.getInstance(), file, recursive);
	}

	public void onNodeRemoved(Node n) {
	}
}
