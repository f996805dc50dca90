/*
 * A Swing settings page that edits the sound and event options held in a document's PageSettings,
 * which it gets from doc.getStyle(). The constructor stacks three titled groups, and each builder
 * creates the components stored in the fields, so no field is usable before construction ends.
 * loadFrom copies the settings into the components and then refreshes which dependent boxes are
 * enabled; saveTo writes the component states back. A sound file picked with the browse or clear
 * button waits in soundFile and fileChanged until saveTo registers it with the document.
 * Package-level static accessors near the end expose some components and the enable refresh to
 * other classes in the package.
 */
package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.settings.PathSettings;
import com.lorrodor.shasta.sound.SoundResource;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.PageSettings;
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
import javax.swing.JTextField;

/**
 * Acts as a SettingsPage through loadFrom, saveTo, isValid, onAttach and onDetach, as the
 * ActionListener of the browse and clear buttons, and as the QApplyListener that the sound dialog
 * is given in browseForSound.
 */
public final class SoundSettingsPanel extends JPanel
        implements SettingsPage, ActionListener, QApplyListener {
    
    /**
     * soundEnabledBox maps to the PageSettings locked flag; the text in customFileField is saved
     * as the label only when this box and customFileBox are both checked.
     */
    private JCheckBox soundEnabledBox;
    private JCheckBox customFileBox;
    private JTextField customFileField;
    
    /**
     * These four boxes map in order to showHeader, showFooter, showNumber and showGrid. enabledBox
     * gates subEnabledBox, and alarmBox gates alarmRepeatBox.
     */
    private JCheckBox enabledBox;
    private JCheckBox subEnabledBox;
    private JCheckBox alarmBox;
    private JCheckBox alarmRepeatBox;
    /**
     * The muted, low-volume and silent boxes and their hint labels are enabled only while alarmBox
     * and alarmRepeatBox are both selected.
     */
    private JCheckBox mutedBox;
    private JLabel mutedHint;
    private JCheckBox lowVolumeBox;
    private JLabel lowVolumeHint;
    private JCheckBox silentBox;
    private JLabel silentHint;

    /**
     * vibrateBox maps to showMargin and ringBox maps to showTitle.
     */
    private JCheckBox vibrateBox;
    private JCheckBox ringBox;

    /**
     * extraBox maps to the hidden flag and is created only when the application title equals
     * expectedEdition. Otherwise it stays null, so every use checks for null first.
     */
    private JCheckBox extraBox;

    private JCheckBox keepBox;

    /**
     * soundFile holds the pending sound choice. fileChanged becomes true after a dialog apply or a
     * clear, and saveTo changes the stored format only while it is true.
     */
    private SoundResource soundFile;
    private boolean fileChanged;

    /**
     * soundFileField shows the name of the chosen sound file and cannot be edited.
     */
    private JTextField soundFileField;

    private JButton browseButton;
    private JButton clearButton;

    /**
     * loopBox maps to loop and repeatBox maps to repeat in PageSettings.
     */
    private JCheckBox loopBox;
    private JCheckBox repeatBox;

    /**
     * buildOptionsPanel compares the application title against this value to decide whether
     * extraBox exists.
     */
    private static final String expectedEdition = decode(prepareChars(""));

    /**
     * Each caption is resolved once, when the class initializes, by passing a key built by
     * prepareChars and decode to QResourceManager.
     */
    private static final String soundGroupTitle =
        QResourceManager.getInstance().getString(decode(prepareChars("")));
    private static final String eventGroupTitle =
        QResourceManager.getInstance().getString(decode(prepareChars("")));
    private static final String enableSoundLabel =
        QResourceManager.getInstance().getString(decode(prepareChars("")));
    private static final String customFileLabel =
        QResourceManager.getInstance().getString(decode(prepareChars("")));

    private static final String enableLabel =
        QResourceManager.getInstance().getString(decode(prepareChars("")));
    private static final String subEnableLabel =
        QResourceManager.getInstance().getString(decode(prepareChars("")));
    private static final String alarmLabel =
        QResourceManager.getInstance().getString(decode(prepareChars("")));
    private static final String alarmRepeatLabel =
        QResourceManager.getInstance().getString(decode(prepareChars("")));
    private static final String mutedLabel =
        QResourceManager.getInstance().getString(decode(prepareChars("")));
    private static final String mutedHintLabel =
        QResourceManager.getInstance().getString(decode(prepareChars("")));
    private static final String lowVolumeLabel =
        QResourceManager.getInstance().getString(decode(prepareChars("")));
    private static final String lowVolumeHintLabel =
        QResourceManager.getInstance().getString(decode(prepareChars("")));
    private static final String silentLabel =
        QResourceManager.getInstance().getString(decode(prepareChars("")));
    private static final String silentHintLabel =
        QResourceManager.getInstance().getString(decode(prepareChars("")));
    private static final String vibrateLabel =
        QResourceManager.getInstance().getString(decode(prepareChars("")));
    private static final String ringLabel =
        QResourceManager.getInstance().getString(decode(prepareChars("")));
    private static final String extraLabel =
        QResourceManager.getInstance().getString(decode(prepareChars("")));
    private static final String keepLabel =
        QResourceManager.getInstance().getString(decode(prepareChars("")));
    private static final String notificationGroupTitle =
        QResourceManager.getInstance().getString(decode(prepareChars("")));
    private static final String soundFileLabel =
        QResourceManager.getInstance().getString(decode(prepareChars("")));
    private static final String browseTooltip =
        QResourceManager.getInstance().getString(decode(prepareChars("")));
    private static final String clearTooltip =
        QResourceManager.getInstance().getString(decode(prepareChars("")));
    private static final String loopLabel =
        QResourceManager.getInstance().getString(decode(prepareChars("")));
    private static final String repeatLabel =
        QResourceManager.getInstance().getString(decode(prepareChars("")));

    /**
     * The browse and clear toolbar icons are loaded through the same key scheme as the captions.
     */
    private static final Icon browseIcon =
        QResourceManager.getInstance().getImage(decode(prepareChars("")));
    private static final Icon clearIcon =
        QResourceManager.getInstance().getImage(decode(prepareChars("")));

    /**
     * uiMetrics is the shared source of every gap, inset and size that the builders use.
     */
    private static final LookAndFeelMetrics uiMetrics =
        LookAndFeelMetrics.getInstance();

    /**
     * capacity is passed only to the text area at the top of the notification group. The three
     * groups fill rows 0 to 2 of column 0, and a bottom inset of the minimum button height
     * separates them.
     */
    public SoundSettingsPanel(int capacity) {
        setLayout(new GridBagLayout());

        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets = new Insets(0, 0, uiMetrics.getMinimumButtonSize().height, 0);
        add(this.buildFilePanel(), gbc);
        ++gbc.gridy;
        add(this.buildOptionsPanel(), gbc);
        ++gbc.gridy;
        add(this.buildNotificationPanel(capacity), gbc);

        // The glue row has weighty 1.0, so it absorbs extra height and keeps the three groups
        // pinned to the top.
        gbc.gridx = 0;
        ++gbc.gridy;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), gbc);
    }

    /**
     * Row 0 holds soundEnabledBox across two columns; row 1 puts customFileBox in column 0 and its
     * 20-column text field in column 1. The toggle listener receives this panel.
     */
    protected JPanel buildFilePanel() {
        this.soundEnabledBox = new JCheckBox(SoundSettingsPanel.enableSoundLabel);
        this.customFileBox = new JCheckBox(SoundSettingsPanel.customFileLabel);
        this.customFileBox.addActionListener(new TextToggleListener(this));
        this.customFileField = new JTextField();
        this.customFileField.setColumns(20);

        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 2;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        // The insets object is changed in place between add calls; this works because
        // GridBagLayout copies the constraints on each add.
        gbc.insets.top = uiMetrics.getVerticalGapSize().height;
        panel.add(this.soundEnabledBox, gbc);

        ++gbc.gridy;
        gbc.insets.top = uiMetrics.getVerticalGapSize().height;
        gbc.gridwidth = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        panel.add(this.customFileBox, gbc);
        ++gbc.gridx;
        // This left inset exists only to separate the text field from its checkbox.
        gbc.insets.left = uiMetrics.getIconTextGapSize().width;
        panel.add(this.customFileField, gbc);

        panel.setBorder(DialogFactory.createTitledBorder(SoundSettingsPanel.soundGroupTitle));

        return panel;
    }

    /**
     * Creates every box in the event group and lays them out in a single column. The three boxes
     * that updateEnabledStates reads as gates, enabledBox, alarmBox and alarmRepeatBox, share one
     * StateListener.
     */
    protected JPanel buildOptionsPanel() {
        int counter = LibraryPanel.debugFlag;

        final JPanel panel = new JPanel(new GridBagLayout());

        final StateListener stateListener = new StateListener(this);

        this.enabledBox = new JCheckBox(SoundSettingsPanel.enableLabel);
        this.enabledBox.addActionListener(stateListener);
        this.subEnabledBox = new JCheckBox(SoundSettingsPanel.subEnableLabel);

        this.alarmBox = new JCheckBox(SoundSettingsPanel.alarmLabel);
        this.alarmBox.addActionListener(stateListener);
        this.alarmRepeatBox = new JCheckBox(SoundSettingsPanel.alarmRepeatLabel);
        this.alarmRepeatBox.addActionListener(stateListener);
        this.mutedBox = new JCheckBox(SoundSettingsPanel.mutedLabel);
        this.lowVolumeBox = new JCheckBox(SoundSettingsPanel.lowVolumeLabel);

        this.vibrateBox = new JCheckBox(SoundSettingsPanel.vibrateLabel);

        this.silentBox = new JCheckBox(SoundSettingsPanel.silentLabel);
        this.ringBox = new JCheckBox(SoundSettingsPanel.ringLabel);
        String t = BaseApplication.getInstance().getTitle();
        if (t.equals(SoundSettingsPanel.expectedEdition)) {
            this.extraBox = new JCheckBox(SoundSettingsPanel.extraLabel);
        }

        this.keepBox = new JCheckBox(SoundSettingsPanel.keepLabel);

        final GridBagConstraints gbc = new GridBagConstraints();

        // Dependent rows are indented by uiMetrics.getCheckBoxWidth() and their hints by twice
        // that amount. For example, a width of 20 puts mutedBox at 20 px and mutedHint at 40 px.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        panel.add(this.enabledBox, gbc);
        ++gbc.gridy;
        gbc.insets.top = uiMetrics.getVerticalGapSize().height;
        gbc.insets.left = uiMetrics.getCheckBoxWidth();
        panel.add(this.subEnabledBox, gbc);
        ++gbc.gridy;
        gbc.insets.left = 0;
        panel.add(this.vibrateBox, gbc);
        ++gbc.gridy;
        panel.add(this.alarmBox, gbc);
        ++gbc.gridy;
        panel.add(this.alarmRepeatBox, gbc);
        ++gbc.gridy;
        // Each muted, low-volume and silent block starts with an icon-height top gap, and its hint
        // row resets the top inset to 0 so the hint sits right under its box.
        gbc.insets.top = uiMetrics.getIconSize().height;
        gbc.insets.left = uiMetrics.getCheckBoxWidth();
        panel.add(this.mutedBox, gbc);
        ++gbc.gridy;
        gbc.insets.top = 0;
        gbc.insets.left = uiMetrics.getCheckBoxWidth() * 2;
        this.mutedHint = new JLabel(SoundSettingsPanel.mutedHintLabel);
        panel.add(this.mutedHint, gbc);
        ++gbc.gridy;
        gbc.insets.top = uiMetrics.getIconSize().height;
        gbc.insets.left = uiMetrics.getCheckBoxWidth();
        panel.add(this.lowVolumeBox, gbc);
        ++gbc.gridy;
        gbc.insets.top = 0;
        gbc.insets.left = uiMetrics.getCheckBoxWidth() * 2;
        this.lowVolumeHint = new JLabel(SoundSettingsPanel.lowVolumeHintLabel);
        panel.add(this.lowVolumeHint, gbc);
        ++gbc.gridy;
        gbc.insets.top = uiMetrics.getIconSize().height;
        gbc.insets.left = uiMetrics.getCheckBoxWidth();
        panel.add(this.silentBox, gbc);
        ++gbc.gridy;
        gbc.insets.top = 0;
        gbc.insets.left = uiMetrics.getCheckBoxWidth() * 2;
        this.silentHint = new JLabel(SoundSettingsPanel.silentHintLabel);
        panel.add(this.silentHint, gbc);
        ++gbc.gridy;
        gbc.insets.top = uiMetrics.getIconSize().height;
        gbc.insets.left = 0;
        panel.add(this.ringBox, gbc);

        // The extraBox row is added only when the box exists, so keepBox lands one row lower in
        // that edition.
        if (this.extraBox != null) {
            ++gbc.gridy;
            gbc.insets.top = uiMetrics.getVerticalGapSize().height;
            panel.add(this.extraBox, gbc);
        }

        ++gbc.gridy;
        gbc.insets.top = uiMetrics.getVerticalGapSize().height;
        gbc.insets.left = 0;
        panel.add(this.keepBox, gbc);

        // Trailing glue with weightx 1.0 takes the spare width, which keeps the checkboxes
        // left-aligned.
        ++gbc.gridy;
        gbc.insets.top = 0;
        gbc.insets.left = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), gbc);

        panel.setBorder(DialogFactory.createTitledBorder(SoundSettingsPanel.eventGroupTitle));
        if (BaseAction.toggled) {
            ++counter;
            LibraryPanel.debugFlag = counter;
        }

        return panel;
    }

    /**
     * Row 0 holds a text area spanning four columns and sized by capacity. Row 1 holds the
     * file-name field and the two buttons, and rows 2 and 3 hold the loop and repeat boxes.
     */
    protected JPanel buildNotificationPanel(int capacity) {
        final JPanel panel = new JPanel(new GridBagLayout());

        final GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(DialogFactory.createTextArea(SoundSettingsPanel.soundFileLabel, capacity), gbc);
        ++gbc.gridy;

        gbc.gridwidth = 1;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        // The field is disabled and not editable, so its text changes only through loadFrom,
        // applyChanges and clearSound.
        this.soundFileField = new JTextField();
        this.soundFileField.setEnabled(false);
        this.soundFileField.setEditable(false);
        this.soundFileField.setOpaque(false);
        panel.add(this.soundFileField, gbc);

        ++gbc.gridx;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = uiMetrics.getIconTextGapSize().width;
        this.browseButton = new ToolbarButton(SoundSettingsPanel.browseIcon);
        this.browseButton.setToolTipText(SoundSettingsPanel.browseTooltip);
        // Both buttons report to this panel, and actionPerformed tells them apart by event source.
        this.browseButton.addActionListener(this);
        panel.add(this.browseButton, gbc);
        ++gbc.gridx;
        this.clearButton = new ToolbarButton(SoundSettingsPanel.clearIcon);
        this.clearButton.setToolTipText(SoundSettingsPanel.clearTooltip);
        this.clearButton.addActionListener(this);
        panel.add(this.clearButton, gbc);

        gbc.gridx = 0;
        ++gbc.gridy;
        gbc.insets.left = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.gridwidth = 4;
        gbc.weightx = 1.0;
        this.loopBox = new JCheckBox(SoundSettingsPanel.loopLabel);
        panel.add(this.loopBox, gbc);
        ++gbc.gridy;
        this.repeatBox = new JCheckBox(SoundSettingsPanel.repeatLabel);
        panel.add(this.repeatBox, gbc);

        panel.setBorder(DialogFactory.createTitledBorder(SoundSettingsPanel.notificationGroupTitle));

        return panel;
    }

    @Override
    public void onAttach(final Document2 doc) {

    }

    /**
     * Clears the boxes that are set only conditionally before reading the document. Without this,
     * a value checked earlier would survive a reload whose setting is false.
     */
    @Override
    public void loadFrom(final Document2 doc) {
        final PageSettings sound = doc.getStyle();

        this.vibrateBox.setSelected(false);
        this.soundEnabledBox.setSelected(false);
        this.customFileBox.setSelected(false);
        if (this.extraBox != null) {
            this.extraBox.setSelected(false);
        }
        this.ringBox.setSelected(false);
        this.customFileField.setText("");
        if (this.extraBox != null && sound.getHidden()) {
            this.extraBox.setSelected(true);
        }
        if (sound.getShowTitle()) {
            this.ringBox.setSelected(true);
        }
        if (sound.getShowMargin()) {
            this.vibrateBox.setSelected(true);
        }

        this.keepBox.setSelected(sound.isKeep());

        // The label is read only when locked is true. For example, locked true with label "x"
        // checks both boxes and fills the field with "x". With locked false, both boxes stay
        // unchecked and the field stays empty whatever the label holds.
        if (sound.getLocked()) {
            this.soundEnabledBox.setSelected(true);
            final boolean empty = StringUtils2.isEmpty(sound.getLabel());
            this.customFileBox.setSelected(!empty);
            if (!empty) {
                this.customFileField.setText(sound.getLabel());
            }
        }
        // The custom field's enabled state follows its checkbox right after loading.
        this.customFileField.setEnabled(this.customFileBox.isSelected());

        this.enabledBox.setSelected(sound.getShowHeader());
        this.subEnabledBox.setSelected(sound.getShowFooter());
        this.alarmBox.setSelected(sound.getShowNumber());
        this.alarmRepeatBox.setSelected(sound.getShowGrid());
        this.mutedBox.setSelected(sound.isMuted());
        this.silentBox.setSelected(sound.isSilent());
        this.lowVolumeBox.setSelected(sound.isLowVolume());

        // Resetting fileChanged drops any choice left from a browse or clear made before this
        // reload.
        this.fileChanged = false;
        this.soundFile = sound.getFormat();
        if (this.soundFile != null) {
            this.soundFileField.setText(this.soundFile.getName());
            if (LibraryPanel.debugFlag != 0) {
                this.soundFileField.setText("");
            }
        } else {
            this.soundFileField.setText("");
        }
        this.loopBox.setSelected(sound.isLoop());
        this.repeatBox.setSelected(sound.isRepeat());

        // Runs after every gate box has been set, so the dependent enabled states match the loaded
        // values.
        this.updateEnabledStates();
    }

    /**
     * Writes each component back to doc.getStyle(), mirroring loadFrom.
     */
    @Override
    public void saveTo(final Document2 doc) {
        int counter = LibraryPanel.debugFlag;

        final PageSettings sound = doc.getStyle();

        sound.setShowMargin(this.vibrateBox.isSelected());
        sound.setLocked(this.soundEnabledBox.isSelected());
        if (this.extraBox != null) {
            sound.setHidden(this.extraBox.isSelected());
            if (counter != 0) {
                sound.setHidden(false);
            }
        } else {
            sound.setHidden(false);
        }
        sound.setShowTitle(this.ringBox.isSelected());
        sound.setKeep(this.keepBox.isSelected());
        // The label is stored only when both soundEnabledBox and customFileBox are checked;
        // otherwise it is stored as an empty string.
        if (this.soundEnabledBox.isSelected() && this.customFileBox.isSelected()) {
            sound.setLabel(this.customFileField.getText());
            if (counter != 0) {
                sound.setLabel("");
            }
        } else {
            sound.setLabel("");
        }
        sound.setShowHeader(this.enabledBox.isSelected());
        sound.setShowFooter(this.subEnabledBox.isSelected());
        sound.setShowNumber(this.alarmBox.isSelected());
        sound.setShowGrid(this.alarmRepeatBox.isSelected());
        sound.setMuted(this.mutedBox.isSelected());
        sound.setLowVolume(this.lowVolumeBox.isSelected());
        sound.setSilent(this.silentBox.isSelected());

        // A cleared choice stores a null format. A new file is passed to doc.addItem, and the
        // returned object is kept as soundFile so later saves refer to the document's instance.
        // Resetting the flag stops a second save from adding it again.
        if (this.fileChanged) {
            if (this.soundFile == null) {
                sound.setFormat((SoundResource)null);
                if (counter != 0) {
                    this.soundFile = (SoundResource)doc.addItem(this.soundFile);
                    sound.setFormat(this.soundFile);
                }
            } else {
                this.soundFile = (SoundResource)doc.addItem(this.soundFile);
                sound.setFormat(this.soundFile);
            }
            this.fileChanged = false;
        }
        sound.setLoop(this.loopBox.isSelected());
        sound.setRepeat(this.repeatBox.isSelected());
    }

    /**
     * This page never blocks the dialog from accepting.
     */
    @Override
    public boolean isValid(final Document2 doc) {
        return true;
    }

    @Override
    public void onDetach(final Document2 doc) {

    }

    /**
     * Each button event is routed to the action for the button it came from.
     */
    @Override
    public void actionPerformed(final ActionEvent e) {
        final Object source = e.getSource();
        if (source == this.browseButton) {
            this.browseForSound();
            if (LibraryPanel.debugFlag == 0) {
                return;
            }
        }
        if (source == this.clearButton) {
            this.clearSound();
        }
    }

    /**
     * Opens a modal sound dialog over the session frame, passing PathSettings.getCounter() and the
     * last-used directory. The current file is preselected when one is set. The dialog can call
     * applyChanges while it is registered as listener, and a confirmed close calls it once more.
     */
    private void browseForSound() {
        final int mask = PathSettings.getCounter();
        final BaseApplication session = BaseApplication.getInstance();
        final QSoundDialog dialog = new QSoundDialog(session.getFrame(), mask, null);
        dialog.setLastDirectory(PathSettings.getTempDir());
        if (this.soundFile == null) {
            dialog.setSoundFile(null);
            if (LibraryPanel.debugFlag != 0) {
                dialog.setSoundFile(this.soundFile.getFile());
            }
        } else {
            dialog.setSoundFile(this.soundFile.getFile());
        }
        dialog.setApplyListener(this);
        final boolean ok = dialog.displayModal();
        if (ok) {
            this.applyChanges(dialog);
        }
        // The listener is removed and the directory is read back before dispose, so the next
        // browse starts from the folder the user last visited.
        dialog.setApplyListener(null);
        PathSettings.setTempDir(dialog.getLastDirectory());
        dialog.dispose();
    }

    /**
     * fileChanged is set even when the dialog holds no file, so a cleared choice reaches saveTo as
     * a null format. The dialog's file is wrapped in a new SoundResource and its name is shown in
     * the field.
     */
    @Override
    public void applyChanges(final Object source) {
        int counter = LibraryPanel.debugFlag;

        final QSoundDialog dialog = (QSoundDialog)source;

        this.fileChanged = true;
        if (dialog.getSoundFile() != null) {
            this.soundFile = new SoundResource(dialog.getSoundFile());
            if (counter != 0) {
                this.soundFile = null;
            }
        } else {
            this.soundFile = null;
        }
        if (this.soundFile != null) {
            this.soundFileField.setText(this.soundFile.getName());
            if (counter == 0) {
                return;
            }
        }
        this.soundFileField.setText("");
    }

    /**
     * Clearing takes effect in the document only at the next saveTo, which then stores a null
     * format.
     */
    private void clearSound() {
        this.soundFile = null;
        this.soundFileField.setText("");
        this.fileChanged = true;
    }

    /**
     * Only enabled states change here; selections are kept. For example, with alarm on and repeat
     * off, alarmRepeatBox is enabled but the muted, silent and low-volume boxes and their hints
     * are disabled.
     */
    private void updateEnabledStates() {
        this.subEnabledBox.setEnabled(this.enabledBox.isSelected());
        this.alarmRepeatBox.setEnabled(this.alarmBox.isSelected());
        this.mutedBox.setEnabled(this.alarmBox.isSelected() && this.alarmRepeatBox.isSelected());
        this.mutedHint.setEnabled(this.alarmBox.isSelected() && this.alarmRepeatBox.isSelected());
        this.silentBox.setEnabled(this.alarmBox.isSelected() && this.alarmRepeatBox.isSelected());
        this.silentHint.setEnabled(this.alarmBox.isSelected() && this.alarmRepeatBox.isSelected());
        this.lowVolumeBox.setEnabled(this.alarmBox.isSelected() && this.alarmRepeatBox.isSelected());
        this.lowVolumeHint.setEnabled(this.alarmBox.isSelected() && this.alarmRepeatBox.isSelected());
    }

    /**
     * These static accessors give other classes in the package access to the custom-label controls
     * and the enable refresh.
     */
    static JCheckBox getCustomBox(final SoundSettingsPanel panel) {
        return panel.customFileBox;
    }

    static JTextField getCustomField(final SoundSettingsPanel panel) {
        return panel.customFileField;
    }

    static void refreshEnabledStates(final SoundSettingsPanel panel) {
        panel.updateEnabledStates();
    }

    // First step of unmasking an encoded string literal.
    private static char[] prepareChars(final String key) {
        // toCharArray returns a new array, which decode can change in place. Only a one-character
        // key gets the extra XOR with 0x67, and keys of any other length pass through unchanged.
        final char[] array = key.toCharArray();
        if (array.length == 1) {
            array[0] ^= 0x67;
        }
        return array;
    }

    // Second step: XORs each char with a repeating five-char key.
    private static String decode(final char[] array) {
        // The position modulo 5 picks the key character; for example, index 7 gives 7 % 5 = 2, the
        // third one. XOR undoes itself, so applying the same key twice returns the input. intern
        // returns the pooled copy of the result.
        for (int i = 0, length = array.length; i < length; ++i) {
            switch (i % 5) {
                case 0: {
                    array[i] = (char)(array[i] ^ 'h');
                    break;
                }
                case 1: {
                    array[i] = (char)(array[i] ^ '$');
                    break;
                }
                case 2: {
                    array[i] = (char)(array[i] ^ 'l');
                    break;
                }
                case 3: {
                    array[i] = (char)(array[i] ^ 'f');
                    break;
                }
                default: {
                    array[i] = (char)(array[i] ^ 'g');
                    break;
                }
            }
        }
        return new String(array).intern();
    }
}
