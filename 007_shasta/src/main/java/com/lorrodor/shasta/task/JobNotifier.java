package com.lorrodor.shasta.task;

class JobNotifier implements Runnable
{
   private CaptureStatus event;

   final Job job;

   public JobNotifier(Job job,CaptureStatus event)
   {
      this.job=job;
      this.event=event;
   }

   public void run()
   {
      job.dispatch(event);
   }
}
