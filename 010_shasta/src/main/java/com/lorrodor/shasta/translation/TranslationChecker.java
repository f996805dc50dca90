/*
 * Reports which keys of a reference properties file are not found in any properties file under a
 * directory tree, and can delete those keys from the reference file. run reuses the reference
 * Properties object as a scratch table. Every value is first blanked, then set to a non-empty
 * marker as soon as the key, or its dotted parent, is found in a scanned file's text. Keys still
 * blank after all files are scanned are sorted, then either printed or removed from a freshly
 * loaded copy that is stored back.
 */
package com.lorrodor.shasta.translation;

import com.lorrodor.shasta.util.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Properties;
import java.util.Vector;

/**
 * <p>
 * Checks translation project for inconsistency.
 * </p>
 * 
 * @see QTranslator
 * 
 */
public class TranslationChecker {
   private static final String[] STRINGS = new String[] {
         "738324f1637d7830", //$NON-NLS-1$
         "710b89e439583f1f02701c", //$NON-NLS-1$
         "74f08637", //$NON-NLS-1$
         "712b834b2ac669350d6c7d92011a", //$NON-NLS-1$
         "710af9d206237fe70c6e79700507", //$NON-NLS-1$
         "73afc1b17da065c0", //$NON-NLS-1$
         "71c69f5e7ab76b5704777002", //$NON-NLS-1$
         "73ee9a7088306f11796467", //$NON-NLS-1$
         "711e8aca32457626243363", //$NON-NLS-1$
         "7130c7b5148647ef04b1574126f14d50", //$NON-NLS-1$
         "71919680197c771326ca008d0f80436f725b", //$NON-NLS-1$
         "710b89e439583f1f02753769247b", //$NON-NLS-1$
         "74f0801e", //$NON-NLS-1$
         "719b31cf367405c6048963242a" }; //$NON-NLS-1$

