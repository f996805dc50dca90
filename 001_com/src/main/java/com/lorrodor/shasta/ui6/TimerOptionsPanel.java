/*
 * Settings page that edits the PageSettings returned by a document's getStyle: two flags, an
 * opacity value in a 0–100 spinner behind an enable box, a rotation value in milliseconds shown as
 * hours, minutes and seconds behind a repeat box, and the extra layer edited through an
 * UpdateTarget. loadFrom turns stored values into component state and saveTo turns them back,
 * writing zero for either value whose box is unchecked. loadFrom sets the spinners' enabled state
 * directly; after that, state changes depend on the EnableListener and RepeatListener attached in
 * createOptionsPanel.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.ui4.UpdateTarget;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.PageSettings;
import com.lorrodor.shasta.view.ContainerNode;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public final class TimerOptionsPanel extends JPanel implements SettingsPage
{

	/**
	 * Each label is resolved once, during class initialisation, through QResourceManager with a
	 * key produced by xorDecode.
	 */
	private static final String optionsTitle = QResourceManager.getInstance()
			.getString(xorDecode(xorChars("")));
	private static final String enableLabel = QResourceManager.getInstance()
			.getString(xorDecode(xorChars("")));
	private static final String repeatLabel = QResourceManager.getInstance()
			.getString(xorDecode(xorChars("")));
	private static final String hoursLabelText = QResourceManager.getInstance()
			.getString(xorDecode(xorChars("")));
	private static final String pauseLabel = QResourceManager.getInstance()
			.getString(xorDecode(xorChars("")));
	private static final String resetLabel = QResourceManager.getInstance()
			.getString(xorDecode(xorChars("")));
	private static final String durationLabel = QResourceManager.getInstance()
			.getString(xorDecode(xorChars("")));

	/**
	 * Used as the DecimalFormat pattern of the duration spinner's NumberEditor.
	 */
	private static final String editorPattern = xorDecode(xorChars(""));

	private static final LookAndFeelMetrics metrics = LookAndFeelMetrics.getInstance();

	private JCheckBox enableCheck;
	private JSpinner durationSpinner;
	private JCheckBox repeatCheck;
	private JSpinner hoursSpinner;
	private JSpinner minutesSpinner;
	private JSpinner secondsSpinner;
	private JLabel unitsLabel;
	private JCheckBox pauseCheck;
	private JCheckBox resetCheck;
	private UpdateTarget durationEditor;

	public TimerOptionsPanel(int heightInRows)
	{
		super();
		this.setLayout(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		// The bottom inset of one minimum button height separates the options group from the
		// editor below it.
		c.insets = new Insets(0, 0, metrics.getMinimumButtonSize().height, 0);
		this.add(createOptionsPanel(), c);
		c.gridy++;
		durationEditor = new UpdateTarget(durationLabel);
		// The editor sits in row 2 with weighty 1 and fill BOTH, so it takes all remaining space.
		c.gridy++;
		c.weightx = 1.0;
		c.weighty = 1.0;
		c.fill = GridBagConstraints.BOTH;
		this.add(durationEditor, c);
	}

	protected JPanel createOptionsPanel()
	{
		enableCheck = new JCheckBox(enableLabel);
		enableCheck.addActionListener(new EnableListener(this));
		durationSpinner = DialogFactory.createSpinner();
		durationSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));
		durationSpinner.setEditor(new JSpinner.NumberEditor(durationSpinner, editorPattern));
		repeatCheck = new JCheckBox(repeatLabel);
		repeatCheck.addActionListener(new RepeatListener(this));
		pauseCheck = new JCheckBox(pauseLabel);
		resetCheck = new JCheckBox(resetLabel);
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		// gridy starts at GridBagConstraints.RELATIVE (-1), so this first increment puts the
		// enable row at 0.
		c.gridy++;
		c.insets.left = 0;
		c.anchor = GridBagConstraints.WEST;
		panel.add(enableCheck, c);
		c.gridx++;
		c.insets.left = metrics.getIconTextGapSize().width;
		panel.add(durationSpinner, c);
		c.gridx = 0;
		c.gridy++;
		c.insets.left = 0;
		panel.add(repeatCheck, c);
		c.gridx++;
		c.insets.left = metrics.getIconTextGapSize().width;
		panel.add(createDurationPanel(), c);
		c.gridx = 0;
		c.gridy++;
		// This top gap is never reset, so it also applies to the reset row and the glue.
		c.insets.top = metrics.getVerticalGapSize().height;
		c.insets.left = 0;
		panel.add(pauseCheck, c);
		c.gridy++;
		panel.add(resetCheck, c);
		c.gridx++;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		// The glue takes the horizontal slack so the check-box column stays at the left.
		panel.add(Box.createGlue(), c);
		panel.setBorder(DialogFactory.createTitledBorder(optionsTitle));
		return panel;
	}

	private JPanel createDurationPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// Hours range 0–10, minutes and seconds 0–59.
		hoursSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 10, 1));
		minutesSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
		secondsSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
		c.gridx = 0;
		c.insets.left = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets.top = metrics.getIconTextGapSize().height;
		c.ipady = 3;
		c.ipadx = 8;
		panel.add(hoursSpinner, c);
		c.gridx++;
		// The menu item width separates hours, minutes and seconds; the units label gets a fixed
		// 10-pixel gap.
		c.insets.left = metrics.getMenuItemSize().width;
		panel.add(minutesSpinner, c);
		c.gridx++;
		panel.add(secondsSpinner, c);
		c.gridx++;
		c.insets.left = 10;
		unitsLabel = new JLabel(hoursLabelText);
		panel.add(unitsLabel, c);
		return panel;
	}

	public void onAttach(Document2 document)
	{
	}

	public void loadFrom(Document2 document)
	{
		PageSettings alarm = document.getStyle();
		// The net effect is that pauseCheck mirrors getShowBorder.
		pauseCheck.setSelected(false);
		if (alarm.getShowBorder()) {
			pauseCheck.setSelected(true);
		}
		resetCheck.setSelected(alarm.isResetEnabled());
		// A positive opacity means the feature is on; the spinner shows the raw value and is
		// editable only while the box is checked.
		boolean enabled = alarm.getOpacity() > 0;
		enableCheck.setSelected(enabled);
		durationSpinner.setValue(new Integer(alarm.getOpacity()));
		durationSpinner.setEnabled(enableCheck.isSelected());
		int ms = alarm.getRotation();
		// Any nonzero rotation counts as repeat and enables the three time spinners and their
		// label.
		boolean repeat = (ms != 0);
		repeatCheck.setSelected(repeat);
		hoursSpinner.setEnabled(repeat);
		minutesSpinner.setEnabled(repeat);
		secondsSpinner.setEnabled(repeat);
		unitsLabel.setEnabled(repeat);
		// Example: 5,445,000 ms gives h = 1, m = 1,845,000 / 60,000 = 30 and s = 45,000 / 1000 =
		// 45; leftover milliseconds are dropped, so 1,500 ms shows as 1 s.
		int h = ms / (60 * 60 * 1000);
		int m = (ms % (60 * 60 * 1000));
		m /= (60 * 1000);
		int s = ms % (60 * 1000);
		s /= 1000;
		hoursSpinner.setValue(new Integer(h));
		minutesSpinner.setValue(new Integer(m));
		secondsSpinner.setValue(new Integer(s));
		ContainerNode duration = alarm.getExtraLayer();
		// The layer is parented under getItems3 of the document held by DocumentManager, not the
		// argument, before the editor receives it.
		Document2 currentDocument = (Document2) DocumentManager.getInstance().getDocument();
		duration.setParent(currentDocument.getItems3());
		durationEditor.setDataSet(duration);
	}

	public void saveTo(Document2 document)
	{
		PageSettings alarm = document.getStyle();
		alarm.setShowBorder(pauseCheck.isSelected());
		alarm.setResetEnabled(resetCheck.isSelected());
		// An unchecked box stores 0; a nonzero LibraryPanel.debugFlag also stores 0 regardless of
		// the spinner.
		if (enableCheck.isSelected()) {
			Integer value = (Integer) durationSpinner.getValue();
			alarm.setOpacity(value.intValue());
			if (LibraryPanel.debugFlag != 0) {
				alarm.setOpacity(0);
			}
		} else {
			alarm.setOpacity(0);
		}
		int h = ((Integer) hoursSpinner.getValue()).intValue();
		int m = ((Integer) minutesSpinner.getValue()).intValue();
		int s = ((Integer) secondsSpinner.getValue()).intValue();
		int ms = 0;
		// The spinners are ignored unless repeat is checked; 1 h 30 min 45 s gives 3,600,000 +
		// 1,800,000 + 45,000 = 5,445,000. Repeat checked with 0:00:00 also saves 0, which the next
		// loadFrom shows as repeat unchecked.
		if (repeatCheck.isSelected()) {
			ms = h * (60 * 60 * 1000) + m * (60 * 1000) + s * 1000;
		}
		alarm.setRotation(ms);
		ContainerNode duration = alarm.getExtraLayer();
		// Writes the editor's rows back into the same extra layer that loadFrom gave it.
		durationEditor.exportRows(duration);
	}

	public boolean isValid(Document2 document)
	{
		return true;
	}

	public void onDetach(Document2 document)
	{
	}

	/**
	 * These static accessors give code in the same package the private components built in
	 * createOptionsPanel and createDurationPanel.
	 */
	static JCheckBox getEnableCheck(TimerOptionsPanel panel)
	{
		return panel.enableCheck;
	}

	static JSpinner getDurationSpinner(TimerOptionsPanel panel)
	{
		return panel.durationSpinner;
	}

	static JCheckBox getRepeatCheck(TimerOptionsPanel panel)
	{
		return panel.repeatCheck;
	}

	static JSpinner getHoursSpinner(TimerOptionsPanel panel)
	{
		return panel.hoursSpinner;
	}

	static JSpinner getMinutesSpinner(TimerOptionsPanel panel)
	{
		return panel.minutesSpinner;
	}

	static JSpinner getSecondsSpinner(TimerOptionsPanel panel)
	{
		return panel.secondsSpinner;
	}

	static JLabel getUnitsLabel(TimerOptionsPanel panel)
	{
		return panel.unitsLabel;
	}

	/**
	 * Copies the input into a new array; only a single-character input gets one extra XOR on its
	 * char.
	 */
	private static char[] xorChars(String input)
	{
		final char[] xorChars = input.toCharArray();
		if (xorChars.length == 1) {
			xorChars[0] ^= 94;
		}
		return xorChars;
	}

	/**
	 * Changes the array in place, XORing each char with one of five fixed keys chosen by position
	 * modulo 5, then returns the interned String.
	 */
	private static String xorDecode(final char[] xorChars)
	{
		final char[] xrChars = xorChars;

		for (int i = 0, len = xrChars.length; i < len; i++) {
			char input = xrChars[i];
			switch (i % 5) {
				case 0:
					input ^= 45;
					break;
				case 1:
					input ^= 94;
					break;
				case 2:
					input ^= 46;
					break;
				case 3:
					input ^= 85;
					break;
				default:
					input ^= 94;
					break;
			}
			xrChars[i] = input;
		}

		return new String(xrChars).intern();
	}
}
