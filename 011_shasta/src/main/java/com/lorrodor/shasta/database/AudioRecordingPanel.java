package com.lorrodor.shasta.database;

import java.awt.CardLayout;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.NumberFormat;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import com.lorrodor.shasta.actions.finder.ActivityFinderCommand;
import com.lorrodor.shasta.actions.finder.ActivityParamFinderCommand;
import com.lorrodor.shasta.filechooser.DefaultDirectoryChooser;
import com.lorrodor.shasta.document.SoundResource;
import com.lorrodor.shasta.document2.Attribute2;
import com.lorrodor.shasta.diagram.AudioQuality;
import com.lorrodor.shasta.document2.Page;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.shasta.util.ActiveViews;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.IconButton;
import com.lorrodor.shasta.ui2.StateButton;

/**
 * A panel for displaying, recording and playback of sampled audio.
 */
public class AudioRecordingPanel extends JPanel implements ActionListener {

    /** Log4J Logger */
    private static final Logger LOG;

    /** The text of the label above the file field */
    private static final String fileLabelText;
    /** The title of the file chooser and the tooltip of the "open" button */
    private static final String openDialogTitle;
    /** The tooltip for the clear button */
    private static final String clearTooltip;
    /** The tooltip for the "record" button */
    private static final String playTooltip;
    /** The tooltip for the "play" button */
    private static final String pauseTooltip;
    /** The tooltip for the "stop" button */
    private static final String stopTooltip;
    /** The error message prefix when some file operation fails. */
    private static final String errorMessagePrefix;
    /** The tooltip for the time pane */
    private static final String timeLabelTooltip;
    /** The initial text of the recording info label */
    private static final String levelLabelText;
    /** The name we will give the audio resource being recorded */
    private static final String recordedFileName;
    /** The error message prefix when a recording error occurs */
    private static final String recordErrorPrefix;
    /** The title of error dialogs */
    private static final String errorTitle;
    /** The tooltip for the "go back to the first audio source" button. */
    private static final String skipBackTooltip;
    /** The tooltip for the "go to the second audio source" button. */
    private static final String skipForwardTooltip;
    /** The icon to open a file */
    private static final Icon openIcon;
    /** The icon to erase the current audio resource */
    private static final Icon clearIcon;
    /** The icon to initiate playback */
    private static final Icon playIcon;
    /** The icon to pause playback */
    private static final Icon pauseIcon;
    /** The icon to start recording */
    private static final Icon recordIcon;
    /** The icon to stop whatever it is we're doing */
    private static final Icon stopIcon;
    /** The icon for "back to the first audio source" button. */
    private static final Icon skipBackIcon;
    /** The icon for the "go to the second audio source" button. */
    private static final Icon skipForwardIcon;
    /** The disabled-state icon to initiate playback */
    private static final Icon playDisabledIcon;
    /** The disabled-state icon to start recording */
    private static final Icon recordDisabledIcon;
    /** The disabled-state icon to stop whatever it is we're doing */
    private static final Icon stopDisabledIcon;
    /** The disabled-state icon for "back to the first audio source" button. */
    private static final Icon skipBackDisabledIcon;
    /** The disabled-state icon for the "go to the second audio source" button. */
    private static final Icon skipForwardDisabledIcon;
    /** The indicator light while on */
    private static final Icon indicatorOnIcon;
    /** The indicator light while off */
    private static final Icon indicatorOffIcon;

    /** Internal name of the card for the controls card */
    private static final String controlsCard = decodeString(decodeChars(""));
    /** Internal name of the card for the recording card */
    private static final String recordingCard = decodeString(decodeChars(""));

    /** The initial text on the clip time label */
    private static final String idleLabelText = decodeString(decodeChars(""));

    private static final int SEEK_STEP = 50;
    private static final int TICK_SPACING = 5;

