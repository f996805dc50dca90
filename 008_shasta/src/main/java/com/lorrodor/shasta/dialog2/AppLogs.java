/*
 * Edits a connection entry held in a SettingsItem (name, host, port, user, password, timeout,
 * secure flag) and can run a live test of the values before they are kept. populateFields copies
 * the item's values into the fields and collectFields copies them back, so both depend on
 * createContent having built the fields first. startTest starts a DownloadTask with this dialog as
 * its listener and shows the progress card; onTransferEvent reacts to the ERROR or COMPLETE event
 * by restoring the test button and the empty card and then reporting the outcome. accept and
 * cancel stop any running test first, and accept goes on only when validateInput passes.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.dialogs.SettingsItem;

import com.lorrodor.shasta.error.NamedValue;
import com.lorrodor.shasta.error.ShastaException;
import com.lorrodor.shasta.error.TransferEvent;
import com.lorrodor.shasta.ftp.TaskState;
import com.lorrodor.shasta.error.TransferListener;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.widgets.LabeledIconPanel;
import com.lorrodor.shasta.ui.NumericField;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Target;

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

/**
 * Serves as the TransferListener of the worker that startTest creates, so that worker's events
 * arrive in onTransferEvent.
 */
public class AppLogs extends TwoButtonDialog implements TransferListener
{
	/**
	 * These label texts are looked up once, in the static block, through QResourceManager with
	 * keys built by xorDecodeString.
	 */
	private static final String nameLabel;
	private static final String dialogTitle;
	private static final String sectionTitle;
	private static final String hostLabel;
	private static final String portLabel;
	private static final String userLabel;
	private static final String passwordLabel;
	private static final String timeoutLabel;
	private static final String secureLabel;
	private static final String secureCheckText;
	private static final String testButtonText;
	private static final String successMessage;
	
	private static final ThemeMetrics metrics;
	private JTextField nameField;
	private JTextField hostField;
	private JTextField portField;
	private JTextField userField;
	private JPasswordField passwordField;
	private NumericField timeoutField;
	private JCheckBox secureCheckBox;
	private JButton testButton;
	private CardLayout cardLayout;
	private JPanel cardPanel;
	private JProgressBar progressBar;
	/**
	 * Non-null only while a test is running; it is cleared by cancel, by accept and by a terminal
	 * event.
	 */
	private DownloadTask testWorker;
	/**
	 * Index 0 names the card that holds the progress bar and index 1 names the empty card that is
	 * shown while no test is running.
	 */
	private static final String[] cardNames;

	static
	{
		cardNames = new String[] { xorDecodeString(toCharArrayPadded("")), null };
		cardNames[1] = xorDecodeString(toCharArrayPadded(""));
		// Every label key is produced by the same chain of toCharArrayPadded and xorDecodeString,
		// which always starts from a fresh array.
		QResourceManager resources = QResourceManager.getInstance();
		nameLabel = resources.getString(xorDecodeString(toCharArrayPadded("")));
		dialogTitle = resources.getString(xorDecodeString(toCharArrayPadded("")));
		sectionTitle = resources.getString(xorDecodeString(toCharArrayPadded("")));
		hostLabel = resources.getString(xorDecodeString(toCharArrayPadded("")));
		portLabel = resources.getString(xorDecodeString(toCharArrayPadded("")));
		userLabel = resources.getString(xorDecodeString(toCharArrayPadded("")));
		passwordLabel = resources.getString(xorDecodeString(toCharArrayPadded("")));
		timeoutLabel = resources.getString(xorDecodeString(toCharArrayPadded("")));
		secureLabel = resources.getString(xorDecodeString(toCharArrayPadded("")));
		secureCheckText = resources.getString(xorDecodeString(toCharArrayPadded("")));
		testButtonText = resources.getString(xorDecodeString(toCharArrayPadded("")));
		successMessage = resources.getString(xorDecodeString(toCharArrayPadded("")));
		metrics = ThemeMetrics.getInstance();
	}

