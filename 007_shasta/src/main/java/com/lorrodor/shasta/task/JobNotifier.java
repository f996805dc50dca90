/*
 * Wraps a Job and a JobEvent in a Runnable whose run() hands the event to that job's dispatch
 * method.
 */
package com.lorrodor.shasta.task;

class JobNotifier implements Runnable
{
   private JobEvent event;

   final Job job;

   public JobNotifier(Job job,JobEvent event)
   {
      this.job=job;
      this.event=event;
   }

   public void run()
   {
      job.dispatch(event);
   }
}
