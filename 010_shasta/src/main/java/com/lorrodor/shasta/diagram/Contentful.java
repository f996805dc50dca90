package com.lorrodor.shasta.diagram;

/**
 * A diagram element whose look (colours, lines, text format) can be taken
 * over from another element of its kind.
 */
public interface Contentful {

	/**
	 * Take over the look of the given element, when it is of this kind.
	 */
	void copyFrom(Contentful element);
}
