/*
 * Dialog that edits a ContainerShape's rows, columns and length, with the length shown as hours,
 * minutes and seconds behind an enable check box. createMainComponent builds three labeled
 * sections and stores the spinners in fields. loadSettings copies the shape into those spinners
 * and saveSettings writes them back, so both need the components built first. Rows and columns are
 * read and written only when the shape is not expanded, and their two sections are hidden
 * otherwise.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.filechooser.TwoButtonDialog2;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.LabeledPanel;
import com.lorrodor.shasta.diagram.ContainerShape;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class DurationDialog extends TwoButtonDialog2
{
	// resource strings

	private static final String dialogTitle = QResourceManager.getInstance().getString(decode(""));
	/**
	 * Each key passes through decode before lookup, so the stored literals are masked forms of the
	 * resource keys.
	 */
	private static final String hoursTitle = QResourceManager.getInstance().getString(decode(""));
	private static final String hoursLabel = QResourceManager.getInstance().getString(decode(""));
	private static final String minutesTitle = QResourceManager.getInstance().getString(decode(""));
	private static final String minutesLabel = QResourceManager.getInstance().getString(decode(""));
	private static final String timeTitle = QResourceManager.getInstance().getString(decode(""));
	private static final String enableText = QResourceManager.getInstance().getString(decode(""));
	private static final String hoursUnit = QResourceManager.getInstance().getString(decode(""));
	private static final String minutesUnit = QResourceManager.getInstance().getString(decode(""));
	private static final String secondsUnit = QResourceManager.getInstance().getString(decode(""));

	/**
	 * Icons come from the same resource manager and are keyed the same way.
	 */
	private static final Icon hoursIcon = QResourceManager.getInstance().getImage(decode(""));
	private static final Icon timeIcon = QResourceManager.getInstance().getImage(decode(""));
	private static final Icon minutesIcon = QResourceManager.getInstance().getImage(decode(""));

	// components

	private JSpinner hoursSpinner;
	private JSpinner minutesSpinner;
	private JCheckBox enableBox;
	private JSpinner timeHoursSpinner;
	private JSpinner timeMinutesSpinner;
	private JSpinner timeSecondsSpinner;
	private JPanel hoursPanel;
	private JPanel minutesPanel;

	// creation and destruction

	public DurationDialog(Dialog owner)
	{
		super(owner, dialogTitle);
	}

	public DurationDialog(Frame owner)
	{
		super(owner, dialogTitle);
	}

	// resource keys are stored XOR-masked
	private static String decode(String masked)
	{
		// Each character is XORed with one of five masks picked by its position modulo 5, so
		// positions 0, 5 and 10 share a mask; XOR undoes itself, so the same routine both masks
		// and unmasks.
		char[] chars = masked.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 115;
					break;
				case 1:
					mask = 9;
					break;
				case 2:
					mask = 50;
					break;
				case 3:
					mask = 12;
					break;
				default:
					mask = 36;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		// Interning returns the shared canonical instance of the key string.
		return new String(chars).intern();
	}

	// methods

	public void loadSettings(ContainerShape layoutGroup)
	{
        // For an expanded shape the rows and columns are neither loaded here nor saved, and their
        // sections are hidden below.
        boolean excluded = layoutGroup.isExpanded();
        if (!excluded) {
			hoursSpinner.setValue(new Integer(layoutGroup.getRows()));
			minutesSpinner.setValue(new Integer(layoutGroup.getColumns()));
		}

        // Length is in milliseconds; zero or a negative value unchecks the box and zeroes all
        // three fields.
        int duration = layoutGroup.getLength();
        if (duration <= 0)
		{
			enableBox.setSelected(false);
			timeHoursSpinner.setValue(new Integer(0));
			timeMinutesSpinner.setValue(new Integer(0));
			timeSecondsSpinner.setValue(new Integer(0));
		}
		else
		{
			enableBox.setSelected(true);
			// Example: 3,723,000 ms gives 3,723,000 / 3,600,000 = 1 hour, then the remainder
			// 123,000 / 60,000 = 2 minutes, then 3,000 / 1,000 = 3 seconds; any milliseconds below
			// a whole second are dropped.
			int hours = duration / 3600000;
			int minutes = (duration % 3600000) / 60000;
			int seconds = ((duration % 3600000) % 60000) / 1000;
			timeHoursSpinner.setValue(new Integer(hours));
			timeMinutesSpinner.setValue(new Integer(minutes));
			timeSecondsSpinner.setValue(new Integer(seconds));
		}
		// Needed here because setSelected does not fire the check box's action listeners, so the
		// enabled state would otherwise go stale.
		updateTimeFieldsEnabled();

		hoursPanel.setVisible(!excluded);
		minutesPanel.setVisible(!excluded);

		// Repacks so the dialog size follows the sections just shown or hidden.
		pack();
	}

	public void saveSettings(ContainerShape layoutGroup)
	{
		if (!layoutGroup.isExpanded())
		{
			layoutGroup.setRows(((Integer)hoursSpinner.getValue()).intValue());
			layoutGroup.setColumns(((Integer)minutesSpinner.getValue()).intValue());
		}

        int hours = ((Integer)timeHoursSpinner.getValue()).intValue();
        int minutes = ((Integer)timeMinutesSpinner.getValue()).intValue();
        int seconds = ((Integer)timeSecondsSpinner.getValue()).intValue();
        int duration = 0;
        if (enableBox.isSelected())
            duration = hours * 3600000 + minutes * 60000 + seconds * 1000;
        layoutGroup.setLength(duration);
	}

	// UI

	@Override
	protected JComponent createMainComponent()
	{
		// All three sections sit in one column and share one constraints object. GridBagLayout
		// copies the constraints on add, so later edits to c affect only the sections added after
		// them.
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// the hours panel

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		hoursPanel = buildHoursPanel();
		panel.add(hoursPanel, c);

		// minutes panel

		c.gridy++;
		// This top inset is never reset, so it also spaces the time section from the minutes
		// section.
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		minutesPanel = buildMinutesPanel();
		panel.add(minutesPanel, c);

		// time panel

		c.gridy++;
		panel.add(buildTimePanel(), c);

		return panel;
	}

	protected JPanel buildHoursPanel()
	{
		hoursSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));

		// create panel

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// label

		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(hoursLabel), c);

		// spinner

		c.gridy++;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		// Internal padding makes the spinner larger than its preferred size.
		c.ipady = 3;
		c.ipadx = 8;
		panel.add(hoursSpinner, c);

		c.gridx++;
		// The glue cell takes all spare width, so the spinner stays at its padded width against
		// the left edge.
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), c);

		return new LabeledPanel(hoursTitle, hoursIcon, panel);
	}

	protected JPanel buildMinutesPanel()
	{
		minutesSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));

		// create panel

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// label

		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		panel.add(new JLabel(minutesLabel), c);

		// spinner

		c.gridy++;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		c.ipady = 3;
		c.ipadx = 8;
		panel.add(minutesSpinner, c);

		c.gridx++;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), c);

		return new LabeledPanel(minutesTitle, minutesIcon, panel);
	}

	protected JPanel buildTimePanel()
	{
		enableBox = new JCheckBox(enableText);
		enableBox.addActionListener(new ReloadActionListener(this));
		// Hours range from 0 to 10 and minutes and seconds from 0 to 59, so the most saveSettings
		// can produce is 10 h 59 min 59 s, which is 39,599,000 ms.
		timeHoursSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 10, 1));
		timeMinutesSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
		timeSecondsSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));

		// create panel

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		// enable

		c.gridx = 0;
		c.gridy = 0;
		// The check box spans the three spinner columns and the glue column.
		c.gridwidth = 4;
		c.anchor = GridBagConstraints.WEST;
		panel.add(enableBox, c);

		// unit labels

		c.gridy++;
		c.gridwidth = 1;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(new JLabel(hoursUnit), c);

		// The left inset separates the second and third columns; it is cleared again before the
		// first spinner below.
		c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		c.gridx++;
		panel.add(new JLabel(minutesUnit), c);

		c.gridx++;
		panel.add(new JLabel(secondsUnit), c);

		// spinner fields

		c.gridy++;
		c.gridx = 0;
		c.insets.left = 0;
		c.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		c.ipady = 3;
		c.ipadx = 8;
		panel.add(timeHoursSpinner, c);

		c.gridx++;
		c.insets.left = ThemeMetrics.getInstance().getVerticalGap();
		panel.add(timeMinutesSpinner, c);

		c.gridx++;
		panel.add(timeSecondsSpinner, c);

		c.gridx++;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), c);

		return new LabeledPanel(timeTitle, timeIcon, panel);
	}

	protected void updateTimeFieldsEnabled()
	{
		// The fields can be edited only while the box is checked; their values are kept while they
		// are disabled.
		timeHoursSpinner.setEnabled(enableBox.isSelected());
		timeMinutesSpinner.setEnabled(enableBox.isSelected());
		timeSecondsSpinner.setEnabled(enableBox.isSelected());
	}
}
