/*
 * Shows the progress of an FTP task in a dialog. The dialog registers itself as the task's
 * listener, starts the task when it is made visible, and turns each FtpEvent into a status line,
 * log lines and a progress value. A details button attaches or detaches a scrolling log panel and
 * repacks after each change. The action button cancels the task and closes the dialog. The width
 * is frozen after construction, so showing or hiding the log changes only the height.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog3.BaseDialog;
import com.lorrodor.shasta.ftp.AbstractFtpTask;
import com.lorrodor.shasta.ftp.FtpException;
import com.lorrodor.shasta.ftp.FtpEvent;
import com.lorrodor.shasta.ftp.TaskState;
import com.lorrodor.shasta.ftp.FtpListener;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;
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

public class TransferDialog extends BaseDialog implements ActionListener, FtpListener
{
	/**
	 * Resolved once when the class loads. The format fields are kept as raw patterns and filled
	 * per event through getFormattedString in handleEvent.
	 */
	private static final String	// messages
        dialogTitle         = QResourceManager.getInstance().getString(decode(toChars(""))),
        labelText           = QResourceManager.getInstance().getString(decode(toChars(""))),
		showDetailsText		= QResourceManager.getInstance().getString(decode(toChars(""))),
		hideDetailsText		= QResourceManager.getInstance().getString(decode(toChars(""))),
		closeButtonText		= QResourceManager.getInstance().getString(decode(toChars(""))),
		cancelButtonText	= QResourceManager.getInstance().getString(decode(toChars(""))),
		connectingMessage	= QResourceManager.getInstance().getString(decode(toChars(""))),
		connectedFormat		= decode(toChars("")),
		portFormat			= decode(toChars("")),
		loggingInMessage	= QResourceManager.getInstance().getString(decode(toChars(""))),
		loginFormat			= decode(toChars("")),
		passwordFormat		= decode(toChars("")),
		changeDirMessage	= QResourceManager.getInstance().getString(decode(toChars(""))),
		makeDirMessage		= QResourceManager.getInstance().getString(decode(toChars(""))),
		uploadProgressFormat= decode(toChars("")),
		uploadFileFormat	= decode(toChars("")),
		downloadProgressFormat	= decode(toChars("")),
		downloadFileFormat	= decode(toChars("")),
		bytesFormat			= decode(toChars("")),
		disconnectMessage	= QResourceManager.getInstance().getString(decode(toChars(""))),
		completeMessage		= QResourceManager.getInstance().getString(decode(toChars("")))
		;

    /**
     * Entry 0 is the constraint used to add the log panel to detailsHolder. Entry 1 is the
     * argument shown in the login log line in place of the actual password.
     */
    private static final String[] panelKeys = {
        decode(toChars("")),
        decode(toChars(""))
    };

	private static final int 
		maxLabelWidth = 350
		;
	private JProgressBar progressBar;
	private JTextField statusField;
	private JPanel detailsHolder, detailsPanel;
	private JTextArea logArea;
	private JScrollPane logScroll;
	
	private JButton detailsButton, actionButton;
	/**
	 * While this is -1, getPreferredSize reports the layout's own width; any other value overrides
	 * it.
	 */
	private int preferredWidth;
	private AbstractFtpTask transfer;
	
	public TransferDialog(Frame frame, boolean modal, AbstractFtpTask transfer) {
		super(frame, dialogTitle, modal, false);
		this.transfer = transfer;
		// Registering before start() is called in setVisible means handleEvent receives the task's
		// events from the moment it begins.
		this.transfer.addListener(this);
		// Must be -1 while the dialog is built, so that the measurement on the next line sees the
		// content's natural width.
		this.preferredWidth = -1;
        buildDialog();
        // Freezes the width. Every later pack, such as after toggling details, keeps this width
        // and adjusts only the height.
        this.preferredWidth = getPreferredSize().width;
		setResizable(true);
	} 
	
	public Dimension getPreferredSize() {
		Dimension d = super.getPreferredSize();
		
		if ( preferredWidth != -1 ) {
			d.width = preferredWidth;
		}
		return d;
	}

	@Override
    protected JComponent createContent() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		// Row 0 holds labelText as a text component capped at maxLabelWidth.
		JComponent label = ComponentFactory.createTextArea(labelText, maxLabelWidth);
		panel.add(label, gbc);
		gbc.gridy++;
		gbc.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
		panel.add(createProgressPanel(), gbc);
		gbc.gridy++;
		gbc.insets = new Insets(ThemeMetrics.getInstance().getButtonSpacing().width, 0, 0, 0);
		panel.add(createButtonPanel(), gbc);
		gbc.gridy++;
		// Only the details row takes extra vertical space, so the log grows when the dialog is
		// resized taller.
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		// Changes the top gap of the Insets used for the button row to 2 pixels; the other sides
		// stay 0.
		gbc.insets.top = 2;
		detailsHolder = new JPanel(new BorderLayout());
		panel.add(detailsHolder, gbc);
		// The log panel is built now but stays detached until the details button is pressed, when
		// actionPerformed adds it to detailsHolder.
		detailsPanel = createLogPanel();
		return panel;
	}
	
	private JPanel createProgressPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;
		progressBar = new JProgressBar();
		panel.add(progressBar, gbc);
		gbc.gridy++;
		gbc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);
		// Read-only, transparent and borderless, so it looks like a label while its text can still
		// be selected.
		statusField = new JTextField();
		statusField.setEditable(false);
		statusField.setOpaque(false);
		statusField.setBorder(new EmptyBorder(0, 0, 0, 0));
		panel.add(statusField, gbc);
		return panel;
	}

	private JPanel createButtonPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		panel.add(Box.createHorizontalGlue());
		detailsButton = new JButton(showDetailsText);
		detailsButton.addActionListener(this);
		// other1 is never added to the panel. It only measures the hide-details text so the button
		// keeps one size when its text switches between the two labels.
		JButton other1 = new JButton(hideDetailsText);
		
		// For example, preferred widths of 90 and 110 give the button a width of 110.
		int prefWidth = Math.max(detailsButton.getPreferredSize().width, other1.getPreferredSize().width);
		int prefHeight = Math.max(detailsButton.getPreferredSize().height, other1.getPreferredSize().height);
		detailsButton.setPreferredSize(new Dimension(prefWidth, prefHeight));
		panel.add(detailsButton);
		
		panel.add(Box.createHorizontalStrut(ThemeMetrics.getInstance().getButtonSpacing().width));
		actionButton = new JButton(cancelButtonText);
		actionButton.addActionListener(this);
		// other2 measures the close text the same way, so the action button does not resize when
		// it is relabelled on COMPLETE or ERROR.
		JButton other2 = new JButton(closeButtonText);
		
		prefWidth = Math.max(actionButton.getPreferredSize().width, other2.getPreferredSize().width);
		prefHeight = Math.max(actionButton.getPreferredSize().height, other2.getPreferredSize().height);
		actionButton.setPreferredSize(new Dimension(prefWidth, prefHeight));
		panel.add(actionButton);
		
		// Enter triggers the action button, which cancels the task and closes the dialog.
		getRootPane().setDefaultButton( actionButton );
		
		return panel;
	}

	private JPanel createLogPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);
		gbc.anchor = GridBagConstraints.NORTHWEST;
		// Eight rows by 80 columns sets the log's preferred size. With wrapping off, long lines
		// scroll horizontally instead.
		logArea = new JTextArea(8, 80);
		logArea.setBorder(new EmptyBorder(1, 1, 1, 1));
		logArea.setLineWrap(false);
		logArea.setOpaque(false);
		logArea.setEditable(false);
		logArea.setText("");
		
		logScroll = new JScrollPane(logArea);
		panel.add(logScroll, gbc);
		
		return panel;
	}

	public void actionPerformed(ActionEvent evt) {
		Object comp = evt.getSource();

		// Every click on this button calls transfer.cancel() before closing, whether it is
		// labelled cancel or close.
		if ( comp == actionButton ) {
			//an action button was clicked
			transfer.cancel();
			closeDialog();
		} else if ( comp == detailsButton ) {
			//the details button was clicked
			if ( detailsHolder.getComponentCount() == 0 ) {
				detailsHolder.add(detailsPanel, panelKeys[0]);
				detailsButton.setText(hideDetailsText);
			} else {
				detailsHolder.removeAll();
				detailsButton.setText(showDetailsText);
			}
			// pack re-lays out for the new height; the width comes from preferredWidth.
			pack();
		}
	}

	public void setVisible(boolean visible) {
		if ( visible ) {
			// The task starts each time the dialog is made visible, and the status and the button
			// label are reset at the same time.
			transfer.start();
			statusField.setText("");
			actionButton.requestFocusInWindow();
			actionButton.setText(cancelButtonText);
		}
		super.setVisible(visible);
	}

	public void handleEvent(FtpEvent evt) {
		// Each branch updates the status and appends log lines. An event type not listed here is
		// ignored.
		if ( evt.getType() == TaskState.CONNECT ) {
			setStatus(connectingMessage);
			appendLog(connectingMessage);
			appendLog(QResourceManager.getInstance().getFormattedString(connectedFormat, evt.getHost()));
			// The port is boxed because getFormattedString takes objects as arguments.
			appendLog(QResourceManager.getInstance().getFormattedString(portFormat, new Integer(evt.getPort())));
		} else if ( evt.getType() == TaskState.LOGIN ) {
			setStatus(loggingInMessage);
			appendLog(loggingInMessage);
			appendLog(QResourceManager.getInstance().getFormattedString(loginFormat, evt.getUser()));
			appendLog(QResourceManager.getInstance().getFormattedString(passwordFormat, panelKeys[1]));
		} else if ( evt.getType() == TaskState.CHANGE_DIRECTORY ) {
			setStatus(changeDirMessage);
			appendLog(changeDirMessage);
			appendLog(evt.getName());
		} else if ( evt.getType() == TaskState.MAKE_DIRECTORY ) {
			setStatus(makeDirMessage);
			appendLog(makeDirMessage);
			appendLog(evt.getName());
		} else if ( evt.getType() == TaskState.UPLOAD ) {
			// The index is zero-based, so index 1 with count 5 passes 2 and 5 to the format.
			setStatus(QResourceManager.getInstance().getFormattedString(uploadProgressFormat, new Object[] {new Integer(evt.getIndex() + 1), new Integer(evt.getCount())}));
			appendLog(QResourceManager.getInstance().getFormattedString(uploadFileFormat, evt.getPath()));
			appendLog(QResourceManager.getInstance().getFormattedString(bytesFormat, new Object[] {new Long(evt.getFileSize())}));
		} else if ( evt.getType() == TaskState.DOWNLOAD ) {
			setStatus(QResourceManager.getInstance().getFormattedString(downloadProgressFormat, new Object[] {new Integer(evt.getIndex() + 1), new Integer(evt.getCount())}));
			appendLog(QResourceManager.getInstance().getFormattedString(downloadFileFormat, evt.getPath()));
			appendLog(QResourceManager.getInstance().getFormattedString(bytesFormat, new Object[] {new Long(evt.getFileSize())}));
		} else if ( evt.getType() == TaskState.PROGRESS ) {
			// Without this guard, a zero total would give NaN or infinity. Otherwise, 2500 of
			// 10000 bytes gives 0.25 * 100 = 25.
			if ( evt.getTotalBytes() == 0 ) {
				setProgress(0);
			} else {
				setProgress((int) ((double) evt.getBytesDone() / evt.getTotalBytes() * 100));
			}
		} else if ( evt.getType() == TaskState.DISCONNECT ) {
			setStatus(disconnectMessage);
			appendLog(disconnectMessage);
			// Logs the host and port with the same formats used on CONNECT.
			appendLog(QResourceManager.getInstance().getFormattedString(connectedFormat, evt.getHost()));
			appendLog(QResourceManager.getInstance().getFormattedString(portFormat, new Integer(evt.getPort())));
		} else if ( evt.getType() == TaskState.COMPLETE ) {
			setStatus(completeMessage);
			appendLog(completeMessage);
			actionButton.setText(closeButtonText);
			actionButton.repaint();
			// Forces the bar to 100 whatever the last PROGRESS event reported.
			setProgress(100);
		} else if ( evt.getType() == TaskState.ERROR ) {
			setStatus(FtpException.unknownError);
			appendLog(FtpException.unknownError);
			appendLog(evt.getError().toString());
			actionButton.setText(closeButtonText);
			// The button is relabelled to close but the progress bar is left as it was. A warning
			// dialog follows the log entries.
			reportError(evt);
		}
	}

	private final void setStatus(String text) {
		statusField.setText(text);
	}

	private final void setProgress(int value) {
		progressBar.setValue(value);
	}
	
	private final void appendLog(String text) {
		logArea.append(text + "\n");
		// Moving the scrollbar to its maximum keeps the newest line in view.
		logScroll.getVerticalScrollBar().setValue(logScroll.getVerticalScrollBar().getMaximum());
	}
	
	private void reportError(FtpEvent evt) {
		String message = null;

		// Only an FtpException supplies its own localized message; any other error falls back to
		// the generic unknownError text. The stack trace is printed in both cases.
		if ( evt.getError() instanceof FtpException) {
			message = ((FtpException) evt.getError()).getLocalizedMessage();
		} else {
			message = FtpException.unknownError;
		}
		evt.getError().printStackTrace();
		Dialogs.showWarning( message );
	}

	// The stored strings are XOR-masked; these two steps unmask them.
	private static char[] toChars(String s) {
		// A one-char string is XORed with 0x55 before decode applies its per-position key; empty
		// and longer strings pass through unchanged.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x55;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		// The key cycles every five chars by i % 5; index 8 gives 8 % 5 = 3, so key 88.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 84;
					break;
				case 1:
					key = 15;
					break;
				case 2:
					key = 15;
					break;
				case 3:
					key = 88;
					break;
				default:
					key = 85;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		// Interning makes equal decoded strings share a single instance.
		return new String(chars).intern();
	}
}
