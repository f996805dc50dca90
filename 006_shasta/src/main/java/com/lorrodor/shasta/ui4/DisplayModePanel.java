/*
 * Builds a single column with four mutually exclusive radio buttons, each followed by its summary
 * text, and a check box that picks the stereo variant. It converts between these controls and the
 * AudioQuality held by a Document2. load passes record.getLayout() to applyMode, which selects the
 * matching button and sets the check box. store saves the value from currentMode, which combines
 * the selected button and the check box into one AudioQuality. actionPerformed, registered on
 * every radio button, disables the check box while the fourth button is selected. The static
 * initializer sets the logger, the debug prefix and both resource texts once, before any instance
 * exists.
 */
package com.lorrodor.shasta.ui4;

import com.lorrodor.shasta.laf.ThemeMetrics;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.AudioQuality;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.ui2.DialogFactory;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Lets the user choose the document's mode from four radio buttons
 * and a modifier check box.
 */
public class DisplayModePanel extends JPanel implements PanelContract, ActionListener {

	/**
	 * Set in the static initializer and used by currentMode to report the mode it computed.
	 */
	static final Logger log;

	/**
	 * Heading text, read from QResourceManager when the class loads.
	 */
	private static String heading;
	private static String checkLabel;
	
	private static final ThemeMetrics metrics;
	
	/**
	 * Buttons for the HIGH, MID and LOW families and OFF, in grid order; they share one
	 * ButtonGroup, so at most one is selected at a time.
	 */
	private JRadioButton firstRadio;
	private JRadioButton secondRadio;
	private JRadioButton thirdRadio;
	private JRadioButton fourthRadio;
	/**
	 * Chooses the STEREO rather than the MONO value of the selected family; currentMode ignores it
	 * when the fourth button is selected.
	 */
	private JCheckBox modifierBox;
	
