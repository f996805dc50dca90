/*
 * Builds a Swing form of three titled groups of check boxes and radio buttons for click, text and
 * wheel capture options, and copies their state to and from a QCaptureSettings object. Labels are
 * read once from the resource manager when the class loads. The constructor calls the
 * panel-building helpers, which create the controls, and then sets the defaults. loadSettings
 * fills the controls from the settings and saveSettings writes them back; both force assessment
 * instead of simulation when the shared modeFlag is nonzero. updateDependentControls enables each
 * sub-option only while its parent choice is selected, and code in this package reaches it through
 * refreshDependentControls.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.LabelFactory;
import com.lorrodor.shasta.ui2.layout.LayoutMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The control fields stay null until the constructor has run the three panel builders, so
 * loadSettings and saveSettings work only on a fully constructed instance.
 */
public class CaptureOptionsPanel extends CaptureSettingsPanel {
	public static final String title;
	private static final String clickPanelTitle;
	private static final String clickAnnotationsLabel;
	private static final String clickSimulationLabel;
	private static final String clickSoundsLabel;
	private static final String dragAnnotationsLabel;
	private static final String dragAnimationLabel;
	private static final String transitionCursorsLabel;
	private static final String clickAssessmentLabel;
	private static final String textPanelTitle;
	private static final String textAnnotationsLabel;
	private static final String textSimulationLabel;
	private static final String keyClickSoundsLabel;
	private static final String textAssessmentLabel;
	private static final String wheelPanelTitle;
	private static final String wheelAnimationLabel;
	private static final String wheelAnnotationsLabel;
	/**
	 * Source of the row gaps, indents and group gaps, read while each panel is laid out.
	 */
	private static LayoutMetrics uiScale;
	static {
		// Runs once when the class is initialised, so each label is looked up a single time and
		// shared by all instances; every key passes through decode before the lookup.
		QResourceManager rm = QResourceManager.getInstance();
		title = rm.getString(decode(""));
		clickPanelTitle = rm.getString(decode(""));
		clickAnnotationsLabel = rm.getString(decode(""));
		clickSimulationLabel = rm.getString(decode(""));
		clickSoundsLabel = rm.getString(decode(""));
		dragAnnotationsLabel = rm.getString(decode(""));
		dragAnimationLabel = rm.getString(decode(""));
		transitionCursorsLabel = rm.getString(decode(""));
		clickAssessmentLabel = rm.getString(decode(""));
		textPanelTitle = rm.getString(decode(""));
		textAnnotationsLabel = rm.getString(decode(""));
		textSimulationLabel = rm.getString(decode(""));
		keyClickSoundsLabel = rm.getString(decode(""));
		textAssessmentLabel = rm.getString(decode(""));
		wheelPanelTitle = rm.getString(decode(""));
		wheelAnimationLabel = rm.getString(decode(""));
		wheelAnnotationsLabel = rm.getString(decode(""));
		uiScale = LayoutMetrics.getInstance();
	}
	private JCheckBox clickAnnotationsBox;
	private JRadioButton clickSimulationRadio;
	private JCheckBox clickSoundsBox;
	private JRadioButton clickAssessmentRadio;
	private JCheckBox dragAnnotationsBox;
	private JCheckBox dragAnimationBox;
	private JCheckBox transitionCursorsBox;
	private JCheckBox textAnnotationsBox;
	private JRadioButton textSimulationRadio;
	private JCheckBox keyClickSoundsBox;
	private JRadioButton textAssessmentRadio;
	private JCheckBox wheelAnimationBox;
	private JCheckBox wheelAnnotationsBox;

