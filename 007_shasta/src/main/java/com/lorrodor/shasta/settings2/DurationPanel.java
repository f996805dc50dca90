/*
 * Edits the timer settings of a Document2: an optional event amount, an optional repeat interval
 * entered as hours, minutes and seconds, a fixed flag, and an item branch shown in an
 * EditableTablePanel. readFrom copies TimerSettings into the controls and writeTo copies them
 * back, so values come from readFrom and the user's edits only reach the settings through writeTo.
 * The checkbox listeners receive this panel and reach its private controls through the
 * package-level static accessors; DurationToggleListener uses them to enable the amount spinner.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.archive2.AppController;
import com.lorrodor.shasta.ui3.EditableTablePanel;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TimerSettings;
import com.lorrodor.shasta.view.ContainerNode;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class DurationPanel extends JPanel implements SettingsSection {

	// services:
	private static final UiMetrics metrics;
	static {
		metrics = UiMetrics.getInstance();
	}

	private static final String sectionTitle;
	private static final String enableLabel;
	private static final String repeatLabel;
	private static final String unitText;
	private static final String fixedLabel;
	private static final String editorLabel;
	private static final String editorFormat;
	static {
		// Each label is looked up once, at class load, through QResourceManager with a key
		// produced by fromKeyChars; editorFormat keeps the produced string itself, with no lookup,
		// as the amount spinner's number pattern.
		sectionTitle = QResourceManager.getInstance().getString(
				fromKeyChars(toKeyChars(""))); //$NON-NLS-1$
		enableLabel = QResourceManager.getInstance().getString(
				fromKeyChars(toKeyChars(""))); //$NON-NLS-1$
		repeatLabel = QResourceManager.getInstance().getString(
				fromKeyChars(toKeyChars(""))); //$NON-NLS-1$
		unitText = QResourceManager.getInstance().getString(
				fromKeyChars(toKeyChars(""))); //$NON-NLS-1$
		fixedLabel = QResourceManager.getInstance().getString(
				fromKeyChars(toKeyChars(""))); //$NON-NLS-1$
		editorLabel = QResourceManager.getInstance().getString(
				fromKeyChars(toKeyChars(""))); //$NON-NLS-1$
		editorFormat = fromKeyChars(toKeyChars("")); //$NON-NLS-1$
	}

	// components:
	private JCheckBox enableBox;
	private JSpinner amountSpinner;
	private JCheckBox repeatBox;
	private JSpinner hoursSpinner;
	private JSpinner minutesSpinner;
	private JSpinner secondsSpinner;
	private JLabel unitLabel;
	private JCheckBox fixedBox;
	private EditableTablePanel editor;

	public DurationPanel(int size) {
		super();
		setLayout(new GridBagLayout());
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		// The bottom inset of one arrow height separates the options group from what follows.
		constraints.insets = new Insets(0, 0, metrics.getArrowSize().height, 0);
		add(buildOptionsPanel(), constraints);
		// gridy is raised twice before the editor is added, so the editor lands in row 2 and row 1
		// stays empty.
		constraints.gridy++;
		editor = new EditableTablePanel(editorLabel);
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.fill = GridBagConstraints.BOTH;
		add(editor, constraints);

	}

	protected JPanel buildOptionsPanel() {
		enableBox = new JCheckBox(enableLabel);
		enableBox.addActionListener(new DurationToggleListener(this));
		amountSpinner = ComponentFactory.createSpinner();
		// The amount runs from 0 to 100 in steps of 1; 0 is how readFrom and writeTo represent a
		// disabled amount.
		SpinnerNumberModel model = new SpinnerNumberModel(0, 0, 100, 1);
		amountSpinner.setModel(model);
		String format = editorFormat;
		amountSpinner.setEditor(new JSpinner.NumberEditor(amountSpinner, format));
		repeatBox = new JCheckBox(repeatLabel);
		repeatBox.addActionListener(new RepeatToggleListener(this));
		fixedBox = new JCheckBox(fixedLabel);
		JPanel eventsPanel = new JPanel(new GridBagLayout());
		GridBagConstraints constraints;
		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		// A fresh GridBagConstraints has gridy RELATIVE (-1), so this increment puts the first row
		// at 0; rows 0, 1 and 2 then hold the enable, repeat and fixed controls.
		constraints.gridy++;
		constraints.insets.left = 0;
		constraints.anchor = GridBagConstraints.WEST;
		// GridBagLayout stores a clone of the constraints, insets included, on each add, so
		// changing the shared insets afterwards only affects later components.
		eventsPanel.add(enableBox, constraints);
		constraints.gridx++;
		constraints.insets.left = metrics.getSmallGap().width;
		eventsPanel.add(amountSpinner, constraints);
		constraints.gridx = 0;
		constraints.gridy++;
		constraints.insets.left = 0;
		eventsPanel.add(repeatBox, constraints);
		constraints.gridx++;
		constraints.insets.left = metrics.getSmallGap().width;
		JPanel timePanel = buildTimePanel();
		eventsPanel.add(timePanel, constraints);
		constraints.gridx = 0;
		constraints.gridy++;
		// The fixed row gets a separator-height top gap; the glue beside it takes all extra width,
		// so the rows stay left-aligned.
		constraints.insets.top = metrics.getSeparatorSize().height;
		constraints.insets.left = 0;
		eventsPanel.add(fixedBox, constraints);
		constraints.gridx++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		eventsPanel.add(Box.createGlue(), constraints);
		eventsPanel
				.setBorder(ComponentFactory.createTitledBorder(sectionTitle));
		return eventsPanel;
	}

	private JPanel buildTimePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		// Hours range from 0 to 10, and minutes and seconds from 0 to 59, so the longest interval
		// writeTo can produce is 10 h 59 min 59 s, 39,599,000 ms, well inside int range.
		hoursSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 10, 1));
		minutesSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
		secondsSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
		c.gridx = 0;
		c.insets.left = 0;
		c.anchor = GridBagConstraints.WEST;
		c.insets.top = metrics.getSmallGap().height;
		c.ipady = 3;
		c.ipadx = 8;
		panel.add(hoursSpinner, c);
		c.gridx++;
		c.insets.left = metrics.getSectionSpacing().width;
		panel.add(minutesSpinner, c);
		c.gridx++;
		panel.add(secondsSpinner, c);
		c.gridx++;
		c.insets.left = 10;
		unitLabel = new JLabel(unitText);
		panel.add(unitLabel, c);
		return panel;
	}

	public void onShow(Document2 settings) {
	}

	public void readFrom(Document2 settings) {
		TimerSettings currentSettings = settings.getTimerSettings();
		// Same effect as setting the box from isFixed: it is cleared first and then selected only
		// when the settings say fixed.
		fixedBox.setSelected(false);
		if (currentSettings.isFixed()) {
			fixedBox.setSelected(true);
		}
		// A stored amount above 0 means enabled, and only then is the amount spinner enabled.
		boolean isEnabled = currentSettings.getAmount() > 0;
		enableBox.setSelected(isEnabled);
		amountSpinner.setValue(new Integer(currentSettings.getAmount()));
		amountSpinner.setEnabled(enableBox.isSelected());
		// the repeat interval is stored in milliseconds
		int delay = currentSettings.getRepeatInterval();
		// A zero interval means no repeat, so the checkbox, all three spinners and the unit label
		// are switched off together.
		repeatBox.setSelected(0 != delay);
		hoursSpinner.setEnabled(0 != delay);
		minutesSpinner.setEnabled(0 != delay);
		secondsSpinner.setEnabled(0 != delay);
		unitLabel.setEnabled(0 != delay);
		// Integer division splits the interval and drops leftover milliseconds: 5,025,000 ms gives
		// 1 h, the remainder 1,425,000 ms gives 23 min, and the remainder 45,000 ms gives 45 s.
		int hours = delay / 3600000;
		int relative = delay % 3600000;
		int minutes = relative / 60000;
		relative %= 60000;
		int seconds = relative / 1000;
		hoursSpinner.setValue(new Integer(hours));
		minutesSpinner.setValue(new Integer(minutes));
		secondsSpinner.setValue(new Integer(seconds));
		ContainerNode branch = currentSettings.getBranch();
		AppController session = AppController.getInstance();
		// The branch's children are replaced with the current document's items before loading, so
		// the editor shows that item list; the cast requires the controller's document to be a
		// Document2.
		branch.setChildren(((Document2) session.getDocument()).getItems3());
		editor.load(branch);
	}

	public void writeTo(Document2 settings) {
		TimerSettings currentSettings = settings.getTimerSettings();
		boolean fixed = fixedBox.isSelected();
		currentSettings.setFixed(fixed);
		// A cleared enable box stores 0, which readFrom treats as disabled; while
		// LoggerFactory.stopFlag is nonzero, 0 is stored even with the box selected.
		if (enableBox.isSelected()) {
			int amount = ((Integer) amountSpinner.getValue()).intValue();
			currentSettings.setAmount(amount);
			if (LoggerFactory.stopFlag != 0) {
				currentSettings.setAmount(0);
			}
		} else {
			currentSettings.setAmount(0);
		}
		int hours = ((Integer) hoursSpinner.getValue()).intValue();
		int minutes = ((Integer) minutesSpinner.getValue()).intValue();
		int seconds = ((Integer) secondsSpinner.getValue()).intValue();
		// With the repeat box cleared, 0 is stored whatever the spinners show; otherwise 1 h 23
		// min 45 s gives 3,600,000 + 1,380,000 + 45,000 = 5,025,000 ms, the inverse of the split
		// in readFrom.
		int repeat = 0;
		if (repeatBox.isSelected()) {
			repeat = hours * 3600000 + minutes * 60000 + seconds * 1000;
		}
		currentSettings.setRepeatInterval(repeat);
		// The editor's rows go back into the same branch object that readFrom loaded.
		editor.save(currentSettings.getBranch());
	}

	/**
	 * Every value the spinners allow is accepted, so no check is made.
	 */
	public boolean isValid(Document2 settings) {
		return true;
	}

	public void onHide(Document2 settings) {

	}

	/**
	 * These package-level accessors let the separate listener classes reach the private controls
	 * of a given panel.
	 */
	static JCheckBox getEnableBox(DurationPanel panel) {
		return panel.enableBox;
	}

	static JSpinner getAmountSpinner(DurationPanel panel) {
		return panel.amountSpinner;
	}

	static JCheckBox getRepeatBox(DurationPanel panel) {
		return panel.repeatBox;
	}

	static JSpinner getHoursSpinner(DurationPanel panel) {
		return panel.hoursSpinner;
	}

	static JSpinner getMinutesSpinner(DurationPanel panel) {
		return panel.minutesSpinner;
	}

	static JSpinner getSecondsSpinner(DurationPanel panel) {
		return panel.secondsSpinner;
	}

	static JLabel getUnitLabel(DurationPanel panel) {
		return panel.unitLabel;
	}

	// decoding of the encoded string constants
	private static char[] toKeyChars(String string) {
		// A one-character string has its character XORed with 0x55; any other length is returned
		// unchanged as a character array.
		char[] chars = string.toCharArray();
		if (chars.length == 1) {
			chars[0] = (char) (chars[0] ^ 0x55);
		}
		return chars;
	}

	private static String fromKeyChars(char[] chars) {
		// Each character is XORed with one of five constants chosen by its position modulo 5, and
		// the resulting string is interned.
		for (int i = 0, length = chars.length; i < length; i++) {
			switch (i % 5) {
			case 0:
				chars[i] = (char) (chars[i] ^ 0x64);
				break;
			case 1:
				chars[i] = (char) (chars[i] ^ 0x22);
				break;
			case 2:
				chars[i] = (char) (chars[i] ^ 0x66);
				break;
			case 3:
				chars[i] = (char) (chars[i] ^ 0x2);
				break;
			default:
				chars[i] = (char) (chars[i] ^ 0x55);
			}
		}
		return new String(chars).intern();
	}
}
