/*
 * Builds a capture-settings page with two titled sections, one holding an integer frame-rate
 * spinner and one holding a decimal screenshot-delay spinner in seconds, each with a description
 * and a unit label. The labels are resolved once, at class load. The constructor creates both
 * spinners, so applySettings and storeSettings can only run on a constructed panel. applySettings
 * rebuilds each spinner's model from the limits in QCaptureSettings. storeSettings writes the
 * values back, turning the delay from seconds into milliseconds.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class FrameRatePanel extends CaptureSettingsPanel {

	public static final String title;
	private static final String frameRateBorderTitle;
	private static final String frameRateLabel;
	private static final String frameRateUnit;
	private static final String screenshotBorderTitle;
	private static final String screenshotDelayLabel;
	private static final String screenshotDelayUnit;
	private static final String decimalPattern;

	static {
		// decimalPattern is not looked up; it is used directly as the screenshot spinner's number
		// format. Every other text is fetched from QResourceManager by a key that
		// xorToString(xorToChars(...)) produces.
		decimalPattern = xorToString(xorToChars(""));
		QResourceManager resources = QResourceManager.getInstance();
		title = resources.getString(xorToString(xorToChars("")));
		frameRateBorderTitle = resources.getString(xorToString(xorToChars("")));
		frameRateLabel = resources.getString(xorToString(xorToChars("")));
		frameRateUnit = resources.getString(xorToString(xorToChars("")));
		screenshotBorderTitle = resources.getString(xorToString(xorToChars("")));
		screenshotDelayLabel = resources.getString(xorToString(xorToChars("")));
		screenshotDelayUnit = resources.getString(xorToString(xorToChars("")));
	}

	private static ThemeMetrics metrics = ThemeMetrics.getInstance();
	private JSpinner frameRateSpinner;
	private JSpinner screenshotDelaySpinner;

	public FrameRatePanel() {
		super(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		add(createFrameRatePanel(), gbc);

		gbc.gridy++;
		// This top inset is set only after the first section is added, so the spacing falls above
		// the second section, and the reused constraints carry it on to the glue row.
		gbc.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		add(createScreenshotPanel(), gbc);

		gbc.gridy++;
		gbc.gridy++;
		// The glue takes all extra vertical space, so both sections stay packed at the top of the
		// page.
		gbc.weighty = 1;
		gbc.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), gbc);
	}

	@Override
	public void applySettings(QCaptureSettings settings) {
		int maxFrameRate = settings.getMaxFrameRate();
		// SpinnerNumberModel throws IllegalArgumentException unless min <= value <= max, so
		// maxFrameRate must be at least 1 for this initial value of 1.
		frameRateSpinner.setModel(new SpinnerNumberModel(1, 1, maxFrameRate, 1));
		// Clamps the stored rate into 1..max; with max 30, a stored 0 becomes 1 and a stored 50
		// becomes 30.
		int frameRate = Math.min(maxFrameRate, Math.max(1, settings.getFrameRate()));
		frameRateSpinner.setValue(frameRate);

		int maxScreenshotDelay = settings.getMaxScreenshotDelay();
		// The maximum is converted from milliseconds to seconds, so a max of 5000 becomes 5.0.
		// Because the initial value is 1.0, the max must be at least 1000 ms or the constructor
		// throws.
		screenshotDelaySpinner.setModel(new SpinnerNumberModel(new Double(1), new Double(0.1), new Double(maxScreenshotDelay / 1000D), new Double(0.1)));
		// The stored delay in milliseconds is shown in seconds, so 250 becomes 0.25.
		screenshotDelaySpinner.setValue(new Double(settings.getScreenshotDelay() / 1000D));
	}

	@Override
	public void storeSettings(QCaptureSettings settings) {
		// The cast holds because applySettings builds this model from int arguments, so its values
		// are Integers.
		settings.setFrameRate((Integer) frameRateSpinner.getValue());
		// Seconds are turned back into milliseconds and the cast truncates, so 1.5 becomes 1500
		// and any fraction of a millisecond is dropped.
		settings.setScreenshotDelay((int) ((Double) screenshotDelaySpinner.getValue() * 1000D));
	}

	/** These settings apply in every capture mode. */
	@Override
	public void updateForMode(QCaptureSettings.Mode mode) {
	}

	/**
	 * Row 0 holds a description spanning both columns. Row 1 holds the spinner at its natural size
	 * in column 0 and the unit label in column 1, which takes the spare width.
	 */
	private JPanel createFrameRatePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(DialogFactory.createTitledBorder(frameRateBorderTitle));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;

		// add the label
		panel.add(DialogFactory.createTextArea(frameRateLabel, 250), gbc);

		// add spinner and unit label
		gbc.gridy++;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;

		frameRateSpinner = DialogFactory.createSpinner();
		// This initial model is replaced on every applySettings call.
		frameRateSpinner.setModel(new SpinnerNumberModel(0, 0, 5, 1));
		panel.add(frameRateSpinner, gbc);

		gbc.gridx = 1;
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		// The left inset separates the unit label from the spinner.
		gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
		panel.add(new JLabel(frameRateUnit), gbc);

		return panel;
	}

	private JPanel createScreenshotPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(DialogFactory.createTitledBorder(screenshotBorderTitle));

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1;
		gbc.gridwidth = 2;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		panel.add(DialogFactory.createTextArea(screenshotDelayLabel, 250), gbc);

		// add spinner and label
		gbc.gridy++;
		gbc.insets.top = ThemeMetrics.getInstance().getVerticalGap();
		gbc.weightx = 0;
		gbc.fill = GridBagConstraints.NONE;
		gbc.gridwidth = 1;

		screenshotDelaySpinner = DialogFactory.createSpinner();
		screenshotDelaySpinner = DialogFactory.createSpinner();
		// The model uses Doubles because storeSettings casts the value to Double; applySettings
		// swaps in the upper bound taken from settings.
		screenshotDelaySpinner.setModel(new SpinnerNumberModel(new Double(1), new Double(0.1), new Double(9999), new Double(0.1)));

		// The editor formats the value with decimalPattern as a DecimalFormat pattern, and three
		// columns keep the text field narrow.
		JSpinner.NumberEditor numberEditor = new JSpinner.NumberEditor(screenshotDelaySpinner, decimalPattern);
		((JSpinner.DefaultEditor) numberEditor).getTextField().setColumns(3);
		screenshotDelaySpinner.setEditor(numberEditor);
		panel.add(screenshotDelaySpinner, gbc);

		gbc.gridx = 1;
		gbc.gridx = 1;
		gbc.weightx = 1;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets.left = ThemeMetrics.getInstance().getTitleGap();
		panel.add(new JLabel(screenshotDelayUnit), gbc);

		return panel;
	}

	/**
	 * Only a one-character string has its character XORed with 'B'. Any other string comes back
	 * unchanged, as the fresh array from toCharArray that xorToString then changes in place.
	 */
	private static char[] xorToChars(String s) {
		char[] cs = s.toCharArray();
		if (cs.length == 1)
			cs[0] ^= 'B';
		return cs;
	}

	/**
	 * Each character is XORed with one of five constants chosen by its index mod 5. For example,
	 * index 7 gives 7 % 5 = 2 and uses 0x39. The input array is overwritten, and the result is
	 * interned.
	 */
	private static String xorToString(char[] chars) {
		char[] decoded = chars;
		int length = decoded.length;
		for (int index = 0; index < length; index++) {
			char original = decoded[index];
			char result;
			switch (index % 5) {
			case 0:
				result = (char) (original ^ 0x12);
				break;
			case 3:
				result = (char) (original ^ 0xf);
				break;
			case 2:
				result = (char) (original ^ 0x39);
				break;
			case 1:
				result = (char) (original ^ 0x5);
				break;
			case 4:
			default:
				result = (char) (original ^ 0x42);
				break;
			}
			decoded[index] = result;
		}
		return new String(decoded).intern();
	}
}
