/*
 * Provides the shared two-card dialog for entering connection credentials and watching a
 * connection attempt. Subclasses supply the form through createFieldsPanel and the credential
 * getters and setters. populate copies a ListItem into the form, and applyTo copies the form back
 * into that same stored item. approve validates the input, switches to the progress card and
 * starts a ConnectTask, whose outcome comes back through showStatus as one of the STATE_ codes. An
 * activated link in the message pane with the expected description returns the user to the form.
 */
package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.dialog2.Messages;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.UIManager;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.HeaderPanel;
import com.lorrodor.shasta.dialog.DoubleButtonDialog;

public abstract class AbstractConnectionDialog extends DoubleButtonDialog implements HyperlinkListener {
	/**
	 * Resource text and card names are produced by dc at class load. The strings table holds
	 * further literals, which showMessage, createProgressPanel and hyperlinkUpdate read by index.
	 */
	protected static final String progressLabelText = QResourceManager.getInstance().getString(dc(""));
	protected static final String formCard = dc("");
	protected static final String progressCard = dc("");

	private static final String[] strings = {
		dc(""),
		dc(""),
		dc(""),
		dc(""),
		dc(""),
		dc(""),
		dc(""),
		dc(""),
		dc(""),
		dc(""),
		dc("")
	};

	/**
	 * Only a one-character input gets an extra XOR with a fixed value before decodeXorChars runs;
	 * longer inputs pass through unchanged.
	 */
	private static char[] toXorChars(String str) {
		char[] localChars = str.toCharArray();
		if (localChars.length == 1) localChars[0] ^= (char)122;
		return localChars;
	}

	/**
	 * XORs each character in place with one of five fixed values chosen by its index modulo 5, so
	 * index 7 uses the third value. It then interns the result so equal outputs share one
	 * instance.
	 */
	private static String decodeXorChars(char[] chars) {
		int i = 0;
		char[] localChars = chars;
		char c;
		int modulus;
		for (int len = localChars.length; i < len; ++i) {
			c = localChars[i];
			modulus = i % 5;
			localChars[i] = (char) (c ^ (
					  modulus == 0 ? (char)105
					: modulus == 1 ? (char)54
					: modulus == 2 ? (char)119
					: modulus == 3 ? (char)113
					: (char)122
			));
		}
		return new String(localChars).intern();
	}

	private static final String dc(String enc) {
		return decodeXorChars(toXorChars(enc));
	}

	/**
	 * These are the status codes passed to showStatus. Any other value only finalizes the progress
	 * bar and buttons and shows no message.
	 */
	protected static final int STATE_CONNECTING = 0;
	protected static final int STATE_CANCELLED = 1;
	protected static final int STATE_INVALID_INPUT = 2;
	protected static final int STATE_FAILED = 3;

	protected static final int PREFERRED_WIDTH = 400;

	protected String title;
	protected String subtitle;
	protected ListItem model;
	protected QCardLayout cardLayout;
	protected JPanel cardPanel;
	protected JEditorPane messagePane;
	protected JProgressBar progressBar;

	/**
	 * title and subtitle are stored before initLayout() runs, so createHeader, which reads them,
	 * has them if layout building reaches it.
	 */
	public AbstractConnectionDialog(Dialog owner, String title, String subtitle,
			boolean modal) {
		super(owner, title, modal, false);
		this.title = title;
		this.subtitle = subtitle;
		initLayout();
	}

	public AbstractConnectionDialog(Frame owner, String title, String subtitle,
			boolean modal) {
		super(owner, title, modal, false);
		this.title = title;
		this.subtitle = subtitle;
		initLayout();
	}

	protected abstract JComponent createFieldsPanel();

	protected abstract String getUserName();
	protected abstract void setUserName(String value);

	protected abstract String getDomain();
	protected abstract void setDomain(String value);

	protected abstract String getPassword();
	protected abstract void setPassword(String value);

	protected abstract boolean isRememberPassword();
	protected abstract void setRememberPassword(boolean value);

	/**
	 * Casts entry to ListItem, so any other type fails with ClassCastException, and keeps it as
	 * model for applyTo and showStatus. Text, detail, extra and enabled map to user name, domain,
	 * password and the remember flag. The form card is shown so a reused dialog starts on the
	 * form.
	 */
	public void populate(AbstractItem entry) {
		model = (ListItem)entry;
		setUserName(model.getText());
		setDomain(model.getDetail());
		setPassword(model.getExtra());
		setRememberPassword(model.isEnabled());
		cardLayout.show(cardPanel, formCard);
	}

	/**
	 * The entry argument is not used: values go into the model stored by populate, so populate
	 * must run first or model is null. User name, domain and password are trimmed before they are
	 * stored.
	 */
	public void applyTo(AbstractItem entry) {
		model.setText(getUserName().trim());
		model.setDetail(getDomain().trim());
		model.setExtra(getPassword().trim());
		model.setEnabled(isRememberPassword());
	}

