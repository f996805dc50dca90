package com.lorrodor.shasta.util;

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
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import com.lorrodor.shasta.app.Application;
import org.apache.log4j.Logger;

/**
 * A set of convenience methods for dealing with acquiring and working with
 * files and the file system.
 * 
 */
public class FileUtils {
  public static final String lineSeparator;
  
  protected static Logger log;
  
  public static final int DEFAULT_BUFFER_SIZE = 2048;
  
  private static File tempDirectory;
  
  private static final String ellipsis;
  
  private static final String[] strings;
  
  static {
    ellipsis = decode(toChars(""));
    
    String[] table = new String[16];
    table[0] = decode(toChars(""));
    table[1] = decode(toChars(""));
    table[2] = decode(toChars(""));
    table[3] = decode(toChars(""));
    table[4] = decode(toChars(""));
    table[5] = decode(toChars(""));
    table[6] = decode(toChars(""));
    table[7] = decode(toChars(""));
    table[8] = decode(toChars(""));
    table[9] = decode(toChars(""));
    table[10] = decode(toChars(""));
    table[11] = decode(toChars(""));
    table[12] = decode(toChars(""));
    table[13] = decode(toChars(""));
    table[14] = decode(toChars(""));
    table[15] = decode(toChars(""));
    strings = table;
    
    lineSeparator = System.getProperty(decode(toChars("")));
    log = DebugLog.getLogger(decode(toChars("")));
  }
  
  /**
   * Given a {@link File}, return a {@link String} with the URL form of the
   * path.
   * 
   * @param file a {@link File} to represent as a {@link String}.
   */
  public static String toUrlString(File file) {
    String urlForm = null;
    
    try {
      urlForm = file.toURL().toString();
    }
    catch (MalformedURLException e) {
      log.error(e.getMessage());
      e.printStackTrace();
    }
    
    return urlForm;
  }
  
  /**
   * Wraps a renameTo function call with retry logic to workaround the
   * inconsistent success of renameTo()
   * 
   * @param src source file
   * @param dst destination file
   * @return true if success
   */
  public static boolean renameWithRetry(final File src, final File dst) {
    return renameWithRetry(src, dst, 20, 250);
  }
  
  /**
   * Wraps a renameTo function call with retry logic to workaround the
   * inconsistent success of renameTo()
   * 
   * @param src source file
   * @param dst destination file
   * @param retriesCount number of attempts
   * @param sleepTime milliseconds to wait between attempts
   * @return true if success
   */
  public static boolean renameWithRetry(final File src, final File dst, final int retriesCount, final int sleepTime) {
    boolean result;
    boolean srcExists;
    boolean dstExists;
    
    for (int i = 0; i < retriesCount; i++) {
      result = src.renameTo(dst);
      srcExists = src.exists();
      dstExists = dst.exists();
      
      if (result || (!srcExists && dstExists)) {
        if (i > 0) {
          log.debug(strings[7] + src + strings[5] + i + strings[2]);
        }
        
        // return true if it was moved successfully or if source does
        // not already exists and destination exists
        return true;
      }
      try {
        System.gc();
        Thread.sleep(sleepTime);
      }
      catch (Exception ex) {/* ignore - sleep interrupted */}
      
      log.debug(strings[12] + i + strings[8] + src.getName() + strings[11] + dst.getName() + strings[6] + result
          + strings[10] + srcExists +  
          strings[9] + dstExists);
    }
    return false;
  }
  
  public static boolean deleteWithRetry(final File f, final int retriesCount, final int sleepTime) {
    
    if (!f.exists()) {
      return true; // asked to delete something that doesn't exist
    }
    
    for (int i = 0; i <= retriesCount; i++) {
      f.delete();
      boolean exists = f.exists();
      if (exists == false) {
        if (i > 0) {
          log.debug(strings[4] + f + strings[5] + i + strings[2]);
        }
        
        return true;
      }
      try {
        System.gc();
        Thread.sleep(sleepTime);
      }
      catch (Exception ignored) {/* Do nothing */}
      log.debug(strings[3] + i);
    }
    return false;
  }
  
