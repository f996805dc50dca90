/*
 * Fetches viewlet statistics away from the Swing thread, using the session entry from
 * RecentFileList, then posts a StatsLoadedTask to the event thread. run writes results and error
 * before it queues that task, which reads them back through getResults and getError. On failure
 * the list stays empty and error holds the exception; on success error stays null.
 */
package com.lorrodor.shasta.dialog;

import com.lorrodor.shasta.view.RecentFileList;
import com.lorrodor.shasta.view.SettingItem;
import com.lorrodor.shasta.viewletcentral.QViewletStatInfo;
import com.lorrodor.shasta.viewletcentral.ViewletService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.SwingUtilities;

class StatsLoaderThread extends Thread {
   List<QViewletStatInfo> results;
   Exception error;
   SettingItem statsSource;
   final StartPanel owner;
   private static final String threadName = decode("");

   public StatsLoaderThread(final StartPanel o) {
      super(StatsLoaderThread.threadName);
      // The session entry is captured at construction, not when the thread runs.
      this.statsSource = RecentFileList.getInstance().getSessionEntry();
      this.owner = o;
      this.results = new ArrayList<QViewletStatInfo>();
   }

   public void start() {
      // start runs this object's run method on a new Thread with the same name, rather than
      // starting this Thread object itself.
      new Thread(this, this.getName()).start();
   }

   public Exception getError() {
      return this.error;
   }

   public void run() {
      try {
         Collections.addAll(this.results, this.loadStats(this.statsSource));
      }
      catch (Exception e) {
         // Any Exception is stored for the loaded task to report, and the task is posted in either
         // case so the UI hears back.
         this.error = e;
      }
      SwingUtilities.invokeLater(new StatsLoadedTask(this));
   }

   public List<QViewletStatInfo> getResults() {
      return this.results;
   }

   private QViewletStatInfo[] loadStats(final SettingItem sp)
      throws Exception {
      ViewletService service = null;
      try {
         service = new ViewletService();
         // The setting's key, value and default value are passed as the three login arguments.
         service.login(sp.getKey(), sp.getValue(),
            sp.getDefaultValue());
         return service.getViewletStats();
      }
      finally {
         // Logout runs only when the service reports being logged in, and its own failure is
         // swallowed so it cannot replace the returned stats or the original exception.
         if (service != null && service.isLoggedIn()) {
            try {
               service.logout();
            }
            catch (Exception ex) {}
         }
      }
   }

   // Strings are stored XOR-masked and unmasked on class load.
   private static String decode(final String s) {
      final char[] chars = s.toCharArray();
      for (int n = 0; n < chars.length; ++n) {
         final int key;
         switch (n % 5) {
            case 0:
               key = 69;
               break;
            case 1:
               key = 108;
               break;
            case 2:
               key = 124;
               break;
            case 3:
               key = 66;
               break;
            default:
               key = 66;
               break;
         }
         chars[n] ^= key;
      }
      return new String(chars).intern();
   }
}
