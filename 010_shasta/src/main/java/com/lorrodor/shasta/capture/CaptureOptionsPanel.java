/*
 * Builds a settings page with three titled groups (click, text and wheel) and copies their states
 * to and from a QCaptureSettings object. Labels are looked up once, at class load, through
 * QResourceManager using keys passed through decode, and UiMetrics supplies the shared spacing
 * sizes. The constructor lays out the groups and picks defaults. loadSettings fills the controls
 * from the settings and then recomputes which controls are enabled, and saveSettings writes the
 * controls back. In the click and text groups the simulate radio gates the options indented
 * beneath it, and in the wheel group the animation box gates the annotation box.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.UiFactory;
import com.lorrodor.shasta.theme.UiMetrics;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * CaptureOptionsPanel provides capture options such as mouse clicks, text input,
 * and wheel scrolling generation options.
 */
public class CaptureOptionsPanel extends BaseInfoPanel
{
	/**
	 * Public, unlike the labels below, so code outside this class can read the page heading.
	 */
	public static final String title;
	private static final String clickGroupTitle;
	private static final String clickAnnotationLabel;
	private static final String simulateClickLabel;
	private static final String clickSoundLabel;
	private static final String dragAnnotationLabel;
	private static final String dragAnimationLabel;
	private static final String transitionCursorLabel;
	private static final String assessClickLabel;
	private static final String textGroupTitle;
	private static final String textAnnotationLabel;
	private static final String simulateTextLabel;
	private static final String keyClickSoundLabel;
	private static final String assessTextLabel;
	private static final String wheelGroupTitle;
	private static final String wheelAnimationLabel;
	private static final String wheelAnnotationLabel;

	/**
	 * Metrics singleton read once in the static block; its spacer, arrow and check-box sizes
	 * become layout insets.
	 */
	private static UiMetrics layoutMetrics;

	/**
	 * All controls are created by the create*Panel methods, which the constructor calls before it
	 * first uses any of them.
	 */
	private JCheckBox clickAnnotationCheckBox;
	/**
	 * The two click radios share one ButtonGroup, so selecting one deselects the other.
	 */
	private JRadioButton simulateClickRadio;
	private JCheckBox clickSoundCheckBox;
	private JRadioButton assessClickRadio;

	private JCheckBox dragAnnotationCheckBox;
	private JCheckBox dragAnimationCheckBox;
	private JCheckBox transitionCursorCheckBox;

	private JCheckBox textAnnotationCheckBox;
	private JRadioButton simulateTextRadio;
	private JCheckBox keyClickSoundCheckBox;
	private JRadioButton assessTextRadio;

	private JCheckBox wheelAnimationCheckBox;
	private JCheckBox wheelAnnotationCheckBox;

	/**
	 * Runs once at class load; an exception thrown by any lookup here fails class initialization,
	 * so the class cannot be used.
	 */
	static
	{
		QResourceManager resourceMgr = QResourceManager.getInstance();
		title = resourceMgr.getString(decode(""));

		resourceMgr = QResourceManager.getInstance();
		clickGroupTitle = resourceMgr.getString(decode(""));

		resourceMgr = QResourceManager.getInstance();
		clickAnnotationLabel = resourceMgr.getString(decode(""));

		resourceMgr = QResourceManager.getInstance();
		simulateClickLabel = resourceMgr.getString(decode(""));

		resourceMgr = QResourceManager.getInstance();
		clickSoundLabel = resourceMgr.getString(decode(""));

		resourceMgr = QResourceManager.getInstance();
		dragAnnotationLabel = resourceMgr.getString(decode(""));

		resourceMgr = QResourceManager.getInstance();
		dragAnimationLabel = resourceMgr.getString(decode(""));

		resourceMgr = QResourceManager.getInstance();
		transitionCursorLabel = resourceMgr.getString(decode(""));

		resourceMgr = QResourceManager.getInstance();
		assessClickLabel = resourceMgr.getString(decode(""));

		resourceMgr = QResourceManager.getInstance();
		textGroupTitle = resourceMgr.getString(decode(""));

		resourceMgr = QResourceManager.getInstance();
		textAnnotationLabel = resourceMgr.getString(decode(""));

		resourceMgr = QResourceManager.getInstance();
		simulateTextLabel = resourceMgr.getString(decode(""));

		resourceMgr = QResourceManager.getInstance();
		keyClickSoundLabel = resourceMgr.getString(decode(""));

		resourceMgr = QResourceManager.getInstance();
		assessTextLabel = resourceMgr.getString(decode(""));

		resourceMgr = QResourceManager.getInstance();
		wheelGroupTitle = resourceMgr.getString(decode(""));

		resourceMgr = QResourceManager.getInstance();
		wheelAnimationLabel = resourceMgr.getString(decode(""));

		resourceMgr = QResourceManager.getInstance();
		wheelAnnotationLabel = resourceMgr.getString(decode(""));

		layoutMetrics = UiMetrics.getInstance();
	}

