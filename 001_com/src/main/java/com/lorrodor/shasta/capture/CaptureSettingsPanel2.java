/*
 * Builds a Swing panel of capture options and moves values between it and a QCaptureSettings
 * object. The constructor stacks three bordered sub-panels in one column, made by
 * createClickPanel, createDelayPanel and createManualPanel, with glue underneath; the delay and
 * manual sub-panels start hidden. applyMode switches which controls are visible for manual versus
 * other modes, loadSettings copies settings into the controls and refreshes enabled states, and
 * saveSettings writes back only the fields that belong to the mode stored in the settings. Delays
 * are kept in milliseconds in the settings and shown as seconds in the spinners. Static
 * package-level accessors let listener objects built with this panel read its controls and re-run
 * the enabled-state rules.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;
import com.lorrodor.shasta.metrics.LookAndFeelMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Capture Settings Panel.
 *
 */
public final class CaptureSettingsPanel2 extends SettingsPanel {

    public static final String title = QResourceManager.getInstance().getString(decodeString(obfuscatedToChars("")));
    private static final String clickBorderTitle = QResourceManager.getInstance().getString(decodeString(obfuscatedToChars("")));
    private static final String manualBorderTitle = QResourceManager.getInstance().getString(decodeString(obfuscatedToChars("")));
    private static final String clickAnnotationLabel = QResourceManager.getInstance().getString(decodeString(obfuscatedToChars("")));
    private static final String simulationLabel = QResourceManager.getInstance().getString(decodeString(obfuscatedToChars("")));
    private static final String clickSoundLabel = QResourceManager.getInstance().getString(decodeString(obfuscatedToChars("")));
    private static final String dragAnnotationLabel = QResourceManager.getInstance().getString(decodeString(obfuscatedToChars("")));
    private static final String dragAnimationLabel = QResourceManager.getInstance().getString(decodeString(obfuscatedToChars("")));
    private static final String curvedPathLabel = QResourceManager.getInstance().getString(decodeString(obfuscatedToChars("")));
    private static final String transitionCursorLabel = QResourceManager.getInstance().getString(decodeString(obfuscatedToChars("")));
    private static final String assessmentLabel = QResourceManager.getInstance().getString(decodeString(obfuscatedToChars("")));
    private static final String noneLabel = QResourceManager.getInstance().getString(decodeString(obfuscatedToChars("")));
    private static final String manualModeLabel = QResourceManager.getInstance().getString(decodeString(obfuscatedToChars("")));
    private static final String delayBorderTitle = QResourceManager.getInstance().getString(decodeString(obfuscatedToChars("")));
    private static final String beforeClickLabel = QResourceManager.getInstance().getString(decodeString(obfuscatedToChars("")));
    private static final String afterClickLabel = QResourceManager.getInstance().getString(decodeString(obfuscatedToChars("")));
    private static final String doubleClickLabel = QResourceManager.getInstance().getString(decodeString(obfuscatedToChars("")));
    private static final String afterDragLabel = QResourceManager.getInstance().getString(decodeString(obfuscatedToChars("")));
    private static final String unitLabel = QResourceManager.getInstance().getString(decodeString(obfuscatedToChars("")));
    private static final String manualPanelTitle = QResourceManager.getInstance().getString(decodeString(obfuscatedToChars("")));
    private static final String manualInstructionText = QResourceManager.getInstance().getString(decodeString(obfuscatedToChars("")));
    private static final String captureOnClickLabel = QResourceManager.getInstance().getString(decodeString(obfuscatedToChars("")));
    private static final String captureOnRightClickLabel = QResourceManager.getInstance().getString(decodeString(obfuscatedToChars("")));

    /**
     * Shared look-and-feel metrics supply every gap, indent and inset size used by the layouts
     * below.
     */
    private static LookAndFeelMetrics metrics = LookAndFeelMetrics.getInstance();

    /**
     * Holds the click options; applyMode swaps its border title and hides or shows the controls
     * that apply outside manual mode.
     */
    private JPanel clickOptionsPanel;

