/*
 * Runnable that, when run, removes the given progress page as a listener from both the load
 * controller and the job manager.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.progress.JobManager;
import com.lorrodor.shasta.loader.LoadController;

class ListenerRegistration implements Runnable
{
 final ProgressPage panel;
 ListenerRegistration (ProgressPage panel)
 {this.panel = panel;}
 @Override
 public void run ()
 {
  LoadController.getInstance ().removeListener (panel);
  JobManager.getInstance ().removeListener (panel);
  }
 }