  /**
   * Moves a file from one location on the file system to another by copying
   * its contents and deleting the source.
   * 
   * @param dest file to move to
   * @param src file to move
   * @return true if the move was performed, false if both paths are the same
   * @throws FileNotFoundException
   * @throws IOException
   */
  public static boolean moveFile(final File dest, final File src) throws FileNotFoundException, IOException {
    // nothing to do when both refer to the same path
    if (dest.getAbsolutePath().equals(src.getAbsolutePath())) return false;
    
    copyFile(dest, src);
    src.delete();
    
    return true;
  }
  
  /**
   * Recursively check directories to see if there are actually any files in them.
   * 
   * @param directory the {@link File} to inspect
   * @return true if directory is empty
   */
  public static boolean isDirectoryEmpty(File directory) {
    boolean result = true;
    
    if (directory.exists() == false) return true;
    
    File[] files = directory.listFiles();
    
    for (File file : files) {
      if (file.isFile()) return false; // we've got a stray file in here?
      else if (file.isDirectory() && isDirectoryEmpty(file) == false) {
        return false;
      }
    }
    return result;
  }
  
  /**
   * Calculates the extension of a file from its path.
   * 
   * @param file a {@link File} to calculate the extension
   * @return extension of this file
   */
  public static String getFileExtension(final File file) {
    return getFileExtension(file.getAbsolutePath());
  }
  
  /**
   * Calculates the extension of a file from its path.
   * 
   * @param fileName a {@link String} representing the path
   * @return extension of this file name
   */
  public static String getFileExtension(final String fileName) {
    String ext = "";
    if (fileName == null) return ext;
    final int i = fileName.lastIndexOf('.');
    
    if (i > 0) ext = fileName.substring(i + 1);
    return ext;
  }
  
  /**
   * Adds, removes, or swaps out a path extension on the supplied file path and
   * returns the new file reference.
   * 
   * @param filePath File object to use as the path
   * @param extension Extension String to append
   * @return a new {@link File} object with the extension changed
   */
  public static File changeExtension(final File filePath, final String extension) {
    String name = filePath.getPath();

    String oldExt = getFileExtension(filePath);
    if (TextUtils.isEmpty(oldExt) == false) name = name.substring(0, name.lastIndexOf(oldExt)-1);
    if (TextUtils.isEmpty(extension) == false) name += "" + extension;
    
    return new File(name);
  }
  
  /**
   * Retrieves the absolute path up to right before the extension separator.
   * 
   * @param file a {@link File} to inspect
   * @return path without the extension
   */
  public static String getPathWithoutExtension(final File file) {
    String fileName = null;
    fileName = file.getAbsolutePath();
    final int i = fileName.lastIndexOf('.');
    if (i > 0) fileName = fileName.substring(0, i);
    return fileName;
  }
  
  /**
   * Gets the basename of a {@link File}, without its extension. For example,
   * "foo.bar" returns "foo".
   * 
   * @param file a {@link File} to inspect
   * @return file name without the extension
   */
  public static String getBaseName(final File file) {
    return removeExtension(file.getName());
  }
  
  /**
   * Does the same thing as getBaseName, except it works on a {@link String}.
   * 
   * @param fileName name to strip the extension from
   * @return base name
   */
  public static String removeExtension(String fileName) {
    int i = fileName.lastIndexOf('.');
    if (i > 0) fileName = fileName.substring(0, i);
    return fileName;
  }
  
  /**
   * Ensure that all directories in path exist.
   * 
   * @param f {@link File} to inspect
   */
  public static void ensureDirectory(final File f) {
    if (f.exists() == false) {
      ensureDirectory(f.getParentFile());
      f.mkdir();
    }
  }
  
