/*
 * A background thread that pushes the owner's news icons to the Swing event thread one frame every
 * 50 ms until a stop is requested. It then finishes the shared update task and posts an
 * AnimationDoneTask. One IconUpdateTask serves every frame, so its icon is replaced before each
 * invokeLater.
 */
package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.util.StoppableThread;

import java.util.List;

import javax.swing.Icon;
import javax.swing.SwingUtilities;

class ProgressAnimationThread extends StoppableThread {
   final StartPanel owner;
   private static final String threadName = decode("");

   public ProgressAnimationThread(final StartPanel s) {
      super(ProgressAnimationThread.threadName);
      this.owner = s;
   }

   @Override
   public void run() {
      // The abort flag is read once at start; when it is set, run returns without calling finish
      // or posting the completion task.
      final boolean abort = StartPanel.abortFlag;
      final IconUpdateTask updateTask = new IconUpdateTask(this.owner, null);
      final List<Icon> images = this.owner.getNewsIcons();
      // Stop is checked only between full passes over the list, so the current pass runs to its
      // end first; with 10 icons that is up to about 500 ms.
      while (!this.isStopRequested()) {
         if (abort) {
            return;
         }
         for (int x = 0; x < images.size(); ++x) {
            updateTask.setIcon(images.get(x));
            SwingUtilities.invokeLater(updateTask);
            try {
               Thread.sleep(50L);
            }
            catch (InterruptedException ie) {
               // An interrupt cuts only this frame's sleep short and moves on to the next icon.
               continue;
            }
         }
      }
      updateTask.finish();
      SwingUtilities.invokeLater(new AnimationDoneTask(this));
   }

   // Strings are stored XOR-masked and unmasked on class load.
   private static String decode(final String s) {
      // The key cycles 57, 76, 71, 91, 51 by position modulo 5.
      final char[] chars = s.toCharArray();
      for (int n = 0; n < chars.length; ++n) {
         final int key;
         switch (n % 5) {
            case 0:
               key = 57;
               break;
            case 1:
               key = 76;
               break;
            case 2:
               key = 71;
               break;
            case 3:
               key = 91;
               break;
            default:
               key = 51;
               break;
         }
         chars[n] ^= key;
      }
      return new String(chars).intern();
   }
}
