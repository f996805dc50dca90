package com.lorrodor.yodeler;

/**
 * Device that plays sound data and can report and change its position.
 */
public abstract class QSoundPlayer extends QSoundDevice
{
	/**
	 *	Returns the current position of the QSoundPlayer.
	 * 
	 * @return long
	 */
	public abstract long getCurrentPosition();

	/**
	 * Moves the QSoundPlayer directly to the specified location in 
     * the data buffer at the offset.
     * 
	 * @param offset
	 */
	public abstract void moveTo(long offset);
}
