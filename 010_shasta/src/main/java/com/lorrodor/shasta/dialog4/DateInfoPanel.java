/*
 * Shows an item's capture date, time and description in a titled grid of label pairs, with glue
 * below so the block stays at the top. The constructor builds the layout through the overridable
 * buildLayout, which places the component returned by createInfoPanel. setRecord then fills the
 * three value labels from an ItemInfo. A subclass may replace buildLayout, but the value labels
 * exist only after createInfoPanel has run, so setRecord needs that call to have happened first.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.widgets.TitledPanel;
import com.lorrodor.shasta.diagram.ItemInfo;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.config.ToolItem;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * A panel with basic information like the date and time of an item.
 */
@SuppressWarnings("serial")
class DateInfoPanel extends JPanel
{
	/**
	 * Each label text and format pattern comes from a string passed through toXorChars and then
	 * fromXorChars, and the resource strings are looked up once, at class load.
	 */
	private static final String dateLabelText = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));
	private static final String timeLabelText = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));
	private static final String sizeLabelText = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));
	private static final String panelTitle = QResourceManager.getInstance().getString(
		fromXorChars(toXorChars("")));
	private static final SimpleDateFormat dateFormat =
		new SimpleDateFormat(fromXorChars(toXorChars("")));
	private static final SimpleDateFormat timeFormat =
		new SimpleDateFormat(fromXorChars(toXorChars("")));

	/**
	 * Value labels that setRecord fills; they stay null until createInfoPanel runs.
	 */
	private JLabel dateLabel;
	private JLabel timeLabel;
	private JLabel sizeLabel;

	/**
	 * Constructs a date info panel.
	 */
	public DateInfoPanel()
	{
		// This calls an overridable method from the constructor, so a subclass override runs
		// before the subclass's own field initializers, and any field it assigns must have no
		// initializer or it is reset afterward.
		buildLayout();
	}

	/**
	 * Builds the layout for this panel.
	 */
	protected void buildLayout()
	{
		setLayout(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(createInfoPanel(), gbc);

		// glue
		gbc.gridy++;
		// Glue in the next row takes all spare height (weighty 1.0), which keeps the info panel
		// pinned to the top.
		gbc.weightx = 1.0;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), gbc);
	}

	/**
	 * Creates an info panel with date, time and size.
	 * 
	 * @return a component
	 */
	protected Component createInfoPanel()
	{
		JPanel basicPanel = new JPanel(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.weighty = 0.0;
		gbc.anchor = GridBagConstraints.WEST;

		// Date sits in row 0 and time in row 1, both in columns 0 and 1, while size sits in row 0
		// at columns 3 and 4, so column 2 stays empty.
		JLabel label = new JLabel(dateLabelText);
		basicPanel.add(label, gbc);

		gbc.gridx++;
		// Spare width is shared by column weight: column 1 gets 0.25 and column 4 gets 0.85 of
		// every 1.1 units, and the label columns get none.
		gbc.weightx = 0.25;
		// gbc.insets is one shared Insets object, so each left or top gap set here must be set
		// back to 0 before the next caption label, as the later rows do.
		gbc.insets.left = ItemSelectionDialog.getMetricsW().getMenuGapSize().width;
		dateLabel = new JLabel();
		basicPanel.add(dateLabel, gbc);

		gbc.gridx = 0;
		gbc.gridy = 1;
		gbc.weightx = 0.0;
		gbc.insets.left = 0;
		gbc.insets.top = ItemSelectionDialog.getMetricsV().getVerticalGapSize().height;

		label = new JLabel(timeLabelText);
		basicPanel.add(label, gbc);

		gbc.gridx++;
		gbc.weightx = 0.25;
		gbc.insets.left = ItemSelectionDialog.getMetricsX().getMenuGapSize().width;
		timeLabel = new JLabel();
		basicPanel.add(timeLabel, gbc);

		// Jumps back to row 0 and clears the top gap set for the time row, so the size pair lines
		// up with the date pair.
		gbc.gridx = 3;
		gbc.gridy = 0;
		gbc.weightx = 0.0;
		gbc.insets.left = 0;
		gbc.insets.top = 0;

		label = new JLabel(sizeLabelText);
		basicPanel.add(label, gbc);

		gbc.gridx++;
		gbc.weightx = 0.85;
		gbc.insets.left = ItemSelectionDialog.getMetricsY().getMenuGapSize().width;
		sizeLabel = new JLabel();
		basicPanel.add(sizeLabel, gbc);

		return new TitledPanel(panelTitle, basicPanel, false, true);
	}

	/**
	 * Sets information from the given item info.
	 * 
	 * @param def the item info
	 */
	public void setRecord(ItemInfo def)
	{
		// def must not be null. When the date is null, the date and time labels keep whatever text
		// they showed before, while the size label is always overwritten with the target's
		// description.
		ToolItem item = def.getTarget();
		Date captureDate = def.getDate();
		
		if (captureDate != null)
		{
			dateLabel.setText(dateFormat.format(captureDate));
			timeLabel.setText(timeFormat.format(captureDate));
		}
		
		sizeLabel.setText(item.getDescription());
	}

	/**
	 * Turns the text into a char array. Only a one-character array has its single char XORed, with
	 * 52, the same key that fromXorChars applies at positions 4, 9, 14 and so on.
	 */
	private static char[] toXorChars(String text)
	{
		char[] bytes = text.toCharArray();
		if (bytes.length == 1) bytes[0] ^= 52;
		return bytes;
	}

	/**
	 * XORs each char in place with a key picked by its index modulo 5, then returns the interned
	 * string. For example, index 7 gives 7 % 5 = 2 and key 43. The caller's array is changed.
	 */
	private static String fromXorChars(char[] bytes)
	{
		for (int i = 0; i < bytes.length; i++)
		{
			switch (i % 5)
			{
				case 0:
					bytes[i] ^= 97; break;
				case 1:
					bytes[i] ^= 28; break;
				case 2:
					bytes[i] ^= 43; break;
				case 3:
					bytes[i] ^= 23; break;
				default:
					bytes[i] ^= 52;
			}
		}
		
		return new String(bytes).intern();
	}

}