	@Override
	protected JComponent createContent() {
		cardLayout = new QCardLayout();
		cardPanel = new JPanel(cardLayout);
		cardPanel.add(createFieldsPanel(), formCard);
		cardPanel.add(createProgressPanel(), progressCard);
		return cardPanel;
	}

	/**
	 * Stacks a label, a progress bar and a read-only message pane in one column. The pane takes
	 * all spare height and sends link clicks to hyperlinkUpdate.
	 */
	protected JComponent createProgressPanel() {
		JPanel mainPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.NORTHWEST;

		mainPanel.add(new JLabel(progressLabelText), gbc);

		gbc.gridy++;
		gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		progressBar = new JProgressBar();
		mainPanel.add(progressBar, gbc);

		gbc.gridy++;
		gbc.fill = GridBagConstraints.BOTH;
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		// The pane is not editable or focusable, so it only shows text set by showMessage. Its
		// content type and font come from the strings table.
		messagePane = new JEditorPane();
		messagePane.setContentType(strings[5]);
		messagePane.setFont(UIManager.getFont(strings[6]));
		messagePane.setOpaque(false);
		messagePane.setEditable(false);
		messagePane.setFocusable(false);
		messagePane.addHyperlinkListener(this);
		mainPanel.add(messagePane, gbc);

		return mainPanel;
	}

	@Override
	protected JComponent createHeader() {
		return new HeaderPanel(title, subtitle, SkipOption.pendingIcon);
	}

	@Override
	protected JComponent createFooter() {
		return new JSeparator();
	}

	/**
	 * Only activated links whose description equals strings[10] count. Re-enabling the primary
	 * button and showing the form lets the user correct input and try again, while the secondary
	 * button keeps the state showStatus gave it.
	 */
	public void hyperlinkUpdate(HyperlinkEvent e) {
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED &&
				e.getDescription().equals(strings[10])) {
			getPrimaryButton().setEnabled(true);
			cardLayout.show(cardPanel, formCard);
		}
	}

	@Override
	public void approve() {
		if (!validateInput()) return;
		getPrimaryButton().setEnabled(false);
		getSecondaryButton().setEnabled(false);
		progressBar.setIndeterminate(true);
		messagePane.setText("");
		cardLayout.show(cardPanel, progressCard);
		createConnectTask().start();
	}

	/**
	 * Builds a key from the trimmed domain, the literal and the trimmed user name. It asks
	 * ProjectList whether that key is free for any item other than model; a taken key shows an
	 * info message and blocks the attempt.
	 */
	protected boolean validateInput() {
		String userName = getUserName().trim();
		String domain = getDomain().trim();
		String testString = domain + "" + userName;
		if (!ProjectList.getInstance().isNameAvailableExcept(model, testString)) {
			Messages.showInfo(getParent());
			return false;
		}
		return true;
	}

	/**
	 * Subclasses can override this to supply a different task; the task receives this dialog.
	 */
	protected ConnectTask createConnectTask() {
		return new ConnectTask(this);
	}

	/**
	 * Assembles the pane text from the strings table around the pane's current font family and
	 * size. The order is strings 0, 2, family, 4, size, 3, message, 1, so a 12-point font adds
	 * "12" after strings[4].
	 */
	protected void showMessage(String message) {
		Font font = messagePane.getFont();
		StringBuffer buffer = new StringBuffer();
		buffer.append(strings[0]);
		buffer.append(strings[2]);
		buffer.append(font.getFamily());
		buffer.append(strings[4]);
		buffer.append(font.getSize());
		buffer.append(strings[3]);
		buffer.append(message);
		buffer.append(strings[1]);
		messagePane.setText(buffer.toString());
	}

	/**
	 * On STATE_CONNECTING the untrimmed field values and a selected flag go into model, and the
	 * base approve runs. With AbstractItem.flags at zero it returns there; otherwise it continues
	 * like the other codes. For the other codes the bar is filled and stopped, the primary button
	 * is disabled and the secondary button enabled. Then a resource message chosen by the code is
	 * shown, with the user name formatted into the STATE_INVALID_INPUT text.
	 */
	protected void showStatus(int code) {
		int flags = AbstractItem.flags;
		if (code == STATE_CONNECTING) {
			model.setSelected(true);
			model.setText(getUserName());
			model.setDetail(getDomain());
			model.setExtra(getPassword());
			super.approve();
			if (flags == 0) {
				return;
			}
		}
		progressBar.setValue(100);
		progressBar.setIndeterminate(false);
		getPrimaryButton().setEnabled(false);
		getSecondaryButton().setEnabled(true);
		if (code == STATE_CANCELLED) {
			showMessage(QResourceManager.getInstance().getString(strings[9]));
			if (flags == 0) {
				return;
			}
		}
		if (code == STATE_INVALID_INPUT) {
			showMessage(QResourceManager.getInstance().getFormattedString(strings[8], getUserName()));
			if (flags == 0) {
				return;
			}
		}
		if (code == STATE_FAILED) {
			showMessage(QResourceManager.getInstance().getString(strings[7]));
		}
	}

}