    private JCheckBox clickAnnotationBox;
    /**
     * While this radio is selected, updateEnabledStates enables the checkboxes listed under it.
     */
    private JRadioButton simulationRadio;
    private JCheckBox clickSoundBox;
    private JRadioButton assessmentRadio;
    private JRadioButton noneRadio;
    private JCheckBox dragAnnotationBox;
    private JCheckBox dragAnimationBox;
    private JCheckBox curvedPathBox;
    private JCheckBox transitionCursorBox;
    /**
     * Keeps the click-generation radios mutually exclusive; applyMode rebuilds its membership for
     * each mode.
     */
    private ButtonGroup clickModeGroup;

    private JPanel delayPanel;

    /**
     * Spinners hold seconds as Double values, while the settings store whole milliseconds.
     */
    private JSpinner delayBeforeClickSpinner;
    private JSpinner delayAfterClickSpinner;
    private JSpinner doubleClickSpinner;
    private JSpinner delayAfterDragSpinner;

    private JPanel manualPanel;

    /**
     * Shown only through the manual panel; its selection decides whether captureOnRightClickBox is
     * enabled.
     */
    private JCheckBox captureOnClickBox;
    private JCheckBox captureOnRightClickBox;

    /**
     * Constructor
     */
    public CaptureSettingsPanel2() {
        // A single-column GridBagLayout; weightx 1 with horizontal fill lets each sub-panel
        // stretch to the panel's full width.
        super(new GridBagLayout());

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        clickOptionsPanel = createClickPanel();
        add(clickOptionsPanel, constraints);

        constraints.gridy++;
        // The top inset stays on the shared constraints, so the delay panel, manual panel and glue
        // all get this gap above them; GridBagLayout copies constraints on add, so the click panel
        // keeps its zero inset.
        constraints.insets.top = metrics.getMinimumButtonSize().height;

        delayPanel = createDelayPanel();
        // Stays hidden until applyMode decides which of the delay and manual panels belongs to the
        // current mode.
        delayPanel.setVisible(false);
        add(delayPanel, constraints);

        constraints.gridy++;

        manualPanel = createManualPanel();
        manualPanel.setVisible(false);
        add(manualPanel, constraints);

        constraints.gridy++;

        constraints.gridy++;

        // The glue takes all spare vertical space, keeping the sub-panels packed at the top.
        constraints.weighty = 1;
        constraints.fill = GridBagConstraints.BOTH;

        add(Box.createGlue(), constraints);
    }

    //
    // Settings
    //

    /**
     * Load settings
     *
     * @param settings Settings
     */
    @Override
    public void loadSettings(QCaptureSettings settings) {
        clickAnnotationBox.setSelected(settings.isAddClickAnnotations());
        clickSoundBox.setSelected(settings.isAddClickSounds());
        // Any generation type other than SIMULATION or ASSESSMENT selects the none radio;
        // selecting one radio in the group deselects the others.
        if (settings.getClickGenerationType() == QCaptureSettings.GenerationType.SIMULATION) {
            simulationRadio.setSelected(true);
        } else if (settings.getClickGenerationType() == QCaptureSettings.GenerationType.ASSESSMENT) {
            assessmentRadio.setSelected(true);
        } else {
            noneRadio.setSelected(true);
        }
        dragAnnotationBox.setSelected(settings.isAddDragAnnotations());
        dragAnimationBox.setSelected(settings.isAddDragAnimation());
        curvedPathBox.setSelected(settings.isCurvedCursorPath());
        transitionCursorBox.setSelected(settings.isAddTransitionCursors());
        // Milliseconds become seconds for the spinner, e.g. a 1500 ms delay shows as 1.5; dividing
        // by 1000.0 yields a Double, matching the Double spinner models.
        delayBeforeClickSpinner.setValue(settings.getDelayBeforeClick() / 1000.0);
        delayAfterClickSpinner.setValue(settings.getDelayAfterClick() / 1000.0);
        doubleClickSpinner.setValue(settings.getDoubleClickSpeed() / 1000.0);
        delayAfterDragSpinner.setValue(settings.getDelayAfterDrag() / 1000.0);
        captureOnClickBox.setSelected(settings.isCaptureOnMouseClick());
        captureOnRightClickBox.setSelected(settings.isCaptureOnRightMouseClick());
        // setSelected does not fire action events, so the radio and checkbox listeners never run
        // during loading and the enabled states must be refreshed here.
        updateEnabledStates();
    }

