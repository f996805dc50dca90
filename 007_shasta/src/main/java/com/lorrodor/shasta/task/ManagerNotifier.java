package com.lorrodor.shasta.task;

class ManagerNotifier implements Runnable
{
   private CaptureStatus event;

   final JobManager manager;

   public ManagerNotifier(JobManager manager,CaptureStatus event)
   {
      this.manager=manager;
      this.event=event;
   }

   public void run()
   {
      manager.dispatch(event);
   }
}
