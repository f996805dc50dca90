/*
 * Defers a value update: run passes the stored source and value to EventDispatcher.setValue on
 * whichever thread executes it.
 */
package com.lorrodor.shasta.config;

class DispatchRunnable implements Runnable
{
   private Object source;
   private Object value;

   public DispatchRunnable(Object source, Object value)
   {
      this.source = source;
      this.value = value;
   }

   public void run()
   {
      // call event dispatcher
      EventDispatcher.getInstance().setValue(source, value);
   }
}
