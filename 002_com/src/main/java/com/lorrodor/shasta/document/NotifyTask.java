/*
 * Runnable that, when run, has the DocumentManager singleton open the file obtained from its
 * FileReplaceTask through FileReplaceTask.getSource.
 */
package com.lorrodor.shasta.document;

class NotifyTask implements Runnable {

	final FileReplaceTask source;

	NotifyTask(FileReplaceTask source) {
		this.source = source;
	}
	public void run() {
		DocumentManager.getInstance().openFile(FileReplaceTask.getSource(source));
	}
}
