/*
 * Runs an FTP session that connects, logs in and changes into sourcePath, then reports the outcome
 * to listeners as an FtpEvent. Cancellation is checked before and between the steps. A cancelled
 * task, or one whose directory change fails, returns without sending any event. An FtpException
 * sends a single ERROR event carrying the exception, and the finally block disconnects an open
 * connection on every exit path.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ftp.AbstractFtpTask;
import com.lorrodor.shasta.ftp.ConnectionSettings;
import com.lorrodor.shasta.ftp.FtpEvent;
import com.lorrodor.shasta.ftp.FtpEventType;
import com.lorrodor.shasta.ftp.FtpException;

class SyncTask extends AbstractFtpTask {
   private String sourcePath;
   private static final String taskName;

   public SyncTask(ConnectionSettings cc, String sp) {
      super(taskName, cc);
      // The path is converted to Unix form once, here, so run can pass it unchanged to
      // changeToRelativePath.
      this.sourcePath = this.toUnixPath(sp);
   }

   @Override
   public void run() {
      try {
         if (this.isCancelled()) {
            return;
         }

         this.connect();
         if (this.isCancelled()) {
            return;
         }

         this.login();
         if (this.isCancelled()) {
            return;
         }

         // A false result ends the run with no COMPLETE event, just like cancellation, though the
         // finally block still disconnects.
         if (!this.changeToRelativePath(this.sourcePath, false)) {
            return;
         }

         if (this.isCancelled()) {
            return;
         }
      } catch (FtpException e) {
         FtpEvent event = new FtpEvent(this, FtpEventType.ERROR);
         event.setError(e);
         this.dispatch(event);
         return;
      } finally {
         try {
            if (this.isConnected()) {
               this.disconnect();
            }
         } catch (Exception ignored) {
         }

      }

      // Reached only when no step returned early, after the connection has been closed by the
      // finally block.
      this.dispatch(new FtpEvent(this, FtpEventType.COMPLETE));
   }

   static {
      // Builds taskName by XORing each character with one of five keys picked by index modulo 5,
      // so index 7 uses the case-2 key. It runs at class load, before any constructor passes
      // taskName to super.
      char[] chars = "".toCharArray();
      int length = chars.length;

      for(int i = 0; length > i; ++i) {
         char c = chars[i];
         byte key;
         switch(i % 5) {
         case 0:
            key = 70;
            break;
         case 1:
            key = 123;
            break;
         case 2:
            key = 87;
            break;
         case 3:
            key = 99;
            break;
         default:
            key = 18;
         }

         chars[i] = (char)(c ^ key);
      }

      taskName = (new String(chars)).intern();
   }
}
