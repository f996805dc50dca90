/*
 * Lets the user choose between periodic automatic update checks at a DAILY, WEEKLY or MONTHLY
 * frequency and a check run on demand, and shows the checker's build id and the time of its last
 * check. setVisible loads the current UpdateChecker settings into controls that createContent must
 * already have built, and approve writes the radio choice and the frequency back. An on-demand
 * check starts in startRun, which registers the dialog as a RunListener. stateChanged then
 * restores the controls through finishRun and reports the result or passes it to
 * ResourceDownloader. Two static hooks let code in the same package read the combo and start a
 * check.
 */
package com.lorrodor.shasta.dialogs;

import com.lorrodor.shasta.update.UpdateFrequency;
import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.ui2.GroupPanel;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.Dialogs;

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
 * Dialog class enabling the user to schedule automatic checks for program updates
 * 
 */
public class ScheduleDialog extends TwoButtonDialog implements RunListener
{
    // Resources
    private static final String dialogTitle;
    /**
     * Resource strings resolved by the static initializer through decode and QResourceManager.
     */
    private static final String intervalLabel;
    private static final String periodGroupTitle;
    private static final String periodRadioText;
    private static final String periodComboLabel;
    private static final String dateRadioText;
    private static final String dateButtonText;
    
    /**
     * Texts for the status area and for the result messages shown by stateChanged.
     */
    private static final String runningText;
    private static final String noDateText;
    private static final String lastRunLabel;
    private static final String timeLabel;
    private static final String doneMessage;
    private static final String errorMessage;
    
    // Data members
    private JRadioButton periodRadio;
    private JRadioButton dateRadio;
    private JComboBox periodCombo;
    private AbstractButton runButton;
    
    private JTextField statusField;
    private JTextField lastRunField;
    private JTextField dateField;
    private JProgressBar progressBar;
    
    /**
     * Basic constructor for ScheduleDialog.  Creates the dialog for a parent frame
     * @param f the Frame that is the parent of this dialog
     * @param isModal true if this should be a modal dialog
     */
    public ScheduleDialog(Frame f, boolean isModal)
    {
        // dialogTitle is already set here because static initialization runs before the first
        // constructor call.
        super(f, dialogTitle, isModal);
    }

    /**
     * The controls are reloaded from the checker each time the dialog is shown, so choices left
     * unapproved earlier are replaced by the stored settings.
     */
    @Override
    public void setVisible(boolean b)
    {
        // initialize the autocheck fields
        UpdateChecker checker = UpdateChecker.getInstance();
        
        // Exactly one radio is selected, and the two agree because they share a ButtonGroup.
        periodRadio.setSelected(checker.isAutoCheckEnabled());
        dateRadio.setSelected(!checker.isAutoCheckEnabled());
        
        UpdateFrequency frequency = checker.getFrequency();
        periodCombo.setSelectedItem(frequency);
        // The frequency combo is editable only while periodic checking is on.
        periodCombo.setEnabled(checker.isAutoCheckEnabled());
        
        refreshLastRun();
        
        super.setVisible(b);
    }
    
