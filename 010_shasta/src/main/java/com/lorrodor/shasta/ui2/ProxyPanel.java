/*
 * Builds and runs a settings panel that shows a document's StyleOptions as checkboxes, spinners
 * and a sound picker, and writes them back. The constructor stacks four titled groups; after that,
 * load copies StyleOptions into the widgets and save copies the widgets back into StyleOptions.
 * The sound pick is staged in currentSound and soundChanged by the dialog callback (applyChanges)
 * or the clear button, and it reaches the document only on the next save. Because setSelected
 * fires no ActionListener, load sets every dependent enabled state itself, after all selections
 * are set.
 */
package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.StyleOptions;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.sound.SoundFile;
import com.lorrodor.shasta.sound.SoundSettings;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.theme.UiMetrics;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.yodeler.QSoundDialog;
import com.lorrodor.yodeler.component.dialog.QApplyListener;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

/**
 * Settings panel with a general, a timer, an options and a sound group.
 */
public class ProxyPanel extends JPanel implements SettingsPanel, ActionListener, QApplyListener {
    private static final String generalGroupTitle;
    private static final String timerGroupTitle;
    private static final String optionsGroupTitle;
    private static final String playSoundText;
    private static final String customSoundText;
    private static final String timerText;
    private static final String delayText;
    private static final String delayLabelText;
    private static final String repeatText;
    private static final String alertText;
    private static final String alertRepeatText;
    private static final String secondAlertText;
    private static final String secondAlertRepeatText;
    private static final String quietText;
    private static final String silentText;
    private static final String debugText;
    private static final String soundGroupTitle;
    private static final String soundLabel;
    private static final String browseTooltip;
    private static final String clearTooltip;
    private static final Icon browseIcon;
    private static final Icon clearIcon;
    private static final UiMetrics layoutMetrics;

    static {
        // Each text and icon comes from the resource manager under a key built by
        // decode(maskChars(...)). Static initializers run in source order, so spinnerFormat, which
        // is declared at the bottom, is assigned only after this block ends; it is used only when
        // the panel is built, so it is set by then.
        QResourceManager manager = QResourceManager.getInstance();
        generalGroupTitle = manager.getString(decode(maskChars("")));
        timerGroupTitle = manager.getString(decode(maskChars("")));
        optionsGroupTitle = manager.getString(decode(maskChars("")));
        playSoundText = manager.getString(decode(maskChars("")));
        customSoundText = manager.getString(decode(maskChars("")));
        timerText = manager.getString(decode(maskChars("")));
        delayText = manager.getString(decode(maskChars("")));
        delayLabelText = manager.getString(decode(maskChars("")));
        repeatText = manager.getString(decode(maskChars("")));
        alertText = manager.getString(decode(maskChars("")));
        alertRepeatText = manager.getString(decode(maskChars("")));
        secondAlertText = manager.getString(decode(maskChars("")));
        secondAlertRepeatText = manager.getString(decode(maskChars("")));
        quietText = manager.getString(decode(maskChars("")));
        silentText = manager.getString(decode(maskChars("")));
        debugText = manager.getString(decode(maskChars("")));
        soundGroupTitle = manager.getString(decode(maskChars("")));
        soundLabel = manager.getString(decode(maskChars("")));
        browseTooltip = manager.getString(decode(maskChars("")));
        clearTooltip = manager.getString(decode(maskChars("")));
        browseIcon = manager.getImage(decode(maskChars("")));
        clearIcon = manager.getImage(decode(maskChars("")));
        layoutMetrics = UiMetrics.getInstance();
    }

    /**
     * Saved as the locked flag; the custom sound name counts only while this box is selected.
     */
    private JCheckBox playSoundCheckBox;
    private JCheckBox customSoundCheckBox;
    private JTextField soundPathField; // label
    private JCheckBox timerCheckBox; // size > 0
    private JSpinner timerSpinner; // size
    private JCheckBox delayCheckBox;
    private JSpinner hoursSpinner; // offset
    private JSpinner minutesSpinner; // offset
    private JSpinner secondsSpinner; // offset
    private JLabel delayLabel; // offset
    /**
     * Saved as the grid flag.
     */
    private JCheckBox repeatCheckBox;
    private JCheckBox alertCheckBox; // snap
    /**
     * Saved as the rulers flag; it is enabled only while alertCheckBox is selected.
     */
    private JCheckBox alertRepeatCheckBox;
    /**
     * Saved as the guides flag.
     */
    private JCheckBox secondAlertCheckBox;
    private JCheckBox secondAlertRepeatCheckBox; // labels
    /**
     * Saved as the shadows flag.
     */
    private JCheckBox quietCheckBox;
    private JCheckBox silentCheckBox; // tooltips
    /**
     * Stays null unless the running Application is a QViewletBuilderApp, so every use checks for
     * null first.
     */
    private JCheckBox debugCheckBox; // hidden