    /**
     * Store settings.
     *
     * @param settings Settings
     */
    @Override
    public void saveSettings(QCaptureSettings settings) {
        // Fields are written according to the mode stored in settings, not the mode the panel last
        // showed; fields outside that mode keep whatever value settings already had.
        if (settings.getMode() == QCaptureSettings.Mode.SMART) {
            settings.setAddClickAnnotations(clickAnnotationBox.isSelected());
            settings.setAddClickSounds(clickSoundBox.isSelected());
        }
        // The click-generation type is written in every mode; if neither simulation nor assessment
        // is selected the value is NONE.
        if (simulationRadio.isSelected()) {
            settings.setClickGenerationType(QCaptureSettings.GenerationType.SIMULATION);
        } else if (assessmentRadio.isSelected()) {
            settings.setClickGenerationType(QCaptureSettings.GenerationType.ASSESSMENT);
        } else {
            settings.setClickGenerationType(QCaptureSettings.GenerationType.NONE);
        }
        if (settings.getMode() == QCaptureSettings.Mode.SMART) {
            settings.setAddDragAnnotations(dragAnnotationBox.isSelected());
            settings.setAddDragAnimation(dragAnimationBox.isSelected());
            settings.setAddTransitionCursors(transitionCursorBox.isSelected());
            // The cast relies on the spinner models holding Double values, as createDelaySpinner
            // and the double-click model set up; multiplying by 1000 and casting to int drops any
            // fraction, e.g. 1.5 seconds is stored as 1500 ms.
            settings.setDelayBeforeClick((int) ((Double) delayBeforeClickSpinner.getValue() * 1000));
            settings.setDelayAfterClick((int) ((Double) delayAfterClickSpinner.getValue() * 1000));
            settings.setDoubleClickSpeed((int) ((Double) doubleClickSpinner.getValue() * 1000));
            settings.setDelayAfterDrag((int) ((Double) delayAfterDragSpinner.getValue() * 1000));
        }
        // The curved-path choice is stored in every mode.
        settings.setCurvedCursorPath(curvedPathBox.isSelected());
        // Capture-on-click choices are written only in MANUAL mode.
        if (settings.getMode() == QCaptureSettings.Mode.MANUAL) {
            settings.setCaptureOnMouseClick(captureOnClickBox.isSelected());
            settings.setCaptureOnRightMouseClick(captureOnRightClickBox.isSelected());
        }
    }

