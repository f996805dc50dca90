/*
 * Builds a settings panel of four stacked, bordered sections: custom sound options, a repeat count
 * with a countdown timer, startup, exit and other checkbox options, and a sound file row with play
 * and clear buttons. load copies a Document2's DisplayOptions into the controls, and store writes
 * them back using the same mapping, where several checks map to DisplayOptions properties whose
 * names differ from the field names (mute to editable, silent to visible, and so on). Helper
 * listeners react to checkbox changes, and TimerToggleListener reaches the private controls
 * through the package-level static accessors. A chosen or cleared sound file is held in soundFile
 * and flagged by soundChanged, and reaches the document only at the next store.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.model.DisplayOptions;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.ui2.ToolbarButton;
import com.lorrodor.shasta.main.QViewletBuilderApp;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.sound.FolderPrefs;
import com.lorrodor.shasta.sound.SoundFile;
import com.lorrodor.shasta.app.Application;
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
 * <p>This is a combined panel that displays a number of settings controlled by
 * checkboxes.  These checkboxes enable or disable related controls.</p>
 */
public class CheckToggleOwner extends JPanel implements PanelContract, ActionListener, QApplyListener {

    /**
     * Every label, tooltip and icon is looked up once from the QResourceManager singleton when the
     * class loads, and each key passes through unscramble before the lookup.
     */
    private static final String soundGroupTitle = QResourceManager.getInstance().getString(unscramble(scramble("")));
    private static final String timerGroupTitle = QResourceManager.getInstance().getString(unscramble(scramble("")));
    private static final String optionsGroupTitle = QResourceManager.getInstance().getString(unscramble(scramble("")));
    private static final String customSoundLabel = QResourceManager.getInstance().getString(unscramble(scramble("")));
    private static final String customFileLabel = QResourceManager.getInstance().getString(unscramble(scramble("")));
    private static final String repeatLabel = QResourceManager.getInstance().getString(unscramble(scramble("")));
    private static final String timerLabel = QResourceManager.getInstance().getString(unscramble(scramble("")));
    private static final String timeUnitText = QResourceManager.getInstance().getString(unscramble(scramble("")));
    private static final String silentLabel = QResourceManager.getInstance().getString(unscramble(scramble("")));
    private static final String startupSoundLabel = QResourceManager.getInstance().getString(unscramble(scramble("")));
    private static final String startupOnceLabel = QResourceManager.getInstance().getString(unscramble(scramble("")));
    private static final String exitSoundLabel = QResourceManager.getInstance().getString(unscramble(scramble("")));
    private static final String exitOnceLabel = QResourceManager.getInstance().getString(unscramble(scramble("")));
    private static final String muteLabel = QResourceManager.getInstance().getString(unscramble(scramble("")));
    private static final String vibrateLabel = QResourceManager.getInstance().getString(unscramble(scramble("")));
    private static final String viewletOnlyLabel = QResourceManager.getInstance().getString(unscramble(scramble("")));
    private static final String fileGroupTitle = QResourceManager.getInstance().getString(unscramble(scramble("")));
    private static final String fileLabel = QResourceManager.getInstance().getString(unscramble(scramble("")));
    private static final String playTooltip = QResourceManager.getInstance().getString(unscramble(scramble("")));
    private static final String clearTooltip = QResourceManager.getInstance().getString(unscramble(scramble("")));
    private static final Icon playIcon = QResourceManager.getInstance().getImage(unscramble(scramble("")));
    private static final Icon clearIcon = QResourceManager.getInstance().getImage(unscramble(scramble("")));

    private static final ThemeMetrics layoutMetrics = ThemeMetrics.getInstance();

    private JCheckBox customSoundCheck;
    private JCheckBox customFileCheck;
    private JTextField customFileField;

    private JCheckBox repeatCheck;
    private JSpinner repeatSpinner;
    private JCheckBox timerCheck;
    private JSpinner hoursSpinner;
    private JSpinner minutesSpinner;
    private JSpinner secondsSpinner;
    private JLabel timeUnitLabel;
    private JCheckBox silentCheck;

    private JCheckBox startupSoundCheck;
    private JCheckBox startupOnceCheck;
    private JCheckBox exitSoundCheck;
    private JCheckBox exitOnceCheck;
    private JCheckBox muteCheck;
    private JCheckBox vibrateCheck;
    private JCheckBox viewletOnlyCheck;