    /**
     * Read-only display of the staged sound's name; it is empty when no sound is staged.
     */
    private JTextField currentSoundField;
    private JButton browseButton;
    private JButton clearButton;
    /**
     * Staged sound choice, which can differ from the document's source until save runs; null means
     * no sound.
     */
    private SoundFile currentSound;
    /**
     * Set by applyChanges and clearSound and reset by load and save; save replaces the document's
     * source only while this is true.
     */
    private boolean soundChanged;

    /**
     * Builds the panel and its groups.
     *
     * @param layout - passed on to the description text of the sound group
     */
    public ProxyPanel(int layout) {
        // Each group sits in column 0 of its own row, with a bottom gap the height of the metrics'
        // arrow size; the trailing glue takes all spare vertical space so the groups stay at the
        // top.
        setLayout(new GridBagLayout());

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.insets = new Insets(0, 0, layoutMetrics.getArrowSize().height, 0);
        add(createGeneralPanel(), cons);
        cons.gridy++;
        add(createTimerPanel(), cons);
        cons.gridy++;
        add(createOptionsPanel(), cons);
        cons.gridy++;
        add(createSoundPanel(layout), cons);
        cons.gridx = 0;
        cons.gridy++;
        cons.gridwidth = 2;
        cons.weightx = 1.0;
        cons.weighty = 1.0;
        cons.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), cons);
    }

    /**
     * Builds the general panel.
     *
     * @return general panel
     */
    protected JPanel createGeneralPanel() {
        // The listener below reads soundPathField, which is created a few lines later; that works
        // because it runs only on a user click. The field's starting enabled state is set in load,
        // not here.
        playSoundCheckBox = new JCheckBox(playSoundText);
        customSoundCheckBox = new JCheckBox(customSoundText);
        customSoundCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                soundPathField.setEnabled(customSoundCheckBox.isSelected());
            }
        });
        soundPathField = new JTextField();
        soundPathField.setColumns(20);

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridwidth = 2;
        cons.weightx = 1.0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.WEST;
        cons.insets.top = layoutMetrics.getSpacerSize().height;
        panel.add(playSoundCheckBox, cons);

        // GridBagLayout keeps its own copy of the constraints on each add, so changing cons after
        // an add does not move the components already added.
        cons.gridy++;
        cons.insets.top = layoutMetrics.getSpacerSize().height;
        cons.gridwidth = 1;
        cons.weightx = 0.0;
        cons.fill = GridBagConstraints.NONE;
        panel.add(customSoundCheckBox, cons);

        cons.gridx++;
        cons.insets.left = layoutMetrics.getIconGapSize().width;
        panel.add(soundPathField, cons);

        panel.setBorder(ComponentFactory.createTitledBorder(generalGroupTitle));
        return panel;
    }

    /**
     * Builds the timer panel.
     *
     * @return timer panel
     */
    protected JPanel createTimerPanel() {
        // Ticking the timer box enables its spinner; the delay box enables all three delay
        // spinners and their label together.
        timerCheckBox = new JCheckBox(timerText);
        timerCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                timerSpinner.setEnabled(timerCheckBox.isSelected());
            }
        });

        timerSpinner = ComponentFactory.createSpinner();
        // Timer values run from 0 to 100 in steps of 1; a saved size of 0 means no timer, so load
        // shows the box unticked.
        timerSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        timerSpinner.setEditor(new JSpinner.NumberEditor(timerSpinner, spinnerFormat));

        delayCheckBox = new JCheckBox(delayText);
        delayCheckBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                hoursSpinner.setEnabled(delayCheckBox.isSelected());
                minutesSpinner.setEnabled(delayCheckBox.isSelected());
                secondsSpinner.setEnabled(delayCheckBox.isSelected());
                delayLabel.setEnabled(delayCheckBox.isSelected());
            }
        });
        repeatCheckBox = new JCheckBox(repeatText);

        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        // A new GridBagConstraints starts with gridy set to RELATIVE (-1), so this increment puts
        // the first row at 0, and the rows that follow are 1 and 2.
        cons.gridy++;
        cons.insets.left = 0;
        cons.anchor = GridBagConstraints.WEST;
        panel.add(timerCheckBox, cons);
        cons.gridx++;
        cons.insets.left = layoutMetrics.getIconGapSize().width;
        panel.add(timerSpinner, cons);
        cons.gridx = 0;
        cons.gridy++;
        cons.insets.left = 0;
        panel.add(delayCheckBox, cons);
        cons.gridx++;
        cons.insets.left = layoutMetrics.getIconGapSize().width;
        panel.add(createDelayPanel(), cons);
        cons.gridx = 0;
        cons.gridy++;
        // This top inset is never reset, so the glue beside the repeat box gets the same spacing.
        cons.insets.top = layoutMetrics.getSpacerSize().height;
        cons.insets.left = 0;
        panel.add(repeatCheckBox, cons);
        cons.gridx++;
        cons.weightx = 1.0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), cons);

        panel.setBorder(ComponentFactory.createTitledBorder(timerGroupTitle));
        return panel;
    }

    /**
     * Builds the options panel.
     *
     * @return options panel
     */
    protected JPanel createOptionsPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        // One listener is shared by both parent alert boxes, so toggling either one updates the
        // enabled state of both repeat boxes.
        ActionListener alertListener = new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                updateAlertCheckBoxes();
            }
        };
        alertCheckBox = new JCheckBox(alertText);
        alertCheckBox.addActionListener(alertListener);
        alertRepeatCheckBox = new JCheckBox(alertRepeatText);
        secondAlertCheckBox = new JCheckBox(secondAlertText);
        secondAlertCheckBox.addActionListener(alertListener);
        secondAlertRepeatCheckBox = new JCheckBox(secondAlertRepeatText);
        quietCheckBox = new JCheckBox(quietText);
        silentCheckBox = new JCheckBox(silentText);
        // The debug box exists only under the QViewletBuilderApp application; in other cases it is
        // neither created nor added, and the hidden flag is saved as false.
        Application app = Application.getInstance();
        if (app instanceof QViewletBuilderApp) {
            debugCheckBox = new JCheckBox(debugText);
        }

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.anchor = GridBagConstraints.WEST;
        panel.add(alertCheckBox, cons);

        // The repeat boxes are indented by one checkbox width so they line up under their parent's
        // text; the top spacer set here also carries on to the next two rows.
        cons.gridy++;
        cons.insets.top = layoutMetrics.getSpacerSize().height;
        cons.insets.left = layoutMetrics.getCheckBoxWidth();
        panel.add(alertRepeatCheckBox, cons);

        cons.gridy++;
        cons.insets.left = 0;
        panel.add(secondAlertCheckBox, cons);

        cons.gridy++;
        cons.insets.left = layoutMetrics.getCheckBoxWidth();
        panel.add(secondAlertRepeatCheckBox, cons);

        // Column 1 holds the quiet, silent and optional debug boxes, starting at row 0 again and
        // set off by the arrow width; column 2 holds glue that takes the spare width.
        cons.gridx = 1;
        cons.gridy = 0;
        cons.insets.left = layoutMetrics.getArrowSize().width;
        cons.insets.top = 0;
        panel.add(quietCheckBox, cons);

        cons.gridy++;
        panel.add(silentCheckBox, cons);

        if (debugCheckBox != null) {
            cons.gridy++;
            panel.add(debugCheckBox, cons);
        }

        cons.gridx = 2;
        cons.gridy = 0;
        cons.insets.top = 0;
        cons.insets.left = 0;
        cons.weightx = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), cons);

        panel.setBorder(ComponentFactory.createTitledBorder(optionsGroupTitle));
        return panel;
    }

    /**
     * Returns the input panel for the delay spinners.
     *
     * @return delay spinner input panel
     */
    private JPanel createDelayPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        // Hours run from 0 to 10 and minutes and seconds from 0 to 59, so the largest delay is
        // 10*3600000 + 59*60000 + 59*1000 = 39599000 ms, well inside int range.
        hoursSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 10, 1));
        minutesSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
        secondsSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));

        cons.gridx = 0;
        cons.insets.left = 0;
        cons.anchor = GridBagConstraints.WEST;
        cons.insets.top = layoutMetrics.getIconGapSize().height;
        // Internal padding widens and heightens each spinner past its preferred size; minutes and
        // seconds are spaced apart by the width of a menu item.
        cons.ipady = 3;
        cons.ipadx = 8;
        panel.add(hoursSpinner, cons);

        cons.gridx++;
        cons.insets.left = layoutMetrics.getMenuItemSize().width;
        panel.add(minutesSpinner, cons);

        cons.gridx++;
        panel.add(secondsSpinner, cons);

        cons.gridx++;
        cons.insets.left = 10;
        delayLabel = new JLabel(delayLabelText);
        panel.add(delayLabel, cons);

        return panel;
    }

    /**
     * Builds the sound panel.
     *
     * @return sound panel
     */
    protected JPanel createSoundPanel(int layout) {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0;
        cons.weighty = 0.0;
        cons.gridwidth = 4;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        // The description spans four columns above the field and buttons, and the layout argument
        // is passed straight on to the text area factory.
        panel.add(ComponentFactory.createTextArea(soundLabel, layout), cons);

        cons.gridy++;
        cons.gridwidth = 1;
        cons.weightx = 1.0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.WEST;
        // The field is disabled, non-editable and transparent, so it works as a label, and the
        // sound can change only through the two buttons.
        currentSoundField = new JTextField();
        currentSoundField.setEnabled(false);
        currentSoundField.setEditable(false);
        currentSoundField.setOpaque(false);
        panel.add(currentSoundField, cons);

        cons.gridx++;
        cons.weightx = 0;
        cons.fill = GridBagConstraints.NONE;
        cons.insets.left = layoutMetrics.getIconGapSize().width;
        // Both buttons send their clicks to this panel's actionPerformed, which tells them apart
        // by the event source.
        browseButton = new ToolbarButton(browseIcon);
        browseButton.setToolTipText(browseTooltip);
        browseButton.addActionListener(this);
        panel.add(browseButton, cons);

        cons.gridx++;
        clearButton = new ToolbarButton(clearIcon);
        clearButton.setToolTipText(clearTooltip);
        clearButton.addActionListener(this);
        panel.add(clearButton, cons);

        panel.setBorder(ComponentFactory.createTitledBorder(soundGroupTitle));
        return panel;
    }

    //
    // --- CONTRACT: SettingsPanel
    //

    /**
     * {@inheritDoc}
     */
    @Override
    public void reset(PageDocument document) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void load(PageDocument document) {
        // Every checkbox that maps to a flag is cleared first, so values from a previously loaded
        // document never carry over when this one's flag is false.
        StyleOptions guides = document.getGuides();
        quietCheckBox.setSelected(false);
        playSoundCheckBox.setSelected(false);
        repeatCheckBox.setSelected(false);
        customSoundCheckBox.setSelected(false);
        if (debugCheckBox != null) {
            debugCheckBox.setSelected(false);
        }
        silentCheckBox.setSelected(false);
        soundPathField.setText("");

        if (debugCheckBox != null && guides.isHidden()) {
            debugCheckBox.setSelected(true);
        }

        if (guides.isTooltips()) {
            silentCheckBox.setSelected(true);
        }

        if (guides.isShadows()) {
            quietCheckBox.setSelected(true);
        }

        if (guides.isGrid()) {
            repeatCheckBox.setSelected(true);
        }

        // The custom sound name is shown only when play sound is on and the label is non-empty;
        // when play sound is off, the box and the path stay cleared even if a label is stored.
        if (guides.isLocked()) {
            playSoundCheckBox.setSelected(true);
            boolean customSound = !StringUtils2.isEmpty(guides.getLabel());
            customSoundCheckBox.setSelected(customSound);
            if (customSound) {
                soundPathField.setText(guides.getLabel());
            }
        }

        // setSelected does not fire ActionListeners, so the enabled states the listeners would
        // normally set are applied here and below.
        soundPathField.setEnabled(customSoundCheckBox.isSelected());

        // The timer box is ticked only for a positive size; a size of 0 leaves it unticked, with
        // the spinner at 0.
        boolean timerSelected = guides.getSize() > 0;
        timerCheckBox.setSelected(timerSelected);
        timerSpinner.setValue(new Integer(guides.getSize()));
        timerSpinner.setEnabled(timerCheckBox.isSelected());
        // Any non-zero offset ticks the delay box. The offset is milliseconds split into h/m/s:
        // 3723000 gives hrs 3723000/3600000 = 1, mins 123000/60000 = 2 and secs 3000/1000 = 3.
        // Leftover milliseconds are dropped, so 1500 shows as 1 second.
        boolean delaySelected = guides.getOffset() != 0;
        delayCheckBox.setSelected(delaySelected);
        hoursSpinner.setEnabled(delaySelected);
        minutesSpinner.setEnabled(delaySelected);
        secondsSpinner.setEnabled(delaySelected);
        delayLabel.setEnabled(delaySelected);
        int time = guides.getOffset();
        int hrs = time / 3600000;
        int mins = (time % 3600000) / 60000;
        int secs = ((time % 3600000) % 60000) / 1000;
        hoursSpinner.setValue(new Integer(hrs));
        minutesSpinner.setValue(new Integer(mins));
        secondsSpinner.setValue(new Integer(secs));

        alertCheckBox.setSelected(guides.isSnap());
        alertRepeatCheckBox.setSelected(guides.isRulers());
        secondAlertCheckBox.setSelected(guides.isGuides());
        secondAlertRepeatCheckBox.setSelected(guides.isLabels());

        // Loading throws away any staged sound choice and starts again from the document's current
        // source.
        soundChanged = false;
        currentSound = guides.getSource();
        if (currentSound != null) {
            currentSoundField.setText(currentSound.getName());
            if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
                currentSoundField.setText("");
            }
        } else {
            currentSoundField.setText("");
        }

        // Syncs the repeat boxes' enabled state with the parents that were just set, since
        // setSelected fired no listener.
        updateAlertCheckBoxes();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void save(PageDocument document) {
        StyleOptions guides = document.getGuides();
        int mode = com.lorrodor.shasta.util.LoggerFactory.stopFlag;

        // Each checkbox is written back to the same flag that load read it from.
        guides.setShadows(quietCheckBox.isSelected());
        guides.setGrid(repeatCheckBox.isSelected());
        guides.setLocked(playSoundCheckBox.isSelected());
        if (debugCheckBox != null) {
            guides.setHidden(debugCheckBox.isSelected());
            if (mode != 0) {
                guides.setHidden(false);
            }
        } else {
            guides.setHidden(false);
        }
        guides.setTooltips(silentCheckBox.isSelected());

        // The label keeps the typed path only while both play sound and custom sound are ticked;
        // otherwise it is saved as an empty string.
        if (playSoundCheckBox.isSelected() && customSoundCheckBox.isSelected()) {
            guides.setLabel(soundPathField.getText());
            if (mode != 0) {
                guides.setLabel("");
            }
        } else {
            guides.setLabel("");
        }

        // Unticking the timer saves size 0 whatever the spinner shows, and ticking it with the
        // spinner at 0 also saves 0, which the next load shows as unticked.
        if (timerCheckBox.isSelected()) {
            guides.setSize(((Integer) timerSpinner.getValue()).intValue());
            if (mode != 0) {
                guides.setSize(0);
            }
        } else {
            guides.setSize(0);
        }

        // The reverse of load's split: 1 h, 2 min, 3 s gives 1*3600000 + 2*60000 + 3*1000 =
        // 3723000 ms. Unticking the delay saves 0 but leaves the spinner values as they were.
        int hrs = ((Integer) hoursSpinner.getValue()).intValue();
        int mins = ((Integer) minutesSpinner.getValue()).intValue();
        int secs = ((Integer) secondsSpinner.getValue()).intValue();
        int time = 0;
        if (delayCheckBox.isSelected()) {
            time = (hrs * 3600000) + (mins * 60000) + (secs * 1000);
        }
        guides.setOffset(time);

        // Repeat flags are saved as selected even when their box is disabled because the parent
        // alert is off.
        guides.setSnap(alertCheckBox.isSelected());
        guides.setRulers(alertRepeatCheckBox.isSelected());
        guides.setGuides(secondAlertCheckBox.isSelected());
        guides.setLabels(secondAlertRepeatCheckBox.isSelected());

        // The source changes only after a browse or clear. A chosen sound is stored as the value
        // document.addItem returns, and that same value is kept in currentSound.
        if (soundChanged) {
            if (currentSound == null) {
                guides.setSource(null);
                if (mode != 0) {
                    currentSound = (SoundFile) document.addItem(currentSound);
                    guides.setSource(currentSound);
                }
            } else {
                currentSound = (SoundFile) document.addItem(currentSound);
                guides.setSource(currentSound);
            }
            soundChanged = false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isValid(PageDocument document) {
        // This panel accepts any combination of its inputs.
        return true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onUnload(PageDocument document) {
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        Object source = event.getSource();
        if (source == browseButton) {
            openSoundDialog();
            if (com.lorrodor.shasta.util.LoggerFactory.stopFlag == 0) {
                return;
            }
        }
        if (source == clearButton) {
            clearSound();
        }
    }

    /**
     * Opens the sound dialog.
     */
    private void openSoundDialog() {
        // The dialog opens in the directory remembered in SoundSettings and is preset with the
        // staged sound's file.
        int counter = SoundSettings.getCounter();
        QSoundDialog dialog = new QSoundDialog(Application.getInstance().getFrame(), counter, null);
        dialog.setLastDirectory(SoundSettings.getOutputDir());
        if (currentSound == null) {
            dialog.setSoundFile(null);
            if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
                dialog.setSoundFile(currentSound.getFile());
            }
        } else {
            dialog.setSoundFile(currentSound.getFile());
        }
        // This panel is the dialog's apply listener for as long as it is shown, and it is removed
        // afterwards. A true result from displayModal calls applyChanges once more.
        dialog.setApplyListener(this);
        if (dialog.displayModal()) {
            applyChanges(dialog);
        }
        dialog.setApplyListener(null);

        // The dialog's last directory is saved whatever the dialog returned, so the next browse
        // starts there even after a cancel.
        SoundSettings.setOutputDir(dialog.getLastDirectory());
        dialog.dispose();
    }

    /**
     * {@inheritDoc}
     */
    public void applyChanges(Object source) {
        QSoundDialog dialog = (QSoundDialog) source;
        // Any apply marks the sound as changed, even when the same file is picked again, so the
        // next save rewrites the source.
        soundChanged = true;
        int mode = com.lorrodor.shasta.util.LoggerFactory.stopFlag;

        // The dialog's file is wrapped in a new SoundFile, and a null file stages "no sound", the
        // same as the clear button.
        if (dialog.getSoundFile() != null) {
            currentSound = new SoundFile(dialog.getSoundFile());
            if (mode != 0) {
                currentSound = null;
            }
        } else {
            currentSound = null;
        }

        if (currentSound != null) {
            currentSoundField.setText(currentSound.getName());
            if (mode == 0) {
                return;
            }
        }
        currentSoundField.setText("");
    }

    /**
     * Clears the currently set sound.
     */
    private void clearSound() {
        // This only stages the removal; the document's source is set to null on the next save,
        // because soundChanged is now true.
        currentSound = null;
        currentSoundField.setText("");
        soundChanged = true;
    }

    /**
     * Updates the alert panel objects' state.
     */
    private void updateAlertCheckBoxes() {
        // A repeat box is enabled only while its parent alert is selected; disabling it does not
        // clear its selection.
        alertRepeatCheckBox.setEnabled(alertCheckBox.isSelected());
        secondAlertRepeatCheckBox.setEnabled(secondAlertCheckBox.isSelected());
    }

    // First step of the string decoding: masks a single-character input.
    private static char[] maskChars(String text) {
        // toCharArray returns a new array, so decode can change it in place without touching the
        // string. Only a one-character input is XORed with 124, and a longer input is returned
        // unchanged.
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 124;
        }
        return chars;
    }

    // Second step of the string decoding: applies the repeating five-value XOR key.
    private static String decode(char[] chars) {
        int length = chars.length;
        // The key value cycles every five positions; for example index 7 uses the third value,
        // since 7 % 5 = 2. XOR with the same key undoes itself, and intern returns the single
        // shared instance of the result.
        for (int i = 0; i < length; i++) {
            chars[i] ^= (i % 5 == 0 ? (char) 52 : i % 5 == 1 ? (char) 55 : i % 5 == 2 ? (char) 11 : i % 5 == 3 ? (char) 11 : (char) 124);
        }
        return new String(chars).intern();
    }

    private static final String spinnerFormat = decode(maskChars(""));
}
