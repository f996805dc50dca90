/*
 * Lets the user choose between automatic update checks at a chosen frequency and manual checks,
 * and start a check from the dialog. The controls are built in createContent and its helpers and
 * kept in fields; setVisible copies the current settings from the UpdateChecker singleton into
 * them, and approve writes them back. A manual run goes through startRun, which registers the
 * dialog as a listener on the checker; onEvent reacts to the result and calls finishRun, which
 * removes the listener and restores the controls. Resource keys are decoded with a five-value XOR
 * key and looked up once in a static initializer.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.TitledPanel2;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.MessageDialogs;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

/**
 * Dialog for scheduling update checks and running one manually.
 */

public class ScheduleDialog extends TwoButtonDialog implements UpdateListener
{
	private static final String dialogTitle;
	private static final String headerText;
	private static final String groupTitle;
	private static final String scheduleRadioText;
	private static final String frequencyLabel;
	private static final String manualRadioText;
	private static final String runButtonText;
	private static final String runningText;
	private static final String noLastRunText;
	private static final String lastRunLabel;
	private static final String nextRunLabel;
	private static final String errorMessage;
	private static final String infoMessage;

	/**
	 * These controls are created by the create methods, so they are null until the content has
	 * been built.
	 */
	private JRadioButton scheduleRadio;
	private JRadioButton manualRadio;
	private JComboBox frequencyCombo;
	private AbstractButton runButton;
	private JTextField statusField;
	private JTextField lastRunField;
	private JTextField nextRunField;
	private JProgressBar progressBar;

	/**
	 * Every label and message is looked up once when the class loads and shared by all dialogs.
	 */
	static
	{
		QResourceManager rm = QResourceManager.getInstance();
		dialogTitle = rm.getString(decode(""));
		rm = QResourceManager.getInstance();
		headerText = rm.getString(decode(""));
		rm = QResourceManager.getInstance();
		groupTitle = rm.getString(decode(""));
		rm = QResourceManager.getInstance();
		scheduleRadioText = rm.getString(decode(""));
		rm = QResourceManager.getInstance();
		frequencyLabel = rm.getString(decode(""));
		rm = QResourceManager.getInstance();
		manualRadioText = rm.getString(decode(""));
		rm = QResourceManager.getInstance();
		runButtonText = rm.getString(decode(""));
		rm = QResourceManager.getInstance();
		runningText = rm.getString(decode(""));
		rm = QResourceManager.getInstance();
		noLastRunText = rm.getString(decode(""));
		rm = QResourceManager.getInstance();
		lastRunLabel = rm.getString(decode(""));
		rm = QResourceManager.getInstance();
		nextRunLabel = rm.getString(decode(""));
		rm = QResourceManager.getInstance();
		errorMessage = rm.getString(decode(""));
		rm = QResourceManager.getInstance();
		infoMessage = rm.getString(decode(""));
	}

	// -----------------------------------------------------------------------

	public ScheduleDialog(Frame parent, boolean modal)
	{
		super(parent, dialogTitle, modal);
	}
	// -----------------------------------------------------------------------

	@Override
	public void setVisible(boolean show)
	{
		// Reads the checker's settings each time the dialog is shown, so edits that were not
		// approved are discarded on the next showing. It depends on the controls already existing.
		UpdateChecker checker = UpdateChecker.getInstance();
		scheduleRadio.setSelected(checker.isAutoCheckEnabled());
		manualRadio.setSelected(!checker.isAutoCheckEnabled());
		UpdateFrequency period = checker.getFrequency();
		frequencyCombo.setSelectedItem(period);
		// The combo is usable only when automatic checks are on; the radio listeners change this
		// state while the dialog is open.
		frequencyCombo.setEnabled(checker.isAutoCheckEnabled()); 
		// Status fields are refreshed before the dialog appears, so the user never sees values
		// from an earlier showing.
		refreshLastRun();
	  super.setVisible(show);
	}
	// -----------------------------------------------------------------------

	@Override
	protected JComponent createContent()
	{
		// constraints
		
		JPanel panel = new JPanel(new GridBagLayout());
		// One column with a row for each part: header text, schedule section, status panel. The
		// second and third rows share the same top inset because gc is reused.
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx       = 0;
		gc.gridy       = 0;
		gc.weightx     = 1.0;
		gc.fill        = GridBagConstraints.HORIZONTAL;
		gc.anchor      = GridBagConstraints.NORTHWEST;
		
		// top label
		
		panel.add(new JLabel(headerText), gc);

		gc.gridy       = 1;
		gc.insets      = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
		panel.add(createScheduleSection(), gc);

		gc.gridy       = 2;
		panel.add(createStatusPanel(), gc);

		return panel;
	}
	// -----------------------------------------------------------------------

