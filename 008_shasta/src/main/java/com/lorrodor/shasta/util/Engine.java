/*
 * File and directory helpers: renaming and deleting with retries, copying files, streams and whole
 * trees, zipping and unzipping, extension and path string handling, CRC32 checksums and size
 * formatting. Most loops check the shared LoggerFactory.stopFlag and stop early once it is
 * nonzero, so long walks can be cut short from elsewhere. A per-session cache directory is created
 * lazily by getCacheDirectory and reused by later calls such as tryCreateFile. Fixed log
 * fragments, property keys and resource keys come from the strings table, which decodeString and
 * decodeChars fill at class load.
 */
package com.lorrodor.shasta.util;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * Engine contains utility functions dealing with files and directories.
 * 
 */
public class Engine {
   /**
    * Holds log-message fragments, system property names and resource keys, picked by index in the
    * methods below (5 and 6 go to property lookups, 7 to 9 to QResourceManager). It must stay
    * declared above strInvalidFileNameUnix and strInvalidFileNameWin, because static fields
    * initialise in textual order and those copy entries 2 and 3.
    */
   private static final String[] strings = {
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars("")),
         decodeString(decodeChars(""))
   };

   /**
    * Looked up once at class load; readAllLines appends it after every line.
    */
   public static final String lineSeparator = System.getProperty(decodeString(decodeChars("")));
   protected static Logger logger = LoggerFactory.getLogger(decodeString(decodeChars("")));
   
   /**
    * Default byte-buffer size for channel copies made by copyFile and the two-argument
    * writeFileToStream.
    */
   public static final int BUFFER_SIZE = 2048;

   /**
    * Set by the first getCacheDirectory call and then returned unchanged for the rest of the
    * process.
    */
   private static File cacheDir = null;

   /**
    * Converts a File object to a file-based URL string.
    */
   public static String toUrlString(File file) {
      String rc = null;
      try {
         rc = file.toURL().toString();
      } catch (MalformedURLException e) {
         logger.error(e.getMessage());
         e.printStackTrace();
      }
      // On MalformedURLException the error is logged and null is returned, so callers must handle
      // a null result.
      return rc;
   }     

   // File Move/delete

   public static boolean moveFile(File src, File dest) {
      // Twenty attempts with 250 ms pauses allow roughly five seconds of sleeping before giving
      // up.
      return (moveFileWithRetries(src, dest, 20, 250));
   }

   /**
    * Renames src to dest, retrying up to numRetries times; zero or fewer retries makes no attempt
    * and returns false. Between failed attempts it requests garbage collection, sleeps sleepMS and
    * logs the attempt number together with both existence flags.
    */
   public static boolean moveFileWithRetries(File src, File dest, int numRetries, int sleepMS) {
      boolean success = false;

      for (int i = 0; i < numRetries; ++i) {
         success = src.renameTo(dest);
         boolean srcExists = src.exists();
         boolean destExists = dest.exists();

         // Checked right after each attempt so a stop request skips the sleep; the result of that
         // last attempt is then returned.
         if (LoggerFactory.stopFlag != 0)
            break;

         // A move counts as done when renameTo reports success, or when src is gone and dest
         // exists, which also covers a rename that took effect even though renameTo returned
         // false.
         if (success || (!srcExists && destExists)) {
            if (i > 0) {
               logger.debug(strings[12] + src + strings[19]
                     + i + strings[20]);
            }
            return true;
         } else {
            try {
               System.gc();
               Thread.sleep(sleepMS);
            } catch (Exception ex) {
            }
            logger.debug(strings[15]
                  + i + strings[13] + src.getName() + strings[17] + dest.getName()
                  + strings[14] + success + strings[18] + srcExists + strings[16] + destExists);
         }

         if (LoggerFactory.stopFlag != 0)
            break;
      }

      return success;
   }

   /**
    * Unlike moveFileWithRetries, the loop bound is inclusive, so numRetries of 3 gives up to four
    * delete attempts. A target that is already absent returns true without trying.
    */
   public static boolean deleteWithRetries(File target, int numRetries, int sleepMS) {
      if (!target.exists())
         return (true);

      for (int i = 0; i <= numRetries; ++i) {
         // The return value of delete is ignored; success is judged only by exists afterwards.
         target.delete();
         boolean exists = target.exists();

         if (LoggerFactory.stopFlag != 0)
            return exists;

         if (!exists) {
            if (i > 0) {
               logger.debug(strings[22] + target
                     + strings[19] + i + strings[20]);
            }
            return true;
         } else {
            try {
               System.gc();
               Thread.sleep(sleepMS);
            } catch (Exception ex) {
            }
            logger.debug(strings[21] + i);
         }

         if (LoggerFactory.stopFlag != 0)
            break;
      }

      return false;
   }
   
   // File/directory copy functions, accepting java.io.File as arguments
   
   public static boolean copyThenDelete(File from, File to) throws FileNotFoundException, IOException {
      // Comparing absolute paths keeps a file from being copied onto itself; in that case false is
      // returned and nothing is touched.
      if (from.getAbsolutePath().equals(to.getAbsolutePath()))
         return false;

      copyFile(from, to);
      to.delete();
      return true;
   }

   // Returns true if the directory tree underneath the given directory contains no files
   public static boolean isDirectoryTreeEmpty(File folder) {
      // A folder that does not exist counts as empty.
      if (folder.exists()) {
         for (File file : folder.listFiles()) {
            boolean isFile = file.isFile();

            if (LoggerFactory.stopFlag != 0)
               return isFile;

            if (isFile)
               return false;
            // Subdirectories are searched depth-first, and folders alone do not count as content,
            // so a tree of nested empty folders returns true.
            if (file.isDirectory() && !isDirectoryTreeEmpty(file))
               return false;
         }
      }

      return true;
   }
   
   public static String getFileExtension(File f) {
      String filename = f.getAbsolutePath();
      return (getExtension(filename));
   }

   /**
    * Strips any leading path at the last File.separator, then returns the text after the last dot.
    * A dot at index 0 does not start an extension, so ".profile" gives "" and "a.tar.gz" gives
    * "gz".
    */
   public static String getExtension(String filename) {
      // In the event filename actually contains a path... Remove it.
      int index = filename.lastIndexOf(File.separator);
      if (index != -1) {
         filename = filename.substring(index + 1, filename.length());
      }

      String ext = "";
      if (filename != null) {
         int dot = filename.lastIndexOf('.');
         if (dot > 0) {
            ext = filename.substring(dot + 1);
         }
      }

      return (ext);
   }

   public static File withExtension(File f, String newExt) {
      String noExtPath = f.getPath();

      String curExt = getFileExtension(f);
      if (!StringUtils2.isEmpty(curExt)) {
         // Cuts one character before the last occurrence of the extension to drop the dot as well:
         // for "dir/a.txt", lastIndexOf("txt") is 6, so the path becomes "dir/a".
         noExtPath = noExtPath.substring(0, noExtPath.lastIndexOf(curExt) - 1);
      }

      if (!StringUtils2.isEmpty(newExt)) {
         // newExt is appended as given with nothing inserted, so any dot has to be part of newExt;
         // ".md" turns "dir/a" into "dir/a.md".
         noExtPath = noExtPath + "" + newExt;
      }

      return (new File(noExtPath));
   }

   public static String getPathWithoutExtension(File f) {
      String ext = null;
      String s = f.getAbsolutePath();
      // The last dot is searched in the whole absolute path, not only in the file name, and
      // everything from it on is dropped.
      int i = s.lastIndexOf('.');

      if (i > 0)
         s = s.substring(0, i);

      return (s);
   }

   public static String getFileNameWithoutExtension(File f) {
      return (removeExtension(f.getName()));
   }

   public static String removeExtension(String s) {
      int i = s.lastIndexOf('.');

      if (i > 0) {
         s = s.substring(0, i);
         // Trimming happens only when an extension was cut, so whitespace before the dot is
         // removed: "notes .txt" gives "notes". Names without a dot come back unchanged.
         s = s.trim();
      }

      return (s);
   }

   public static void ensureDirectory(File dir) {
      if (!dir.exists()) {
         File parent = dir.getParentFile();
         // Recursing before mkdir creates missing ancestors from the top down, since mkdir makes
         // only one level.
         ensureDirectory(parent);
         dir.mkdir();
      }
   }

   public static File uniqueFile(File dataDir, String name) {
      int num = 1;
      String first = name;
      String last = null;
      String tryName = name;

      // The plain name is tried first; numbering starts at 1 only if that name is taken.
      File tryFile = new File(dataDir, name);
      if (!tryFile.exists())
         return (tryFile);

      // Splits at the first dot, not the last, so the counter lands before every suffix: for
      // "report.v2.txt" the candidates are report1.v2.txt, report2.v2.txt and so on.
      int i = name.indexOf('.');
      if (i > 0) {
         first = name.substring(0, i);
         last = name.substring(i);
      }

      // Loops until a free name is found; num has no upper bound.
      while (true) {
         tryName = first + "" + num;

         if (last != null)
            tryName += last;

         tryFile = new File(dataDir, tryName);
         ++num;

         if (!tryFile.exists())
            break;
      }

      return (tryFile);
   }

   /** Copy the file and put it into the given directory.  If the same file name
    * already exists in the directory, copy the file under a new name if the 'overwrite' flag is set.
    */
   public static File copyIntoDirectory(File orig, File dir, boolean overwrite, boolean rename) throws FileNotFoundException, IOException {
      if (dir == null)
         return (null);

      // mkdir creates only the last level, so dir's parent has to exist already.
      if (!dir.exists())
         dir.mkdir();

      File copy = new File(dir, orig.getName());
      if (copy.exists()) {
         if (overwrite) {
            // With overwrite set, an existing copy is not replaced; the new file gets a numbered
            // name from uniqueFile instead.
            copy = uniqueFile(dir, orig.getName());

            if (LoggerFactory.stopFlag == 0) {
               copyFile(copy, orig);
               return (copy);
            }
         }

         // When overwrite is false, or a stop was requested, rename decides: false returns null
         // without copying, and true falls through and writes over the existing same-named file.
         if (!rename) {
            return (null);
         }
      }

      // copyFile takes the destination first, so orig is written into copy.
      copyFile(copy, orig);
      return (copy);
   }

   /** Copies one file to another.
    * 
    * @param to The destination file.
    * @param from The source file.
    * @throws FileNotFoundException, IOException
    */
   public static void copyFile(File to, File from) throws FileNotFoundException, IOException {
      // Copies through channels, reading BUFFER_SIZE bytes at a time.
      copyFileWithBuffer(to, from, BUFFER_SIZE);
   }

   /**
    * Logs the copy, then returns without writing when both files resolve to the same absolute
    * path, since opening to for output would truncate the source before it is read.
    */
   public static void copyFileWithBuffer(File to, File from, int bufferSize) throws FileNotFoundException, IOException {
      logger.info(strings[10]
            + from + strings[1] + to);

      if (to.getAbsolutePath().equals(from.getAbsolutePath())) {
         logger.warn(strings[11] + to.getAbsolutePath());
         return;
      }

      // Missing parent directories of to are created, so the destination may sit in a new tree.
      if (!to.getParentFile().exists()) {
         to.getParentFile().mkdirs();
      }

      FileOutputStream fileOutputStream = null;

      try {
         fileOutputStream = new FileOutputStream(to);
         writeFileToStream(from, fileOutputStream, bufferSize);
      } finally {
         // writeFileToStream already closes the stream through its channel; closing quietly here
         // covers the case where it throws before reaching that point.
         IoUtils.closeQuietly(fileOutputStream);
      }
   }

   public static void writeFileToStream(File from, FileOutputStream to) throws FileNotFoundException, IOException {
      writeFileToStream(from, to, BUFFER_SIZE);
   }

   /**
    * Copies through FileChannels with a direct ByteBuffer of bufferSize bytes: each read fills the
    * buffer, flip makes the filled part available to write, and clear resets it for the next read.
    */
   public static void writeFileToStream(File from, FileOutputStream to, int bufferSize) throws FileNotFoundException, IOException {
      FileInputStream input_ = new FileInputStream(from);
      FileChannel source = input_.getChannel();
      FileChannel destination = to.getChannel();
      ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize);

      while (source.read(buffer) != -1) {
         buffer.flip();
         destination.write(buffer);
         buffer.clear();
      }

      input_.close();
      // Closing the destination channel also closes the FileOutputStream passed in as to, so the
      // caller cannot keep writing to it.
      destination.close();
   }

   public static void copyFileToStream(File from, OutputStream to) throws FileNotFoundException, IOException {
      FileInputStream fileInputStream = null;

      try {
         fileInputStream = new FileInputStream(from);
         // This method closes only the FileInputStream it opened; to is not closed here.
         IoUtils.copy(fileInputStream, to);
      } finally {
         IoUtils.closeQuietly(fileInputStream);
      }

   }

   public static void copyStreamToFile(InputStream from, File to) throws FileNotFoundException, IOException {
      FileOutputStream fileOutputStream = null;

      try {
         fileOutputStream = new FileOutputStream(to);
         // Only the file stream opened here is closed by this method; from is left for the caller
         // to close.
         IoUtils.copy(from, fileOutputStream);
      } finally {
         IoUtils.closeQuietly(fileOutputStream);
      }
   }

   public static String readAllLines(File from) throws FileNotFoundException, IOException {
      BufferedReader reader = null;
      StringBuffer sb = new StringBuffer();

      try {
         reader = new BufferedReader(new FileReader(from));

         do {
            String line = reader.readLine();
            if (line == null)
               break;

            sb.append(line);
            // Every line, including the last, is followed by lineSeparator, so the file's own line
            // endings are replaced by the platform's: a two-line file yields "a" + sep + "b" +
            // sep.
            sb.append(lineSeparator);
         } while (true);
      } finally {
         if (reader != null)
            reader.close();
      }

      return (sb.toString());
   }

   /**
    * This method deletes the content of a FOLDER NOT the FOLDER ITSELF.
    */
   public static void deleteDirectoryContents(File directory) {
      // listFiles returns null for a non-directory or on an I/O error, and then nothing is
      // deleted.
      File[] fileArray = directory.listFiles();

      if (fileArray != null) {
         for (int i = 0; i != fileArray.length; i++) {
            // The children of a subdirectory are removed first because File.delete fails on a
            // non-empty directory; delete results are not checked.
            if (fileArray[i].isDirectory())
               deleteDirectoryContents(fileArray[i]);

            fileArray[i].delete();
         }
      }
   }

   public static void deleteRecursively(File f) {
      if (!f.exists())
         return;

      if (f.isDirectory())
         deleteDirectoryContents(f);

      // f itself is removed last, after its contents.
      f.delete();
   }

   /**
    * Copies the whole contents of a given directory tree to another directory tree.
    *
    */
   public static void copyDirectoryContents(File toDirectoryPath, File fromDirectoryPath, boolean overWriteFiles) {
      // The destination comes first among the parameters, the source second.
      logger.debug(strings[0] + fromDirectoryPath.getAbsolutePath() + strings[1] + toDirectoryPath.getAbsolutePath());

      File[] fileArray = fromDirectoryPath.listFiles();

      if (fileArray != null) {
         for (int i = 0; i != fileArray.length; i++) {
            File toPath = new File(toDirectoryPath.getAbsolutePath(), fileArray[i].getName());

            if (fileArray[i].isDirectory()) {
               if (!toPath.exists()) {
                  // The matching subdirectory is created before the recursion copies into it.
                  toPath.mkdirs();
               }
               copyDirectoryContents(toPath, fileArray[i], overWriteFiles);

            } else {
               // An exception from one file is swallowed so the rest of the tree is still copied,
               // and the failure is not logged.
               try {
                  // Existing files are deleted and copied again only when overWriteFiles is set;
                  // otherwise they are left as they are.
                  if (toPath.exists()) {
                     if (overWriteFiles) {
                        toPath.delete();

                        copyFile(toPath, fileArray[i]);
                     }

                  } else {
                     copyFile(toPath, fileArray[i]);
                  }

               } catch (Exception e) {
               }
            }
         }
      }
   }

   /**
    * Moves entries of fromDirectoryPath into toDirectoryPath: subdirectories are recreated and
    * filled recursively, and files are moved with renameTo, whose result is not checked.
    */
   public static void moveDirectoryContents(File toDirectoryPath, File fromDirectoryPath) {
      File[] fileArray = fromDirectoryPath.listFiles();

      if (fileArray != null) {
         for (int i = 0; i != fileArray.length; i++) {
            if (fileArray[i].isDirectory()) {
               File toPath = new File(toDirectoryPath.getAbsolutePath() + File.separator + fileArray[i].getName());
               toPath.mkdirs();
               moveDirectoryContents(toPath, fileArray[i]);

               // After a normal recursion the source subdirectory itself is skipped and stays
               // behind; only with a stop request does control fall through to rename it.
               if (LoggerFactory.stopFlag == 0)
                  continue;
            }

            fileArray[i].renameTo(new File(toDirectoryPath.getAbsolutePath() + File.separator + fileArray[i].getName()));

            if (LoggerFactory.stopFlag != 0)
               break;
         }
      }
   }

   public static void zipDirectory(File zipFile, File directory) throws IOException {
      ZipOutputStream zos = null;

      try {
         zos = new ZipOutputStream(new FileOutputStream(zipFile));
         // Passing the directory's absolute path as basePath makes entry names relative to it; the
         // directory itself gets no entry.
         addDirectoryToZip(zos, directory.getAbsolutePath(), directory);
      } finally {
         // Closing the ZipOutputStream writes the archive's central directory, so it also runs
         // after a failure.
         if (zos != null)
            zos.close();
      }
   }

   protected static void addDirectoryToZip(ZipOutputStream zos, String basePath, File directory) throws IOException {
      File[] fileArray = directory.listFiles();

      if (fileArray != null) {
         for (int i = 0; i != fileArray.length; i++) {
            // Only files become entries. Folders are recursed into and appear only inside their
            // files' names, so empty folders are not stored.
            if (fileArray[i].isDirectory()) {
               addDirectoryToZip(zos, basePath, fileArray[i]);

               if (LoggerFactory.stopFlag == 0)
                  continue;
            }

            FileInputStream fis = null;

            try {
               // The +1 also drops the separator after basePath: with basePath /tmp/x and file
               // /tmp/x/a/b.txt the entry name is a/b.txt.
               String newPath = fileArray[i].getAbsolutePath().substring(basePath.length() + 1);
               ZipEntry zipEntry = new ZipEntry(newPath);
               zos.putNextEntry(zipEntry);
               fis = new FileInputStream(fileArray[i]);
               IoUtils.copy(fis, zos);
            } finally {
               // closeEntry sits in finally, so a failed copy still closes the entry before the
               // exception propagates.
               zos.closeEntry();
               IoUtils.closeQuietly(fis);
            }

            if (LoggerFactory.stopFlag != 0)
               break;
         }
      }
   }

   public static void unzip(File zipPath, File destDir) throws ZipException, IOException {
      InputStream is = null;
      OutputStream os = null;
      ZipFile zipFile = null;

      try {
         zipFile = new ZipFile(zipPath);

         for (Enumeration e = zipFile.entries(); e.hasMoreElements();) {
            ZipEntry entry = (ZipEntry) e.nextElement();

            if (LoggerFactory.stopFlag != 0)
               break;

            // Directory entries are skipped; their folders are created through mkdirs on each
            // file's parent.
            if (!entry.isDirectory()) {
               File dest = new File(destDir, entry.getName());
               // An entry whose resolved path falls outside destDir, for example one named ../x,
               // ends the whole extraction with a ZipException; files written before it remain.
               if (!isInsideDirectory(destDir, dest)) {
                  throw new ZipException("Entry outside destination directory: " + entry.getName());
               }
               dest.getParentFile().mkdirs();

               is = zipFile.getInputStream(entry);
               os = new BufferedOutputStream(new FileOutputStream(dest));
               IoUtils.copy(is, os);

               // Streams are closed per entry so only one output file is open at a time; the
               // finally block closes whatever the last iteration left open.
               is.close();
               os.close();
            }

            if (LoggerFactory.stopFlag != 0)
               break;
         }

         zipFile.close();
      } finally {
         IoUtils.closeQuietly(is);
         IoUtils.closeQuietly(os);

         if (zipFile != null)
            zipFile.close();
      }
   }

   private static boolean isInsideDirectory(File dir, File file) throws IOException {
      String base = (dir == null ? new File("") : dir).getCanonicalPath();
      // Canonical paths resolve .. and symbolic links. The trailing separator keeps a sibling such
      // as /data/outside from matching base /data/out, and dir itself does not count as inside.
      if (!base.endsWith(File.separator)) {
         base += File.separator;
      }
      return file.getCanonicalPath().startsWith(base);
   }

   public static void addDirectoryToZipUncompressed(ZipOutputStream zos, String basePath, File directory) throws IOException {
      File[] fileArray = directory.listFiles();

      if (fileArray != null) {
         for (int i = 0; i != fileArray.length; i++) {
            if (fileArray[i].isDirectory()) {
               addDirectoryToZipUncompressed(zos, basePath, fileArray[i]);

               if (LoggerFactory.stopFlag == 0)
                  continue;
            }

            // Unlike addDirectoryToZip, no extra character is cut after basePath, so basePath
            // should end with the separator if entry names are not to start with one.
            ZipEntry zipEntry = new ZipEntry(fileArray[i].getAbsolutePath().substring(basePath.length()));
            zos.putNextEntry(zipEntry);
            // Each file is read into one array sized by its length cast to int, so the whole file
            // is held in memory at once.
            int fLength = (int) fileArray[i].length();
            InputStream is = new FileInputStream(fileArray[i]);
            byte[] nameBytes = new byte[fLength];
            is.read(nameBytes, 0, fLength);
            zos.write(nameBytes, 0, fLength);
            zos.closeEntry();

            if (LoggerFactory.stopFlag != 0)
               break;
         }
      }
   }
   
   /**
    *
    * @return temporary root directory for this session
    */
   public static File getCacheDirectory() {
      // The directory is created only on the first call, and later calls return the same one.
      if (cacheDir == null) {
         // If enabled, cull out any old cache directories.
         boolean cullCache = QSystemUtilities.getBooleanProperty(
               strings[6], false);
         // Culling uses age 0, so every matching directory last modified before now is deleted
         // before the new one is made.
         if (cullCache) {
            deleteOldCacheDirs(0);
         }

         // The new folder is placed in a title-prefix subfolder of the directory named by the
         // system property in strings[5]. It is named from the short name, a space and the product
         // name, and createUniqueDirectory adds a random number if that name is taken.
         cacheDir = createUniqueDirectory(
               new File(System.getProperty(strings[5]), 
                     AppConfig.getInstance().getTitlePrefix()), 
                     AppConfig.getInstance().getShortName() + " " + 
                           AppConfig.getInstance().getProduct().getName());
         
         // The shutdown hook is registered once, along with the first creation.
         Runtime.getRuntime().addShutdownHook(new SystemCheckThread());
      }

      return cacheDir;
   }

   private static void deleteOldCacheDirs(int ageDays) {
      List<File> otherRoots = listTempEntries();
      Date today = new Date();
      // One day is 86,400,000 ms, so ageDays 2 gives a limit of 172,800,000 ms.
      long maxAge = 86400000 * ageDays;

      for (File root : otherRoots) {
         // Only directories whose names start with the short name and whose last modification is
         // older than the limit are removed, together with their contents.
         if (root.isDirectory() 
               && root.getName().startsWith(AppConfig.getInstance().getShortName())
               && today.getTime() - root.lastModified() > maxAge) {
            deleteRecursively(root);
         }
      }
   }

   /**
    * Package-level entry point to the private culling routine.
    */
   static void cleanOldCacheDirs(int ageDays) {
      deleteOldCacheDirs(ageDays);
   }

   public static List<File> listTempEntries() {
      // Lists the title-prefix folder under the directory named by the system property in
      // strings[5], the same parent that getCacheDirectory creates its folder in.
      return Arrays.asList(new File(
            System.getProperty(strings[5]),
            AppConfig.getInstance().getTitlePrefix()).listFiles());
   }

   /**
    * Marker that abbreviatePath inserts where text is cut; its length is counted in the cut sizes.
    */
   private static final String ellipsis = decodeString(decodeChars(""));

   public static String abbreviatePath(File input, int maxLength) {
      String absolutePath = input.getAbsolutePath();
      // Paths that already fit are returned whole.
      if (absolutePath.length() <= maxLength) {
         return absolutePath;
      }
      String fileName = input.getName();
      // A name longer than maxLength is cut from the front and prefixed with the ellipsis, keeping
      // its end.
      if (fileName.length() > maxLength) {
         return ellipsis + fileName.substring(fileName.length() - maxLength - ellipsis.length());
      }
      // A name that would leave no room for any part of the parent, once the ellipsis and a
      // separator are added, is returned alone.
      if (fileName.length() >= maxLength - ellipsis.length() - 1) {
         return fileName;
      }
      String parent = input.getParent();
      if (parent == null) {
         return fileName;
      }
      // Example: maxLength 40, a 12-character name and an ellipsis of length E keep the first 28 -
      // E characters of the parent, followed by the ellipsis, a separator and the name.
      int charsLeftForParentName = maxLength - fileName.length() - ellipsis.length();
      return parent.substring(0, charsLeftForParentName) + ellipsis + File.separator + fileName;
   }

   // CRC related functions...
   public static long computeCrc32(InputStream inputStream) throws IOException {
      CRC32 csum = new CRC32();

      try {
         // The stream is wrapped here and closed in finally, so this call consumes and closes the
         // caller's stream.
         inputStream = new BufferedInputStream(inputStream);
         int len;
         do {
            // Bytes go into the CRC one at a time; len holds the byte value, not a count.
            len = inputStream.read();
            if (len == -1)
               break;

            csum.update(len);
         } while (LoggerFactory.stopFlag == 0);
      } finally {
         IoUtils.closeQuietly(inputStream);
      }

      return csum.getValue();
   }

   public static long computeFileCrc32(File f) throws FileNotFoundException, IOException {
      // The FileInputStream opened here is closed by computeCrc32.
      return (computeCrc32(new BufferedInputStream(new FileInputStream(f))));
   }

   public static ZipEntry findZipEntry(ZipFile zipFile, String name) {
      // Both names are lower-cased and backslashes are turned into slashes, so Docs\Read.ME
      // matches docs/read.me. The first match in entry order is returned, or null if there is
      // none.
      String testName = name.toLowerCase().replace('\\', '/');
      Enumeration entries = zipFile.entries();

      while (entries.hasMoreElements()) {
         ZipEntry entry = (ZipEntry) entries.nextElement();
         String entryName = entry.getName().toLowerCase().replace('\\', '/');

         if (testName.equals(entryName))
            return (entry);

         if (LoggerFactory.stopFlag != 0)
            break;
      }

      return (null);
   }

   /**
    * Copied from the strings table at class load; these are the characters tryCreateFile rejects
    * on each platform.
    */
   private static final String strInvalidFileNameUnix = strings[2];
   private static final String strInvalidFileNameWin = strings[3];

   public static String getInvalidFileNameChars() {
      // QSystemUtilities.isWindows selects the Windows set; every other system gets the Unix set.
      if (QSystemUtilities.isWindows()) {
         return (strInvalidFileNameWin);
      }

      return (strInvalidFileNameUnix);
   }

   /**
    * Tests whether fileName can be used as a file name. Empty names, and names containing any
    * character from getInvalidFileNameChars, fail at once; otherwise a real file is opened in the
    * cache directory.
    */
   public static boolean tryCreateFile(String fileName) {
      if (StringUtils2.isEmpty(fileName)) {
         return (false);
      }

      String invalidChars = getInvalidFileNameChars();

      for (int i = 0; i < fileName.length(); ++i) {
         if (invalidChars.indexOf(fileName.charAt(i)) != -1) {
            return (false);
         }

         if (LoggerFactory.stopFlag != 0)
            break;
      }

      // Calling getCacheDirectory here creates the session cache directory if it does not exist
      // yet.
      File tempFile = new File(getCacheDirectory(), fileName);
      FileOutputStream fos = null;

      try {
         fos = new FileOutputStream(tempFile);
      } catch (Exception ex) {
         return (false);
      } finally {
         IoUtils.closeQuietly(fos);
         // The test file is deleted in finally whether or not opening worked, so an existing file
         // with that name in the cache directory would be truncated and then removed.
         tempFile.delete();
      }

      return (true);
   }

   public static File createUniqueDirectory(File parentDir, String prefix) {
      File theDir = new File(parentDir, prefix);
      int retries = 0;

      // If directory exists, start adding random numbers to the name...
      while (theDir.exists()) {
         // Appends a random number from 0 to 99999 to prefix until the name is free; for example
         // "cache" may become "cache48213".
         retries = (int) (Math.random() * 100000);
         theDir = new File(parentDir, prefix + "" + retries);
      }

      // OK, try to create the directory...
      while (!theDir.mkdirs()) {
         retries = (int) (Math.random() * 100000);
         theDir = new File(parentDir, prefix + "" + retries);
      }

      return (theDir);
   }

   public static final boolean filesEqual(File lhs, File rhs) {
      // A missing file on either side, or a size difference, ends the test before any bytes are
      // read.
      if (!lhs.exists() || !rhs.exists()) {
         return (false);
      }

      if (lhs.length() != rhs.length()) {
         return (false);
      }

      InputStream in1 = null;
      InputStream in2 = null;

      try {
         in1 = new BufferedInputStream(new FileInputStream(lhs));
         in2 = new BufferedInputStream(new FileInputStream(rhs));

         int b1 = 0;
         int b2 = 0;

         // The lengths are already equal, so both streams reach -1 on the same read, and the loop
         // ends only after every byte has matched.
         while ((b1 != -1) && (b2 != -1)) {
            b1 = in1.read();
            b2 = in2.read();

            if (LoggerFactory.stopFlag != 0)
               break;

            if (b1 != b2) {
               return (false);
            }
         }

         return (true);
      } catch (Exception ex) {
         logger.error(ex);
         return (false);
      } finally {
         IoUtils.closeQuietly(in1);
         IoUtils.closeQuietly(in2);
      }
   }

   /**
    * Shared by formatFileSize: default locale, grouping separators on and at most one fraction
    * digit.
    */
   private static final NumberFormat sizeFormat = NumberFormat.getNumberInstance();

   static {
      sizeFormat.setGroupingUsed(true);
      sizeFormat.setMaximumFractionDigits(1);
   }
   
   public static String formatFileSize(File f) {
      String result = null;
      long sz = f.length();

      // Below 1024 bytes the raw count is passed to the resource pattern in strings[7].
      if (sz < 1024) {
         result = QResourceManager.getInstance().
               getFormattedString(strings[7],
                     sizeFormat.format(sz));
      } else if (sz < 1048576) {
         // Kilobytes are rounded up: 1500 bytes is 1.46 KB and shows as 2.
         int kb = (int) Math.ceil((double) sz / 1024.0);
         result = QResourceManager.getInstance().
               getFormattedString(strings[8],
                     sizeFormat.format(kb));
      } else {
         // From 1,048,576 bytes on, megabytes are shown with one decimal: 5,500,000 bytes is
         // 5.245... and shows as 5.2.
         result = QResourceManager.getInstance().
               getFormattedString(strings[9],
                     sizeFormat.format((double) sz / 1048576.0));
      }

      return (result);
   }

   public static String getDisplayPath(File f) {
      // A null f gives an empty string.
      String displayPath = "";

      
      if (f != null) {
         File dir = f.getParentFile();
         if (dir != null)
            displayPath = dir.getAbsolutePath();
         
         // The parent directory is shown, but when it is DocumentManager's temp directory or lies
         // below it, that prefix is replaced by the temp directory's bare name: with temp
         // /tmp/docs and parent /tmp/docs/a/b the result is docs/a/b.
         File dataDir = DocumentManager.getInstance().getTempDir();

         if ((dir != null) && (dataDir != null)) {
            String dataPath = dataDir.getAbsolutePath();
            
            if (dataDir.equals(dir)) {
               displayPath = dataDir.getName();
               if (LoggerFactory.stopFlag == 0)
                  return (displayPath);
            }

            if (displayPath.indexOf(dataPath) == 0) {
               displayPath = dataDir.getName() + displayPath.substring(dataPath.length());
            }
         }
      }

      return (displayPath);
   }

   /**
    * Walks upward from parent through getParentFile and returns true when child equals parent or
    * one of its ancestors; /a and /a/b/c gives true. File.equals compares paths as written, so
    * relative and absolute forms of one folder do not match.
    */
   public static boolean isSameOrParent(File child, File parent) {
      if (child != null) {
         File curFile = parent;

         while (curFile != null) {
           if (child.equals(curFile)) {
              return (true);
           }

           curFile = curFile.getParentFile();

           if (LoggerFactory.stopFlag != 0)
              break;
         }
      }

      return (false);
   }

   public static boolean isWritable(File fsDirectory) {
      boolean IsWritable = false;   

      FileOutputStream checkWriteFOS = null;

      try {
         // Append mode avoids truncating an existing file but creates an empty one when none
         // exists; any failure is logged at debug level and yields false.
         checkWriteFOS = new FileOutputStream(fsDirectory, true);  
         IsWritable = true;

      } catch (Exception ex) {
         logger.debug(strings[4] , ex);
      } finally {
         IoUtils.closeQuietly(checkWriteFOS);
      }
      
      return IsWritable;
   }
   
   /**
    * Rewrites the array in place by XOR-ing each char with one of five fixed keys, chosen by its
    * position modulo 5, then interns the result so equal values share one instance.
    */
   private static String decodeString(char[] chars) {
      for (int i = 0, l = chars.length; i < l; i++) {
         char c = chars[i];
         switch (i % 5) {
            case 0:
               c ^= 'i';
               break;
            case 1:
               c ^= 26;
               break;
            case 2:
               c ^= 'o';
               break;
            case 3:
               c ^= 'z';
               break;
            default:
               c ^= '{';
         }
         chars[i] = c;
      }
      return new String(chars).intern();
   }

   /**
    * Converts the input to a char array for decodeString; a single-char input is first XOR-ed with
    * '{' as an extra step.
    */
   private static char[] decodeChars(String chars) {
      char[] ac = chars.toCharArray();
      if (ac.length == 1) {
         ac[0] ^= '{';
      }
      return ac;
   }

}