    /**
     * Apply mode.
     *
     * @param mode Mode
     */
    @Override
    public void applyMode(final QCaptureSettings.Mode mode) {
        // Manual mode shows the manual panel, hides the delay panel, every checkbox except curved
        // path and the assessment radio, and relabels the none radio; any other mode reverses each
        // of these steps.
        if (mode == QCaptureSettings.Mode.MANUAL) {
            clickOptionsPanel.setBorder(DialogFactory.createTitledBorder(manualBorderTitle));
            delayPanel.setVisible(false);
            manualPanel.setVisible(true);
            noneRadio.setText(manualModeLabel);
            clickAnnotationBox.setVisible(false);
            clickSoundBox.setVisible(false);
            dragAnnotationBox.setVisible(false);
            dragAnimationBox.setVisible(false);
            transitionCursorBox.setVisible(false);
            assessmentRadio.setVisible(false);

            // Rebuild the group without the assessment button
            clickModeGroup.remove(simulationRadio);
            // Removing all three before re-adding keeps group order equal to display order; a
            // button that is selected when added becomes the group's selection if the group has
            // none yet, otherwise it is deselected.
            clickModeGroup.remove(assessmentRadio);
            clickModeGroup.remove(noneRadio);
            clickModeGroup.add(simulationRadio);
            clickModeGroup.add(noneRadio);
        } else {
            clickOptionsPanel.setBorder(DialogFactory.createTitledBorder(clickBorderTitle));
            delayPanel.setVisible(true);
            manualPanel.setVisible(false);
            noneRadio.setText(noneLabel);
            clickAnnotationBox.setVisible(true);
            clickSoundBox.setVisible(true);
            dragAnnotationBox.setVisible(true);
            dragAnimationBox.setVisible(true);
            transitionCursorBox.setVisible(true);
            assessmentRadio.setVisible(true);

            // Rebuild the group with all three radio buttons
            clickModeGroup.remove(simulationRadio);
            // Same remove-then-add sequence as the manual branch, so assessmentRadio again sits
            // between the other two radios in the group.
            clickModeGroup.remove(assessmentRadio);
            clickModeGroup.remove(noneRadio);
            clickModeGroup.add(simulationRadio);
            clickModeGroup.add(assessmentRadio);
            clickModeGroup.add(noneRadio);
        }
    }

    //
    // Private - construction
    //

    private JPanel createClickPanel() {
        // Create listener
        ChoiceMouseListener choiceListener = new ChoiceMouseListener(this);

        // Create panel
        JPanel panel = new JPanel(new GridBagLayout());
        // The border starts with the click title; applyMode replaces it for each mode.
        panel.setBorder(DialogFactory.createTitledBorder(clickBorderTitle));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // Every row sits in column 0 anchored west; the one constraints object is mutated and
        // reused for every add.
        constraints.anchor = GridBagConstraints.WEST;

        clickAnnotationBox = new JCheckBox(clickAnnotationLabel);
        panel.add(clickAnnotationBox, constraints);

        constraints.gridy++;
        // From the second row on, a vertical gap separates rows.
        constraints.insets.top = metrics.getVerticalGapSize().height;

        simulationRadio = new JRadioButton(simulationLabel);
        // All three radios share one ChoiceMouseListener built with this panel, so a change of
        // choice is handled against this instance.
        simulationRadio.addActionListener(choiceListener);
        panel.add(simulationRadio, constraints);

        constraints.gridy++;
        // Indenting by one checkbox width places the following checkboxes under the simulation
        // radio as its dependents; the indent is cleared again before the assessment radio.
        constraints.insets.left = metrics.getCheckBoxWidth();

        clickSoundBox = new JCheckBox(clickSoundLabel);
        panel.add(clickSoundBox, constraints);

        constraints.gridy++;

        dragAnnotationBox = new JCheckBox(dragAnnotationLabel);
        panel.add(dragAnnotationBox, constraints);

        constraints.gridy++;

        dragAnimationBox = new JCheckBox(dragAnimationLabel);
        panel.add(dragAnimationBox, constraints);

        constraints.gridy++;

        curvedPathBox = new JCheckBox(curvedPathLabel);
        panel.add(curvedPathBox, constraints);

        constraints.gridy++;

        transitionCursorBox = new JCheckBox(transitionCursorLabel);
        panel.add(transitionCursorBox, constraints);

        constraints.gridy++;
        constraints.insets.left = 0;

        assessmentRadio = new JRadioButton(assessmentLabel);
        assessmentRadio.addActionListener(choiceListener);
        panel.add(assessmentRadio, constraints);

        constraints.gridy++;

        noneRadio = new JRadioButton(noneLabel);
        noneRadio.addActionListener(choiceListener);
        panel.add(noneRadio, constraints);

        // Glue in column 1 of the last row takes all extra width, so column 0 stays as wide as its
        // widest control and every row stays left-aligned.
        constraints.gridx = 1;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        panel.add(Box.createGlue(), constraints);

        // The group is filled only after all three radios exist; applyMode later rebuilds it.
        clickModeGroup = new ButtonGroup();
        clickModeGroup.add(simulationRadio);
        clickModeGroup.add(assessmentRadio);
        clickModeGroup.add(noneRadio);

        return panel;
    }

