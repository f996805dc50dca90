package com.lorrodor.shasta.dialogs;

class WorkerThread extends Thread {
	final InstallerLauncher launcher;

	WorkerThread(InstallerLauncher launcher, String s) {
		super(s);
		this.launcher = launcher;
	}// WorkerThread(InstallerLauncher launcher, String s)

	@Override
	public void run() {
		InstallerLauncher.runInstaller(launcher);
	}// public void run()
}// class WorkerThread extends Thread
