package com.lorrodor.yodeler;

/**
 * Steps to the next or previous sound and reports whether each step is available.
 */
public interface QSoundNavigationListener 
{
	public void nextSound(Object context);
	
	public void prevSound(Object context);
	
	public boolean isPrevSoundAvailable();
	
	public boolean isNextSoundAvailable();
	
}
