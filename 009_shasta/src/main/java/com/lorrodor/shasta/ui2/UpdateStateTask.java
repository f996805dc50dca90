/*
 * Runnable that refreshes the recorder held by its SearchContext owner: in state 4 it updates the
 * level display, otherwise the time display while the clip is active, and else it stops the
 * recorder.
 */
package com.lorrodor.shasta.ui2;

class UpdateStateTask implements Runnable
{
  final AudioRecorderPanel  recorder;
  final SearchContext       owner;

  UpdateStateTask( SearchContext owner, AudioRecorderPanel recorder )
  {
    this.owner = owner;
    this.recorder = recorder;
  }

	public void run()
	{
		if ( AudioRecorderPanel.getStateOf( owner.recorder ) == 4 )
		{
			owner.recorder.updateLevelDisplay();
		}
		else if ( AudioRecorderPanel.getClipOf( owner.recorder ).isActive() )
		{
			owner.recorder.updateTimeDisplay();
		}
		else
		{
			AudioRecorderPanel.stopFrom( owner.recorder );
		}
	}
}
