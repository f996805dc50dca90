/*
 * Builds a Swing panel that lets a user pick, play, pause, stop, seek, record, save and clear one
 * sound, and it drives the shared QSoundManager singleton rather than holding audio itself. Button
 * clicks arrive in actionPerformed, which calls the manager, and the manager's sound events come
 * back through soundEvent. Both paths end in updateControls, which reads the manager's state and
 * the selected file to set each button's enabled state and refresh either the play-progress card
 * or the record-level card. The panel registers with the manager only while it sits in a component
 * hierarchy; on removal it unregisters and resets the manager. Recording may be preceded by a
 * countdown shown on the enclosing dialog's glass pane.
 */
package com.lorrodor.yodeler;

import com.lorrodor.yodeler.component.QAncestorAdapter;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.yodeler.component.QContextButton;
import com.lorrodor.yodeler.component.QSkinnedButton;
import com.lorrodor.yodeler.component.dialog.QExtensionFileFilter;
import com.lorrodor.yodeler.component.dialog.RestrictedFileSystemView;
import com.lorrodor.yodeler.component.guidelines.QGUIGuidelines;
import com.lorrodor.yodeler.resource.QResourceManager;
import com.lorrodor.yodeler.util.QCursorController;
import com.lorrodor.yodeler.util.QFileUtilities;
import com.lorrodor.yodeler.util.QMessageUtilities;
import com.lorrodor.yodeler.util.QStringUtilities;
import com.lorrodor.yodeler.util.QTimeUtilities;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.AncestorEvent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * This class provides a component for loading, playing, saving, and recording
 * sounds.
 */
