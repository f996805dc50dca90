/*
 * Read-only panel showing a revision's date, time and target format in a titled grid, with glue
 * underneath that keeps the details at the top. Labels and both date patterns are resolved once in
 * a static block. setRevision fills the value labels from an ItemInfo, which must be non-null and
 * have a non-null target.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.ItemInfo;
import com.lorrodor.shasta.config.ToolItem;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.widgets.TitledPanel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * RevisionPanel is a read-only panel that contains structured (separated by labels)
 * information about a specific revision.
 */

class RevisionPanel extends JPanel {
	private static final String dateLabelText;
	private static final String timeLabelText;
    private static final String formatLabelText;

    private static final String titleText;
    /**
     * Shared SimpleDateFormat instances are not thread-safe, so setRevision should stay on one
     * thread, such as the Swing event thread.
     */
    private static final SimpleDateFormat dateFormat;
	private static final SimpleDateFormat timeFormat;

	private JLabel dateValue;
	private JLabel timeValue;
    private JLabel formatValue;

    /**
	 * Creates a new RevisionPanel.
	 */
	public RevisionPanel() {
		init();
	}

	/**
	 * Initializes panel's content.
	 */
	protected void init() {
		setLayout(new GridBagLayout());
		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(createDetailsPanel(), c);
		c.gridy++;
		c.weightx = 1;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		// The glue takes all spare vertical space.
		add(Box.createGlue(), c);
	}

	/**
	 * Creates details panel.
	 *
	 * @return details panel
	 */
	protected Component createDetailsPanel() {
		final JPanel detailsPanel = new JPanel(new GridBagLayout());
		// labels:
		final GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.anchor = GridBagConstraints.WEST;
		// Date and time fill columns 0 and 1 in rows 0 and 1, and the format pair sits in columns
		// 3 and 4 of row 0.
		detailsPanel.add(new JLabel(dateLabelText), c);
		c.gridx++;
		c.weightx = 0.25;
		// Each row takes its column gap from a different ItemPropertiesDialog style, so changing
		// one style shifts only that pair.
		c.insets.left = ItemPropertiesDialog.getDefaultStyle().getColumnGap().width;
		dateValue = new JLabel();
		detailsPanel.add(dateValue, c);
		c.gridx = 0;
		c.gridy = 1;
		c.weightx = 0;
		c.insets.left = 0;
		// The top inset separates the time row and is reset to 0 before the format pair.
		c.insets.top = ItemPropertiesDialog.getHeaderStyle().getRowGap().height;
		detailsPanel.add(new JLabel(timeLabelText), c);
		c.gridx++;
		c.weightx = 0.25;
		c.insets.left = ItemPropertiesDialog.getButtonStyle().getColumnGap().width;
		timeValue = new JLabel();
		detailsPanel.add(timeValue, c);
		// values:
		c.gridx = 3;
		c.gridy = 0;
		c.weightx = 0;
		c.insets.left = 0;
		c.insets.top = 0;
		detailsPanel.add(new JLabel(formatLabelText), c);
		c.gridx++;
		// A weight of 0.85 against 0.25 gives the format value most of the extra width.
		c.weightx = 0.85;
		c.insets.left = ItemPropertiesDialog.getLabelStyle().getColumnGap().width;
		formatValue = new JLabel();
		detailsPanel.add(formatValue, c);
		// panel:
		return new TitledPanel(titleText, detailsPanel, false, true);
	}

	/**
	 * Sets selected revision.
	 *
	 * @param revision a revision to be displayed
	 */
	public void setRevision(ItemInfo revision) {
		// Throws NullPointerException if revision or its target is null.
		final ToolItem format = revision.getTarget();
		final Date date = revision.getDate();
		// With no date, the date and time labels keep their previous text.
		if (date != null) {
			dateValue.setText(dateFormat.format(date));
			timeValue.setText(timeFormat.format(date));
		}
		formatValue.setText(format.getDescription());
	}

	private static final String[] strings;
	static {
		String[] _strings = new String[2];
		_strings[0] = decode(toChars(""));
		_strings[1] = decode(toChars(""));
		strings = _strings;
		dateLabelText = QResourceManager.getInstance().getString(decode(toChars("")));
		timeLabelText = QResourceManager.getInstance().getString(decode(toChars("")));
		formatLabelText = QResourceManager.getInstance().getString(decode(toChars("")));
		titleText = QResourceManager.getInstance().getString(decode(toChars("")));
		// strings[1] is the date pattern and strings[0] the time pattern; an invalid pattern
		// throws IllegalArgumentException during class initialization.
		dateFormat = new SimpleDateFormat(strings[1]);
		timeFormat = new SimpleDateFormat(strings[0]);
	}

	/**
	 * A one-character input is first XORed with 0x5b; longer inputs pass through unchanged.
	 */
	private static char[] toChars(String s) {
		final char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x5b;
		}
		return chars;
	}

	/**
	 * XORs each character in place with a key cycling by index modulo 5 (index 0 uses 85, index 4
	 * uses 91) and returns the interned string.
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			final int key;
			switch (i % 5) {
				case 0:
					key = 85;
					break;
				case 1:
					key = 102;
					break;
				case 2:
					key = 57;
					break;
				case 3:
					key = 32;
					break;
				default:
					key = 91;
					break;
			}
			chars[i] ^= key;
		}
		return new String(chars).intern();
	}
}
