package com.lorrodor.shasta.bb.dialog;

/**
 * Interface for receiving a single object argument.
 */
public interface Callback {
	public void handle(Object arg) ;
}
