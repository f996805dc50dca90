/*
 * Plays the owner panel's track list on a background thread. For each item, a shared RowSelector
 * is pointed at it and queued on the Swing event thread, and then the thread sleeps for that
 * item's delay. When the loop ends, the selector is cancelled and a refresh task is queued.
 */
package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.view.ImageElement;
import com.lorrodor.shasta.util.StoppableThread;

import java.util.List;

import javax.swing.SwingUtilities;

class PlaybackTask extends StoppableThread
{
   final ItemListPanel owner;
   
   private static final String threadName;
   
	/**
    * Makes a new task.
    * 
    * @param owner Panel whose items are played.
    */
	public PlaybackTask(final ItemListPanel owner)
	{
		super(threadName);
      this.owner = owner;
	}


   /**
    * Runs the task.
    */
   @Override
   public void run() 
   {
		final RowSelector selector = new RowSelector(owner);
      final List tracks = ItemListPanel.getTrackList(owner);  
		ImageElement   track;
		
      // The stop flag is checked only between items, so a stop request that arrives mid-sleep
      // takes effect once that item's delay has ended.
      for(int i = 0; !this.isStopRequested() && i < tracks.size(); i++) 
		{
			track = (ImageElement)tracks.get(i);
			selector.setTarget(track);
			SwingUtilities.invokeLater(selector);
			try 
			{
				Thread.sleep(track.getDelay());
			}
			catch(InterruptedException ie) {}
		}
      selector.cancel();
		SwingUtilities.invokeLater(new RefreshTask2(this));
	}	
	
	static
	{	
		threadName = "";   
	}
}
