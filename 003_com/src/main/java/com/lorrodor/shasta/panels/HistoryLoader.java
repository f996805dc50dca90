/*
 * Fetches viewlet statistics from each recent server entry away from the event thread. The
 * constructor copies the recent entries into servers. run logs in to each ServerItem in turn and
 * appends its stats to results, and the first exception is stored in error and ends the loop. When
 * the loop ends or fails, a ShowResultsTask hands results and error to StartPage.showResults on
 * the event thread.
 */
package com.lorrodor.shasta.panels;

import com.lorrodor.shasta.ui6.RecentItems;
import com.lorrodor.shasta.ui6.ServerItem;
import com.lorrodor.shasta.viewletcentral.QViewletStatInfo;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.SwingUtilities;

class HistoryLoader extends Thread {
   public HistoryLoader(StartPage startPage) {
      super(threadName);
      // Copying the entries means the loop works on the list as it was when the loader was built.
      this.servers = new Vector();
      this.startPage = startPage;
      this.servers.addAll(RecentItems.getInstance().getEntries());
      this.results = new ArrayList();
   }

   public void start() {
      (new Thread(this, this.getName())).start();
   }

   public Exception getError() {
      return this.error;
   }

   public void run() {
      done: {
         boolean debug = StartPage.debugFlag;

         try {
            Iterator iterator = this.servers.iterator();

            while(true) {
               Object item;
               do {
                  if (!iterator.hasNext()) {
                     break done;
                  }

                  item = iterator.next();
                  if (debug) {
                     return;
                  }
               } while(!(item instanceof ServerItem));

               // Servers are queried one at a time, and each server's stats are appended in the
               // order the client returns them.
               Collections.addAll(this.results, this.fetchStats((ServerItem)item));
               if (debug) {
                  break;
               }
            }
         } catch (Exception e) {
            // An exception from any server stops the loop, and results keeps whatever the earlier
            // servers returned.
            this.error = e;
         }
      }

      // The event thread reads results and error after this thread has finished writing them.
      SwingUtilities.invokeLater(new ShowResultsTask(this));
   }

   public List<QViewletStatInfo> getResults() {
      return this.results;
   }

   /**
    * Logs in, reads the stats, and logs out in finally only if the login succeeded. An exception
    * from logout is dropped, so it cannot replace the login or fetch error, or the returned stats.
    */
   private QViewletStatInfo[] fetchStats(ServerItem server) throws Exception {
      ViewletCentralClient client = null;

      QViewletStatInfo[] stats;
      try {
         client = new ViewletCentralClient();
         client.login(server.getUser(), server.getHost(), server.getPassword(), server.isEnabled());
         stats = client.getViewletStats();
      } finally {
         if (client != null && client.isLoggedIn()) {
            try {
               client.logout();
            } catch (Exception e) {
            }
         }

      }

      return stats;
   }

   Vector servers;
   List<QViewletStatInfo> results;
   Exception error;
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
            c = (char)(c ^ 27);
            break;
         case 1:
            c = (char)(c ^ 63);
            break;
         case 2:
            c = (char)(c ^ 48);
            break;
         case 3:
            c = (char)(c ^ 59);
            break;
         default:
            c = (char)(c ^ 6);
         }

         chars[index] = c;
      }

      threadName = (new String(chars)).intern();
   }
}