    /**
     * {@inheritDoc}
     * 
     * This override instantiates and adds controls.
     * 
     * @return the built container
     */
    @Override
    protected JComponent createContent()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(intervalLabel), gbc);
               
        gbc.gridy = 1;
        // The schedule group and the status panel each get section spacing above them, because gbc
        // keeps these insets for row 2.
        gbc.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height,0,0,0);
        panel.add(buildScheduleGroup(), gbc);
        
        gbc.gridy = 2;
        panel.add(buildStatusPanel(), gbc);
                
        return panel;
    }
 
    private JComponent buildScheduleGroup()
    {
        GroupPanel schedulePanel = new GroupPanel(periodGroupTitle);
        JPanel container = schedulePanel.getContentPanel();
        
        // One ButtonGroup is shared by both option builders, so selecting either radio deselects
        // the other.
        ButtonGroup buttonGroup = new ButtonGroup();
        
        container.setLayout(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        container.add(buildPeriodOptions(buttonGroup), gbc);
        
        gbc.gridy++;
        gbc.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height,0,0,0);
        container.add(buildDateOptions(buttonGroup), gbc);
        
        return schedulePanel;
    }
    
    protected JPanel buildPeriodOptions(ButtonGroup buttonGroup)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        
        periodRadio = new JRadioButton(periodRadioText);
        // The action receives the dialog so it can reach its package-level hooks.
        periodRadio.addActionListener(new PeriodSelectAction(this));
        buttonGroup.add(periodRadio);
        panel.add(periodRadio, gbc);
        
        gbc.gridy++; 
        // The combo is indented by the sub-header left inset so it sits under its radio button.
        gbc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(),ThemeMetrics.getInstance().getSubHeaderInsets().left,0,0);
        periodCombo = new JComboBox();
        periodCombo.setRenderer(new ScheduleCellRenderer());
        // Items are added in DAILY, WEEKLY, MONTHLY order; setVisible selects the checker's value
        // with setSelectedItem.
        periodCombo.addItem(UpdateFrequency.DAILY);
        periodCombo.addItem(UpdateFrequency.WEEKLY);
        periodCombo.addItem(UpdateFrequency.MONTHLY);
        panel.add(periodCombo, gbc);
        
        gbc.gridy++;
        gbc.insets = new Insets(ThemeMetrics.getInstance().getLineGap(),ThemeMetrics.getInstance().getSubHeaderInsets().left,0,0);
        panel.add(new JLabel(periodComboLabel), gbc);
        
        return panel;
    }
    
    protected JPanel buildDateOptions(ButtonGroup buttonGroup)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0; gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        
        dateRadio = new JRadioButton(dateRadioText);
        dateRadio.addActionListener(new DateSelectAction(this));
        buttonGroup.add(dateRadio);
        panel.add(dateRadio, gbc);
        
        gbc.gridy++; 
        gbc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(),ThemeMetrics.getInstance().getSubHeaderInsets().left,0,0);
        // runButton is also the control that startRun disables and finishRun enables again.
        runButton = DialogFactory.createButton(dateButtonText);
        runButton.addActionListener(new ChooseDateAction(this));
        panel.add(runButton, gbc);
        
        return panel;
    }
    
    protected JPanel buildStatusPanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        
        gbc.gridx = 0; gbc.gridy = 0;
        // Labels go in column 0 and read-only fields in column 1; the progress bar and status line
        // span both columns below them.
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(timeLabel), gbc);
        gbc.gridx = 0; gbc.gridy = 1;
        gbc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(),0,0,0);
        panel.add(new JLabel(lastRunLabel), gbc);
        
        gbc.gridx = 1; gbc.gridy = 0;
        // Only column 1 has horizontal weight, so extra width goes to the fields and the labels
        // keep their natural size.
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0,ThemeMetrics.getInstance().getVerticalGap(),0,0);
        dateField = new JTextField();
        dateField.setOpaque(false);
        dateField.setEditable(false);
        dateField.setBorder(new EmptyBorder(0,0,0,0));
        panel.add(dateField, gbc);
        
        gbc.gridx = 1; gbc.gridy = 1;
        gbc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(),ThemeMetrics.getInstance().getVerticalGap(),0,0);
        lastRunField = new JTextField();
        lastRunField.setOpaque(false);
        lastRunField.setEditable(false);
        lastRunField.setOpaque(false);
        lastRunField.setBorder(new EmptyBorder(0,0,0,0));
        panel.add(lastRunField, gbc);
        
        gbc.gridx = 0; gbc.gridy++;
        // After gridy++ from 1 this is row 2, spanning both columns.
        gbc.gridwidth = 2;
        gbc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(),0,0,0);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;

        progressBar = new JProgressBar();
        // The bar starts determinate; startRun makes it indeterminate and finishRun restores it.
        progressBar.setIndeterminate(false);
        panel.add(progressBar, gbc);
        
        gbc.gridy++;    
        statusField = new JTextField();
        statusField.setOpaque(false);
        statusField.setEditable(false);
        statusField.setBorder(new EmptyBorder(0,0,0,0));
        panel.add(statusField, gbc);
        
        return panel;
    }
    
    /**
     * Applies the selected automation parameters for the UpdatecChecker
     */
    @Override
    public void approve()
    {
        UpdateChecker checker = UpdateChecker.getInstance();
        
        // Automatic checking is on exactly when the periodic radio is selected.
        checker.setAutoCheckEnabled(periodRadio.isSelected());
        
        UpdateFrequency frequency = (UpdateFrequency)periodCombo.getSelectedItem();
        // The frequency is stored even when automatic checking is off.
        checker.setFrequency(frequency);
        
        super.approve();
    }
    
    private void refreshLastRun()
    {
        UpdateChecker checker = UpdateChecker.getInstance();
        
        // The build id appears in the field next to timeLabel.
        dateField.setText(checker.getBuildId());
        
        Date lastCheck = checker.getLastCheckDate();
        
        // With no recorded check, the field shows noDateText and the formatting below is skipped.
        if (lastCheck == null)
        {
            lastRunField.setText(noDateText);
            return;
        }
        
        // Long date with short time, in the default locale.
        DateFormat formatter = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);
        String dateString = formatter.format(lastCheck);
        
        lastRunField.setText(dateString);
    }
    
    private void startRun(boolean newVersionAvailable)
    {
        UpdateChecker checker = UpdateChecker.getInstance();
        
        // A check is started only when none is running, so clicks during a check do nothing. The
        // listener is added before startCheck so that no state change is missed.
        if (!checker.isRunning())
        {
            runButton.setEnabled(false);
            progressBar.setIndeterminate(true);
            statusField.setText(runningText);
            
            checker.addListener(this);
            checker.startCheck(newVersionAvailable);
        }
    }
    
    private void finishRun()
    {
        UpdateChecker checker = UpdateChecker.getInstance();
        
        // Undoes each change made by startRun, unregisters the dialog and refreshes the fields to
        // show the new last-check time.
        runButton.setEnabled(true);
        progressBar.setIndeterminate(false);
        statusField.setText("");
        
        checker.removeListener(this);
        refreshLastRun();
    }
            
    /**
     * RunListener method for receiving events during an update check.
     * @param e the event
     * @see RunListener#stateChanged
     */
    @Override
    public void stateChanged(ErrorEvent e)
    {
        // States 0, 2 and 3 end the run; any other value is ignored and the dialog stays
        // registered.
        int state = e.getState();
        
        // check finished
        if (state == 0)
        {
            finishRun();
            Dialogs.showInfo(doneMessage);
        }
        
        // check failed
        if (state == 2)
        {
            finishRun();
            Dialogs.showError(errorMessage);
        }
        
        if (state == 3)
        {
            finishRun();
            ResourceDownloader downloader = ResourceDownloader.getInstance();
            // finishRun has already reset this dialog's controls when the handler from the event
            // is passed to ResourceDownloader.showDialog.
            downloader.showDialog(e.getHandler());
        }
        
    }
    
    static
    {
        // Each key is decoded first and then looked up through QResourceManager.
        dialogTitle = QResourceManager.getInstance().getString(decode(""));
        intervalLabel = QResourceManager.getInstance().getString(decode(""));
        periodGroupTitle = QResourceManager.getInstance().getString(decode(""));
        periodRadioText = QResourceManager.getInstance().getString(decode(""));
        periodComboLabel = QResourceManager.getInstance().getString(decode(""));
        dateRadioText = QResourceManager.getInstance().getString(decode(""));
        dateButtonText = QResourceManager.getInstance().getString(decode(""));
        
        runningText = QResourceManager.getInstance().getString(decode(""));
        noDateText = QResourceManager.getInstance().getString(decode(""));
        lastRunLabel = QResourceManager.getInstance().getString(decode(""));
        timeLabel = QResourceManager.getInstance().getString(decode(""));
        doneMessage = QResourceManager.getInstance().getString(decode(""));
        errorMessage = QResourceManager.getInstance().getString(decode(""));
    }

    /**
     * Unmasks a stored resource key.
     */
    private static String decode(String text)
    {
        char[] chars = text.toCharArray();
        for (int index = 0; index < chars.length; index++)
        {
            int mask;
            // The masks are 87, 8, 120, 15 and 49 for index mod 5 equal to 0 through 4; for
            // example index 8 uses 15 and index 9 uses 49.
            switch (index % 5)
            {
                case 0:
                    mask = 87;
                    break;
                case 1:
                    mask = 8;
                    break;
                case 2:
                    mask = 120;
                    break;
                case 3:
                    mask = 15;
                    break;
                default:
                    mask = 49;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        return new String(chars).intern();
    }
    
    /**
     * Static hooks give same-package code access to the private combo and to startRun.
     */
    static JComboBox periodComboOf(ScheduleDialog x)
    {
        return x.periodCombo;
    }
    
    static void startRunFor(ScheduleDialog x, boolean newVersionAvailable)
    {
        x.startRun(newVersionAvailable);
    }
}