  /**
   * Creates a unique file in the given folder with the given filename. If the
   * file already exists, a counter starting at 1 is appended to the base name
   * and incremented until a name is found that does not exist yet.
   * 
   * @return a unique file object
   */
  public static File uniqueFile(final File parentDir, final String filename) {
    int counter = 1;
    final File parentFolder = parentDir;
    String baseFileName = filename;
    String ext = null;
    File outFile = new File(parentFolder, filename);
    
    // if the file doesn't exist, we'll just return the filename, no biggie
    if (outFile.exists() == false) return outFile;
    int i = filename.indexOf('.');
    if (i > 0) {
      baseFileName = filename.substring(0, i);
      ext = filename.substring(i);
    }
    
    do {
      String newFilename = baseFileName + "" + (counter++);
      if (ext != null) newFilename += ext;
      outFile = new File(parentFolder, newFilename);
    } while (outFile.exists());
    
    return outFile;
  }
  
  /**
   * Copy an source {@link File} into the specified directory.
   * 
   * @param source file to copy from
   * @param destDir to copy to
   * @param newFilenameOnConflict if true, will copy file to a uniquely renamed version
   * @param overwriteOnConflict if true, an existing file is overwritten
   * @return a {@link File} to the destination
   * @throws FileNotFoundException
   * @throws IOException
   */
  public static File copyIntoDirectory(final File source, final File destDir,
      final boolean newFilenameOnConflict, final boolean overwriteOnConflict) throws FileNotFoundException, IOException {
    
    if (destDir == null) return null;
    
    if (destDir.exists() == false) destDir.mkdir();
    
    File dest = new File(destDir,source.getName());
    
    if (dest.exists()) {
      if (newFilenameOnConflict) {
        dest = uniqueFile(destDir, source.getName());
      } else if (overwriteOnConflict == false) {
        return null;
      }
    }
    
    copyFile(dest, source);
    
    return dest;
  }
  
  public static void copyFile(final File dest, final File src) throws FileNotFoundException, IOException {
    copyFileWithBuffer(dest, src, DEFAULT_BUFFER_SIZE); // use default
  }
  