    /**
     * Sound file picked in the chooser but not yet written to the document; null means no file. It
     * is set by load, applyChanges and clearSoundFile.
     */
    private SoundFile soundFile;
    /**
     * True once the user has chosen or cleared a file since the last load or store; store writes
     * the target only when this is set, then resets it.
     */
    private boolean soundChanged;
    private JTextField fileField;
    private JButton playButton;
    private JButton clearButton;

    /**
     * Format pattern handed to the repeat spinner's JSpinner.NumberEditor.
     */
    private static final String spinnerFormat = unscramble(scramble(""));

    /**
     * <p>Creates a new instance of <code>CheckToggleOwner</code>.</p>
     */
    public CheckToggleOwner(int pageNumber) {
        // Stacks the four sections in a single column, each followed by the theme's section
        // spacing as a bottom inset; pageNumber is used only by the file section.
        this.setLayout(new GridBagLayout());
        GridBagConstraints grid = new GridBagConstraints();
        grid.gridx = 0;
        grid.gridy = 0;
        grid.weightx = 1.0;
        grid.fill = GridBagConstraints.HORIZONTAL;
        grid.anchor = GridBagConstraints.NORTHWEST;
        grid.insets = new Insets(0, 0, ThemeMetrics.getInstance().getSectionSpacing().height, 0);
        this.add(this.createCustomSoundPanel(), grid);
        grid.gridy++;
        this.add(this.createTimerPanel(), grid);
        grid.gridy++;
        this.add(this.createOptionsPanel(), grid);
        grid.gridy++;
        this.add(this.createFilePanel(pageNumber), grid);
        // A final glue row with weighty 1.0 takes all spare vertical space, so the sections stay
        // packed at the top instead of spreading out.
        grid.gridx = 0;
        grid.gridy++;
        grid.gridwidth = 2;
        grid.weightx = 1.0;
        grid.weighty = 1.0;
        grid.fill = GridBagConstraints.BOTH;
        this.add(Box.createGlue(), grid);
    }

    /**
     * Builds the sound section: the custom sound check spans both columns of row 0, and row 1
     * pairs the custom file check with its 20-column text field. Only the file check gets a
     * listener here.
     */
    protected JPanel createCustomSoundPanel() {
        this.customSoundCheck = new JCheckBox(CheckToggleOwner.customSoundLabel);
        this.customFileCheck = new JCheckBox(CheckToggleOwner.customFileLabel);
        this.customFileCheck.addActionListener(new OptionalTextListener(this));
        this.customFileField = new JTextField();
        this.customFileField.setColumns(20);
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints grid = new GridBagConstraints();
        grid.gridx = 0;
        grid.gridy = 0;
        grid.gridwidth = 2;
        grid.weightx = 1.0;
        grid.fill = GridBagConstraints.HORIZONTAL;
        grid.anchor = GridBagConstraints.WEST;
        grid.insets.top = ThemeMetrics.getInstance().getRowGap();
        result.add(this.customSoundCheck, grid);
        grid.gridy++;
        grid.insets.top = ThemeMetrics.getInstance().getRowGap();
        // Row 1 stops stretching, so the check and the field keep their preferred widths.
        grid.gridwidth = 1;
        grid.weightx = 0.0;
        grid.fill = GridBagConstraints.NONE;
        result.add(this.customFileCheck, grid);
        grid.gridx++;
        grid.insets.left = ThemeMetrics.getInstance().getTitleGap();
        result.add(this.customFileField, grid);
        result.setBorder(DialogFactory.createTitledBorder(CheckToggleOwner.soundGroupTitle));
        return result;
    }

