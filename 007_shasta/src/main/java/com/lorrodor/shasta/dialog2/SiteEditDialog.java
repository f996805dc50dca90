/*
 * Edits one FTP site entry in a two-button dialog. fillFields copies an FtpItem into the form and
 * readFields writes the form back; both need the widgets that createMainComponent builds. accept()
 * closes the dialog only after validateFields and then verifyPassword pass. The test button can
 * start a trial connection: startConnect runs an UploadTask and registers the dialog as its
 * FtpListener. handleEvent then restores the button, hides the progress bar and reports the
 * outcome, while connectTask marks a test in progress that cancel and accept stop.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ftp.TaskState;
import com.lorrodor.shasta.ftp.ConnectionSettings;
import com.lorrodor.shasta.ftp.FtpEvent;
import com.lorrodor.shasta.ftp.FtpException;
import com.lorrodor.shasta.ftp.FtpListener;
import com.lorrodor.shasta.ui7.UploadTask;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.IntegerField;
import com.lorrodor.shasta.ui2.HeaderPanel;
import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.StringUtils2;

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

public class SiteEditDialog extends TwoButtonDialog2 implements FtpListener {
	
	/**
	 * Labels and messages are looked up once, when the class loads, through QResourceManager;
	 * their keys pass through the helper pair at the bottom.
	 */
	private static final String nameLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
	private static final String title = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
	private static final String subtitle = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
	private static final String hostLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
	private static final String pathLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
	private static final String userLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
	private static final String passwordLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
	private static final String portLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
	private static final String passiveLabel = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
	private static final String passiveText = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
	private static final String testText = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
	private static final String successMessage = QResourceManager.getInstance().getString(fromXorChars(toXorChars("")));
	/**
	 * Supplies the section spacing and the small gap that the form grid uses for its insets.
	 */
	private static final UiMetrics resourceKey = UiMetrics.getInstance();

	private JTextField nameField;
	private JTextField hostField;
	private JTextField pathField;
	private JTextField userField;
	private JPasswordField passwordField;
	private IntegerField portField;
	private JCheckBox passiveBox;

	private JButton testButton;
	private CardLayout cardLayout;
	private JPanel cardPanel;
	private JProgressBar progressBar;
	/**
	 * Non-null only from startConnect until an ERROR or COMPLETE event, or until cancel or accept
	 * clears it.
	 */
	private UploadTask connectTask;

	/**
	 * The site last passed to fillFields; verifyPassword leaves it out of its uniqueness check, so
	 * an edited site does not clash with itself.
	 */
	private FtpItem currentSite;

	/**
	 * Index 0 names the empty card shown while idle, and index 1 the progress card shown during a
	 * test.
	 */
	private static final String[] cardNames = {
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
	};

	public SiteEditDialog(Dialog parent, boolean modal) {
		super(parent, title, modal);
	}

	public SiteEditDialog(Frame parent, boolean modal) {
		super(parent, title, modal);
	}

	public void fillFields(BaseEntry site) {
		// Only an FtpItem is accepted; any other BaseEntry throws ClassCastException.
		FtpItem capturePoint = (FtpItem)site;
		currentSite = capturePoint;

		nameField.setText(capturePoint.getName());
		hostField.setText(capturePoint.getHost());

		if (StringUtils2.isEmpty(capturePoint.getPath())) {
			pathField.setText("");
			if (BaseEntry.debugMode) {
				pathField.setText(capturePoint.getPath());
			}
		}
		else {
			pathField.setText(capturePoint.getPath());
		}

		userField.setText(capturePoint.getUser());
		passwordField.setText(capturePoint.getPassword());
		// The port is shown as plain decimal text.
		portField.setText(Integer.toString(capturePoint.getPort()));
		passiveBox.setSelected(capturePoint.isPassive());
	}

	public void readFields(BaseEntry site) {
		FtpItem capturePoint = (FtpItem)site;

		// The name is stored as typed, while host, path, user and password are trimmed.
		capturePoint.setName(nameField.getText());
		capturePoint.setHost(hostField.getText().trim());
		capturePoint.setPath(pathField.getText().trim());
		capturePoint.setUser(userField.getText().trim());
		capturePoint.setPassword(new String(passwordField.getPassword()).trim());

		// 21 is kept whenever the port text does not parse, for example "" or "ab", both of which
		// throw NumberFormatException.
		int portValue = 21;
		try {
			portValue = Integer.parseInt(portField.getText().trim());
		}
		catch (NumberFormatException nfe) {
		}

		capturePoint.setPort(portValue);
		capturePoint.setPassive(passiveBox.isSelected());
	}

	@Override
	protected JComponent createMainComponent() {
		boolean debugMode = BaseEntry.debugMode;

		// Builds a two-column grid, with labels in column 0 at zero weight and editors in column
		// 1. One constraints object is reused, so each row resets the fields the previous row
		// changed.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints cc = new GridBagConstraints();
		cc.gridx = 0;
		cc.gridy = 0;
		cc.weightx = 0.0;
		cc.fill = GridBagConstraints.NONE;
		cc.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(nameLabel), cc);

		cc.gridx = 1;
		cc.weightx = 1.0;
		cc.fill = GridBagConstraints.HORIZONTAL;
		// The top inset is set once and never reset, so every later row also gets this spacing
		// above it.
		cc.insets.top = resourceKey.getSectionSpacing().height;
		cc.insets.left = resourceKey.getSmallGap().width;
		nameField = new JTextField();
		nameField.setColumns(50);
		panel.add(nameField, cc);

		cc.gridx = 0;
		cc.gridy++;
		cc.weightx = 0.0;
		cc.fill = GridBagConstraints.NONE;
		cc.insets.left = 0;
		panel.add(new JLabel(hostLabel), cc);

		cc.gridx = 1;
		cc.weightx = 1.0;
		cc.fill = GridBagConstraints.HORIZONTAL;
		cc.insets.left = resourceKey.getSmallGap().width;
		hostField = new JTextField();
		panel.add(hostField, cc);

		cc.gridx = 0;
		cc.gridy++;
		cc.weightx = 0.0;
		cc.fill = GridBagConstraints.NONE;
		cc.insets.left = 0;
		panel.add(new JLabel(pathLabel), cc);

		cc.gridx = 1;
		cc.weightx = 1.0;
		cc.fill = GridBagConstraints.HORIZONTAL;
		cc.insets.left = resourceKey.getSmallGap().width;
		pathField = new JTextField();
		panel.add(pathField, cc);

		cc.gridx = 0;
		cc.gridy++;
		cc.weightx = 0.0;
		cc.fill = GridBagConstraints.NONE;
		cc.insets.left = 0;
		panel.add(new JLabel(userLabel), cc);

		cc.gridx = 1;
		cc.weightx = 1.0;
		// User, password and port keep their preferred width (fill NONE), and their minimum size
		// is pinned to that width. GridBagLayout falls back to minimum sizes when space runs
		// short, so this keeps them from collapsing.
		cc.fill = GridBagConstraints.NONE;
		cc.insets.left = resourceKey.getSmallGap().width;
		userField = new JTextField();
		userField.setColumns(20);
		userField.setMinimumSize(userField.getPreferredSize());
		panel.add(userField, cc);

		cc.gridx = 0;
		cc.gridy++;
		cc.weightx = 0.0;
		cc.fill = GridBagConstraints.NONE;
		cc.insets.left = 0;
		panel.add(new JLabel(passwordLabel), cc);

		cc.gridx = 1;
		cc.weightx = 1.0;
		cc.fill = GridBagConstraints.NONE;
		cc.insets.left = resourceKey.getSmallGap().width;
		passwordField = new JPasswordField();
		passwordField.setColumns(20);
		passwordField.setMinimumSize(passwordField.getPreferredSize());
		panel.add(passwordField, cc);

		cc.gridx = 0;
		cc.gridy++;
		cc.weightx = 0.0;
		cc.fill = GridBagConstraints.NONE;
		cc.insets.left = 0;
		panel.add(new JLabel(portLabel), cc);

		cc.gridx = 1;
		cc.weightx = 1.0;
		cc.fill = GridBagConstraints.NONE;
		cc.insets.left = resourceKey.getSmallGap().width;
		// The minimum size is taken before setColumns(5), so it matches the field as constructed,
		// not the 5-column width.
		portField = new IntegerField(4);
		portField.setMinimumSize(portField.getPreferredSize());
		portField.setColumns(5);
		panel.add(portField, cc);

		cc.gridx = 0;
		cc.gridy++;
		cc.weightx = 0.0;
		cc.fill = GridBagConstraints.NONE;
		cc.insets.left = 0;
		panel.add(new JLabel(passiveLabel), cc);

		cc.gridx = 1;
		cc.weightx = 1.0;
		cc.fill = GridBagConstraints.NONE;
		cc.insets.left = 0;
		passiveBox = new JCheckBox(passiveText);
		panel.add(passiveBox, cc);

		// gridx is still 1, so the button panel goes under the editors on a new row and spans that
		// column's width.
		cc.gridy++;
		cc.weightx = 1.0;
		cc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(createButtonPanel(), cc);

		if (debugMode) {
			BaseAction.invocationCount++;
		}
		return panel;
	}

	@Override
	protected JComponent createTopComponent() {
		return new HeaderPanel(title, subtitle, FtpItem.disabledIcon);
	}

	@Override
	protected JComponent createBottomComponent() {
		return new JSeparator();			
	}

	protected JComponent createButtonPanel() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints cc = new GridBagConstraints();
		cc.gridx = 0;
		cc.gridy = 0;
		cc.weightx = 0.0;
		cc.fill = GridBagConstraints.HORIZONTAL;
		cc.anchor = GridBagConstraints.WEST;
		testButton = new JButton(testText);
		// Clicks on the test button go to an ActionForwarder built around this dialog.
		testButton.addActionListener(new ActionForwarder(this));
		panel.add(testButton, cc);

		cc.gridx++;
		cc.weightx = 1.0;
		cc.fill = GridBagConstraints.HORIZONTAL;
		// The progress area takes all the remaining width, 5 px to the right of the button.
		cc.insets.left = 5;
		panel.add(createProgressPanel(), cc);

		return panel;
	}

	private JPanel createProgressPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints cc = new GridBagConstraints();
		cc.gridx = 0;
		cc.gridy = 0;
		cc.weightx = 1.0;
		cc.fill = GridBagConstraints.HORIZONTAL;
		cc.anchor = GridBagConstraints.WEST;
		progressBar = new JProgressBar();
		// The bar is indeterminate because a connection test reports no amount of progress.
		progressBar.setIndeterminate(true);
		panel.add(progressBar, cc);

		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.add(panel, cardNames[1]);
		cardPanel.add(new JPanel(), cardNames[0]);
		// The empty card shows first, so the bar stays hidden until startConnect switches to the
		// progress card.
		cardLayout.show(cardPanel, cardNames[0]);
		return cardPanel;
	}

	@Override
	public void cancel() {
		// A running test is cancelled and dropped before the base class closes the dialog.
		if (connectTask != null) {
			connectTask.cancel();
			connectTask = null;
		}
		super.cancel();
	}

	@Override
	public void accept() {
		// A running test is stopped before validation, whether or not the dialog then closes.
		if (connectTask != null) {
			connectTask.cancel();
			connectTask = null;
		}

		// The checks run in order, and each shows its own error and returns false; super.accept()
		// runs only when both pass.
		if (validateFields()) {
			if (verifyPassword()) {
				super.accept();
			}
		}
	}

	protected boolean validateFields() {
		String name = nameField.getText().trim();
		if (StringUtils2.isEmpty(name)) {
			Messages.showError(getParent());
			return false;
		}

		// A blank port is filled with 21 instead of being rejected.
		if (StringUtils2.isEmpty(portField.getText().trim())) {
			portField.setText(Integer.toString(21));
		}

		// A path of only whitespace is cleared.
		if (StringUtils2.isEmpty(pathField.getText().trim())) {
			pathField.setText("");
		}

		// Host, user and password are all required, and text of only whitespace counts as empty.
		if (StringUtils2.isEmpty(hostField.getText().trim()) || StringUtils2.isEmpty(userField.getText().trim()) || StringUtils2.isEmpty(new String(passwordField.getPassword()).trim())) {
			Messages.showError(getParent());
			return false;
		}

		return true;
	}

	protected boolean verifyPassword() {

		String host = hostField.getText().trim();
		String user = userField.getText().trim();
		// The key is the trimmed user followed directly by the host. For example, user "u1" and
		// host "h1" give "u1h1", which must not match any other site except currentSite.
		String name = user + "" + host;
		WorkspaceManager wsm = WorkspaceManager.getInstance();
		if (wsm.isNameUniqueExcept(currentSite, name) == false) {
			Messages.showError(getParent());
			return false;
		}

		return true;
	}

	public void startConnect() {
		String host = hostField.getText().trim();
		String path = pathField.getText().trim();
		String user = userField.getText().trim();
		// Reads the form directly instead of through readFields, so a test does not change the
		// stored site. The port falls back to 21 in the same way.
		String pass = new String(passwordField.getPassword()).trim(); 
		int port = 21;
		try {
			port = Integer.parseInt(portField.getText().trim());
		}
		catch (NumberFormatException nfe) {
		}
		boolean passive = passiveBox.isSelected();
		// The button stays disabled until handleEvent sees a terminal event, so a second click
		// cannot start a second task meanwhile.
		testButton.setEnabled(false);
		cardLayout.show(cardPanel, cardNames[1]);

		ConnectionSettings config = new ConnectionSettings(host, user, pass, port, passive);
		connectTask = new UploadTask(config, path);
		// The dialog is added as a listener before start() is called.
		connectTask.addListener(this);
		connectTask.start();
	}

	@Override
	public void handleEvent(FtpEvent event) {
		// Only ERROR and COMPLETE are handled; other event types leave the UI as it is. Both of
		// them re-enable the button, clear the task and hide the bar.
		if (event.getType() == TaskState.ERROR || event.getType() == TaskState.COMPLETE) {
			testButton.setEnabled(true);
			connectTask = null;
			cardLayout.show(cardPanel, cardNames[0]);

			if (event.getType() == TaskState.ERROR) {
				String errorMessage = null;
				if (event.getError() != null) {
					errorMessage = event.getError().getLocalizedMessage();
				}
				// Falls back to FtpException.unknownError when the event carries no error or its
				// message is null or empty.
				if (StringUtils2.isEmpty(errorMessage)) {
					errorMessage = FtpException.unknownError;
				}
				Dialogs.showError(errorMessage, this);
				if (BaseEntry.debugMode == false) {
					return;
				}
			}

			if (event.getType() == TaskState.COMPLETE) {
				// A successful test is reported with the success text in a warning dialog.
				Dialogs.showWarning(successMessage, this);
			}
		}
	}

	// XOR decoding of the embedded string constants
	static private char[] toXorChars(String input) {
		char[] chars = input.toCharArray();
		if (chars.length == 1) {
			// Only an input of exactly one character is changed, with this file's own fixed XOR.
			chars[0] ^= 99;
		}
		return chars;
	}

	static private String fromXorChars(char[] chars) {
		int size = chars.length;
		// Applies one of five keys per char by index mod 5, using this file's own constants. Index
		// mod 5 == 4 falls through to the last XOR; the result is interned.
		for (int i = 0; i < size; i++) {
			switch (i % 5) {
				case 0: {
					chars[i] ^= 68;
					continue;
				}
				case 1: {
					chars[i] ^= 88;
					continue;
				}
				case 2: {
					chars[i] ^= 85;
					continue;
				}
				case 3: {
					chars[i] ^= 67;
					continue;
				}
			}
			chars[i] ^= 99;
		}
		return (new String(chars)).intern();
	}
}
