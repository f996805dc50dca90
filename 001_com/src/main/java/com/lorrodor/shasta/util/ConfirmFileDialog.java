/*
 * Shows a yes/no confirmation dialog over the application frame, with the file's name on its own
 * line between a message prefix and suffix taken from the resource manager. Callers must call
 * setFile before run, because run reads the file's name, then read getResult after run finishes.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;

import java.io.File;

import javax.swing.JOptionPane;

final class ConfirmFileDialog implements Runnable {

	private static final String messagePrefix = QResourceManager
			.getInstance().getString(
					"".intern());
	private static final String messageSuffix = QResourceManager
			.getInstance()
			.getString(
					"".intern());

	private static final String title = QResourceManager.getInstance()
			.getString(
					"".intern());

	private File file;
	private int result;

	public ConfirmFileDialog() {
	}

	public void setFile(File file) {
		this.file = file;
	}

	public void run() {
		result = JOptionPane.showConfirmDialog(BaseApplication.getInstance()
				.getFrame(), messagePrefix + file.getName() + "\n"
				+ messageSuffix, title, JOptionPane.YES_NO_OPTION);
	}

	/**
	 * Returns the JOptionPane option chosen in the last run; before any run it is 0, the same
	 * value as JOptionPane.YES_OPTION.
	 */
	public int getResult() {
		return result;
	}

}
