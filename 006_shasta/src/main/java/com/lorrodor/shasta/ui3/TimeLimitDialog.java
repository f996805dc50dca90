/*
 * Dialog that edits a PageLayout in three sections. The first two hold numeric spinners and a
 * checkbox and are shown only when the layout is not collapsed; the third holds an optional time
 * limit entered as hours, minutes and seconds. createContent builds the sections and the controls
 * they hold, so loadSettings and saveSettings must run after it. loadSettings splits the stored
 * millisecond count into the three spinners and repacks the dialog for the visible sections.
 * saveSettings does the reverse and stores zero when the limit is switched off.
 */
package com.lorrodor.shasta.ui3;


import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.view.PageLayout;
import com.lorrodor.shasta.ui2.LabeledFieldPanel;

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

public class TimeLimitDialog extends TwoButtonDialog {
	private static final String dialogTitle;
	private static final String firstSectionTitle;
	private static final String firstSectionLabel;
	private static final String secondSectionTitle;
	private static final String secondSectionLabel;
	private static final String secondSectionCheckText;
	private static final String thirdSectionTitle;
	private static final String thirdSectionCheckText;
	private static final String hoursLabel;
	private static final String minutesLabel;
	private static final String secondsLabel;
	private static final Icon firstSectionIcon;
	private static final Icon thirdSectionIcon;
	private static final Icon secondSectionIcon;

	private JSpinner firstSpinner;
	private JSpinner secondSpinner;
	private JCheckBox enableCheckBox;
	private JSpinner hoursSpinner;
	private JSpinner minutesSpinner;
	private JSpinner secondsSpinner;

	private JPanel firstSectionPanel;
	private JPanel secondSectionPanel;
	private JCheckBox secondCheckBox;

	static {
		// All texts and icons are looked up once, at class initialization, through the shared
		// resource manager.
		dialogTitle = QResourceManager.getInstance().getString(decode(""));
		firstSectionTitle = QResourceManager.getInstance().getString(decode(""));
		firstSectionLabel = QResourceManager.getInstance().getString(decode(""));
		secondSectionTitle = QResourceManager.getInstance().getString(decode(""));
		secondSectionLabel = QResourceManager.getInstance().getString(decode(""));
		secondSectionCheckText = QResourceManager.getInstance().getString(decode(""));
		thirdSectionTitle = QResourceManager.getInstance().getString(decode(""));
		thirdSectionCheckText = QResourceManager.getInstance().getString(decode(""));
		hoursLabel = QResourceManager.getInstance().getString(decode(""));
		minutesLabel = QResourceManager.getInstance().getString(decode(""));
		secondsLabel = QResourceManager.getInstance().getString(decode(""));
		firstSectionIcon = QResourceManager.getInstance().getImage(decode(""));
		thirdSectionIcon = QResourceManager.getInstance().getImage(decode(""));
		secondSectionIcon = QResourceManager.getInstance().getImage(decode(""));
	}