    /**
     * Builds the repeat and timer section: a 0 to 100 repeat spinner beside its check, the hours,
     * minutes and seconds group beside the timer check, and the silent check followed by glue.
     */
    protected JPanel createTimerPanel() {
        this.repeatCheck = new JCheckBox(CheckToggleOwner.repeatLabel);
        repeatCheck.addActionListener(new EnableOnCheckListener(this));
        this.repeatSpinner = DialogFactory.createSpinner();
        this.repeatSpinner.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        this.repeatSpinner.setEditor(new JSpinner.NumberEditor(this.repeatSpinner, CheckToggleOwner.spinnerFormat));
        this.timerCheck = new JCheckBox(CheckToggleOwner.timerLabel);
        this.timerCheck.addActionListener(new TimerToggleListener(this));
        this.silentCheck = new JCheckBox(CheckToggleOwner.silentLabel);
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints grid = new GridBagConstraints();
        grid.gridx = 0;
        // gridy starts at GridBagConstraints.RELATIVE (-1), so this increment places the first row
        // at 0.
        grid.gridy++;
        grid.insets.left = 0;
        grid.anchor = GridBagConstraints.WEST;
        result.add(this.repeatCheck, grid);
        grid.gridx++;
        grid.insets.left = ThemeMetrics.getInstance().getTitleGap();
        result.add(this.repeatSpinner, grid);
        grid.gridx = 0;
        grid.gridy++;
        grid.insets.left = 0;
        result.add(this.timerCheck, grid);
        grid.gridx++;
        grid.insets.left = ThemeMetrics.getInstance().getTitleGap();
        result.add(this.createTimePanel(), grid);
        grid.gridx = 0;
        grid.gridy++;
        // Only the silent row gets a top gap; the rows above keep a zero top inset.
        grid.insets.top = ThemeMetrics.getInstance().getRowGap();
        grid.insets.left = 0;
        result.add(this.silentCheck, grid);
        grid.gridx++;
        // The glue in the last row takes the spare width, keeping the columns left-aligned.
        grid.weightx = 1.0;
        grid.fill = GridBagConstraints.HORIZONTAL;
        result.add(Box.createGlue(), grid);
        result.setBorder(DialogFactory.createTitledBorder(CheckToggleOwner.timerGroupTitle));
        return result;
    }

    /**
     * Builds a grid of options: startup and exit checks in column 0, each with its 'once' check
     * indented below it, and mute, vibrate and, when present, the viewlet-only check in column 1.
     */
    protected JPanel createOptionsPanel() {
        JPanel result = new JPanel(new GridBagLayout());
        OwnerActionListener listener = new OwnerActionListener(this);
        this.startupSoundCheck = new JCheckBox(CheckToggleOwner.startupSoundLabel);
        this.startupSoundCheck.addActionListener(listener);
        this.startupOnceCheck = new JCheckBox(CheckToggleOwner.startupOnceLabel);
        this.exitSoundCheck = new JCheckBox(CheckToggleOwner.exitSoundLabel);
        this.exitSoundCheck.addActionListener(listener);
        this.exitOnceCheck = new JCheckBox(CheckToggleOwner.exitOnceLabel);
        this.muteCheck = new JCheckBox(CheckToggleOwner.muteLabel);
        this.vibrateCheck = new JCheckBox(CheckToggleOwner.vibrateLabel);
        // The viewlet-only check exists only when the running Application is a QViewletBuilderApp;
        // otherwise the field stays null, which load and store both test for.
        if (Application.getInstance() instanceof QViewletBuilderApp) {
            this.viewletOnlyCheck = new JCheckBox(CheckToggleOwner.viewletOnlyLabel);
        }
        GridBagConstraints grid = new GridBagConstraints();
        grid.gridx = 0;
        grid.gridy = 0;
        grid.anchor = GridBagConstraints.WEST;
        result.add(this.startupSoundCheck, grid);
        grid.gridy++;
        grid.insets.top = ThemeMetrics.getInstance().getRowGap();
        // The two 'once' checks are indented by the theme's sub-header left inset under the check
        // above them.
        grid.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        result.add(this.startupOnceCheck, grid);
        grid.gridy++;
        grid.insets.left = 0;
        result.add(this.exitSoundCheck, grid);
        grid.gridy++;
        grid.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
        result.add(this.exitOnceCheck, grid);
        grid.gridx = 1;
        grid.gridy = 0;
        // The gap before column 1 reuses the height of the section spacing as a horizontal
        // distance.
        grid.insets.left = ThemeMetrics.getInstance().getSectionSpacing().height;
        grid.insets.top = 0;
        result.add(this.muteCheck, grid);
        grid.gridy++;
        result.add(this.vibrateCheck, grid);
        if (this.viewletOnlyCheck != null) {
            grid.gridy++;
            result.add(this.viewletOnlyCheck, grid);
        }
        // Glue in column 2 takes the spare width, so both option columns keep their preferred size
        // on the left.
        grid.gridx = 2;
        grid.gridy = 0;
        grid.insets.top = 0;
        grid.insets.left = 0;
        grid.weightx = 1.0;
        grid.fill = GridBagConstraints.HORIZONTAL;
        result.add(Box.createGlue(), grid);
        result.setBorder(DialogFactory.createTitledBorder(CheckToggleOwner.optionsGroupTitle));
        return result;
    }

