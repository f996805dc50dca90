package com.lorrodor.shasta.diagram;

/**
 * A <code>DefaultBlock</code> is a <code>Node</code> with no additions
 * of its own.
 */
public class DefaultBlock extends Node {

	/** Constructor.
	  */
	public DefaultBlock() {
	} // Constructor

} // class DefaultBlock