	/**
	 * Prepended to the computed mode in the debug log message.
	 */
	private static final String debugPrefix;
	
	
	/**
	 * Lays out the heading, then a button and an indented summary for each of the four qualities,
	 * then the check box and a glue cell; fontVariant is passed to DialogFactory for every text
	 * area.
	 */
	public DisplayModePanel(int fontVariant) {
		boolean dbg = Flags.suppressLoops;
		
		ButtonGroup g = new ButtonGroup();
		setLayout(new GridBagLayout());
    	// One constraints object is reused row by row, so each row must set every field that
    	// differs from the previous row.
    	GridBagConstraints lg = new GridBagConstraints();

    	lg.gridx = 0;
    	lg.gridy = 0;
    	lg.weightx = 1.0;
    	lg.weighty = 0.0;
    	lg.anchor = GridBagConstraints.NORTHWEST;
    	lg.fill = GridBagConstraints.HORIZONTAL;

		Component headLabel = DialogFactory.createTextArea(heading, fontVariant);
		add(headLabel, lg);

		lg.gridy++;
		lg.weightx = 0.0;
		lg.fill = GridBagConstraints.NONE;
		// A fresh Insets is created here and later rows change its top and left fields in place;
		// this works because GridBagLayout copies the constraints, including the insets, on each
		// add.
		lg.insets = new Insets(ThemeMetrics.getInstance().getVerticalGap(), 0, 0, 0);
		firstRadio = new JRadioButton(AudioQuality.HIGH_MONO.getTitle());
		firstRadio.addActionListener(this);

    	g.add(firstRadio);
    	add(firstRadio, lg);

    	// Summary rows stretch horizontally and are indented by the theme's sub-header left inset,
    	// so they sit under their button.
    	lg.gridy++;
		lg.weightx = 1.0;
    	lg.insets.top = 0;
    	lg.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
    	lg.fill = GridBagConstraints.HORIZONTAL;
		
		Component descLabel = DialogFactory.createTextArea(AudioQuality.HIGH_MONO.getSummary(), fontVariant);
		add(descLabel, lg);
    	
		lg.gridy++;
		lg.weightx = 0.0;
    	lg.fill = GridBagConstraints.NONE;
    	// Each later button row gets the theme gap plus 5 pixels above it and returns to the left
    	// edge.
    	lg.insets.top = ThemeMetrics.getInstance().getVerticalGap() + 5;
    	lg.insets.left = 0;
		
		secondRadio = new JRadioButton(AudioQuality.MID_MONO.getTitle());
		secondRadio.addActionListener(this);

    	g.add(secondRadio);
    	add(secondRadio, lg);

    	lg.gridy++;
		lg.weightx = 1.0;
    	lg.insets.top = 0;
    	lg.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
    	lg.fill = GridBagConstraints.HORIZONTAL;
		
		 descLabel = DialogFactory.createTextArea(AudioQuality.MID_MONO.getSummary(), fontVariant);
		add(descLabel, lg);
    	
		lg.gridy++;
		lg.weightx = 0.0;
    	lg.fill = GridBagConstraints.NONE;
    	lg.insets.top = ThemeMetrics.getInstance().getVerticalGap() + 5;
    	lg.insets.left = 0;
		
		thirdRadio = new JRadioButton(AudioQuality.LOW_MONO.getTitle());
		thirdRadio.addActionListener(this);

    	g.add(thirdRadio);
    	add(thirdRadio, lg);
		// The LOW_MONO button is the initial selection until load calls applyMode.
		thirdRadio.setSelected(true);

    	lg.gridy++;
		lg.weightx = 1.0;
    	lg.insets.top = 0;
    	lg.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
    	lg.fill = GridBagConstraints.HORIZONTAL;
		
		descLabel = DialogFactory.createTextArea(AudioQuality.LOW_MONO.getSummary(), fontVariant);
		add(descLabel, lg);
    	
		lg.gridy++;
		lg.weightx = 0.0;
    	lg.fill = GridBagConstraints.NONE;
    	lg.insets.top = ThemeMetrics.getInstance().getVerticalGap() + 5;
    	lg.insets.left = 0;
	
    	fourthRadio = new JRadioButton(AudioQuality.OFF.getTitle());
    	fourthRadio.addActionListener(this);

    	g.add(fourthRadio);
    	add(fourthRadio, lg);

    	lg.gridy++;
		lg.weightx = 1.0;
    	lg.insets.top = 0;
    	lg.insets.left = ThemeMetrics.getInstance().getSubHeaderInsets().left;
    	lg.fill = GridBagConstraints.HORIZONTAL;

    	descLabel = DialogFactory.createTextArea(AudioQuality.OFF.getSummary(), fontVariant);
    	add(descLabel, lg);
    	
    	lg.gridy++;
		lg.weightx = 0.0;
    	lg.fill = GridBagConstraints.NONE;
    	lg.insets.top = ThemeMetrics.getInstance().getVerticalGap() + 5;
    	lg.insets.left = 0;
    	modifierBox = new JCheckBox(checkLabel);

		add(modifierBox, lg);

		lg.gridy++;
		lg.weightx = 1.0;
		// Only this last glue row has weighty 1.0, so it takes all spare height and pushes the
		// controls to the top.
		lg.weighty = 1.0;
		lg.fill = GridBagConstraints.BOTH;
		
		Component glue = Box.createGlue();
		add(glue, lg);
		
		// When Flags.suppressLoops is set, each construction increments LoggerFactory.stopFlag
		// once.
		if (dbg) {
			int count = LoggerFactory.stopFlag;
			count++;
			LoggerFactory.stopFlag = count;
		}
}


	/**
	 * The selected button picks the HIGH, MID or LOW family and the check box picks STEREO or
	 * MONO. With the fourth button, or no button, selected, the result is OFF. Example: second
	 * button plus a ticked box gives MID_STEREO. The labelled block lets a match skip the later
	 * tests.
	 */
	private AudioQuality currentMode() {
		boolean dbg = Flags.suppressLoops;

		AudioQuality result;
		
		select: {
			if (firstRadio.isSelected()) {
				result = modifierBox.isSelected() ? AudioQuality.HIGH_STEREO : AudioQuality.HIGH_MONO;
				if (!dbg)
					break select;
			}
			if (secondRadio.isSelected()) {
				result = modifierBox.isSelected() ? AudioQuality.MID_STEREO : AudioQuality.MID_MONO;
				if (!dbg)
					break select;
			}
			if (thirdRadio.isSelected()) {
				result = modifierBox.isSelected() ? AudioQuality.LOW_STEREO : AudioQuality.LOW_MONO;
				if (dbg)
					result = AudioQuality.OFF;
			} else {
				result = AudioQuality.OFF;
			}
		}
		
		// Logs at debug level on every call, which includes every store.
		log.debug(debugPrefix + result);

		return result;
	}