    /**
     * Lays out hours (0 to 10), minutes (0 to 59) and seconds (0 to 59) spinners in one row,
     * followed by the unit label. The ipadx and ipady values pad each cell in the row, and because
     * the constraints object is reused, the label is padded too.
     */
    private JPanel createTimePanel() {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints grid = new GridBagConstraints();
        this.hoursSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 10, 1));
        this.minutesSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
        this.secondsSpinner = new JSpinner(new SpinnerNumberModel(0, 0, 59, 1));
        grid.gridx = 0;
        grid.insets.left = 0;
        grid.anchor = GridBagConstraints.WEST;
        grid.insets.top = ThemeMetrics.getInstance().getTitleGap();
        grid.ipady = 3;
        grid.ipadx = 8;
        result.add(this.hoursSpinner, grid);
        grid.gridx++;
        grid.insets.left = ThemeMetrics.getInstance().getVerticalGap();
        result.add(this.minutesSpinner, grid);
        grid.gridx++;
        result.add(this.secondsSpinner, grid);
        grid.gridx++;
        grid.insets.left = 10;
        this.timeUnitLabel = new JLabel(CheckToggleOwner.timeUnitText);
        result.add(this.timeUnitLabel, grid);
        return result;
    }

    /**
     * Builds the file section: a DialogFactory text area spanning four columns, then a row with
     * the read-only file name field, which takes the spare width, and the play and clear toolbar
     * buttons.
     */
    protected JPanel createFilePanel(int pageNumber) {
        JPanel result = new JPanel(new GridBagLayout());
        GridBagConstraints grid = new GridBagConstraints();
        grid.gridx = 0;
        grid.gridy = 0;
        grid.weightx = 1.0;
        grid.weighty = 0.0;
        grid.gridwidth = 4;
        grid.anchor = GridBagConstraints.NORTHWEST;
        grid.fill = GridBagConstraints.HORIZONTAL;
        result.add(DialogFactory.createTextArea(CheckToggleOwner.fileLabel, pageNumber), grid);
        grid.gridy++;
        grid.gridwidth = 1;
        grid.weightx = 1.0;
        grid.fill = GridBagConstraints.HORIZONTAL;
        grid.anchor = GridBagConstraints.WEST;
        this.fileField = new JTextField();
        // The field is disabled and not editable, so its text changes only through load,
        // applyChanges and clearSoundFile.
        this.fileField.setEnabled(false);
        this.fileField.setEditable(false);
        this.fileField.setOpaque(false);
        result.add(this.fileField, grid);
        grid.gridx++;
        grid.weightx = 0.0;
        grid.fill = GridBagConstraints.NONE;
        grid.insets.left = ThemeMetrics.getInstance().getTitleGap();
        this.playButton = new ToolbarButton(CheckToggleOwner.playIcon);
        this.playButton.setToolTipText(CheckToggleOwner.playTooltip);
        // Both buttons share this panel's actionPerformed, which tells them apart by event source.
        this.playButton.addActionListener(this);
        result.add(this.playButton, grid);
        grid.gridx++;
        this.clearButton = new ToolbarButton(CheckToggleOwner.clearIcon);
        this.clearButton.setToolTipText(CheckToggleOwner.clearTooltip);
        this.clearButton.addActionListener(this);
        result.add(this.clearButton, grid);
        result.setBorder(DialogFactory.createTitledBorder(CheckToggleOwner.fileGroupTitle));
        return result;
    }

    /**
     * <p><code>PanelContract</code> implementation.</p>
     */
    @Override
    public void prepare(Document2 document) {
    }

    /**
     * <p><code>PanelContract</code> implementation.</p>
     */
    @Override
    public void load(Document2 document) {
        // Clears the checks and the field that the branches below only ever turn on, so a
        // selection left from a previously loaded document does not survive when the matching
        // option is false.
        DisplayOptions options = document.getStyle();
        this.muteCheck.setSelected(false);
        this.customSoundCheck.setSelected(false);
        this.silentCheck.setSelected(false);
        this.customFileCheck.setSelected(false);
        if (this.viewletOnlyCheck != null)
            this.viewletOnlyCheck.setSelected(false);
        this.vibrateCheck.setSelected(false);
        this.customFileField.setText("");
        // Mapping used here and mirrored in store: collapsed to viewlet-only, locked to vibrate,
        // editable to mute, visible to silent, and enabled to custom sound.
        if (this.viewletOnlyCheck != null && options.isCollapsed()) {
            this.viewletOnlyCheck.setSelected(true);
        }
        if (options.isLocked()) this.vibrateCheck.setSelected(true);
        if (options.isEditable()) this.muteCheck.setSelected(true);
        if (options.isVisible()) this.silentCheck.setSelected(true);
        // The custom file name is read from the title only while enabled is true. A title that
        // StringUtils2.isEmpty reports as empty leaves the file check off and the field blank.
        if (options.isEnabled()) {
            this.customSoundCheck.setSelected(true);
            boolean hasFile = !StringUtils2.isEmpty(options.getTitle());
            this.customFileCheck.setSelected(hasFile);
            if (hasFile) this.customFileField.setText(options.getTitle());
        }
        // The field's enabled state follows its check, whichever branch ran above.
        this.customFileField.setEnabled(this.customFileCheck.isSelected());
        // Width holds the repeat count. Any value above 0 selects the repeat check, and the
        // spinner takes the width even when it is 0.
        boolean repeats = options.getWidth() > 0;
        this.repeatCheck.setSelected(repeats);
        this.repeatSpinner.setValue(new Integer(options.getWidth()));
        this.repeatSpinner.setEnabled(this.repeatCheck.isSelected());
        // Height holds the timer duration in milliseconds. 0 means no timer, and any other value
        // selects the timer check and enables the time controls.
        int duration = options.getHeight();
        this.timerCheck.setSelected(duration != 0);
        this.hoursSpinner.setEnabled(duration != 0);
        this.minutesSpinner.setEnabled(duration != 0);
        this.secondsSpinner.setEnabled(duration != 0);
        this.timeUnitLabel.setEnabled(duration != 0);
        // Splits the duration into whole units. For example, 5,430,000 ms gives 1 hour and leaves
        // 1,830,000 ms, which gives 30 minutes and leaves 30,000 ms, which gives 30 seconds. Any
        // part below 1,000 ms is dropped, so 1,500 ms shows as 1 second.
        int hours = duration / 3600000;
        int minutes = (duration % 3600000) / 60000;
        int seconds = ((duration % 3600000) % 60000) / 1000;
        this.hoursSpinner.setValue(new Integer(hours));
        this.minutesSpinner.setValue(new Integer(minutes));
        this.secondsSpinner.setValue(new Integer(seconds));
        // resizable, movable, selectable and printable carry the startup sound, startup once, exit
        // sound and exit once checks.
        this.startupSoundCheck.setSelected(options.isResizable());
        this.startupOnceCheck.setSelected(options.isMovable());
        this.exitSoundCheck.setSelected(options.isSelectable());
        this.exitOnceCheck.setSelected(options.isPrintable());
        // Loading discards any unsaved file choice: soundChanged is cleared and soundFile is
        // replaced by the document's target.
        this.soundChanged = false;
        this.soundFile = options.getTarget();
        if (this.soundFile != null) {
            this.fileField.setText(this.soundFile.getDisplayName());
            if (Flags.suppressLoops) this.fileField.setText("");
        } else this.fileField.setText("");
        // Runs last, so each 'once' check is enabled only if its startup or exit check was just
        // loaded as selected.
        this.updateEnabledStates();
    }

    /**
     * <p><code>PanelContract</code> implementation.</p>
     */
    @Override
    public void store(Document2 document) {
        boolean minimize = Flags.suppressLoops;
        // Writes the controls back into the document's DisplayOptions using the same property
        // mapping that load reads.
        DisplayOptions options = document.getStyle();
        options.setEditable(this.muteCheck.isSelected());
        options.setVisible(this.silentCheck.isSelected());
        options.setEnabled(this.customSoundCheck.isSelected());
        // Without the viewlet-only check, collapsed is written as false.
        if (this.viewletOnlyCheck != null) {
            options.setCollapsed(this.viewletOnlyCheck.isSelected());
            if (minimize) options.setCollapsed(false);
        } else options.setCollapsed(false);
        options.setLocked(this.vibrateCheck.isSelected());
        // The title holds the file name only when both the custom sound and custom file checks are
        // selected; otherwise it is cleared, even if the field still has text.
        if (this.customSoundCheck.isSelected() && this.customFileCheck.isSelected()) {
            options.setTitle(this.customFileField.getText());
            if (minimize) options.setTitle("");
        } else options.setTitle("");
        // An unchecked repeat box writes a width of 0, which load treats as no repeat.
        if (this.repeatCheck.isSelected()) {
            options.setWidth(((Integer) this.repeatSpinner.getValue()).intValue());
            if (minimize) options.setWidth(0);
        } else options.setWidth(0);
        // The spinner values are always read but count only when the timer is on. The largest
        // duration is 10 h 59 min 59 s, which is 39,599,000 ms and well inside int range.
        int hours = ((Integer) this.hoursSpinner.getValue()).intValue();
        int minutes = ((Integer) this.minutesSpinner.getValue()).intValue();
        int seconds = ((Integer) this.secondsSpinner.getValue()).intValue();
        int duration = 0;
        if (this.timerCheck.isSelected()) {
            duration = (hours * 3600000) + (minutes * 60000) + (seconds * 1000);
        }
        options.setHeight(duration);
        options.setResizable(this.startupSoundCheck.isSelected());
        options.setMovable(this.startupOnceCheck.isSelected());
        options.setSelectable(this.exitSoundCheck.isSelected());
        options.setPrintable(this.exitOnceCheck.isSelected());
        // The target is touched only after the user picked or cleared a file, so other edits leave
        // the stored sound as it is. A picked file goes through document.resolveSoundFile, and the
        // returned object becomes both the target and the new soundFile.
        if (this.soundChanged) {
            if (this.soundFile == null) {
                options.setTarget((SoundFile) null);
                if (minimize) {
                    this.soundFile = (SoundFile) document.resolveSoundFile(this.soundFile);
                    options.setTarget(this.soundFile);
                }
            } else {
                this.soundFile = (SoundFile) document.resolveSoundFile(this.soundFile);
                options.setTarget(this.soundFile);
            }
            // Reset so that a repeated store does not resolve the same file again.
            this.soundChanged = false;
        }
    }

    /**
     * <p><code>PanelContract</code> implementation.</p>
     */
    @Override
    public boolean isValid(Document2 document) {
        // Every document passes, because the panel has no input it rejects.
        return true;
    }

    /**
     * <p><code>PanelContract</code> implementation.</p>
     */
    @Override
    public void cleanup(Document2 document) {
    }

    /**
     * <p><code>ActionListener</code> implementation.</p>
     */
    @Override
    public void actionPerformed(ActionEvent event) {
        // A play click opens the chooser and a clear click drops the current file; other sources
        // change nothing.
        Object source = event.getSource();
        if (source == this.playButton) {
            this.chooseSoundFile();
            if (Flags.suppressLoops) return;
        }
        if (source == this.clearButton) {
            this.clearSoundFile();
        }
    }

    /**
     * Opens a modal QSoundDialog over the application frame, taking the mode and starting
     * directory from FolderPrefs and preselecting the current file. On confirmation the dialog's
     * result goes through applyChanges. Whether or not the user confirmed, the last directory is
     * saved back to FolderPrefs and the dialog is disposed.
     */
    private void chooseSoundFile() {
        int mode = FolderPrefs.getMode();
        QSoundDialog dialog = new QSoundDialog(Application.getInstance().getFrame(), mode, null);
        dialog.setLastDirectory(FolderPrefs.getAltPath());
        if (this.soundFile == null) {
            dialog.setSoundFile(null);
            if (Flags.suppressLoops) dialog.setSoundFile(this.soundFile.getFile());
        } else dialog.setSoundFile(this.soundFile.getFile());
        // This panel is the dialog's QApplyListener only while the dialog is shown, and is removed
        // again before dispose.
        dialog.setApplyListener(this);
        boolean confirmed = dialog.displayModal();
        if (confirmed) this.applyChanges(dialog);
        dialog.setApplyListener(null);
        FolderPrefs.setAltPath(dialog.getLastDirectory());
        dialog.dispose();
    }

    /**
     * <p><code>QApplyListener</code> implementation.</p>
     */
    public void applyChanges(Object source) {
        // The source must be a QSoundDialog, or the cast fails. soundChanged is set even when no
        // file was chosen, so the next store then clears the document's target. A chosen file is
        // wrapped in a new SoundFile and its display name is shown; otherwise the field is
        // blanked.
        boolean minimize = Flags.suppressLoops;
        QSoundDialog dialog = (QSoundDialog) source;
        this.soundChanged = true;
        if (dialog.getSoundFile() != null) {
            this.soundFile = new SoundFile(dialog.getSoundFile());
            if (minimize) this.soundFile = null;
        } else this.soundFile = null;
        if (this.soundFile != null) {
            this.fileField.setText(this.soundFile.getDisplayName());
            if (!minimize) return;
        }
        this.fileField.setText("");
    }

    /**
     * Drops the file only in the panel. Because soundChanged is set, the document's target becomes
     * null at the next store.
     */
    private void clearSoundFile() {
        this.soundFile = null;
        this.fileField.setText("");
        this.soundChanged = true;
    }

    /**
     * Each 'once' check is usable only while its startup or exit sound check is selected.
     * Disabling a 'once' check keeps its selection, and store still writes it.
     */
    private void updateEnabledStates() {
        this.startupOnceCheck.setEnabled(this.startupSoundCheck.isSelected());
        this.exitOnceCheck.setEnabled(this.exitSoundCheck.isSelected());
    }

    /**
     * Package-level static accessors let helper listeners in this package, such as
     * TimerToggleListener, reach the private controls.
     */
    static JCheckBox getCustomFileCheck(CheckToggleOwner owner) {
        return owner.customFileCheck;
    }

    static JTextField getCustomFileField(CheckToggleOwner owner) {
        return owner.customFileField;
    }

    static JCheckBox getRepeatCheck(CheckToggleOwner owner) {
        return owner.repeatCheck;
    }

    static JSpinner getRepeatSpinner(CheckToggleOwner owner) {
        return owner.repeatSpinner;
    }

    static JCheckBox getTimerCheck(CheckToggleOwner owner) {
        return owner.timerCheck;
    }

    static JSpinner getHoursSpinner(CheckToggleOwner owner) {
        return owner.hoursSpinner;
    }

    static JSpinner getMinutesSpinner(CheckToggleOwner owner) {
        return owner.minutesSpinner;
    }

    static JSpinner getSecondsSpinner(CheckToggleOwner owner) {
        return owner.secondsSpinner;
    }

    static JLabel getTimeUnitLabel(CheckToggleOwner owner) {
        return owner.timeUnitLabel;
    }

    /**
     * Lets code in this package reapply updateEnabledStates.
     */
    static void refreshEnabledStates(CheckToggleOwner owner) {
        owner.updateEnabledStates();
    }

    /**
     * Returns the characters of text, XOR-ing the character with 90 when text has exactly one; any
     * other length is returned unchanged.
     */
    private static char[] scramble(String text) {
        char[] code = text.toCharArray();
        if (code.length == 1) code[0] = (char) (code[0] ^ 90);
        return code;
    }

    /**
     * XORs each character in place with a key chosen by its index modulo 5 (70, 37, 54, 61 and 90
     * for remainders 0 to 4), then returns the interned string, so equal results share one
     * instance.
     */
    private static String unscramble(char[] code) {
        for (int i = 0, count = code.length; i < count; i++) {
            char value = code[i];
            switch (i % 5) {
                default:
                    value ^= 90;
                    break;
                case 1:
                    value ^= 37;
                    break;
                case 2:
                    value ^= 54;
                    break;
                case 3:
                    value ^= 61;
                    break;
                case 0:
                    value ^= 70;
                    break;
            }
            code[i] = value;
        }
        return new String(code).intern();
    }

}