  public static void copyFileWithBuffer(final File dest, final File src,
      final int bufSize) throws FileNotFoundException, IOException {
    
    log.info(strings[13] + src + strings[0] + dest);
    
    // nothing to copy when both refer to the same path
    if (dest.getAbsolutePath().equals(src.getAbsolutePath())) {
      log.warn(strings[15] + dest.getAbsolutePath());
      return;
    }
    
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(dest);
      copyFileToStream(src, fos, bufSize);
    }
    finally {
      StreamUtils.closeOutput(fos);
    }
  }
  
  /**
   * Copies content of src to fos.
   * 
   * @param src File to copy from
   * @param fos stream to copy to
   * @throws FileNotFoundException
   * @throws IOException
   */
  public static void copyFileToStream(final File src, final FileOutputStream fos)
      throws FileNotFoundException, IOException {
    copyFileToStream(src, fos, DEFAULT_BUFFER_SIZE);
  }
  
  /**
   * Copies content of src to fos.
   * 
   * @param src File to copy from
   * @param fos stream to copy to
   * @param bufSize size of the transfer buffer
   * @throws FileNotFoundException
   * @throws IOException
   */
  public static void copyFileToStream(final File src, final FileOutputStream fos, final int bufSize)
      throws FileNotFoundException, IOException {
    
    log.debug(strings[13] + src + strings[11] + fos);
    
    FileInputStream fis = new FileInputStream(src);
    FileChannel inChannel = fis.getChannel();
    FileChannel outChannel = fos.getChannel();

    ByteBuffer buffer = ByteBuffer.allocateDirect(bufSize);
    while (inChannel.read(buffer) != -1) {
      buffer.flip();
      outChannel.write(buffer);
      buffer.clear();
    }
    fis.close();
    outChannel.close();
  }
  
  public static void copyFileTo(final File src, final OutputStream os) throws FileNotFoundException, IOException {
    FileInputStream fis = null;
    
    try {
      fis = new FileInputStream(src);
      StreamUtils.copy(fis, os);
    }
    finally {
      StreamUtils.closeInput(fis);
    }
  }
  
  public static void copyStreamToFile(final InputStream is, final File outFile) throws FileNotFoundException,
      IOException {
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(outFile);
      StreamUtils.copy(is, fos);
    }
    finally {
      StreamUtils.closeOutput(fos);
    }
  }
  
  /**
   * Reads the contents of a file and returns it as a string.
   */
  public static String readFileToString(File file) throws FileNotFoundException, IOException {
    BufferedReader reader = null;
    String line = null;
    StringBuffer buffer = new StringBuffer();
    
    try {
      reader = new BufferedReader(new FileReader(file));
      
      while ((line = reader.readLine()) != null) {
        buffer.append(line);
        buffer.append(lineSeparator);
      }
      
    }
    finally {
      if (reader != null) reader.close();
    }
    
    return buffer.toString();
  }
  
  /**
   * Deletes all contents of a directory along with sub folders. Does not delete
   * the directory itself.
   */
  public static void deleteContents(final File path) {
    final File[] contents = path.listFiles();
    if (contents != null) {
      for (int i = 0; i != contents.length; i++) {
        if (contents[i].isDirectory()) {
          deleteContents(contents[i]);
        }
        contents[i].delete();
      }
    }
  }
  
  /**
   * Deletes a folder (and everything in it) if it exists.
   */
  public static void deleteRecursively(final File folder) {
    if (folder.exists() == false) return;
    if (folder.isDirectory()) deleteContents(folder);
    folder.delete();
  }
  
  /**
   * Duplicates an entire directory. This will only duplicate regular files and sub folders.
   * 
   * @param dst destination directory to put the copied directory files into
   * @param src source directory to copy
   */
  public static void copyDirectory(final File dst, final File src) {
    copyDirectoryMapped(dst, src, null);
  }
  
  /**
   * Copy an entire source directory to the destination directory but use the
   * map to determine which files contained in the map should be renamed to
   * match the new filename.
   * 
   * @param dst destination directory
   * @param src source directory
   * @param nameMap keys are file names that should be renamed matching the value
   */
  public static void copyDirectoryMapped(final File dst, final File src, final Map nameMap) {
    log.debug(strings[1] + src.getAbsolutePath() + strings[0] + dst.getAbsolutePath());
    
    final File[] files = src.listFiles();
    if (files != null) for (int i = 0; i != files.length; i++) {
      String fileName = mapName(files[i].getName(), nameMap);
      File destFile = new File(dst.getAbsolutePath() + File.separator + fileName);
      if (files[i].isDirectory()) {
        destFile.mkdirs();
        copyDirectoryMapped(destFile, files[i], nameMap);
      }
      else try {
        copyFile(destFile, files[i]);
      }
      catch (Exception ignored) {}
    }
  }
  
  private static String mapName(final String originalName, final Map nameMap) {
    if (nameMap == null) return originalName;
    
    String mappedName = null;
    String ext = null;
    String name = null;
    int i = originalName.indexOf("");
    
    if (i > 0) {
      name = originalName.substring(0, i);
    }
    else {
      name = originalName;
    }
    
    if (nameMap.containsKey(name)) {
      if (i > 0) {
        ext = originalName.substring(i);
      }
      else {
        ext = "";
      }
      mappedName = nameMap.get(name) + ext;
    }
    else {
      mappedName = originalName;
    }
    return mappedName;
  }
  
  /**
   * Moves the contents of a directory into a different folder.
   */
  public static void moveDirectoryContents(final File dst, final File folder) {
    final File[] files = folder.listFiles();
    if (files != null) for (int i = 0; i != files.length; i++) {
      if (files[i].isDirectory()) {
        File dest = new File(dst.getAbsolutePath() + File.separator + files[i].getName());
        dest.mkdirs();
        moveDirectoryContents(dest, files[i]);
      }
      else {
        files[i].renameTo(new File(dst.getAbsolutePath() + File.separator + files[i].getName()));
      }
    }
  }
  
  /**
   * Zips a directory.
   * 
   * @param zipFile target zip file
   * @param folder directory to archive
   */
  public static void zipDirectory(final File zipFile, final File folder) throws IOException {
    ZipOutputStream zos = null;
    
    try {
      zos = new ZipOutputStream(new FileOutputStream(zipFile));
      addDirectoryToZip(zos, folder.getAbsolutePath(), folder);
    }
    finally {
      if (zos != null) zos.close();
    }
  }
  
  protected static void addDirectoryToZip(ZipOutputStream zos, String prefsPath, File inFile) throws IOException {
    final File[] files = inFile.listFiles();
    String entryName;
    if (files == null) return;
    
    for (int i = 0; i != files.length; i++) {
      if (files[i].isDirectory()) {
        addDirectoryToZip(zos, prefsPath, files[i]);
        continue;
      }
      
      FileInputStream fis = null;
      try {
        entryName = files[i].getAbsolutePath().substring(prefsPath.length() + 1);
        ZipEntry entry = new ZipEntry(entryName);
        zos.putNextEntry(entry);
        fis = new FileInputStream(files[i]);
        StreamUtils.copy(fis, zos);
      }
      finally {
        zos.closeEntry();
        StreamUtils.closeInput(fis);
      }
    }
  }
  
  /**
   * Unzips the supplied zip file into the supplied output directory.
   * 
   * @param zipFile to unzip
   * @param outputDirectory to write out the contents of the file
   */
  public static void unzip(File zipFile, File outputDirectory) throws ZipException, IOException {
    Enumeration entries;
    ZipFile zip = null;
    InputStream is = null;
    OutputStream os = null;
    
    try {
      zip = new ZipFile(zipFile);
      entries = zip.entries();
      
      while (entries.hasMoreElements()) {
        ZipEntry entry = (ZipEntry)entries.nextElement();
        
        if (entry.isDirectory()) {
          // we don't care, it will be created
        }
        else {
          File path = resolveEntry(outputDirectory, entry.getName());
          
          // we can get the order wrong, make sure we are building out the tree
          path.getParentFile().mkdirs();
          
          is = zip.getInputStream(entry);
          os = new BufferedOutputStream(new FileOutputStream(path));
          StreamUtils.copy(is, os);
          
          is.close();
          os.close();
        }
      }
      
      zip.close();
      
    }
    finally {
      // making sure we close all streams
      StreamUtils.closeInput(is);
      StreamUtils.closeOutput(os);
      if (zip != null) zip.close();
    }
  }
  
  private static File resolveEntry(final File outputDirectory, final String entryName) throws IOException {
    String base = new File(outputDirectory, "").getCanonicalPath();
    if (base.endsWith(File.separator) == false) base += File.separator;
    File path = new File(outputDirectory, entryName);
    if (path.getCanonicalPath().startsWith(base) == false) {
      throw new ZipException("Entry is outside of the target directory: " + entryName);
    }
    return path;
  }
  
  public static void addFilesToZip(ZipOutputStream zipout, String path, File folder) throws IOException {
    final File[] files = folder.listFiles();
    for (int i = 0; files != null && i != files.length; i++) {
      if (files[i].isDirectory()) addFilesToZip(zipout, path, files[i]);
      else {
        ZipEntry entry = new ZipEntry(files[i].getAbsolutePath().substring(path.length()));
        zipout.putNextEntry(entry);
        int size = (int)files[i].length();
        InputStream is = new FileInputStream(files[i]);
        byte[] buffer = new byte[size];
        is.read(buffer, 0, size);
        zipout.write(buffer, 0, size);
        zipout.closeEntry();
      }
    }
  }
  
  /**
   * Finds a tempdirectory for the user to use that will be removed when the
   * application quits.
   */
  public static File getTempDirectory() {
    if (tempDirectory == null) {
      tempDirectory = new File(System.getProperty(strings[14]), Application.getInstance()
          .getVersion()
          + File.separator + Application.getInstance().getName());
      if (tempDirectory.exists() == false) tempDirectory.mkdirs();
      tempDirectory.deleteOnExit();
    }
    return tempDirectory;
  }
  
  /**
   * Given a {@link File} object and a max character length to display, create
   * an abbreviated form of its path. Paths that fit are returned unchanged;
   * otherwise the file name is kept and the parent path is truncated with an
   * ellipsis.
   * 
   * @param file - {@link File} to abbreviate
   * @param maxLength of the resulting label
   * @return {@link String} the abbreviated path
   */
  public static String abbreviatePath(File file, int maxLength) {
    String abbrPath;
    String fullPath = file.getAbsolutePath();
    
    // if it will fit on a single line, no need to abbreviate
    if (fullPath.length() <= maxLength) return fullPath;
    
    String fileName = file.getName();
    if (fileName.length() > maxLength) {
      return ellipsis + fileName.substring(fileName.length() - maxLength - ellipsis.length());
    }
    // the file name alone fills the available space, return it as is
    if (fileName.length() >= maxLength - ellipsis.length() - 1) return fileName;
    
    // we may be a file sitting on the root, return just the file name in this case
    fullPath = file.getParent();
    if (fullPath == null) return fileName;
    
    int fullPathMaxRemainder = maxLength - fileName.length() - ellipsis.length();
    abbrPath = fullPath.substring(0, fullPathMaxRemainder) + ellipsis + File.separator + fileName;
    
    return abbrPath;
  }
  
  public static long crc32(InputStream is) throws IOException {
    CRC32 crc = new CRC32();
    /*
     * Buffer the stream so the single-byte reads stay fast
     */
    try {
      is = new BufferedInputStream(is);
      for (int b; ((b = is.read()) != -1);)
        crc.update(b);
    }
    finally {
      StreamUtils.closeInput(is);
    }
    return crc.getValue();
  }
  
  public static long getFileCrc32(final File file) throws FileNotFoundException, IOException {
    return crc32(new BufferedInputStream(new FileInputStream(file)));
  }
  
  /**
   * Scans a zip file for an entry that matches the supplied relativePath. This
   * method will normalize all paths to forward slash and ignore case in the
   * comparisons.
   * 
   * If no entry is found, then this method will return null.
   * 
   * @param relativePath is used to match the ZipEntry
   * @return matched ZipEntry
   */
  public static ZipEntry findEntry(final ZipFile zipFile, final String relativePath) {
    final String searchPath = relativePath.toLowerCase().replace('\\', '/');
    String name;
    for (Enumeration entries = zipFile.entries(); entries.hasMoreElements();) {
      ZipEntry entry = (ZipEntry)entries.nextElement();
      name = entry.getName();
      if (searchPath.equals(name.toLowerCase().replace('\\', '/'))) return entry;
    }
    return null;
  }
  
  /**
   * Check to make sure the supplied file name is a legal one on the current existing file system.
   * 
   * @return true if we seem to be able to create the file
   */
  public static boolean canCreateFileNamed(final String fileName) {
    File tempFile = new File(getTempDirectory(), fileName);
    FileOutputStream outputStream = null;
    try {
      outputStream = new FileOutputStream(tempFile);
    }
    catch (Exception e) {
      return false;
    }
    finally {
      /*
       * Close the stream and remove the probe file
       */
      StreamUtils.closeOutput(outputStream);
      tempFile.delete();
    }
    return true;
  }
  
  /**
   * Creates a locally unique directory. The <bold>generated path</bold> is
   * guaranteed not to exist at the time of the call, but any running program
   * on this system might create this folder without notifying your program.
   * The directory will NOT be deleted during exit.
   *
   * @param baseDir to create the directory in
   * @param namePrefix for the unique directory's name
   * @return {@code File} reference to the unique directory
   */
  public static File createUniqueDirectory(File baseDir, String namePrefix) {
    File unique = new File(baseDir, namePrefix);
    int n;
    while (unique.exists() || unique.mkdirs() == false) {
      // failed to make dir or the dir already exists
      n = (int)(Math.random() * 100000);
      unique = new File(baseDir, namePrefix + "" + n);
    }
    return unique;
  }
  
  /**
   * First step of the string decoding: masks a single-character input.
   */
  private static char[] toChars(String s) {
    char[] chars = s.toCharArray();
    if (chars.length == 1) {
      chars[0] ^= 0x2c;
    }
    return chars;
  }
  
  /**
   * Second step of the string decoding: XORs the characters with a repeating
   * five-value key.
   */
  private static String decode(char[] chars) {
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 120;
          break;
        case 1:
          key = 15;
          break;
        case 2:
          key = 52;
          break;
        case 3:
          key = 25;
          break;
        default:
          key = 44;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
}
