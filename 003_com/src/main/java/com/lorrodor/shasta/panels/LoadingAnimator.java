/*
 * Cycles the start page's loading icons on a worker thread until a stop is requested, then resets
 * the icon and marks loading as finished. Each frame gives the next icon to one shared IconUpdater
 * and queues it on the event thread, with a 50 ms pause between frames. A stop request is checked
 * only between full passes over the icon list, so the current pass always finishes first.
 */
package com.lorrodor.shasta.panels;

import com.lorrodor.shasta.util.StoppableThread;


import java.util.List;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

class LoadingAnimator extends StoppableThread {
   public LoadingAnimator(StartPage startPage) {
      super(threadName);
      this.startPage = startPage;
   }

   public void run() {
      boolean debug = StartPage.debugFlag;
      IconUpdater updater = new IconUpdater(this.startPage, null);
      List icons = this.startPage.getIcons();

      while(!this.isStopRequested()) {
         if (debug) {
            return;
         }

         for(int index = 0; index < icons.size(); ++index) {
            updater.setIcon((Icon)icons.get(index));
            SwingUtilities.invokeLater(updater);

            try {
               // At 50 ms per frame, a list of 8 icons takes about 400 ms per pass.
               Thread.sleep(50L);
            } catch (InterruptedException e) {
               // an interrupted pause simply moves on to the next frame
            }

            if (debug) {
               break;
            }
         }

         if (debug) {
            break;
         }
      }

      // reset runs on this thread before LoadingDoneTask clears the loading flag on the event
      // thread.
      updater.reset();
      SwingUtilities.invokeLater(new LoadingDoneTask(this));
   }

   final StartPage startPage;
   private static final String threadName;

   static {
      // XOR-decodes the obfuscated thread name with a repeating five-value key
      char[] chars = "".toCharArray();
      int length = chars.length;

      char c;
      for(int index = 0; length > index; ++index) {
         c = chars[index];
         switch(index % 5) {
         case 0:
            c = (char)(c ^ 67);
            break;
         case 1:
            c = (char)(c ^ 47);
            break;
         case 2:
            c = (char)(c ^ 16);
            break;
         case 3:
            c = (char)(c ^ 113);
            break;
         default:
            c = (char)(c ^ 2);
         }

         chars[index] = c;
      }

      threadName = (new String(chars)).intern();
   }
}
