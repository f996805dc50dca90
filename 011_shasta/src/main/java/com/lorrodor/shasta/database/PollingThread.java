/*
 * Background thread that starts paused. While unpaused, it queues a DeferredStateRunnable for the
 * panel on the Swing event thread about every 50 ms. startPolling, pause and stopPolling set their
 * flag under this thread's monitor and notify, so a loop blocked in wait wakes and rechecks the
 * flags.
 */
package com.lorrodor.shasta.database;

import com.lorrodor.shasta.util.LoggerFactory;

import javax.swing.SwingUtilities;

class PollingThread extends Thread {
   private boolean stopped = false;
   private boolean paused = true;
   private Runnable task;
   final AudioRecordingPanel panel;

   public PollingThread(AudioRecordingPanel panel) {
      super();
      this.panel = panel;
      this.task = new DeferredStateRunnable(this, panel);
   }

   public synchronized void pause() {
      this.paused = true;
      this.notify();
   }

   public synchronized void startPolling() {
      this.paused = false;
      this.notify();
   }

   public synchronized void stopPolling() {
      this.stopped = true;
      this.notify();
   }

   @Override
   public void run() {
      int guard = LoggerFactory.stopFlag;

      while(!this.stopped) {
         synchronized(this) {
            poll: {
               // While paused, block until notified instead of scheduling the task.
               if (this.paused) {
                  try {
                     this.wait();
                     break poll;
                  } catch (Exception e) {
                     if (guard == 0) {
                        break poll;
                     }
                  }
               }

               // invokeLater only queues the task, so this loop never waits for the panel work to
               // finish.
               SwingUtilities.invokeLater(this.task);

               try {
                  // The sleep happens while the monitor is held, so a pause, startPolling or
                  // stopPolling call can wait up to 50 ms for it to end.
                  sleep(50L);
               } catch (Exception e) {
               }
            }
         }

         if (guard != 0) {
            break;
         }
      }

   }
}