	private JComponent createScheduleSection()
	{
		// The radios are placed inside the titled panel's content area, while the titled panel
		// itself is returned and added to the dialog.
		TitledPanel2 section = new TitledPanel2(groupTitle);
		JPanel panel = section.getContent();
		
		// group
		
		ButtonGroup bg = new ButtonGroup();
		
		// constraints
		
		panel.setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx       = 0;
		gc.gridy       = 0;
		gc.anchor      = GridBagConstraints.NORTHWEST;
		
		// scheduled radio
		
		panel.add(createScheduledPanel(bg), gc);
		
		// manual radio
		
		gc.gridy++;
		gc.insets      = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
		panel.add(createManualPanel(bg), gc);
		
		return section;
	}
	// -----------------------------------------------------------------------

	protected JPanel createScheduledPanel(ButtonGroup group)
	{
		JPanel panel = new JPanel(new GridBagLayout());
		
		// constaints
		
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx       = 0;
		gc.gridy       = 0;
		gc.anchor      = GridBagConstraints.NORTHWEST;

		// scheduled radio

		scheduleRadio = new JRadioButton(scheduleRadioText);
		scheduleRadio.addActionListener(new EnableActionListener(this));
		group.add(scheduleRadio);
		panel.add(scheduleRadio, gc);
		
		// schedule combo
		
		gc.gridy++;
		// The combo and the label below it are indented by the sub-header left inset so they line
		// up under the radio text.
		gc.insets      = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 
			ThemeMetrics.getInstance().getSubHeaderInsets().left, 0, 0);
		frequencyCombo = new JComboBox();
		// The renderer turns each UpdateFrequency into its localized label.
		frequencyCombo.setRenderer(new PeriodCellRenderer(null));
		// Items are the enum values themselves, so setSelectedItem in setVisible and the cast in
		// approve work on UpdateFrequency directly.
		frequencyCombo.addItem(UpdateFrequency.DAILY);
		frequencyCombo.addItem(UpdateFrequency.WEEKLY);
		frequencyCombo.addItem(UpdateFrequency.MONTHLY);
		panel.add(frequencyCombo, gc);