	/**
	 * Resource keys are stored XOR-masked with a five-value key.
	 * @param data the masked key
	 * @return the interned plain key
	 */
	private static String decode(String data)
	{
		// toCharArray returns a new array, so the argument string is left unchanged.
		char[] chars = data.toCharArray();
		for (int i = 0, len = chars.length;
			i < len; i++)
		{
			int ch = chars[i];

			// The masks repeat every five characters: position i uses mask i % 5, so index 7 takes
			// the third value, 56. XOR undoes itself, so applying the same masks twice restores
			// the input.
			switch (i % 5)
			{
			case 0:
				ch ^= 42;
				break;
			case 1:
				ch ^= 9;
				break;
			case 2:
				ch ^= 56;
				break;
			case 3:
				ch ^= 3;
				break;
			default:
				ch ^= 31;
				break;
			}
			chars[i] = (char)ch;
		}
		// Interning returns the canonical instance, so equal keys from separate calls are the same
		// String object.
		return new String(chars).intern();
	}

	/**
	 * Constructs a CaptureOptionsPanel and initializes all component states.
	 */
	public CaptureOptionsPanel()
	{
		super(new GridBagLayout());

		// One constraints object is reused for every add; GridBagLayout keeps its own copy on each
		// add, so later edits to gbc affect only later components.
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		add(createClickPanel(), gbc);

		gbc.gridy++;
		// This top inset stays set for the text and wheel groups, giving each a gap equal to the
		// arrow height; the click group in row 0 has none.
		gbc.insets.top = layoutMetrics.getArrowSize().height;
		add(createTextPanel(), gbc);

		gbc.gridy++;
		add(createWheelPanel(), gbc);

		gbc.gridy++;

		// gridy is advanced twice, so the glue lands in row 4 and row 3 stays empty, which takes
		// no space.
		gbc.gridy++;
		// The glue's weighty of 1 absorbs all spare height, keeping the three groups packed at the
		// top.
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;

		Component glue = Box.createGlue();
		add(glue, gbc);

		// Defaults turn every check box on and choose both simulate radios. setSelected fires no
		// action events, so the listeners do not run here, and enabled states are first computed
		// in loadSettings.
		clickAnnotationCheckBox.setSelected(true);
		simulateClickRadio.setSelected(true);
		clickSoundCheckBox.setSelected(true);
		dragAnnotationCheckBox.setSelected(true);
		dragAnimationCheckBox.setSelected(true);
		transitionCursorCheckBox.setSelected(true);
		textAnnotationCheckBox.setSelected(true);
		simulateTextRadio.setSelected(true);
		keyClickSoundCheckBox.setSelected(true);
		wheelAnimationCheckBox.setSelected(true);
		wheelAnnotationCheckBox.setSelected(true);
	}

	/**
	 * Load the settings from the QCaptureSettings object into this panel.
	 * @param info the settings to load
	 */
	@Override
	public void loadSettings(QCaptureSettings info)
	{
		// One read of BaseInfoPanel.assessmentBuild serves both radio pairs.
		boolean isAssessmentBuild = BaseInfoPanel.assessmentBuild;

		clickAnnotationCheckBox.setSelected(info.isAddClickAnnotations());
		clickSoundCheckBox.setSelected(info.isAddClickSounds());
		// In an assessment build, simulate is selected and then assess; the shared ButtonGroup
		// drops simulate, so assess always ends up shown. Otherwise SIMULATION selects simulate,
		// and any other type selects assess.
		if (info.getClickGenerationType() == QCaptureSettings.GenerationType.SIMULATION)
		{
			simulateClickRadio.setSelected(true);
			if (isAssessmentBuild)
				assessClickRadio.setSelected(true);
		}
		else
		{
			assessClickRadio.setSelected(true);
		}
		
		dragAnnotationCheckBox.setSelected(info.isAddDragAnnotations());
		dragAnimationCheckBox.setSelected(info.isAddDragAnimation());
		transitionCursorCheckBox.setSelected(info.isAddTransitionCursors());

		textAnnotationCheckBox.setSelected(info.isAddTextAnnotations());
		keyClickSoundCheckBox.setSelected(info.isAddKeyClickSounds());
		if (info.getTextGenerationType() == QCaptureSettings.GenerationType.SIMULATION)
		{
			simulateTextRadio.setSelected(true);
			if (isAssessmentBuild)
				assessTextRadio.setSelected(true);
		}
		else
		{
			assessTextRadio.setSelected(true);
		}
		
		wheelAnimationCheckBox.setSelected(info.isAddWheelAnimation());
		wheelAnnotationCheckBox.setSelected(info.isAddWheelAnnotations());

		// Must come after every selection above, because it reads the radios and the wheel
		// animation box to set the enabled state of their dependents.
		updateEnabledStates();
	}

