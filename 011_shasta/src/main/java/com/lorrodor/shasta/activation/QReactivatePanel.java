/*
 * Shows the owner and key of an existing license and lets the user accept it through a hyperlink.
 * The constructor builds the layout once through buildPanel. setLicense then fills the two bold
 * value labels and keeps the license. When the accept target is activated, hyperlinkUpdate passes
 * that license to the dialog and advances it. Any other activated link goes to the shared
 * HyperlinkHandler.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.resource.HyperlinkHandler;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Panel showing the owner and key of an existing license for reactivation.
 */
public class QReactivatePanel extends QDefaultActivationPanel implements HyperlinkListener {
	/** Panel title */
	private static final String TITLE = ResourceManager.getInstance().getString(
			decodeString(toXorChars("")));

	/** Panel message */
	private static final String MESSAGE = ResourceManager.getInstance().getString(
			decodeString(toXorChars("")));

	/** Link prefix text */
	private static final String LINK_PREFIX_TEXT = ResourceManager.getInstance().getString(
			decodeString(toXorChars("")));

	/** Link text */
	private static final String LINK_TEXT = ResourceManager.getInstance().getString(
			decodeString(toXorChars("")));

	/** Owner label */
	private static final String OWNER_LABEL = ResourceManager.getInstance().getString(
			decodeString(toXorChars("")));

	/** Key label */
	private static final String KEY_LABEL = ResourceManager.getInstance().getString(
			decodeString(toXorChars("")));

	/** Encrypted strings */
	private static String[] encryptedStrings = {
		decodeString(toXorChars("")), decodeString(toXorChars(""))
	};

	/** Activation dialog */
	private QActivationDialog dialog;
	/** License */
	private QLicense license;

	/** Owner value */
	private JLabel ownerValueLabel;
	/** Key value */
	private JLabel keyValueLabel;

	/**
	 * buildPanel creates the value labels, so it must run here, before setLicense can be called.
	 */
	public QReactivatePanel(QActivationDialog dialog, int linkOptions) {
		super(TITLE, MESSAGE, true);
		this.dialog = dialog;
		JPanel panel = buildPanel(linkOptions);
		getContentArea().add(panel, encryptedStrings[0]);
	}

	protected JPanel buildPanel(int linkOptions) {
		// Lays out four rows: a prefix link spanning both columns, owner label and value, key
		// label and value, and an accept link spanning both columns.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.gridwidth = 2;
		JPanel linkPanel = ComponentFactory.createLinkPanel(LINK_PREFIX_TEXT, linkOptions, this);
		panel.add(linkPanel, constraints);

		// One constraints object is reused for every row. GridBagLayout copies it on add, so each
		// row must reset every field that an earlier row changed, such as gridwidth and insets.
		constraints.gridy++;
		constraints.gridwidth = 1;
		constraints.insets.top = metrics.getSectionGap().height;
		constraints.insets.left = 0;
		// The label column takes no extra width, and the value column at weightx 1 absorbs it.
		constraints.weightx = 0d;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		JLabel ownerLabel = new JLabel(OWNER_LABEL);
		panel.add(ownerLabel, constraints);

		constraints.gridx = 1;
		constraints.weightx = 1d;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = metrics.getLabelGap().width;
		ownerValueLabel = new JLabel();
		ownerValueLabel.setFont(ownerValueLabel.getFont().deriveFont(Font.BOLD));
		panel.add(ownerValueLabel, constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.insets.left = 0;
		// A 2-pixel top inset keeps the key row close under the owner row, unlike the section gaps
		// above and below.
		constraints.insets.top = 2;
		constraints.weightx = 0d;
		constraints.fill = GridBagConstraints.NONE;
		JLabel keyLabel = new JLabel(KEY_LABEL);
		panel.add(keyLabel, constraints);

		constraints.gridx = 1;
		constraints.weightx = 1d;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.left = metrics.getLabelGap().width;
		keyValueLabel = new JLabel();
		keyValueLabel.setFont(keyValueLabel.getFont().deriveFont(Font.BOLD));
		panel.add(keyValueLabel, constraints);

		// The accept link row returns to the full two-column span, with a section gap above it.
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.gridwidth = 2;
		constraints.insets.left = 0;
		constraints.insets.top = metrics.getSectionGap().height;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		JPanel acceptLinkPanel = ComponentFactory.createLinkPanel(LINK_TEXT, linkOptions, this);
		panel.add(acceptLinkPanel, constraints);

		return panel;
	}

	/**
	 * The license must be non-null because its owner and key are read at once. The accept link
	 * later passes this same license to the dialog.
	 */
	public void setLicense(QLicense license) {
		this.license = license;
		ownerValueLabel.setText(license.getOwner());
		keyValueLabel.setText(license.getKey());
	}

	public void hyperlinkUpdate(HyperlinkEvent event) {
		// Only activation clicks are handled, and hover enter and exit events are ignored.
		if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			String description = HyperlinkHandler.getInstance().extractLinkTarget(event);
			if (description != null) {
				// The return keeps the accept link from also reaching the default handler.
				if (description.equals(encryptedStrings[1])) {
					dialog.setLicense(license);
					dialog.advance();
					return;
				}
			}
			HyperlinkHandler.getInstance().hyperlinkUpdate(event);
		}
	}

	/** Flips the low bits of a single-character string before decoding. */
	private static char[] toXorChars(String string) {
		// Only one-character strings are changed, by XOR with 0x7F. decodeString then applies its
		// own key on top, so such a character is XORed twice.
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x7F);
		}
		return chars;
	}

	/** XOR-decodes an embedded string with a five-character repeating key. */
	private static String decodeString(char[] encryptedChars) {
		for (int i = 0;i < encryptedChars.length;i++) {
			switch (i % 5) {
				case 0:
					encryptedChars[i] ^= 'Z';
					break;
				case 1:
					encryptedChars[i] ^= 'A';
					break;
				case 2:
					encryptedChars[i] ^= 0x15;
					break;
				case 3:
					encryptedChars[i] ^= ')';
					break;
				case 4:
					encryptedChars[i] ^= 0x7F;
					break;
			}
		}
		return new String(encryptedChars).intern();
	}
}
