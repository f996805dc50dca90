package com.lorrodor.shasta.update;

import java.util.EventObject;

/**
 * ScheduleErrorEvent carries the state of an update, the exception raised by
 * it, if any, and its target.
 */
public class ScheduleErrorEvent extends EventObject { 

   public static final int 
      STATE_NEW = 0,
      STATE_ACTIVE = 1,
      STATE_FAILED = 2,
      STATE_DONE = 3;
      
   private int state                = 0;
   private Exception exception;
   private Manifest target;
   
   private static final String[] strings = {
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
   };

   
   /**
    * Create a ScheduleErrorEvent.
    * 
    * @param updateChecker The UpdateChecker that originated the event.
    */
   public ScheduleErrorEvent(UpdateChecker updateChecker) {
      super(updateChecker);
   }

   /**
    * Get the state of this event.
    * @return The state.
    */
   public final int getState() {
      return state;
   }
   
   /**
    * Set the state of this event.
    * @param state The state.
    */
   public final void setState(int state) {
      this.state = state;
   }
   
   /**
    * Get the exception related to this event, if applicable.
    * @return Returns a Exception
    */
   public Exception getException() {
      return exception;
   }
   /**
    * Set the exception related to this event.
    * @param exception The exception to set
    */
   public void setException(Exception exception) {
      this.exception = exception;
   }
   /**
    * Get the target related to this event.
    * @return Returns a Manifest
    */
   public Manifest getTarget() {
      return target;
   }
   /**
    * Set the target related to this event.
    * @param target The target to set
    */
   public void setTarget(Manifest target) {
      this.target = target;
   }
   
   /**
    * Return a text String which describes this class.  
    * 
    * @return A String describing this object and its data.
    */
   public String toString() {
      boolean abort = UpdateChecker.checkFlag;
      StringBuffer stringBuffer = new StringBuffer();
      
      stringBuffer.append(strings[1]);
      appendState: {
         if (state == ScheduleErrorEvent.STATE_NEW) {
            stringBuffer.append(strings[3]);
            if (!abort) break appendState;
         }
         if (state == ScheduleErrorEvent.STATE_ACTIVE)  {
            stringBuffer.append(strings[5]); 
            if (!abort) break appendState;
         }
         if (state == ScheduleErrorEvent.STATE_FAILED)  {
            stringBuffer.append(strings[2]); 
            if (!abort) break appendState;
         }
         if (state == ScheduleErrorEvent.STATE_DONE)
            stringBuffer.append(strings[0]);       
      }
      if (exception != null)
         stringBuffer.append(strings[4] + exception.getMessage());
      
      return stringBuffer.toString();
   }

   private static String decode(String str) {
      char[] value = str.toCharArray();
      for (int i = 0, count = value.length; count > i; i++) {
         switch (i % 5) {
         case 0:
            value[i] ^= 98;
            break;
         case 1:
            value[i] ^= 38;
            break;
         case 2:
            value[i] ^= 102;
            break;
         case 3:
            value[i] ^= 105;
            break;
         default:
            value[i] ^= 106;
            break;
         }
      }
      return new String(value).intern();
   }
}
