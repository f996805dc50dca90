/*
 * Swing panel that records sound from a capture line into memory, loads audio files, and plays the
 * current clip. It runs a five-value state machine (empty, loaded, playing, paused, recording).
 * Every button event goes through actionPerformed into one handler, and each handler changes state
 * and then calls updateButtons. updateButtons sets which controls are enabled and refreshes either
 * the playback time card or the recording level card. The indicator field, reached by helper
 * classes through the static accessors, is started and stopped together with playback and
 * recording. During recording an AudioRecorder thread captures data, and stop joins that thread
 * before turning the bytes into a new clip.
 */
package com.lorrodor.shasta.ui2;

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

import com.lorrodor.shasta.action.edit.NextSlideAction;
import com.lorrodor.shasta.action.edit.PreviousItemAction;
import com.lorrodor.shasta.util.DocumentLookup;
import com.lorrodor.shasta.diagram.AudioQuality;
import com.lorrodor.shasta.diagram.FileLinkNode;
import com.lorrodor.shasta.diagram.PageNode;
import com.lorrodor.shasta.resource.ResourceManager;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.widgets.ImageButton;
import com.lorrodor.shasta.widgets.ThreeStatePaintButton;

/**
 * Swing panel for recording and playing back an audio clip.
 *
 * <P>This class implements an audio recording panel consisting of a pair of
 * command buttons, a text field for the file name, another button to
 * open a file, an audio level meter and an optional pair of buttons for
 * moving to the next and previous objects.</P>
 *
 * <P>The panel can contain:
 * <UL>
 *   <li> File name or label
 *   <li> Button to open a file
 *   <li> Button to clear the file
 *   <li> Play button, which becomes Pause button during playback
 *   <li> Record button
 *   <li> Stop button
 *   <li> Next button (optional)
 *   <li> Previous button (optional)
 * </UL>
 */
