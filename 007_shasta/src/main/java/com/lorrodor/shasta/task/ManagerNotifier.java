/*
 * Carries a JobEvent to JobManager.dispatch; dispatch posts one through SwingUtilities.invokeLater
 * when called off the event thread in non-headless mode, so run() re-enters dispatch there.
 */
package com.lorrodor.shasta.task;

class ManagerNotifier implements Runnable
{
   private JobEvent event;

   final JobManager manager;

   public ManagerNotifier(JobManager manager,JobEvent event)
   {
      this.manager=manager;
      this.event=event;
   }

   public void run()
   {
      manager.dispatch(event);
   }
}
