package com.lorrodor.yodeler;

/**
 * States of the sound manager; the manager starts in STOPPED and its state is never null.
 */
public enum QSoundState 
{
	/**
	 * Ready to record or play sound data from a data point.
	 */
	STOPPED,
	
	/**
	 * Currently playing sound data from the specified source.
	 */
	PLAYING,
	
	/**
	 * Paused while playing sound data from the specified source.
	 */
	PAUSED,
	
	/**
	 * Currently recording sound data and storing it to the
	 * specified source.
	 */	
	RECORDING
}
