/*
 * Builds the Swing panel for editing the click and capture options of a QCaptureSettings object,
 * and moves values between its widgets and the settings. The constructor stacks three bordered
 * sub-panels: click options, delays and manual-capture options. The last two start hidden until
 * updateForMode shows one of them. applySettings copies the settings into the widgets and then
 * refreshes enabled states; storeSettings writes widget values back, but only the fields that
 * belong to the settings' current mode. Delay spinners show each stored integer delay divided by
 * 1000, and the static accessors at the end expose private widgets to other classes in this
 * package.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;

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

public final class CaptureOptionsPanel2
extends CaptureSettingsPanel
{
    private static final long serialVersionUID = 1119985708340436070L;
    public static final String clickTitle;
    private static final String clickBorderTitle;
    private static final String manualBorderTitle;
    private static final String clickAnnotationsText;
    private static final String simulationText;
    private static final String clickSoundsText;
    private static final String dragAnnotationsText;
    private static final String dragAnimationText;
    private static final String curvedCursorText;
    private static final String transitionCursorsText;
    private static final String assessmentText;
    private static final String smartModeText;
    private static final String manualModeText;
    private static final String delayBorderTitle;
    private static final String delayBeforeClickText;
    private static final String delayAfterClickText;
    private static final String doubleClickSpeedText;
    private static final String delayAfterDragText;
    private static final String millisecondsUnitText;
    private static final String manualBorderTitleDefault;
    private static final String manualHintText;
    private static final String captureOnMouseClickText;
    private static final String captureOnRightClickText;
    /**
     * Shared layout metrics used for every gap and indent in the sub-panels; set once in the
     * static initializer.
     */
    private static UiMetrics uiMetrics;
    private JPanel clickOptionsPanel;
    private JCheckBox addClickAnnotationsBox;
    private JRadioButton simulationRadio;
    private JCheckBox clickSoundsBox;
    private JRadioButton assessmentRadio;
    private JRadioButton smartModeRadio;
    private JCheckBox dragAnnotationsBox;
    private JCheckBox dragAnimationBox;
    private JCheckBox curvedCursorBox;
    private JCheckBox transitionCursorsBox;
    /**
     * Keeps the visible generation radios mutually exclusive; updateForMode rebuilds its
     * membership for each mode.
     */
    private ButtonGroup clickModeGroup;
    private JPanel delayPanel;
    private JSpinner delayBeforeClickSpinner;
    private JSpinner delayAfterClickSpinner;
    private JSpinner doubleClickSpeedSpinner;
    private JSpinner delayAfterDragSpinner;
    private JPanel manualPanel;
    private JCheckBox captureOnClickBox;
    private JCheckBox captureOnRightClickBox;
    /**
     * Format pattern handed to the NumberEditor of every spinner in the delay panel.
     */
    private static final String decimalPattern = xorToString(xorChars(""));
    
    static {
        // Every label is fetched once from the QResourceManager singleton when the class loads, so
        // the text stays fixed for the life of the class.
        clickTitle = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        clickBorderTitle = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        manualBorderTitle = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        clickAnnotationsText = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        simulationText = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        clickSoundsText = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        dragAnnotationsText = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        dragAnimationText = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        curvedCursorText = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        transitionCursorsText = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        assessmentText = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        smartModeText = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        manualModeText = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        delayBorderTitle = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        delayBeforeClickText = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        delayAfterClickText = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        doubleClickSpeedText = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        delayAfterDragText = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        millisecondsUnitText = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        manualBorderTitleDefault = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        manualHintText = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        captureOnMouseClickText = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        captureOnRightClickText = QResourceManager.getInstance().getString(xorToString(xorChars("")));
        CaptureOptionsPanel2.uiMetrics = UiMetrics.getInstance();
    }
    
    public CaptureOptionsPanel2() {
        super(new GridBagLayout());
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        // fill 2 is GridBagConstraints.HORIZONTAL, so each sub-panel stretches to the full width
        // of this panel.
        constraints.fill = 2;
        this.clickOptionsPanel = this.createClickPanel();
        this.add(this.clickOptionsPanel, constraints);
        ++constraints.gridy;
        // The constraints object is reused, so this extra top inset also applies to the manual
        // panel and the glue below, not just the delay panel.
        constraints.insets.top += CaptureOptionsPanel2.uiMetrics.getArrowSize().height;
        this.delayPanel = this.createDelayPanel();
        // Hidden here; updateForMode decides which of the delay and manual panels belongs to the
        // mode.
        this.delayPanel.setVisible(false);
        this.add(this.delayPanel, constraints);
        ++constraints.gridy;
        this.manualPanel = this.createManualPanel();
        this.manualPanel.setVisible(false);
        this.add(this.manualPanel, constraints);
        ++constraints.gridy;
        // gridy is advanced twice, so the glue sits in row 4 and row 3 stays empty.
        ++constraints.gridy;
        constraints.weighty = 1.0;
        // fill 1 is BOTH; with weighty 1.0 the glue takes all spare height, keeping the sub-panels
        // packed at the top.
        constraints.fill = 1;
        this.add(Box.createGlue(), constraints);
    }
    
    /**
     * Copies every widget's state from the settings regardless of mode, dividing each integer
     * delay by 1000 for its spinner; a stored 1500 shows as 1.5. It ends with updateEnabledStates
     * because setSelected does not fire action listeners, so the dependent boxes would otherwise
     * keep enabled states from before the call.
     */
    @Override
    public void applySettings(final QCaptureSettings qCaptureSettings) {
        this.addClickAnnotationsBox.setSelected(qCaptureSettings.isAddClickAnnotations());
        this.clickSoundsBox.setSelected(qCaptureSettings.isAddClickSounds());
        Label_0145: {
            // When interactive is false, a SIMULATION or ASSESSMENT type selects its radio and
            // leaves the block; any other type selects the smart-mode radio.
            if (qCaptureSettings.getClickGenerationType() == QCaptureSettings.GenerationType.SIMULATION) {
                this.simulationRadio.setSelected(true);
                if (!CaptureOptionsPanel2.interactive) {
                    break Label_0145;
                }
            }
            if (qCaptureSettings.getClickGenerationType() == QCaptureSettings.GenerationType.ASSESSMENT) {
                this.assessmentRadio.setSelected(true);
                if (!CaptureOptionsPanel2.interactive) {
                    break Label_0145;
                }
            }
            this.smartModeRadio.setSelected(true);
        }
        this.dragAnnotationsBox.setSelected(qCaptureSettings.isAddDragAnnotations());
        this.dragAnimationBox.setSelected(qCaptureSettings.isAddDragAnimation());
        this.curvedCursorBox.setSelected(qCaptureSettings.isCurvedCursorPath());
        this.transitionCursorsBox.setSelected(qCaptureSettings.isAddTransitionCursors());
        this.delayBeforeClickSpinner.setValue(qCaptureSettings.getDelayBeforeClick() / 1000.0);
        this.delayAfterClickSpinner.setValue(qCaptureSettings.getDelayAfterClick() / 1000.0);
        this.doubleClickSpeedSpinner.setValue(qCaptureSettings.getDoubleClickSpeed() / 1000.0);
        this.delayAfterDragSpinner.setValue(qCaptureSettings.getDelayAfterDrag() / 1000.0);
        this.captureOnClickBox.setSelected(qCaptureSettings.isCaptureOnMouseClick());
        this.captureOnRightClickBox.setSelected(qCaptureSettings.isCaptureOnRightMouseClick());
        this.updateEnabledStates();
    }
    
    /**
     * Which fields are written depends on the settings' own getMode, not on what updateForMode
     * last showed: SMART writes annotation, sound, drag, transition-cursor and delay values,
     * MANUAL writes the two capture-on-click flags. The generation type and curved-cursor flag are
     * written in every mode, and fields of other modes keep their earlier values.
     */
    @Override
    public void storeSettings(final QCaptureSettings qCaptureSettings) {
        if (qCaptureSettings.getMode() == QCaptureSettings.Mode.SMART) {
            qCaptureSettings.setAddClickAnnotations(this.addClickAnnotationsBox.isSelected());
            qCaptureSettings.setAddClickSounds(this.clickSoundsBox.isSelected());
        }
        Label_0145: {
            // When interactive is false, a selected simulation or assessment radio decides the
            // type and leaves the block; with neither selected the type becomes NONE.
            if (this.simulationRadio.isSelected()) {
                qCaptureSettings.setClickGenerationType(QCaptureSettings.GenerationType.SIMULATION);
                if (!CaptureOptionsPanel2.interactive) {
                    break Label_0145;
                }
            }
            if (this.assessmentRadio.isSelected()) {
                qCaptureSettings.setClickGenerationType(QCaptureSettings.GenerationType.ASSESSMENT);
                if (!CaptureOptionsPanel2.interactive) {
                    break Label_0145;
                }
            }
            qCaptureSettings.setClickGenerationType(QCaptureSettings.GenerationType.NONE);
        }
        if (qCaptureSettings.getMode() == QCaptureSettings.Mode.SMART) {
            qCaptureSettings.setAddDragAnnotations(this.dragAnnotationsBox.isSelected());
            qCaptureSettings.setAddDragAnimation(this.dragAnimationBox.isSelected());
            qCaptureSettings.setAddTransitionCursors(this.transitionCursorsBox.isSelected());
            // Spinner values are multiplied back by 1000 and cast to int, which drops any
            // fraction: 1.25 becomes 1250, and the 9999 maximum becomes 9999000, well inside int
            // range.
            qCaptureSettings.setDelayBeforeClick((int)((Double)this.delayBeforeClickSpinner.getValue() * 1000.0));
            qCaptureSettings.setDelayAfterClick((int)((Double)this.delayAfterClickSpinner.getValue() * 1000.0));
            qCaptureSettings.setDoubleClickSpeed((int)((Double)this.doubleClickSpeedSpinner.getValue() * 1000.0));
            qCaptureSettings.setDelayAfterDrag((int)((Double)this.delayAfterDragSpinner.getValue() * 1000.0));
        }
        qCaptureSettings.setCurvedCursorPath(this.curvedCursorBox.isSelected());
        if (qCaptureSettings.getMode() == QCaptureSettings.Mode.MANUAL) {
            qCaptureSettings.setCaptureOnMouseClick(this.captureOnClickBox.isSelected());
            qCaptureSettings.setCaptureOnRightMouseClick(this.captureOnRightClickBox.isSelected());
        }
    }
    
    /**
     * Reshapes the panel for a mode. MANUAL switches to the manual border and radio text, hides
     * the SMART-only boxes and the assessment radio, and shows the manual panel instead of the
     * delay panel; other modes restore the full layout. The MANUAL branch returns early only when
     * interactive is false.
     */
    @Override
    public void updateForMode(final QCaptureSettings.Mode mode) {
        if (mode == QCaptureSettings.Mode.MANUAL) {
            this.clickOptionsPanel.setBorder(ComponentFactory.createTitledBorder(CaptureOptionsPanel2.manualBorderTitle));
            this.delayPanel.setVisible(false);
            this.manualPanel.setVisible(true);
            this.smartModeRadio.setText(CaptureOptionsPanel2.manualModeText);
            // The curved-cursor box stays visible in both layouts, matching storeSettings, which
            // writes it in every mode.
            this.addClickAnnotationsBox.setVisible(false);
            this.clickSoundsBox.setVisible(false);
            this.dragAnnotationsBox.setVisible(false);
            this.dragAnimationBox.setVisible(false);
            this.transitionCursorsBox.setVisible(false);
            this.assessmentRadio.setVisible(false);
            // All three radios are removed before re-adding, so none is held twice by the group;
            // the assessment radio is left out, so it takes no part in the exclusive choice while
            // hidden.
            this.clickModeGroup.remove(this.simulationRadio);
            this.clickModeGroup.remove(this.assessmentRadio);
            this.clickModeGroup.remove(this.smartModeRadio);
            this.clickModeGroup.add(this.simulationRadio);
            this.clickModeGroup.add(this.smartModeRadio);
            if (!CaptureOptionsPanel2.interactive) {
                return;
            }
        }
        this.clickOptionsPanel.setBorder(ComponentFactory.createTitledBorder(CaptureOptionsPanel2.clickBorderTitle));
        this.delayPanel.setVisible(true);
        this.manualPanel.setVisible(false);
        this.smartModeRadio.setText(CaptureOptionsPanel2.smartModeText);
        this.addClickAnnotationsBox.setVisible(true);
        this.clickSoundsBox.setVisible(true);
        this.dragAnnotationsBox.setVisible(true);
        this.dragAnimationBox.setVisible(true);
        this.transitionCursorsBox.setVisible(true);
        this.assessmentRadio.setVisible(true);
        // Same remove-then-add as the MANUAL branch, here restoring all three radios in their
        // original order.
        this.clickModeGroup.remove(this.simulationRadio);
        this.clickModeGroup.remove(this.assessmentRadio);
        this.clickModeGroup.remove(this.smartModeRadio);
        this.clickModeGroup.add(this.simulationRadio);
        this.clickModeGroup.add(this.assessmentRadio);
        this.clickModeGroup.add(this.smartModeRadio);
    }
    
    /**
     * Builds the click-options panel as one left-anchored column, storing each created widget in
     * its field as it goes; the three radios share one CheckBoxToggleListener and one ButtonGroup.
     */
    private JPanel createClickPanel() {
        final CheckBoxToggleListener checkBoxToggleListener = new CheckBoxToggleListener(this);
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(CaptureOptionsPanel2.clickBorderTitle));
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        // anchor 17 is GridBagConstraints.WEST, so each control sits at the left of its cell.
        constraints.anchor = 17;
        panel.add(this.addClickAnnotationsBox = new JCheckBox(CaptureOptionsPanel2.clickAnnotationsText), constraints);
        ++constraints.gridy;
        // Insets accumulate on the shared constraints: this top gap holds for every following row,
        // not only the simulation radio.
        constraints.insets.top += CaptureOptionsPanel2.uiMetrics.getSeparatorSize().height;
        panel.add(this.simulationRadio = new JRadioButton(CaptureOptionsPanel2.simulationText), constraints);
        this.simulationRadio.addActionListener(checkBoxToggleListener);
        ++constraints.gridy;
        // Indents the simulation sub-options by one checkbox width so they appear nested under the
        // simulation radio; the indent is reset to 0 before the assessment radio.
        constraints.insets.left += CaptureOptionsPanel2.uiMetrics.getCheckBoxWidth();
        panel.add(this.clickSoundsBox = new JCheckBox(CaptureOptionsPanel2.clickSoundsText), constraints);
        ++constraints.gridy;
        panel.add(this.dragAnnotationsBox = new JCheckBox(CaptureOptionsPanel2.dragAnnotationsText), constraints);
        ++constraints.gridy;
        panel.add(this.dragAnimationBox = new JCheckBox(CaptureOptionsPanel2.dragAnimationText), constraints);
        ++constraints.gridy;
        panel.add(this.curvedCursorBox = new JCheckBox(CaptureOptionsPanel2.curvedCursorText), constraints);
        ++constraints.gridy;
        panel.add(this.transitionCursorsBox = new JCheckBox(CaptureOptionsPanel2.transitionCursorsText), constraints);
        ++constraints.gridy;
        constraints.insets.left = 0;
        panel.add(this.assessmentRadio = new JRadioButton(CaptureOptionsPanel2.assessmentText), constraints);
        this.assessmentRadio.addActionListener(checkBoxToggleListener);
        ++constraints.gridy;
        panel.add(this.smartModeRadio = new JRadioButton(CaptureOptionsPanel2.smartModeText), constraints);
        this.smartModeRadio.addActionListener(checkBoxToggleListener);
        // Glue in column 1 of the last row takes all extra width, keeping the column of controls
        // at the left edge.
        constraints.gridx = 1;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        panel.add(Box.createGlue(), constraints);
        // Created after the radios exist; updateForMode later removes and re-adds these same three
        // buttons.
        this.clickModeGroup = new ButtonGroup();
        this.clickModeGroup.add(this.simulationRadio);
        this.clickModeGroup.add(this.assessmentRadio);
        this.clickModeGroup.add(this.smartModeRadio);
        return panel;
    }
    
    /**
     * Lays out four rows of label, spinner and unit label. Each row resets gridx, weightx, fill
     * and left inset because the constraints object is shared, and the unit label in column 2
     * takes the spare width. Row 0 has no top gap; rows 1 to 3 carry the small gap, row 3 keeping
     * the value set for row 2.
     */
    private JPanel createDelayPanel() {
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(CaptureOptionsPanel2.delayBorderTitle));
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = 17;
        panel.add(new JLabel(CaptureOptionsPanel2.delayBeforeClickText), constraints);
        constraints.gridx = 1;
        constraints.insets.left = CaptureOptionsPanel2.uiMetrics.getSmallGap().width;
        panel.add(this.delayBeforeClickSpinner = this.createDelaySpinner(), constraints);
        constraints.gridx = 2;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        panel.add(new JLabel(CaptureOptionsPanel2.millisecondsUnitText), constraints);
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.weightx = 0.0;
        constraints.fill = 0;
        constraints.insets.left = 0;
        constraints.insets.top = CaptureOptionsPanel2.uiMetrics.getSmallGap().height;
        panel.add(new JLabel(CaptureOptionsPanel2.delayAfterClickText), constraints);
        constraints.gridx = 1;
        constraints.insets.left = CaptureOptionsPanel2.uiMetrics.getSmallGap().width;
        panel.add(this.delayAfterClickSpinner = this.createDelaySpinner(), constraints);
        constraints.gridx = 2;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        panel.add(new JLabel(CaptureOptionsPanel2.millisecondsUnitText), constraints);
        constraints.gridx = 0;
        constraints.gridy = 2;
        constraints.weightx = 0.0;
        constraints.fill = 0;
        constraints.insets.left = 0;
        constraints.insets.top = CaptureOptionsPanel2.uiMetrics.getSmallGap().height;
        panel.add(new JLabel(CaptureOptionsPanel2.doubleClickSpeedText), constraints);
        constraints.gridx = 1;
        constraints.insets.left = CaptureOptionsPanel2.uiMetrics.getSmallGap().width;
        this.doubleClickSpeedSpinner = ComponentFactory.createSpinner();
        // Built inline rather than with createDelaySpinner so its step is 0.01 instead of 0.1; the
        // range is the same 0 to 9999, starting at 0.
        this.doubleClickSpeedSpinner.setModel(new SpinnerNumberModel(new Double(0.0), new Double(0.0), new Double(9999.0), new Double(0.01)));
        // The editor formats with decimalPattern, and five text columns fix the field width
        // whatever the value.
        final JSpinner.NumberEditor numberEditor = new JSpinner.NumberEditor(this.doubleClickSpeedSpinner, CaptureOptionsPanel2.decimalPattern);
        ((JSpinner.DefaultEditor)numberEditor).getTextField().setColumns(5);
        this.doubleClickSpeedSpinner.setEditor(numberEditor);
        panel.add(this.doubleClickSpeedSpinner, constraints);
        constraints.gridx = 2;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        panel.add(new JLabel(CaptureOptionsPanel2.millisecondsUnitText), constraints);
        constraints.gridx = 0;
        constraints.gridy = 3;
        constraints.weightx = 0.0;
        constraints.fill = 0;
        constraints.insets.left = 0;
        panel.add(new JLabel(CaptureOptionsPanel2.delayAfterDragText), constraints);
        constraints.gridx = 1;
        constraints.insets.left = CaptureOptionsPanel2.uiMetrics.getSmallGap().width;
        panel.add(this.delayAfterDragSpinner = this.createDelaySpinner(), constraints);
        constraints.gridx = 2;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        panel.add(new JLabel(CaptureOptionsPanel2.millisecondsUnitText), constraints);
        return panel;
    }
    
    /**
     * Builds the manual-capture panel: a hint text area across the full width, then the
     * capture-on-click box and, indented beneath it, the right-click box.
     */
    private JPanel createManualPanel() {
        final JPanel panel = new JPanel(new GridBagLayout());
        panel.setBorder(ComponentFactory.createTitledBorder(CaptureOptionsPanel2.manualBorderTitleDefault));
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.fill = 2;
        panel.add(ComponentFactory.createTextArea(CaptureOptionsPanel2.manualHintText, 350), constraints);
        ++constraints.gridy;
        // This top inset accumulates and also applies to the right-click row below.
        constraints.insets.top += CaptureOptionsPanel2.uiMetrics.getTextFieldSpacing().height;
        constraints.weightx = 0.0;
        constraints.fill = 0;
        constraints.anchor = 17;
        panel.add(this.captureOnClickBox = new JCheckBox(CaptureOptionsPanel2.captureOnMouseClickText), constraints);
        // Of the two boxes only this one gets a listener; updateEnabledStates ties the right-click
        // box's enabled state to it.
        this.captureOnClickBox.addActionListener(new CheckBoxUpdateListener(this));
        ++constraints.gridy;
        constraints.insets.left += CaptureOptionsPanel2.uiMetrics.getCheckBoxWidth();
        panel.add(this.captureOnRightClickBox = new JCheckBox(CaptureOptionsPanel2.captureOnRightClickText), constraints);
        return panel;
    }
    
    /**
     * Enables the simulation sub-options only while the simulation radio is selected, and the
     * right-click box only while capture-on-click is selected. The click-annotation box is never
     * disabled here. Disabled boxes keep their selected state, and storeSettings still reads them.
     */
    private void updateEnabledStates() {
        this.clickSoundsBox.setEnabled(this.simulationRadio.isSelected());
        this.dragAnnotationsBox.setEnabled(this.simulationRadio.isSelected());
        this.dragAnimationBox.setEnabled(this.simulationRadio.isSelected());
        this.curvedCursorBox.setEnabled(this.simulationRadio.isSelected());
        this.transitionCursorsBox.setEnabled(this.simulationRadio.isSelected());
        this.captureOnRightClickBox.setEnabled(this.captureOnClickBox.isSelected());
    }
    
    /**
     * Creates a spinner on a Double model from 0 to 9999 with step 0.1, starting at 0 until
     * applySettings sets a value. Double bounds matter because storeSettings casts getValue to
     * Double.
     */
    private JSpinner createDelaySpinner() {
        final JSpinner spinner = ComponentFactory.createSpinner();
        spinner.setModel(new SpinnerNumberModel(new Double(0.0), new Double(0.0), new Double(9999.0), new Double(0.1)));
        final JSpinner.NumberEditor numberEditor = new JSpinner.NumberEditor(spinner, CaptureOptionsPanel2.decimalPattern);
        ((JSpinner.DefaultEditor)numberEditor).getTextField().setColumns(5);
        spinner.setEditor(numberEditor);
        return spinner;
    }
    
    /**
     * These static, package-visible methods expose the private updateEnabledStates and private
     * widgets to other classes in this package.
     */
    static void refreshEnabledStates(final CaptureOptionsPanel2 panel) {
        panel.updateEnabledStates();
    }
    
    static JRadioButton getSimulationRadio(final CaptureOptionsPanel2 panel) {
        return panel.simulationRadio;
    }
    
    static JCheckBox getAddClickAnnotationsBox(final CaptureOptionsPanel2 panel) {
        return panel.addClickAnnotationsBox;
    }
    
    static JCheckBox getCaptureOnClickBox(final CaptureOptionsPanel2 panel) {
        return panel.captureOnClickBox;
    }
    
    static JCheckBox getCaptureOnRightClickBox(final CaptureOptionsPanel2 panel) {
        return panel.captureOnRightClickBox;
    }
    
    // First step of decoding an obfuscated string constant.
    private static char[] xorChars(final String s) {
        final char[] charArray = s.toCharArray();
        // Only a one-character input is altered here; an array of any other length is returned
        // unchanged.
        if (charArray.length == 1) {
            charArray[0] ^= 'V';
        }
        return charArray;
    }
    
    // Second step: XORs the characters with a repeating five-character key and interns the result.
    private static String xorToString(final char[] other) {
        final char[] charArray = "qdu)V".toCharArray();
        for (int i = 0, length = other.length; i < length; ++i) {
            // The array is changed in place, so the caller's array holds the result too.
            other[i] ^= charArray[i % charArray.length];
        }
        // intern returns the pooled instance, so equal results share one String object.
        return new String(other).intern();
    }
}
