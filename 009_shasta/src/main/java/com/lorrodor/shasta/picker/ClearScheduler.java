/*
 * Background thread that, when LoggerFactory.stopFlag is zero at start, sleeps about 400 ms at a
 * time until requestStop is called. After each sleep it queues the same TextClearTask for the
 * progress panel on the Swing event thread, then calls requestClear on that task once the loop
 * ends.
 */
package com.lorrodor.shasta.picker;

import com.lorrodor.shasta.util.LoggerFactory;
import javax.swing.SwingUtilities;

class ClearScheduler extends Thread
	{
	final ProgressPanel panel;
	// === declaration
	private static String threadName = "".intern();
	private boolean	stopped = false;	
	
	public ClearScheduler(ProgressPanel panel) 
		{ 
		super(threadName); 
		this.panel = panel;
		}
	
	public void requestStop()
		{ stopped = true; }
	
	@Override
	public void run()
		{
		boolean	dx = (LoggerFactory.stopFlag != 0);
		TextClearTask	task = new TextClearTask(panel, null);
		
		while (!stopped)
			{
			try	{
				Thread.sleep(400);
				if (dx)	return;
				}
			catch (InterruptedException ex)	{}
			
			SwingUtilities.invokeLater(task);
			if (dx)	break;
			}
		
		task.requestClear();
		}
	}
