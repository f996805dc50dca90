package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.error.ProgressListener;
import com.lorrodor.shasta.error.TransferEvent;
import com.lorrodor.shasta.progress.Task;
import com.lorrodor.shasta.resource.QResourceManager;

/**
 * <code>ProgressHandler</code> handles transfer events and reports their
 * progress.
 */
class ProgressHandler implements ProgressListener {

	private Task controller;

	/**
	 * Creates a progress listener.
	 */
	public ProgressHandler() {
		controller = new Task("".intern());
	}

	/**
	 * Handles the transfer event.
	 * 
	 * @param e
	 *            the event to handle
	 */
	public void handleEvent(TransferEvent e) {
		if (e.getType() == 1) {
			controller.setMessage(RecentItems.getStringK());
			controller.setValue(0);
			controller.setMinimum(0);
			controller.setMaximum(100);
			controller.setIndeterminate(false);
			controller.start2();
		}
		if (e.getType() == 7) {
			if (controller.isCompleted()) {
				e.getTask().start2();
				return;
			}
			int value = (int) ((double) e.getBytesCopied() / (double) e
					.getTotalBytes() * 100.0);

			controller.setValue(value);
		}
		if (e.getType() == 5) {
			if (controller.isCompleted()) {
				e.getTask().start2();
				return;
			}
			String pattern = "".intern();
			QResourceManager rm = QResourceManager.getInstance();
			String message = rm.getFormattedString(pattern, new Object[] {
					new Integer(e.getIndex() + 1),
					new Integer(e.getTotal()) });

			controller.setMessage(message);
		}
		if (e.getType() == 9) {
			controller.setValue(100);
			controller.setMessage(RecentItems.getStringL());
			controller.cancel();
			ViewletDescriptor desc = new ViewletDescriptor();
			RecentItems.getInstance().notifyListeners(
					new AppEvent(RecentItems.getInstance(),
							4, desc));
		}
		if (e.getType() == 0) {
			controller.failWith(e.getException());
			RecentItems.getInstance().notifyListeners(
					new AppEvent(RecentItems.getInstance(),
							5, e.getException()));
		}
	}

}