    /**
     * Builds four rows, each a label, a seconds spinner and a unit label; the unit-label column
     * takes the spare width, so label and spinner stay compact on the left.
     */
    private JPanel createDelayPanel() {
        // Create panel
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(DialogFactory.createTitledBorder(delayBorderTitle));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.WEST;

        panel.add(new JLabel(beforeClickLabel), constraints);

        constraints.gridx = 1;
        // The gap between label and spinner comes from the icon-text gap width.
        constraints.insets.left = metrics.getIconTextGapSize().width;

        delayBeforeClickSpinner = createDelaySpinner();
        panel.add(delayBeforeClickSpinner, constraints);

        constraints.gridx = 2;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        panel.add(new JLabel(unitLabel), constraints);

        // Each new row resets column, weight, fill and left inset, because the constraints object
        // still carries the previous row's unit-label settings.
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 0;
        constraints.insets.top = metrics.getIconTextGapSize().height;

        panel.add(new JLabel(afterClickLabel), constraints);

        constraints.gridx = 1;
        constraints.insets.left = metrics.getIconTextGapSize().width;

        delayAfterClickSpinner = createDelaySpinner();
        panel.add(delayAfterClickSpinner, constraints);

        constraints.gridx = 2;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        panel.add(new JLabel(unitLabel), constraints);

        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 0;
        constraints.insets.top = metrics.getIconTextGapSize().height;

        panel.add(new JLabel(doubleClickLabel), constraints);

        constraints.gridx = 1;
        constraints.insets.left = metrics.getIconTextGapSize().width;

        // Finer step than the other delay spinners, with the shared number format
        doubleClickSpinner = DialogFactory.createSpinner();
        // Same range as createDelaySpinner, 0 to 9999 seconds, but stepping by 0.01 instead of
        // 0.1; the maximum of 9999 seconds saves as 9,999,000 ms, well within int range.
        doubleClickSpinner.setModel(new SpinnerNumberModel(
                new Double(0), // initial
                new Double(0),    // min
                new Double(9999), // max
                new Double(.01))); // step
        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(doubleClickSpinner, decimalFormat);
        // Five columns fix the editor width regardless of the value shown.
        editor.getTextField().setColumns(5);
        doubleClickSpinner.setEditor(editor);

        panel.add(doubleClickSpinner, constraints);

        constraints.gridx = 2;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        panel.add(new JLabel(unitLabel), constraints);

        constraints.gridx = 0;
        // The top inset set for row 2 is not reset, so this row keeps the same gap above it.
        constraints.gridy = 3;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.left = 0;

        panel.add(new JLabel(afterDragLabel), constraints);

        constraints.gridx = 1;
        constraints.insets.left = metrics.getIconTextGapSize().width;

        delayAfterDragSpinner = createDelaySpinner();
        panel.add(delayAfterDragSpinner, constraints);

        constraints.gridx = 2;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        panel.add(new JLabel(unitLabel), constraints);

        return panel;
    }

    /**
     * Stacks instruction text above two capture checkboxes, the second indented by one checkbox
     * width to mark it as depending on the first.
     */
    private JPanel createManualPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(DialogFactory.createTitledBorder(manualPanelTitle));

        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;

        // The text area spans the full width through weightx 1 and horizontal fill.
        panel.add(DialogFactory.createTextArea(manualInstructionText, 350), constraints);

        constraints.gridy++;
        constraints.insets.top = metrics.getSmallGapSize().height;
        // Weight and fill are cleared so the checkboxes keep their preferred size, anchored west.
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.WEST;

        captureOnClickBox = new JCheckBox(captureOnClickLabel);
        panel.add(captureOnClickBox, constraints);
        // Toggling this box runs a CaptureToggleListener built with this panel; the right-click
        // box gets no listener of its own.
        captureOnClickBox.addActionListener(new CaptureToggleListener(this));