public final class QSoundPanel extends JPanel
        implements ActionListener, ChangeListener, QSoundListener {

    private static final long serialVersionUID = 1144401785292702388L;

    private static final Logger logger_ = LogManager
            .getLogger(QSoundPanel.class);

    /**
     * Labels, tooltips and messages are looked up by key once, at class initialization, so each
     * text is fixed for the life of the class.
     */
    private static final String SELECT_SOUND = QResourceManager.getInstance()
            .getString("QSoundPanel.selectSound");
    private static final String LOAD_SOUND = QResourceManager.getInstance()
            .getString("QSoundPanel.loadSound");
    private static final String SAVE_SOUND = QResourceManager.getInstance()
            .getString("QSoundPanel.saveSound");
    private static final String DELETE_SOUND = QResourceManager.getInstance()
            .getString("QSoundPanel.deleteSound");
    private static final String RECORD_SOUND = QResourceManager.getInstance()
            .getString("QSoundPanel.recordSound");
    private static final String PLAY_SOUND = QResourceManager.getInstance()
            .getString("QSoundPanel.playSound");
    private static final String STOP_SOUND = QResourceManager.getInstance()
            .getString("QSoundPanel.stopSound");
    private static final String OPTIONS = QResourceManager.getInstance()
            .getString("QSoundPanel.options");
    private static final String ERROR_LOADING_SOUND = QResourceManager
            .getInstance().getString("QSoundPanel.errorLoadingSound");
    private static final String ERROR_PLAYING_SOUND = QResourceManager
            .getInstance().getString("QSoundPanel.errorPlayingSound");
    private static final String ERROR_RECORDING_SOUND = QResourceManager
            .getInstance().getString("QSoundPanel.errorRecordingSound");
    private static final String TIME_TOOLTIP = QResourceManager.getInstance()
            .getString("QSoundPanel.timeTooltip");
    private static final String RECORDING = QResourceManager.getInstance()
            .getString("QSoundPanel.recording");
    private static final String BUFFERING = QResourceManager.getInstance()
            .getString("QSoundPanel.buffering");

    private static final String PREV_SOUND = QResourceManager.getInstance()
            .getString("QSoundPanel.prevSound");
    private static final String NEXT_SOUND = QResourceManager.getInstance()
            .getString("QSoundPanel.nextSound");

    private static final String SOUND_FILES = QResourceManager.getInstance()
            .getString("QSoundPanel.soundFiles");

    /**
     * Icons come in normal and disabled pairs, and the disabled ones go to the buttons so a button
     * disabled by updateControls changes its look. updateControls swaps play and pause by
     * comparing icon identity, so these must stay single shared instances.
     */
    private static final Icon LOAD_ICON = QResourceManager.getInstance()
            .getImage("open");
    private static final Icon SAVE_ICON = QResourceManager.getInstance()
            .getImage("save");
    private static final Icon DELETE_ICON = QResourceManager.getInstance()
            .getImage("delete");
    private static final Icon LOAD_DISABLED_ICON = QResourceManager
            .getInstance().getImage("open_disabled");
    private static final Icon SAVE_DISABLED_ICON = QResourceManager
            .getInstance().getImage("save_disabled");
    private static final Icon DELETE_DISABLED_ICON = QResourceManager
            .getInstance().getImage("delete_disabled");
    private static final Icon PLAY_ICON = QResourceManager.getInstance()
            .getImage("play");
    private static final Icon PAUSE_ICON = QResourceManager.getInstance()
            .getImage("pause");
    private static final Icon RECORD_ICON = QResourceManager.getInstance()
            .getImage("record");
    private static final Icon STOP_ICON = QResourceManager.getInstance()
            .getImage("stop");
    private static final Icon PREV_SOUND_ICON = QResourceManager.getInstance()
            .getImage("previous");
    private static final Icon NEXT_SOUND_ICON = QResourceManager.getInstance()
            .getImage("next");
    private static final Icon OPTIONS_ICON = QResourceManager.getInstance()
            .getImage("options");
    private static final Icon PLAY_DISABLED_ICON = QResourceManager
            .getInstance().getImage("play_disabled");
    private static final Icon RECORD_DISABLED_ICON = QResourceManager
            .getInstance().getImage("record_disabled");
    private static final Icon STOP_DISABLED_ICON = QResourceManager
            .getInstance().getImage("stop_disabled");
    private static final Icon PREV_SOUND_DISABLED_ICON = QResourceManager
            .getInstance().getImage("previous_disabled");
    private static final Icon NEXT_SOUND_DISABLED_ICON = QResourceManager
            .getInstance().getImage("next_disabled");
    private static final Icon OPTIONS_DISABLED_ICON = QResourceManager
            .getInstance().getImage("options_disabled");
    /**
     * updateRecordProgress toggles between these two icons to make the record light blink.
     */
    private static final Icon RECORD_LIGHT_ON_ICON = QResourceManager
            .getInstance().getImage("record_light_on");
    private static final Icon RECORD_LIGHT_OFF_ICON = QResourceManager
            .getInstance().getImage("record_light_off");

    /**
     * Card names under which the two feedback panels are added; every show call must use the same
     * strings.
     */
    private static final String PLAY_PROGRESS_PANEL = "play";
    private static final String RECORD_LEVEL_PANEL = "record";

    /**
     * Shown when nothing is loaded; it has the same "size KB - position / length" shape that
     * updatePlayProgress builds.
     */
    private static final String DEFAULT_TIME = "0 KB - 00:00.0 / 00:00.0";

    /**
     * The light counter wraps once it passes this value, so with 5 the light toggles once every
     * six record updates.
     */
    private static final int RECORD_BLINK_INTERVAL = 5;

    /**
     * GUI guidelines.
     */
    private QGUIGuidelines guidelines_ = QGUIGuidelines.getDefaultGuidelines();

    /**
     * Last directory chosen by the file chooser dialogs.
     */
    private File lastDirectory_;

    /**
     * Each chooser is created on first use and then reused, so lastDirectory_ only seeds its
     * starting directory at creation. A later setLastDirectory call does not move a chooser that
     * already exists.
     */
    private JFileChooser loadFileChooser_;
    private JFileChooser saveFileChooser_;

    /**
     * Name of the selected sound file.
     */
    private JTextField soundName_;

    /**
     * Load button
     */
    private JButton loadButton_;

    /**
     * Save button
     */
    private JButton saveButton_;

    /**
     * Delete button
     */
    private JButton deleteButton_;

    /**
     * Stop button
     */
    private JButton stopButton_;

    /**
     * Play button
     */
    private JButton playButton_;

    /**
     * Rec button
     */
    private JButton recordButton_;

    /**
     * Previous sound button
     */
    private JButton prevSoundButton_;

    /**
     * Next sound button
     */
    private JButton nextSoundButton_;

    /**
     * Options button
     */
    private JButton optionsButton_;

    /**
     * Play/Record Progress Panel
     */
    private JPanel feedbackPanel_;
    /**
     * Kept so that setSoundFile, stopSound and recordSound can switch the feedback panel between
     * the play card and the record card.
     */
    private QCardLayout feedbackPanelLayout_;

    /**
     * Play progress
     */
    private JLabel playProgressLabel_;

    /**
     * Play Progress Label updater
     */
    private QProgressLabelUpdater playProgressLabelUpdater_;

    /**
     * Play progress bar
     */
    private JSlider playProgressBar_;

    /**
     * Recording status
     */
    private JLabel recordLevelLabel_;

    /**
     * Recording light
     */
    private JLabel recordLight_;

    /**
     * Level meter
     */
    private QLevelMeter recordLevelMeter_;

    /**
     * Record light count
     */
    private int recordLightCount_;

    /**
     * True while the user drags the progress slider. updateControls returns early while it is set,
     * so playback updates cannot move the thumb under the user's hand. stateChanged compares
     * against its previous value to detect the end of a drag.
     */
    private boolean sliderAdjusting_ = false;

    /**
     * Countdown duration (in seconds)
     */
    private int countdownDuration_ = 3;

    /**
     * Countdown timer
     */
    private QSoundCountdownTimer countdownTimer_;

    /**
     * Null when the panel was built without navigation. The previous and next buttons exist only
     * when this is non-null, which lets updateControls call it without a null check.
     */
    private QSoundNavigationListener navigationListener_;

    /**
     * Selected sound file
     */
    private File soundFile_;

    /**
     * Default constructor.
     */
    public QSoundPanel() {
        // Without a listener the panel shows no previous or next buttons.
        this(null);
    }

    /**
     * Constructor for the sound panel.
     *
     * @param navigationListener the navigation listener.
     */
    public QSoundPanel(final QSoundNavigationListener navigationListener) {
        // Rows from top to bottom: the prompt label, the name field with its file buttons, the
        // transport buttons, the feedback card panel, and a glue row that takes spare height.
        super(new GridBagLayout());

        // Stored before createButtonPanel runs, because the navigation buttons are created only
        // when this is non-null.
        navigationListener_ = navigationListener;

        // Registration follows the panel's presence in a hierarchy. Adding it registers for sound
        // events. Removing it unregisters the panel, resets the shared manager and stops any
        // running buffering animation.
        addAncestorListener(new QAncestorAdapter() {
            public void ancestorAdded(AncestorEvent event) {
                QSoundManager.getInstance().registerListener(QSoundPanel.this);
            }

            public void ancestorRemoved(AncestorEvent event) {
                QSoundManager.getInstance().unregisterListener(
                        QSoundPanel.this);
                QSoundManager.getInstance().reset();
                // The updater is nulled after stopping, so updatePlayProgress creates a fresh one
                // the next time buffering begins.
                if (playProgressLabelUpdater_ != null) {
                    playProgressLabelUpdater_.stop();
                    playProgressLabelUpdater_ = null;
                }
            }
        });

        // Create the sound panel
        soundName_ = new JTextField();
        // Disabled so the name changes only through code (setSoundFile, stopSound, deleteSound),
        // never by typing.
        soundName_.setEnabled(false);

        // Add the widgets to the panel
        GridBagConstraints c = new GridBagConstraints();

        // Select Sound
        c.gridx = 0;
        // GridBagLayout copies the constraints on each add, which is why this one object can be
        // mutated and reused for every row.
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        add(new JLabel(SELECT_SOUND), c);

        // Sound Name
        c.gridx = 0;
        c.gridy++;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // This top inset stays in c for the buttons on the same row until it is changed again.
        c.insets.top = guidelines_.getSpaceBetweenLabelAndComponent().height;
        add(soundName_, c);

        c.gridx++;
        // A 3-pixel left gap separates each file button from the one before it; it stays set
        // across this row and is cleared before the next row.
        c.insets.left = 3;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        loadButton_ = new QContextButton(LOAD_ICON, LOAD_DISABLED_ICON);
        loadButton_.addActionListener(this);
        loadButton_.setToolTipText(LOAD_SOUND);
        add(loadButton_, c);

        // The save button exists only when the system property lorrodor.allowSoundSave is exactly
        // "true". Otherwise saveButton_ stays null and each use of it is null-guarded. When
        // present, it pushes the delete button one column right.
        final String allowSoundSaveProp = System
                .getProperty("lorrodor.allowSoundSave");
        if (allowSoundSaveProp != null && allowSoundSaveProp.equals("true")) {
            c.gridx++;
            saveButton_ = new QContextButton(SAVE_ICON, SAVE_DISABLED_ICON);
            saveButton_.setToolTipText(SAVE_SOUND);
            saveButton_.addActionListener(this);
            add(saveButton_, c);
        }

        c.gridx++;
        deleteButton_ = new QContextButton(DELETE_ICON, DELETE_DISABLED_ICON);
        deleteButton_.addActionListener(this);
        deleteButton_.setToolTipText(DELETE_SOUND);
        add(deleteButton_, c);

        /* Buttons */

        // Button panel
        c.gridx = 0;
        c.gridy++;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        c.insets.left = 0;
        c.insets.top = guidelines_.getSpaceBetweenLabelAndComponent().height;
        // Navigation buttons are requested only when a navigation listener was supplied.
        add(createButtonPanel(navigationListener_ != null), c);

        // Feedback Panel
        c.gridy++;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = 8;
        c.gridwidth = 3;
        add(createFeedbackPanel(), c);

        // Add final row
        c.gridx = 0;
        c.gridy++;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets.top = 0;
        c.fill = GridBagConstraints.BOTH;
        // The glue row carries all the vertical weight, so extra height collects below the
        // controls instead of spreading the rows apart.
        add(Box.createGlue(), c);

        // Update the state of the controls
        updateControls();
    }

    /**
     * Sets the last directory visited.
     *
     * @param lastDirectory the last directory visited
     */
    public void setLastDirectory(final File lastDirectory) {
        // This affects only choosers created after the call; see loadFileChooser_.
        lastDirectory_ = lastDirectory;
    }

    /**
     * Returns the last directory visited.
     *
     * @return the last directory visited
     */
    public File getLastDirectory() {
        return lastDirectory_;
    }

    /**
     * Creates the button panel.
     *
     * @param navButtons navigation buttons
     * @return button panel
     */
    private JPanel createButtonPanel(final boolean navButtons) {
        // One border instance is shared so every transport button gets the same padding: 2 pixels
        // top and bottom, 8 pixels left and right.
        final EmptyBorder buttonBorder = new EmptyBorder(2, 8, 2, 8);

        // Previous/Next Buttons
        if (navButtons) {
            prevSoundButton_ = new QSkinnedButton();
            prevSoundButton_.setIcon(PREV_SOUND_ICON);
            prevSoundButton_.setDisabledIcon(PREV_SOUND_DISABLED_ICON);
            prevSoundButton_.setRolloverEnabled(true);
            prevSoundButton_.setBorder(buttonBorder);
            prevSoundButton_.setToolTipText(PREV_SOUND);
            prevSoundButton_.addActionListener(this);

            nextSoundButton_ = new QSkinnedButton();
            nextSoundButton_.setIcon(NEXT_SOUND_ICON);
            nextSoundButton_.setDisabledIcon(NEXT_SOUND_DISABLED_ICON);
            nextSoundButton_.setRolloverEnabled(true);
            nextSoundButton_.setBorder(buttonBorder);
            nextSoundButton_.setToolTipText(NEXT_SOUND);
            nextSoundButton_.addActionListener(this);
        }

        // Start/Stop Buttons
        stopButton_ = new QSkinnedButton();
        stopButton_.setIcon(STOP_ICON);
        stopButton_.setDisabledIcon(STOP_DISABLED_ICON);
        stopButton_.setRolloverEnabled(true);
        stopButton_.setBorder(buttonBorder);
        stopButton_.setToolTipText(STOP_SOUND);
        // Unlike the file buttons, the transport and options buttons reach actionPerformed through
        // a listener built by QCursorController, with this panel passed as both arguments.
        // actionPerformed identifies them by event source, so the events coming through must keep
        // the button as their source.
        stopButton_.addActionListener(QCursorController.createActionListener(
                this, this, 500));

        playButton_ = new QSkinnedButton();
        playButton_.setIcon(PLAY_ICON);
        playButton_.setDisabledIcon(PLAY_DISABLED_ICON);
        playButton_.setRolloverEnabled(true);
        playButton_.setBorder(buttonBorder);
        playButton_.setToolTipText(PLAY_SOUND);
        playButton_.addActionListener(QCursorController.createActionListener(
                this, this, 500));

        // Record button
        recordButton_ = new QSkinnedButton();
        recordButton_.setIcon(RECORD_ICON);
        recordButton_.setDisabledIcon(RECORD_DISABLED_ICON);
        recordButton_.setRolloverEnabled(true);
        recordButton_.setBorder(buttonBorder);
        recordButton_.setToolTipText(RECORD_SOUND);
        recordButton_.addActionListener(QCursorController
                .createActionListener(this, this, 500));

        // Options button
        optionsButton_ = new QSkinnedButton();
        optionsButton_.setIcon(OPTIONS_ICON);
        optionsButton_.setDisabledIcon(OPTIONS_DISABLED_ICON);
        optionsButton_.setRolloverEnabled(true);
        optionsButton_.setBorder(buttonBorder);
        optionsButton_.setToolTipText(OPTIONS);
        optionsButton_.addActionListener(QCursorController
                .createActionListener(this, this, 500));

        // Create the panel which includes all the sound buttons
        final JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;

        // When navigation is on, previous comes first and next comes last, bracketing stop, play,
        // record and options. Each button after the first gets a 3-pixel left gap.
        if (navButtons) {
            panel.add(prevSoundButton_, c);
            c.gridx++;
            c.insets.left = 3;
        }

        panel.add(stopButton_, c);
        c.insets.left = 3;

        c.gridx++;
        panel.add(playButton_, c);

        c.gridx++;
        panel.add(recordButton_, c);

        c.gridx++;
        panel.add(optionsButton_, c);

        if (navButtons) {
            c.gridx++;
            panel.add(nextSoundButton_, c);
        }

        return panel;
    }

    /**
     * Invoked when the state of the progress slider changes.
     *
     * @param e the change event
     */
    public void stateChanged(final ChangeEvent e) {
        // The cast holds because this listener is added only to playProgressBar_.
        final JSlider source = (JSlider) e.getSource();
        // A seek happens only on the event that ends a drag: the previous event was adjusting and
        // this one is not. Calls to setValue from updatePlayProgress arrive with adjusting false
        // while the flag is already false, so they never seek. Example: events marked adjusting,
        // adjusting, then not adjusting at 420 give a single moveSound(420) on the slider's 0–1000
        // scale.
        if (!source.getValueIsAdjusting() && sliderAdjusting_) {
            QSoundManager.getInstance().moveSound(
                    source.getModel().getValue());
            sliderAdjusting_ = false;
        }
        // Stored after the check so the next event compares against this one.
        sliderAdjusting_ = source.getValueIsAdjusting();
    }

    /**
     * Creates the feedback panel.
     *
     * @return the panel
     */
    private JPanel createFeedbackPanel() {
        // Both cards are built before the layout is set up so their fields exist; the play card is
        // shown first.
        final JPanel playProgressPanel = createPlayProgressPanel();
        final JPanel recordLevelPanel = createRecordLevelPanel();

        feedbackPanelLayout_ = new QCardLayout();

        feedbackPanel_ = new JPanel(feedbackPanelLayout_);
        feedbackPanel_.add(playProgressPanel, PLAY_PROGRESS_PANEL);
        feedbackPanel_.add(recordLevelPanel, RECORD_LEVEL_PANEL);
        feedbackPanelLayout_.show(feedbackPanel_, PLAY_PROGRESS_PANEL);

        return feedbackPanel_;
    }

    /**
     * Creates the play progress panel.
     *
     * @return the panel
     */
    private JPanel createPlayProgressPanel() {
        // Create the inner panel
        final JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // Play Progress
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.weightx = 1.0;
        playProgressLabel_ = new JLabel(DEFAULT_TIME);
        playProgressLabel_.setToolTipText(TIME_TOOLTIP);
        panel.add(playProgressLabel_, c);

        // Play progress bar
        c.gridx = 0;
        c.gridy++;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = 2;
        // The range 0 to 1000 is the per-mille scale that updatePlayProgress writes and moveSound
        // receives. There is a major tick at each end and a minor tick every tenth.
        playProgressBar_ = new JSlider(0, 1000, 0);
        playProgressBar_.setPaintTicks(true);
        playProgressBar_.setMajorTickSpacing(1000);
        playProgressBar_.setMinorTickSpacing(100);
        playProgressBar_.addChangeListener(this);
        panel.add(playProgressBar_, c);

        c.gridy++;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets = new Insets(0, 0, 0, 0);
        c.fill = GridBagConstraints.BOTH;
        panel.add(Box.createGlue(), c);

        return panel;
    }

    /**
     * Creates the record level panel.
     *
     * @return the panel.
     */
    private JPanel createRecordLevelPanel() {
        // Create the inner panel
        final JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        // Recording Status
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        recordLevelLabel_ = new JLabel(RECORDING);
        panel.add(recordLevelLabel_, c);

        // Record light
        c.gridx++;
        c.insets.left = 5;
        c.insets.left = 5;
        c.weightx = 0.0;
        c.fill = GridBagConstraints.NONE;
        // The light starts off; updateRecordProgress toggles it.
        recordLight_ = new JLabel(RECORD_LIGHT_OFF_ICON);
        recordLight_.setHorizontalAlignment(SwingConstants.RIGHT);
        panel.add(recordLight_, c);

        // Level meter
        c.gridx = 0;
        c.gridy++;
        c.weightx = 0.0;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.insets.top = 2;
        c.weightx = 1.0;
        c.fill = GridBagConstraints.HORIZONTAL;
        // The 0–1000 range matches the recorder level, which updateRecordProgress scales by 1000.
        recordLevelMeter_ = new QLevelMeter(0, 1000);
        panel.add(recordLevelMeter_, c);

        c.gridy++;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.insets = new Insets(0, 0, 0, 0);
        c.fill = GridBagConstraints.BOTH;
        panel.add(Box.createGlue(), c);

        return panel;
    }

    /**
     * Invoked when an action occurs.
     *
     * @param event the action event
     */
    public void actionPerformed(final ActionEvent event) {
        // Dispatch compares the event source against each button by identity.
        if (event.getSource() == loadButton_) {
            loadSound();
        } else if (saveButton_ != null && event.getSource() == saveButton_) {
            saveSound();
        } else if (event.getSource() == deleteButton_) {
            deleteSound();
        } else if (event.getSource() == playButton_) {
            playSound();
        } else if (event.getSource() == stopButton_) {
            stopSound();
        } else if (event.getSource() == recordButton_) {
            recordSound();
        } else if (event.getSource() == optionsButton_) {
            recordingOptions();
        } else if (prevSoundButton_ != null
                && event.getSource() == prevSoundButton_) {
            // The listener is handed this panel, and updateControls then runs so the buttons
            // reflect whatever the listener changed.
            if (navigationListener_ != null) {
                navigationListener_.prevSound(this);
                updateControls();
            }
        } else if (nextSoundButton_ != null
                && event.getSource() == nextSoundButton_) {
            if (navigationListener_ != null) {
                navigationListener_.nextSound(this);
                updateControls();
            }
        }
    }

    /**
     * Any event from the manager only triggers a refresh of the controls; the event itself is not
     * inspected.
     */
    public void soundEvent(QSoundEvent event) {
        updateControls();
    }

    /**
     * Loads a sound file.
     */
    private void loadSound() {
        // Create the file chooser, if necessary
        if (loadFileChooser_ == null) {
            loadFileChooser_ = createLoadFileChooser();
        }

        // Show the dialog
        final Dialog dialog = (Dialog) SwingUtilities.getAncestorOfClass(
                Dialog.class, this);
        // getAncestorOfClass returns null when no Dialog encloses the panel, and the chooser then
        // opens without a parent.
        if (loadFileChooser_.showOpenDialog(dialog) != JFileChooser.APPROVE_OPTION) {
            return;
        }

        // The directory is recorded on approval even when no file ends up selected.
        lastDirectory_ = loadFileChooser_.getCurrentDirectory();

        final File file = loadFileChooser_.getSelectedFile();
        if (file == null) {
            return;
        }
        // Loading, error reporting and the switch back to the play card are left to setSoundFile.
        setSoundFile(file);
    }

    /**
     * Saves a sound file.
     */
    private void saveSound() {
        // Create the file chooser, if necessary
        if (saveFileChooser_ == null) {
            saveFileChooser_ = createSaveFileChooser();
        }

        // Show the dialog
        final Dialog dialog = (Dialog) SwingUtilities.getAncestorOfClass(
                Dialog.class, this);
        if (saveFileChooser_.showSaveDialog(dialog) != JFileChooser.APPROVE_OPTION) {
            return;
        }

        lastDirectory_ = saveFileChooser_.getCurrentDirectory();

        // Save is enabled only while a sound is loaded, so soundFile_ is non-null here.
        File file = saveFileChooser_.getSelectedFile();
        if (file == null) {
            return;
        } else if (file.isDirectory()) {
            // The save chooser accepts directories. Picking one saves under the loaded file's own
            // name inside it: choosing directory out with take.wav loaded gives out/take.wav.
            file = new File(file, soundFile_.getName());
        }

        // Ensure new file isn't the same as the old file
        if (file.equals(soundFile_)) {
            JOptionPane
                    .showMessageDialog(
                            this,
                            QResourceManager.getInstance().getString(
                                    "QSoundPanel.overwrite"),
                            QResourceManager.getInstance().getString(
                                    "information"),
                            JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Make sure the same file extension exists
        final String sourceExt = QFileUtilities.getExtension(soundFile_);
        String destExt = QFileUtilities.getExtension(file);

        // A target without an extension takes the source's: saving take1 while clip.wav is loaded
        // becomes take1.wav. A target with a different extension, such as take1.mp3, is refused
        // below, so no format conversion happens here.
        if (QStringUtilities.isBlank(destExt)) {
            destExt = sourceExt;
            file = new File(file.getAbsolutePath() + "." + destExt);
        }

        if (!sourceExt.equals(destExt)) {
            JOptionPane
                    .showMessageDialog(
                            this,
                            QResourceManager.getInstance().getString(
                                    "QSoundPanel.incorrectType"),
                            QResourceManager.getInstance().getString(
                                    "information"),
                            JOptionPane.WARNING_MESSAGE);
            return;
        }

        // Copy the sound file
        try {
            // Both paths go to QFileUtilities.copyFile. Any exception is logged and reported, and
            // the success message is skipped.
            QFileUtilities.copyFile(file, soundFile_);
        } catch (Exception e) {
            logger_.error("Error Saving Sound", e);
            JOptionPane.showMessageDialog(this, QResourceManager.getInstance()
                    .getString("QSoundPanel.errorSaving"), QResourceManager
                    .getInstance().getString("error"), JOptionPane.ERROR_MESSAGE);
            return;
        }

        final String message = QResourceManager.getInstance()
                .getFormattedString("QSoundPanel.saved",
                        file.getAbsolutePath());
        JOptionPane.showMessageDialog(this, message, QResourceManager
                .getInstance().getString("information"),
                JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Sets the sound file.
     *
     * @param file the sound file
     */
    public void setSoundFile(final File file) {
        // A null file only clears the name; unlike deleteSound, it does not reset the manager.
        if (file == null) {
            // Clear the sound name
            soundName_.setText("");
        } else {
            try {
                // The manager loads the file first. If that throws, a warning is shown and the
                // method returns, leaving soundFile_, the name field and the visible card
                // unchanged.
                QSoundManager.getInstance().setSoundFile(file);
            } catch (Exception ex) {
                QMessageUtilities.showWarningDialog(ERROR_LOADING_SOUND
                        + "\n" + ex.getLocalizedMessage(), this);
                logger_.error("Error Loading Sound", ex);
                return;
            }
            soundName_.setText(file.getName());
        }
        // Assigned only after a successful load, so soundFile_ names a sound the manager accepted,
        // or is null.
        soundFile_ = file;

        // Make sure the play progress panel is shown
        feedbackPanelLayout_.show(feedbackPanel_, PLAY_PROGRESS_PANEL);

        updateControls();
    }

    /**
     * Gets the sound file.
     *
     * @return the sound file
     */
    public File getSoundFile() {
        return soundFile_;
    }

    /**
     * Sets the countdown duration (in seconds) before recording begins.
     *
     * @param countdownDuration the countdown time in seconds
     */
    public void setCountdownDuration(final int countdownDuration) {
        // A value of 0 makes recordSound start recording at once with no countdown overlay.
        countdownDuration_ = countdownDuration;
    }

    /**
     * Returns the countdown duration (in seconds) before recording begins.
     *
     * @return the countdown time
     */
    public int getCountdownDuration() {
        return countdownDuration_;
    }

    /**
     * Deletes the selected sound.
     */
    private void deleteSound() {
        // Stopping first ends playback or recording before the manager is reset. The fields are
        // cleared so the following updateControls sees no file.
        stopSound();
        soundName_.setText("");
        QSoundManager.getInstance().reset();
        soundFile_ = null;

        updateControls();
    }

    /**
     * Plays or pauses the selected sound.
     */
    private void playSound() {
        // The play button doubles as pause: while PLAYING it pauses, and in any other state it
        // starts playback. A failed play shows a warning and returns without refreshing the
        // controls.
        final QSoundState state = QSoundManager.getInstance().getState();
        if (state == QSoundState.PLAYING) {
            QSoundManager.getInstance().pause();
        } else {
            try {
                QSoundManager.getInstance().play();
            } catch (Exception ex) {
                QMessageUtilities.showWarningDialog(ERROR_PLAYING_SOUND
                        + "\n" + ex.getLocalizedMessage(), this);
                logger_.error("Error Playing Sound", ex);
                return;
            }
        }

        updateControls();
    }

    /**
     * Stops the selected sound.
     */
    private void stopSound() {
        final QSoundState state = QSoundManager.getInstance().getState();
        // The action depends on state. Playing or paused stops playback. Recording cancels a
        // pending countdown, returns to the play card and stops the recorder. Any other state only
        // refreshes the controls.
        if (state == QSoundState.PLAYING || state == QSoundState.PAUSED) {
            QSoundManager.getInstance().stopPlaying();
        } else if (state == QSoundState.RECORDING) {
            if (countdownTimer_ != null) {
                countdownTimer_.cancelCountdown();
            }
            // The card switches back before stopRecording, so the play card is shown even when
            // stopping fails.
            feedbackPanelLayout_.show(feedbackPanel_, PLAY_PROGRESS_PANEL);
            try {
                QSoundManager.getInstance().stopRecording();
            } catch (Exception e) {
                logger_.error("Error Recording Sound", e);

                QMessageUtilities.showWarningDialog(ERROR_RECORDING_SOUND
                        + "\n" + e.getLocalizedMessage(), this);
                return;
            }

            // The manager supplies the recorded sound, which becomes the selected file. It may be
            // null, in which case the name is cleared.
            soundFile_ = QSoundManager.getInstance().getSoundFile();
            if (soundFile_ == null) {
                soundName_.setText("");
            } else {
                soundName_.setText(soundFile_.getName());
            }
        }

        updateControls();
    }

    /**
     * Records a new sound.
     */
    private void recordSound() {
        // Clears any previous sound and stops anything running, so a recording always starts from
        // an empty selection.
        deleteSound();

        // Show the recording status/meter
        feedbackPanelLayout_.show(feedbackPanel_, RECORD_LEVEL_PANEL);
        // Resetting the counter makes the light toggle on the first record update.
        recordLightCount_ = 0;

        updateControls();

        // Preparation happens before either start path. With a countdown, startRecording runs only
        // in the completion callback.
        QSoundManager.getInstance().prepareToRecord();

        // Start recording if the countdown duration is 0
        if (countdownDuration_ == 0) {
            QSoundManager.getInstance().startRecording();
        } else {
            // Create the timer and add it to the glasspane
            countdownTimer_ = new QSoundCountdownTimer();
            // The cast requires the panel's window to be a JDialog. The countdown is laid over
            // that dialog's glass pane, which is made visible and given a BorderLayout so the
            // timer fills it.
            final JDialog parent = (JDialog) SwingUtilities
                    .getWindowAncestor(this);
            final JComponent glassPane = (JComponent) parent.getGlassPane();
            if (!glassPane.isVisible()) {
                glassPane.setVisible(true);
            }
            if (!(glassPane.getLayout() instanceof BorderLayout)) {
                glassPane.setLayout(new BorderLayout());
            }
            glassPane.add(countdownTimer_, BorderLayout.CENTER);

            updateControls();

            // Start the countdown
            countdownTimer_.startCountdown(new QSoundCountdownTimerCallback() {
                public void countdownTimerCompleted() {
                    // Remove the timer from the glasspane
                    removePanel();

                    QSoundManager.getInstance().startRecording();
                }

                public void countdownTimerCanceled() {
                    // Remove the timer from the glasspane
                    removePanel();

                    QSoundManager.getInstance().stopRecording();
                }

                // Hides the glass pane and drops countdownTimer_, so a later stopSound finds no
                // countdown to cancel. Invalidating and repainting clears the overlay from the
                // dialog.
                private void removePanel() {
                    final JDialog parent = (JDialog) SwingUtilities
                            .getWindowAncestor(QSoundPanel.this);
                    final JComponent glassPane = (JComponent) parent
                            .getGlassPane();
                    glassPane.remove(countdownTimer_);
                    glassPane.setVisible(false);
                    countdownTimer_ = null;

                    // Invalidate and repaint the dialog
                    parent.invalidate();
                    parent.repaint();
                }
            }, countdownDuration_);
        }
    }

    /**
     * Allows the user to set the recording options.
     */
    private void recordingOptions() {
        // The options dialog is given the enclosing window as its owner, using the constructor
        // that matches the window's type.
        final Window window = SwingUtilities.getWindowAncestor(this);
        QRecordingOptionsDialog ropt = null;
        if (window instanceof Dialog) {
            ropt = new QRecordingOptionsDialog((Dialog) window);
        } else if (window instanceof Frame) {
            ropt = new QRecordingOptionsDialog((Frame) window);
        }
        ropt.setDeviceName(QSoundManager.getInstance()
                .getRecordingDeviceName());
        // The device name is written back only when displayModal returns true; otherwise the
        // recording device stays as it was.
        if (ropt.displayModal()) {
            QSoundManager.getInstance().setRecordingDeviceName(
                    ropt.getDeviceName());
        }
    }

    /**
     * Updates the dialog controls.
     */
    protected void updateControls() {
        // Nothing is updated during a slider drag: icons, enabled states and progress all wait
        // until the drag ends.
        if (sliderAdjusting_) {
            return;
        }

        // Play button: switch between play and pause icons depending on state
        final QSoundState state = QSoundManager.getInstance().getState();
        if (state == QSoundState.PLAYING) {
            // Icons are compared by identity and set only when they change.
            if (playButton_.getIcon() != PAUSE_ICON) {
                playButton_.setIcon(PAUSE_ICON);
            }
        } else {
            if (playButton_.getIcon() != PLAY_ICON) {
                playButton_.setIcon(PLAY_ICON);
            }
        }

        final boolean nullSound = soundFile_ == null;

        // Disable the stop and play controls while the player is still
        // initializing
        boolean playerInitializng = false;
        // Buffering is checked only while PLAYING. A player still INITIALIZING disables play and
        // stop until it is ready.
        if (state == QSoundState.PLAYING) {
            final QSoundPlayer player = QSoundManager.getInstance().getPlayer();
            if (player != null
                    && player.getDeviceState() == QSoundDeviceState.INITIALIZING) {
                playerInitializng = true;
            }
        }

        // File actions need a loaded sound in the STOPPED state, and load needs STOPPED or no
        // sound. Example: with a sound loaded and PAUSED, stop, play and options are enabled,
        // while delete, save, load, record and navigation are disabled.
        deleteButton_.setEnabled(!nullSound && state == QSoundState.STOPPED);

        if (saveButton_ != null) {
            saveButton_.setEnabled(!nullSound && state == QSoundState.STOPPED);
        }

        loadButton_.setEnabled(nullSound || state == QSoundState.STOPPED);

        stopButton_
                .setEnabled(((!nullSound && state != QSoundState.STOPPED) || state == QSoundState.RECORDING)
                        && !playerInitializng);
        playButton_.setEnabled(!nullSound && state != QSoundState.RECORDING
                && !playerInitializng);
        // Recording is blocked while already recording, or while a loaded sound is playing or
        // paused.
        recordButton_.setEnabled(state != QSoundState.RECORDING
                && (nullSound || state == QSoundState.STOPPED));
        optionsButton_.setEnabled(state != QSoundState.RECORDING);

        // navigationListener_ is non-null whenever these buttons exist, because the buttons are
        // created only from a non-null listener.
        if (prevSoundButton_ != null) {
            prevSoundButton_.setEnabled(state != QSoundState.RECORDING
                    && (nullSound || state == QSoundState.STOPPED)
                    && navigationListener_.isPrevSoundAvailable());
        }
        if (nextSoundButton_ != null) {
            nextSoundButton_.setEnabled(state != QSoundState.RECORDING
                    && (nullSound || state == QSoundState.STOPPED)
                    && navigationListener_.isNextSoundAvailable());
        }

        // Update the play/record progress
        if (state == QSoundState.RECORDING) {
            updateRecordProgress();
        } else {
            updatePlayProgress();
        }

        // Invalidating lets the labels' new text widths reach the layout before the repaint.
        invalidate();
        repaint();
    }

    /**
     * Updates the playing progress.
     */
    private void updatePlayProgress() {
        final QSoundState state = QSoundManager.getInstance().getState();
        // Progress is built while playing or while a sound is selected. With neither, it resets to
        // DEFAULT_TIME, unless the state is PAUSED, in which case the label is left as it was.
        if (state == QSoundState.PLAYING || soundFile_ != null) {
            final QSoundPlayer player = QSoundManager.getInstance().getPlayer();
            if (player != null
                    && player.getDeviceState() == QSoundDeviceState.INITIALIZING) {
                // While the player is INITIALIZING, the label reads BUFFERING and one
                // QProgressLabelUpdater animates it. The null check keeps repeated updates from
                // starting a second updater.
                playProgressLabel_.setText(BUFFERING);
                if (playProgressLabelUpdater_ == null) {
                    playProgressLabelUpdater_ = new QProgressLabelUpdater(
                            BUFFERING, playProgressLabel_);
                    playProgressLabelUpdater_.start();
                }
            } else {
                // Stop the label from updating if it exists
                if (playProgressLabelUpdater_ != null) {
                    playProgressLabelUpdater_.stop();
                    playProgressLabelUpdater_ = null;
                }

                // Build the text for the label
                long pos = 0L;
                if (null != QSoundManager.getInstance().getPlayer()) {
                    // The player's position is divided by 1000 and then treated as milliseconds
                    // for both the slider ratio and the formatted time.
                    pos = QSoundManager.getInstance().getPlayer()
                            .getCurrentPosition() / 1000l;
                }
                final long len = QSoundManager.getInstance().getSoundLength();
                final int size = QSoundManager.getInstance().getSoundSize();

                // Example: a position of 1500 ms in a 6000 ms sound gives 0.25, so the slider is
                // set to 250 of 1000.
                final double progress = pos / (double) len;
                playProgressBar_.setValue((int) (progress * 1000.0));

                final String currentTime = QTimeUtilities
                        .formatMilliseconds(pos);
                final String totalTime = QTimeUtilities.formatMilliseconds(len);

                // Size is rounded up to whole kilobytes: 3000 bytes is about 2.93 KB and shows as
                // 3 KB.
                final int sizeKb = (int) Math.ceil(size / 1024.0);
                final String text = sizeKb + " KB - " + currentTime + " / "
                        + totalTime;
                playProgressLabel_.setText(text);
            }
        } else if (state != QSoundState.PAUSED) {
            // Stop the label from updating if it exists
            if (playProgressLabelUpdater_ != null) {
                playProgressLabelUpdater_.stop();
                playProgressLabelUpdater_ = null;
            }

            // Reset the label and progress bar
            playProgressLabel_.setText(DEFAULT_TIME);
            // With no sound and no playback, the thumb returns to the start.
            playProgressBar_.setValue(0);
        }
    }

    /**
     * Updates the recording progress.
     */
    private void updateRecordProgress() {
        // Update the record light
        if (recordLightCount_ == 0) {
            // The icon toggles whenever the counter is 0. The counter then climbs through 1 to 5
            // and wraps back to 0 on the sixth call, so the light changes state every six updates.
            if (recordLight_.getIcon() == RECORD_LIGHT_ON_ICON) {
                recordLight_.setIcon(RECORD_LIGHT_OFF_ICON);
            } else {
                recordLight_.setIcon(RECORD_LIGHT_ON_ICON);
            }
        }
        if (++recordLightCount_ > RECORD_BLINK_INTERVAL) {
            recordLightCount_ = 0;
        }

        // Update the meter and label
        final QSoundRecorder recorder = QSoundManager.getInstance()
                .getRecorder();
        // The meter and label change only once the recorder's device has STARTED; before that they
        // keep their last values.
        if (recorder.getDeviceState() == QSoundDeviceState.STARTED) {
            // Scaling by 1000 maps the level onto the meter's 0–1000 range, so a level of 0.5
            // shows as 500.
            final double soundLevel = recorder.getSoundLevel() * 1000.0f;
            recordLevelMeter_.setLevel((int) soundLevel);

            // Show the amount of data recorded
            final int sizeBytes = recorder.getCurrentRecordingSize();
            final int sizeKB = (int) Math.ceil(sizeBytes / 1024.0);
            final AudioFormat audioFormat = recorder.getRecordingFormat();
            // Length is derived from the byte count through the recording format. Example: 16-bit
            // mono at 44100 Hz has 2-byte frames, so 88200 bytes are 44100 frames, or 1000 ms,
            // shown next to ceil(88200/1024) = 87 KB.
            final int frames = sizeBytes / audioFormat.getFrameSize();
            final int lengthMS = (int) (((double) frames / audioFormat
                    .getFrameRate()) * 1000);
            final String lengthSeconds = QTimeUtilities
                    .formatMilliseconds(lengthMS);
            recordLevelLabel_.setText(sizeKB + " KB - " + lengthSeconds);
        }
    }

    /**
     * Creates the dialog used to load a sound.
     *
     * @return the dialog
     */
    private JFileChooser createLoadFileChooser() {
        // The filter accepts the extension of each converter the manager reports.
        final QExtensionFileFilter filter = new QExtensionFileFilter(null);
        for (QSoundConverter converter : QSoundManager.getInstance()
                .getSoundConverters()) {
            filter.addExtension(converter.getExtension());
        }
        filter.setDescription(SOUND_FILES);

        JFileChooser chooser = null;
        // If building the default chooser throws, a chooser based on RestrictedFileSystemView is
        // used instead.
        try {
            chooser = new JFileChooser();
        } catch (Exception e) {
            chooser = new JFileChooser(new RestrictedFileSystemView());
        }
        chooser.setDialogTitle(LOAD_SOUND);
        chooser.setFileFilter(filter);

        // The remembered directory is applied only if it still exists.
        if (lastDirectory_ != null && lastDirectory_.exists()) {
            chooser.setCurrentDirectory(lastDirectory_);
        }

        chooser.setMultiSelectionEnabled(false);
        // Only single files can be picked for loading.
        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        return chooser;
    }

    /**
     * Creates the dialog used to save a sound.
     *
     * @return the dialog
     */
    private JFileChooser createSaveFileChooser() {
        // Same filter as the load chooser, built from the manager's converters.
        final QExtensionFileFilter filter = new QExtensionFileFilter(null);
        for (QSoundConverter converter : QSoundManager.getInstance()
                .getSoundConverters()) {
            filter.addExtension(converter.getExtension());
        }
        filter.setDescription(SOUND_FILES);

        JFileChooser chooser = null;
        try {
            chooser = new JFileChooser();
        } catch (Exception e) {
            chooser = new JFileChooser(new RestrictedFileSystemView());
        }
        chooser.setDialogTitle(SAVE_SOUND);
        chooser.setFileFilter(filter);

        if (lastDirectory_ != null && lastDirectory_.exists()) {
            chooser.setCurrentDirectory(lastDirectory_);
        }

        chooser.setMultiSelectionEnabled(false);
        // Directories can be chosen as well; saveSound then saves inside the chosen directory
        // under the loaded sound's name.
        chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
        return chooser;
    }
}