	public AppLogs(Dialog parent, boolean modal)
	{
		// dialogTitle is already set here because the static block finishes before any instance is
		// created.
		super(parent, dialogTitle, modal);
	}

	public AppLogs(Frame parent, boolean modal)
	{
		super(parent, dialogTitle, modal);
	}

	/**
	 * Fill the dialog with values from the item.
	 */
	public void populateFields(ProjectItem itemIn)
	{
		// A ClassCastException is thrown here if the item is not a SettingsItem.
		SettingsItem item = (SettingsItem) itemIn;
		
		// Populate the fields.
		nameField.setText(item.getName());
		// The item maps onto the fields as follows: label to host, detail to port, hint to user,
		// size to timeout and enabled to the secure box.
		hostField.setText(item.getLabel());
		if (StringUtils2.isEmptyOrNull(item.getDetail()))
		{
			portField.setText("");
			if (ProjectItem.debugMode)
				portField.setText(item.getDetail());
		}
		else
		{
			portField.setText(item.getDetail());
		}
		userField.setText(item.getHint());
		passwordField.setText(item.getPassword());
		// The size is shown as decimal text, and collectFields parses it back.
		timeoutField.setText(Integer.toString(item.getSize()));
		secureCheckBox.setSelected(item.isEnabled());
	}

	/**
	 * Fill the item with values from the dialog.
	 */
	public void collectFields(ProjectItem itemIn)
	{
		SettingsItem item = (SettingsItem) itemIn;
		
		// Trim strings.  Default the number to 21 if it can not be parsed.
		item.setName(nameField.getText());
		item.setName(hostField.getText().trim());
		item.setDetail(portField.getText().trim());
		item.setHint(userField.getText().trim());
		item.setPassword(new String(passwordField.getPassword()).trim());
		// Input that cannot be parsed keeps the default: empty text or "abc" gives 21, "30" gives
		// 30, and a value beyond int range such as "99999999999" also gives 21.
		int timeout = 21;
		try
		{
			timeout = Integer.parseInt(timeoutField.getText().trim());
		}
		catch (NumberFormatException e)
		{
		}
		item.setSize(timeout);
		item.setEnabled(secureCheckBox.isSelected());
	}

	@Override
	protected JComponent createContent()
	{
		boolean debugMode = ProjectItem.debugMode;

		JPanel panel;
		GridBagConstraints gbc;
		JLabel label;

		// Create the panel and constraints.
		panel = new JPanel(new GridBagLayout());
		// One constraints object is reused for every row, so each row sets weightx, fill and
		// insets.left again, and gridy moves down by one for each row.
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;

		// Configure the name label.
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.anchor = GridBagConstraints.WEST;
		label = new JLabel(nameLabel);
		panel.add(label, gbc);

		// Configure the name field.
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// insets.top is set only once, here, and then carries over to every later row because gbc
		// is reused.
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		gbc.insets.left = ThemeMetrics.getInstance().getLineGap();
		nameField = new JTextField();
		nameField.setColumns(50);
		panel.add(nameField, gbc);

		// Configure the hostname label.
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		// Labels in column 0 get no left inset, so the line gap only separates a label from its
		// field.
		gbc.insets.left = 0;
		label = new JLabel(hostLabel);
		panel.add(label, gbc);

		// Configure the hostname field.
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = ThemeMetrics.getInstance().getLineGap();
		hostField = new JTextField();
		panel.add(hostField, gbc);

		// Configure the port label.
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = 0;
		label = new JLabel(portLabel);
		panel.add(label, gbc);

		// Configure the port field.
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = ThemeMetrics.getInstance().getLineGap();
		portField = new JTextField();
		panel.add(portField, gbc);

		// Configure the username label.
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = 0;
		label = new JLabel(userLabel);
		panel.add(label, gbc);

		// Configure the username field.
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = ThemeMetrics.getInstance().getLineGap();
		userField = new JTextField();
		userField.setColumns(20);
		// With fill NONE, fixing the minimum size to the preferred 20-column width stops the field
		// from collapsing when the dialog becomes narrow.
		userField.setMinimumSize(userField.getPreferredSize());
		panel.add(userField, gbc);

		// Configure the password label.
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = 0;
		label = new JLabel(passwordLabel);
		panel.add(label, gbc);

		// Configure the password field.
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = ThemeMetrics.getInstance().getLineGap();
		passwordField = new JPasswordField();
		passwordField.setColumns(20);
		passwordField.setMinimumSize(passwordField.getPreferredSize());
		panel.add(passwordField, gbc);

		// Configure the timeout label.
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = 0;
		label = new JLabel(timeoutLabel);
		panel.add(label, gbc);

		// Configure the timeout field.
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = ThemeMetrics.getInstance().getLineGap();
		timeoutField = new NumericField(4);
		timeoutField.setMinimumSize(timeoutField.getPreferredSize());
		timeoutField.setColumns(5);
		panel.add(timeoutField, gbc);

		// Configure the secure label.
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = 0;
		label = new JLabel(secureLabel);
		panel.add(label, gbc);

		// Configure the secure check box.
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.NONE;
		// Unlike the other fields, the check box has no left inset.
		gbc.insets.left = 0;
		secureCheckBox = new JCheckBox(secureCheckText);
		panel.add(secureCheckBox, gbc);

		// Configure the button row.
		gbc.gridy++;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(createButtonRow(), gbc);

		if (debugMode)
		{
			Target.count++;
		}
		return panel;
	}

