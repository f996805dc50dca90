/*
 * Progress dialog for an FTP task. It registers itself as the task's listener, starts the task
 * when shown, and turns each task event into a status line, log lines and a progress bar value.
 * The layout stacks a message, the progress bar with its status line, a button row and an
 * initially empty holder; the details button swaps a scrolling log panel in and out of that
 * holder. The action button calls cancel on the task and then on the dialog. The width is frozen
 * after the first layout, so expanding the details changes only the height.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ftp.AbstractFtpTask;
import com.lorrodor.shasta.ftp.FtpException;
import com.lorrodor.shasta.ftp.TaskState;
import com.lorrodor.shasta.ftp.FtpEvent;
import com.lorrodor.shasta.ftp.FtpListener;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog2.BaseDialog;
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

public final class TransferProgressDialog extends BaseDialog implements
		ActionListener, FtpListener {

	/**
	 * Display strings are fetched once, at class initialisation, from QResourceManager, using keys
	 * produced by the xorCharsToString helper.
	 */
	private static final String title = QResourceManager.getInstance()
			.getString(xorCharsToString(stringToXorChars("")));

	private static final String message = QResourceManager.getInstance()
			.getString(xorCharsToString(stringToXorChars("")));

	private static final String connectButtonText = QResourceManager
			.getInstance().getString(xorCharsToString(stringToXorChars("")));

	private static final String detailsButtonText = QResourceManager
			.getInstance().getString(xorCharsToString(stringToXorChars("")));

	private static final String completeButtonText = QResourceManager
			.getInstance().getString(xorCharsToString(stringToXorChars("")));

	private static final String actionButtonText = QResourceManager
			.getInstance().getString(xorCharsToString(stringToXorChars("")));

	private static final String connectingStatus = QResourceManager
			.getInstance().getString(xorCharsToString(stringToXorChars("")));

	/**
	 * Format fields like this one are not looked up as resources; they are passed directly as
	 * patterns to getFormattedString in handleEvent.
	 */
	private static final String hostFormat = xorCharsToString(stringToXorChars(""));

	private static final String portFormat = xorCharsToString(stringToXorChars(""));

	private static final String loginStatus = QResourceManager.getInstance()
			.getString(xorCharsToString(stringToXorChars("")));

	private static final String userFormat = xorCharsToString(stringToXorChars(""));

	private static final String passwordFormat = xorCharsToString(stringToXorChars(""));

	private static final String changeDirectoryStatus = QResourceManager
			.getInstance().getString(xorCharsToString(stringToXorChars("")));

	private static final String makeDirectoryStatus = QResourceManager
			.getInstance().getString(xorCharsToString(stringToXorChars("")));

	private static final String uploadFormat = xorCharsToString(stringToXorChars(""));

	private static final String uploadFileFormat = xorCharsToString(stringToXorChars(""));

	private static final String sizeFormat = xorCharsToString(stringToXorChars(""));

	private static final String downloadFormat = xorCharsToString(stringToXorChars(""));

	private static final String downloadFileFormat = xorCharsToString(stringToXorChars(""));

	private static final String disconnectStatus = QResourceManager
			.getInstance().getString(xorCharsToString(stringToXorChars("")));

	private static final String completeStatus = QResourceManager.getInstance()
			.getString(xorCharsToString(stringToXorChars("")));

	/** Width of the message text. */
	private static final int labelWidth = 350;

	private JProgressBar progressBar;

	private JTextField statusField;

	private JPanel detailHolder;

	private JPanel detailPanel;

	private JTextArea logArea;

	private JScrollPane logScroll;

	private JButton detailsButton;

	private JButton actionButton;

	/**
	 * A value of -1 means no width is fixed yet, so getPreferredSize reports the natural width
	 * during the first layout; the constructor then stores that width.
	 */
	private int savedWidth;

	/**
	 * Task whose events drive this dialog; it is started in setVisible(true) and cancelled from
	 * the action button.
	 */
	private AbstractFtpTask controller;

	private static final String STATUS_LABEL = xorCharsToString(stringToXorChars(""));

	private static final String LOG_LABEL = xorCharsToString(stringToXorChars(""));

	/**
	 * Index 1 is the BorderLayout constraint used when attaching the detail panel; index 0 is
	 * passed as the argument to passwordFormat in the login log line, in place of any value from
	 * the event.
	 */
	private static final String[] labels = { STATUS_LABEL, LOG_LABEL };

	public TransferProgressDialog(final Frame parent, final boolean modal,
			final AbstractFtpTask controller) {
		super(parent, title, modal, false);
		this.controller = controller;
		// The dialog registers as a listener before any components exist, so the task must not be
		// started before setVisible creates the need for events.
		controller.addListener(this);
		// Must be -1 while initLayout runs, or getPreferredSize would override the natural width
		// being measured.
		savedWidth = -1;
		initLayout();
		// From here on every pack() keeps this width. For example, if the first layout measures
		// 420 pixels, opening the log panel grows only the height and the width stays 420.
		savedWidth = getPreferredSize().width;
		setResizable(true);
	}

	/** {@inheritDoc} */
	@Override
	public Dimension getPreferredSize() {
		// use the saved width once it is known
		Dimension size = super.getPreferredSize();
		if (savedWidth != -1) {
			size.width = savedWidth;
		}
		return size;
	}

	/** {@inheritDoc} */
	@Override
	protected JComponent createContent() {
		// Builds four rows in a single column: the message, the progress panel, the button row,
		// and a holder that alone takes extra vertical space (weighty 1).
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// message text
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		p.add(DialogFactory.createTextArea(message, labelWidth), c);

		// progress bar
		c.gridy++;
		c.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
		p.add(createProgressPanel(), c);

		// buttons
		c.gridy++;
		c.insets = new Insets(ThemeMetrics.getInstance().getTitleGap(), 0, 0, 0);
		p.add(createButtonRow(), c);

		// detail holder
		c.gridy++;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		// GridBagLayout keeps its own copy of the constraints on each add, so changing the shared
		// insets here affects only the holder row.
		c.insets.top = 2;
		detailHolder = new JPanel(new BorderLayout());
		p.add(detailHolder, c);

		// detail panel
		detailPanel = createDetailPanel();

		// detailPanel is built but not attached, so the dialog opens with the holder empty and the
		// log hidden.
		return p;
	}

	private JPanel createProgressPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// progress bar
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		progressBar = new JProgressBar();
		p.add(progressBar, c);

		// status line
		c.gridy++;
		c.insets = new Insets(ThemeMetrics.getInstance().getLineGap(), 0, 0, 0);
		// A read-only, transparent and borderless text field looks like a label while still
		// letting the user select the status text.
		statusField = new JTextField();
		statusField.setEditable(false);
		statusField.setOpaque(false);
		statusField.setBorder(new EmptyBorder(0, 0, 0, 0));
		p.add(statusField, c);

		return p;
	}

	private JPanel createButtonRow() {
		JPanel p = new JPanel();
		p.setLayout(new BoxLayout(p, BoxLayout.X_AXIS));

		// The leading glue pushes both buttons to the right edge of the row.
		p.add(Box.createHorizontalGlue());

		// details button, sized to fit both of its texts
		detailsButton = new JButton(connectButtonText);
		detailsButton.addActionListener(this);
		// This second button is never shown; it only measures the other text. With this fixed
		// size, toggling the text does not resize the button. For example, if the widths are 80
		// and 95 pixels, both states use 95.
		JButton detailsButton2 = new JButton(detailsButtonText);
		int detailsWidth = Math.max(
				detailsButton.getPreferredSize().width,
				detailsButton2.getPreferredSize().width);
		int detailsHeight = Math.max(detailsButton
				.getPreferredSize().height, detailsButton2
				.getPreferredSize().height);
		detailsButton.setPreferredSize(new Dimension(detailsWidth,
				detailsHeight));
		p.add(detailsButton);

		// margin
		p.add(Box.createHorizontalStrut(ThemeMetrics.getInstance().getTitleGap()));

		// action button
		actionButton = new JButton(actionButtonText);
		actionButton.addActionListener(this);
		// Measured only, like detailsButton2, so the switch to the completion text does not change
		// the button's width.
		JButton actionButton2 = new JButton(completeButtonText);
		int actionWidth = Math.max(
				actionButton.getPreferredSize().width,
				actionButton2.getPreferredSize().width);
		int actionHeight = Math.max(actionButton
				.getPreferredSize().height, actionButton2
				.getPreferredSize().height);
		actionButton.setPreferredSize(new Dimension(actionWidth,
				actionHeight));
		p.add(actionButton);

		// Pressing Enter activates the action button, which cancels the task.
		getRootPane().setDefaultButton(actionButton);

		return p;
	}

	private JPanel createDetailPanel() {
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// text area holder
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		c.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);
		c.anchor = GridBagConstraints.NORTHWEST;

		// Eight rows by eighty columns sets the preferred size of the log; with wrapping off, long
		// lines scroll horizontally.
		logArea = new JTextArea(8, 80);
		logArea.setBorder(new EmptyBorder(1, 1, 1, 1));
		logArea.setLineWrap(false);
		logArea.setOpaque(false);
		logArea.setEditable(false);
		logArea.setText("");
		logScroll = new JScrollPane(logArea);
		p.add(logScroll, c);

		return p;
	}

	public void actionPerformed(final ActionEvent e) {
		Object src = e.getSource();
		// The action button cancels whichever text it shows, so after completion it still calls
		// cancel on the task before closing.
		if (src == actionButton) {
			controller.cancel();
			cancel();
		}
		if (src == detailsButton) {
			// An empty holder means the log is hidden: the panel is attached and the button shows
			// the details text. Otherwise the panel is removed and the connect text is restored.
			// The pack() that follows recomputes only the height, because getPreferredSize returns
			// the saved width.
			if (detailHolder.getComponentCount() == 0) {
				detailHolder.add(detailPanel, labels[1]);
				detailsButton.setText(detailsButtonText);
			} else {
				detailHolder.removeAll();
				detailsButton.setText(connectButtonText);
			}
			// update the dialog
			pack();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void setVisible(final boolean b) {
		// The task is started before super.setVisible because, for a modal dialog, that call
		// blocks until the dialog closes. Each show calls start again, and hiding just delegates.
		if (b) {
			// start the controller when the dialog is shown
			controller.start();
			// clear the current status
			statusField.setText("");
			// setup the focus
			actionButton.requestFocusInWindow();
			// Restores the initial text in case an earlier run switched it to the completion text.
			actionButton.setText(actionButtonText);
		}
		super.setVisible(b);
	}

	/**
	 * Dispatches on the event type, and every branch but the last returns, so at most one branch
	 * runs per event and unrecognised types are ignored. The status field gets a short summary,
	 * and the log gets that summary plus detail lines.
	 */
	public void handleEvent(final FtpEvent event) {
		if (event.getType() == TaskState.CONNECT) {
			setStatus(connectingStatus);
			appendLog(connectingStatus);
			appendLog(QResourceManager.getInstance().getFormattedString(
					hostFormat, event.getHost()));
			appendLog(QResourceManager.getInstance().getFormattedString(
					portFormat, new Integer(event.getPort())));
			return;
		}

		if (event.getType() == TaskState.LOGIN) {
			setStatus(loginStatus);
			appendLog(loginStatus);
			appendLog(QResourceManager.getInstance().getFormattedString(
					userFormat, event.getUser()));
			appendLog(QResourceManager.getInstance().getFormattedString(
					passwordFormat, labels[0]));
			return;
		}

		if (event.getType() == TaskState.CHANGE_DIRECTORY) {
			setStatus(changeDirectoryStatus);
			appendLog(changeDirectoryStatus);
			appendLog(event.getPath());
			return;
		}

		if (event.getType() == TaskState.MAKE_DIRECTORY) {
			setStatus(makeDirectoryStatus);
			appendLog(makeDirectoryStatus);
			appendLog(event.getPath());
			return;
		}

		if (event.getType() == TaskState.UPLOAD) {
			// The index is shown one-based: index 0 of a count of 3 formats with the arguments 1
			// and 3.
			setStatus(QResourceManager.getInstance().getFormattedString(
					uploadFormat,
					new Object[] { new Integer(event.getIndex() + 1),
							new Integer(event.getCount()) }));
			appendLog(QResourceManager.getInstance().getFormattedString(
					uploadFileFormat, event.getPath()));
			appendLog(QResourceManager.getInstance().getFormattedString(sizeFormat,
					new Object[] { new Long(event.getFileSize()) }));
			return;
		}

		if (event.getType() == TaskState.DOWNLOAD) {
			setStatus(QResourceManager.getInstance().getFormattedString(
					downloadFormat,
					new Object[] { new Integer(event.getIndex() + 1),
							new Integer(event.getCount()) }));
			appendLog(QResourceManager.getInstance().getFormattedString(
					downloadFileFormat, event.getPath()));
			appendLog(QResourceManager.getInstance().getFormattedString(sizeFormat,
					new Object[] { new Long(event.getFileSize()) }));
			return;
		}

		if (event.getType() == TaskState.PROGRESS) {
			// A zero total would make the division below produce NaN, or infinity when bytes are
			// done, so the bar is reset to 0 instead.
			if (event.getTotalBytes() == 0) {
				setProgress(0);
				return;
			}
			// Percent done, truncated toward zero: 512 of 2048 bytes gives 0.25 × 100 = 25.
			setProgress((int) ((double) event.getBytesDone() / event
					.getTotalBytes() * 100.0));
			return;
		}

		if (event.getType() == TaskState.DISCONNECT) {
			setStatus(disconnectStatus);
			appendLog(disconnectStatus);
			appendLog(QResourceManager.getInstance().getFormattedString(
					hostFormat, event.getHost()));
			appendLog(QResourceManager.getInstance().getFormattedString(
					portFormat, new Integer(event.getPort())));
			return;
		}

		if (event.getType() == TaskState.COMPLETE) {
			setStatus(completeStatus);
			appendLog(completeStatus);
			actionButton.setText(completeButtonText);
			actionButton.repaint();
			// Forces a full bar on completion even if the last progress event reported less.
			setProgress(100);
			return;
		}

		if (event.getType() == TaskState.ERROR) {
			setStatus(FtpException.unknownError);
			appendLog(FtpException.unknownError);
			// The raw error text goes to the log, while showError presents the localized message
			// in a dialog.
			appendLog(event.getError().toString());
			actionButton.setText(completeButtonText);
			showError(event);
		}
	}

	private final void setStatus(final String status) {
		statusField.setText(status);
	}

	private final void setProgress(final int progress) {
		progressBar.setValue(progress);
	}

	/**
	 * Each entry ends with a newline, and the vertical scroll bar is moved to its maximum so the
	 * newest line is visible.
	 */
	private final void appendLog(final String status) {
		logArea.append(status + "\n");
		logScroll.getVerticalScrollBar().setValue(
				logScroll.getVerticalScrollBar().getMaximum());
	}

	private void showError(final FtpEvent event) {
		String errorMsg = null;
		// Only FtpException errors provide their own localized message; any other throwable falls
		// back to the generic unknown-error text. The stack trace is printed to standard error
		// before the dialog appears.
		if (event.getError() instanceof FtpException) {
			errorMsg = ((FtpException) event.getError()).getLocalizedMessage();
		} else {
			errorMsg = FtpException.unknownError;
		}
		event.getError().printStackTrace();
		Dialogs.showError(errorMsg);
	}
	
	/**
	 * Only a single-character string is changed, XORed with 31; a string of any other length comes
	 * back as an unchanged char array.
	 */
	private static char[] stringToXorChars(String str) {
		final int CONECTOR = 31;
		char[] xorchars = str.toCharArray();
		if (xorchars.length == 1) {
			xorchars[0] = (char)(xorchars[0] ^ CONECTOR);
			return xorchars;
		}
		
		return xorchars;
	}

	/**
	 * Same in-place, index-modulo-5 XOR as the renderer's helper, but with this class's own mask
	 * cycle; the result is interned.
	 */
	private static String xorCharsToString(final char[] str) {
		final int CONECTOR = 31;
		final int nding = str.length;

		for (int i = 0; i < nding; i++) {
			str[i] = (char) (str[i] ^ (i % 5 == 0 ? (17) : (i % 5 == 1 ? (40) : (i % 5 == 2 ? (83) : (i % 5 == 3 ? (111) : CONECTOR)))));
		}

		return new String(str).intern();
	}
}
