package com.lorrodor.shasta.ui2;

import java.awt.Color;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

/**
 * Passes the new value of one color property on to its {@link ColorButton}.
 */
final class ColorChangeListener implements PropertyChangeListener {

	final ColorButton owner;

	private static final String propertyName;

	static {
		String xorred = "";
		
		char[] chars = xorred.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			chars[i] = (char) (c ^ ((i % 5 == 0) ? 8
				: ((i % 5 == 1) ? 72
					: ((i % 5 == 2) ? 10
						: ((i % 5 == 3) ? 61
							: 83))))); 
		}
		
		propertyName = new String(chars).intern();
	}

	/**
	 * Constructor.
	 * 
	 * @param owner
	 *            the button that receives the new color
	 */
	ColorChangeListener(ColorButton owner) {
		this.owner = owner;
	}

	public void propertyChange(PropertyChangeEvent event) {
		if (event.getPropertyName().equals(propertyName)) {
			owner.setColor((Color) event.getNewValue());
		}
	}

}
