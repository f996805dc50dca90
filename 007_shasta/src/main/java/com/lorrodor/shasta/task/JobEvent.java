package com.lorrodor.shasta.task;

import java.util.EventObject;

/**
 * An event of a job: its type tells what happened (1 added to the manager,
 * 2 started, 3 progress, 4 completed, 5 cancelled, 6 failed, 7 removed from
 * the manager).
 */
public class JobEvent extends EventObject
{
   private int type;

   private Exception exception;

   public JobEvent(Job job,int type)
   {
      super(job);
      this.type=type;
   }

   public Job getJob()
   {
      return (Job)getSource();
   }

   public int getType()
   {
      return type;
   }

   public Exception getException()
   {
      return exception;
   }

   public void setException(Exception exception)
   {
      this.exception=exception;
   }
}