	@Override
	protected JComponent createHeader()
	{
		return new LabeledIconPanel(dialogTitle, sectionTitle, SettingsItem.disabledIcon);
	}

	@Override
	protected JComponent createFooter()
	{
		return new JSeparator();
	}

	/**
	 * The test button and the progress cards share one row; the listener is handed this dialog so
	 * it can act on it.
	 */
	protected JComponent createButtonRow()
	{
		JPanel panel;
		GridBagConstraints gbc;

		// Configure the panel.
		panel = new JPanel(new GridBagLayout());

		// Configure the test button.
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		testButton = new JButton(testButtonText);
		testButton.addActionListener(new ControllerActionListener(this));
		panel.add(testButton, gbc);

		// Configure the progress panel.
		gbc.gridx++;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = 5;
		// The progress cards take all remaining width because weightx is 1.
		panel.add(createProgressPanel(), gbc);
		return panel;
	}

	/**
	 * Create the progress bar and its card layout component.
	 */
	private JPanel createProgressPanel()
	{
		JPanel panel;
		GridBagConstraints gbc;

		// Create the panel and constraints.
		panel = new JPanel(new GridBagLayout());
		gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;

		// Configure the progress bar.
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		progressBar = new JProgressBar();
		// The bar is indeterminate because no amount of progress is tracked.
		progressBar.setIndeterminate(true);
		panel.add(progressBar, gbc);

		// Configure the card layout.
		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.add(panel, cardNames[0]);
		cardPanel.add(new JPanel(), cardNames[1]);
		cardLayout.show(cardPanel, cardNames[1]);
		return cardPanel;
	}

	/**
	 * Cancel the current worker.
	 */
	@Override
	public void cancel()
	{
		// Stops and drops any running test before the base class handles the cancel.
		if (testWorker != null)
		{
			testWorker.cancel();
			testWorker = null;
		}
		super.cancel();
	}

	/**
	 * Cancel the current worker and continue only if the input is valid.
	 */
	@Override
	public void accept()
	{
		// The worker is stopped even when validation then fails, so a rejected accept still ends a
		// test that is running.
		if (testWorker != null)
		{
			testWorker.cancel();
			testWorker = null;
		}
		// The dialog is accepted only if validateInput returns true; on false it stays open with
		// an error shown.
		if (validateInput())
			super.accept();
	}

