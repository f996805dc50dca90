/*
 * Edits a connection entry and can test it in the background before the user approves. loadFrom
 * copies a ConfigEntry into the form fields, and saveTo copies them back. startConnect reads the
 * fields, disables the connect button, swaps a blank card for an indeterminate progress bar and
 * starts an UploadTask. handleEvent restores the button and the blank card when that task ends and
 * shows an error or success message. cancel and approve both stop a running worker first, and
 * approve closes only when validateInput accepts the fields.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.ftp.FtpException;
import com.lorrodor.shasta.ftp.ConnectionSettings;
import com.lorrodor.shasta.ui7.UploadTask;
import com.lorrodor.shasta.ftp.FtpEvent;
import com.lorrodor.shasta.ftp.TaskState;
import com.lorrodor.shasta.ftp.FtpListener;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.IntegerField;
import com.lorrodor.shasta.ui2.MessagePanel;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Node;

import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.JTextField;

@SuppressWarnings("serial")
public class ConnectionDialog extends TwoButtonDialog implements FtpListener {

	
	/* Message shown in the dialog's header */
	private static final String headerText;

	/* Labels of the dialog's fields */
	private static final String userLabel;
	private static final String domainLabel;
	private static final String pathLabel;
	private static final String passwordLabel;
	private static final String timeoutLabel;
    private static final String saveLabel;
    private static final String hostLabel;
    private static final String saveCheckBoxText;

    /* Text of the connect button */
    private static final String connectText;
    
    private static final String title;
    private static final String successMessage;
    
    
    private static final ThemeMetrics metrics;
    
    /**
     * All of these are created in createContent and its helpers, so loadFrom, saveTo, startConnect
     * and validateInput need the content built first.
     */
    private JTextField hostField;
	private JTextField userField;
	private JTextField domainField;
	private JTextField pathField;
	private JPasswordField passwordField;
	private IntegerField timeoutField;
	private JCheckBox saveCheckBox;
    private JButton connectButton;
	private CardLayout cardLayout;
	private JPanel cardPanel;
	private JProgressBar progressBar;
	
	/* Background worker started by the connect button */
	private UploadTask worker;
	
	/**
	 * Index 0 names the blank card shown while idle, and index 1 names the progress-bar card shown
	 * during a connect.
	 */
	private static final String[] cardNames;

	public ConnectionDialog(Dialog owner, boolean closeable) {
		super(owner, title, closeable);
	}
	
	public ConnectionDialog(Frame owner, boolean closeable) {
		super(owner, title, closeable);
	}

	/**
	 * Casts to ConfigEntry, so any other SettingItem throws ClassCastException. The mapping is
	 * name to user, label to domain, value to path, path to password, size to timeout and enabled
	 * to the check box. When StringUtils2.isEmpty reports the label empty, the domain field is
	 * cleared.
	 */
	public void loadFrom(SettingItem item) {
		boolean tracing = SettingItem.traceEnabled;
		ConfigEntry entry = (ConfigEntry)item;
		hostField.setText(entry.getHost());
		userField.setText(entry.getName());
		if (StringUtils2.isEmpty(entry.getLabel())) {
			domainField.setText("");
			if (tracing) {
				domainField.setText(entry.getLabel());
			}
		}
		else {
			domainField.setText(entry.getLabel());
		}
		pathField.setText(entry.getValue());
		passwordField.setText(entry.getPath());
		timeoutField.setText(Integer.toString(entry.getSize()));
		saveCheckBox.setSelected(entry.isEnabled());
	}

	public void saveTo(SettingItem item) {
		ConfigEntry entry = (ConfigEntry)item;
		entry.setHost(hostField.getText());
		entry.setName(userField.getText().trim());
		entry.setLabel(domainField.getText().trim());
		entry.setValue(pathField.getText().trim());
		entry.setPath(new String(passwordField.getPassword()).trim());
		
		// Fallback timeout: a non-numeric entry such as "abc" makes parseInt throw, the exception
		// is ignored, and 21 is stored, while "30" stores 30.
		int timeout = 21;
		try {
			timeout = Integer.parseInt(timeoutField.getText().trim());
		}
		catch (NumberFormatException ignore) {
		}
		
		entry.setSize(timeout);
		entry.setEnabled(saveCheckBox.isSelected());
	}

	/**
	 * Lays out a label in column 0 and its editor in column 1 for host, user, domain, path,
	 * password, timeout and the save option, then adds the connect row. The shared constraints are
	 * reassigned per cell, but the top row gap set for the host field is never reset, so it
	 * applies to every later cell.
	 */
	@Override
	protected JComponent createContent() {
		boolean tracing = SettingItem.traceEnabled;
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		// row 0: host
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(hostLabel), constraints);
		
		constraints.gridx = 1;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = metrics.getRowGap();
		constraints.insets.left = metrics.getVerticalGap();
		hostField = new JTextField();
		hostField.setColumns(50);
		panel.add(hostField, constraints);

		// row 1: user
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		panel.add(new JLabel(userLabel), constraints);
		
		constraints.gridx = 1;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = metrics.getVerticalGap();
		userField = new JTextField();
		panel.add(userField, constraints);

		// row 2: domain
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		panel.add(new JLabel(domainLabel), constraints);
		
		constraints.gridx = 1;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = metrics.getVerticalGap();
		domainField = new JTextField();
		panel.add(domainField, constraints);

		// row 3: path
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		panel.add(new JLabel(pathLabel), constraints);
		
		constraints.gridx = 1;
		constraints.weightx = 1.0;
		// With fill NONE, the path, password and timeout editors keep a fixed width instead of
		// stretching like host, user and domain.
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = metrics.getVerticalGap();
		pathField = new JTextField();
		pathField.setColumns(20);
		// keep the field from shrinking below its preferred size
		pathField.setMinimumSize(pathField.getPreferredSize());
		panel.add(pathField, constraints);

		// row 4: password
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		panel.add(new JLabel(passwordLabel), constraints);
		
		constraints.gridx = 1;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = metrics.getVerticalGap();
		passwordField = new JPasswordField();
		passwordField.setColumns(20);
		passwordField.setMinimumSize(passwordField.getPreferredSize());
		panel.add(passwordField, constraints);
		
		// row 5: timeout
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		panel.add(new JLabel(timeoutLabel), constraints);
		
		constraints.gridx = 1;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = metrics.getVerticalGap();
		// The minimum size is taken before setColumns(5), so it reflects the IntegerField's
		// preferred size from construction, not the five-column width.
		timeoutField = new IntegerField(4);
		timeoutField.setMinimumSize(timeoutField.getPreferredSize());
		timeoutField.setColumns(5);
		panel.add(timeoutField, constraints);

		// row 6: options
		// column 0: label
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		panel.add(new JLabel(saveLabel), constraints);
		
		// column 1: check box
		constraints.gridx = 1;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		saveCheckBox = new JCheckBox(saveCheckBoxText);
		panel.add(saveCheckBox, constraints);
		
		// row 7: button
		constraints.gridy++;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		panel.add(buildButtonRow(), constraints);
		
		if (tracing) {	
			int count = Node.globalCounter;
			count++;
			Node.globalCounter = count;
		}

		return panel;
	}

	@Override
	protected JComponent createHeader() {
		return new MessagePanel(title, headerText, ConfigEntry.ICON);
	}

	@Override
	protected JComponent createFooter() {
		return new JSeparator();
	}
	
	/*
	 * Creates button row within content panel
	 */
	protected JComponent buildButtonRow() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		// row 7, column 0: button
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		connectButton = new JButton(connectText);
		connectButton.addActionListener(new ForwardingListener(this));
		panel.add(connectButton, constraints);
		// row 7, column 1: busy indicator
		constraints.gridx++;
		constraints.weightx = 1.0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = 5;
		// The card panel sits to the right of the button and takes the spare width, so a visible
		// progress bar fills the rest of the row.
		panel.add(buildProgressPanel(), constraints);
		return panel;
	}
	
	/*
	 * Internal method to build progress panel
	 */
	private JPanel buildProgressPanel() {
		// row 7, column 1: busy indicator
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.WEST;
		progressBar = new JProgressBar();
		progressBar.setIndeterminate(true);
		panel.add(progressBar, constraints);
		// Showing cardNames[0] first keeps the progress bar hidden until startConnect switches
		// cards.
		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.add(panel, cardNames[1]);
		cardPanel.add(new JPanel(), cardNames[0]);
		cardLayout.show(cardPanel, cardNames[0]);
		return cardPanel;
	}
	
	/*
	 * Stops the worker thread before cancelling
	 */
	@Override
	public void cancel() {
		// Clearing the reference after cancelling stops a repeated cancel from cancelling the same
		// task again.
		if (worker != null) {
			worker.cancel();
			worker = null;
		}
		super.cancel();
	}
	
	/*
	 * Stops the worker thread and approves only valid input
	 */
	@Override
	public void approve() {
		// The worker is stopped whether or not validation then passes.
		if (worker != null) {
			worker.cancel();
			worker = null;
		}
		if (validateInput()) {
			super.approve();
		}
	}
	
	/*
	 * Internal method for input model validation
	 */
	protected boolean validateInput() {
		// Host is checked first and returns at once, so an empty host skips the timeout and domain
		// handling below.
		if (StringUtils2.isEmpty(hostField.getText().trim())) {
			com.lorrodor.shasta.quota.MessageDialogs.showWarning(getParent());
			return false;
		}
		if (StringUtils2.isEmpty(timeoutField.getText().trim())) {
			// A blank timeout becomes 21, the same default that saveTo and startConnect use, so it
			// does not fail validation.
			timeoutField.setText(Integer.toString(21));
		}
		if (StringUtils2.isEmpty(domainField.getText().trim())) {
			domainField.setText("");
		}
		// User, path and password are required while domain is optional. Any of the three being
		// blank after trimming shows the same warning as a missing host.
		if (StringUtils2.isEmpty(userField.getText().trim())
		 || StringUtils2.isEmpty(pathField.getText().trim())
		 || StringUtils2.isEmpty((new String(passwordField.getPassword())).trim())) {
			com.lorrodor.shasta.quota.MessageDialogs.showWarning(getParent());
			return false;
		}
		return true;
	}
	
	/**
	 * Every value is read and trimmed before the task starts, and a bad timeout falls back to 21
	 * as in saveTo.
	 */
	public void startConnect() {
		// prepare arguments for work threads
		String user = userField.getText().trim();
		String domain = domainField.getText().trim();
		String path = pathField.getText().trim();
		String password = new String(passwordField.getPassword()).trim();
		int timeout = 21;
		try {
			timeout = Integer.parseInt(timeoutField.getText().trim());
		}
		catch (NumberFormatException ignore) {
		}
		boolean overwrite = saveCheckBox.isSelected();
		
		// start work thread and switch button with progress bar
		connectButton.setEnabled(false);
		cardLayout.show(cardPanel, cardNames[1]);
		ConnectionSettings source = new ConnectionSettings(user, path, password, timeout, overwrite);
		worker = new UploadTask(source, domain);
		worker.addListener(this);
		worker.start();
	}
	
	@Override
	public void handleEvent(FtpEvent event) {
		if (event.getType() == TaskState.ERROR
		 || event.getType() == TaskState.COMPLETE) {
			// event received from work thread
			// re-enable the button and hide the progress bar
			connectButton.setEnabled(true);
			worker = null;
			cardLayout.show(cardPanel, cardNames[0]);

			// check if successful and produce output
			if (event.getType() == TaskState.ERROR) {
				String str = null;
				// Falls back to FtpException.unknownError when the event carries no error or its
				// localized message is empty.
				if (event.getError() != null) {
					str = event.getError().getLocalizedMessage();
				}
				if (StringUtils2.isEmpty(str)) {
					str = FtpException.unknownError;
				}
				MessageDialogs.showError(str, this);
				// With tracing on, an error falls through, but the COMPLETE test is false for an
				// ERROR event, so the success message appears only on COMPLETE.
				if ( ! SettingItem.traceEnabled) {
					return;
				}
			}
			if (event.getType() == TaskState.COMPLETE) {
				MessageDialogs.showMessage(successMessage, this);
			}
		}
	}
	
	/**
	 * Changes only one-character input, XORing it with 126; longer strings pass through unchanged.
	 * Combined with unmask's index-0 value of 31, a single character ends up XORed with 126 ^ 31 =
	 * 97.
	 */
	private static char[] toMaskedChars(String str) {
		char[] chars = str.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char)(chars[0] ^ 126);
		}
		return chars;
	}
	
	/**
	 * XORs each character in place with 31, 37, 23, 84 or 126, chosen by index mod 5, then interns
	 * the result. The array passed in is modified.
	 */
	private static String unmask(char[] chars) {
		for (int index = 0, length = chars.length; length > index; ++index) {
			int cypher;
			switch (index % 5) {
			case 0: {
				cypher = 31;
				break;
			}
			case 1: {
				cypher = 37;
				break;
			}
			case 2: {
				cypher = 23;
				break;
			}
			case 3: {
				cypher = 84;
				break;
			}
			default: {
				cypher = 126;
			}
			}
			chars[index] = (char)(chars[index] ^ cypher);
		}
		return (new String(chars)).intern();
	}

	static {
		// Runs at class initialization, before any constructor passes title to super. Each card
		// name and resource key goes through toMaskedChars and then unmask, and metrics is fetched
		// last.
		cardNames = new String[] {
			unmask(toMaskedChars("")),
			unmask(toMaskedChars(""))
		};
	    hostLabel = QResourceManager.getInstance().getString(
    		unmask(toMaskedChars("")));
		title = QResourceManager.getInstance().getString(
			unmask(toMaskedChars("")));
		headerText = QResourceManager.getInstance().getString(
			unmask(toMaskedChars("")));
		userLabel = QResourceManager.getInstance().getString(
			unmask(toMaskedChars("")));
		domainLabel = QResourceManager.getInstance().getString(
			unmask(toMaskedChars("")));
		pathLabel = QResourceManager.getInstance().getString(
			unmask(toMaskedChars("")));
		passwordLabel = QResourceManager.getInstance().getString(
			unmask(toMaskedChars("")));
		timeoutLabel = QResourceManager.getInstance().getString(
			unmask(toMaskedChars("")));
	    saveLabel = QResourceManager.getInstance().getString(
    		unmask(toMaskedChars("")));
	    saveCheckBoxText = QResourceManager.getInstance().getString(
	    	unmask(toMaskedChars("")));
	    connectText = QResourceManager.getInstance().getString(
	    	unmask(toMaskedChars("")));
	    successMessage = QResourceManager.getInstance().getString(
	    	unmask(toMaskedChars("")));
		metrics = ThemeMetrics.getInstance();
	}

}
