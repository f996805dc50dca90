/*
 * Lays out the account panel that offers an upgrade: an info panel, a usage bar, an upgrade
 * message with action buttons, and an HTML quota note. buildContent fills the superclass's content
 * area, and createMessagePanel supplies its third row. Activating the matching link in the note
 * calls back into the owning StorageUsagePanel, which reloads usage for its current state.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.laf.ThemeMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ActionButtonPanel;
import com.lorrodor.shasta.ui2.ComponentFactory;

class UpgradePromptPanel extends AccountInfoPanel implements HyperlinkListener {
	private static String [] strings;
	// Decodes the string table.
	static {

		String[] decoded = new String[2];
		char[] charArray = "".toCharArray();
		int length = charArray.length;
		char[] buffer = charArray;
		int i;
		for (i = 0; length > i; ++i) {
			char[] target = buffer;
			int pos = i;
			char c = target[pos];
			int mod = i % 5;
			// Each character is XORed with one of five key values, chosen by its index modulo 5,
			// and the result is interned.
			char key = mod == 0 ? 'y' : (mod == 1 ? '\n' : (mod == 2 ? '\u0017' : (mod == 3 ? '-' : 'f')));
			target[pos] = (char)(c ^ key);
		}
		String string = new String(buffer).intern();
		length = i;
		decoded[0] = string;

		charArray = "".toCharArray();
		length = charArray.length;
		buffer = charArray;
		for (i = 0; length > i; ++i) {
			char[] target = buffer;
			int pos = i;
			char c = target[pos];
			int mod = i % 5;
			char key = mod == 0 ? 'y' : (mod == 1 ? '\n' : (mod == 2 ? '\u0017' : (mod == 3 ? '-' : 'f')));
			target[pos] = (char)(c ^ key);
		}
		string = new String(buffer).intern();
		length = i;
		decoded[1] = string;
		strings = decoded;
	};


	protected JTextArea messageArea;
	protected JButton actionButton;
	final StorageUsagePanel usagePanel;


	public UpgradePromptPanel(StorageUsagePanel storageUsagePanel, int n) {
		// The header note and caption come from StorageUsagePanel statics, and n is passed to the
		// superclass unchanged.
		super(storageUsagePanel, StorageUsagePanel.getHeaderNoteText(), StorageUsagePanel.getCaptionText(), n);
		this.usagePanel = storageUsagePanel;
	}


	@Override
	protected JComponent buildContent() {
		JPanel jPanel = new JPanel(new GridBagLayout());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		// 17 is GridBagConstraints.WEST, so the info panel sits against the left edge of its cell.
		gridBagConstraints.anchor = 17;

		jPanel.add(this.createInfoPanel(), gridBagConstraints);

		// One constraints object is reused for every row, so each row inherits earlier settings:
		// the message row keeps weightx 1.0, horizontal fill and the theme's top gap.
		gridBagConstraints.gridy++;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		gridBagConstraints.fill = 2;

		jPanel.add(this.createUsageBar(), gridBagConstraints);

		gridBagConstraints.gridy++;

		jPanel.add(this.createMessagePanel(), gridBagConstraints);
		gridBagConstraints.gridy++;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.fill = 2;
		// A 20-pixel top inset separates the quota note from the message row above it.
		gridBagConstraints.insets.top = 20;

		jPanel.add(ComponentFactory.createHtmlPane(StorageUsagePanel.getQuotaText(), index, this), gridBagConstraints);

		return jPanel;
	}


	protected JPanel createMessagePanel() {
		JPanel jPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();

		ResourceManager resourceManager = ResourceManager.getInstance();
		// The message text is formatted with a single Float argument of 1.0.
		String string = resourceManager.formatString(strings[1], new Float(1.0f));

		this.messageArea = ComponentFactory.createTextArea(string, index);

		ActionButtonPanel comboPanel = new ActionButtonPanel(DialogItem.primaryIcon, StorageUsagePanel.getUpgradeText(), StorageUsagePanel.getBuyText());

		comboPanel.addActionListener(new ResourceLinkHandler(this));

		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.fill = 2;

		jPanel.add(this.messageArea, gridBagConstraints);
		gridBagConstraints.gridy++;
		gridBagConstraints.insets.top = 20;
		// Zero weight and no fill keep the button panel at its preferred size, while the message
		// area above stretches across the width.
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.fill = 0;

		jPanel.add(comboPanel, gridBagConstraints);

		return jPanel;
	}


	public void hyperlinkUpdate(HyperlinkEvent hyperlinkEvent) {
		// Only ACTIVATED events whose description equals the first table string start a reload;
		// hover events are ignored.
		if (hyperlinkEvent.getEventType() == HyperlinkEvent.EventType.ACTIVATED && hyperlinkEvent.getDescription().equals(strings[0])) {
			this.usagePanel.startUsageLoad(this.usagePanel.currentState);
		}
	}
}
