/*
 * Opens the folder's source for editing on the application frame. Only when edit returns true does
 * it fire a code-6 ChangeEvent2 for the folder and clear its loaded flag.
 */
package com.lorrodor.shasta.filetree;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.ui.AppModel;
import com.lorrodor.shasta.ui.ChangeEvent2;

class RefreshTask implements Runnable {
	final FolderNode owner;

	RefreshTask(FolderNode folder) {
		owner = folder;
	}

	@Override
	public void run() {
		if (owner.getSource().edit(Application.getInstance()
				.getFrame())) {
			ChangeEvent2 event;
			AppModel
					.getInstance()
					.fireEvent(
							event = new ChangeEvent2(this,
									6,
									owner));
			owner.setLoaded(false);
		}
	}

}
