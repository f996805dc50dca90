/*
 * A settings dialog that lets the user choose periodic update checks at a daily, weekly or monthly
 * interval, or manual checks with a button that runs a check at once. Each call to setVisible
 * copies the UpdateChecker singleton's state into the controls, and applyChanges writes the radio
 * and combo choices back to it. createPanel builds the controls into fields that setVisible,
 * refreshDates, startRun and finishRun all dereference, so the panel must be built before those
 * run. A run registers the dialog as a ScheduleListener, and onResult resets the controls through
 * finishRun before showing a notice, an error dialog or the update dialog.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.diagram.AppSettings;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.BorderedPanel;
import com.lorrodor.shasta.ui.UiFactory;
import com.lorrodor.shasta.dialog3.BaseDialog3;
import com.lorrodor.shasta.util.DialogUtils;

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

public class ScheduleDialog extends BaseDialog3
    implements ScheduleListener {
    private static final String title;
    private static final String description;
    private static final String scheduleGroupTitle;
    private static final String periodicLabel;
    private static final String periodLabel;
    private static final String manualLabel;
    private static final String runNowLabel;
    private static final String runningMessage;
    private static final String noDateText;
    private static final String lastRunLabel;
    private static final String nextRunLabel;
    private static final String successMessage;
    private static final String failureMessage;
	/**
	 * periodicButton and manualButton share the ButtonGroup made in createModePanel, so selecting
	 * one clears the other.
	 */
	private JRadioButton periodicButton;
    private JRadioButton manualButton;
    private JComboBox periodCombo;
    private AbstractButton runButton;
    private JTextField messageField;
    private JTextField lastRunField;
    private JTextField nextRunField;
	private JProgressBar progressBar;

    /**
     * The title comes from the static field filled in the static initializer; the controls are
     * built later by createPanel, not here.
     */
    public ScheduleDialog(Frame owner, boolean modal) {
        super(owner, title, modal);
    }

	/**
	 * Reloads every control from the checker before delegating, so each showing reflects the
	 * current settings even if they were changed elsewhere; the period combo is enabled only while
	 * periodic checking is on.
	 */
	@Override
	public void setVisible(boolean show) {
		UpdateChecker uc = UpdateChecker.getInstance();
		periodicButton.setSelected(uc.isEnabled());
        manualButton.setSelected(!uc.isEnabled());
		Frequency f = uc.getFrequency();
		// The items are the Frequency constants added in createPeriodicPanel; for a non-editable
		// JComboBox, a value not in the list leaves the previous selection in place.
		periodCombo.setSelectedItem(f);
		periodCombo.setEnabled(uc.isEnabled());
		refreshDates();
		super.setVisible(show);
	}

	@Override
	protected JComponent createPanel() {
        // Three rows in a single column: the description, the mode group and the dates panel.
        JPanel resultPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        resultPanel.add(new JLabel(description), c);
        c.gridy = 1;
        // The insets set here also apply to row 2, because add copies the constraints and c keeps
        // them for the next component.
        c.insets = new Insets(LayoutMetrics.getSectionGap().height, 0, 0, 0);
        resultPanel.add(createModePanel(), c);
        c.gridy = 2;
        resultPanel.add(createDatesPanel(), c);
        return resultPanel;
	}

    private JComponent createModePanel() {
        BorderedPanel resultPanel =
            new BorderedPanel(scheduleGroupTitle);
        JPanel contentPanel = resultPanel.getContentPanel();
        // One group is handed to both sub-panels so the two radio buttons exclude each other.
        ButtonGroup bg = new ButtonGroup();
        contentPanel.setLayout(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        contentPanel.add(createPeriodicPanel(bg), c);
        c.gridy++;
        c.insets = new Insets(LayoutMetrics.getSectionGap().height, 0, 0, 0);
        contentPanel.add(createManualPanel(bg), c);
        return resultPanel;
    }

    protected JPanel createPeriodicPanel(ButtonGroup bg) {
        JPanel resultPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
		c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
		periodicButton = new JRadioButton(periodicLabel);
        periodicButton.addActionListener(new RendererHelper(this));
		bg.add(periodicButton);
		resultPanel.add(periodicButton, c);
        c.gridy++;
		// The left indent places the combo beneath the radio button's text rather than under its
		// circle.
		c.insets = new Insets(LayoutMetrics.getRowGap().height, LayoutMetrics.getIndent(), 0, 0);
		periodCombo = new JComboBox();
        periodCombo.setRenderer(new ScheduleTypeRenderer(null));
		// applyChanges casts the selected item to Frequency, so only Frequency values may be added
		// here.
		periodCombo.addItem(Frequency.DAILY);
		periodCombo.addItem(Frequency.WEEKLY);
		periodCombo.addItem(Frequency.MONTHLY);
		resultPanel.add(periodCombo, c);
        c.gridy++;
		c.insets = new Insets(LayoutMetrics.getFieldGap().height, LayoutMetrics.getIndent(), 0, 0);
		resultPanel.add(new JLabel(periodLabel), c);
        return resultPanel;
    }

    protected JPanel createManualPanel(ButtonGroup bg) {
        JPanel resultPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
		c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
		manualButton = new JRadioButton(manualLabel);
        manualButton.addActionListener(new SelectManualAction(this));
		bg.add(manualButton);
		resultPanel.add(manualButton, c);
        c.gridy++;
		c.insets = new Insets(LayoutMetrics.getRowGap().height, LayoutMetrics.getIndent(), 0, 0);
        // This button is disabled by startRun and re-enabled by finishRun.
        runButton = UiFactory.createButton(runNowLabel);
        runButton.addActionListener(new ToggleRunAction(this));
		resultPanel.add(runButton, c);
        return resultPanel;
    }

    protected JPanel createDatesPanel() {
		boolean flag = UpdateChecker.stateFlag;
        JPanel resultPanel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
        // Labels sit in column 0; the read-only fields go in column 1 with weightx 1.0, so they
        // take up any extra width.
        c.anchor = GridBagConstraints.WEST;
		resultPanel.add(new JLabel(nextRunLabel), c);
		c.gridx = 0;
		c.gridy++;
		c.insets = new Insets(LayoutMetrics.getRowGap().height, 0, 0, 0);
		resultPanel.add(new JLabel(lastRunLabel), c);
        c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, LayoutMetrics.getRowGap().width, 0, 0);
        nextRunField = new JTextField();
        // Non-opaque, non-editable and borderless, so the field reads like a label while its text
        // can still be selected.
        nextRunField.setOpaque(false);
        nextRunField.setEditable(false);
        nextRunField.setBorder(new EmptyBorder(0, 0, 0, 0));
		resultPanel.add(nextRunField, c);
        c.gridx = 1;
		c.gridy++;
		c.insets = new Insets(LayoutMetrics.getRowGap().height, LayoutMetrics.getRowGap().width, 0, 0);
        lastRunField = new JTextField();
        lastRunField.setOpaque(false);
        lastRunField.setEditable(false);
        lastRunField.setOpaque(false);
        lastRunField.setBorder(new EmptyBorder(0, 0, 0, 0));
		resultPanel.add(lastRunField, c);
        c.gridx = 0;
		c.gridy++;
        c.gridwidth = 2;
		c.insets = new Insets(LayoutMetrics.getRowGap().height, 0, 0, 0);
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
		// The bar stays determinate until startRun switches it to indeterminate for the length of
		// a run.
		progressBar = new JProgressBar();
		progressBar.setIndeterminate(false);
        resultPanel.add(progressBar, c);
        c.gridy++;
        messageField = new JTextField();
        messageField.setOpaque(false);
        messageField.setEditable(false);
        messageField.setBorder(new EmptyBorder(0, 0, 0, 0));
		resultPanel.add(messageField, c);
		if (flag) AppSettings.runCount++;
        return resultPanel;
    }

	@Override
	public void applyChanges() {
		UpdateChecker uc = UpdateChecker.getInstance();
		uc.setEnabled(periodicButton.isSelected());
		uc.setFrequency((Frequency) periodCombo.getSelectedItem());
		super.applyChanges();
	}
   
	private void refreshDates() {
		UpdateChecker uc = UpdateChecker.getInstance();
        // The upper field, labelled nextRunLabel, is filled from getExtendedVersion.
        nextRunField.setText(uc.getExtendedVersion());
		Date lastCheckDate = uc.getLastCheckDate();
		// With no recorded check, the field shows noDateText instead of a formatted date.
		if (lastCheckDate == null) {
            lastRunField.setText(noDateText);
            if (!UpdateChecker.stateFlag) {
                return;
            }
		}
		// LONG date with SHORT time, in the default locale.
		DateFormat format =
			DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
		lastRunField.setText(format.format(lastCheckDate));
	}

	private void startRun(boolean root) {
		UpdateChecker uc = UpdateChecker.getInstance();
		// The isRunning guard stops a second click from starting another check or adding this
		// listener twice.
		if (uc.isRunning()) return;
        runButton.setEnabled(false);
		progressBar.setIndeterminate(true);
		messageField.setText(runningMessage);
		// The listener is added before start is called, so any result the checker reports from
		// then on reaches onResult.
		uc.addListener(this);
		uc.start(root);
	}

	/**
	 * Reverses each step of startRun and reloads the dates, so the last-run field shows the check
	 * that just ended.
	 */
	private void finishRun() {
		UpdateChecker uc = UpdateChecker.getInstance();
        runButton.setEnabled(true);
		progressBar.setIndeterminate(false);
		messageField.setText("");
		uc.removeListener(this);
		refreshDates();
	}

	@Override
	public void onResult(ScheduleErrorEvent event) {
        boolean flag = UpdateChecker.stateFlag;
        int state = event.getState();
        if (state == 0) {
			finishRun();
			DialogUtils.showCurrentNotice(successMessage);
            if (!flag) {
                return;
            }
		}
        if (state == 2) {
			finishRun();
			DialogUtils.showDialogOnCurrent(failureMessage);
            if (!flag) {
                return;
            }
		}
        if (state == 3) {
			finishRun();
			// The event's target goes to the Updater singleton, which shows its own update dialog.
			Updater.getInstance().showUpdateDialog(event.getTarget());
		}
	}

    /**
     * Gives other classes in the package access to the private combo box.
     */
    static JComboBox periodComboOf(ScheduleDialog dialog) {
        return dialog.periodCombo;
    }

    /**
     * Package-level entry point to the private startRun; root is passed unchanged to
     * UpdateChecker.start.
     */
    static void startRunOn(ScheduleDialog dialog, boolean root) {
        dialog.startRun(root);
    }

    // Resource keys are decoded when the class is loaded.
    static {
        // Each final label is set exactly once: its key is decoded by decodeString and then looked
        // up in the resource manager.
        QResourceManager qrm = QResourceManager.getInstance();
        title = qrm.getString(decodeString("".toCharArray()));
        qrm = QResourceManager.getInstance();
        description = qrm.getString(decodeString("".toCharArray()));
        qrm = QResourceManager.getInstance();
        scheduleGroupTitle = qrm.getString(decodeString("".toCharArray()));
        qrm = QResourceManager.getInstance();
        periodicLabel = qrm.getString(decodeString("".toCharArray()));
        qrm = QResourceManager.getInstance();
        periodLabel = qrm.getString(decodeString("".toCharArray()));
        qrm = QResourceManager.getInstance();
        manualLabel = qrm.getString(decodeString("".toCharArray()));
        qrm = QResourceManager.getInstance();
        runNowLabel = qrm.getString(decodeString("".toCharArray()));
        qrm = QResourceManager.getInstance();
        runningMessage = qrm.getString(decodeString("".toCharArray()));
        qrm = QResourceManager.getInstance();
        noDateText = qrm.getString(decodeString("".toCharArray()));
        qrm = QResourceManager.getInstance();
        lastRunLabel = qrm.getString(decodeString("".toCharArray()));
        qrm = QResourceManager.getInstance();
        nextRunLabel = qrm.getString(decodeString("".toCharArray()));
        qrm = QResourceManager.getInstance();
        successMessage = qrm.getString(decodeString("".toCharArray()));
        qrm = QResourceManager.getInstance();
        failureMessage = qrm.getString(decodeString("".toCharArray()));
    }
    /**
     * Each char is XORed in place with a key that repeats every five positions, chosen by index
     * mod 5 (index 7 uses the key for 7 % 5 = 2), so the caller's array is overwritten; the result
     * is interned.
     */
    private static String decodeString(char[] chars) {
        for (int i = 0, n = chars.length; i < n; i++) {
            chars[i] = (char) (chars[i] ^ (
                i % 5 == 0 ? 103 :
                i % 5 == 1 ? 89 :
                i % 5 == 2 ? 100 :
                i % 5 == 3 ? 44 : 102
            ));
        }
        return new String(chars).intern();
    }
}