    /* Static initialization */
    static {

        final String[] strings = {
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
            decodeString(decodeChars("")),
        };
        messages = strings;

        LOG = LogManager.getLogger(decodeString(decodeChars("")));

        fileLabelText = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
        openDialogTitle = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
        clearTooltip = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
        playTooltip = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
        pauseTooltip = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
        stopTooltip = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
        errorMessagePrefix = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
        timeLabelTooltip = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
        levelLabelText = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
        recordedFileName = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
        recordErrorPrefix = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
        errorTitle = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
        skipBackTooltip = ResourceManager.getInstance().getString(decodeString(decodeChars("")));
        skipForwardTooltip = ResourceManager.getInstance().getString(decodeString(decodeChars("")));

        openIcon = ResourceManager.getInstance().loadIcon(decodeString(decodeChars("")));
        clearIcon = ResourceManager.getInstance().loadIcon(decodeString(decodeChars("")));
        playIcon = ResourceManager.getInstance().loadIcon(decodeString(decodeChars("")));
        pauseIcon = ResourceManager.getInstance().loadIcon(decodeString(decodeChars("")));
        recordIcon = ResourceManager.getInstance().loadIcon(decodeString(decodeChars("")));
        stopIcon = ResourceManager.getInstance().loadIcon(decodeString(decodeChars("")));
        skipBackIcon = ResourceManager.getInstance().loadIcon(decodeString(decodeChars("")));
        skipForwardIcon = ResourceManager.getInstance().loadIcon(decodeString(decodeChars("")));

        playDisabledIcon = ResourceManager.getInstance().loadIcon(decodeString(decodeChars("")));
        recordDisabledIcon = ResourceManager.getInstance().loadIcon(decodeString(decodeChars("")));
        stopDisabledIcon = ResourceManager.getInstance().loadIcon(decodeString(decodeChars("")));
        skipBackDisabledIcon = ResourceManager.getInstance().loadIcon(decodeString(decodeChars("")));
        skipForwardDisabledIcon = ResourceManager.getInstance().loadIcon(decodeString(decodeChars("")));

        indicatorOnIcon = ResourceManager.getInstance().loadIcon(decodeString(decodeChars("")));
        indicatorOffIcon = ResourceManager.getInstance().loadIcon(decodeString(decodeChars("")));
    }

    /** The file chooser used for open. */
    private DefaultDirectoryChooser fileChooser;
    /** The read-only textfield showing the current audio source. */
    private JTextField filePathField;
    /** The "open a file" button */
    private JButton openButton;
    /** The erase-current-audio button */
    private JButton clearButton;
    /** The stop button */
    private JButton stopButton;
    /** The play/pause button */
    private JButton playButton;
    /** The record button */
    private JButton recordButton;
    /** The "back to first audio source" button. */
    private JButton skipBackButton;
    /** The "go to second audio source" button. */
    private JButton skipForwardButton;
    /** The container which switches between the playback controls and the recording display. */
    private JPanel cardPanel;
    /** The layout controller for cardPanel. */
    private CardLayout cardLayout;
    /** The label for the current playback position and clip length. */
    private JLabel timeLabel;
    /** The slider displaying current playback position being played */
    private JSlider positionSlider;
    /** The label showing size and duration information for the clip being recorded */
    private JLabel recordInfoLabel;
    /** The little light that blinks while the recorder is recording */
    private JLabel indicatorLabel;
    /** The meter that displays the recording level */
    private LevelMeterPanel levelMeter;
    /** Formatter for the minute field of the time pane */
    private NumberFormat minuteFormat;
    /** Formatter for the second field of the time pane */
    private NumberFormat secondFormat;
    /** Helper started while playing or recording and stopped otherwise. */
    private PollingThread stateListener;
    /** The current sound resource */
    private SoundResource audioSource;
    /** The resulting playable clip */
    private Clip clip;
    /** The thread recording from the input line. */
    private AudioRecorderThread recorder;

    /** The counter to make indicatorLabel blink */
    private int indicatorFrame;
    /** Our state; what we're doing */
    private int state;
    /** State indicating no audio source is loaded. */
    private static final int STATE_EMPTY = 0;
    /** State indicating an audio source is loaded but we're not doing anything with it. */
    private static final int STATE_LOADED = 1;
    /** State indicating we are playing an audio source. */
    private static final int STATE_PLAYING = 2;
    /** State indicating playback of an audio source is paused. */
    private static final int STATE_PAUSED = 3;
    /** State indicating we are recording to write an audio source. */
    private static final int STATE_RECORDING = 4;

