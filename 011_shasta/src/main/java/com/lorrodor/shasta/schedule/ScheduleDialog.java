/*
 * Swing dialog where the user picks one of two scheduling options, chooses a mode for the first
 * option, and starts a run from the second option while watching its progress. createContentPanel
 * and its helpers build the controls and store them in fields, so they must run before setVisible
 * or saveSettings touch those fields. setVisible loads the controls from the Dispatcher singleton,
 * and saveSettings writes them back. Starting a run registers the dialog as a Dispatcher listener,
 * and handleEvent ends the run when a result message arrives, restoring the controls and either
 * showing a message or passing the payload to Updater.
 */
package com.lorrodor.shasta.schedule;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.SectionPanel;
import com.lorrodor.shasta.dialog2.TwoButtonDialog;
import com.lorrodor.shasta.util.TextUtils;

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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

public class ScheduleDialog
extends TwoButtonDialog
implements UpdateListener
{
    /**
     * Each label is looked up in ResourceManager once, when the class loads, using a key produced
     * by xorToChars and then xorToString.
     */
    private final static String TITLE = ResourceManager.getInstance().getString(xorToString(xorToChars("")));
    private final static String HEADER_TEXT = ResourceManager.getInstance().getString(xorToString(xorToChars("")));
    private final static String GROUP_TITLE = ResourceManager.getInstance().getString(xorToString(xorToChars("")));
    private final static String FIRST_OPTION_TEXT = ResourceManager.getInstance().getString(xorToString(xorToChars("")));
    private final static String COMBO_HINT_TEXT = ResourceManager.getInstance().getString(xorToString(xorToChars("")));
    private final static String SECOND_OPTION_TEXT = ResourceManager.getInstance().getString(xorToString(xorToChars("")));
    private final static String BROWSE_BUTTON_TEXT = ResourceManager.getInstance().getString(xorToString(xorToChars("")));
    private final static String WORKING_TEXT = ResourceManager.getInstance().getString(xorToString(xorToChars("")));
    private final static String NO_DATE_TEXT = ResourceManager.getInstance().getString(xorToString(xorToChars("")));
    private final static String NEXT_RUN_LABEL_TEXT = ResourceManager.getInstance().getString(xorToString(xorToChars("")));
    private final static String LAST_RUN_LABEL_TEXT = ResourceManager.getInstance().getString(xorToString(xorToChars("")));
    /**
     * Combo entries in display order; index 1 corresponds to modeValues[2] and index 2 to
     * modeValues[1], as mapped in setVisible and saveSettings.
     */
    private final static String[] MODE_OPTIONS = new String[]
        {
        ResourceManager.getInstance().getString(xorToString(xorToChars(""))),
        ResourceManager.getInstance().getString(xorToString(xorToChars(""))),
        ResourceManager.getInstance().getString(xorToString(xorToChars("")))
        };
    private final static String NO_SOURCE_TITLE = ResourceManager.getInstance().getString(xorToString(xorToChars("")));
    private final static String FAILURE_TITLE = ResourceManager.getInstance().getString(xorToString(xorToChars("")));
    private final static String NO_SOURCE_MESSAGE = ResourceManager.getInstance().getString(xorToString(xorToChars("")));
    private final static String FAILURE_MESSAGE = ResourceManager.getInstance().getString(xorToString(xorToChars("")));
    /**
     * Mode values as the Dispatcher stores them; their order differs from the combo's, so both
     * mappings must be changed together if either array changes.
     */
    private static String[] modeValues = new String[]
        {xorToString(xorToChars("")),
         xorToString(xorToChars("")),
         xorToString(xorToChars(""))};

    /**
     * Controls created by the create...Panel methods; they stay null until the content panel has
     * been built.
     */
    private JRadioButton firstRadio;
    private JRadioButton secondRadio;
    private JComboBox modeCombo;
    private AbstractButton browseButton;
    private JTextField statusField;
    private JTextField dateField;
    private JTextField sourceField;

    /**
     * Indeterminate only while a run is in progress, switched by setRunning.
     */
    private JProgressBar progressBar;


    public ScheduleDialog(Frame parent, boolean isModal)
    {
        super(parent, TITLE, isModal);
    }


    @Override
    public void setVisible(boolean isVisible)
    {
        // Reloads every control from the Dispatcher each time visibility changes, so the dialog
        // shows the stored state rather than whatever the controls last held.
        Dispatcher dispatcher = Dispatcher.getInstance();

        firstRadio.setSelected(dispatcher.isFirstOption());
        secondRadio.setSelected(!dispatcher.isFirstOption());

        String mode = dispatcher.getMode();

        // getMode must not return null, since equals is called on it; for example, a stored mode
        // equal to modeValues[1] selects index 2, and a mode matching none of the three leaves the
        // previous selection unchanged.
        if (mode.equals(modeValues[0]))
            modeCombo.setSelectedIndex(0);
        else if (mode.equals(modeValues[2]))
            modeCombo.setSelectedIndex(1);
        else if (mode.equals(modeValues[1]))
            modeCombo.setSelectedIndex(2);

        // The mode only applies to the first option, so the combo is disabled when the second
        // option is stored.
        modeCombo.setEnabled(dispatcher.isFirstOption());

        refreshDisplay();

        // Controls are filled before the superclass shows the dialog, so it never appears with
        // stale values.
        super.setVisible(isVisible);
    }


    @Override
    protected JComponent createContentPanel()
    {
        // Three rows stacked in one column: header, option group, progress panel; weightx 1 with
        // horizontal fill stretches each row to the dialog width.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        panel.add(new JLabel(HEADER_TEXT), gbc);

        gbc.gridy ++;
        // These insets stay set for the following row as well, so both the option group and the
        // progress panel get the section gap above them.
        gbc.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
        panel.add(createGroupedPanel(), gbc);

        gbc.gridy ++;
        panel.add(createProgressPanel(), gbc);

        return panel;
    }


    private JComponent createGroupedPanel()
    {
        // The single ButtonGroup passed to both option panels makes the two radio buttons mutually
        // exclusive.
        SectionPanel sectionPanel = new SectionPanel(GROUP_TITLE);
        JPanel panel = sectionPanel.getContent();
        ButtonGroup bg = new ButtonGroup();
        panel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        panel.add(createFirstOptionPanel(bg), gbc);

        gbc.gridy ++;
        gbc.insets = new Insets(ThemeMetrics.getInstance().getSectionSpacing().height, 0, 0, 0);
        panel.add(createSecondOptionPanel(bg), gbc);
        // Returns the titled section wrapper rather than its content panel, so the group title is
        // kept.
        return sectionPanel;
    }


    protected JPanel createFirstOptionPanel(ButtonGroup bg)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        this.firstRadio = new JRadioButton(FIRST_OPTION_TEXT);
        this.firstRadio.addActionListener(new EnableListener(this));
        bg.add(this.firstRadio);
        panel.add(this.firstRadio, gbc);

        gbc.gridy ++;
        // Indents the combo and its hint by the sub-header left inset, so they line up under the
        // radio button text.
        gbc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), ThemeMetrics.getInstance().getSubHeaderInsets().left, 0, 0);
        this.modeCombo = new JComboBox(MODE_OPTIONS);
        // The prototype value, built by TextUtils from all the option texts, sets the combo's
        // preferred width instead of letting Swing measure each item.
        this.modeCombo.setPrototypeDisplayValue(TextUtils.buildUnderline(MODE_OPTIONS));
        panel.add(this.modeCombo, gbc);

        gbc.gridy ++;
        gbc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), ThemeMetrics.getInstance().getSubHeaderInsets().left, 0, 0);
        panel.add(new JLabel(COMBO_HINT_TEXT), gbc);
        return panel;
    }


    protected JPanel createSecondOptionPanel(ButtonGroup bg)
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        this.secondRadio = new JRadioButton(SECOND_OPTION_TEXT);
        this.secondRadio.addActionListener(new DisableListener(this));
        bg.add(this.secondRadio);
        panel.add(this.secondRadio, gbc);

        gbc.gridy ++;
        gbc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), ThemeMetrics.getInstance().getSubHeaderInsets().left, 0, 0);
        // Browse button, which setRunning disables while a run is in progress.
        this.browseButton = ComponentFactory.createButton(BROWSE_BUTTON_TEXT);
        this.browseButton.addActionListener(new ShowListener(this));
        panel.add(this.browseButton, gbc);
        return panel;
    }


    protected JPanel createProgressPanel()
    {
        // Two-column grid: labels in column 0, read-only fields in column 1, then the progress bar
        // and status line spanning both columns.
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(LAST_RUN_LABEL_TEXT), gbc);

        gbc.gridx = 0;
        gbc.gridy ++;
        gbc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);
        panel.add(new JLabel(NEXT_RUN_LABEL_TEXT), gbc);

        // Column 1 takes all the extra width, so long source or date text has room to grow.
        gbc.gridx ++;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, ThemeMetrics.getInstance().getVerticalGap(), 0, 0);
        // A borderless, transparent, non-editable text field looks like a label, but the user can
        // still select and copy its text.
        this.sourceField = new JTextField();
        this.sourceField.setOpaque(false);
        this.sourceField.setEditable(false);
        this.sourceField.setBorder(new EmptyBorder(0, 0, 0, 0));
        panel.add(this.sourceField, gbc);

        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), ThemeMetrics.getInstance().getVerticalGap(), 0, 0);
        this.dateField = new JTextField();
        this.dateField.setOpaque(false);
        this.dateField.setEditable(false);
        this.dateField.setOpaque(false);
        this.dateField.setBorder(new EmptyBorder(0, 0, 0, 0));
        panel.add(this.dateField, gbc);

        gbc.gridx = 0;
        gbc.gridy ++;
        // Spanning two columns; gridwidth, fill and anchor carry over to the status field row
        // below.
        gbc.gridwidth = 2;
        gbc.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        this.progressBar = new JProgressBar();
        this.progressBar.setIndeterminate(false);
        panel.add(this.progressBar, gbc);

        gbc.gridy ++;
        this.statusField = new JTextField();
        this.statusField.setOpaque(false);
        this.statusField.setEditable(false);
        this.statusField.setBorder(new EmptyBorder(0, 0, 0, 0));
        panel.add(this.statusField, gbc);
            return panel;
    }


    @Override
    public void saveSettings()
    {
        // Writes the controls back to the Dispatcher before calling the superclass's save.
        Dispatcher dispatcher = Dispatcher.getInstance();
        dispatcher.setFirstOption(this.firstRadio.isSelected());

        // Any index outside 0 to 2, such as -1 when nothing is selected, falls through to the
        // final else and stores modeValues[1].
        int index = this.modeCombo.getSelectedIndex();

        // Same index-to-mode mapping as in setVisible
        if (index == 0)
            dispatcher.setMode(modeValues[0]);
        else if (index == 1)
            dispatcher.setMode(modeValues[2]);
        else if (index == 2)
            dispatcher.setMode(modeValues[1]);
        else
            dispatcher.setMode(modeValues[1]);

        super.saveSettings();
    }


    /**
     * Shows the Dispatcher's current source and next run date; called on opening and again after
     * each run ends.
     */
    private void refreshDisplay()
    {
        Dispatcher dispatcher = Dispatcher.getInstance();
        this.sourceField.setText(dispatcher.getSource());
        Date date = dispatcher.getNextRunDate();

        // With no next run date, the placeholder text is shown and no formatting is attempted.
        if (date == null)
        {
            this.dateField.setText(NO_DATE_TEXT);
            return;
        }

        // Long date with short time, in the default locale.
        DateFormat format = 
           DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT);

        this.dateField.setText(format.format(date));
    }


    /**
     * true starts a Dispatcher run and shows busy state; false restores the idle state and stops
     * listening.
     */
    private void setRunning(boolean isRunning)
    {
        Dispatcher dispatcher = Dispatcher.getInstance();

        if (isRunning)
        {
            // If a run is already in progress, this returns early, so the dialog does not register
            // twice or start a second run.
            if (dispatcher.isRunning())
                return;

            this.browseButton.setEnabled(false);
            this.progressBar.setIndeterminate(true);
            this.statusField.setText(WORKING_TEXT);
            // The listener is added before start so that events raised once the run begins reach
            // handleEvent.
            dispatcher.addListener(this);
            dispatcher.start();
        }
        else
        {
            this.browseButton.setEnabled(true);
            this.progressBar.setIndeterminate(false);
            this.statusField.setText("");
            // Once removed, later Dispatcher events no longer reach this dialog; refreshDisplay
            // then shows the values the run may have changed.
            dispatcher.removeListener(this);
            refreshDisplay();
        }
    }


    /**
     * Types 0 and 2 end the run and show a message on the application frame, type 3 ends it and
     * hands the payload to Updater, and any other type is ignored.
     */
    public void handleEvent(Envelope message)
    {
        int type = message.getType();

        if (type == 0)
        {
            // The run state is reset before the message box because showMessageDialog blocks until
            // it is dismissed, and the controls would stay disabled until then.
            setRunning(false);
            JOptionPane.showMessageDialog(Application.getInstance().getFrame(),
                                          NO_SOURCE_MESSAGE, NO_SOURCE_TITLE,
                                          JOptionPane.ERROR_MESSAGE);
        }

        if (type == 2)
        {
            setRunning(false);
            JOptionPane.showMessageDialog(Application.getInstance().getFrame(),
                                          FAILURE_MESSAGE, FAILURE_TITLE,
                                          JOptionPane.INFORMATION_MESSAGE);
        }

        else if (type == 3)
        {
            setRunning(false);
            Updater.getInstance().start(message.getPayload());
        }
    }


    // First step of decoding an obfuscated string constant
    private static char[] xorToChars(String sourceText)
    {
        char[] text;
        // Only a one-character input is changed, by XORing its single char with 99; empty or
        // longer inputs come back as plain char arrays.
        int modifier = 99;
        // toCharArray returns a new array, so the in-place XOR in xorToString leaves the source
        // string untouched.
        text = sourceText.toCharArray();

        if (text.length == 1)
            text[0] ^= modifier;

        return text;
    }


    // Second step of decoding: XOR with a five-value repeating key
    private static String xorToString(char[] text)
    {
        int modifier;
        int counter = 0;
        int length = text.length;

        // Each char is XORed with a key chosen by its position modulo 5, so positions 0, 5 and 10
        // all use the first key.
        while (counter < length)
        {
            switch (counter % 5)
            {
                case 0:
                    modifier = 80;
                    break;

                case 1:
                    modifier = 63;
                    break;

                case 2:
                    modifier = 124;
                    break;

                case 3:
                    modifier = 22;
                    break;

                default:
                    modifier = 99;
                    break;
            }

            text[counter] ^= modifier;
            counter ++;
        }

        // intern returns the pooled instance, so equal results share one String object.
        return new String(text).intern();
    }


    /**
     * Package-level accessor that gives same-package code the combo of a given dialog.
     */
    static JComboBox getModeCombo(ScheduleDialog instance)
    {
        return instance.modeCombo;
    }


    /**
     * Package-level entry that lets same-package code start or end a run on a given dialog through
     * setRunning.
     */
    static void setRunningOf(ScheduleDialog instance, boolean isRunning)
    {
        instance.setRunning(isRunning);
    }

}
