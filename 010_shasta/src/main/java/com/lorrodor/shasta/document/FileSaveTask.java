/*
 * Saves a document item under a new target file. doSave clears the name of a PageDocument, points
 * the owner at the target and saves. If the task ends up paused, it puts the previous file back.
 */
package com.lorrodor.shasta.document;

import com.lorrodor.shasta.diagram.PageDocument;

import java.io.File;

class FileSaveTask extends AsyncSaveTask {

	private File	target;

	public FileSaveTask(DocumentItem owner, File target, DocumentListener2 listener) {
		this(owner, target, listener, false);
	}

	public FileSaveTask(DocumentItem owner, File target,
			DocumentListener2 listener, boolean background) {
		super(owner, listener, background);
		this.target = target;
	}

	/* called from other threads */
	protected void doSave() throws Exception {
		File oldPath = owner.getFile();

		if (owner instanceof PageDocument) {
			PageDocument doc = (PageDocument) owner;
			doc.setName2("");
		}

		owner.setFile(target);
		owner.save(this);

		// a paused save goes back to the previous file
		if (isPaused()) owner.setFile(oldPath);
	}

}