	/**
	 * Save the settings in this panel to the QCaptureSettings object.
	 * @param info the settings to save to
	 */
	@Override
	public void saveSettings(QCaptureSettings info)
	{
		boolean isAssessmentBuild = BaseInfoPanel.assessmentBuild;

		info.setAddClickAnnotations(clickAnnotationCheckBox.isSelected());
		info.setAddClickSounds(clickSoundCheckBox.isSelected());
		// In an assessment build both branches end at ASSESSMENT. Otherwise the selected radio
		// decides.
		if (simulateClickRadio.isSelected())
		{
			info.setClickGenerationType(QCaptureSettings.GenerationType.SIMULATION);
			if (isAssessmentBuild)
				info.setClickGenerationType(QCaptureSettings.GenerationType.ASSESSMENT);
		}
		else
		{
			info.setClickGenerationType(QCaptureSettings.GenerationType.ASSESSMENT);
		}

		// These values are written even while the boxes are disabled, so the last checked state
		// persists across a switch to assess.
		info.setAddDragAnnotations(dragAnnotationCheckBox.isSelected());
		info.setAddDragAnimation(dragAnimationCheckBox.isSelected());
		info.setAddTransitionCursors(transitionCursorCheckBox.isSelected());

		info.setAddTextAnnotations(textAnnotationCheckBox.isSelected());
		info.setAddKeyClickSounds(keyClickSoundCheckBox.isSelected());
		if (simulateTextRadio.isSelected())
		{
			info.setTextGenerationType(QCaptureSettings.GenerationType.SIMULATION);
			if (isAssessmentBuild)
				info.setTextGenerationType(QCaptureSettings.GenerationType.ASSESSMENT);
		}
		else
		{
			info.setTextGenerationType(QCaptureSettings.GenerationType.ASSESSMENT);
		}

		info.setAddWheelAnimation(wheelAnimationCheckBox.isSelected());
		info.setAddWheelAnnotations(wheelAnnotationCheckBox.isSelected());
	}

	/**
	 * Create the click options panel.
	 * @return the click options panel
	 */
	private JPanel createClickPanel()
	{
		// One listener instance is attached to both click radios and is given this panel.
		ClickModeListener cal = new ClickModeListener(this);

		JCheckBox cb;
		JRadioButton rb;

		JPanel p = new JPanel(new GridBagLayout());
		p.setBorder(UiFactory.createTitledBorder(clickGroupTitle));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;

		clickAnnotationCheckBox = new JCheckBox(clickAnnotationLabel);
		cb = clickAnnotationCheckBox;

		p.add(cb, gbc);

		gbc.gridy++;

		// This top inset also applies to every later row in the group, spacing them all below the
		// annotation box.
		gbc.insets.top = layoutMetrics.getSpacerSize().height;

		simulateClickRadio = new JRadioButton(simulateClickLabel);
		rb = simulateClickRadio;

		rb.addActionListener(cal);

		p.add(rb, gbc);

		gbc.gridy++;

		// A left inset of one check-box width indents the four click sub-options under the
		// simulate radio; it is reset to 0 before the assess radio.
		gbc.insets.left = layoutMetrics.getCheckBoxWidth();

		clickSoundCheckBox = new JCheckBox(clickSoundLabel);
		cb = clickSoundCheckBox;

		p.add(cb, gbc);

		gbc.gridy++;

		dragAnnotationCheckBox = new JCheckBox(dragAnnotationLabel);
		cb = dragAnnotationCheckBox;

		p.add(cb, gbc);

		gbc.gridy++;

		dragAnimationCheckBox = new JCheckBox(dragAnimationLabel);
		cb = dragAnimationCheckBox;

		p.add(cb, gbc);

		gbc.gridy++;

		transitionCursorCheckBox = new JCheckBox(transitionCursorLabel);
		cb = transitionCursorCheckBox;

		p.add(cb, gbc);

		gbc.gridy++;

		gbc.insets.left = 0;

		assessClickRadio  = new JRadioButton(assessClickLabel);
		rb = assessClickRadio;

		rb.addActionListener(cal);

		p.add(rb, gbc);

		// The glue in column 1 takes all extra width, so the column 0 controls keep their natural
		// width and stay anchored west.
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		Component glue = Box.createGlue();
		p.add(glue, gbc);

		// Built after both radios exist; it keeps at most one of them selected.
		ButtonGroup bg = new ButtonGroup();

		bg.add(simulateClickRadio);
		bg.add(assessClickRadio);

		return p;
	}

