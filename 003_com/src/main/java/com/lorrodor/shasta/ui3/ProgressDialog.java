/*
 * Shows a dialog that follows an AbstractFtpTask: a progress bar, a one-line status field, a
 * Cancel/Close button and a log panel that can be shown or hidden. The constructor registers the
 * dialog as the task's listener, and showing the dialog starts the task. After that, handleEvent
 * turns each FtpEvent into a status text, log lines or a progress percentage. On ERROR or COMPLETE
 * the close button takes its finished label, and pressing it cancels the task and the dialog. All
 * the user-visible texts are static finals set once in the static initializer.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ftp.AbstractFtpTask;
import com.lorrodor.shasta.ftp.FtpEvent;
import com.lorrodor.shasta.ftp.FtpException;
import com.lorrodor.shasta.ftp.FtpListener;
import com.lorrodor.shasta.filechooser.StandardDialog;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Acts both as the listener of its own two buttons and as the listener of the FTP task passed to
 * the constructor.
 */
public class ProgressDialog extends StandardDialog implements ActionListener,
		FtpListener {
	private static final String title;
	private static final String message;
	private static final String showDetailsText;
	private static final String hideDetailsText;
	private static final String closeDoneText;
	private static final String cancelText;
	private static final String startingText;
	private static final String itemFormat;
	private static final String countFormat;
	private static final String skippedText;
	private static final String retryFormat;
	private static final String retryingText;
	private static final String pausedText;
	private static final String resumedText;
	private static final String stepFormat;
	private static final String speedFormat;
	private static final String elapsedFormat;
	private static final String stepEtaFormat;
	private static final String remainingFormat;
	private static final String failedText;
	private static final String doneText;
	/**
	 * Not read by the code here; the message area's width is passed as the literal 350 instead.
	 */
	private static final int DEFAULT_WIDTH = 350;
	private JProgressBar progressBar;
	private JTextField statusField;
	private JPanel detailsHolder;
	private JPanel detailsPanel;
	private JTextArea logArea;
	private JScrollPane logScroll;
	private JButton detailsButton;
	private JButton closeButton;
	/**
	 * Holds -1 while the first layout runs, then the packed width; getPreferredSize uses it to pin
	 * the width.
	 */
	private int preferredWidth;
	/**
	 * The task this dialog starts, listens to and cancels; it must be non-null, since the
	 * constructor calls it at once.
	 */
	private AbstractFtpTask controller;
	/**
	 * Holds two untranslated strings: the first is the BorderLayout constraint for the log panel,
	 * the second an argument for one LOGIN log line.
	 */
	private static final String[] labels;

	public ProgressDialog(Frame owner, boolean modal,AbstractFtpTask controller) {
		super(owner, title, modal, false);
		this.controller = controller;
		this.controller.addListener(this);
		// With the sentinel still -1, getPreferredSize reports the natural width during layout.
		this.preferredWidth = -1;
		this.layoutComponents();
		// Captures the natural width once, so later pack calls, such as after toggling details,
		// change only the height.
		this.preferredWidth = this.getPreferredSize().width;
		this.setResizable(true);
	}

	/**
	 * Keeps the height from the superclass but substitutes the captured width. For example, a
	 * natural width of 360 stays 360 even after the wide 80-column log area is added.
	 */
	@Override
	public Dimension getPreferredSize() {
		final Dimension ps = super.getPreferredSize();
		if (this.preferredWidth != -1) {
			ps.width = this.preferredWidth;
		}
		return ps;
	}

	@Override
	protected JComponent createMainComponent() {
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		// The values 2 and 18 are GridBagConstraints.HORIZONTAL and NORTHWEST; rows stretch across
		// and stick to the top left.
		gbc.fill = 2;
		gbc.anchor = 18;
		panel.add(ComponentFactory.createTextArea(ProgressDialog.message,
				350), gbc);
		++gbc.gridy;
		gbc.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
		panel.add(this.createProgressPanel(), gbc);
		++gbc.gridy;
		gbc.insets = new Insets(ThemeMetrics.getInstance().getTitleGap(), 0, 0, 0);
		panel.add(this.createButtonPanel(), gbc);
		++gbc.gridy;
		// Only the details row gets vertical weight, so extra height from resizing goes to the
		// log; fill 1 is BOTH.
		gbc.weighty = 1.0;
		gbc.fill = 1;
		// Changes the Insets object already passed for the button row; GridBagLayout copies
		// constraints on add, so that row keeps its own gap.
		gbc.insets.top = 2;
		this.detailsHolder = new JPanel(new BorderLayout());
		panel.add(this.detailsHolder, gbc);
		// Built now but not added; detailsHolder stays empty until the details button is pressed.
		this.detailsPanel = this.createLogPanel();
		return panel;
	}

	private JPanel createProgressPanel() {
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 0.0;
		gbc.fill = 2;
		gbc.anchor = 18;
		this.progressBar = new JProgressBar();
		panel.add(this.progressBar, gbc);
		++gbc.gridy;
		gbc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);
		this.statusField = new JTextField();
		// Read-only, transparent and borderless, so the field reads as a plain label whose text
		// can still be selected.
		this.statusField.setEditable(false);
		this.statusField.setOpaque(false);
		this.statusField.setBorder(new EmptyBorder(0, 0, 0, 0));
		panel.add(this.statusField, gbc);
		return panel;
	}

	/**
	 * The layout is X_AXIS; the leading glue pushes both buttons to the right edge.
	 */
	private JPanel createButtonPanel() {
		final JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, 0));
		panel.add(Box.createHorizontalGlue());
		this.detailsButton = new JButton(ProgressDialog.showDetailsText);
		this.detailsButton.addActionListener(this);
		// A throwaway button measures the other label. The details button takes the larger width
		// and height, so switching its text does not resize it. For example, labels 80 and 95
		// pixels wide give 95.
		final JButton sample = new JButton(ProgressDialog.hideDetailsText);
		final int width = Math.max(this.detailsButton.getPreferredSize().width,
				sample.getPreferredSize().width);
		final int height = Math.max(this.detailsButton.getPreferredSize().height,
				sample.getPreferredSize().height);
		this.detailsButton.setPreferredSize(new Dimension(width, height));
		panel.add(this.detailsButton);
		panel.add(Box.createHorizontalStrut(ThemeMetrics.getInstance().getTitleGap()));
		this.closeButton = new JButton(ProgressDialog.cancelText);
		this.closeButton.addActionListener(this);
		final JButton sample2 = new JButton(ProgressDialog.closeDoneText);
		final int width2 = Math.max(this.closeButton.getPreferredSize().width,
				sample2.getPreferredSize().width);
		final int height2 = Math.max(this.closeButton.getPreferredSize().height,
				sample2.getPreferredSize().height);
		this.closeButton.setPreferredSize(new Dimension(width2, height2));
		panel.add(this.closeButton);
		// Makes Enter trigger the close button, which cancels the task while it runs.
		this.getRootPane().setDefaultButton(this.closeButton);
		return panel;
	}

	/**
	 * Builds the log as a non-wrapping, read-only 8-row by 80-column text area inside a scroll
	 * pane, with the section gap above it.
	 */
	private JPanel createLogPanel() {
		final JPanel panel = new JPanel(new GridBagLayout());
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = 1;
		gbc.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
		gbc.anchor = 18;
		(this.logArea = new JTextArea(8, 80)).setBorder(new EmptyBorder(1, 1, 1, 1));
		this.logArea.setLineWrap(false);
		this.logArea.setOpaque(false);
		this.logArea.setEditable(false);
		this.logArea.setText("");
		this.logScroll = new JScrollPane(this.logArea);
		panel.add(this.logScroll, gbc);
		return panel;
	}

	/**
	 * The two checks are independent; each event source matches at most one of them.
	 */
	@Override
	public void actionPerformed(final ActionEvent e) {
		final Object source = e.getSource();
		// The task is cancelled first, then the dialog is cancelled; this happens whether the task
		// is still running or already done.
		if (source == this.closeButton) {
			this.controller.cancel();
			this.cancel();
		}
		if (source == this.detailsButton) {
			// An empty holder means the log is hidden. Adding or removing the panel and then
			// packing grows or shrinks the dialog's height, while its width stays fixed.
			if (this.detailsHolder.getComponentCount() == 0) {
				this.detailsHolder.add(this.detailsPanel, ProgressDialog.labels[0]);
				this.detailsButton.setText(ProgressDialog.hideDetailsText);
			} else {
				this.detailsHolder.removeAll();
				this.detailsButton.setText(ProgressDialog.showDetailsText);
			}
			this.pack();
		}
	}

	/**
	 * Showing the dialog again resets the status and the button label that an earlier ERROR or
	 * COMPLETE event changed.
	 */
	@Override
	public void setVisible(final boolean visible) {
		if (visible) {
			// The start has to come before super.setVisible, because for a modal dialog that call
			// blocks until the dialog closes.
			this.controller.start();
			this.statusField.setText("");
			this.closeButton.requestFocusInWindow();
			this.closeButton.setText(ProgressDialog.cancelText);
		}
		super.setVisible(visible);
	}

	/**
	 * Each event type sets the status line and logs lines, except PROGRESS, which only moves the
	 * bar. Event types not listed here are ignored.
	 */
	@Override
	public void handleEvent(final FtpEvent e) {
		QResourceManager resMan = QResourceManager.getInstance();
		switch (e.getType()) {
		case ERROR: {
			this.setStatus(FtpException.unknownError);
			this.appendLog(FtpException.unknownError);
			this.appendLog(e.getError().toString());
			// After an error the button's label changes, but pressing it still calls cancel on the
			// task.
			this.closeButton.setText(ProgressDialog.closeDoneText);
			this.reportError(e);
			break;
		}
		case CONNECT: {
			this.setStatus(ProgressDialog.startingText);
			this.appendLog(ProgressDialog.startingText);
			this.appendLog(resMan.getFormattedString(ProgressDialog.itemFormat, e.getHost()));
			this.appendLog(resMan.getFormattedString(ProgressDialog.countFormat, new Integer(e.getPort())));
			break;
		}
		case LOGIN: {
			this.setStatus(ProgressDialog.skippedText);
			this.appendLog(ProgressDialog.skippedText);
			this.appendLog(resMan.getFormattedString(ProgressDialog.retryFormat, e.getUser()));
			this.appendLog(resMan.getFormattedString(
					ProgressDialog.retryingText, ProgressDialog.labels[1]));
			break;
		}
		case CHANGE_DIRECTORY: {
			this.setStatus(ProgressDialog.pausedText);
			this.appendLog(ProgressDialog.pausedText);
			this.appendLog(e.getName());
			break;
		}
		case MAKE_DIRECTORY: {
			this.setStatus(ProgressDialog.resumedText);
			this.appendLog(ProgressDialog.resumedText);
			this.appendLog(e.getName());
			break;
		}
		case UPLOAD: {
			// The event index is zero-based, so it is shown plus one. For example, index 0 with
			// count 3 is formatted from the values 1 and 3.
			this.setStatus(resMan.getFormattedString(ProgressDialog.stepFormat, new Object[] { new Integer(e.getIndex() + 1),
					new Integer(e.getCount()) }));
			this.appendLog(resMan.getFormattedString(ProgressDialog.speedFormat, e.getPath()));
			this.appendLog(resMan.getFormattedString(ProgressDialog.elapsedFormat, new Object[] { new Long(e.getFileSize()) }));
			break;
		}
		case DOWNLOAD: {
			this.setStatus(resMan.getFormattedString(ProgressDialog.stepEtaFormat, new Object[] { new Integer(e.getIndex() + 1),
							new Integer(e.getCount()) }));
			this.appendLog(resMan.getFormattedString(ProgressDialog.remainingFormat, e.getPath()));
			this.appendLog(resMan.getFormattedString(ProgressDialog.elapsedFormat, new Object[] { new Long(e.getFileSize()) }));
			break;
		}
		case PROGRESS: {
			// A zero total would divide by zero, so the bar is set to 0 instead.
			if (e.getTotalBytes() == 0L) {
				this.setProgressValue(0);
			} else {
				// Computes the percentage in floating point and truncates it. For example, 512 of
				// 2048 bytes gives 25.0, then 25.
				this.setProgressValue((int) ((double) e.getBytesDone() / e.getTotalBytes() * 100.0));
			}
			break;
		}
		case DISCONNECT: {
			this.setStatus(ProgressDialog.failedText);
			this.appendLog(ProgressDialog.failedText);
			this.appendLog(resMan.getFormattedString(ProgressDialog.itemFormat, e.getHost()));
			this.appendLog(resMan.getFormattedString(ProgressDialog.countFormat, new Integer(e.getPort())));
			break;
		}
		// Forces the bar to 100, since the last PROGRESS event may have truncated to less.
		case COMPLETE: {
			this.setStatus(ProgressDialog.doneText);
			this.appendLog(ProgressDialog.doneText);
			this.closeButton.setText(ProgressDialog.closeDoneText);
			this.closeButton.repaint();
			this.setProgressValue(100);
			break;
		}
		}
	}

	private final void setStatus(final String status) {
		this.statusField.setText(status);
	}

	private final void setProgressValue(final int value) {
		this.progressBar.setValue(value);
	}

	private final void appendLog(final String log) {
		this.logArea.append(log + "\n");
		// Moving the vertical scrollbar to its maximum keeps the newest line in view.
		this.logScroll.getVerticalScrollBar().setValue(
				this.logScroll.getVerticalScrollBar().getMaximum());
	}

	/**
	 * Uses the exception's localized message when the error is an FtpException and the generic
	 * unknown-error text otherwise.
	 */
	private void reportError(final FtpEvent e) {
		final Object message = null;
		String msg;
		if (e.getError() instanceof FtpException) {
			msg = ((FtpException) e.getError())
					.getLocalizedMessage();
		} else {
			msg = FtpException.unknownError;
		}
		// Prints the stack trace to standard error before showing the message in an error dialog.
		e.getError().printStackTrace();
		Dialogs.showError(msg);
	}

	// First step of decoding an obfuscated string literal.
	private static char[] toXorChars(final String s) {
		final char[] chars = s.toCharArray();
		// Only a one-character input is XORed here; an empty or longer input comes back as its
		// characters unchanged.
		if (chars.length == 1) {
			chars[0] ^= 0x17;
		}
		return chars;
	}

	// Second step: XORs each character with a repeating five-value key.
	private static String fromXorChars(final char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 70;
				break;
			case 1:
				key = 96;
				break;
			case 2:
				key = 98;
				break;
			case 3:
				key = 19;
				break;
			default:
				key = 23;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}

	static {
		// Runs once when the class loads, before any dialog exists, so the texts are fixed for the
		// life of the process.
		final String[] labels2 = new String[2];
		labels2[0] = (fromXorChars(toXorChars("")));
		labels2[1] = (fromXorChars(toXorChars("")));
		labels = labels2;
		// Some decoded strings are resolved as resource keys through getString. Others are kept as
		// they are and later serve as patterns for getFormattedString in handleEvent.
		QResourceManager resMan = QResourceManager.getInstance();
		title = resMan.getString(fromXorChars(toXorChars("")));
		message = resMan.getString(fromXorChars(toXorChars("")));
		showDetailsText = resMan.getString(fromXorChars(toXorChars("")));
		hideDetailsText = resMan.getString(fromXorChars(toXorChars("")));
		closeDoneText = resMan.getString(fromXorChars(toXorChars("")));
		cancelText = resMan.getString(fromXorChars(toXorChars("")));
		startingText = resMan.getString(fromXorChars(toXorChars("")));
		itemFormat = (fromXorChars(toXorChars("")));
		countFormat = (fromXorChars(toXorChars("")));
		skippedText = resMan.getString(fromXorChars(toXorChars("")));
		retryFormat = (fromXorChars(toXorChars("")));
		retryingText = (fromXorChars(toXorChars("")));
		pausedText = resMan.getString(fromXorChars(toXorChars("")));
		resumedText = resMan.getString(fromXorChars(toXorChars("")));
		stepFormat = (fromXorChars(toXorChars("")));
		speedFormat = (fromXorChars(toXorChars("")));
		elapsedFormat = (fromXorChars(toXorChars("")));
		stepEtaFormat = (fromXorChars(toXorChars("")));
		remainingFormat = (fromXorChars(toXorChars("")));
		failedText = resMan.getString(fromXorChars(toXorChars("")));
		doneText = resMan.getString(fromXorChars(toXorChars("")));
	}
}