		gc.gridy++;
		gc.insets      = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 
			ThemeMetrics.getInstance().getSubHeaderInsets().left, 0, 0);
		panel.add(new JLabel(frequencyLabel), gc);
		
		return panel;
	}
	// -----------------------------------------------------------------------

	protected JPanel createManualPanel(ButtonGroup group)
	{
		JPanel panel = new JPanel(new GridBagLayout());
	
		// constraints
		
		GridBagConstraints gc = new GridBagConstraints();
		gc.gridx       = 0;
		gc.gridy       = 0;
		gc.anchor      = GridBagConstraints.NORTHWEST;

		// manual radio
		
		manualRadio = new JRadioButton(manualRadioText);
		manualRadio.addActionListener(new DisableActionListener(this));
		group.add(manualRadio);
		panel.add(manualRadio, gc);

		// run button
		
		gc.gridy++;
		gc.insets      = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 
			ThemeMetrics.getInstance().getSubHeaderInsets().left, 0, 0);
		runButton = ComponentFactory.createButton(runButtonText);
		// Clicks go to a listener that is handed this dialog; startRun is private, so it is
		// reached through the static accessor at the end of this class.
		runButton.addActionListener(new ModifierKeyListener(this));
		panel.add(runButton, gc);
		
		return panel;
	}
	// -----------------------------------------------------------------------

	protected JPanel createStatusPanel()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		
		// constraints
		
		GridBagConstraints gc = new GridBagConstraints();
		// A two-column grid: labels in column 0, read-only fields in column 1, then the progress
		// bar and status text across both columns.
		gc.gridx       = 0;
		gc.gridy       = 0;
		gc.anchor      = GridBagConstraints.WEST;
		
		// next run label
		
		panel.add(new JLabel(nextRunLabel), gc);
		
		// The "last run" label sits in the row below "next run", with a vertical gap above it.
		gc.gridx       = 0;
		gc.gridy       = 1;
		gc.insets      = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);
		panel.add(new JLabel(lastRunLabel), gc);

		// fields
		
		gc.gridx       = 1;
		gc.gridy       = 0;
		gc.weightx     = 1.0;
		gc.fill        = GridBagConstraints.HORIZONTAL;
		gc.insets      = new Insets(0, ThemeMetrics.getInstance().getVerticalGap(), 0, 0);
		nextRunField = new JTextField();
		// The fields are made non-opaque, read-only and borderless so they read like labels while
		// their text can still be selected.
		nextRunField.setOpaque(false);
		nextRunField.setEditable(false);
		nextRunField.setBorder(new EmptyBorder(0, 0, 0, 0));
		panel.add(nextRunField, gc);
		
		gc.gridx       = 1;
		gc.gridy       = 1;
		gc.insets      = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 
			ThemeMetrics.getInstance().getVerticalGap(), 0, 0);
		lastRunField = new JTextField();
		lastRunField.setOpaque(false);
		lastRunField.setEditable(false);
		lastRunField.setOpaque(false);
		lastRunField.setBorder(new EmptyBorder(0, 0, 0, 0));
		panel.add(lastRunField, gc);
		
		// status
		
		gc.gridx       = 0;
		gc.gridy++;
		// From here on cells span both columns; gridy keeps counting up from 1, so the progress
		// bar takes row 2 and the status field row 3.
		gc.gridwidth   = 2;
		gc.insets      = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);
		gc.fill        = GridBagConstraints.HORIZONTAL;
		gc.anchor      = GridBagConstraints.WEST;
		progressBar = new JProgressBar();
		// The bar stays idle until startRun sets it to indeterminate, because a check reports no
		// percentage.
		progressBar.setIndeterminate(false);
		panel.add(progressBar, gc);
		
		gc.gridy++;
		statusField = new JTextField();
		statusField.setOpaque(false);
  	statusField.setEditable(false);
  	statusField.setBorder(new EmptyBorder(0, 0, 0, 0));
		panel.add(statusField, gc);
		
		return panel;
	}
	// -----------------------------------------------------------------------

	@Override
	public void approve()
	{
		// Both settings are stored on the checker before the dialog closes; the selected frequency
		// is saved even when the manual radio is selected.
		UpdateChecker checker = UpdateChecker.getInstance();
		checker.setAutoCheckEnabled(scheduleRadio.isSelected());
		checker.setFrequency((UpdateFrequency)frequencyCombo.getSelectedItem());

		super.approve();
	}
	// -----------------------------------------------------------------------

	private void refreshLastRun()
	{
		UpdateChecker checker = UpdateChecker.getInstance();
		// The upper field shows whatever getPlatform returns from the checker.
		nextRunField.setText(checker.getPlatform());
		Date date = checker.getLastCheckDate();

		// Null means no check has been recorded, so a fixed text is shown in place of a date.
		if (date == null)
		{
			lastRunField.setText(noLastRunText);
			return;
		}
		// A long date with a short time in the default locale.
		DateFormat format = DateFormat.getDateTimeInstance(DateFormat.LONG, 
			DateFormat.SHORT);
		lastRunField.setText(format.format(date));
	}
	// -----------------------------------------------------------------------

	private void startRun(boolean immediate)
	{
		UpdateChecker checker = UpdateChecker.getInstance();

		// Returning here while a check is running keeps the dialog from registering itself twice
		// and starting a second check.
		if (checker.isRunning())	return;

		runButton.setEnabled(false);
		progressBar.setIndeterminate(true);
		statusField.setText(runningText);
		// The listener is added before the check starts so that no result event is missed;
		// finishRun removes it again.
		checker.addListener(this);
		checker.startUpdateCheck(immediate);
	}
	// -----------------------------------------------------------------------

	private void finishRun()
	{
		UpdateChecker checker = UpdateChecker.getInstance();
		runButton.setEnabled(true);
		progressBar.setIndeterminate(false);
		// Clears the running text; refreshLastRun then shows the new last-check date if the
		// checker recorded one.
		statusField.setText("");
		checker.removeListener(this);
		refreshLastRun();
	}
	// -----------------------------------------------------------------------

	@Override
	public void onEvent(ErrorEvent ae)
	{
		// State 0 is an error, 2 an information message and 3 a result with updates. Any other
		// state is ignored, so the dialog stays registered and the controls stay in their running
		// state.
		int state = ae.getState();

		// error notification

		if (state == 0)
		{
			// Each handled case calls finishRun before any message or window is shown, so the
			// controls are restored and the listener removed first.
			finishRun();
			MessageDialogs.showError(errorMessage);
		}

		// message notification

		if (state == 2)
		{
			finishRun();
			MessageDialogs.showMessage(infoMessage);
		}

		// there are some updates

		if (state == 3)
		{
			finishRun();
			// The result carried by the event is passed on to the Updater singleton's window.
			Updater.getInstance().showWindow(ae.getResult());
		}
	}
	// -----------------------------------------------------------------------

	// accessor for the frequency combo
	static JComboBox accessFrequencyCombo(ScheduleDialog dialog)
	{
		return dialog.frequencyCombo;
	}
	// -----------------------------------------------------------------------

	// accessor for startRun
	static void accessStartRun(ScheduleDialog dialog, boolean immediate)
	{
		dialog.startRun(immediate);
	}
	// -----------------------------------------------------------------------

	// XOR-decodes a resource key
	private static String decode(String s)
	{
		// Uses its own five-value key cycle, different from the renderer's, chosen by index modulo
		// 5.
		char[] chars = s.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int key;
			switch (i % 5)
			{
				case 0:
					key = 50;
					break;
				case 1:
					key = 76;
					break;
				case 2:
					key = 107;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 74;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	// -----------------------------------------------------------------------

}
