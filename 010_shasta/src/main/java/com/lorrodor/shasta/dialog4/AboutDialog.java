/*
 * Builds a fixed-size modal About dialog. It shows a logo, product name and version, activation
 * details, and a footer with links and a year line. Every display string comes from class-load
 * constants: each is passed through toXorChars and then decodeString, and most are then looked up
 * in QResourceManager. createContent lays out four sub-panels built from singletons such as
 * Application, ActivationManager and PreferenceStore. createToolbar fills the two button fields
 * that setVisible and actionPerformed later compare against. Link activations and button presses
 * come back to this class through hyperlinkUpdate and actionPerformed.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.dialog3.BaseDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.resource.ResourceHyperlinkListener;
import com.lorrodor.shasta.activation.ActivationRecord;
import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.settings2.SettingsManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.util.StringCipher;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class AboutDialog extends BaseDialog implements ActionListener, HyperlinkListener {

	/**
	 * Each label below is a resource lookup whose key is produced by toXorChars then decodeString,
	 * so these run in textual order when the class loads, before any constructor.
	 */
	private static final String title = QResourceManager.getInstance().getString(decodeString(toXorChars("")));

	private static final String supportText = decodeString(toXorChars(""));
	private static final String activationBorderTitle = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
	private static final String licenseeLabel = QResourceManager.getInstance().getString(decodeString(toXorChars("")));

	private static final String serialLabel = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
	private static final String machineLabel = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
	private static final String expiryLabel = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
	private static final String statusLabel = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
	private static final String versionPrefix = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
	private static final String buildPrefix = QResourceManager.getInstance().getString(decodeString(toXorChars("")));

	private static final String websiteLink = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
	private static final String notActivatedText = QResourceManager.getInstance().getString(decodeString(toXorChars("")));
	private static final String licenseLink = QResourceManager.getInstance().getString(decodeString(toXorChars("")));

	/**
	 * Used to render the activation expiry date; the pattern comes from the same transformed
	 * constants.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat(decodeString(toXorChars("")));

	private JButton supportButton;
	private JButton closeButton;

	/**
	 * Position-indexed table read by index from many methods (0 through 11 are used); reordering
	 * entries silently changes which text or key each caller gets.
	 */
	private static final String[] strings = {

	decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), decodeString(toXorChars("")), };

	// -----------------------------------------------------------------------

	public AboutDialog(Dialog dialog) {
		// Modal and not resizable, so the GridBag layout below is shown at its preferred size.
		super(dialog, title, true /*modal*/);
		setResizable(false);
	}

	public AboutDialog(Frame frame) {
		super(frame, title, true /*modal*/);
		setResizable(false);
	}

	// -----------------------------------------------------------------------

	@Override
	protected JComponent createContent() {

		// One GridBagConstraints object is reused for all four cells, so insets and weights set
		// for one cell carry into the following ones unless reset.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// logo
		c.gridx = 0;
		c.gridy = 0;
		// The logo spans all remaining rows of column 0, so the info, activation and footer rows
		// stack beside it in column 1.
		c.gridheight = GridBagConstraints.REMAINDER;
		c.weightx = 0.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.NORTHWEST;
		c.fill = GridBagConstraints.NONE;
		panel.add(createLogoPanel(), c);

		// name and version
		c.gridx++;
		c.gridheight = 1;
		c.weightx = 1.0;
		// This left gap stays in effect for the activation and footer cells too, because the
		// constraints object is reused.
		c.insets.left = 10;
		panel.add(createInfoPanel(), c);

		// activation
		c.gridy++;
		// The 15-pixel top gap also carries into the footer row.
		c.insets.top = 15;
		panel.add(createActivationPanel(), c);

		// links
		c.gridy++;
		// Only the footer row gets vertical weight, so any extra height collects at the bottom
		// instead of spreading the rows apart.
		c.weighty = 1.0;
		panel.add(createFooterPanel(), c);

		return panel;

	}

	private JComponent createLogoPanel() {

		JPanel panel = new JPanel(new BorderLayout());

		JLabel label = new JLabel(loadLogoIcon());
		label.addMouseListener(new LabelMouseListener(this));
		// strings[6] is used as the BorderLayout constraint for the logo label.
		panel.add(label, strings[6]);

		return panel;

	}

	private JComponent createInfoPanel() {

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// product title
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.LINE_START;
		panel.add(new JLabel(Application.getInstance().getNameWithDescription()), c);

		// product version and build
		c.gridy++;
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		String version = Application.getInstance().getSuffix();
		int build = Application.getInstance().getLevel();
		// Assembled as prefix, version, build prefix, build number, separated by single spaces;
		// strings[2] is appended only when the application reports enabled.
		String text = versionPrefix + " " + version + " " + buildPrefix + " " + build;
		if (Application.getInstance().isEnabled()) {
			text += strings[2];
		}
		panel.add(new JLabel(text), c);

		// settings description
		c.gridy++;
		panel.add(new JLabel(SettingsManager.getInstance().getSettings().toString()), c);

		return panel;

	}

	private JComponent createActivationPanel() {

		ActivationRecord activation = ActivationManager.getInstance().getLicense();

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// activation data
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.LINE_START;

		// if not activated, show "not activated" message
		if (!ActivationManager.getInstance().isActivated()) {
			panel.add(new JLabel(notActivatedText), c);
			return panel;
		}

		panel.setBorder(ComponentFactory.createTitledBorder(activationBorderTitle));

		// licensee label
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.LINE_START;
		c.weightx = 0.0;
		c.insets.left = 0;
		panel.add(new JLabel(licenseeLabel), c);

		// licensee value
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1.0;
		c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
		// The licensee row shows ActivationManager's status message, not a field of the
		// ActivationRecord.
		panel.add(new ValueLabel(ActivationManager.getInstance().getStatusMessage()), c);

		// serial number label
		c.gridx = 0;
		// Row 1 is never filled; GridBagLayout gives an empty row no height, so rows 0 and 2 sit
		// directly together.
		c.gridy = 2;
		c.weightx = 0.0;
		c.insets.left = 0;
		panel.add(new JLabel(serialLabel), c);

		// serial number value
		c.gridx = 1;
		c.gridy = 2;
		c.weightx = 1.0;
		c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
		panel.add(new ValueLabel(activation.normalizeKey()), c);

		// machine identifier label
		c.gridx = 0;
		c.gridy = 3;
		c.weightx = 0.0;
		c.insets.left = 0;
		panel.add(new JLabel(machineLabel), c);

		// machine identifier value
		c.gridx = 1;
		c.gridy = 3;
		c.weightx = 1.0;
		c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
		// The machine id is shown only after passing through StringCipher.encrypt, never in raw
		// form.
		String id = StringCipher.encrypt(ActivationManager.getInstance().getMachineId());
		panel.add(new ValueLabel(id), c);

		// license expiry label
		c.gridx = 0;
		c.gridy = 4;
		c.weightx = 0.0;
		c.insets.left = 0;
		panel.add(new JLabel(expiryLabel), c);

		// license expiry value
		c.gridx = 1;
		c.gridy = 4;
		c.weightx = 1.0;
		c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
		Date expiry = activation.getDate();
		// A record without a date yields a null label text, so the value cell stays empty instead
		// of throwing.
		String text = (expiry != null) ? dateFormat.format(expiry) : null;
		panel.add(new ValueLabel(text), c);

		// status label
		c.gridx = 0;
		c.gridy = 5;
		c.weightx = 0.0;
		c.insets.left = 0;
		panel.add(new JLabel(statusLabel), c);

		// status value from the preferences
		c.gridx = 1;
		c.gridy = 5;
		c.weightx = 1.0;
		c.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
		// The status shown is whatever PreferenceStore holds under the key in strings[11],
		// independent of the ActivationRecord.
		String status = PreferenceStore.getInstance().getString(strings[11]);
		panel.add(new ValueLabel(status), c);

		return panel;

	}

	private JComponent createFooterPanel() {

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// website link
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.LINE_START;
		// Passing this as the listener routes clicks in the HTML pane to hyperlinkUpdate.
		panel.add(ComponentFactory.createHtmlPane(websiteLink, this), c);

		c.gridy++;
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		panel.add(new JLabel(strings[7]), c);

		// text with the current year, at least 2007
		c.gridy++;
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// The year is clamped from below, so a clock reporting an earlier year still prints the
		// minimum.
		if (year < 2007) {
			year = 2007;
		}
		// Built as strings[9], then the year, then strings[8].
		String text = strings[9] + year + strings[8];
		panel.add(new JLabel(text), c);

		// license link
		c.gridy++;
		panel.add(ComponentFactory.createHtmlPane(licenseLink, this), c);

		return panel;

	}

	// -----------------------------------------------------------------------

	@Override
	protected JComponent createToolbar() {

		AbstractButton[] buttons = new AbstractButton[2];
		// createButtonRow fills the array in label order, so index 0 is the support button and
		// index 1 is the close button.
		JPanel panel = ComponentFactory.createButtonRow(new String[] { supportText, strings[5] }, this, buttons);
		supportButton = (JButton) buttons[0];
		closeButton = (JButton) buttons[1];
		// Making close the default button lets Enter close the dialog.
		getRootPane().setDefaultButton(closeButton);
		return panel;

	}

	@Override
	public void setVisible(boolean visible) {

		// Reads closeButton, so createToolbar must already have run before the dialog is shown.
		if (visible) {
			closeButton.requestFocus();
		}

		super.setVisible(visible);

	}

	// -----------------------------------------------------------------------

	private ImageIcon loadLogoIcon() {
		return QResourceManager.getInstance().getImage(strings[0] + Application.getInstance().getLabel() + strings[1]);
	}

	// -----------------------------------------------------------------------

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e) {

		// Read once per event; when it is zero, handling a recognised link stops there. Otherwise
		// the event goes on to the later checks and then to the shared listener.
		int closeOnAction = com.lorrodor.shasta.util.LoggerFactory.stopFlag;

		// Hover enter and exit events are ignored; only a click (ACTIVATED) is handled.
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			String link = e.getDescription();
			// strings[3] opens ReadmeDialog and strings[4] opens TextFileDialog, both modal over
			// this dialog.
			if (link.equals(strings[3])) {
				showLicenseDialog();
				if (closeOnAction == 0) {
					return;
				}
			}
			if (link.equals(strings[4])) {
				showSupportDialog();
				if (closeOnAction == 0) {
					return;
				}
			}
			// Descriptions that match neither special link are handed to the shared listener.
			ResourceHyperlinkListener.getInstance().hyperlinkUpdate(e);
		}

	}

	private void showLicenseDialog() {

		ReadmeDialog readmeDialog = new ReadmeDialog(this);
		readmeDialog.showModal();

	}

	private void showSupportDialog() {

		TextFileDialog textFileDialog = new TextFileDialog(this);
		textFileDialog.showModal();

	}

	// -----------------------------------------------------------------------

	@Override
	public void actionPerformed(ActionEvent e) {

		Object source = e.getSource();
		if (source == closeButton) {
			// cancel() is the same close path the inherited escape handling uses, presumably via
			// BaseDialog.
			cancel();
			if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) {
				return;
			}
		}

		if (source == supportButton) {
			// The support button opens the link in strings[10] through the shared listener instead
			// of a dialog.
			ResourceHyperlinkListener.getInstance().openLink(strings[10]);
		}

	}

	// -----------------------------------------------------------------------

	@Override
	protected void registerEscapeKey() {

		// Keeps the inherited escape binding, then adds Ctrl+B, which fires whenever this window
		// has focus.
		super.registerEscapeKey();

		// Casting the content pane to JPanel assumes BaseDialog installs a JPanel there.
		JPanel panel = (JPanel) getContentPane();
		panel.registerKeyboardAction(new UnsupportedAction(this), KeyStroke.getKeyStroke(KeyEvent.VK_B, InputEvent.CTRL_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);

	}

	// -----------------------------------------------------------------------

	// first step of decoding the string constants
	private static char[] toXorChars(String str) {
		char[] chars = str.toCharArray();
		// Only one-character inputs get this extra XOR with 80. After decodeString also XORs index
		// 0 with 14, a single character ends up XORed with 94 (80 ^ 14).
		if (chars.length == 1) {
			chars[0] ^= 80;
		}
		return chars;
	}

	// xors the characters with a repeating five-value key
	private static String decodeString(char[] chars) {
		for (int i = 0, n = chars.length; i < n; i++) {
			// The key cycles by index modulo 5 through 14, 36, 79, 76, 80; for example index 7
			// gives 7 % 5 = 2, so it is XORed with 79. An empty array is returned unchanged.
			chars[i] ^= (i % 5 == 0 ? 14 : (i % 5 == 1 ? 36 : (i % 5 == 2 ? 79 : (i % 5 == 3 ? 76 : 80))));
		}
		// Interning makes equal results share one String instance.
		return new String(chars).intern();
	}

}
