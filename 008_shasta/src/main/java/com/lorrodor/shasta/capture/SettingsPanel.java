/*
 * Builds a capture settings panel with two stacked sections, frame rate and screenshot delay. Each
 * section has a titled border, a wrapped description, a spinner and a suffix label. The spinners
 * exist only after the constructor has run, so applySettings and storeSettings must be called
 * after it. applySettings replaces each spinner model with bounds taken from the settings and
 * loads the values; storeSettings reads them back. Delay is shown in seconds but stored in
 * milliseconds.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui.ComponentFactory;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
 * Capture settings panel for frame rate and screenshot delay.
 */
public class SettingsPanel extends CaptureSettingsPanel {
    public static final String title 
    	= QResourceManager.getInstance().getString(
    			fromXorChars(toXorChars("")));	
    private static final String frameRateTitle 
    	= QResourceManager.getInstance().getString(
    			fromXorChars(toXorChars("")));	
    private static final String frameRateLabel
		= QResourceManager.getInstance().getString(
				fromXorChars(toXorChars("")));	
    private static final String frameRateSuffix
		= QResourceManager.getInstance().getString(
				fromXorChars(toXorChars("")));	
    private static final String delayTitle
		= QResourceManager.getInstance().getString(
				fromXorChars(toXorChars("")));	
    private static final String delayLabel
		= QResourceManager.getInstance().getString(
				fromXorChars(toXorChars("")));	
    private static final String delaySuffix
		= QResourceManager.getInstance().getString(
				fromXorChars(toXorChars("")));	
    private static final String delayFormat = fromXorChars(toXorChars(""));
    private static ThemeMetrics metrics = ThemeMetrics.getInstance();
    /** frame rate setting */
	private JSpinner frameRateSpinner;
	/** screenshot delay in seconds */
	private JSpinner delaySpinner;

	/**
	 * Default constructor.
	 */
	public SettingsPanel() {
		// Sections go in column 0 and fill horizontally; the last cell is glue with weighty 1 and
		// fill BOTH, which takes the spare height and keeps the sections at the top.
		super(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(createFrameRatePanel(), c);
		c.gridy++;
		// The same constraints object is reused, so this top inset also applies to every later
		// add, including the glue.
		c.insets.top = ThemeMetrics.getInstance().getSectionSpacing().height;
		add(createDelayPanel(), c);
		c.gridy++;
		c.gridy++;
		c.weighty = 1;
		c.fill = GridBagConstraints.BOTH;
		add(Box.createGlue(), c);
	}

	@Override
	public void applySettings(QCaptureSettings settings) {
		// clamp the frame rate to the allowed range
		int maxFrames = settings.getMaxFrameRate();
		// Rebuilds the model with the settings' upper bound. SpinnerNumberModel requires min <=
		// value <= max, so maxFrames below 1 makes this constructor throw.
		frameRateSpinner.setModel(new SpinnerNumberModel(1, 1, maxFrames, 1));
		int frames = settings.getFrameRate();
		// Clamps into 1..maxFrames before setting the value. With maxFrames 5, a stored 0 becomes
		// 1 and a stored 9 becomes 5.
		frames = Math.min(maxFrames, Math.max(1, frames));
		frameRateSpinner.setValue(frames);
		int maxDelay = settings.getMaxScreenshotDelay(); 
		// The millisecond maximum becomes a seconds bound, e.g. 5000 becomes 5.0, with 0.1 s
		// steps. The initial value 1.0 must fit, so maxDelay must be at least 1000.
		delaySpinner.setModel(new SpinnerNumberModel(1.0, 0.1, maxDelay / 1000.0, 0.1));
		int delay = settings.getScreenshotDelay();
		// Milliseconds to seconds, e.g. 2500 becomes 2.5.
		delaySpinner.setValue(delay / 1000.0);
	}
	
	@Override
	public void storeSettings(QCaptureSettings settings) {
		// The cast holds because the frame rate models are built from int arguments and hold
		// Integer values.
		int frames  = ((Integer) frameRateSpinner.getValue()).intValue();
		settings.setFrameRate(frames);
		double delay = ((Double) delaySpinner.getValue()).doubleValue();
		// Seconds back to milliseconds; the int cast truncates toward zero.
		settings.setScreenshotDelay((int) (delay * 1000.0));
	}

	/**
	 * Two rows: the description spans both columns, then the spinner sits at its natural size and
	 * the suffix label takes the extra width.
	 */
	private JPanel createFrameRatePanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		// frame rate section title
		panel.setBorder(ComponentFactory.createTitledBorder(frameRateTitle));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		// panel header label
		panel.add(ComponentFactory.createTextArea(frameRateLabel, 250), c);
		c.gridy++;
		c.insets.top = ThemeMetrics.getInstance().getSmallSeparatorSize().height;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		// frame rate spinner
		frameRateSpinner = ComponentFactory.createSpinner();
		// Initial model, replaced by applySettings.
		frameRateSpinner.setModel(new SpinnerNumberModel(0, 0, 5, 1));
		panel.add(frameRateSpinner, c);
		c.gridx = 1;
		c.gridx = 1;
		// suffix label for frames
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.left = metrics.getIconSize().width;
		panel.add(new JLabel(frameRateSuffix), c);
		return panel;
	}
	
	private JPanel createDelayPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		// delay section title
		panel.setBorder(ComponentFactory.createTitledBorder(delayTitle));
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(ComponentFactory.createTextArea(delayLabel, 250), c);
		c.gridy++;
		c.insets.top = ThemeMetrics.getInstance().getSmallSeparatorSize().height;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.gridwidth = 1;
		delaySpinner = ComponentFactory.createSpinner();
		delaySpinner = ComponentFactory.createSpinner();
		delaySpinner.setModel(new SpinnerNumberModel(1.0, 0.1, 9999.0, 0.1));
		// JSpinner.NumberEditor accepts only a spinner whose model is a SpinnerNumberModel, so the
		// model must be set before this line. The format pattern controls how decimals are shown.
		JSpinner.NumberEditor editor = new JSpinner.NumberEditor(delaySpinner, delayFormat); 
		((JSpinner.DefaultEditor) editor).getTextField().setColumns(3);
		delaySpinner.setEditor(editor);
		panel.add(delaySpinner, c);
		c.gridx = 1;
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets.left = metrics.getIconSize().width;
		panel.add(new JLabel(delaySuffix), c);
		return panel;
	}

    /**
     * XORs the character only when the string has exactly one character; any other length is
     * returned unchanged.
     */
    private static char[] toXorChars(String s) {
        char[] cc = s.toCharArray();
        if(cc.length == 1) {
            cc[0] ^= 122;
        }
        return cc;
    }

    /**
     * XORs each character with one of five keys chosen by index modulo 5, then interns the result.
     */
    private static String fromXorChars(char[] cc) {
        for (int i = 0; i < cc.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 6;
                    break;
                case 1:
                    key = 14;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 12;
                    break;
                default:
                    key = 122;
                    break;
            }
            cc[i] = (char) (cc[i] ^ key);
        }
        return new String(cc).intern();
    }

}
