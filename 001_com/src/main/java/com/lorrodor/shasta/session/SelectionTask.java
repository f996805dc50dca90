package com.lorrodor.shasta.session;

/**
 * Asnychronous task for updating an object selection.
 */
final class SelectionTask implements Runnable {
	private Object source, value;

	public SelectionTask(Object obj, Object obj1) {
		source = obj;
		value = obj1;
	}

	public void run() {
		SelectionModel.getInstance().select(source, value);
	}
}
