/*
 * Applies a slider's value to the scale of the Clipboard2 layout and saves that value in user
 * preferences once the user finishes dragging.
 */
package com.lorrodor.shasta.db;

import com.lorrodor.shasta.preferences.UserPreferences;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class OpacitySliderListener implements ChangeListener
{
	final Clipboard2 owner;
	/**
	 * Preference key under which the latest slider value is stored; it is built once in the static
	 * block below.
	 */
	private static final String prefKey;
	static
	{
		char[] 	chars1 =
			"".toCharArray();
		int i;
		for (i = 0; chars1.length > i; i++){
			int l = 0;
			switch (i % 5){
			case 0: l = 110;break;
			case 1: l = 110;break;
			case 2: l = 87;break;
			case 3: l = 125;break;
			default: l = 63; break;
			}
			chars1[i] ^= l;
		}
		String s1 = new String(chars1).intern();
		i = chars1.length;
		prefKey = s1;
	}

	OpacitySliderListener(Clipboard2 owner)
	{
		this.owner = owner;
	}

	public void stateChanged(ChangeEvent e)
	{
		JSlider js = (JSlider) e.getSource();
		// Intermediate drag events are ignored, so each drag rescales the layout and writes the
		// preference only once, on release.
		if(!js.getValueIsAdjusting())
		{
			int value = js.getValue();
			// The slider works in percent, so a value of 75 becomes a scale of 0.75.
			Clipboard2.getLayout(owner).setScale(value / 100.0f);
			UserPreferences.getInstance().putInt(prefKey, value);
		}
	}

}