   /**
    * Performs the main task of checking to properties files and removing empty
    * properties.
    * 
    * @param args args.
    * @throws Exception exception.
    */
   public static void run(String[] args) throws Exception {
      // args[0] is the reference file and args[1] the directory to scan. With fewer than two
      // arguments, an ArrayIndexOutOfBoundsException is thrown before any check runs.
      File eng = new File(args[0]);
      System.out.println(STRINGS[13] + eng);

      if (!eng.exists()) {
         System.out.println(STRINGS[8]);
         System.exit(-1);
         return;
      }

      File f;
      f = new File(args[1]);
      System.out.println(STRINGS[10] + f);
      if (!f.exists()) {
         System.out.println(STRINGS[8]);
         System.exit(-1);
         return;
      }

      // Removal happens only when a third argument equals STRINGS[2] exactly; any other third
      // argument keeps the listing mode.
      boolean removeMode = false;
      if (args.length > 2) {
         if (args[2].equals(STRINGS[2])) {
            removeMode = true;
         }
      }

      Properties engProps = PropertyFiles.loadFile(eng);

      // initialize translation keys
      Enumeration e = engProps.keys();
      while (e.hasMoreElements()) {
         String key = (String) e.nextElement();
         engProps.put(key, "");
      }

      // check files in directory recursively
      LinkedList files = new LinkedList();
      collectPropertiesFiles(f, files);
      // Length of the scan root's absolute path, used to print each found file relative to that
      // root.
      int startPos = f.getAbsolutePath().length();
      Iterator fi = files.iterator();
      while (fi.hasNext()) {
         File propFile = (File) fi.next();
         String filePath = propFile.getAbsolutePath().substring(startPos);
         System.out.println(STRINGS[3] + filePath + "" //$NON-NLS-1$
               + propFile.getName());
         String text = readFileText(propFile);
         Enumeration en;
         en = engProps.keys();
         while (en.hasMoreElements()) {
            String key = (String) en.nextElement();
            String parentKey = null;
            // The parent is everything before the last dot, so key a.b.c gives parent a.b. A key
            // without a dot has no parent and can only be matched directly.
            int dotPos = key.lastIndexOf('.');
            if (dotPos != -1)
               parentKey = key.substring(0, dotPos);
            // Only keys not matched by an earlier file are tested, so once a marker is set the key
            // is never blanked again.
            if (engProps.getProperty(key).length() == 0) {
               if (text.indexOf("" + key + "") != -1)
                  engProps.put(key, STRINGS[5]);
               if (parentKey != null) {
                  // A parent match also marks the key as used, and it overwrites a direct-match
                  // marker set just above.
                  if (text.indexOf("" + parentKey + "") != -1
                        || text.indexOf("" + parentKey + STRINGS[6]) != -1) {
                     engProps.put(key, STRINGS[7]);
                     System.out.println(STRINGS[4] + parentKey);
                  }
               }
            }
         }
      }

      // collect keys that are still empty
      Vector emptyKeys = new Vector();
      e = engProps.keys();
      while (e.hasMoreElements()) {
         String key = (String) e.nextElement();
         int length = engProps.getProperty(key).length();
         if (length == 0) {
            emptyKeys.add(key);
         }
      }
      Collections.sort(emptyKeys);

      if (!removeMode) {
         System.out.println(STRINGS[1]);
         System.out.println(STRINGS[11]);
         System.out.println(STRINGS[1]);
         for (int ii = 0; ii < emptyKeys.size(); ii++) {
            String key = (String) emptyKeys.get(ii);
            System.out.println(key);
         }
      } else {
         System.out.println(STRINGS[1]);
         System.out.println(STRINGS[12]);
         System.out.println(STRINGS[1]);
         // Reloaded from disk because engProps now holds markers instead of the real values.
         // Removing from the fresh copy keeps the stored file's other values intact.
         Properties np = PropertyFiles.loadFile(eng);
         for (int ii = 0; ii < emptyKeys.size(); ii++) {
            String key = (String) emptyKeys.get(ii);
            System.out.println(STRINGS[9] + key);
            np.remove(key);
         }
         PropertyFiles.store(np, eng);
      }

   }

   /**
    * Collects translation files from the given directory and its children
    * directories.
    * 
    * @param dir directory
    * @param files files.
    */
   private static void collectPropertiesFiles(File dir, LinkedList files) {
      // listFiles returns null when dir is not a readable directory, and then nothing is
      // collected. A directory's own files are added before its subdirectories are walked, so the
      // list is depth-first with each directory's files first.
      File[] list = dir.listFiles();
      if (list != null) {
         for (int ii = 0; ii < list.length; ii++) {
            File f = list[ii];
            boolean isF = f.isFile();
            if (isF) {
               String ext = FileUtils.getExtension(f);
               if (ext != null) {
                  // The extension comparison ignores case, and files with no extension are
                  // skipped.
                  if (ext.compareToIgnoreCase(STRINGS[0]) == 0) {
                     files.add(f);
                  }
               }
            }
         }
         for (int ii = 0; ii < list.length; ii++) {
            File f = list[ii];
            if (f.isDirectory()) {
               collectPropertiesFiles(f, files);
            }
         }
      }
   }

   /**
    * Reads the given translation file into a string.
    * 
    * @param propFile file.
    * @return string with file contents.
    * @throws Exception exception.
    */
   private static String readFileText(File propFile) throws Exception {
      // Lines are rejoined with \n whatever the original line endings were, and FileReader uses
      // the platform default charset. The finally block closes the reader even if a read fails.
      StringBuffer sb = new StringBuffer();
      BufferedReader in = null;
      try {
         in = new BufferedReader(new FileReader(propFile));
         for (;;) {
            String line = in.readLine();
            if (line == null)
               break;
            sb.append(line);
            sb.append("\n"); //$NON-NLS-1$
         }
      } finally {
         if (in != null)
            in.close();
      }
      return sb.toString();
   }

}