	// Resource keys are stored XOR-masked with a repeating five-value key.
	private static String decode(String masked) {
		char[] chars = masked.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 5) {
				case 0:
					mask = 53;
					break;
				case 1:
					mask = 3;
					break;
				case 2:
					mask = 21;
					break;
				case 3:
					mask = 12;
					break;
				default:
					mask = 48;
					break;
			}
			chars[index] = (char) (chars[index] ^ mask);
		}
		return new String(chars).intern();
	}

	/**
	 * Stacks the three groups in one column that fills the width, with a weighted glue row below
	 * that takes all spare height and keeps the groups at the top.
	 */
	public CaptureOptionsPanel() {
		super(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1d;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(clickPanel(), gbc);
		++gbc.gridy;
		// Set after the first group is added, so only the later groups get a gap above them; gbc
		// is reused, so the same inset carries over to the wheel group.
		gbc.insets.top = uiScale.panelSpacing().height;
		add(textPanel(), gbc);
		++gbc.gridy;
		add(wheelPanel(), gbc);
		++gbc.gridy;
		++gbc.gridy;
		gbc.weighty = 1d;
		gbc.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), gbc);
		// These calls must come after the panel builders, which assign the control fields; before
		// them each field is still null. Simulation is the default for both click and text.
		clickAnnotationsBox.setSelected(true);
		clickSimulationRadio.setSelected(true);
		clickSoundsBox.setSelected(true);
		dragAnnotationsBox.setSelected(true);
		dragAnimationBox.setSelected(true);
		transitionCursorsBox.setSelected(true);
		textAnnotationsBox.setSelected(true);
		textSimulationRadio.setSelected(true);
		keyClickSoundsBox.setSelected(true);
		wheelAnimationBox.setSelected(true);
		wheelAnnotationsBox.setSelected(true);
	}
	@Override
	public void loadSettings(QCaptureSettings settings) {
		// Read once, so both generation-type decisions below see the same value.
		int flag = CaptureSettingsPanel.modeFlag;
		clickAnnotationsBox.setSelected(settings.isAddClickAnnotations());
		clickSoundsBox.setSelected(settings.isAddClickSounds());
		// Any generation type other than SIMULATION selects the assessment radio.
		if (settings.getClickGenerationType() == QCaptureSettings.GenerationType.SIMULATION) {
			clickSimulationRadio.setSelected(true);
			// with the mode flag set, assessment wins over simulation
			if (flag != 0) {
				// Both radios share a ButtonGroup, so selecting assessment here clears the
				// simulation radio that was just set.
				clickAssessmentRadio.setSelected(true);
			}
		} else {
			clickAssessmentRadio.setSelected(true);
		}
		dragAnnotationsBox.setSelected(settings.isAddDragAnnotations());
		dragAnimationBox.setSelected(settings.isAddDragAnimation());
		transitionCursorsBox.setSelected(settings.isAddTransitionCursors());
		textAnnotationsBox.setSelected(settings.isAddTextAnnotations());
		keyClickSoundsBox.setSelected(settings.isAddKeyClickSounds());
		if (settings.getTextGenerationType() == QCaptureSettings.GenerationType.SIMULATION) {
			textSimulationRadio.setSelected(true);
			// Same rule as for clicks: the text ButtonGroup leaves only the assessment radio
			// selected.
			if (flag != 0) {
				textAssessmentRadio.setSelected(true);
			}
		} else {
			textAssessmentRadio.setSelected(true);
		}
		wheelAnimationBox.setSelected(settings.isAddWheelAnimation());
		wheelAnnotationsBox.setSelected(settings.isAddWheelAnnotations());
		// Runs last so the enabled states match the radio and wheel animation choices just loaded.
		updateDependentControls();
	}
	@Override
	public void saveSettings(QCaptureSettings settings) {
		int flag = CaptureSettingsPanel.modeFlag;
		settings.setAddClickAnnotations(clickAnnotationsBox.isSelected());
		settings.setAddClickSounds(clickSoundsBox.isSelected());
		if (clickSimulationRadio.isSelected()) {
			settings.setClickGenerationType(QCaptureSettings.GenerationType.SIMULATION);
			// with the mode flag set, assessment wins over simulation
			if (flag != 0) {
				// This second set call overwrites SIMULATION, so the stored type is ASSESSMENT
				// whenever the flag is nonzero, whatever the radio shows.
				settings.setClickGenerationType(QCaptureSettings.GenerationType.ASSESSMENT);
			}
		} else {
			settings.setClickGenerationType(QCaptureSettings.GenerationType.ASSESSMENT);
		}
		settings.setAddDragAnnotations(dragAnnotationsBox.isSelected());
		settings.setAddDragAnimation(dragAnimationBox.isSelected());
		settings.setAddTransitionCursors(transitionCursorsBox.isSelected());
		settings.setAddTextAnnotations(textAnnotationsBox.isSelected());
		settings.setAddKeyClickSounds(keyClickSoundsBox.isSelected());
		if (textSimulationRadio.isSelected()) {
			settings.setTextGenerationType(QCaptureSettings.GenerationType.SIMULATION);
			if (flag != 0) {
				settings.setTextGenerationType(QCaptureSettings.GenerationType.ASSESSMENT);
			}
		} else {
			settings.setTextGenerationType(QCaptureSettings.GenerationType.ASSESSMENT);
		}
		settings.setAddWheelAnimation(wheelAnimationBox.isSelected());
		settings.setAddWheelAnnotations(wheelAnnotationsBox.isSelected());
	}
	/**
	 * Builds the click group and assigns its seven controls; only the two radios are wired to the
	 * listener.
	 */
	private JPanel clickPanel() {
		ResetActionListener listener = new ResetActionListener(this);
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(LabelFactory.titledBorder(clickPanelTitle));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		clickAnnotationsBox = new JCheckBox(clickAnnotationsLabel);
		panel.add(clickAnnotationsBox, gbc);
		++gbc.gridy;
		// The row gap applies from the second row on; the first row keeps a zero top inset.
		gbc.insets.top = uiScale.rowSpacing().height;
		clickSimulationRadio = new JRadioButton(clickSimulationLabel);
		panel.add(clickSimulationRadio, gbc);
		clickSimulationRadio.addActionListener(listener);
		++gbc.gridy;
		// Indents the four options that depend on the simulation choice so they sit under that
		// radio; the indent is reset to 0 before the assessment radio.
		gbc.insets.left = uiScale.indentWidth();
		clickSoundsBox = new JCheckBox(clickSoundsLabel);
		panel.add(clickSoundsBox, gbc);
		++gbc.gridy;
		dragAnnotationsBox = new JCheckBox(dragAnnotationsLabel);
		panel.add(dragAnnotationsBox, gbc);
		++gbc.gridy;
		dragAnimationBox = new JCheckBox(dragAnimationLabel);
		panel.add(dragAnimationBox, gbc);
		++gbc.gridy;
		transitionCursorsBox = new JCheckBox(transitionCursorsLabel);
		panel.add(transitionCursorsBox, gbc);
		++gbc.gridy;
		gbc.insets.left = 0;
		clickAssessmentRadio = new JRadioButton(clickAssessmentLabel);
		panel.add(clickAssessmentRadio, gbc);
		clickAssessmentRadio.addActionListener(listener);
		// Glue in a second column takes all extra width, keeping the column-0 controls packed
		// against the left edge.
		++gbc.gridx;
		gbc.weightx = 1d;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), gbc);
		// Makes the two radios mutually exclusive.
		ButtonGroup group = new ButtonGroup();
		group.add(clickSimulationRadio);
		group.add(clickAssessmentRadio);
		return panel;
	}
	private JPanel textPanel() {
		// Same layout as the click group, with key-click sounds as its one indented dependent
		// option.
		TextActionListener listener = new TextActionListener(this);
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(LabelFactory.titledBorder(textPanelTitle));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		textAnnotationsBox = new JCheckBox(textAnnotationsLabel);
		panel.add(textAnnotationsBox, gbc);
		++gbc.gridy;
		gbc.insets.top = uiScale.rowSpacing().height;
		textSimulationRadio = new JRadioButton(textSimulationLabel);
		panel.add(textSimulationRadio, gbc);
		textSimulationRadio.addActionListener(listener);
		++gbc.gridy;
		gbc.insets.left = uiScale.indentWidth();
		keyClickSoundsBox = new JCheckBox(keyClickSoundsLabel);
		panel.add(keyClickSoundsBox, gbc);
		++gbc.gridy;
		gbc.insets.left = 0;
		textAssessmentRadio = new JRadioButton(textAssessmentLabel);
		panel.add(textAssessmentRadio, gbc);
		textAssessmentRadio.addActionListener(listener);
		++gbc.gridx;
		gbc.weightx = 1d;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), gbc);
		ButtonGroup group = new ButtonGroup();
		group.add(textSimulationRadio);
		group.add(textAssessmentRadio);
		return panel;
	}
	private JPanel wheelPanel() {
		// Unlike the other groups, the listener goes on both check boxes, because wheel
		// annotations depend on a check box rather than a radio.
		WheelActionListener listener = new WheelActionListener(this);
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(LabelFactory.titledBorder(wheelPanelTitle));
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		wheelAnimationBox = new JCheckBox(wheelAnimationLabel);
		wheelAnimationBox.addActionListener(listener);
		panel.add(wheelAnimationBox, gbc);
		++gbc.gridy;
		gbc.insets.top = uiScale.rowSpacing().height;
		// Top and left insets are set together because only one row follows the first.
		gbc.insets.left = uiScale.indentWidth();
		wheelAnnotationsBox = new JCheckBox(wheelAnnotationsLabel);
		wheelAnnotationsBox.addActionListener(listener);
		panel.add(wheelAnnotationsBox, gbc);
		++gbc.gridx;
		gbc.weightx = 1d;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(Box.createGlue(), gbc);
		return panel;
	}
	private void updateDependentControls() {
		// Each dependent control is enabled only while its parent is selected; for example, with
		// the click assessment radio chosen, click sounds and the three drag and cursor boxes are
		// all disabled.
		clickSoundsBox.setEnabled(clickSimulationRadio.isSelected());
		dragAnnotationsBox.setEnabled(clickSimulationRadio.isSelected());
		dragAnimationBox.setEnabled(clickSimulationRadio.isSelected());
		transitionCursorsBox.setEnabled(clickSimulationRadio.isSelected());
		keyClickSoundsBox.setEnabled(textSimulationRadio.isSelected());
		wheelAnnotationsBox.setEnabled(wheelAnimationBox.isSelected());
	}
	// Entry point for the action listeners to refresh the enabled state.
	static void refreshDependentControls(CaptureOptionsPanel panel) {
		panel.updateDependentControls();
	}
}