	// XOR-decodes an obfuscated resource key
	private static String decode(String value) {
		// XORs each character of a copy with one of five masks chosen by its index modulo 5, then
		// interns the result so equal keys share one instance.
		char[] chars = value.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
			case 0:
				mask = 35;
				break;
			case 1:
				mask = 69;
				break;
			case 2:
				mask = 88;
				break;
			case 3:
				mask = 44;
				break;
			default:
				mask = 56;
				break;
			}
			chars[index] = (char)(chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	public void loadSettings(PageLayout shape) {
		boolean pinned = shape.isCollapsed();

		// A collapsed layout leaves the first two sections' controls untouched; those sections are
		// hidden below, and saveSettings skips them too.
		if (!pinned) {
			firstSpinner.setValue(new Integer(shape.getPageIndex()));
			secondSpinner.setValue(new Integer(shape.getPageNumber()));
			secondCheckBox.setSelected(shape.isVisible2());
		}
		// The page count is treated as a duration in milliseconds, and zero or a negative value
		// means no limit.
		int millis = shape.getPageCount();
		while (true) {
			// A non-positive count clears the checkbox and zeroes all three spinners. When
			// LoggerFactory.stopFlag is zero the loop ends here; otherwise control falls through
			// to the split below.
			if (millis <= 0) {
				enableCheckBox.setSelected(false);
				hoursSpinner.setValue(new Integer(0));
				minutesSpinner.setValue(new Integer(0));
				secondsSpinner.setValue(new Integer(0));
				if (LoggerFactory.stopFlag == 0) {
					break;
				}
			}
			enableCheckBox.setSelected(true);
			// Example: 3723000 ms gives 1 hour and leaves 123000, which gives 2 minutes and leaves
			// 3000, which gives 3 seconds. Any remainder under a second is dropped, so 1500 ms
			// shows as 1 second.
			int hours = millis / 3600000;
			int minutes = (millis %= 3600000) / 60000;
			int seconds = (millis %= 60000) / 1000;
			hoursSpinner.setValue(new Integer(hours));
			minutesSpinner.setValue(new Integer(minutes));
			secondsSpinner.setValue(new Integer(seconds));
			break;
		}
		// setSelected fires no ActionEvent, so the spinners' enabled state is synced here
		// explicitly after the checkbox is set.
		updateSpinnerStates();
		firstSectionPanel.setVisible(!pinned);
		secondSectionPanel.setVisible(!pinned);
		// Repacking resizes the dialog to fit after the first two sections are shown or hidden.
		pack();
	}

	public void saveSettings(PageLayout shape) {
		if (!shape.isCollapsed()) {
			shape.setPageIndex(((Integer)firstSpinner.getValue()).intValue());
			shape.setPageNumber(((Integer)secondSpinner.getValue()).intValue());
			shape.setVisible2(secondCheckBox.isSelected());
		}
		int hours = ((Integer)hoursSpinner.getValue()).intValue();
		int minutes = ((Integer)minutesSpinner.getValue()).intValue();
		int seconds = ((Integer)secondsSpinner.getValue()).intValue();
		// Example: 1 h 2 min 3 s gives 3723000. With the spinner maxima of 10, 59 and 59, the
		// largest result is 39599000, well within int range. An unchecked box stores 0 whatever
		// the spinners hold.
		int millis = 0;
		if (enableCheckBox.isSelected())
			millis = hours * 3600000 + minutes * 60000 + seconds * 1000;
		shape.setPageCount(millis);
	}

	public TimeLimitDialog(Dialog dialog) {
		super(dialog, dialogTitle);
	}

	public TimeLimitDialog(Frame frame) {
		super(frame, dialogTitle);
	}

	@Override
	protected JComponent createContent() {
		// The sections stack in one stretched column (fill 2 is HORIZONTAL, anchor 17 is WEST).
		// The first two panels are kept in fields so that loadSettings can hide them.
		JPanel containerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints lc = new GridBagConstraints();
		lc.gridx = 0;
		lc.gridy = 0;
		lc.weightx = 1.0D;
		lc.fill = 2;
		lc.anchor = 17;
		firstSectionPanel = createFirstSection();
		containerPanel.add(firstSectionPanel, lc);
		lc.gridy++;
		// This top inset carries over to the third section as well, because the constraints object
		// is reused.
		lc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		secondSectionPanel = createSecondSection();
		containerPanel.add(secondSectionPanel, lc);
		lc.gridy++;
		containerPanel.add(createThirdSection(), lc);
		return containerPanel;
	}

	protected JPanel createFirstSection() {
		// The spinners in the first two sections each range from 0 to 100 in steps of 1.
		firstSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
		JPanel containerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints lc = new GridBagConstraints();
		lc.gridx = 0;
		lc.gridy = 0;
		lc.anchor = 17;
		containerPanel.add(new JLabel(firstSectionLabel), lc);
		lc.gridy++;
		lc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		// ipady and ipadx enlarge the spinner's preferred size by 3 and 8 pixels, and they stay
		// set for the glue cell that follows.
		lc.ipady = 3;
		lc.ipadx = 8;
		containerPanel.add(firstSpinner, lc);
		lc.gridx++;
		lc.weightx = 1.0D;
		lc.fill = 2;
		// Glue in the next column absorbs the extra width, so the spinner keeps its preferred size
		// at the left.
		containerPanel.add(Box.createGlue(), lc);
		LabeledFieldPanel lfPanel = new LabeledFieldPanel(firstSectionTitle, firstSectionIcon, containerPanel);
		return lfPanel;
	}

	protected JPanel createSecondSection() {
		secondSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 100, 1));
		secondCheckBox = new JCheckBox(secondSectionCheckText);
		JPanel containerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints lc = new GridBagConstraints();
		lc.gridx = 0;
		lc.gridy = 0;
		lc.anchor = 17;
		containerPanel.add(new JLabel(secondSectionLabel), lc);
		lc.gridy++;
		lc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		lc.ipady = 3;
		lc.ipadx = 8;
		containerPanel.add(secondSpinner, lc);
		// The checkbox goes in the row under the spinner with the same padding, and the glue then
		// sits beside it in column 1.
		lc.gridy++;
		containerPanel.add(secondCheckBox, lc);
		lc.gridx++;
		lc.weightx = 1.0D;
		lc.fill = 2;
		containerPanel.add(Box.createGlue(), lc);
		LabeledFieldPanel lfPanel = new LabeledFieldPanel(secondSectionTitle, secondSectionIcon, containerPanel);
		return lfPanel;
	}

	protected JPanel createThirdSection() {
		enableCheckBox = new JCheckBox(thirdSectionCheckText);
		// The action listener receives the user's toggles of the checkbox; the programmatic
		// setSelected calls in loadSettings do not reach it.
		enableCheckBox.addActionListener(new RunActionListener(this));
		// Hours range from 0 to 10 and minutes and seconds from 0 to 59, which bounds the saved
		// limit.
		hoursSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 10, 1));
		minutesSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
		secondsSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
		JPanel containerPanel = new JPanel(new GridBagLayout());
		GridBagConstraints lc = new GridBagConstraints();
		lc.gridx = 0;
		lc.gridy = 0;
		// The checkbox spans all four columns of the first row. The next rows put each label above
		// its spinner, in three columns plus a glue column.
		lc.gridwidth = 4;
		lc.anchor = 17;
		containerPanel.add(enableCheckBox, lc);
		lc.gridy++;
		lc.gridwidth = 1;
		lc.weightx = 0.0D;
		lc.fill = 0;
		lc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		containerPanel.add(new JLabel(hoursLabel), lc);
		// Columns after the first get the title gap on the left. The left inset is reset to 0
		// before the spinner row so the hours spinner lines up with its label.
		lc.insets.left = ThemeMetrics.getInstance().getTitleGap();
		lc.gridx++;
		containerPanel.add(new JLabel(minutesLabel), lc);
		lc.gridx++;
		containerPanel.add(new JLabel(secondsLabel), lc);
		lc.gridy++;
		lc.gridx = 0;
		lc.insets.left = 0;
		lc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		lc.ipady = 3;
		lc.ipadx = 8;
		containerPanel.add(hoursSpinner, lc);
		lc.gridx++;
		lc.insets.left = ThemeMetrics.getInstance().getTitleGap();
		containerPanel.add(minutesSpinner, lc);
		lc.gridx++;
		containerPanel.add(secondsSpinner, lc);
		lc.gridx++;
		lc.weightx = 1.0D;
		lc.fill = 2;
		containerPanel.add(Box.createGlue(), lc);
		LabeledFieldPanel lfPanel = new LabeledFieldPanel(thirdSectionTitle, thirdSectionIcon, containerPanel);
		return lfPanel;
	}

	/**
	 * The three time spinners are enabled exactly when the limit checkbox is selected.
	 */
	protected void updateSpinnerStates() {
		hoursSpinner.setEnabled(enableCheckBox.isSelected());
		minutesSpinner.setEnabled(enableCheckBox.isSelected());
		secondsSpinner.setEnabled(enableCheckBox.isSelected());
	}
}
