/*
 * Modal dialog showing a status line, a progress bar and a percentage, driven by events from
 * TaskManager. setVisible(true) subscribes it and setVisible(false) unsubscribes it. A started
 * event syncs the cancel button with the task's cancellable flag, done or failed events close the
 * dialog, a cancel event cancels it once no tasks remain, and progress events copy the task's
 * range, value and message into the widgets. The cancel button cancels the most recently started
 * task and closes the dialog.
 */
package com.lorrodor.shasta.task;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class TaskProgressDialog extends TwoButtonDialog2 implements ResultObserver {
	
	/**
	 * Pattern passed to QResourceManager.getFormattedString together with the completion ratio as
	 * a Double.
	 */
	private static final String progressFormat;

	/**
	 * Fixed width in pixels for both labels.
	 */
	private static final int PREFERRED_WIDTH = 300;

	private JLabel statusLabel;

	private JProgressBar progressBar;

	private JLabel percentLabel;

	public TaskProgressDialog(Dialog owner, String title) {
		super(owner, title, true);
	}

	public TaskProgressDialog(Frame owner, String title) {
		super(owner, title, true);
	}

	@Override
	protected void initContent() {
		super.initContent();
		// Replaces the cancel button label with a string looked up through QResourceManager.
		getCancelButton().setText(QResourceManager.getInstance().getString(strings[1]));
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible == true) {
			TaskManager manager = TaskManager.getInstance();
			manager.addListener(this);
			if (Task.dispatchFlag == true) {
				TaskManager sameManager = TaskManager.getInstance();
				sameManager.removeListener(this);
			}
		}
		else {
			// Unsubscribing on hide stops a closed dialog from reacting to later tasks.
			TaskManager manager = TaskManager.getInstance();
			manager.removeListener(this);
		}
		super.setVisible(visible);
	}

	@Override
	protected JComponent createMainComponent() {
		boolean flag = Task.dispatchFlag;
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// Created with placeholder text only to measure a preferred height; the width is then
		// forced to PREFERRED_WIDTH and the text cleared.
		statusLabel = new JLabel(strings[0]);
		Dimension size = statusLabel.getPreferredSize();
		size.width = PREFERRED_WIDTH;
		statusLabel.setPreferredSize(size);
		statusLabel.setMinimumSize(size);
		statusLabel.setText("");
		panel.add(statusLabel, gbc);
		gbc.gridy++;
		gbc.insets.top = 10;
		progressBar = new JProgressBar();
		panel.add(progressBar, gbc);
		gbc.gridy++;
		gbc.insets.top = 5;
		percentLabel = new JLabel("");
		// Reuses the status label's size so both text rows share one fixed width.
		percentLabel.setPreferredSize(size);
		percentLabel.setMinimumSize(size);
		percentLabel.setHorizontalAlignment(JLabel.CENTER);
		panel.add(percentLabel, gbc);
		if (BaseAction.toggled) {
			Task.dispatchFlag = !flag;
		}
		return panel;
	}

	/*
	 * (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent event) {
		Object source = event.getSource();
		// Cancels only the task from getLastTask; other running tasks stay registered.
		if (source == getCancelButton()) {
			TaskManager manager = TaskManager.getInstance();
			Task task = manager.getLastTask();
			if (task != null) {
				task.cancel();
			}
			closeDialog();
		}
	}

	public void onTaskEvent(ProgressEvent event) {
		boolean flag = Task.dispatchFlag;
		Task task = event.getTask();
		int type = event.getType();
		if (type == 2) {
			// When the button already matches the task's cancellable flag, nothing changes and the
			// handler returns.
			if (task.isCancellable() == getCancelButton().isEnabled()) {
				return;
			}
			getCancelButton().setEnabled(task.isCancellable());
			if (!flag) {
				return;
			}
		}
		if (type == 4 || type == 6) {
			closeDialog();
			if (!flag) {
				return;
			}
		}
		if (type == 5) {
			// Task.cancel() removes the task before sending this event, so a count of zero means
			// the cancelled task was the last one.
			TaskManager manager = TaskManager.getInstance();
			int taskCount = manager.getTaskCount();
			if (taskCount != 0) {
				return;
			}
			cancelDialog();
			if (!flag) {
				return;
			}
		}
		if (type == 3) {
			boolean indeterminate = task.isIndeterminate();
			progressBar.setIndeterminate(indeterminate);
			int minimum = task.getMinimum();
			int maximum = task.getMaximum();
			int value = task.getValue();
			progressBar.setMinimum(minimum);
			progressBar.setMaximum(maximum);
			progressBar.setValue(value);
			String message = task.getMessage();
			statusLabel.setText(message);
			progressBar.setVisible(true);
			statusLabel.setVisible(true);
			QResourceManager resources = QResourceManager.getInstance();
			// Progress within the range: minimum 0, maximum 200 and value 50 give 0.25. The
			// division is in float, so equal bounds give NaN or infinity rather than an exception.
			Double ratio = new Double((float) (value - minimum) / (maximum - minimum));
			String percentText = resources.getFormattedString(progressFormat, ratio);
			percentLabel.setText(percentText);
		}
	}

	private static final String[] strings = new String[] { decodeString("".toCharArray()),
	                decodeString("".toCharArray()) };

	static {
		progressFormat = decodeString("".toCharArray());
	}

	/**
	 * XORs each character in place with one of five keys chosen by its index modulo 5, then
	 * returns the interned result.
	 */
	private static String decodeString(char[] chars) {
		int index = 0;
		int length = chars.length;
		while (index < length) {
			char ch = chars[index];
			switch (index % 5) {
				case 0: {
					ch ^= 95;
					break;
				}
				case 1: {
					ch ^= 98;
					break;
				}
				case 2: {
					ch ^= 7;
					break;
				}
				case 3: {
					ch ^= 62;
					break;
				}
				default: {
					ch ^= 79;
					break;
				}
			}
			chars[index] = ch;
			index++;
		}
		return new String(chars).intern();
	}

}
