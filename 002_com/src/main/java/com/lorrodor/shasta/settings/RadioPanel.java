/*
 * Builds an editor panel that stacks header text, four radio options that are exclusive through
 * one ButtonGroup, a hint under each, and footer text, and maps the chosen button to a ZoomLevel2
 * value. All display strings and theme metrics are loaded once, when the class loads, and are
 * shared by every instance. Through the ItemEditor methods, loadFrom selects a button from a
 * Document2's orientation and saveTo writes the selection back. onShow and onHide do nothing, and
 * isValid always accepts.
 */
package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.ComponentFactory;
import com.lorrodor.shasta.laf.ThemeMetrics;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ZoomLevel2;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class RadioPanel  extends JPanel implements ItemEditor {

	/**
	 * Set once in the static block below and read only by the constructor.
	 */
	private static String headerText;
	private static String option1Text, option1Hint;
	private static String option2Text, option2Label, option2Hint;
	private static String option3Text, option3Label, option3Hint;
	private static String option4Text, option4Label, option4Hint;
	private static String footerText;
	
	private static final ThemeMetrics metrics;
	
	static {
		// Runs once per class load, so every panel built afterwards shows the same resource text.
		QResourceManager resourceManager = QResourceManager.getInstance();
		headerText = resourceManager.getString(decode(""));
		option1Text = resourceManager.getString(decode(""));
		option1Hint = resourceManager.getString(decode(""));
		option2Text = resourceManager.getString(decode(""));
		option2Label = resourceManager.getString(decode(""));
		option2Hint = resourceManager.getString(decode(""));
		option3Text = resourceManager.getString(decode(""));
		option3Label = resourceManager.getString(decode(""));
		option3Hint = resourceManager.getString(decode(""));
		option4Text = resourceManager.getString(decode(""));
		option4Label = resourceManager.getString(decode(""));
		option4Hint = resourceManager.getString(decode(""));
		footerText = resourceManager.getString(decode(""));
		metrics = ThemeMetrics.getInstance();
	}

	/**
	 * One button per ZoomLevel2 value; getSelectedMode and setSelectedMode rely on this fixed
	 * pairing.
	 */
	private JRadioButton firstRadio, secondRadio, thirdRadio, fourthRadio;

	/**
	 * Lays out one component per grid row by incrementing gridy and mutating a single
	 * GridBagConstraints between adds; GridBagLayout copies the constraints on each add, so later
	 * changes do not affect components already placed. wrapWidth is the wrap width given to every
	 * text area.
	 */
	public RadioPanel(int wrapWidth) {
		// The entry value is kept so the end of the constructor can write it back, plus one, if
		// stopFlag is non-zero by then.
		int flag = LoggerFactory.stopFlag;
		ButtonGroup buttonGroup = new ButtonGroup();
        setLayout(new GridBagLayout());
        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        // The header spans the width (weightx 1, horizontal fill) so its text wraps at wrapWidth.
        add(ComponentFactory.createTextArea(headerText, wrapWidth), gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        // Radio rows do not stretch and get a small top gap from the theme; a fresh Insets resets
        // the left indent left by the previous hint row.
        gridBagConstraints.insets = new Insets(metrics.getSmallSeparatorSize().height, 0, 0, 0);
        firstRadio = new JRadioButton(option1Text);
        buttonGroup.add(firstRadio);
        add(firstRadio, gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets.top = 0;
        // The hint is indented by the radio button width so its text lines up with the button
        // label rather than the circle.
        gridBagConstraints.insets.left = metrics.getRadioButtonWidth();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(ComponentFactory.createTextArea(option1Hint, wrapWidth), gridBagConstraints);
        
        gridBagConstraints.gridy++;
        // This row reuses the previous hint's constraints, so option2Text is indented and
        // stretched like a hint.
        add(ComponentFactory.createTextArea(option2Text, wrapWidth), gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets = new Insets(metrics.getSmallSeparatorSize().height, 0, 0, 0);
        secondRadio = new JRadioButton(option2Label);
        buttonGroup.add(secondRadio);
        add(secondRadio, gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets.top = 0;
        gridBagConstraints.insets.left = metrics.getRadioButtonWidth();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(ComponentFactory.createTextArea(option2Hint, wrapWidth), gridBagConstraints);

        gridBagConstraints.gridy++;
        add(ComponentFactory.createTextArea(option3Text, wrapWidth), gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        // From the third option on, the gap above the radio is the label spacing plus 5 pixels,
        // and the existing Insets is edited in place, so left must be reset to 0 here.
        gridBagConstraints.insets.top = metrics.getLabelSpacing().height + 5;
        gridBagConstraints.insets.left = 0;
        thirdRadio = new JRadioButton(option3Label);
        buttonGroup.add(thirdRadio);
        add(thirdRadio, gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets.top = 0;
        gridBagConstraints.insets.left = metrics.getRadioButtonWidth();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(ComponentFactory.createTextArea(option3Hint, wrapWidth), gridBagConstraints);

        gridBagConstraints.gridy++;
        add(ComponentFactory.createTextArea(option4Text, wrapWidth), gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.weightx = 0;
        gridBagConstraints.fill = GridBagConstraints.NONE;
        gridBagConstraints.insets.top = metrics.getLabelSpacing().height + 5;
        gridBagConstraints.insets.left = 0;
        fourthRadio = new JRadioButton(option4Label);
        buttonGroup.add(fourthRadio);
        add(fourthRadio, gridBagConstraints);
        // The fourth option starts selected, so a new panel reports TINY until loadFrom or the
        // user changes it.
        fourthRadio.setSelected(true);
        gridBagConstraints.gridy++;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.insets.top = 0;
        gridBagConstraints.insets.left = metrics.getRadioButtonWidth();
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        add(ComponentFactory.createTextArea(option4Hint, wrapWidth), gridBagConstraints);

        gridBagConstraints.gridy++;
        // The footer still carries the hint row's indent and fill.
        add(ComponentFactory.createTextArea(footerText, wrapWidth), gridBagConstraints);
        gridBagConstraints.gridy++;
        gridBagConstraints.weightx = 1;
        gridBagConstraints.weighty = 1;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        // The glue takes all spare height (weighty 1), so the rows above stay packed at the top
        // when the panel grows.
        add(Box.createGlue(), gridBagConstraints);
        if (LoggerFactory.stopFlag != 0) {
            flag++;
            LoggerFactory.stopFlag = flag;
        }
    }
	
	/**
	 * Checks the buttons in order; the final fallback of TINY also covers fourthRadio being the
	 * selected one.
	 */
	public ZoomLevel2 getSelectedMode() {
	    if (firstRadio.isSelected()) {
	        return ZoomLevel2.FULL;
	    }
	    if (secondRadio.isSelected()) {
	        return ZoomLevel2.NEAR_FULL;
	    }
	    if (thirdRadio.isSelected()) {
	        return ZoomLevel2.HALF;
	    }
	    return ZoomLevel2.TINY;
	}

	/**
	 * When stopFlag is zero, a TINY, HALF or NEAR_FULL value selects its button and returns; any
	 * other value, including FULL or null, reaches the last line and selects firstRadio. When the
	 * flag is non-zero, control continues past each match to that last line.
	 */
	public void setSelectedMode(ZoomLevel2 scale) {
        int flag = LoggerFactory.stopFlag;
        if (scale == ZoomLevel2.TINY) {
            fourthRadio.setSelected(true);
            if (flag == 0) {
                return;
            }
        }
        if (scale == ZoomLevel2.HALF) {
            thirdRadio.setSelected(true);
            if (flag == 0) {
                return;
            }
        }
        if (scale == ZoomLevel2.NEAR_FULL) {
            secondRadio.setSelected(true);
            if (flag == 0) {
                return;
            }
        }
        firstRadio.setSelected(true);
    }

	@Override
	public void onShow(Document2 model) {
	}

	@Override
	public void loadFrom(Document2 project) {
	    // The orientation property of the Document2 carries this panel's mode in both directions.
	    setSelectedMode(project.getOrientation());
	}
	
	@Override
	public void saveTo(Document2 project) {
		project.setOrientation(getSelectedMode());
	}

	@Override
	public boolean isValid(Document2 project) {
		// Any selection is accepted, since exactly one button of the group is always selected from
		// construction on.
		return true;
	}
	
	@Override
	public void onHide(Document2 model) {
	}

	// Undoes the XOR encoding applied to the embedded string constants.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		// The key cycles through five values by position (i % 5); the result is interned so equal
		// keys share one String instance.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 92;
					break;
				case 1:
					key = 58;
					break;
				case 2:
					key = 17;
					break;
				case 3:
					key = 109;
					break;
				default:
					key = 108;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