        constraints.gridy++;
        constraints.insets.left = metrics.getCheckBoxWidth();

        captureOnRightClickBox = new JCheckBox(captureOnRightClickLabel);
        panel.add(captureOnRightClickBox, constraints);

        return panel;
    }

    //
    // Private - utilities
    //

    private void updateEnabledStates() {
        // The five checkboxes under the simulation radio are enabled only while it is selected,
        // and the right-click box only while capture-on-click is selected; clickAnnotationBox is
        // never disabled here.
        clickSoundBox.setEnabled(simulationRadio.isSelected());
        dragAnnotationBox.setEnabled(simulationRadio.isSelected());
        dragAnimationBox.setEnabled(simulationRadio.isSelected());
        curvedPathBox.setEnabled(simulationRadio.isSelected());
        transitionCursorBox.setEnabled(simulationRadio.isSelected());
        captureOnRightClickBox.setEnabled(captureOnClickBox.isSelected());
    }

    /**
     * Each call makes its own Double model from 0 to 9999 with step 0.1, so the spinner starts at
     * 0 seconds and getValue returns a Double, as saveSettings expects.
     */
    private JSpinner createDelaySpinner() {
        // Decimal spinner with the shared number format
        JSpinner spinner = DialogFactory.createSpinner();
        spinner.setModel(new SpinnerNumberModel(
                new Double(0), // initial
                new Double(0),    // min
                new Double(9999), // max
                new Double(.1))); // step
        // The editor formats with the shared decimalFormat pattern and is five columns wide.
        JSpinner.NumberEditor editor = new JSpinner.NumberEditor(spinner, decimalFormat);
        editor.getTextField().setColumns(5);
        spinner.setEditor(editor);

        return spinner;
    }

    //
    // Accessors for the listener classes
    //

    static void refreshEnabledStates(CaptureSettingsPanel2 panel) {
        // Lets code outside the instance re-run the enabled-state rules after it changes a
        // selection.
        panel.updateEnabledStates();
    }

    /**
     * These getters hand out the live controls, so any change made through them shows in the
     * panel.
     */
    static JRadioButton getSimulationRadio(CaptureSettingsPanel2 panel) {
        return panel.simulationRadio;
    }

    static JCheckBox getClickAnnotationBox(CaptureSettingsPanel2 panel) {
        return panel.clickAnnotationBox;
    }

    static JCheckBox getCaptureOnClickBox(CaptureSettingsPanel2 panel) {
        return panel.captureOnClickBox;
    }

    static JCheckBox getCaptureOnRightClickBox(CaptureSettingsPanel2 panel) {
        return panel.captureOnRightClickBox;
    }

    // Number format pattern for the spinner editors
    private static final String decimalFormat = decodeString(obfuscatedToChars(""));
    /**
     * Returns the input as a char array; a single-character input also gets an extra XOR with 'R'
     * ^ 'G', while other lengths pass through unchanged.
     */
    private static char[] obfuscatedToChars(String obfuscated) {
        char[] chars = obfuscated.toCharArray();
        if (chars.length == 1) { // single-character strings get an extra mask
            chars[0] ^= 'R' ^ 'G';
        }
        return chars;
    }

    private static String decodeString(final char[] chars) {
        int len = chars.length;
        char[] buffer = chars;
        for (int i = 0; i < len; i++) {
            // Each character is XORed in place with one of five key values chosen by its position
            // modulo 5, so the key repeats every five characters; buffer is the argument array
            // itself, so the caller's array is changed too.
            buffer[i] ^= (char) switch (i % 5) {
                case 0 ->
                    36;
                case 1 ->
                    114;
                case 2 ->
                    105;
                case 3 ->
                    105;
                default ->
                    0x15;
            };
        }
        // Interning returns the canonical String instance, so equal decoded strings share one
        // object.
        return new String(buffer).intern();
    }

}