	/**
	 * Selects the button for mode's family and ticks the box only for the three STEREO values.
	 * Example: LOW_STEREO selects the third button and ticks the box. Only the OFF branch changes
	 * the box's enabled state. A mode that matches no branch, such as null, selects no button and
	 * clears the box.
	 */
	private void applyMode(AudioQuality mode) {
		boolean dbg = Flags.suppressLoops;

		if (mode == AudioQuality.HIGH_MONO || mode == AudioQuality.HIGH_STEREO) {
			firstRadio.setSelected(true);
			if (!dbg) {
				modifierBox.setSelected(
						mode == AudioQuality.HIGH_STEREO || 
						mode == AudioQuality.MID_STEREO ||
						mode == AudioQuality.LOW_STEREO);
				return;
			}
		}
		if (mode == AudioQuality.MID_MONO || mode == AudioQuality.MID_STEREO) {
			secondRadio.setSelected(true);
			if (!dbg) {
				modifierBox.setSelected(
						mode == AudioQuality.HIGH_STEREO || 
						mode == AudioQuality.MID_STEREO ||
						mode == AudioQuality.LOW_STEREO);
				return;
			}
		}
		if (mode == AudioQuality.LOW_MONO || mode == AudioQuality.LOW_STEREO) {
			thirdRadio.setSelected(true);
			if (!dbg) {
				modifierBox.setSelected(
						mode == AudioQuality.HIGH_STEREO || 
						mode == AudioQuality.MID_STEREO ||
						mode == AudioQuality.LOW_STEREO);
				return;
			}
		}
		if (mode == AudioQuality.OFF) {
			fourthRadio.setSelected(true);
			modifierBox.setEnabled(false);
		}

		// Reached for OFF, for a mode that matches no branch, and when Flags.suppressLoops is set;
		// for OFF the expression is false.
		modifierBox.setSelected(
				mode == AudioQuality.HIGH_STEREO || 
				mode == AudioQuality.MID_STEREO ||
				mode == AudioQuality.LOW_STEREO);

	}    


    // ---------------------------------- PanelContract Interface --------------------------------------

	@Override
    public void prepare(Document2 record) {}

	/**
	 * Loads the document's layout value into the controls.
	 */
	@Override
	public void load(Document2 record) {
		applyMode(record.getLayout());
	}

	@Override
	public void store(Document2 record) {
		// Saves the combined choice as the document's layout.
		record.setLayout(currentMode());
	}

	@Override
	public boolean isValid(Document2 document) {
		// Every combination of controls maps to a mode, so nothing is rejected.
		return true;
	}

	@Override
	public void cleanup(Document2 document) {
    }

	/**
	 * Runs only on user clicks, because setSelected in applyMode fires no action event. Choosing
	 * any of the first three buttons re-enables the box. invalidate and repaint then refresh the
	 * panel.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		modifierBox.setEnabled(! fourthRadio.isSelected());
		invalidate();
		repaint();
	}

	/**
	 * Splits the masked text into characters, unmasking a single character.
	 */
	private static char[] unmaskChars(String text) {
		// Only a one-character input is changed, by XOR with 0x47; any other input is returned as
		// its characters.
		char[] chars = text.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x47;
		}
		return chars;
	}

	/**
	 * Unmasks the characters with a repeating five-value XOR key.
	 */
	private static String decodeChars(char[] chars) {
		// Each character is XORed with a key chosen by its index modulo 5, so the key repeats
		// every five characters.
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 76;
					break;
				case 1:
					key = 50;
					break;
				case 2:
					key = 76;
					break;
				case 3:
					key = 77;
					break;
				default:
					key = 71;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		// Interning returns the shared String instance for equal content.
		return new String(chars).intern();
	}

	
    /**
     * Decodes the masked logger name and resource keys.
     */
    static {
    	// Runs once when the class loads, so heading and checkLabel are set before the constructor
    	// reads them.
    	debugPrefix = decodeChars(unmaskChars(""));
    	log = LogManager.getLogger(decodeChars(unmaskChars("")));

    	QResourceManager resources = QResourceManager.getInstance();
    	heading = resources.getString(decodeChars(unmaskChars("")));
    	
    	resources = QResourceManager.getInstance();
    	checkLabel = resources.getString(decodeChars(unmaskChars("")));

    	metrics = ThemeMetrics.getInstance();
     }
	
}