    /** The dialog we're embedded in. */
    private EditorDialog host;

    private static String[] messages;

    /**
     * Create a new AudioRecordingPanel (without a valid audio source).
     */
    public AudioRecordingPanel() {
        this(null, false);
    }

    /**
     * Create a new AudioRecordingPanel (without a valid audio source).
     *
     * @param dialog   The dialog we're embedded in.
     * @param hasSkip  If true, the two additional navigation buttons are shown.
     */
    public AudioRecordingPanel(final EditorDialog dialog, final boolean hasSkip) {
        super(new GridBagLayout());

        host = dialog;
        state = STATE_EMPTY;

        addAncestorListener(new ParentAttachListener(this));
        filePathField = new JTextField();
        filePathField.setEnabled(false);

        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;
        add(new JLabel(fileLabelText), constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.top = EditorDialog.getSupport().getSmallSeparatorSize().height;
        add(filePathField, constraints);

        constraints.gridx++;
        constraints.insets.left = 3;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        openButton = new StateButton(openIcon);
        openButton.addActionListener(this);
        openButton.setToolTipText(openDialogTitle);
        add(openButton, constraints);


        constraints.gridx++;
        clearButton = new StateButton(clearIcon);
        clearButton.addActionListener(this);
        clearButton.setToolTipText(clearTooltip);
        add(clearButton, constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 0;
        constraints.insets.top = EditorDialog.fetchSupport().getSmallSeparatorSize().height;
        add(buildButtonPanel(hasSkip), constraints);

        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.top = 8;
        constraints.gridwidth = 3;
        add(buildSeekPanel(), constraints);

        constraints.gridx = 0;
        constraints.gridy++;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.insets.top = 0;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);

        minuteFormat = NumberFormat.getNumberInstance();
        minuteFormat.setMinimumIntegerDigits(2);
        minuteFormat.setMinimumFractionDigits(0);
        minuteFormat.setGroupingUsed(false);
        secondFormat = NumberFormat.getNumberInstance();
        secondFormat.setMinimumIntegerDigits(2);
        secondFormat.setMinimumFractionDigits(1);
        secondFormat.setMaximumFractionDigits(1);
        secondFormat.setGroupingUsed(false);
        updateButtons();
    }


    /**
     * Build the row of components with the buttons "stop, play/pause, record".
     * @param   hasSkip If true, add buttons for "go back" and "go forward".
     * @return  Component to add to the base panel.
     */
    private JPanel buildButtonPanel(final boolean hasSkip) {

        final EmptyBorder buttonMargin = new EmptyBorder(2, 8, 2, 8);

        if (hasSkip) {
            skipBackButton = new IconButton(skipBackIcon);
            skipBackButton.setIcon(skipBackIcon);
            skipBackButton.setDisabledIcon(skipBackDisabledIcon);
            skipBackButton.setRolloverEnabled(true);
            skipBackButton.setBorder(buttonMargin);
            skipBackButton.setToolTipText(skipBackTooltip);
            skipBackButton.addActionListener(this);

            skipForwardButton = new IconButton(skipForwardIcon);
            skipForwardButton.setIcon(skipForwardIcon);
            skipForwardButton.setDisabledIcon(skipForwardDisabledIcon);
            skipForwardButton.setRolloverEnabled(true);
            skipForwardButton.setBorder(buttonMargin);
            skipForwardButton.setToolTipText(skipForwardTooltip);
            skipForwardButton.addActionListener(this);
        }

        stopButton = new IconButton(stopIcon);
        stopButton.setIcon(stopIcon);
        stopButton.setDisabledIcon(stopDisabledIcon);
        stopButton.setRolloverEnabled(true);
        stopButton.setBorder(buttonMargin);
        stopButton.setToolTipText(stopTooltip);
        stopButton.addActionListener(this);

        playButton = new IconButton(playIcon);
        playButton.setIcon(playIcon);
        playButton.setDisabledIcon(playDisabledIcon);
        playButton.setRolloverEnabled(true);
        playButton.setBorder(buttonMargin);
        playButton.setToolTipText(pauseTooltip);
        playButton.addActionListener(this);

        recordButton = new IconButton(recordIcon);
        recordButton.setIcon(recordIcon);
        recordButton.setDisabledIcon(recordDisabledIcon);
        recordButton.setRolloverEnabled(true);
        recordButton.setBorder(buttonMargin);
        recordButton.setToolTipText(playTooltip);
        recordButton.addActionListener(this);

        final JPanel panel = new JPanel(new GridBagLayout());
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        if (hasSkip) {
            panel.add(skipBackButton, constraints);
            constraints.gridx++;
            constraints.insets.left = 3;
        }
        panel.add(stopButton, constraints);

        constraints.insets.left = 3;
        constraints.gridx++;
        panel.add(playButton, constraints);
        constraints.gridx++;
        panel.add(recordButton, constraints);
        if (hasSkip) {
            constraints.gridx++;
            panel.add(skipForwardButton, constraints);
        }
        return panel;
    }


    /**
     * Get the source of the audio data.
     * @return  The sound resource object, or null if none is associated.
     */
    public SoundResource getAudioSource() {
        return audioSource;
    }


    /**
     * Set the source of the audio data.
     * @param resource  The sound resource object.
     */
    public void setAudioSource(final SoundResource resource) {
        audioSource = resource;
        if (audioSource == null) {
            state = STATE_EMPTY;
            filePathField.setText("");
            updateButtons();
            return;
        }

        state = STATE_LOADED;
        filePathField.setText(resource.getName());
        try {
            clip = audioSource.getClip();
        } catch (final Exception e) {
            LOG.info(messages[8]);
        }

        updateButtons();
    }


    private JPanel buildSeekPanel() {

        /*
         * The card with the time label and seek slider.
         */
        final JPanel playbackPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints playbackConstraints = new GridBagConstraints();

        playbackConstraints.gridx = 0;
        playbackConstraints.gridy = 0;
        playbackConstraints.anchor = GridBagConstraints.NORTHWEST;
        playbackConstraints.fill = GridBagConstraints.HORIZONTAL;
        playbackConstraints.weightx = 1.0;
        timeLabel = new JLabel(idleLabelText);
        timeLabel.setToolTipText(timeLabelTooltip);
        playbackPanel.add(timeLabel, playbackConstraints);

        playbackConstraints.gridx = 0;
        playbackConstraints.gridy++;
        playbackConstraints.weightx = 1.0;
        playbackConstraints.fill = GridBagConstraints.HORIZONTAL;
        playbackConstraints.insets.top = 2;
        positionSlider = new JSlider(0, 1000, 0);
        positionSlider.setPaintTicks(true);
        positionSlider.setMajorTickSpacing(1000);
        positionSlider.setMinorTickSpacing(100);
        positionSlider.addChangeListener(new SeekSliderListener(this));
        playbackPanel.add(positionSlider, playbackConstraints);

        playbackConstraints.gridy++;
        playbackConstraints.weightx = 1.0;
        playbackConstraints.weighty = 1.0;
        playbackConstraints.insets = new Insets(0, 0, 0, 0);
        playbackConstraints.fill = GridBagConstraints.BOTH;
        playbackPanel.add(Box.createGlue(), playbackConstraints);


        /*
         * The card with the recording indicator light and level meter.
         */
        final JPanel recorderPanel = new JPanel(new GridBagLayout());
        final GridBagConstraints recorderConstraints = new GridBagConstraints();
        recorderConstraints.gridx = 0;
        recorderConstraints.gridy = 0;
        recorderConstraints.anchor = GridBagConstraints.WEST;
        recorderConstraints.weightx = 1.0;
        recorderConstraints.fill = GridBagConstraints.HORIZONTAL;
        recordInfoLabel = new JLabel(levelLabelText);
        recorderPanel.add(recordInfoLabel, recorderConstraints);

        recorderConstraints.gridx++;
        recorderConstraints.insets.left = 5;
        recorderConstraints.insets.left = 5;
        recorderConstraints.weightx = 0.0;
        recorderConstraints.fill = GridBagConstraints.NONE;
        indicatorLabel = new JLabel(indicatorOffIcon);
        indicatorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        recorderPanel.add(indicatorLabel, recorderConstraints);

        recorderConstraints.gridx = 0;
        recorderConstraints.gridy++;
        recorderConstraints.weightx = 0.0;
        recorderConstraints.gridwidth = 2;
        recorderConstraints.fill = GridBagConstraints.HORIZONTAL;
        recorderConstraints.insets.top = 2;
        recorderConstraints.weightx = 1.0;
        recorderConstraints.fill = GridBagConstraints.HORIZONTAL;
        levelMeter = new LevelMeterPanel(0, 1000);
        recorderPanel.add(levelMeter, recorderConstraints);

        recorderConstraints.gridy++;
        recorderConstraints.weightx = 1.0;
        recorderConstraints.weighty = 1.0;
        recorderConstraints.insets = new Insets(0, 0, 0, 0);
        recorderConstraints.fill = GridBagConstraints.BOTH;
        recorderPanel.add(Box.createGlue(), recorderConstraints);

        /*
         * Create the card panel.
         */
        cardLayout = new QCardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.add(playbackPanel, controlsCard);
        cardPanel.add(recorderPanel, recordingCard);

        cardLayout.show(cardPanel, controlsCard);
        return cardPanel;
    }


    /** {@inheritDoc} */
    public void actionPerformed(final ActionEvent event) {
        if (event.getSource() == openButton) {
            openFile();
            return;
        }

        if (event.getSource() == clearButton) {
            clearAudio();
            return;
        }

        if (event.getSource() == playButton) {
            togglePlayPause();
            return;
        }

        if (event.getSource() == stopButton) {
            stopPlayback();
            return;
        }

        if (event.getSource() == recordButton) {
            startRecording();
            return;
        }

        if (skipBackButton != null && event.getSource() == skipBackButton) {
            openFirstSource();
            return;
        }

        if (skipForwardButton != null && event.getSource() == skipForwardButton) {
            openSecondSource();
        }
    }


    /**
     * Open the file chooser and, if the user selects a file, load it.
     * The file chooser is created if there is none.
     */
    private void openFile() {
        if (fileChooser == null) {
            fileChooser = new DefaultDirectoryChooser(openDialogTitle);
            fileChooser.setMultiSelectionEnabled(false);
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        }

        final Dialog dialog = (Dialog) SwingUtilities.getAncestorOfClass(Dialog.class, this);
        final int rsp = fileChooser.showOpenDialog(dialog);
        if (rsp != JFileChooser.APPROVE_OPTION) {
            return;
        }

        final File result = fileChooser.getSelectedFile();
        if (result == null) {
            return;
        }

        loadFile(result);
    }


    /**
     * Open and load a sound file.
     * @param file File to open.
     */
    private void loadFile(final File file) {
        final SoundResource res;
        try {
            res = new SoundResource();
            res.loadFile(null, file);
            res.getClip();
        } catch (final Exception e) {
            JOptionPane.showMessageDialog(this, errorMessagePrefix + "\n" + e.getLocalizedMessage(), errorTitle, JOptionPane.WARNING_MESSAGE);
            LOG.error(messages[3], e);
            return;
        }

        setAudioSource(res);
    }


    /**
     * Dereference the audio object and update the UI.
     */
    private void clearAudio() {
        stopPlayback();
        setAudioSource((SoundResource) null);
    }


    /**
     * Programmatic equivalent of clicking "play" or "pause".
     */
    private void togglePlayPause() {
        if (state == STATE_PLAYING) {
            state = STATE_PAUSED;
            final int pos = clip.getFramePosition();
            clip.stop();
            clip.setFramePosition(pos);
            playButton.setIcon(playIcon);
            stateListener.stopPolling();
            updateButtons();
            return;
        }

        state = STATE_PLAYING;
        playButton.setIcon(pauseIcon);
        clip.start();
        stateListener.startPolling();
        updateButtons();
    }


    /**
     * Programmatic equivalent of pressing the stopButton.
     */
    private void stopPlayback() {
        if (state == STATE_PLAYING || state == STATE_PAUSED) {
            state = STATE_LOADED;
            clip.stop();
            playButton.setIcon(playIcon);
            clip.setFramePosition(0);
            if (stateListener != null) {
                stateListener.stopPolling();
            }
            updateButtons();
            return;
        }

        if (state == STATE_RECORDING) {
            try {
                recorder.stopRecording();
                recorder.join();
                stateListener.stopPolling();
                if (recorder.getError() != null) {
                    JOptionPane.showMessageDialog(this, recordErrorPrefix + "\n" + recorder.getError().getLocalizedMessage(), errorTitle, JOptionPane.WARNING_MESSAGE);
                    LOG.error(messages[0], recorder.getError());
                    return;
                }
                final SoundResource data = new SoundResource(recorder.getData(), recorder.getLine().getFormat());
                data.setName(recordedFileName + messages[2]);
                data.getClip();
                setAudioSource(data);
            } catch (final Exception e) {
                JOptionPane.showMessageDialog(this, errorMessagePrefix + "\n" + e.getLocalizedMessage(), errorTitle, JOptionPane.WARNING_MESSAGE);
                LOG.error(messages[1], e);
            } finally {
                recorder = null;
                state = STATE_LOADED;
                cardLayout.show(cardPanel, controlsCard);
                updateButtons();
            }
        }
    }


    /**
     * Equivalent of clicking the "record" button. Open an input line and
     * begin recording.
     */
    private void startRecording() {
        stopPlayback();
        if (state == STATE_RECORDING) {
            return;
        }

        TargetDataLine inline = null;
        try {
            final AudioFormat audioFormat = AudioQuality.MONO_22050.getFormat();
            final DataLine.Info dataLineInfo = new DataLine.Info(TargetDataLine.class, audioFormat);
            inline = (TargetDataLine) AudioSystem.getLine(dataLineInfo);
            inline.open(audioFormat);
        } catch (final LineUnavailableException e) {
            JOptionPane.showMessageDialog(this, recordErrorPrefix + "\n" + messages[7] + e.getLocalizedMessage(), errorTitle, JOptionPane.WARNING_MESSAGE);
            LOG.error(messages[6], e);
            return;
        }

        final AudioFileFormat.Type audioType = AudioFileFormat.Type.WAVE;
        cardLayout.show(cardPanel, recordingCard);
        state = STATE_RECORDING;
        indicatorFrame = 0;
        updateButtons();

        stateListener.startPolling();

        recorder = new AudioRecorderThread(this, inline, audioType);
        recorder.start();
    }


    /**
     * Run the first navigation command and refresh the UI from the host.
     */
    private void openFirstSource() {
        host.notifyListener();
        ActivityFinderCommand.instance.execute();
        refreshFromHost();
    }


    /**
     * Run the second navigation command and refresh the UI from the host.
     */
    private void openSecondSource() {
        host.notifyListener();
        ActivityParamFinderCommand.instance.execute();
        refreshFromHost();
    }


    /**
     * Hand the sound of the active view's attribute to the host and update the UI.
     */
    private void refreshFromHost() {
        final Page view = ActiveViews.getActiveView();
        if (view != null) {
            final Attribute2 ro = view.getAttribute2();
            if (ro != null) {
                host.setItem(ro.getSound());
            } else {
                host.setItem((SoundResource) null);
            }
        }
        updateButtons();
    }


    /**
     * Update button appearance and states for the current state (empty, playing, etc.).
     */
    protected void updateButtons() {
        clearButton.setEnabled(state == STATE_LOADED);
        openButton.setEnabled(state == STATE_EMPTY || state == STATE_LOADED);
        stopButton.setEnabled(state == STATE_PAUSED || state == STATE_PLAYING || state == STATE_RECORDING);
        playButton.setEnabled(state == STATE_LOADED || state == STATE_PAUSED || state == STATE_PLAYING);
        recordButton.setEnabled(state == STATE_EMPTY || state == STATE_LOADED);
        if (skipBackButton != null) {
            skipBackButton.setEnabled((state == STATE_EMPTY || state == STATE_LOADED) && ActivityFinderCommand.instance.isAvailable());
        }
        if (skipForwardButton != null) {
            skipForwardButton.setEnabled((state == STATE_EMPTY || state == STATE_LOADED) && ActivityParamFinderCommand.instance.isAvailable());
        }

        if (state == STATE_EMPTY || state == STATE_LOADED || state == STATE_PLAYING || state == STATE_PAUSED) {
            updatePlaybackDisplay();
        }

        if (state == STATE_RECORDING) {
            updateRecordingDisplay();
        }
    }


    /**
     * Update the card with the time label and slider to reflect the state of the clip.
     */
    protected void updatePlaybackDisplay() {

        if (state == STATE_PAUSED || state == STATE_PLAYING) {
            final int framepos = clip.getFramePosition();
            final int framelen = clip.getFrameLength();
            positionSlider.setValue((int) (1000.0 * ((double) framepos / (double) framelen)));
            final float framerate = audioSource.getFormat().getFrameRate();
            final int ms = (int) (((double) framepos / (double) framerate) * 1000.0);
            final int totalms = (int) (((double) framelen / (double) framerate) * 1000.0);
            final String positionText = formatTime(ms);
            final String lengthText = formatTime(totalms);
            final int megs = (int) Math.ceil((double) audioSource.getData().length / 1024.0);
            final String text = megs + messages[4] + positionText + messages[5] + lengthText;
            timeLabel.setText(text);
            return;
        }

        timeLabel.setText(idleLabelText);
        positionSlider.setValue(0);
    }


    /**
     * Show the current data size and duration, the level meter and the indicator light.
     */
    protected void updateRecordingDisplay() {
        if (state != STATE_RECORDING || recorder == null) {
            return;
        }

        /*
         * Blink the little indicator light.
         */
        if (indicatorFrame == 0) {
            if (indicatorLabel.getIcon() == indicatorOnIcon) {
                indicatorLabel.setIcon(indicatorOffIcon);
            } else {
                indicatorLabel.setIcon(indicatorOnIcon);
            }
        }
        ++indicatorFrame;
        if (indicatorFrame > 5) {
            indicatorFrame = 0;
        }

        levelMeter.setValue((int) (recorder.getPeakLevel() * 1000f));
        /*
         * Show the size and duration of the clip being recorded.
         */
        final int nbytes = recorder.getBytesRecorded();
        final int nmegs = (int) Math.ceil((double) nbytes / 1024.0);
        final AudioFormat format = recorder.getLine().getFormat();
        final int frameSize = format.getFrameSize();
        final int nms = (int) (((double) (nbytes / frameSize) / format.getFrameRate()) * 1000.0);
        final String timeText = formatTime(nms);
        recordInfoLabel.setText(nmegs + messages[4] + timeText);
    }


    /**
     * Formats a duration as minutes and seconds.
     *
     * @param   ms  The length, in milliseconds.
     * @return  A string in the traditional clock format (MM:SS.s).
     */
    private String formatTime(final int ms) {
        final int minutes = ms / 60000;
        final double seconds = (ms % 60000) / 1000.0;
        final StringBuffer buffer = new StringBuffer();
        buffer.append(minuteFormat.format(minutes));
        buffer.append(':');
        buffer.append(secondFormat.format(seconds));
        return buffer.toString();
    }


    /** State access method for the helper classes. */
    static PollingThread setStateListenerOf(final AudioRecordingPanel panel, PollingThread listener) {
        return (panel.stateListener = listener);
    }


    /** State access method for the helper classes. */
    static PollingThread getStateListenerOf(final AudioRecordingPanel panel) {
        return panel.stateListener;
    }


    /** Call access method for the helper classes. */
    static void stopPlaybackOf(final AudioRecordingPanel panel) {
        panel.stopPlayback();
    }


    /** State access method for the helper classes. */
    static int getStateOf(final AudioRecordingPanel panel) {
        return panel.state;
    }


    /** State access method for the helper classes. */
    static Clip getClipOf(final AudioRecordingPanel panel) {
        return panel.clip;
    }


    /** Logger access method for the helper classes. */
    static Logger getLogger() {
        return LOG;
    }

    private static char[] decodeChars(String str) {
        final char[] chars = str.toCharArray();
        if (chars.length == 1) chars[0] ^= 45;
        return chars;
    }

    private static String decodeString(char[] chars) {
        final int length = chars.length;
        for (int i = 0; i < length; i++)
            chars[i] ^= ((i % 5) == 0) ? 26 : ((i % 5) == 1 ? 115 : ((i % 5) == 2 ? 113 : ((i % 5) == 3 ? 29 : 45)));
        return new String(chars).intern();
    }
}
