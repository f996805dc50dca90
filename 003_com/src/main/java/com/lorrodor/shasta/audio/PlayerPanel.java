/*
 * Builds a Swing panel for loading, playing, recording and stepping through audio clips, with a
 * readout of the current position and the recording level. Button clicks reach actionPerformed,
 * which dispatches to private helpers that drive the shared PlaybackController singleton. After
 * each change, and on every sound event through onData, refreshControls derives button icons and
 * enabled states from the controller's state and source. The slider listener and refreshControls
 * share the sliderAdjusting flag, so a drag triggers one seek when it ends and the slider is not
 * moved under the user meanwhile. A card layout swaps the position readout for the level meters
 * while recording.
 */
package com.lorrodor.shasta.audio;

import com.lorrodor.yodeler.QSoundEvent;

import com.lorrodor.yodeler.QSoundState;

import com.lorrodor.shasta.diagram.FileNode;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.diagram.Page;
import com.lorrodor.shasta.action.edit.NextSlideAction;
import com.lorrodor.shasta.action.edit.PreviousItemAction;
import com.lorrodor.shasta.chooser.ExportFileChooser;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.style.LayoutMetrics;
import com.lorrodor.yodeler.component.QCardLayout;
import com.lorrodor.shasta.ui2.PaintedButton;
import com.lorrodor.shasta.ui2.PaintedButton2;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.EnvironmentUtils;
import com.lorrodor.shasta.util.CursorUtils;
import com.lorrodor.shasta.util.TimeFormatter;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.swing.BoundedRangeModel;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class PlayerPanel extends JPanel
	implements ActionListener, ChangeListener, DataListener
{
	/**
	 * Assigned once in the static block below.
	 */
	private static final Logger log;

	/**
	 * Supplies the vertical icon-text gap used as the top inset between rows.
	 */
	private LayoutMetrics settings = LayoutMetrics.getInstance();

	/**
	 * Created on the first open and reused by later opens.
	 */
	private ExportFileChooser fileChooser;

	/**
	 * Disabled so it only displays the loaded clip's file name and cannot be edited.
	 */
	private JTextField fileNameField;
	private JButton openButton;
	private JButton clearButton;

	private JButton stopButton;
	private JButton playButton;
	private JButton recordButton;
	/**
	 * previousButton and nextButton are created only when the panel is built with extended set,
	 * and stay null otherwise, which is why every use checks them for null.
	 */
	private JButton previousButton;
	private JButton nextButton;

	/**
	 * Holds two cards: the time panel and the recording meters panel.
	 */
	private JPanel cardPanel;
	private QCardLayout cardLayout;

	private JLabel timeLabel;
	/**
	 * Position in thousandths of the clip length, range 0 to 1000.
	 */
	private JSlider positionSlider;

	/**
	 * Shown on the recording card; updateRecordMeter fills it with the recorded size and duration.
	 */
	private JLabel sizeLabel;
	private JLabel recordIndicator;
	private LevelMeter levelMeter;

	/**
	 * Counts from 0 to BLINK_FRAMES and wraps; the record indicator toggles only when it is 0.
	 */
	private int blinkCounter;
	/**
	 * Null when built with the no-argument constructor; it is used only by the previous and next
	 * handlers, which need the extended buttons.
	 */
	private SettingsDialog owner;

	/**
	 * True while the user drags the slider; refreshControls returns early then, so updates do not
	 * fight the drag.
	 */
	private boolean sliderAdjusting = false;
	/**
	 * Set by startRecording and dismissed by stopPlayback when recording ends.
	 */
	private SpinnerComponent overlay;

	static {
		log = LogManager.getLogger(decode(unmask("")));
	}

	/**
	 * Each label and tooltip is looked up once from QResourceManager at class load.
	 */
	private static final String fileLabelText = QResourceManager.getInstance().getString(decode(unmask("")));
	private static final String openTooltip = QResourceManager.getInstance().getString(decode(unmask("")));
	private static final String clearTooltip = QResourceManager.getInstance().getString(decode(unmask("")));
	private static final String recordTooltip = QResourceManager.getInstance().getString(decode(unmask("")));
	private static final String playTooltip = QResourceManager.getInstance().getString(decode(unmask("")));
	private static final String stopTooltip = QResourceManager.getInstance().getString(decode(unmask("")));
	private static final String loadErrorMessage = QResourceManager.getInstance().getString(decode(unmask("")));
	private static final String timeTooltip = QResourceManager.getInstance().getString(decode(unmask("")));
	private static final String levelLabelText = QResourceManager.getInstance().getString(decode(unmask("")));
	private static final String recordErrorMessage = QResourceManager.getInstance().getString(decode(unmask("")));
	private static final String auxTooltip = QResourceManager.getInstance().getString(decode(unmask("")));
	private static final String previousTooltip = QResourceManager.getInstance().getString(decode(unmask("")));
	private static final String nextTooltip = QResourceManager.getInstance().getString(decode(unmask("")));

	/**
	 * The images are also loaded once; the disabled variants below become the buttons' disabled
	 * icons.
	 */
	private static final Icon openIcon = QResourceManager.getInstance().getImage(decode(unmask("")));
	private static final Icon clearIcon = QResourceManager.getInstance().getImage(decode(unmask("")));
	private static final Icon playIcon = QResourceManager.getInstance().getImage(decode(unmask("")));
	private static final Icon pauseIcon = QResourceManager.getInstance().getImage(decode(unmask("")));
	private static final Icon recordIcon = QResourceManager.getInstance().getImage(decode(unmask("")));
	private static final Icon stopIcon = QResourceManager.getInstance().getImage(decode(unmask("")));
	private static final Icon previousIcon = QResourceManager.getInstance().getImage(decode(unmask("")));
	private static final Icon nextIcon = QResourceManager.getInstance().getImage(decode(unmask("")));

	private static final Icon playDisabledIcon = QResourceManager.getInstance().getImage(decode(unmask("")));
	private static final Icon recordDisabledIcon = QResourceManager.getInstance().getImage(decode(unmask("")));
	private static final Icon stopDisabledIcon = QResourceManager.getInstance().getImage(decode(unmask("")));
	private static final Icon previousDisabledIcon = QResourceManager.getInstance().getImage(decode(unmask("")));
	private static final Icon nextDisabledIcon = QResourceManager.getInstance().getImage(decode(unmask("")));
	private static final Icon levelBlinkIcon = QResourceManager.getInstance().getImage(decode(unmask("")));
	private static final Icon levelIdleIcon = QResourceManager.getInstance().getImage(decode(unmask("")));

	/**
	 * Keys for the two cards in cardPanel.
	 */
	private static final String	controlsCard = decode(unmask(""));
	private static final String	recordCard = decode(unmask(""));

	/**
	 * Shown in timeLabel when no clip is loaded and playback is not paused.
	 */
	private static final String idleTimeText = decode(unmask(""));

	/**
	 * The indicator toggles once every BLINK_FRAMES + 1 meter updates, so every 6 refreshes.
	 */
	private static final int BLINK_FRAMES = 5;
	/**
	 * Index 0 is logged on a load failure, 1 and 2 are separators in the time and size text, 3 is
	 * the glass pane constraint for the overlay, and 4 is logged on a recording failure.
	 */
	private static final String[] messages = {
		decode(unmask(""))
		, decode(unmask(""))
		, decode(unmask(""))
		, decode(unmask(""))
		, decode(unmask(""))
	};

	/**
	 * No owner and no previous or next buttons.
	 */
	public PlayerPanel() {
		this(null, false);
	}

	/**
	 * Lays out four rows: a label; the file field with open and clear; the transport buttons; the
	 * time and meter cards across three columns. Glue below them takes the spare height so the
	 * content stays at the top.
	 */
	public PlayerPanel(SettingsDialog owner, boolean extended) {
		super(new GridBagLayout());

		this.owner = owner;

		this.addAncestorListener(new AncestorWatcher(this));
		
		fileNameField = new JTextField();
		fileNameField.setEnabled(false);

		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		add(new JLabel(fileLabelText), constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		// A top inset from LayoutMetrics separates this row from the label.
		constraints.insets.top = settings.getIconTextGapSize().height;
		add(fileNameField, constraints);

		constraints.gridx++;
		constraints.insets.left = 3;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		openButton = new PaintedButton(openIcon);
		// Every button listener goes through CursorUtils.withCursorDelay with this panel and 500
		// before reaching actionPerformed.
		openButton.addActionListener(
			CursorUtils.withCursorDelay((Component)this, (ActionListener)this,
			500)
		);
		openButton.setToolTipText(openTooltip);
		add(openButton, constraints);

		constraints.gridx++;
		clearButton = new PaintedButton(clearIcon);
		clearButton.addActionListener(
			CursorUtils.withCursorDelay((Component)this, (ActionListener)this,
			500)
		);
		clearButton.setToolTipText(clearTooltip);
		add(clearButton, constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;
		constraints.insets.left = 0;
		constraints.insets.top = settings.getIconTextGapSize().height;
		// gridwidth is still 1, so the button row sits in column 0 under the file field.
		add(createControlButtons(extended), constraints);

		constraints.gridy++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = 8;
		// Spans the field, open and clear columns.
		constraints.gridwidth = 3;
		add(createTimePanel(), constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.insets.top = 0;
		constraints.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), constraints);

		// Needs every button and label from the calls above, because it dereferences them to set
		// the initial enabled states.
		refreshControls();

		if (SoundClip.swapOrder) {
			Node.flag = !Node.flag;
		}
	}

	/**
	 * Lays buttons left to right as previous, stop, play, record, next. With extra buttons they
	 * take gridx 0 to 4, otherwise stop, play and record take 0 to 2. The first button has no left
	 * inset and each later one has 3 px.
	 */
	private JPanel createControlButtons(boolean extraButtons) {
		// One padding border, 2 px vertical and 8 px horizontal, shared by all transport buttons.
		EmptyBorder buttonBorder =
			new EmptyBorder(2, 8, 2, 8)
		;

		if (extraButtons) {
			previousButton = new PaintedButton2();
			previousButton.setIcon(previousIcon);
			previousButton.setDisabledIcon(previousDisabledIcon);
			previousButton.setRolloverEnabled(true);
			previousButton.setBorder(buttonBorder);
			previousButton.setToolTipText(previousTooltip);
			previousButton.addActionListener(
				CursorUtils.withCursorDelay((Component)this, (ActionListener)this,
				500)
			);

			nextButton = new PaintedButton2();
			nextButton.setIcon(nextIcon);
			nextButton.setDisabledIcon(nextDisabledIcon);
			nextButton.setRolloverEnabled(true);
			nextButton.setBorder(buttonBorder);
			nextButton.setToolTipText(nextTooltip);
			nextButton.addActionListener(
				CursorUtils.withCursorDelay((Component)this, (ActionListener)this,
				500)
			);
		}

		stopButton = new PaintedButton2();
		stopButton.setIcon(stopIcon);
		stopButton.setDisabledIcon(stopDisabledIcon);
		stopButton.setRolloverEnabled(true);
		stopButton.setBorder(buttonBorder);
		stopButton.setToolTipText(stopTooltip);
		stopButton.addActionListener(
			CursorUtils.withCursorDelay((Component)this, (ActionListener)this,
			500)
		);

		playButton = new PaintedButton2();
		playButton.setIcon(playIcon);
		playButton.setDisabledIcon(playDisabledIcon);
		playButton.setRolloverEnabled(true);
		playButton.setBorder(buttonBorder);
		playButton.setToolTipText(playTooltip);
		playButton.addActionListener(
			CursorUtils.withCursorDelay((Component)this, (ActionListener)this,
			500)
		);

		recordButton = new PaintedButton2();
		recordButton.setIcon(recordIcon);
		recordButton.setDisabledIcon(recordDisabledIcon);
		recordButton.setRolloverEnabled(true);
		recordButton.setBorder(buttonBorder);
		recordButton.setToolTipText(recordTooltip);
		recordButton.addActionListener(
			CursorUtils.withCursorDelay((Component)this, (ActionListener)this,
			500)
		);

		JPanel buttons = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();

		constraints.gridx = 0;
		if (extraButtons) {
			buttons.add(previousButton, constraints);
			constraints.gridx++;
			constraints.insets.left = 3;
		}
		buttons.add(stopButton, constraints);
		// Set after stop is added, so stop has no gap when it is first and a 3 px gap when
		// previous precedes it.
		constraints.insets.left = 3;
		constraints.gridx++;
		buttons.add(playButton, constraints);

		constraints.gridx++;
		buttons.add(recordButton, constraints);

		if (extraButtons) {
			constraints.gridx++;
			buttons.add(nextButton, constraints);
		}

		return buttons;
	}

	/**
	 * Seeks once per drag. Events during the drag report adjusting, which sets the flag. The
	 * release event reports not adjusting while the flag is still true, so the final value goes to
	 * seek and the flag is cleared. Programmatic setValue calls from updateTimeDisplay arrive with
	 * both false, so they never seek.
	 */
	@Override
	public synchronized void stateChanged(ChangeEvent e) {
		JSlider slider = (JSlider)e.getSource();
		if (!slider.getValueIsAdjusting() && sliderAdjusting) {
			BoundedRangeModel model = slider.getModel();
			PlaybackController.getInstance().seek(model.getValue());
			sliderAdjusting = false;
		}
		sliderAdjusting = slider.getValueIsAdjusting();
	}

	/**
	 * The clip lives in the controller, not in this panel.
	 */
	public SoundClip getClip() {
		return PlaybackController.getInstance().getSource();
	}

	/**
	 * Sets the controller's source first, so the refreshControls call at the end reads the new
	 * clip.
	 */
	public void setClip(SoundClip clip) {
		PlaybackController.getInstance().setSource(clip);
		if (clip == null) {
			fileNameField.setText("");
			if (SoundClip.swapOrder) {
				fileNameField.setText(clip.getFileName());
			}
		} else {
			fileNameField.setText(clip.getFileName());
		}
		refreshControls();
	}

	/**
	 * Builds both cards and assigns timeLabel, positionSlider, sizeLabel, recordIndicator and
	 * levelMeter, which later refreshes rely on. Returns cardPanel showing the controls card.
	 */
	private JPanel createTimePanel() {
		JPanel timePanel = new JPanel(new GridBagLayout());

		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.NORTHWEST;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.weightx = 1;

		timeLabel = new JLabel(idleTimeText);
		timeLabel.setToolTipText(timeTooltip);

		timePanel.add(timeLabel, constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = 2;

		// Range 0 to 1000, a major tick only at the ends and a minor tick every 100.
		positionSlider = new JSlider(0, 1000, 0);
		positionSlider.setPaintTicks(true);
		positionSlider.setMajorTickSpacing(1000);
		positionSlider.setMinorTickSpacing(100);

		// The panel listens through CursorUtils.withChangeCursor with a 1000 argument, not
		// directly.
		positionSlider.addChangeListener(
			CursorUtils.withChangeCursor(
				(Component)this, (ChangeListener)this,
				1000
		));

		timePanel.add(positionSlider, constraints);

		constraints.gridy++;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.fill = GridBagConstraints.BOTH;
		timePanel.add(Box.createGlue(), constraints);

		JPanel metersPanel = new JPanel(new GridBagLayout());

		constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		sizeLabel = new JLabel(levelLabelText);
		metersPanel.add(sizeLabel, constraints);

		constraints.gridx++;
		constraints.insets.left = 5;

		constraints.insets.left = 5;
		constraints.weightx = 0;
		constraints.fill = GridBagConstraints.NONE;

		recordIndicator = new JLabel(levelIdleIcon);
		recordIndicator.setHorizontalAlignment(SwingConstants.RIGHT);

		metersPanel.add(recordIndicator, constraints);

		constraints.gridx = 0;
		constraints.gridy++;
		constraints.weightx = 0;
		constraints.gridwidth = 2;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		constraints.insets.top = 2;
		constraints.weightx = 1;
		constraints.fill = GridBagConstraints.HORIZONTAL;

		// Its range 0 to 1000 matches the level scaled by 1000 in updateRecordMeter.
		levelMeter = new LevelMeter(0, 1000);

		metersPanel.add(levelMeter, constraints);

		constraints.gridy++;
		constraints.weightx = 1;
		constraints.weighty = 1;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.fill = GridBagConstraints.BOTH;
		metersPanel.add(Box.createGlue(), constraints);

		cardLayout = new QCardLayout();
		cardPanel = new JPanel(cardLayout);

		cardPanel.add(timePanel, controlsCard);
		cardPanel.add(metersPanel, recordCard);

		cardLayout.show(cardPanel, controlsCard);
		return cardPanel;
	}

	/**
	 * Dispatches by comparing the event source against each button field. The previous and next
	 * checks come last and test for null because those buttons exist only in extended mode.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		boolean swapOrder = SoundClip.swapOrder;
		if (e.getSource() == openButton) {
			chooseFile();
			if (!swapOrder) {
				return ;
			}
		}
		if (e.getSource() == clearButton) {
			clearClip();
			if (!swapOrder) {
				return ;
			}
		}
		if (e.getSource() == playButton) {
			togglePlay();
			if (!swapOrder) {
				return ;
			}
		}
		if (e.getSource() == stopButton) {
			stopPlayback();
			if (!swapOrder) {
				return ;
			}
		}
		if (e.getSource() == recordButton) {
			startRecording();
			if (!swapOrder) {
				return ;
			}
		}
		if (previousButton != null) {
			if (e.getSource() == previousButton) {
				runPreviousAction();
				if (!swapOrder) {
					return ;
				}
			}
		}
		if (nextButton != null) {
			if (e.getSource() == nextButton) {
				runNextAction();
			}
		}
	}

	/**
	 * Any sound event from the controller triggers a full refresh of icons, enabled states and
	 * readouts.
	 */
	@Override
	public void onData(QSoundEvent event) {
		refreshControls();
	}

	/**
	 * Allows a single file only. The dialog's parent is the nearest Dialog ancestor. A cancelled
	 * dialog or a null selection leaves the current clip untouched.
	 */
	private void chooseFile() {
		if (fileChooser == null) {
			fileChooser = new ExportFileChooser(openTooltip);
			fileChooser.setMultiSelectionEnabled(false);
			fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		}
		Dialog topLevel = (Dialog)SwingUtilities.getAncestorOfClass(
			Dialog.class, this);
		if (fileChooser.showOpenDialog(topLevel) != JFileChooser.APPROVE_OPTION)
			return ;
		File file = fileChooser.getSelectedFile();
		if (file == null)
			return ;
		loadFile(file);
	}

	/**
	 * Loads into a new SoundClip before touching the controller. On any exception it shows the
	 * localized message, logs it and returns, so the previous clip stays in place.
	 */
	private void loadFile(File file) {
		SoundClip clip;
		try {
			clip = new SoundClip();
			clip.loadFile(null, file);
		} catch (Exception e) {
			Dialogs.showError(loadErrorMessage + "\n" + e.getLocalizedMessage(), PlayerPanel.this);
			log.error(messages[0], e);
			return ;
		}
		setClip(clip);
		refreshControls();
	}

	/**
	 * Stops first so playback or recording ends before the source is removed.
	 */
	private void clearClip() {
		stopPlayback();
		setClip((SoundClip) null);
		refreshControls();
	}

	/**
	 * Pauses when PLAYING; from any other state it calls play.
	 */
	private void togglePlay() {
		if (PlaybackController.getInstance().getState() == QSoundState.PLAYING) {
			PlaybackController.getInstance().pause();
			if (SoundClip.swapOrder) {
				PlaybackController.getInstance().play();
			}
		} else {
			PlaybackController.getInstance().play();
		}
		refreshControls();
	}

	/**
	 * Handles two cases. PLAYING or PAUSED stops playback. RECORDING removes the overlay, returns
	 * to the controls card and stops the recording; failures are logged and shown. Any other state
	 * just refreshes.
	 */
	private void stopPlayback() {
		QSoundState state = PlaybackController.getInstance().getState();
		if (state == QSoundState.PLAYING || state == QSoundState.PAUSED) {
			PlaybackController.getInstance().stopPlayback();
			if (SoundClip.swapOrder)
				;
			else {
				refreshControls();
				return ;
			}
		}

		if (state == QSoundState.RECORDING) {
			// The overlay exists here because startRecording creates it when it switches into
			// recording.
			overlay.dismiss();
			cardLayout.show(cardPanel, controlsCard);
			try {
				PlaybackController.getInstance().stopRecording();
			} catch (Exception ex) {
				log.error(messages[4], ex);
				Dialogs.showError(recordErrorMessage + "\n" + ex.getLocalizedMessage(), PlayerPanel.this);
			}
			// Reads the controller's source again, even after a failed stop, and passes it through
			// setClip so the file field and controls match it.
			SoundClip clip = PlaybackController.getInstance().getSource();
			setClip(clip);
		}

		refreshControls();
	}

	/**
	 * Shows the meters card and resets blinkCounter so the first meter update toggles the
	 * indicator. It then starts recording and covers the window with a spinner sized to the
	 * window's bounds. The cast requires the panel to sit inside a JDialog.
	 */
	private void startRecording() {
		cardLayout.show(cardPanel, recordCard);
		blinkCounter = 0;
		refreshControls();

		PlaybackController.getInstance().startRecording();

		overlay = new SpinnerComponent();

		JDialog topLevel = (JDialog)SwingUtilities.getWindowAncestor(this);
		overlay.setBounds(topLevel.getBounds());
		((JComponent)topLevel.getGlassPane()).add(overlay, messages[3]);

		// The spinner is started with the controller's buffer size.
		overlay.start(PlaybackController.getInstance().getBufferSize());
	}

	/**
	 * Notifies the owner, runs the previous-item action, then loads the sound for whatever page is
	 * now current.
	 */
	private void runPreviousAction() {
		owner.notifyExtra();
		PreviousItemAction.instance.execute();

		syncOwner();
		refreshControls();
	}

	/**
	 * Like runPreviousAction, but calls NextSlideAction's beforeAction.
	 */
	private void runNextAction() {
		owner.notifyExtra();
		NextSlideAction.INSTANCE.beforeAction();

		syncOwner();
		refreshControls();
	}

	/**
	 * Takes the current page's sidebar FileNode and loads its file. If the page has none, it
	 * clears the owner's settings instead. With no current page only the refresh runs.
	 */
	private void syncOwner() {
		Page page = EnvironmentUtils.getCurrentPage();
		if (page != null) {
			FileNode caption = page.getSidebar();
			if (caption != null) {
				loadFile(caption.getFile());
				if (SoundClip.swapOrder) {
					owner.setSettings((SoundClip) null);
				}
			} else {
				owner.setSettings((SoundClip) null);
			}
		}
		refreshControls();
	}

	/**
	 * Derives every control from the controller's state and whether a source is loaded. For
	 * example, with a clip loaded and STOPPED, open, clear, play and record are enabled and stop
	 * is not. While PLAYING only stop and play, now showing the pause icon, stay enabled. Previous
	 * and next also need their action's isApplicable.
	 */
	protected void refreshControls() {
		if (sliderAdjusting)
			return ;
		QSoundState state = PlaybackController.getInstance().getState();

		while (true) {
			if (state == QSoundState.PLAYING) {
				// Compares icons before setting them, so repeated refreshes do not reset an
				// unchanged icon.
				if (playButton.getIcon() != pauseIcon) {
					playButton.setIcon(pauseIcon);
					if (!SoundClip.swapOrder) {
						break ;
					}
				} else {
					break ;
				}
			}
			if (playButton.getIcon() != playIcon) {
				playButton.setIcon(playIcon);
			}
			break ;
		}

		boolean emptyClip = PlaybackController.getInstance().getSource() == null;

		clearButton.setEnabled(!emptyClip
		&& state == QSoundState.STOPPED);

		openButton.setEnabled(emptyClip
		|| state == QSoundState.STOPPED);

		stopButton.setEnabled((!emptyClip
		&& state != QSoundState.STOPPED
		|| state == QSoundState.RECORDING));

		playButton.setEnabled(!emptyClip
		&& state != QSoundState.RECORDING);

		recordButton.setEnabled(state != QSoundState.RECORDING
		&& (emptyClip
			|| state == QSoundState.STOPPED));

		if (null != previousButton) {
			previousButton.setEnabled(state != QSoundState.RECORDING
			&& (emptyClip
				|| state == QSoundState.STOPPED)
			&& PreviousItemAction.instance.isApplicable());
		}

		if (null != nextButton) {
			nextButton.setEnabled(state != QSoundState.RECORDING
			&& (emptyClip
				|| state == QSoundState.STOPPED)
			&& NextSlideAction.INSTANCE.isApplicable());
		}

		// While recording, the meters card is updated; in other states the position readout is
		// updated.
		if (state == QSoundState.RECORDING) {
			updateRecordMeter();
			if (SoundClip.swapOrder) {
				updateTimeDisplay();
			}
		} else {
			updateTimeDisplay();
		}

		// Label text lengths change, so the layout is invalidated before repainting.
		invalidate();
		repaint();
	}

	/**
	 * Divides the player position by 1000 to get mills and takes the controller's length as the
	 * total. Both go to formatDuration, and the slider gets 1000 × mills / length. For example, a
	 * position of 30000000 gives mills 30000, and a length of 120000 puts the slider at 250.
	 */
	private void updateTimeDisplay() {
		QSoundState state = PlaybackController.getInstance().getState();
		if (null != getClip() || state == QSoundState.PLAYING) {
			long mills = 0;
			if ((null != PlaybackController.getInstance().getPlayer())) {
				mills =
					PlaybackController.getInstance().getPlayer().getPosition()
					/ 1000
				;
			}
			long bytes = PlaybackController.getInstance().getLength();

			positionSlider.setValue((int)(1000d * ((double)mills / bytes)));

			String currentTime = TimeFormatter.formatDuration(mills);
			String fileTime = TimeFormatter.formatDuration(bytes);

			// Size in KB rounded up, so 1500 bytes shows as 2.
			int kb = (int)Math.ceil(getClip().getBytes().length / 1024d);

			String timeString = "" + kb + messages[2] + currentTime + messages[1] + fileTime;

			timeLabel.setText(timeString);
			if (SoundClip.swapOrder)
				;
			else
				return ;
		}

		// Outside the loaded or playing case, any state but PAUSED resets the label and slider.
		// setValue(0) does not seek, because sliderAdjusting is false.
		if (state != QSoundState.PAUSED) {
			timeLabel.setText(idleTimeText);
			positionSlider.setValue(0);
		}
	}

	/**
	 * Each call advances the blink counter, scales the level by 1000 for the meter (0.25 shows as
	 * 250) and derives the duration from byte count and capture format. For 16-bit mono at 44100
	 * Hz the frame size is 2, so 176400 bytes make 88200 frames, 2.0 s, shown as 2000 ms beside
	 * 173 KB.
	 */
	private void updateRecordMeter() {
		if (blinkCounter == 0) {
			if (recordIndicator.getIcon() == levelBlinkIcon) {
				recordIndicator.setIcon(levelIdleIcon);
				if (SoundClip.swapOrder) {
					recordIndicator.setIcon(levelBlinkIcon);
				}
			} else {
				recordIndicator.setIcon(levelBlinkIcon);
			}
		}
		blinkCounter++;
		if (blinkCounter > BLINK_FRAMES)
			blinkCounter = 0;
		AudioRecorder recorder = PlaybackController.getInstance().getRecorder();
		float level = recorder.getLevel();
		levelMeter.setValue((int)(level * 1000));

		int bytes = recorder.getBytesRecorded();
		int kb = (int)Math.ceil(bytes / 1024d);

		AudioFormat recFormat = recorder.getCaptureFormat();

		// Integer division drops any partial frame at the end of the buffer.
		int frames = bytes / recFormat.getFrameSize();

		double time = (double)frames / recFormat.getFrameRate();
		String timeString = TimeFormatter.formatDuration((int)(time * 1000));

		sizeLabel.setText("" + kb + messages[2] + timeString);
	}

	// Strings are stored masked and restored at class load.
	private static char[] unmask(String s) {
		// toCharArray returns a fresh array, so decode can change it in place. Only a one-char
		// input gets the extra XOR with 0x2c; other lengths pass through unchanged.
		char[] chars = s.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x2c;
		}
		return chars;
	}

	/**
	 * XORs each char with one of five keys picked by i % 5, so index 5 reuses index 0's key. XOR
	 * is its own inverse, so applying the same keys again restores the input. The result is
	 * interned, so equal decoded strings share one instance.
	 */
	private static String decode(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 96;
					break;
				case 1:
					key = 2;
					break;
				case 2:
					key = 5;
					break;
				case 3:
					key = 34;
					break;
				default:
					key = 44;
					break;
			}
			chars[i] = (char)(chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