	/**
	 * Make sure the required fields were filled in.
	 * 
	 * @return true if the input is valid, false if it is not.
	 */
	protected boolean validateInput()
	{
		// Make sure a name was entered.
		if (StringUtils2.isEmpty(nameField.getText().trim()))
		{
			Messages.showError(getParent());
			return false;
		}

		// Default the timeout value.
		if (StringUtils2.isEmptyOrNull(timeoutField.getText().trim()))
			timeoutField.setText(Integer.toString(21));
		// A port made only of spaces is cleared to empty text.
		if (StringUtils2.isEmpty(portField.getText().trim()))
			portField.setText("");

		// Make sure a hostname, user and password were all entered.
		if (StringUtils2.isEmpty(hostField.getText().trim()) || StringUtils2.isEmpty(userField.getText().trim()) || StringUtils2.isEmpty(new String(
			passwordField.getPassword()).trim()))
		{
			// Display the error message.
			Messages.showError(getParent());
			return false;
		}
		return true;
	}

	/**
	 * Start a test with the values from the fields.
	 */
	public void startTest()
	{
		// Reads the same trimmed values and the same timeout default as collectFields, but puts
		// them into a NamedValue instead of writing them to the item.
		String host;
		String port;
		String user;
		String password;
		int timeout;
		boolean secure;
		NamedValue connection;

		// Pull the host, user and password out of the fields.
		host = hostField.getText().trim();
		port = portField.getText().trim();
		user = userField.getText().trim();
		password = new String(passwordField.getPassword()).trim();

		// Parse the timeout value or use a default.
		timeout = 21;
		try
		{
			timeout = Integer.parseInt(timeoutField.getText().trim());
		}
		catch (NumberFormatException e)
		{
		}

		secure = secureCheckBox.isSelected();

		// Start the test.
		testButton.setEnabled(false);
		cardLayout.show(cardPanel, cardNames[0]);
		connection = new NamedValue(host, user, password, timeout, secure);
		// The port is not part of the NamedValue and is passed to the task separately.
		testWorker = new DownloadTask(connection, port);
		// The listener is set before start so that events raised early still reach this dialog.
		testWorker.setTransferListener(this);
		testWorker.start();
	}

	/**
	 * Handle an error or completion event from the test worker.
	 */
	@Override
	public void onTransferEvent(TransferEvent event)
	{
		// Only the ERROR and COMPLETE events are handled; any other event type is ignored.
		if (event.getType() == TaskState.ERROR || event.getType() == TaskState.COMPLETE)
		{
			// Turn on the test button.
			testButton.setEnabled(true);
			testWorker = null;
			cardLayout.show(cardPanel, cardNames[1]);

			// Handle the error or completion.
			if (event.getType() == TaskState.ERROR)
			{
				// The message comes from the error's localized message when there is one, and
				// otherwise from ShastaException.defaultMessage, which is also used when that
				// message is null or empty.
				String msg = null;
				if (event.getError() != null)
					msg = event.getError().getLocalizedMessage();
				if (StringUtils2.isEmpty(msg))
					msg = ShastaException.defaultMessage;
				Dialogs.showWarning(msg, this);
				if (ProjectItem.debugMode)
					return;
			}
			if (event.getType() == TaskState.COMPLETE)
				Dialogs.showInfo(successMessage, this);
		}
	}

	/**
	 * Turns the string into a char array; when the string has exactly one character, that
	 * character is XORed with 24 here, before xorDecodeString applies its own key.
	 */
	private static char[] toCharArrayPadded(String s)
	{
		char[] a = s.toCharArray();
		if (a.length == 1) a[0] ^= 24;
		return a;
	}

	/**
	 * XORs each character in place with a key chosen by its index mod 5 (101, 10, 49, 58, 24), so
	 * indexes 0 and 5 share a key, and then interns the result so that equal strings share one
	 * instance.
	 */
	private static String xorDecodeString(char[] a)
	{
		for (int i = 0, l = a.length; i < l; i++)
		{
			switch (i % 5)
			{
				case 0: a[i] ^= 101; break;
				case 1: a[i] ^= 10; break;
				case 2: a[i] ^= 49; break;
				case 3: a[i] ^= 58; break;
				default: a[i] ^= 24;
			}
		}
		return new String(a).intern();
	}
}
