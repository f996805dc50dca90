package com.lorrodor.shasta.task;

import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Controls and tracks active {@link Job} objects. The class is a singleton,
 * available by calling {@link #getInstance()}.
 * 
 */
public final class JobManager
{
   protected static Logger logger=LoggerFactory.getLogger(xorToString(toXorChars("")));

   private static final JobManager INSTANCE;

   private Vector<JobListener> listeners;

   private Vector<Job> jobs;

   private static final String[] messages=new String[]
   {
      xorToString(toXorChars("")),
      xorToString(toXorChars(""))
   };

   /**
    * Static instance of JobManager.
    */
   static
   {
      INSTANCE=new JobManager();
   }

   /**
    * Returns the singleton instance of the {@link JobManager}.
    * 
    * @return The job manager object associated with the application.
    * 
    */
   public static JobManager getInstance()
   {
      return (INSTANCE);
   }

   /**
    * Creates a new instance of a {@link JobManager}.
    * 
    */
   private JobManager()
   {
      listeners=new Vector<JobListener>();
      jobs=new Vector<Job>();
   }

   /**
    * Sends a {@link JobEvent} event to all listeners registered to the
    * {@link JobManager}.
    * 
    * @param event
    *           The event to dispatch.
    */
   public synchronized void dispatch(JobEvent event)
   {
      boolean seq=Job.sequentialMode;
      if(QSystemUtilities.isHeadlessOrEventThread()==false)
      {
         SwingUtilities.invokeLater(new ManagerNotifier(this,event));
         return;
      }
      for(int i=0;i<listeners.size();i++)
      {
         JobListener grabber=listeners.get(i);
         grabber.onEvent(event);
         if(seq)
         {
            return;
         }
      }
   }

   /**
    * Registers a listener with the {@link JobManager}.
    * 
    * @param listener
    *           The listener to register.
    */
   public synchronized void addListener(JobListener listener)
   {
      listeners.add(listener);
   }

   /**
    * Removes a listener from the {@link JobManager}.
    * 
    * @param listener
    *           The listener to remove.
    */
   public synchronized void removeListener(JobListener listener)
   {
      listeners.remove(listener);
   }

   /**
    * Registers a job with the {@link JobManager} and dispatches a
    * {@link JobEvent} event.
    * 
    * @param job
    *           The job being registered.
    */
   public synchronized void registerJob(Job job)
   {
      jobs.add(job);
      logger.debug(messages[1]+job.getName2());
      dispatch(new JobEvent(job,1));
   }

   /**
    * Unregisters a job from the {@link JobManager} and dispatches a
    * {@link JobEvent} event, if the job was registered.
    * 
    * @param job
    *           The job being unregistered.
    */
   public synchronized void unregisterJob(Job job)
   {
      if(jobs.contains(job))
      {
         jobs.remove(job);
         logger.debug(messages[0]+job.getName2());
         dispatch(new JobEvent(job,7));
      }
   }

   /**
    * Returns the most recently registered job, if any.
    * 
    * @return The most recently registered job, or <code>null</code> if there
    *         is none.
    */
   public synchronized Job getActiveJob()
   {
      if(jobs.isEmpty())
      {
         return (null);
      }
      else
      {
         return jobs.lastElement();
      }
   }

   /**
    * Returns a job from a job stack.
    * 
    * @param index
    *           The position in the job stack from which to get the Job.
    * @return The {@link Job} object.
    */
   public synchronized Job getJob(int index)
   {
      return jobs.get(index);
   }

   /**
    * Returns the number of jobs in the {@link JobManager}.
    * 
    * @return The number of jobs in the {@link JobManager}.
    */
   public synchronized int getJobCount()
   {
      return jobs.size();
   }

   /* Decodes the XOR-obfuscated string constants. */
   private static char[] toXorChars(String s)
   {
      char[] r=s.toCharArray();
      if(r.length== 1)
      {
         r[0]^=5;
      }
      return r;
   }

   private static String xorToString(char[] chars)
   {
      for(int i=0;i<chars.length;i++)
      {
         int key;
         switch(i%5)
         {
            case 0:
               key=34;
               break;
            case 1:
               key=70;
               break;
            case 2:
               key=95;
               break;
            case 3:
               key=28;
               break;
            default:
               key=5;
               break;
         }
         chars[i]=(char)(chars[i]^key);
      }
      return new String(chars).intern();
   }
}
