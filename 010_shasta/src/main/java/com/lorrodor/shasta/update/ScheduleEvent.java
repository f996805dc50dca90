package com.lorrodor.shasta.update;

import java.util.EventObject;

public class ScheduleEvent extends EventObject { 
   public static final int
      TYPE_ADDED = 0,
      TYPE_REMOVED = 1,
      TYPE_UPDATED = 2,
      TYPE_MOVED = 3;

   private int type;
   private String label;
   private long start;
   private long end;
   
   private static final String[] strings = {
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
      decode(""),
   };

   /**
    * Create an ScheduleEvent with the specified event type for the given source.
    * 
    * @param source The Updater that originated the event.
    * @param type One of the ScheduleEvent.TYPE_ADDED | ScheduleEvent.TYPE_REMOVED
    *    | ScheduleEvent.TYPE_UPDATED | ScheduleEvent.TYPE_MOVED.
    */
   public ScheduleEvent(Updater source, int type) {
      this(source, type, null);
   }
   
   /**
    * Create an ScheduleEvent with the specified event type and label for the 
    * given source.
    * @param source The Updater that originated the event.
    * @param type  One of the ScheduleEvent.TYPE_ADDED | ScheduleEvent.TYPE_REMOVED
    *    | ScheduleEvent.TYPE_UPDATED | ScheduleEvent.TYPE_MOVED.
    * @param label The name of the ScheduleEntry relating to this event.
    */
   public ScheduleEvent(Updater source, int type, String label) {
      this(source, type, label, 0, 0);
   }
   
   /**
    * Create an ScheduleEvent with the specified event type, label, and date.
    * @param source The Updater that originated the event.
    * @param type One of the ScheduleEvent.TYPE_ADDED | ScheduleEvent.TYPE_REMOVED
    *    | ScheduleEvent.TYPE_UPDATED | ScheduleEvent.TYPE_MOVED.
    * @param label The name of the ScheduleEntry relating to this event.
    * @param end   The end date (in milis).
    * @param start The start date  (in milis).
    */
   public ScheduleEvent(Updater source, int type, String label, long end, long start) {
      super(source);
      this.type = type;
      this.label = label;
      this.start = start;
      this.end = end;
   }
   /**
    * Get the type of this event.
    * @return One of the TYPE_ constants.
    */
   public final int getType() {
      return type;
   }

   /**
    * Get the label of this event.
    * @return The label.
    */
   public final String getLabel() {
      return label;
   }
   /**
    * Get the start of this event, if one is defined.
    * @return The start.
    */
   public final long getStart() {
      return start;
   }
   
   /**
    * Get the end of this event, if one is defined.
    * @return The end.
    */
    public final long getEnd() {
       return end;
    }

   /**
    * Return a text String which describes this class.  
    * 
    * @return A String describing this object and its data.
    */
   public String toString() {
      boolean abort = UpdateChecker.checkFlag;
      StringBuffer stringBuffer = new StringBuffer();      
      
      stringBuffer.append(strings[4]);
      appendType: {
         if (type == ScheduleEvent.TYPE_ADDED) {
            stringBuffer.append(strings[7]);
            if (!abort) break appendType;
         }
         if (type == ScheduleEvent.TYPE_REMOVED) {
            stringBuffer.append(strings[2]);
            if (!abort) break appendType;
         }
         if (type == ScheduleEvent.TYPE_UPDATED) {
            stringBuffer.append(strings[3]);
            if (!abort) break appendType;
         }
         if (type == ScheduleEvent.TYPE_MOVED)
            stringBuffer.append(strings[1]);      
      }
      stringBuffer.append(strings[0]);
      stringBuffer.append(start);
      stringBuffer.append(strings[6]);
      stringBuffer.append(end);
      stringBuffer.append(strings[5]);
      stringBuffer.append(label);
          
      return stringBuffer.toString();
   }

   private static String decode(String str) {
      char[] value = str.toCharArray();
      for (int i = 0, count = value.length; count > i; i++) {
         switch (i % 5) {
         case 0:
            value[i] ^= 117;
            break;
         case 1:
            value[i] ^= 110;
            break;
         case 2:
            value[i] ^= 64;
            break;
         case 3:
            value[i] ^= 117;
            break;
         default:
            value[i] ^= 47;
            break;
         }
      }
      return new String(value).intern();
   }
}
