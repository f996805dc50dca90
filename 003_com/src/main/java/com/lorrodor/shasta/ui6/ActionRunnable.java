package com.lorrodor.shasta.ui6;

final class ActionRunnable implements Runnable {

	final SettingsDialog target;

	ActionRunnable(SettingsDialog t) {
		this.target = t;
	}

	@Override
	public void run() {
		target.notifyResult();
	}
}
