package com.lorrodor.shasta.task;

import com.lorrodor.shasta.util.LoggerFactory;

import org.apache.log4j.Logger;

/**
 * The {@link LoggingListener} is a basic {@link JobListener}. It listens to
 * events and writes information using log4j.
 * 
 */
public final class LoggingListener implements JobListener
{
   private static Logger logger=LoggerFactory.getLogger(xorToString(toXorChars("")));

   private boolean verbose=false;

   private static final String[] messages=new String[]
   {
      xorToString(toXorChars("")),
      xorToString(toXorChars("")),
      xorToString(toXorChars("")),
      xorToString(toXorChars(""))
   };

   /**
    * Returns <code>true</code> if this {@link LoggingListener} has verbose
    * level logging, or <code>false</code> otherwise.
    * 
    * @return <code>true</code> if the object is verbose, <code>false</code>
    *         otherwise.
    * */
   public boolean isVerbose()
   {
      return verbose;
   }

   /**
    * Sets the verbosity level of this {@link LoggingListener}. If
    * <code>true</code>, output will be verbose; if <code>false</code>, logging
    * output is minimized.
    * 
    * @param verbose
    *           A verbosity mode.
    * */
   public void setVerbose(boolean verbose)
   {
      this.verbose=verbose;
   }

   /**
    * Defines the actions that must proceed according to the type of event sent.
    * 
    * @param event
    *           The event data from {@link Job} to process.
    */
   public void onEvent(JobEvent event)
   {
      boolean seq=Job.sequentialMode;
      Job job=event.getJob();
      if(event.getType()==1)
      {
         logger.info(messages[1]+job.getName2()+messages[3]);
         if(!seq)
         {
            return;
         }
      }
      if(event.getType()==7)
      {
         logger.info(messages[1]+job.getName2()+messages[0]);
         if(!seq)
         {
            return;
         }
      }
      if((event.getType()==3)&&(isVerbose()))
      {
         int percent=(int)((double)job.getCount()/(double)(job.getMax()-job.getValue())*100.0f);
         logger.info(messages[1]+job.getName2()+messages[2]+percent+"");
      }
   }

   /* Decodes the XOR-obfuscated string constants. */
   private static char[] toXorChars(String s)
   {
      char[] r=s.toCharArray();
      if(r.length== 1)
      {
         r[0]^=86;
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
               key=78;
               break;
            case 1:
               key=14;
               break;
            case 2:
               key=36;
               break;
            case 3:
               key=33;
               break;
            default:
               key=86;
               break;
         }
         chars[i]=(char)(chars[i]^key);
      }
      return new String(chars).intern();
   }
}
