/*
 * Keeps a JSpinner in step with property changes from the object it listens to. One property sets
 * the spinner's enabled state, one sets a tooltip on it through TextFormat.setTooltipRecursively,
 * and one sets its value as a percentage.
 */
package com.lorrodor.shasta.menu;

import com.lorrodor.shasta.util.TextFormat;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JSpinner;

public final class SpinnerPropertyListener implements PropertyChangeListener {
	
	private JSpinner spinner;

	private static final String[] strings;

	static {
		strings = new String[] { unscramble(""), unscramble(""), unscramble("") };
	}

	// Reverses the XOR masking applied to the stored text.
	private static String unscramble(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0: key = 5; break;
			case 1: key = 47; break;
			case 2: key = 100; break;
			case 3: key = 1; break;
			default: key = 120; break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	public SpinnerPropertyListener(JSpinner s) {
		spinner = s;
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		String key = event.getPropertyName();
		// The property name must be non-null, because equals is called on it; the matching new
		// values must be a Boolean, a String and a Number.
		if (key.equals(strings[0])) {  
			boolean visible =  ((Boolean) event.getNewValue()).booleanValue();
			spinner.setEnabled(visible);
			return; 
		}
		if (key.equals(strings[2])) {  
			String format =  (String) event.getNewValue();
			TextFormat.setTooltipRecursively(spinner, format);
			return;
		}		
		if (key.equals(strings[1])) {
			// Events whose source is the spinner itself are not written back to it. A fraction
			// becomes a whole percentage: for example, 0.375 becomes 37.5, and Math.round gives
			// 38.
			if (event.getSource() != spinner) {
				Number percentage = (Number) event.getNewValue();
				Integer newValue = new Integer(Math.round(percentage.floatValue() * 100)); 
				spinner.setValue(newValue);
			}
		}
	}
	
}
