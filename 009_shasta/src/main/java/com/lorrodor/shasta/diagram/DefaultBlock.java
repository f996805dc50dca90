package com.lorrodor.shasta.diagram;

/**
 * A <code>DefaultBlock</code> is a <code>Shape2</code> with no additions
 * of its own.
 */
public class DefaultBlock extends Shape2 {

	/** Constructor.
	  */
	public DefaultBlock() {
	} // Constructor

} // class DefaultBlock
