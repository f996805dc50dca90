/*
 * Launches an external web browser for a URL by running an operating-system command through
 * Runtime.exec. On Windows, launch runs the command that buildCommand forms from the URL. On Mac
 * it joins a fixed prefix to the space-encoded URL. Every other case goes to launchFallback, which
 * tries the stored preference command and then a list of candidates in turn.
 */
package com.lorrodor.shasta.config;

import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.Dialogs;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringUtils2;

import java.io.File;
import java.net.URI;
import java.net.URL;

import org.apache.log4j.Logger;

public class BrowserLauncher
{
   protected static Logger log = LoggerFactory.getLogger(decode(""));
   // instance for this class

   private static final BrowserLauncher instance =
      new BrowserLauncher();;
   // (single) instance

   public static BrowserLauncher getInstance()
   {
      return instance;
   }

   private BrowserLauncher() {};

   /**
    * Key under which setBrowserCommand stores, and getBrowserCommand reads, the command that
    * launchFallback tries first.
    */
   private static final String prefKey =
      decode("");
   // key for pref store

   // set browser launcher command
   public void setBrowserCommand(String cmd)
   {
      PreferenceStore.getInstance().setAttributeValue(prefKey, cmd);
   }

   // get existing browser launcher command
   public String getBrowserCommand()
   {
      return PreferenceStore.getInstance().getString(prefKey);
   }

   // open browser at the given URL
   public void open(URL url)
   {
      launch(url.toString());
   }

   // launch browser at the given URL
   public void launch(String url)
   {
      String cmd = null;
      // A nonzero LoggerFactory.stopFlag sends every OS to launchFallback instead of running a
      // built command.
      boolean done = LoggerFactory.stopFlag != 0;

      log.info(strings[4] + url);

      // build OS command
      // depending on OS
      if (QSystemUtilities.isWindows())
      {
         cmd = buildCommand(url);
      }

      // buildCommand returns a non-null string, so cmd is null here only off Windows.
      if (cmd == null || done)
      {
         if (!QSystemUtilities.isMac())
         {
            launchFallback(url);
            return;
         }

         cmd = strings[3] + StringUtils2.encodeSpaces(url);
         if (done)
         {
            launchFallback(url);
            return;
         }
      }

      // log command
      log.info(strings[5] + cmd);

      // try it...
      try
      {
         // A failed exec is logged and reported in an error dialog that shows the command, and no
         // fallback is tried.
         Runtime.getRuntime().exec(cmd);
      }
      catch (Exception e)
      {
         log.error(strings[1], e);

         // error
         QResourceManager res = QResourceManager.getInstance();
         String msg = res.getString(strings[0]);

         Dialogs.showError(msg + strings[2] + cmd);
      }
   }

   // try several other possible means of launching a browser
   private void launchFallback(String cmd)
   {
      // Despite its name, cmd is the URL, and each attempt prefixes its space-encoded form with
      // one command from the list below.
      boolean done = LoggerFactory.stopFlag != 0;
      boolean status = false;

      // try other possible means
      String[] attempts =
         {
            getBrowserCommand(),
            strings[15],
            strings[19],
            strings[22],
            strings[21],
            strings[23],
            strings[16],
            strings[24],
            strings[14],
            strings[20],
         };

      int ix = 0;
      // After one exec succeeds, status stays true and the later entries are skipped; an exec that
      // throws moves on to the next entry. A nonzero stopFlag breaks before any attempt, so the
      // error is logged and shown.
      while (ix != attempts.length)
      {
         if (done)
            break;

         if (!status)
         {
            String attempt = attempts[ix] + " " + StringUtils2.encodeSpaces(cmd);

            log.debug(strings[17] + attempts[ix]);
            try
            {
               Runtime.getRuntime().exec(attempt);
               status = true;
            }
            catch (Exception e)
            {
            }
         }
         ix++;
      }

      // if we failed
      if (!status)
      {
         // log it
         log.error(strings[18]);

         // put up an error dialog
         Dialogs.showError(strings[13]);
      }
   }

   // build the command to execute
   private String buildCommand(String cmd)
   {
      // Returns a non-null command on every path: for matching URLs the prefix is strings[12] on
      // OS/2, strings[10] on HP-UX, FreeBSD or Irix, else strings[7]; otherwise strings[10] only
      // on HP-UX, else strings[7].
      String resp = null;

      // if we have a command string already
      if (cmd.indexOf(strings[11]) > 0 &&
         cmd.indexOf(strings[8]) == 0)
      {
         // if OS is OS/2
         if (QSystemUtilities.isOs2())
         {
            resp = strings[12] + cmd;
         }
         else if ( QSystemUtilities.isHpUx() || 
            QSystemUtilities.isFreeBsd() || 
            QSystemUtilities.isIrix())
         {
            // if OS is HP/UX, FreeBSD, Irix
            resp = strings[10] + cmd + "";
         }
         else
         {
            resp = strings[7] + cmd;
         }
      }
      else 
      {
         // convert URIs to local paths
         if (cmd.indexOf(strings[6]) == 0)
         {
            // A URL starting with strings[6] becomes an absolute local file path; if URI parsing
            // or File creation throws, the error is logged and cmd keeps its space-encoded form.
            try
            {
               // strip any embedded spaces
               cmd = StringUtils2.encodeSpaces(cmd);

               URI uri = new URI(cmd);
               cmd = new File(uri).getAbsolutePath();
            }
            // just log problem
            catch (Exception e)
            {
               log.error(strings[9] + cmd, e);
            }
         }

         // command for HP platform
         if (QSystemUtilities.isHpUx())
         {
            resp = strings[10] + cmd + "";
         }
         else
         {
            // command for other platforms
            resp = strings[7] + cmd;
         }
      }

      return resp;
   }

   /**
    * Decoded texts indexed by their position in the static block; the methods above refer to them
    * by index, so the block's order must not change.
    */
   private static final String[] strings;

   private static char[] xorChars(String primitive)
   {
      // A one-character input is XORed with 10 here and then with 74 in decode, as its only index
      // is 0.
      int key = 10;
      char[] chars = primitive.toCharArray();
      if (chars.length == 1)
         chars[0] ^= key;
      return chars;
   }

   private static String decode(String primitive) {

      char[] chars = xorChars(primitive);
      int key = 0;
      // The key cycles by index through 74, 99, 15, 111 and 10, so index 7 uses 15.
      for (int i = 0, len = chars.length; i < len; i++)
      {
         switch (i % 5)
         {
            case 0:
               key = 74;
               break;

            case 1:
               key = 99;
               break;

            case 2:
               key = 15;
               break;

            case 3:
               key = 111;
               break;

            default:
               key = 10;
               break;
         }

         chars[i] ^= key;
      }
      return new String(chars).intern();
   }

   static
   {
      int i = 0;
      strings = new String[25];

      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");
      strings[i++] = decode("");

   }
}
