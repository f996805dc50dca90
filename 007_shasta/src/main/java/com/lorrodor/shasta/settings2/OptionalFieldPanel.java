/*
 * Builds a three-section settings panel (playback, events and sound file) and moves values between
 * its controls and the TimerSettings that a Document2 returns from getStyle(). readFrom clears the
 * controls and then fills them from those settings, and writeTo copies them back. The chosen sound
 * file is held in this panel as pending state until writeTo hands it to the page. The open and
 * clear buttons, the sound dialog's apply callback and a shared RefreshListener change that state
 * or the enabled states between those two calls. Labels, icons and the edition name are resolved
 * once, when the class loads, through an XOR helper and the resource manager.
 */
package com.lorrodor.shasta.settings2;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.sound.SoundSettings;
import com.lorrodor.shasta.sound.SoundFile;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.util.StringUtil;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.TimerSettings;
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
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Panel with optional settings--for example, playback/mute settings, event
 * timer assignments and sound files.
 */
public final class OptionalFieldPanel extends JPanel
    implements SettingsSection,
    ActionListener, QApplyListener {

    /** Playback and event controls. */
    private JCheckBox enableCheckBox;
    /**
     * Gates customFileField: readFrom enables the field only when this box ends up selected, and
     * writeTo saves the field's text only when both this box and enableCheckBox are selected.
     */
    private JCheckBox customFileCheckBox;
    private JTextField customFileField;
    /**
     * Parent of startDelayCheckBox; toggling it goes through RefreshListener so the delay box's
     * enabled state follows it at once.
     */
    private JCheckBox startCheckBox;
    private JCheckBox startDelayCheckBox;
    /**
     * Group and subgroup together gate the seek, end and loop rows in updateEnabledStates.
     */
    private JCheckBox groupCheckBox;
    private JCheckBox subgroupCheckBox;
    private JCheckBox seekCheckBox;
    /**
     * Seek, end and loop each have a label field so updateEnabledStates can grey the description
     * text together with its box.
     */
    private JLabel seekLabel;
    private JCheckBox endCheckBox;
    private JLabel endLabel;
    private JCheckBox loopCheckBox;
    private JLabel loopLabel;
    private JCheckBox muteCheckBox;
    private JCheckBox repeatCheckBox;
	/**
	 * Stays null unless the application vendor matches EXPECTED_EDITION, so every use below is
	 * guarded by a null check.
	 */
	private JCheckBox extraCheckBox;   
    
    /** Sound file related fields. */
    private SoundFile soundFile;
    /**
     * Pending-change flag: set by applyChanges and clearSoundFile, and cleared by readFrom and
     * writeTo, so writeTo touches the page's sound file only after the user has opened or cleared
     * one.
     */
    private boolean soundChanged;
    /**
     * Display-only mirror of soundFile; it is disabled and not editable, so only readFrom,
     * applyChanges and clearSoundFile change its text.
     */
    private JTextField soundFileField;
    private JButton openButton;
    private JButton clearButton;

    /** Layout sizes. */
	private static final UiMetrics METRICS = UiMetrics.getInstance();

	private static final long serialVersionUID = 7480871817893982974L;

    /**
     * Creates the panel.
     * 
     * @param lineLength line length of the file path text
     */
    public OptionalFieldPanel(int lineLength) {
        // First set up multiple panels.
        setLayout(new GridBagLayout());
        
        // One constraints object is reused for all rows, so each field set here carries over to
        // later rows until it is changed again.
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        // The bottom inset spaces each stacked section from the next one by the arrow height.
        constraints.insets = new Insets(0, 0, 
            METRICS.getArrowSize().height, 0);
        
        // The sections are built in order, and each create method also assigns the control fields
        // that readFrom and writeTo use later.
        add(createCustomSoundPanel(), constraints);
        constraints.gridy++;
        add(createEventsPanel(), constraints);
        constraints.gridy++;
        add(createSoundFilePanel(lineLength), constraints);
        
        // Just add some glue to absorb extra space.
        constraints.gridx = 0;
        constraints.gridy++;
        // Only the glue row gets vertical weight, so extra height goes to it and the three
        // sections stay packed at the top.
        constraints.gridwidth = 2;
        constraints.weightx = 1;
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;
        add(Box.createGlue(), constraints);
    }

    /** 
     * Playback panel with the custom file option. */
    protected JPanel createCustomSoundPanel() {
        // Components.
        enableCheckBox = new JCheckBox(ENABLE_LABEL);
        // CheckboxToggleListener gets this panel, and the package accessors below give it access
        // to this box and the text field.
        customFileCheckBox = new JCheckBox(CUSTOM_FILE_LABEL);
        customFileCheckBox.addActionListener(new CheckboxToggleListener(this));
        customFileField = new JTextField();
        customFileField.setColumns(20);
        
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 2;
        constraints.weightx = 1.0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.anchor = GridBagConstraints.WEST;
        // Insets is a mutable object inside the constraints, so changes to it affect every later
        // add call on this panel.
        constraints.insets.top = METRICS.getSeparatorSize().height;
        
        panel.add(enableCheckBox, constraints);
        constraints.gridy++;
        constraints.insets.top = METRICS.getSeparatorSize().height;
        constraints.gridwidth = 1;
        constraints.weightx = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        panel.add(customFileCheckBox, constraints);
        constraints.gridx++;
        // The left gap is set after the checkbox is added, so only the text field is pushed right
        // of it.
        constraints.insets.left = METRICS.getSmallGap().width;
        panel.add(customFileField, constraints);
        
        panel.setBorder(ComponentFactory.createTitledBorder(PLAYBACK_TITLE));
        return panel;
    }
    
    /** Events panel. */
    protected JPanel createEventsPanel() {
        // Components.
        JPanel panel = new JPanel(new GridBagLayout());
        // One listener instance is shared by the start, group and subgroup boxes, the only
        // controls whose state feeds updateEnabledStates.
        RefreshListener listener = new RefreshListener(this);
        startCheckBox = new JCheckBox(ON_START_LABEL);
        startCheckBox.addActionListener(listener);
        startDelayCheckBox = new JCheckBox(START_DELAY_LABEL);
        groupCheckBox = new JCheckBox(GROUP_LABEL);
        groupCheckBox.addActionListener(listener);
        subgroupCheckBox = new JCheckBox(SUBGROUP_LABEL);
        subgroupCheckBox.addActionListener(listener);
        seekCheckBox = new JCheckBox(ON_SEEK_LABEL);
        loopCheckBox = new JCheckBox(ON_LOOP_LABEL);
        endCheckBox = new JCheckBox(ON_END_LABEL);
        muteCheckBox = new JCheckBox(MUTE_LABEL);
        repeatCheckBox = new JCheckBox(REPEAT_LABEL);
        // The extra box is created only for the matching vendor; createEventsPanel, readFrom and
        // writeTo all skip it when it is null.
        if (BaseApplication.getInstance().getVendor().equals(EXPECTED_EDITION)) {
        	extraCheckBox = new JCheckBox(EXTRA_LABEL);
        }
        
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;

        // Start delay goes below start, indented.
        panel.add(startCheckBox, constraints);
        constraints.gridy++;
        constraints.insets.top = METRICS.getSeparatorSize().height;
        // Indenting by one checkbox width lines the delay box up under the start box's text,
        // showing that it depends on it.
        constraints.insets.left = METRICS.getCheckBoxWidth();
        panel.add(startDelayCheckBox, constraints);
        
        // Mute
        constraints.gridy++;
        // The left inset must be reset here or mute would inherit the indent of the delay row; the
        // top inset from the delay row still applies to mute, group and subgroup.
        constraints.insets.left = 0;
        panel.add(muteCheckBox, constraints);
        
        // Group and subgroup go below mute.
        constraints.gridy++;
        panel.add(groupCheckBox, constraints);
        constraints.gridy++;
        panel.add(subgroupCheckBox, constraints);
        
        // Seek is second-level (top inset).
        constraints.gridy++;
        // Seek, end and loop each start a block with an icon-height gap, then drop the gap for
        // their description label on the next row.
        constraints.insets.top = METRICS.getIconSize().height;
        constraints.insets.left = METRICS.getCheckBoxWidth();
        panel.add(seekCheckBox, constraints);
        constraints.gridy++;
        
        // Seek label is third-level.
        constraints.insets.top = 0;
        // Labels sit two checkbox widths in, one level deeper than their boxes. For example, a
        // checkbox width of 20 puts a box at 20 and its label at 40.
        constraints.insets.left = METRICS.getCheckBoxWidth() * 2;
        panel.add(seekLabel = new JLabel(ON_SEEK_TEXT), constraints);
        constraints.gridy++;

        // Back to second-level.
        constraints.insets.top = METRICS.getIconSize().height;
        constraints.insets.left = METRICS.getCheckBoxWidth();
        panel.add(endCheckBox, constraints);
        constraints.gridy++;
  
        // But its label is third-level.
        constraints.insets.top = 0;
        constraints.insets.left = METRICS.getCheckBoxWidth() * 2;
        panel.add(endLabel = new JLabel(ON_END_TEXT), constraints);
        constraints.gridy++;

        // Loop is second-level.
        constraints.insets.top = METRICS.getIconSize().height;
        constraints.insets.left = METRICS.getCheckBoxWidth();
        panel.add(loopCheckBox, constraints);
        constraints.gridy++;

        // But its label is third-level.
        constraints.insets.top = 0;
        constraints.insets.left = METRICS.getCheckBoxWidth() * 2;
        panel.add(loopLabel = new JLabel(ON_LOOP_TEXT), constraints);
        constraints.gridy++;

        // Repeat is first-level.
        constraints.insets.top = METRICS.getIconSize().height;
        // Repeat goes back to the left edge with the block gap, so it reads as independent of
        // group and subgroup.
        constraints.insets.left = 0;
        panel.add(repeatCheckBox, constraints);

        // Extras.
        if (this.extraCheckBox != null) {
        	// The row index grows only when the extra box exists, so the glue below always lands
        	// on the next free row.
        	constraints.gridy++;
        	constraints.insets.top = METRICS.getSeparatorSize().height;
        	panel.add(this.extraCheckBox, constraints);
        }
        
        // Just add some glue to absorb extra space.
        constraints.gridy++;
        constraints.insets.top = 0;
        constraints.insets.left = 0;
        // The glue row takes the horizontal weight so the panel fills its width while the controls
        // stay anchored west.
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        panel.add(Box.createGlue(), constraints);
        
        panel.setBorder(ComponentFactory.createTitledBorder(EVENTS_TITLE));
        return panel;
    }
    
    /** 
     * The file path label is at the top. The file field and the open/clear
     * buttons are below that.
     */
    protected JPanel createSoundFilePanel(int lineLength) {
        // Container/layout.
        JPanel containerPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        // The instruction text spans four columns, wider than the field and two buttons below it.
        gbc.gridwidth = 4;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        
        // Extra instructions.
        JTextArea fileArea = ComponentFactory.createTextArea(FILE_PATH_LABEL, 
            lineLength);
        containerPanel.add(fileArea, gbc);
        gbc.gridy++;

        // Filename text field.
        gbc.gridwidth = 1;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        soundFileField = new JTextField();
        // The field is disabled and not editable, so the sound file can change only through the
        // open and clear buttons.
        soundFileField.setEnabled(false);
        soundFileField.setEditable(false);
        soundFileField.setOpaque(false);
        containerPanel.add(soundFileField, gbc);
        
        // Open button.
        gbc.gridx++;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets.left = METRICS.getSmallGap().width;
        openButton = new ToolbarButton(OPEN_ICON);
        openButton.setToolTipText(OPEN_TOOLTIP);
        // Both buttons share this panel as listener, and actionPerformed tells them apart by
        // comparing the event source.
        openButton.addActionListener(this);
        containerPanel.add(openButton, gbc);
        
        // Clear button.
        gbc.gridx++;
        clearButton = new ToolbarButton(CLEAR_ICON);
        clearButton.setToolTipText(CLEAR_TOOLTIP);
        clearButton.addActionListener(this);
        containerPanel.add(clearButton, gbc);
        
        containerPanel.setBorder(ComponentFactory.createTitledBorder(
        	FILE_TITLE));
        return containerPanel;
    }
    
    /**
     * Nothing to do when shown.
     */
    public void onShow(Document2 page) {
    }
    
    /**
     * Reads settings into the dialog controls.
     * 
     * @param page <tt>BasePage</tt>
     */
    public void readFrom(Document2 page) {
        // Every control is first set to a known state, so values left from an earlier page cannot
        // show through when a setting is off.
        TimerSettings layout = page.getStyle();
        // Reset all controls first.
        muteCheckBox.setSelected(false);
        enableCheckBox.setSelected(false);
        customFileCheckBox.setSelected(false);
    	if (this.extraCheckBox != null) {
    		this.extraCheckBox.setSelected(false);
    	}
        repeatCheckBox.setSelected(false);
        customFileField.setText("");
        
    	if (this.extraCheckBox != null) {
	        if (layout.isExtra()) {
	        	this.extraCheckBox.setSelected(true);
	        }
    	}
        
        if (layout.isRepeat()) {
            repeatCheckBox.setSelected(true);
        }

        if (layout.isMute()) {
            muteCheckBox.setSelected(true);
        }
            
        // The custom file counts as used only when custom sound is enabled and the stored path is
        // not empty (by StringUtil.isEmpty); otherwise both stay cleared from the reset above.
        if (layout.isCustomSoundEnabled()) {
            enableCheckBox.setSelected(true);
            boolean useFile = !StringUtil.isEmpty(layout.getCustomFile());
            customFileCheckBox.setSelected(useFile);
            if (useFile) {
                customFileField.setText(layout.getCustomFile());
            }
        }
        // The field's enabled state is set from the final checkbox state, which covers both the
        // reset path and the filled path.
        customFileField.setEnabled(customFileCheckBox.isSelected());
        
        startCheckBox.setSelected(layout.isOnStart());
        startDelayCheckBox.setSelected(layout.isStartDelay());
        groupCheckBox.setSelected(layout.isGroup());
        subgroupCheckBox.setSelected(layout.isSubgroup());
        seekCheckBox.setSelected(layout.isOnSeek());
        loopCheckBox.setSelected(layout.isOnLoop());
        endCheckBox.setSelected(layout.isOnEnd());
        
        // Reset "work" members.
        soundChanged = false;
        soundFile = layout.getSoundFile();
        if (soundFile != null) {
            soundFileField.setText(soundFile.getDisplayName());
            if (LoggerFactory.stopFlag != 0) {
            	soundFileField.setText("");
            }
        } else {
            soundFileField.setText("");
        }
        
        // Set the enabled states.
        updateEnabledStates();
    }
    
    /**
     * Inverse of readFrom(). Takes the settings out of the dialog and applies
     * them to the specified page.
     * 
     * @param page <tt>BasePage</tt>
     */
    public void writeTo(Document2 page) {
    	// The flag is read once at entry, so every branch below sees the same value for this call.
    	int blowFlag = LoggerFactory.stopFlag;
        TimerSettings layout = page.getStyle();
        
        layout.setMute(muteCheckBox.isSelected());
        
        // Carefully save custom-file setting and that field.
        layout.setCustomSoundEnabled(enableCheckBox.isSelected());
    	if (this.extraCheckBox != null) {
    		layout.setExtra(this.extraCheckBox.isSelected());
    		if (blowFlag != 0) {
    			layout.setExtra(false);
    		}
    	} else {
    		// With no extra box shown, the setting is always written as false.
    		layout.setExtra(false);
    	}
        layout.setRepeat(repeatCheckBox.isSelected());
        // The path is kept only when both enable and custom-file are selected; any other mix
        // stores an empty string. For example, enable on and custom-file off saves "".
        if (enableCheckBox.isSelected() && customFileCheckBox.isSelected()) {
            layout.setCustomFile(customFileField.getText());
            if (blowFlag != 0) {
            	layout.setCustomFile("");
            }
        } else {
            layout.setCustomFile("");
        }
        
        // Disabled dependent boxes are still saved with whatever selection they hold; the enabled
        // states only limit editing.
        layout.setOnStart(startCheckBox.isSelected());
        layout.setStartDelay(startDelayCheckBox.isSelected());
        layout.setGroup(groupCheckBox.isSelected());
        layout.setSubgroup(subgroupCheckBox.isSelected());
        layout.setOnSeek(seekCheckBox.isSelected());
        layout.setOnEnd(endCheckBox.isSelected());
        layout.setOnLoop(loopCheckBox.isSelected());
        
        // Apply sound-path preference.
        if (soundChanged) {
            if (soundFile == null) {
                layout.setSoundFile((SoundFile)null);
                if (blowFlag != 0) {
					soundFile = (SoundFile)page.addItem(soundFile);
	                layout.setSoundFile(soundFile);
                }
            } else {
                // The page's addItem result is cast to SoundFile and stored in both the settings
                // and this panel, so later reads use the page's copy.
                soundFile = (SoundFile)page.addItem(soundFile);
                layout.setSoundFile(soundFile);
            }
            // Cleared so a second writeTo without a new open or clear does not add the file to the
            // page again.
            soundChanged = false;
        }
    }
    
    /** No validation in this panel. */
    public boolean isValid(Document2 page) {
        // Takes a Document2, so it is an overload and does not replace the no-argument
        // Component.isValid().
        return true;
    }
    
    /** Nothing to clean up. */
    public void onHide(Document2 page) {
    }
    
    /** Opens or clears the sound file, depending on the button. */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        // Open and clear are checked by identity against the event source; the two buttons are the
        // only sources registered here.
        if (source == openButton) {
            openSoundDialog();
            if (LoggerFactory.stopFlag == 0) {
            	return;
            }
        }
        if (source == clearButton) {
            clearSoundFile();
        }
    }
    
    /** Displays the sound file dialog and opens a file. */
    private void openSoundDialog() {
        // The device id comes from SoundSettings.getCounter() and is passed to the dialog as it
        // stands.
        int deviceID = SoundSettings.getCounter();
        QSoundDialog dialog = new QSoundDialog(
            BaseApplication.getInstance().getFrame(), 
            deviceID,
            null
            );
        
        
        // Get the previous last-directory out of the audio config.
        dialog.setLastDirectory(SoundSettings.getSoundDir());
        
        if (soundFile == null) {
            dialog.setSoundFile(null);
            if (LoggerFactory.stopFlag != 0) {
            	dialog.setSoundFile(soundFile.getFile());
            }
        } else {
            dialog.setSoundFile(soundFile.getFile());
        }
        
        // Let the dialog apply changes to this panel.
        dialog.setApplyListener(this);
        
        // Go.
        boolean result = dialog.displayModal();
        if (result) {
            applyChanges(dialog);
        }
        // Detached after the modal call returns, so the dialog holds no reference to this panel
        // once it is disposed.
        dialog.setApplyListener(null);

        // Save config.
        SoundSettings.setSoundDir(dialog.getLastDirectory());
        dialog.dispose();
    }
    
    /**
     * Copies an audio dialog setup into the stored soundFile instance. If
     * the dialog has no file, clears it.
     */
    public void applyChanges(Object o) {
    	// Runs both as the QApplyListener callback and after an accepted dialog, so it may run
    	// more than once for one dialog.
    	int blowFlag = LoggerFactory.stopFlag;
        QSoundDialog dialog = (QSoundDialog)o;
        // Marked as changed even if the same file is chosen again, so the next writeTo always
        // re-adds it to the page.
        soundChanged = true;
        if (dialog.getSoundFile() != null) {
            // Wraps the dialog's result in a new SoundFile held only by this panel; the page gets
            // it only through writeTo.
            soundFile = new SoundFile(dialog.getSoundFile());
            if (blowFlag != 0) {
            	soundFile = null;
            }
        } else {
            soundFile = null;
        }
        if (soundFile != null) {
            soundFileField.setText(soundFile.getDisplayName());
            if (blowFlag == 0) {
            	return;
            }
        }
        // Reached when no file is set, so the display field is emptied to match.
        soundFileField.setText("");
    }

    
    /** Clears out all sound file settings. */
    private void clearSoundFile() {
        // Only the pending state changes here; the page keeps its file until writeTo sees
        // soundChanged and stores null.
        soundFile = null;
        soundFileField.setText("");
        soundChanged = true;
    }
    
    /** Updates the enabled states from the selections. */
    private void updateEnabledStates() {
        // Each dependent control is enabled only when all its parents are selected. For example,
        // group on and subgroup off enables subgroup but disables seek, loop, end and their
        // labels.
        startDelayCheckBox.setEnabled(startCheckBox.isSelected());
        
        subgroupCheckBox.setEnabled(groupCheckBox.isSelected());
        // Seek, loop and end need both group and subgroup, so subgroup alone is not enough.
        seekCheckBox.setEnabled(groupCheckBox.isSelected() && 
            subgroupCheckBox.isSelected());
        seekLabel.setEnabled(groupCheckBox.isSelected() && 
            subgroupCheckBox.isSelected());
        loopCheckBox.setEnabled(groupCheckBox.isSelected() && 
            subgroupCheckBox.isSelected());
        loopLabel.setEnabled(groupCheckBox.isSelected() && 
            subgroupCheckBox.isSelected());
        endCheckBox.setEnabled(groupCheckBox.isSelected() && 
            subgroupCheckBox.isSelected());
        endLabel.setEnabled(groupCheckBox.isSelected() && 
        	subgroupCheckBox.isSelected());
    }
    
    /** Accessor for the listeners in this package. */
    static JCheckBox getCustomFileCheckBox(OptionalFieldPanel panel) {
        // Package-level static accessors keep the fields private while listener classes in this
        // package can still reach them.
        return panel.customFileCheckBox;
    }

    /** Accessor for the listeners in this package. */
    static JTextField getCustomFileField(OptionalFieldPanel panel) {
        return panel.customFileField;
    }

    /** Method used by RefreshListener. */
    static void refreshEnabledStates(OptionalFieldPanel panel) {
        // RefreshListener calls this on each toggle of start, group or subgroup.
        panel.updateEnabledStates();
    }
    

	// === shared =============================================================
	private static final String EXPECTED_EDITION = xorToString(toXorChars(""));

	// === strings ============================================================
	private static final String PLAYBACK_TITLE = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String EVENTS_TITLE = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String ENABLE_LABEL = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String CUSTOM_FILE_LABEL = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String ON_START_LABEL = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String START_DELAY_LABEL = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String GROUP_LABEL = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String SUBGROUP_LABEL = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String ON_SEEK_LABEL = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String ON_SEEK_TEXT = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String ON_END_LABEL = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String ON_END_TEXT = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String ON_LOOP_LABEL = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String ON_LOOP_TEXT = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String MUTE_LABEL = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String REPEAT_LABEL = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String EXTRA_LABEL = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String FILE_TITLE = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String FILE_PATH_LABEL = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String OPEN_TOOLTIP = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final String CLEAR_TOOLTIP = QResourceManager.getInstance().getString(xorToString(toXorChars("")));
	private static final Icon OPEN_ICON = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));
	private static final Icon CLEAR_ICON = QResourceManager.getInstance().getImage(xorToString(toXorChars("")));


	// === helper =============================================================
	private static char[] toXorChars(String string) {
		// toCharArray gives a new array, so the changes below do not touch the argument string.
		char[] xorArray = string.toCharArray();
		// Only a one-character input is XORed with 0xb here; inputs of any other length are passed
		// on unchanged.
		if (xorArray.length == 1) {
			xorArray[0] = (char) (xorArray[0] ^ 0xb);
		}
		return xorArray;
	}

	private static String xorToString(char[] xorArray) {
		// Each char is XORed with a key picked by its index modulo 5. For example, index 7 gives 7
		// % 5 = 2 and uses key 121. The array is changed in place.
		for (int i = 0, l = xorArray.length; i < l; i++) {
			switch (i % 5) {
				case 0:
					xorArray[i] = (char) (xorArray[i] ^ 115);
					break;
				case 1:
					xorArray[i] = (char) (xorArray[i] ^ 119);
					break;
				case 2:
					xorArray[i] = (char) (xorArray[i] ^ 121);
					break;
				case 3:
					xorArray[i] = (char) (xorArray[i] ^ 96);
					break;
				default:
					xorArray[i] = (char) (xorArray[i] ^ 11);
					break;
			}
		}

		// Interning returns the canonical String instance for equal contents, so equal results
		// share one object.
		return new String(xorArray).intern();
	} 
}
