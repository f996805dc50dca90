/*
 * Runnable that logs a fixed debug message and then restores the transition state of the owning
 * runner's SoundManager, without joining the runner.
 */
package com.lorrodor.shasta.sound;

class StopSoundTask implements Runnable 
{
	final SlideRunner owner;
	private static final String message;
	static 
	{
	// The message is built by XORing each char with one of five constants, picked by its index
	// modulo 5.
	char[] c = "".toCharArray();
	for (int i = 0, len = c.length; i < len; ++i) 
	{
	char s;
	switch (i % 5) 
	{
	case 0:
	s = 12;
	break;
	case 1:
	s = 71;
	break;
	case 2:
	s = 47;
	break;
	case 3:
	s = 2;
	break;
	default:
	s = 13;
	break;
	}
	c[i] ^= s;
	}
	message = new String(c).intern();
	}
	
	
	StopSoundTask(SlideRunner slideRunner) 
	{
		super();
		owner = slideRunner;
	}
	
	
	public void run() 
	{
		SoundManager.getLogger().debug(message);
		SoundManager.restoreStateOf(owner.soundManager);
	}
}
