/*
 * Edits the mouse-wheel part of QCaptureSettings: a group with an annotations check box and two
 * exclusive radio buttons choosing SIMULATION or NONE, and a group with speed and delay spinners.
 * applySettings loads the settings into the controls and storeSettings writes them back,
 * converting the delay between milliseconds in the settings and seconds on screen. The static
 * block loads texts from QResourceManager with keys from the private decode helpers. Only the
 * no-argument constructor builds the controls.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.capture.QCaptureSettings.GenerationType;
import com.lorrodor.shasta.capture.QCaptureSettings.Mode;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.keyentry.layout.UiMetrics;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JSpinner.DefaultEditor;
import javax.swing.JSpinner.NumberEditor;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.Border;

public final class MouseWheelPanel extends CaptureSettingsPanel {

	private static final long serialVersionUID = -1359063508942344728L;
	public static final String title;
	private static final String wheelBorderTitle;
	private static final String simulationRadioText;
	private static final String annotationsCheckText;
	private static final String noneRadioText;
	private static final String delayBorderTitle;
	private static final String speedCaption;
	private static final String speedUnit;
	private static final String delayCaption;
	private static final String delayUnit;
	private static UiMetrics metrics;
	private JCheckBox annotationsCheckBox;
	private JRadioButton simulationRadio;
	private JRadioButton noneRadio;
	private JSpinner speedSpinner;
	private JSpinner delaySpinner;

	/**
	 * Pattern for the delay spinner's number editor; it is built in its own initializer because
	 * decode is a static method.
	 */
	private static final String editorPattern = decode(decodeChars(""));

	static {
		title = QResourceManager
			.getInstance()
			.getString(decode(decodeChars(""))); //$NON-NLS-1$
		wheelBorderTitle = QResourceManager
			.getInstance()
			.getString(decode(decodeChars(""))); //$NON-NLS-1$
		simulationRadioText = QResourceManager
			.getInstance()
			.getString(decode(decodeChars(""))); //$NON-NLS-1$
		annotationsCheckText = QResourceManager
			.getInstance()
			.getString(decode(decodeChars(""))); //$NON-NLS-1$
		noneRadioText = QResourceManager
			.getInstance()
			.getString(decode(decodeChars(""))); //$NON-NLS-1$
		delayBorderTitle = QResourceManager
			.getInstance()
			.getString(decode(decodeChars(""))); //$NON-NLS-1$
		speedCaption = QResourceManager
			.getInstance()
			.getString(decode(decodeChars(""))); //$NON-NLS-1$
		speedUnit = QResourceManager
			.getInstance()
			.getString(decode(decodeChars(""))); //$NON-NLS-1$
		delayCaption = QResourceManager
			.getInstance()
			.getString(decode(decodeChars(""))); //$NON-NLS-1$
		delayUnit = QResourceManager
			.getInstance()
			.getString(decode(decodeChars(""))); //$NON-NLS-1$
		metrics = UiMetrics.getInstance();
	}

	public MouseWheelPanel() {
		super(new GridBagLayout());
		GridBagConstraints gbc = new GridBagConstraints();

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(buildWheelPanel(), gbc);

		gbc.gridy++;
		// This top gap stays on the constraints and so also applies to the glue row.
		gbc.insets.top = metrics.getArrowSize().height;
		add(buildDelayPanel(), gbc);

		// Add a vertical glue
		gbc.gridy++;
		// The second increment skips a row; since an empty row takes no space, the glue still sits
		// right below the delay group.
		gbc.gridy++;
		gbc.weighty = 1.0;
		gbc.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), gbc);
	}

	/**
	 * Constructor.
	 * @param layout Layout manager of the panel.
	 */
	public MouseWheelPanel(LayoutManager layout) {
		// Only passes the layout to the superclass; no controls are created.
		super(layout);
	}

	/*
	 * @see com.lorrodor.shasta.capture.CaptureSettingsPanel#applySettings(com.lorrodor.shasta.capture.QCaptureSettings)
	 */
	@Override
	public void applySettings(QCaptureSettings options) {
		annotationsCheckBox.setSelected(options.isAddWheelAnnotations());

		// Any generation type other than SIMULATION shows as the None radio.
		if (options.getWheelGenerationType() == GenerationType.SIMULATION) {
			simulationRadio.setSelected(true);
			if (interactive) {
				noneRadio.setSelected(true);
			}
		}
		else {
			noneRadio.setSelected(true);
		}

		speedSpinner.setValue(options.getMouseWheelSpeed());
		// Settings hold milliseconds and the spinner shows seconds; dividing by 1000.0 keeps the
		// fraction, so 2500 shows as 2.5.
		delaySpinner.setValue(options.getDelayAfterMouseWheel() / 1000.0);

		updateControls();
	}

	/*
	 * @see com.lorrodor.shasta.capture.CaptureSettingsPanel#storeSettings(com.lorrodor.shasta.capture.QCaptureSettings)
	 */
	@Override
	public void storeSettings(QCaptureSettings options) {
		options.setAddWheelAnnotations(annotationsCheckBox.isSelected());

		if (simulationRadio.isSelected()) {
			options.setWheelGenerationType(GenerationType.SIMULATION);
			if (interactive) {
				options.setWheelGenerationType(GenerationType.NONE);
			}
		}
		else {
			options.setWheelGenerationType(GenerationType.NONE);
		}

		// The cast holds because the speed model is built from int values, so its values are
		// Integer.
		options.setMouseWheelSpeed((Integer)speedSpinner.getValue());
		// Converts seconds back to milliseconds and truncates with the int cast, e.g. 2.5 becomes
		// 2500.
		options.setDelayAfterMouseWheel(
			(int)((Double)delaySpinner.getValue() * 1000)
		);
	}

	/*
	 * @see com.lorrodor.shasta.capture.CaptureSettingsPanel#updateForMode(com.lorrodor.shasta.capture.QCaptureSettings.Mode)
	 */
	@Override
	public void updateForMode(Mode mode) {
	}

	private JPanel buildWheelPanel() {
		// One listener instance, given this panel, is shared by both radio buttons.
		RadioSelectionListener radioListener = new RadioSelectionListener(this);

		JPanel ret = new JPanel(new GridBagLayout());

		Border mainBorder = ComponentFactory.createTitledBorder(wheelBorderTitle);
		ret.setBorder(mainBorder);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		annotationsCheckBox = new JCheckBox(annotationsCheckText);
		ret.add(annotationsCheckBox, gbc);

		gbc.gridy++;
		gbc.insets.top = metrics.getSeparatorSize().height;
		simulationRadio = new JRadioButton(simulationRadioText);
		ret.add(simulationRadio, gbc);
		simulationRadio.addActionListener(radioListener);

		gbc.gridy++;
		gbc.insets.left = 0;
		noneRadio = new JRadioButton(noneRadioText);
		ret.add(noneRadio, gbc);
		noneRadio.addActionListener(radioListener);

		// Inflate empty area
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		ret.add(Box.createGlue(), gbc);

		// The group keeps at most one radio selected at a time.
		ButtonGroup grp = new ButtonGroup();
		grp.add(simulationRadio);
		grp.add(noneRadio);

		return ret;
	}

	private JPanel buildDelayPanel() {
		JPanel ret = new JPanel(new GridBagLayout());

		Border mainBorder = ComponentFactory.createTitledBorder(delayBorderTitle);
		ret.setBorder(mainBorder);

		// Speed row
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.anchor = GridBagConstraints.WEST;
		ret.add(new JLabel(speedCaption), gbc);
		gbc.gridx = 1;
		gbc.insets.left = metrics.getSmallGap().width;
		gbc.anchor = GridBagConstraints.EAST;
		speedSpinner = ComponentFactory.createSpinner();
		// Speed runs from 0 to 999 in steps of 1, starting at 0.
		speedSpinner.setModel(new SpinnerNumberModel(0, 0, 999, 1));
		ret.add(speedSpinner, gbc);
		gbc.gridx = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		ret.add(new JLabel(speedUnit), gbc);

		// Delay row
		gbc.gridx = 0;
		gbc.gridy++;
		gbc.weightx = 0.0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.insets.left = 0;
		gbc.insets.top = metrics.getSmallGap().height;
		ret.add(new JLabel(delayCaption), gbc);
		gbc.gridx = 1;
		gbc.insets.left = metrics.getSmallGap().width;
		gbc.anchor = GridBagConstraints.EAST;
		delaySpinner = ComponentFactory.createSpinner();
		// Double arguments make the model produce Double values, which storeSettings casts to. The
		// range is 0.0 to 9999.0 seconds in steps of 0.1.
		SpinnerNumberModel delayModel = new SpinnerNumberModel(
			new Double(0.0),
			new Double(0.0), new Double(9999.0), new Double(0.1)
		);
		delaySpinner.setModel(delayModel);
		// NumberEditor requires the spinner to already hold a SpinnerNumberModel, so setModel must
		// come first.
		DefaultEditor delayEditor = new NumberEditor(delaySpinner, editorPattern);
		delayEditor.getTextField().setColumns(5);
		delaySpinner.setEditor(delayEditor);
		ret.add(delaySpinner, gbc);
		gbc.gridx = 2;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.WEST;
		ret.add(new JLabel(delayUnit), gbc);

		return ret;
	}

	private void updateControls() {
	}

	/**
	 * Same scheme as the other panel, but a one-character input gets an extra 0x5d mask on its
	 * first char.
	 */
	private static char[] decodeChars(String s) {
		char[] tmp = s.toCharArray();
		if (tmp.length == 1) { // short strings get an extra mask on the first char
			tmp[0] ^= 0x5d;
		}
		return tmp;
	}

	/**
	 * XORs each char in place with a key chosen by position mod 5 ('A', 'H', '2', 0x12, ']') and
	 * interns the result.
	 */
	private static String decode(char[] arr) {
		for (int i = 0; i < arr.length; i++) {
			char c = arr[i];
			switch (i % 5) {
			case 0:  c ^= 'A';  break;
			case 1:  c ^= 'H';  break;
			case 2:  c ^= '2';  break;
			case 3:  c ^= 0x12; break;
			default: c ^= ']';  break;
			}
			arr[i] = c;
		}
		return new String(arr).intern();
	}
}
