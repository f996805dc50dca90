package com.lorrodor.shasta.ui3;

/**
 * Open document completion method: needs to run in the Swing thread.
 */
final class ImportCompletion implements Runnable {
	
	final FileImportTask importTask;
	
	ImportCompletion(FileImportTask importTask) {
		this.importTask = importTask;
	}
	
	@Override
	public void run() {
		FileOpenDialog.loadDocumentFrom(importTask.owner, FileImportTask.getFile(importTask));
	}
	
}