	/**
	 * Create the text options panel.
	 * @return the text options panel
	 */
	private JPanel createTextPanel()
	{
		// Same layout as the click group, but with a single indented sub-option under the simulate
		// radio.
		TextModeListener rl = new TextModeListener(this);

		JCheckBox cb;
		JRadioButton rb;

		JPanel p = new JPanel(new GridBagLayout());
		p.setBorder(UiFactory.createTitledBorder(textGroupTitle));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;

		textAnnotationCheckBox = new JCheckBox(textAnnotationLabel);
		cb = textAnnotationCheckBox;

		p.add(cb, gbc);

		gbc.gridy++;

		gbc.insets.top = layoutMetrics.getSpacerSize().height;

		simulateTextRadio = new JRadioButton(simulateTextLabel);
		rb = simulateTextRadio;

		rb.addActionListener(rl);

		p.add(rb, gbc);

		gbc.gridy++;

		gbc.insets.left = layoutMetrics.getCheckBoxWidth();

		keyClickSoundCheckBox = new JCheckBox(keyClickSoundLabel);
		cb = keyClickSoundCheckBox;

		p.add(cb, gbc);

		gbc.gridy++;

		gbc.insets.left = 0;

		assessTextRadio = new JRadioButton(assessTextLabel);
		rb = assessTextRadio;

		rb.addActionListener(rl);

		p.add(rb, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		Component glue = Box.createGlue();
		p.add(glue, gbc);

		ButtonGroup bg = new ButtonGroup();

		bg.add(simulateTextRadio);
		bg.add(assessTextRadio);

		return p;
	}

	/**
	 * Create the wheel options panel.
	 * @return the wheel options panel
	 */
	private JPanel createWheelPanel()
	{
		// Here the listener is attached to both check boxes, whereas the click and text groups
		// attach theirs only to the radios.
		WheelOptionListener rl = new WheelOptionListener(this);

		JCheckBox cb;

		JPanel p = new JPanel(new GridBagLayout());
		p.setBorder(UiFactory.createTitledBorder(wheelGroupTitle));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;

		wheelAnimationCheckBox = new JCheckBox(wheelAnimationLabel);
		cb = wheelAnimationCheckBox;

		cb.addActionListener(rl);

		p.add(cb, gbc);

		gbc.gridy++;

		gbc.insets.top = layoutMetrics.getSpacerSize().height;
		// The annotation box is indented under the animation box, which controls whether it is
		// enabled.
		gbc.insets.left = layoutMetrics.getCheckBoxWidth();

		wheelAnnotationCheckBox = new JCheckBox(wheelAnnotationLabel);
		cb = wheelAnnotationCheckBox;

		cb.addActionListener(rl);

		p.add(cb, gbc);

		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		Component glue = Box.createGlue();
		p.add(glue, gbc);

		return p;
	}

	/**
	 * Update the enabled states of all components based on
	 * current checkbox selection states.
	 */
	private void updateEnabledStates()
	{
		// Sub-options are enabled only while simulate is chosen; choosing assess greys them out
		// but keeps their check state.
		clickSoundCheckBox.setEnabled(simulateClickRadio.isSelected());

		dragAnnotationCheckBox.setEnabled(simulateClickRadio.isSelected());
		dragAnimationCheckBox.setEnabled(simulateClickRadio.isSelected());
		transitionCursorCheckBox.setEnabled(simulateClickRadio.isSelected());

		keyClickSoundCheckBox.setEnabled(simulateTextRadio.isSelected());

		// Wheel annotation can be changed only while wheel animation is checked.
		wheelAnnotationCheckBox.setEnabled(wheelAnimationCheckBox.isSelected());
	}

	/**
	 * Refresh the enabled states of all components in the given panel.
	 * @param panel the panel to modify
	 */
	static void refreshEnabledStates(final CaptureOptionsPanel panel)
	{
		// Package-private static entry point that lets other classes in this package rerun the
		// private updateEnabledStates on a given panel.
		panel.updateEnabledStates();
	}
}
