/*
 * Runnable that hands its stored integer to the shared ZoomManager's setZoom when run.
 */
package com.lorrodor.shasta.sound2;

import com.lorrodor.shasta.timeline.ZoomManager;

class PlaySoundTask implements Runnable
{
	private int sound;

	public PlaySoundTask(int desiredSound)
	{
		sound = desiredSound;
	}

	@Override
	public void run()
	{
		ZoomManager.getInstance().setZoom(sound);
	}
}
