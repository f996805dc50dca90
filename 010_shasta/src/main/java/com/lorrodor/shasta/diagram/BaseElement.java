package com.lorrodor.shasta.diagram;

import com.lorrodor.shasta.actions2.Section;

/**
 * Base of the diagram elements drawn from a style (toggles, icons, text icons,
 * notes): each takes its own settings from a settings section and hands them
 * back to it, and takes the place of a like element by copying its state.
 */
public abstract class BaseElement extends Node {

	/**
	 * Take this element's settings from the controls of the section.
	 */
	public abstract void readState(Section section);

	/**
	 * Put this element's settings into the controls of the section.
	 */
	public abstract void writeState(Section section);

	/**
	 * Copy the place of the given element: its bounds and its span in time.
	 * Subclasses copy what they add when the origin is of their own kind.
	 * @param origin the element this one replaces
	 */
	public void copyFrom(BaseElement origin) {
		setBounds(origin.getBounds());
		setStart(origin.getStart());
		setLength(origin.getLength());
	}
}
