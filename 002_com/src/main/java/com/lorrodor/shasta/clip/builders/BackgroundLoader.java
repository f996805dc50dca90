/*
 * Runnable that, when run, shows a confirmation dialog for the URL over the application frame and
 * keeps the result of showModal; the three getters then report approval, cancel and alternate
 * choice, returning false, true and false until that result is true.
 */
package com.lorrodor.shasta.clip.builders;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.dialog.ConfirmDialog;

public class BackgroundLoader implements Runnable {

	private ConfirmDialog session;
	private String url;
	private boolean loaded;

	public BackgroundLoader(String url) {
		this.url = url;
	}
	
	@Override
	public void run() {
		session = new ConfirmDialog(Application.getInstance().getFrame(), url);
		this.loaded = session.showModal();
	}

	public boolean isEnabled() {
		return this.loaded ? session.isApproved() : false;
	}

	public boolean isLocked() {
		return this.loaded ? session.isCancelled() : true;
	}

	public boolean isDirty() {
		return this.loaded ? session.isAltChosen() : false;
	}

}
