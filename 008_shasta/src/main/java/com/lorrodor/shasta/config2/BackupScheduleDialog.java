/*
 * Builds a settings dialog for automatic update checks: a radio pair turns them on or off, a combo
 * box picks the frequency, and a button starts a check at once. setVisible copies the current
 * state from the UpdateChecker singleton into the controls, and accept writes the chosen state
 * back before closing. The run button calls startRun, which locks the button, animates the
 * progress bar and registers the dialog as the checker's listener. onEvent then receives the
 * outcome, calls onRunFinished to undo those steps, and shows a warning, a message or the
 * ResourceDownloader dialog depending on the event kind.
 */
package com.lorrodor.shasta.config2;

import com.lorrodor.shasta.update.PeriodCellRenderer;
import com.lorrodor.shasta.update.UpdateFrequency;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ui.ComponentFactory;
import com.lorrodor.shasta.ui2.TitledPanel2;
import com.lorrodor.shasta.dialogs2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class BackupScheduleDialog extends TwoButtonDialog implements ScheduleListener {

    private static final String dialogTitle;
    private static final String scheduleLabelText;
    private static final String modeTitle;
    private static final String enabledText;
    private static final String frequencyLabelText;
    private static final String disabledText;
    private static final String runButtonText;
    private static final String runningText;
    private static final String noDateText;
    private static final String lastRunLabelText;
    private static final String nextRunLabelText;
    private static final String errorMessage;
    private static final String doneMessage;

    static {
        // Each resource key is passed through decode before lookup, so every label is resolved
        // once at class load and shared by all instances of the dialog.
        QResourceManager index = QResourceManager.getInstance();
        dialogTitle = index.getString(decode(""));
        scheduleLabelText = index.getString(decode(""));
        modeTitle = index.getString(decode(""));
        enabledText = index.getString(decode(""));
        frequencyLabelText = index.getString(decode(""));
        disabledText = index.getString(decode(""));
        runButtonText = index.getString(decode(""));
        runningText = index.getString(decode(""));
        noDateText = index.getString(decode(""));
        lastRunLabelText = index.getString(decode(""));
        nextRunLabelText = index.getString(decode(""));
        errorMessage = index.getString(decode(""));
        doneMessage = index.getString(decode(""));
    }

    /**
     * The create* builders assign these fields while building the content; setVisible, accept and
     * the nested listeners read them, so they stay null until that content exists.
     */
    private JRadioButton enabledButton;
    private JRadioButton disabledButton;
    private JComboBox frequencyBox;
    private AbstractButton runButton;
    private JTextField statusField;
    private JTextField lastRunField;
    private JTextField scheduleField;
    private JProgressBar progressBar;

    /**
     * Create dialog.
     *
     * @param frame   the parent frame of this tool/dialog
     * @param modal   indicates if the task dialog blocks remaining application actions
     */
    public BackupScheduleDialog(Frame frame, boolean modal)
    {
        // dialogTitle is already set here because the static block runs before any constructor.
        super(frame, dialogTitle, modal);
    }

    /**
     * Show dialog (set data).
     */
    @Override
    public void setVisible(boolean flag)
    {
        UpdateChecker checker = UpdateChecker.getInstance();

        // Both buttons are set explicitly; they share one ButtonGroup, so exactly one ends up
        // selected.
        enabledButton.setSelected(checker.isAutoCheckEnabled());
        disabledButton.setSelected(!checker.isAutoCheckEnabled());

        UpdateFrequency frequency = checker.getFrequency();
        frequencyBox.setSelectedItem(frequency);
        // The frequency box is editable only while automatic checks are on, the same rule that
        // Access and DisableToggleListener apply when the radio buttons are clicked.
        frequencyBox.setEnabled(checker.isAutoCheckEnabled());

        // Reloading on every show keeps the last-run field current after checks made since the
        // dialog was last open.
        refreshLastRun();

        super.setVisible(flag);
    }

    // --------------------------- Visual Control ----------------------------

    /**
     * Overriden to create content panel.
     */
    @Override
    protected JComponent createContent()
    {
        // Three rows: the intro label, the mode panel and the status panel. weightx and HORIZONTAL
        // fill are set once and carry over to every row; from row 1 on, the insets add section
        // spacing above each row.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();

        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(scheduleLabelText), cons);

        cons.gridy = 1;
        cons.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
        panel.add(createModePanel(), cons);

        cons.gridy = 2;
        panel.add(createStatusPanel(), cons);

        return panel;
    }

    // ............................. Components .............................

    private JComponent createModePanel()
    {
        // The frequency panel and the run panel receive the same ButtonGroup, so enabledButton and
        // disabledButton are mutually exclusive even though they sit in different sub-panels.
        TitledPanel2 p = new TitledPanel2(modeTitle);
        JPanel panel = p.getContent();
        ButtonGroup group = new ButtonGroup();

        panel.setLayout(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();

        cons.gridx = 0;
        cons.gridy = 0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        panel.add(createFrequencyPanel(group), cons);

        cons.gridy++;
        cons.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
        panel.add(createRunPanel(group), cons);

        return p;
    }

    /**
     * Stores the new components in enabledButton and frequencyBox, so a second call would replace
     * the references the rest of the dialog uses. The box and its label are indented by the
     * sub-header's left inset under the radio button.
     */
    protected JPanel createFrequencyPanel(ButtonGroup group)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();

        cons.gridx = 0;
        cons.gridy = 0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        enabledButton = new JRadioButton(enabledText);
        enabledButton.addActionListener(new Access(this));
        group.add(enabledButton);
        panel.add(enabledButton, cons);

        cons.gridy++;
        cons.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), ThemeMetrics.getInstance().getSubHeaderInsets().left, 0, 0);
        frequencyBox = new JComboBox();
        frequencyBox.setRenderer(new PeriodCellRenderer());
        // The items are UpdateFrequency constants, which is why setVisible can select the
        // checker's value directly and accept can cast the selection back. PeriodCellRenderer
        // draws them.
        frequencyBox.addItem(UpdateFrequency.DAILY);
        frequencyBox.addItem(UpdateFrequency.WEEKLY);
        frequencyBox.addItem(UpdateFrequency.MONTHLY);
        panel.add(frequencyBox, cons);

        cons.gridy++;
        cons.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), ThemeMetrics.getInstance().getSubHeaderInsets().left, 0, 0);
        panel.add(new JLabel(frequencyLabelText), cons);

        return panel;
    }

    /**
     * The run button does not depend on which radio button is selected; startRun is what locks it
     * while a check runs.
     */
    protected JPanel createRunPanel(ButtonGroup group)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();

        cons.gridx = 0;
        cons.gridy = 0;
        cons.anchor = GridBagConstraints.NORTHWEST;
        disabledButton = new JRadioButton(disabledText);
        disabledButton.addActionListener(new DisableToggleListener(this));
        group.add(disabledButton);
        panel.add(disabledButton, cons);

        cons.gridy++;
        cons.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), ThemeMetrics.getInstance().getSubHeaderInsets().left, 0, 0);
        runButton = ComponentFactory.createButton(runButtonText);
        runButton.addActionListener(new RunActionListener(this));
        panel.add(runButton, cons);

        return panel;
    }

    /**
     * Column 0 holds the labels and column 1 the read-only fields, which use an empty border and
     * no opacity so they read as plain text. Row 2 holds the progress bar and row 3 the status
     * line, both spanning the two columns.
     */
    protected JPanel createStatusPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();

        cons.gridx = 0;
        cons.gridy = 0;
        cons.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(nextRunLabelText), cons);

        cons.gridx = 0;
        cons.gridy = 1;
        cons.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);
        panel.add(new JLabel(lastRunLabelText), cons);

        cons.gridx = 1;
        cons.gridy = 0;
        cons.weightx = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets = new Insets(0, ThemeMetrics.getInstance().getVerticalGap(), 0, 0);
        scheduleField = new JTextField();
        scheduleField.setOpaque(false);
        scheduleField.setEditable(false);
        scheduleField.setBorder(new EmptyBorder(0, 0, 0, 0));
        panel.add(scheduleField, cons);

        cons.gridx = 1;
        cons.gridy = 1;
        cons.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), ThemeMetrics.getInstance().getVerticalGap(), 0, 0);
        lastRunField = new JTextField();
        lastRunField.setOpaque(false);
        lastRunField.setEditable(false);
        lastRunField.setOpaque(false);
        lastRunField.setBorder(new EmptyBorder(0, 0, 0, 0));
        panel.add(lastRunField, cons);

        cons.gridx = 0;
        // gridy is still 1 from the last-run field, so the increment puts the progress bar on row
        // 2.
        cons.gridy++;
        // The two-column span and HORIZONTAL fill stay set, so the status field below inherits
        // them.
        cons.gridwidth = 2;
        cons.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.WEST;
        progressBar = new JProgressBar();
        progressBar.setIndeterminate(false);
        panel.add(progressBar, cons);

        // Only gridy changes; the span, fill and insets come from the progress bar row.
        cons.gridy++;
        statusField = new JTextField();
        statusField.setOpaque(false);
        statusField.setEditable(false);
        statusField.setBorder(new EmptyBorder(0, 0, 0, 0));
        panel.add(statusField, cons);

        return panel;
    }

    /**
     * Overriden to save the chosen settings.
     */
    @Override
    public void accept()
    {
        // The frequency is saved even when automatic checks are turned off, so the last chosen
        // period is kept.
        UpdateChecker checker = UpdateChecker.getInstance();

        checker.setAutoCheckEnabled(enabledButton.isSelected());
        checker.setFrequency((UpdateFrequency) frequencyBox.getSelectedItem());

        super.accept();
    }

    /**
     * Pick up the base URL and the last check date from the model.
     */
    private void refreshLastRun()
    {
        // The field next to nextRunLabelText is filled with checker.getBaseUrl(). A null
        // last-check date shows noDateText and returns early. Otherwise the date is formatted with
        // a LONG date and SHORT time in the default locale.
        UpdateChecker checker = UpdateChecker.getInstance();

        scheduleField.setText(checker.getBaseUrl());

        Date date = checker.getLastCheckDate();
        if (date == null) {
            lastRunField.setText(noDateText);
            return;
        }

        DateFormat df = DateFormat.getDateTimeInstance(
                DateFormat.LONG, DateFormat.SHORT);
        lastRunField.setText(df.format(date));
    }

    /**
     * Starts an update check unless one is running.
     */
    private void startRun(boolean debug)
    {
        // If a check is already running, the method returns before touching the UI or adding a
        // listener, so repeated clicks cannot register the dialog twice. The debug flag is passed
        // to checker.start unchanged; the only caller here passes false.
        UpdateChecker checker = UpdateChecker.getInstance();
        if (checker.isRunning()) {
            return;
        }

        runButton.setEnabled(false);
        progressBar.setIndeterminate(true);
        statusField.setText(runningText);
        // Because the listener is registered before start, any event the checker sends after the
        // run begins reaches onEvent.
        checker.addListener(this);
        checker.start(debug);
    }

    /**
     * Called when check terminates, in any state.
     */
    private void onRunFinished()
    {
        // Reverses each step of startRun, including removing the listener, and then reloads the
        // fields so they show the checker's current last-check date.
        UpdateChecker checker = UpdateChecker.getInstance();

        runButton.setEnabled(true);
        progressBar.setIndeterminate(false);
        statusField.setText("");
        checker.removeListener(this);

        refreshLastRun();
    }

    // --------------------------- Callback ----------------------------

    /**
     * Callback method for the result of an update check.
     */
    @Override
    public void onEvent(FailureEvent event)
    {
        // Kinds 0, 2 and 3 each call onRunFinished before anything else, so the listener is
        // removed and the button re-enabled before the warning, info or download dialog appears.
        // Any other kind is ignored: the listener stays registered and the button stays disabled.
        int kind = event.getKind();
        if (kind == 0) {
            onRunFinished();
            Dialogs.showWarning(errorMessage);
            return;
        }

        if (kind == 2) {
            onRunFinished();
            Dialogs.showInfo(doneMessage);
            return;
        }

        if (kind == 3) {
            onRunFinished();
            ResourceDownloader.getInstance().showDialog(event.getResult());
            return;
        }
    }

    /**
     * XORs each character with a key chosen by its index mod 5; for example, index 7 gives 7 % 5 =
     * 2 and uses key 72. The result is interned. XOR with the same key undoes itself, so applying
     * decode twice returns the input.
     */
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 6; break;
                case 1: key = 111; break;
                case 2: key = 72; break;
                case 3: key = 21; break;
                default: key = 19; break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Radio button listener.
     */
    private static class Access implements ActionListener {
        /**
         * Keeps the dialog so this static nested listener can reach its private frequencyBox.
         */
        private BackupScheduleDialog dialog;

        public Access(BackupScheduleDialog dialog)
        {
            this.dialog = dialog;
        }

        public void actionPerformed(ActionEvent e)
        {
            // Selecting the enabled option makes the frequency editable again.
            dialog.frequencyBox.setEnabled(true);
        }
    }

    /**
     * Radio button listener.
     */
    private static class DisableToggleListener implements ActionListener {
        /**
         * Keeps the dialog so the listener can reach its frequencyBox.
         */
        private BackupScheduleDialog dialog;

        public DisableToggleListener(BackupScheduleDialog dialog)
        {
            this.dialog = dialog;
        }

        public void actionPerformed(ActionEvent e)
        {
            // Selecting the disabled option locks the frequency box but keeps its selection, which
            // accept still saves.
            dialog.frequencyBox.setEnabled(false);
        }
    }

    /**
     * Button listener.
     */
    private static class RunActionListener implements ActionListener {
        /**
         * Keeps the dialog so the listener can call its private startRun.
         */
        private BackupScheduleDialog dialog;

        public RunActionListener(BackupScheduleDialog dialog)
        {
            this.dialog = dialog;
        }

        public void actionPerformed(ActionEvent e)
        {
            // The button always starts a non-debug run; startRun ignores the click while a check
            // is running.
            dialog.startRun(false);
        }
    }

}