public class AudioRecorderPanel extends JPanel
                                implements ActionListener {
    /**
     * Log and display texts chosen by index: 0 and 1 are load failures, 2 and 3 are separators in
     * the time and size texts, 4 to 6 and 8 are recording failures, and 7 is appended to
     * filePrefix to name a recorded clip. Each entry is built once at class initialization by
     * xorToString.
     */
    private static String[] messages = new String[] { xorToString(toXorChars("")),
                                                      xorToString(toXorChars("")),
                                                      xorToString(toXorChars("")),
                                                      xorToString(toXorChars("")),
                                                      xorToString(toXorChars("")),
                                                      xorToString(toXorChars("")),
                                                      xorToString(toXorChars("")),
                                                      xorToString(toXorChars("")),
                                                      xorToString(toXorChars("")) };
    
    /** Logger for this class. */
    private final static Logger log = LogManager.getLogger(xorToString(toXorChars("")));

    /** State access methods for the helper classes (PanelAncestorListener, UpdateStateTask). */
    static SearchContext setIndicatorOf(AudioRecorderPanel panel, SearchContext indicator) {
        // Returns the value it just assigned, so a caller can store and use it in one expression.
        return (panel.indicator = indicator);
    }

    /**
     * May return null until a helper has set it; stop checks for null on its playback branch.
     */
    static SearchContext getIndicatorOf(AudioRecorderPanel panel) {
        return panel.indicator;
    }

    /**
     * Runs the same private stop path as the Stop button, ending playback or finishing a
     * recording.
     */
    static void stopFrom(AudioRecorderPanel panel) {
        panel.stop();
    }

    /**
     * Returns the raw int, which matches one of the private STATE_ constants.
     */
    static int getStateOf(AudioRecorderPanel panel) {
        return panel.state;
    }

    /**
     * May be null when no clip has been loaded yet.
     */
    static Clip getClipOf(AudioRecorderPanel panel) {
        return panel.playbackClip;
    }

    static Logger getLogger() {
        return log;
    }

    // UI elements
    private final static String fileLabelText = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    /**
     * All texts are looked up once, when the class is initialized, and then stay fixed for every
     * panel instance.
     */
    private final static String openLabel = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private final static String clearTooltip = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private final static String recordTooltip = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private final static String playTooltip = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private final static String stopTooltip = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private final static String errorMessage = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private final static String timeTooltip = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private final static String sizeText = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private final static String filePrefix = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private final static String recordErrorMessage = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private final static String errorTitle = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private final static String previousTooltip = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    private final static String nextTooltip = ResourceManager.getInstance().getString(xorToString(toXorChars("")));
    
    // button and indicator icons
    private final static Icon openIcon = ResourceManager.getInstance().loadIcon(xorToString(toXorChars("")));
    /**
     * The disabled variants are passed to setDisabledIcon on the matching buttons. The two
     * indicator icons alternate in updateLevelDisplay to make the light blink.
     */
    private final static Icon clearIcon = ResourceManager.getInstance().loadIcon(xorToString(toXorChars("")));
    private final static Icon playIcon = ResourceManager.getInstance().loadIcon(xorToString(toXorChars("")));
    private final static Icon pauseIcon = ResourceManager.getInstance().loadIcon(xorToString(toXorChars("")));
    private final static Icon recordIcon = ResourceManager.getInstance().loadIcon(xorToString(toXorChars("")));
    private final static Icon stopIcon = ResourceManager.getInstance().loadIcon(xorToString(toXorChars("")));
    private final static Icon previousIcon = ResourceManager.getInstance().loadIcon(xorToString(toXorChars("")));
    private final static Icon nextIcon = ResourceManager.getInstance().loadIcon(xorToString(toXorChars("")));
    private final static Icon disabledPlayIcon = ResourceManager.getInstance().loadIcon(xorToString(toXorChars("")));
    private final static Icon disabledRecordIcon = ResourceManager.getInstance().loadIcon(xorToString(toXorChars("")));
    private final static Icon disabledStopIcon = ResourceManager.getInstance().loadIcon(xorToString(toXorChars("")));
    private final static Icon disabledPreviousIcon = ResourceManager.getInstance().loadIcon(xorToString(toXorChars("")));
    private final static Icon disabledNextIcon = ResourceManager.getInstance().loadIcon(xorToString(toXorChars("")));
    private final static Icon indicatorOnIcon = ResourceManager.getInstance().loadIcon(xorToString(toXorChars("")));
    private final static Icon indicatorOffIcon = ResourceManager.getInstance().loadIcon(xorToString(toXorChars("")));
    // layout card names
   private final static String idleCardName = xorToString(toXorChars(""));
   /**
    * Keys that switch cardPanel between the time panel and the level panel; they must equal the
    * names used with cardPanel.add in buildTimePanel.
    */
   private final static String recordCardName = xorToString(toXorChars(""));
    // default/initial time text
   private final static String emptyTimeText = xorToString(toXorChars(""));
    // constants
    private final static int maxEntries = 50;
    /**
     * Left inset in pixels between the recording size label and the indicator light.
     */
    private final static int gapSize = 5;

    /**
     * Created on the first openFile call and reused by later calls.
     */
    private com.lorrodor.shasta.filechooser.DefaultDirectoryChooser fileChooser;

    /**
     * Shows the current clip's name, or an empty text when there is none; it is disabled, so the
     * user cannot edit it.
     */
    private JTextField fileNameField;
    // control buttons
    private JButton openButton,
                    clearButton,
                    stopButton,
                    playButton,
                    recordButton,
                    previousButton,
                    nextButton;
    // display components for playback and recording
    private JPanel cardPanel;
    /**
     * Holds the QCardLayout created in buildTimePanel; it is typed as CardLayout so show can be
     * called on it.
     */
    private CardLayout cardLayout;
    // time display
    private JLabel timeLabel;
    /**
     * Range 0 to 1000 gives the playback position in thousandths of the clip length.
     */
    private JSlider positionSlider;
    /**
     * Range 0 to 1000; updateLevelDisplay feeds it the recorder level multiplied by 1000.
     */
    private LevelMeter levelMeter;
    private JLabel sizeLabel;
    private JLabel indicatorLabel;
    // formatters for time display
    private NumberFormat intFormat, decimalFormat;

    // interfaces to other controls or panels
    private SearchContext indicator;

    // state variables
    private com.lorrodor.shasta.archive.AudioSample currentClip;
    /**
     * Audio line used for playback; it comes from currentClip.getClip() in setClip, and togglePlay
     * and stop move its frame position.
     */
    private Clip playbackClip;
    /**
     * Set only between startRecording and the end of the recording branch of stop, whose finally
     * block clears it.
     */
    private AudioRecorder recorder;
    /**
     * Counter cycling from 0 to 5; the indicator light toggles only when it is 0, so once every
     * six level updates.
     */
    private int animFrame;

    /**
     * STATE_LOADED also means stopped at the start; STATE_PAUSED keeps the frame position so
     * playback can resume.
     */
    private static final int STATE_EMPTY = 0,
                             STATE_LOADED = 1,
                             STATE_PLAYING = 2,
                             STATE_PAUSED = 3,
                             STATE_RECORDING = 4;
    private int state;

    /**
     * The dialog that contains this panel; it may be null, but goPrevious, goNext and
     * updateNavigation call methods on it.
     */
    private SettingsDialog2 owner;
    
    /**
     * Constructor for a simple audio panel. Navigation buttons are not added.
     */
    public AudioRecorderPanel() {
        // Passes no owner and no navigation, so the previous and next buttons stay null.
        this(null, false);
    }

    /**
     * Constructor for an audio panel with the specified owner and navigation
     * settings.
     *
     * @param owner the audio dialog that contains this panel; can be null
     * @param allowNavigation true to add navigation buttons, false to skip them
     */
    public AudioRecorderPanel(final SettingsDialog2 owner,
                              final boolean allowNavigation) {
        super(new GridBagLayout());

        this.owner = owner;
        this.state = STATE_EMPTY;

        // The listener gets this panel so it can reach state through the static accessors.
        this.addAncestorListener(new PanelAncestorListener(this));

        /// setup UI components

        fileNameField = new JTextField();
        // Disabled because the name comes only from setClip.
        fileNameField.setEnabled(false);

        GridBagConstraints layoutConstraints = new GridBagConstraints();

        // Row 0: label
        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 0;
        layoutConstraints.anchor = GridBagConstraints.WEST;

        add(new JLabel(fileLabelText), layoutConstraints);

        // Row 1: text field, clear button
        layoutConstraints.gridx = 0;
        layoutConstraints.gridy++;
        layoutConstraints.weightx = 1.0;
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The top gap comes from SettingsDialog2's binding; row 2 below takes its gap from the
        // default binding instead.
        layoutConstraints.insets.top =
            SettingsDialog2.getBinding().getGapSize().height;

        add(fileNameField, layoutConstraints);

        layoutConstraints.gridx++;
        // This left inset of 3 is kept for the clear button as well, because the same constraints
        // object is reused.
        layoutConstraints.insets.left = 3;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.fill = GridBagConstraints.NONE;

        openButton = new ImageButton(openIcon);
        openButton.addActionListener(this);
        openButton.setToolTipText(openLabel);

        add(openButton, layoutConstraints);

        layoutConstraints.gridx++;

        clearButton = new ImageButton(clearIcon);
        clearButton.addActionListener(this);
        clearButton.setToolTipText(clearTooltip);

        add(clearButton, layoutConstraints);
        
        // Row 2: record, play/pause, stop
        layoutConstraints.gridx = 0;
        layoutConstraints.gridy++;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.fill = GridBagConstraints.NONE;
        // Resets the left inset left over from row 1 so the control panel lines up with column 0.
        layoutConstraints.insets.left = 0;
        layoutConstraints.insets.top =
            SettingsDialog2.getDefaultBinding().getGapSize().height;

        // The control panel fills only column 0, since gridwidth is still 1 here.
        add(buildControlPanel(allowNavigation), layoutConstraints);
        
        // Row 3: time
        layoutConstraints.gridy++;
        layoutConstraints.weightx = 1.0;
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        layoutConstraints.insets.top = 8;
        // Spans three columns, under the text field and the open and clear buttons.
        layoutConstraints.gridwidth = 3;

        add(buildTimePanel(), layoutConstraints);
        
        // Row 4: filler
        layoutConstraints.gridx = 0;
        layoutConstraints.gridy++;
        layoutConstraints.weightx = 1.0;
        layoutConstraints.weighty = 1.0;
        layoutConstraints.insets.top = 0;
        layoutConstraints.fill = GridBagConstraints.BOTH;

        // The glue takes all extra vertical space, keeping the rows at the top.
        add(Box.createGlue(), layoutConstraints);

        // Minutes are padded to two digits with no grouping, so 5 prints as "05".
        intFormat = NumberFormat.getNumberInstance();
        intFormat.setMinimumIntegerDigits(2);
        intFormat.setMinimumFractionDigits(0);
        intFormat.setGroupingUsed(false);
        // Seconds always get two integer digits and exactly one decimal, so 7.46 prints as "07.5".
        decimalFormat = NumberFormat.getNumberInstance();
        decimalFormat.setMinimumIntegerDigits(2);
        decimalFormat.setMinimumFractionDigits(1);
        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setGroupingUsed(false);
        
        // The state is EMPTY here, so only the open and record buttons start enabled, plus the
        // navigation buttons if their actions are applicable.
        updateButtons();
    }

    /**
     * Builds the row of transport buttons, in the order previous, stop, play, record, next. When
     * allowNavigation is false the previous and next fields stay null, and actionPerformed and
     * updateButtons check for that.
     */
    private JPanel buildControlPanel(final boolean allowNavigation) {
        EmptyBorder border = new EmptyBorder(2, 8, 2, 8);
        
        if (allowNavigation) {
            // navigation buttons are optional
            previousButton = new ThreeStatePaintButton();
            previousButton.setIcon(previousIcon);
            previousButton.setDisabledIcon(disabledPreviousIcon);
            previousButton.setRolloverEnabled(true);
            previousButton.setBorder(border);
            previousButton.setToolTipText(previousTooltip);
            previousButton.addActionListener(this);

            nextButton = new ThreeStatePaintButton();
            nextButton.setIcon(nextIcon);
            nextButton.setDisabledIcon(disabledNextIcon);
            nextButton.setRolloverEnabled(true);
            nextButton.setBorder(border);
            nextButton.setToolTipText(nextTooltip);
            nextButton.addActionListener(this);
        }

        stopButton = new ThreeStatePaintButton();
        stopButton.setIcon(stopIcon);
        stopButton.setDisabledIcon(disabledStopIcon);
        stopButton.setRolloverEnabled(true);
        stopButton.setBorder(border);
        stopButton.setToolTipText(stopTooltip);
        stopButton.addActionListener(this);

        playButton = new ThreeStatePaintButton();
        playButton.setIcon(playIcon);
        playButton.setDisabledIcon(disabledPlayIcon);
        playButton.setRolloverEnabled(true);
        playButton.setBorder(border);
        playButton.setToolTipText(playTooltip);
        playButton.addActionListener(this);

        recordButton = new ThreeStatePaintButton();
        recordButton.setIcon(recordIcon);
        recordButton.setDisabledIcon(disabledRecordIcon);
        recordButton.setRolloverEnabled(true);
        recordButton.setBorder(border);
        recordButton.setToolTipText(recordTooltip);
        recordButton.addActionListener(this);

        // Create the panel
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints layoutConstraints = new GridBagConstraints();

        // Row 0: previous, stop, play, record, next
        layoutConstraints.gridx = 0;

        if (allowNavigation) {
            result.add(previousButton, layoutConstraints);

            layoutConstraints.gridx++;
            layoutConstraints.insets.left = 3;
        }

        result.add(stopButton, layoutConstraints);

        // The left gap is set only after the stop button is placed, so stop has no gap when it is
        // the first column. With navigation, the gap is already 3 from the previous button.
        layoutConstraints.insets.left = 3;
        layoutConstraints.gridx++;

        result.add(playButton, layoutConstraints);

        layoutConstraints.gridx++;

        result.add(recordButton, layoutConstraints);

        if (allowNavigation) {
            layoutConstraints.gridx++;

            result.add(nextButton, layoutConstraints);
        }

        return result;
    }

    /**
     * Get the current audio clip.
     *
     * @return the current audio clip, or null for none
     */
    public com.lorrodor.shasta.archive.AudioSample getClip() {
        return currentClip;
    }

    /**
     * Set a new audio clip for this panel.
     *
     * @param clip a new audio clip, or null for none
     */
    public void setClip(final com.lorrodor.shasta.archive.AudioSample clip) {
        // Does not stop the current playback; clear calls stop before it. A null clip empties the
        // panel, and a non-null one sets the state to LOADED.
        currentClip = clip;

        if (currentClip == null) {
            state = STATE_EMPTY;
            
            fileNameField.setText("");
        } else {
            // LOADED is set before getClip runs, so the state stays LOADED even if that call
            // throws.
            state = STATE_LOADED;
            
            // load the clip data
            fileNameField.setText(clip.getName());

            try {
                // load the actual clip
                playbackClip = currentClip.getClip();
            } catch (Exception ex) {
                // A failure here is only logged and does not show the user a message.
                log.info(messages[1]);
            }
        }

        updateButtons();
    }

    /**
     * Builds the two cards that share one area: the idle card with a time text and a position
     * slider, and the recording card with size and time text, a blinking light and a level meter.
     * It returns the card panel showing the idle card.
     */
    private JPanel buildTimePanel() {
        // playback time panel
        // contains a slider for the song position and text format
        // of the elapsed time
        JPanel timePanel = new JPanel(new GridBagLayout());
        GridBagConstraints layoutConstraints = new GridBagConstraints();

        // Row 0: time text
        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 0;
        layoutConstraints.anchor = GridBagConstraints.NORTHWEST;
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        layoutConstraints.weightx = 1.0;

        timeLabel = new JLabel(emptyTimeText);
        timeLabel.setToolTipText(timeTooltip);

        timePanel.add(timeLabel, layoutConstraints);

        // Row 1: slider
        layoutConstraints.gridx = 0;
        layoutConstraints.gridy++;
        layoutConstraints.weightx = 1.0;
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        layoutConstraints.insets.top = 2;

        positionSlider = new JSlider(0, 1000, 0);
        positionSlider.setPaintTicks(true);
        positionSlider.setMajorTickSpacing(1000);
        positionSlider.setMinorTickSpacing(100);
        // The listener gets this panel, so slider changes can act on it.
        positionSlider.addChangeListener(new SliderChangeListener(this));

        timePanel.add(positionSlider, layoutConstraints);
        
        // Row 2 (filler): 
        layoutConstraints.gridy++;
        layoutConstraints.weightx = 1.0;
        layoutConstraints.weighty = 1.0;
        layoutConstraints.insets = new Insets(0, 0, 0, 0);
        layoutConstraints.fill = GridBagConstraints.BOTH;

        timePanel.add(Box.createGlue(), layoutConstraints);
        
        // recording controls panel
        JPanel levelPanel = new JPanel(new GridBagLayout());
        layoutConstraints = new GridBagConstraints();
        
        // Row 0: size/time text, indicator light
        layoutConstraints.gridx = 0;
        layoutConstraints.gridy = 0;
        layoutConstraints.anchor = GridBagConstraints.WEST;
        layoutConstraints.weightx = 1.0;
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;

        sizeLabel = new JLabel(sizeText);
        levelPanel.add(sizeLabel, layoutConstraints);

        layoutConstraints.gridx++;
        layoutConstraints.insets.left = gapSize;
        // Sets the left inset a second time to the same gapSize value.
        layoutConstraints.insets.left = gapSize;
        layoutConstraints.weightx = 0.0;
        layoutConstraints.fill = GridBagConstraints.NONE;

        indicatorLabel = new JLabel(indicatorOffIcon);
        indicatorLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        levelPanel.add(indicatorLabel, layoutConstraints);

        // Row 1: level meter
        layoutConstraints.gridx = 0;
        layoutConstraints.gridy++;
        layoutConstraints.weightx = 0.0;
        // The meter spans both the size label column and the indicator column.
        layoutConstraints.gridwidth = 2;
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;
        layoutConstraints.insets.top = 2;
        layoutConstraints.weightx = 1.0;
        layoutConstraints.fill = GridBagConstraints.HORIZONTAL;

        levelMeter = new LevelMeter(0, 1000);

        levelPanel.add(levelMeter, layoutConstraints);

        // Row 2 (filler): 
        layoutConstraints.gridy++;
        layoutConstraints.weightx = 1.0;
        layoutConstraints.weighty = 1.0;
        layoutConstraints.insets = new Insets(0, 0, 0, 0);
        layoutConstraints.fill = GridBagConstraints.BOTH;
        
        levelPanel.add(Box.createGlue(), layoutConstraints);
        
        // create the card panel
        cardLayout = new QCardLayout();
        cardPanel = new JPanel(cardLayout);
        cardPanel.add(timePanel, idleCardName);
        cardPanel.add(levelPanel, recordCardName);
        // The idle card shows first; startRecording switches to the recording card and stop
        // switches back.
        cardLayout.show(cardPanel, idleCardName);

        return cardPanel;
    }

    /**
     * Handle command button events.
     *
     * @param event the event
     */
    public void actionPerformed(final ActionEvent event) {
        // Each check compares against one button object, so one event runs at most one handler.
        if (event.getSource() == openButton) {
            openFile();
        }

        if (event.getSource() == clearButton) {
            clear();
        }

        if (event.getSource() == playButton) {
            togglePlay();
        }

        if (event.getSource() == stopButton) {
            stop();
        }

        if (event.getSource() == recordButton) {
            startRecording();
        }

        // The navigation buttons exist only when allowNavigation was true, hence the null checks.
        if (previousButton != null && event.getSource() == previousButton) {
            goPrevious();
        }

        if (nextButton != null && event.getSource() == nextButton) {
            goNext();
        }
    }

    /**
     * Asks for one file and loads it. The chooser is created once, with multi-selection off and
     * files only. Cancel or a null selection leaves the current clip as it is.
     */
    private void openFile() {
        if (fileChooser == null) {
            fileChooser = new com.lorrodor.shasta.filechooser.DefaultDirectoryChooser(openLabel);
            fileChooser.setMultiSelectionEnabled(false);
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        }

        // Parent is null if the panel is not inside a Dialog, in which case the chooser has no
        // owner window.
        Dialog parent = (Dialog) SwingUtilities.getAncestorOfClass(
            Dialog.class, this);

        if (fileChooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {

            return;
        }

        File file = fileChooser.getSelectedFile();

        if (file == null) {

            return;
        }

        loadFile(file);
    }

    /**
     * Builds and checks the new sample before it replaces anything. If loading or getClip throws,
     * a warning is shown, the error is logged and the current clip stays. Otherwise setClip
     * installs it and sets the state to LOADED.
     */
    private void loadFile(final File file) {
        com.lorrodor.shasta.archive.AudioSample clip = null;
        
        try {
            clip = new com.lorrodor.shasta.archive.AudioSample();
            clip.loadFile(null, file);
            
            // make sure the clip can be opened
            clip.getClip();
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(this, errorMessage + "\n" + ex.getLocalizedMessage(), errorTitle, JOptionPane.WARNING_MESSAGE);
            log.error(messages[0], ex);

            return;
        }
        
        setClip(clip);
    }

    /**
     * Stops first so that a playing or paused clip is halted and rewound before the panel becomes
     * empty.
     */
    private void clear() {
        stop();
        setClip(null);
    }

    /**
     * Play is enabled only when LOADED, PAUSED or PLAYING. PLAYING switches to pause; the other
     * two start or resume from the current frame.
     */
    private void togglePlay() {
        if (state == STATE_PLAYING) {
            state = STATE_PAUSED;

            // The frame position is saved before stop and written back after it, so the next start
            // resumes where the pause happened.
            int pos = playbackClip.getFramePosition();

            playbackClip.stop();
            playbackClip.setFramePosition(pos);
            
            playButton.setIcon(playIcon);
            indicator.stopUpdates();
            
            updateButtons();
            
            return;
        }
        
        state = STATE_PLAYING;

        playButton.setIcon(pauseIcon);
        playbackClip.start();
        indicator.startUpdates();
        
        updateButtons();
    }

    /**
     * Has three cases. Playback or pause rewinds to frame 0 and returns to LOADED. Recording ends
     * the capture and turns the bytes into a new clip. Any other state does nothing.
     */
    private void stop() {
        if (state == STATE_PLAYING || state == STATE_PAUSED) {
            state = STATE_LOADED;
            playbackClip.stop();
            playButton.setIcon(playIcon);
            playbackClip.setFramePosition(0);

            if (indicator != null) {
                indicator.stopUpdates();
            }
            
            updateButtons();

            return;
        }
        
        if (state == STATE_RECORDING) {
            try {                
                recorder.stopRecording();
                // Waits for the recorder thread to finish, so getData and getError see the whole
                // recording.
                recorder.join();

                indicator.stopUpdates();
                
                if (recorder.getError() != null) {
                    JOptionPane.showMessageDialog(this, recordErrorMessage + "\n" + recorder.getError().getLocalizedMessage(), errorTitle, JOptionPane.WARNING_MESSAGE);
                    log.error(messages[6], recorder.getError());

                    // The finally block still runs on this return, so the panel goes back to
                    // LOADED and shows the idle card even after an error.
                    return;
                }
            
                // The new sample is built from the captured bytes and the capture line's format,
                // so its frame rate matches what was recorded.
                com.lorrodor.shasta.archive.AudioSample newClip = new com.lorrodor.shasta.archive.AudioSample(recorder.getData(), recorder.getLine().getFormat());
                newClip.setName(filePrefix + messages[7]);

                // make sure the clip can be opened
                newClip.getClip();

                setClip(newClip);
            } catch (Exception ex) {
                JOptionPane.showMessageDialog(this, errorMessage + "\n" + ex.getLocalizedMessage(), errorTitle, JOptionPane.WARNING_MESSAGE);
                log.error(messages[8], ex);
            } finally {
                recorder = null;
                // The state is LOADED even when recording failed; setClip has already set the
                // right state if it succeeded, and it is overwritten here either way.
                state = STATE_LOADED;
                
                cardLayout.show(cardPanel, idleCardName);
                updateButtons();
            }
            
            return;
        }
    }

    /**
     * stop runs first, so an active playback ends before capture begins. The line is opened with
     * the MONO_22050 format from AudioQuality. If no line is available, a warning is shown and the
     * state is left unchanged.
     */
    private void startRecording() {
        stop();

        if (state == STATE_RECORDING) {

            return;
        }

        TargetDataLine line = null;

        try {
            AudioFormat format = AudioQuality.MONO_22050.getFormat();
            DataLine.Info info =
                new DataLine.Info(TargetDataLine.class, format);
            line = (TargetDataLine) AudioSystem.getLine(info);
            line.open(format);
        } catch (LineUnavailableException ex) {
            // Only LineUnavailableException is caught here.
            JOptionPane.showMessageDialog(this, recordErrorMessage + "\n" + messages[4] + ex.getLocalizedMessage(), errorTitle, JOptionPane.WARNING_MESSAGE);
            log.error(messages[5], ex);

            return;
        }

        AudioFileFormat.Type fileFormat = AudioFileFormat.Type.WAVE;

        // The level card, state, buttons and indicator are all set before the recorder thread
        // starts, so the first level update already sees the RECORDING state.
        cardLayout.show(cardPanel, recordCardName);

        state = STATE_RECORDING;
        animFrame = 0;
        
        updateButtons();

        indicator.startUpdates();

        // The recorder gets this panel, the opened line and the WAVE file type.
        recorder = new AudioRecorder(this, line, fileFormat);
        recorder.start();
    }

    /**
     * The owner is notified before the action runs; this relies on owner being non-null.
     */
    private void goPrevious() {
        owner.notifyListener();

        PreviousItemAction.instance.execute();
        updateNavigation();
    }

    private void goNext() {
        owner.notifyListener();

        // Moves forward by calling beforeAction on NextSlideAction, while previous uses
        // PreviousItemAction.execute.
        NextSlideAction.INSTANCE.beforeAction();
        updateNavigation();
    }

    /**
     * After a move, reads the first page from DocumentLookup and passes its banner link's file, or
     * null when it has no banner, to owner.setColor. With no page, the owner is left alone. The
     * buttons are refreshed at the end because navigation applicability may have changed.
     */
    private void updateNavigation() {
        PageNode page = DocumentLookup.getFirstPage();

        if (page != null) {
            FileLinkNode link = page.getBanner();

            if (link != null) {
                owner.setColor(link.getFile());
            } else {
                owner.setColor(null);
            }
        }

        updateButtons();
    }

    /**
     * Enable or disable command buttons in response to changes in the panel.
     */
    protected void updateButtons() {
        // The enabled sets are: EMPTY allows open and record; LOADED allows clear, open, play and
        // record; PLAYING and PAUSED allow stop and play; RECORDING allows only stop. Navigation
        // also needs EMPTY or LOADED.
        clearButton.setEnabled(state == STATE_LOADED);
        openButton.setEnabled(state == STATE_EMPTY ||
                              state == STATE_LOADED);
        stopButton.setEnabled(state == STATE_PAUSED ||
                              state == STATE_PLAYING ||
                              state == STATE_RECORDING);
        playButton.setEnabled(state == STATE_LOADED ||
                              state == STATE_PAUSED ||
                              state == STATE_PLAYING);
        recordButton.setEnabled(state == STATE_EMPTY ||
                                state == STATE_LOADED);

        if (previousButton != null) {
            previousButton.setEnabled((state == STATE_EMPTY ||
                                          state == STATE_LOADED) &&
                PreviousItemAction.instance.isApplicable());
        }

        if (nextButton != null) {
            nextButton.setEnabled((state == STATE_EMPTY ||
                                          state == STATE_LOADED) &&
                NextSlideAction.INSTANCE.isApplicable());
        }
        
        // update the time display as needed
        if (state == STATE_EMPTY || state == STATE_LOADED ||
            state == STATE_PLAYING || state == STATE_PAUSED) {

            updateTimeDisplay();
        }

        // update the recording size/time and level animations as needed
        if (state == STATE_RECORDING) {

            updateLevelDisplay();
        }
    }

    /**
     * Update the display of playback time and slider position.
     */
    protected void updateTimeDisplay() {
        // Outside playing and paused, shows the empty time text and sets the slider to 0.
        // Otherwise it converts frames to milliseconds with the clip's frame rate. For example, at
        // 22050 frames per second, frame 11025 of 44100 gives slider 250, position 500 ms and
        // length 2000 ms, which display as "00:00.5" and "00:02.0".
        if (state != STATE_PAUSED && state != STATE_PLAYING) {
            timeLabel.setText(emptyTimeText);
            positionSlider.setValue(0);

            return;
        }

        // calculate time in milliseconds
        int pos = playbackClip.getFramePosition();
        int length = playbackClip.getFrameLength();
        positionSlider.setValue((int) (1000.0 * (pos / (double) length)));
        double frameRate = currentClip.getFormat().getFrameRate();
        int posTime = (int) (pos / frameRate * 1000.0);
        int lengthTime = (int) (length / frameRate * 1000.0);

        String posString = formatTime(posTime);
        String lengthString = formatTime(lengthTime);
        // Size in kilobytes, rounded up; for example, 88200 bytes gives 87.
        int size = (int) Math.ceil(currentClip.getData().length / 1024.0);

        String display = size + messages[2] + posString + messages[3] + lengthString;

        timeLabel.setText(display);
    }

    /**
     * Update the animations for current recording properties.
     */
    protected void updateLevelDisplay() {
        // Blinks the light, sets the meter from the recorder level, and shows the size and elapsed
        // time computed from bytes read. For example, 44100 bytes with a 2-byte frame is 22050
        // frames; at 22050 frames per second that is 1000 ms, and the size is ceil(43.07), which
        // is 44 KB.
        if (state != STATE_RECORDING || recorder == null) {

            return;
        }

        // blink the light every few updates
        if (animFrame == 0) {
            if (indicatorLabel.getIcon() == indicatorOnIcon) {
                indicatorLabel.setIcon(indicatorOffIcon);
            } else {
                indicatorLabel.setIcon(indicatorOnIcon);
            }
        }

        // Cycles animFrame through 0 to 5, so the light changes on every sixth call.
        if (++animFrame > 5) {
            animFrame = 0;
        }

        levelMeter.setValue((int) (recorder.getLevel() * 1000.0f));

        // update size and time text
        int length = recorder.getBytesRead();
        int size = (int) Math.ceil(length / 1024.0);

        AudioFormat format = recorder.getLine().getFormat();
        // Bytes are divided by the frame size to get frames before converting to milliseconds;
        // integer division drops any partial frame.
        length = length / format.getFrameSize();

        length = (int) ((double) length / format.getFrameRate() * 1000.0);

        String lengthString = formatTime(length);

        sizeLabel.setText(size + messages[2] + lengthString);
    }

    /**
     * Splits milliseconds into whole minutes and seconds with one decimal. For example, 65500
     * gives mins 1 and secs 5.5, formatted as "01:05.5".
     */
    private String formatTime(final int time) {
        int mins = time / (60 * 1000);
        double secs = (time % (60 * 1000)) / 1000.0;

        StringBuffer buffer = new StringBuffer();
        buffer.append(intFormat.format(mins));
        buffer.append(':');
        buffer.append(decimalFormat.format(secs));

        return buffer.toString();
    }
    
/**
 * XORs the character with 's' only when the string has exactly one character; longer or empty
 * strings come back as their plain character arrays.
 */
private static char[] toXorChars(String str) {
    char[] cc = str.toCharArray();
    if (cc.length == 1) {
        cc[0] ^= 's';
    }
    return cc;
}

/**
 * Changes the given array in place, since c and cc are the same array. It XORs each character with
 * a key picked by its index modulo 5, then interns the result so equal texts share one String
 * instance.
 */
private static String xorToString(final char[] cc) {
    char[] c = cc;
    for (int i = 0, l = cc.length; i < l; i++) {
        int j;
        switch (i % 5) {
        case 0:
            j = 54;
            break;
        case 1:
            j = 40;
            break;
        case 2:
            j = 88;
            break;
        case 3:
            j = 96;
            break;
        default:
            j = 115;
        }
        c[i] ^= j;
    }
    String s = new String(c);
    return s.intern();
}
}
