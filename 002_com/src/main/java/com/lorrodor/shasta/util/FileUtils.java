package com.lorrodor.shasta.util;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.resource.QResourceManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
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
import java.util.Iterator;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

public class FileUtils
{
  protected static Logger logger;
  public static final String ellipsis;
  public static final int BUFFER_SIZE = 2048;
  private static File tempDir;
  private static final String ellipsisPrefix;
  private static final NumberFormat sizeFormatter;
  private static final String[] strings;
  
  public static String toUrlString(File file)
  {
    String url = null;
    
    try
    {
      url = file.toURL().toString();
    } catch (MalformedURLException ex)
    {
      logger.error(ex.getMessage());
      ex.printStackTrace();
    }
    
    return url;
  }
  
  public static boolean moveFile(File fromFile, File toFile)
  {
    return moveFileWithRetry(fromFile,toFile,20,250);
  }

  /*
   * Renames a file, retrying with a pause between attempts when the rename
   * does not succeed.
   *
   * Dbc ensure : result or not oldFile.exists,but newFile.exists
   * */
  public static boolean moveFileWithRetry(File fromFile, File toFile, int nTries, int nDelayMs)
  {
    boolean bResult = false;
    for (int i = 0; i < nTries; ++i)
    {
      bResult = fromFile.renameTo(toFile);
      boolean originalFileStillExists = fromFile.exists();
      boolean newFileCreated = toFile.exists();
      
      if (bResult || !originalFileStillExists && newFileCreated)
      {
        if (i > 0)
          logger.debug(strings[5] + fromFile + strings[8] + i + strings[4]);
        
        return true;
      } else // Something went wrong, so wait and then try again.
      {
        try
        {
          System.gc();
          Thread.sleep(nDelayMs);
        } catch (Exception esnc)
        {/*OK*/}
        
        logger.debug(strings[3] + i + strings[6] + fromFile.getName() + strings[1] + toFile.getName() + strings[2] + bResult + strings[7] + originalFileStillExists + strings[0] + newFileCreated);
      }
    }
    
    return bResult;
  }
  
  /*
   * Deletes a file, retrying with a pause between attempts while the file
   * still exists.
   * 
   * Dbc ensure : result of not fromFile.exists()
   * */
  public static boolean deleteWithRetry(File fromFile, int nTries, int nDelayMs)
  {
    boolean bResult = false;
    
    if (!fromFile.exists())
    {
      return true;
    } else
    {
      for (int i = 0; i <= nTries; ++i)
      {
        fromFile.delete();
        bResult = fromFile.exists();
        
        if (!bResult)
        {
          if (i > 0)
            logger.debug(strings[12] + fromFile + strings[8] + i + strings[4]);
          return true;
        }
        
        try
        {
          System.gc();
          Thread.sleep(nDelayMs);
        } catch (Exception esnc)
        {/*OK*/}
        
        logger.debug(strings[13] + i);
      }
      
      return false;
    }
  }
  
  /**
   * Copies the contents of dest over source and then deletes dest.
   *
   * @param source the file that receives the contents.
   * @param dest   the file whose contents are copied; it is deleted afterwards.
   * @return true if the copy was made, false if both denote the same path
   * @throws java.io.FileNotFoundException if dest doesn't exist
   * @throws java.io.IOException
   */
  public static boolean replaceFile(File source, File dest) throws java.io.FileNotFoundException, java.io.IOException
  {
    boolean bResult = false;
    
    if (source.getAbsolutePath().equals(dest.getAbsolutePath()))
      return bResult;
    
    FileUtils.copyFile(source, dest);
    dest.delete();
    bResult = true;
    
    return bResult;
  }
  
  /**
   * @param aFile the file or directory being tested
   * @return returns true or returns false if parameter is a file or contains a file, but returns true if a directory contains only directories, i.e. the directory tree looks like: /meta-info/aa/ab/ac/ad
   */
  public static boolean hasNoFiles(File aFile)
  {
    boolean bResult = true;
    if (aFile.exists())
    {
      File[] subfiles = aFile.listFiles();
      for (int i = 0; i < subfiles.length; i++)
      {
        File subfile = subfiles[i];
        if (subfile.isFile())
        {
          bResult = false;
          break;
        } else if (subfile.isDirectory() && !hasNoFiles(subfile))
        {
          bResult = false;
          break;
        }
      }
    }
    
    return bResult;
  }
  
  public static String getExtension(File file)
  {
    return getExtension(file.getAbsolutePath());
  }
  
  public static String getExtension(String path)
  {
    String extension = "";
    
    if (path != null)
    {
      int i = path.lastIndexOf('.');
      
      if (i > 0)
      {
        extension = path.substring(i + 1);
      }
    }
    return extension;
  }
  
  /**
   * Replaces the file extension with another, or appends it to the path if the file has none.
   *
   * @param file     The file to set the extension on.
   * @param strExten The new extension, appended as given.
   * @return A file with the current extension and its dot removed and strExten appended.
   */
  public static File changeExtension(File file, String strExten)
  {
    String path = file.getPath();
    String strCurrExten = getExtension(file);
    
    if (!StringUtils2.isEmpty(strCurrExten))
      path = path.substring(0, path.lastIndexOf(strCurrExten) - 1);
    
    if (!StringUtils2.isEmpty(strExten))
      path += "" + strExten;
    
    File newFile = new File(path);
    return newFile;
  }
  
  
  /**
   * Returns the absolute path of the file without the file extension, if it has one.
   *
   * @return a path to the file, without the file extension.
   */
  public static String getPathWithoutExtension(File file)
  {
    String retValue = null;
    String filename = file.getAbsolutePath();
    
    int i = filename.lastIndexOf('.');
    
    if (i > 0)
    {
      filename = filename.substring(0, i);
    }
    retValue = filename;
    return filename;
  }
  
  /**
   * @return The filename without directory path and file extension
   */
  public static String getBaseName(File file)
  {
    return stripExtension(file.getName());
  }
  
  /**
   * Strip the extension from a filename.  see also changeExtension
   *
   * @param str filename
   * @return filename without dot and extension
   */
  public static String stripExtension(String str)
  {
    int dot = str.lastIndexOf('.');
    if (dot > 0)
      str = str.substring(0, dot).trim();
    return str;
  }
  
  /**
   * Create  destination directory if it doesn't exist
   */
  public static void ensureDirectory(File dest)
  {
    if (!dest.exists())
    {
      ensureDirectory(dest.getParentFile());
      dest.mkdir();
    }
  }
  
  
  /**
   * Creates a unique name for the file based on initialFileName; if initialFileName can be used no changes
   * are made.  Otherwise, a counter is appended to the name (before the extension) until a unique file is found.
   *
   * @param parent           Assumed to be an existent directory.  May be null, i.e. if a filename includes the
   *                         parent directory.
   * @param initialFileName  Assumed to be a suggested initial file path and name, e.g. "/parent/dir/subdir/file.txt"
   *                         can be split into "/parent/dir/subdir" and "file.txt".  This should never be null.
   * @return A unique File instance with respect to the dest parameter
   * @dbc precondition not null: initialFileName
   * @dbc invariant parent == null or exists(parent)
   * @dbc ensures not fileOrDirExists(result)
   */
  public static File uniqueFile(File parent, String initialFileName)
  {
    String fileNameNoExtension = initialFileName;
    String extension = null;
    File file = null;
    int i = 1;
    
    file = new File(parent, initialFileName);
    
    if (!file.exists())
    {
      return file;
    }
    // Look for an extension to preserve
    int dot = initialFileName.indexOf('.');
    
    if (dot > 0)
    {
      fileNameNoExtension = initialFileName.substring(0, dot);
      extension = initialFileName.substring(dot);
    }
    
    do
    {
      
      initialFileName = fileNameNoExtension + "" + i++;
      
      if (extension != null)
      {
        initialFileName = initialFileName + extension;
      }
      
      file = new File(parent, initialFileName);
    } while (file.exists());
    
    return file;
  }
  
  /**
   * Copies a file into a directory
   *
   * @param file        File to be copied into a directory.  Must exist.
   * @param destdir     Directory; created if it doesn't exist.
   * @param rename      True to rename the file if a file with the same name exists in destdir
   * @param replaceFile if file should be replaced if exits
   * @return A handle of the file  copied, or null if the file was not copied for any reason.
   * @throws java.io.FileNotFoundException if file doesn't exist
   * @throws java.io.IOException
   * @dbc ensures fileExists(destdir)
   * @dbc ensures fileExists(result)
   */
  public static File copyIntoDirectory(File file, File destdir, boolean rename, boolean replaceFile) throws java.io.FileNotFoundException, java.io.IOException
  {
    File copiedFile = null;
    if (destdir == null)
    {
      return copiedFile;
    } else if (!destdir.exists())
    {
      destdir.mkdir();
    }
    
    File destFile = new File(destdir, file.getName());
    if (destFile.exists())
    {
      if (rename)
      {
        destFile = uniqueFile(destdir, file.getName());
        copyFile(destFile, file);
        copiedFile = destFile;
      } else if (replaceFile)
      {
        copyFile(destFile, file);
        copiedFile = destFile;
      }
    } else
    {
      copyFile(destFile, file);
      copiedFile = destFile;
    }
    
    return copiedFile;
  }
  
  /**
   * Copies a source file to a destination file.  If the destination file
   * already exists, it is overwritten
   *
   * @param dest
   * @param source
   * @throws java.io.FileNotFoundException if source doesn't exist
   * @throws java.io.IOException
   * @dbc requires source.getAbsolutePath() not == dest.getAbsolutePath()
   */
  public static void copyFile(File dest, File source) throws java.io.FileNotFoundException, java.io.IOException
  {
    copyFile(dest, source, BUFFER_SIZE);
  }
  
  /**
   * Copies a source file to a destination file.
   *
   * @param dest       File for destination file to be created
   * @param source     File for source file to be copied
   * @param bufferSize int specifies the size of the buffer that will read/write data from source to dest
   * @throws java.io.FileNotFoundException if source doesn't exist
   * @throws java.io.IOException
   * @dbc requires source.getAbsolutePath() not == dest.getAbsolutePath()
   */
  public static void copyFile(File dest, File source, int bufferSize) throws java.io.FileNotFoundException, java.io.IOException
  {
    logger.info(strings[10] + source + strings[9] + dest);
    if (dest.getAbsolutePath().equals(source.getAbsolutePath()))
    {
      logger.warn(strings[11] + dest.getAbsolutePath());
      return;
    }
    FileOutputStream destStream = null;
    try
    {
      destStream = new FileOutputStream(dest);
      copyFileChannel(source, destStream, bufferSize);
    } finally
    {
      StreamUtils.closeQuietly(destStream);
    }
  }
  
  /**
   * Writes the data of the input file to a FileOutputStream.
   *
   * @param input      File for source file to be copied
   * @param outputFile stream of the destination file
   * @throws java.io.FileNotFoundException
   * @throws java.io.IOException
   */
  public static void copyFileTo(File input, FileOutputStream outputFile) throws java.io.FileNotFoundException, java.io.IOException
  {
    copyFileChannel(input, outputFile, BUFFER_SIZE);
  }
  
  /**
   * Writes the data of the input file to a FileOutputStream, which is closed afterwards.
   *
   * @param input      File for source file to be copied
   * @param outputFile stream of the destination file
   * @param bufferSize int specifies the size of the buffer that will read/write data from source to dest
   * @throws java.io.FileNotFoundException
   * @throws java.io.IOException
   */
  public static void copyFileChannel(File input, FileOutputStream outputFile, int bufferSize) throws java.io.FileNotFoundException, java.io.IOException
  {
    FileInputStream fistream = new FileInputStream(input);
    FileChannel in = fistream.getChannel();
    FileChannel out = outputFile.getChannel();
    ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize);
    
    while (in.read(buffer) != -1)
    {
      buffer.flip();
      out.write(buffer);
      buffer.clear();
    }
    
    fistream.close();
    out.close();
  }
  
  /**
   * Copies a source file to a destination output stream.  The stream not closed when this method returns.
   *
   * @param source
   * @param outputstream
   * @throws java.io.FileNotFoundException if source doesn't exist
   * @throws java.io.IOException
   */
  public static void copyFileToStream(File source, OutputStream outputstream) throws java.io.FileNotFoundException, java.io.IOException
  {
    FileInputStream inputstream = null;
    try
    {
      inputstream = new FileInputStream(source);
      StreamUtils.copy(inputstream, outputstream);
    } finally
    {
      StreamUtils.closeQuietly(inputstream);
    }
  }
  
  /**
   * Copies source stream to a destination file.  The stream is not closed when this method returns.
   *
   * @param inputstream contains data that will be fed to outputfile
   * @param outputfile
   * @throws java.io.FileNotFoundException
   * @throws java.io.IOException
   */
  public static void copyStreamToFile(InputStream inputstream, File outputfile) throws java.io.FileNotFoundException, java.io.IOException
  {
    FileOutputStream outputstream = null;
    try
    {
      outputstream = new FileOutputStream(outputfile);
      StreamUtils.copy(inputstream, outputstream);
    } finally
    {
      StreamUtils.closeQuietly(outputstream);
    }
  }
  
  /**
   * Returns contents of a file as a string.
   *
   * @param file File instance to convert.  Must exist.
   * @return contents of a file as a string.
   * @throws java.io.FileNotFoundException
   * @throws java.io.IOException           If there is an I/O related exception
   * @dbc precondition fileExists(file)
   */
  public static String readFileAsString(File file) throws java.io.FileNotFoundException, java.io.IOException
  {
    BufferedReader reader = null;
    StringBuffer retVal = new StringBuffer();
    
    try
    {
      reader = new BufferedReader(new FileReader(file));
      
      String nextLine;
      while ((nextLine = reader.readLine()) != null)
      {
        retVal.append(nextLine);
        retVal.append(ellipsis);
      }
    } finally
    {
      if (reader != null)
        reader.close();
    }
    return retVal.toString();
  }
  
  /**
   * Deletes only the contents of a directory
   *
   * @param dirPath name of the directory as a java.io.File
   */
  public static void deleteContents(File dirPath)
  {
    File files[] = dirPath.listFiles();
    if (files != null)
    {
      for (int i = 0; i != files.length; i++)
      {
        if (files[i].isDirectory())
        {
          deleteContents(files[i]);
        }
        files[i].delete();
      }
    }
  }
  
  /**
   * Deletes a directory.
   *
   * @param dirPath name of the directory as a java.io.File This can be a directory
   */
  public static void deleteRecursively(File dirPath)
  {
    if (!dirPath.exists())
      return;
    
    if (dirPath.isDirectory())
    {
      deleteContents(dirPath);
    }
    dirPath.delete();
  }
  
  /**
   * Copies the contents of the source directory into the destination directory. Existing files are
   * only replaced if bOverwrite is true.
   *
   * @param dest
   * @param source
   * @dbc requires fileExists(dest)
   * @dbc requires fileExists(source)
   */
  public static void copyContents(File dest, File source, boolean bOverwrite)
  {
    logger.debug(strings[17] + source.getAbsolutePath() + strings[9] + dest.getAbsolutePath());
    File files[] = source.listFiles();
    if (files != null)
    {
      for (int i = 0; i != files.length; i++)
      {
        File fileTarget = new File(dest.getAbsolutePath(), files[i].getName());
        
        if (files[i].isDirectory())
        {
          if (!fileTarget.exists())
            fileTarget.mkdirs();
          copyContents(fileTarget, files[i], bOverwrite); // recursive
        } else
        {
          try
          {
            if (fileTarget.exists())
            {
              if (bOverwrite)
              {
                fileTarget.delete();
                copyFile(fileTarget, files[i]);
              }
            } else
              copyFile(fileTarget, files[i]);
          } catch (Exception e)
          {
          }
          
        }
      }
    }
  }
  
  /**
   * Moves the contents of the source directory into the destination directory.
   *
   * @param dest
   * @param source
   * @dbc requires fileExists(dest)
   * @dbc requires fileExists(source)
   */
  public static void moveContents(File dest, File source)
  {
    File files[] = source.listFiles();
    if (files != null)
    {
      for (int i = 0; i != files.length; i++)
      {
        if (files[i].isDirectory())
        {
          File subDir = new File(dest.getAbsolutePath() + File.separator + files[i].getName());
          subDir.mkdirs();
          moveContents(subDir, files[i]); // recursion
        } else
        {
          String newname = dest.getAbsolutePath() + File.separator + files[i].getName();
          files[i].renameTo(new File(newname));
        }
      }
    }
  }
  
  /**
   * Puts all contents of a directory into a zip file.
   *
   * @param zipfile
   * @param folder
   * @throws java.io.IOException
   */
  public static void zipDirectory(File zipfile, File folder) throws java.io.IOException
  {
    ZipOutputStream zos = null;
    try
    {
      zos = new ZipOutputStream(new FileOutputStream(zipfile));
      addDirToZip(zos, folder.getAbsolutePath(), folder);
    } finally
    {
      if (zos != null)
        zos.close();
    }
  }
  
  protected static void addDirToZip(ZipOutputStream zos, String strNewBase, File file) throws java.io.IOException
  {
    File[] files = file.listFiles();
    if (files != null)
    {
      for (int i = 0; i != files.length; i++)
      {
        if (files[i].isDirectory())
        {
          addDirToZip(zos, strNewBase, files[i]);
        } else
        {
          ZipEntry zipentry = null;
          FileInputStream fis = null;
          try
          {
            String newname = files[i].getAbsolutePath().substring(strNewBase.length() + 1);
            zipentry = new ZipEntry(newname);
            zos.putNextEntry(zipentry);
            fis = new FileInputStream(files[i]);
            StreamUtils.copy(fis, zos);
          } finally
          {
            zos.closeEntry();
            StreamUtils.closeQuietly(fis);
          }
        }
      }
    }
  }
  
  public static void unzip(File zipfile, File dest) throws java.util.zip.ZipException, java.io.IOException
  {
    ZipFile zf = null;
    InputStream inputstream = null;
    OutputStream outputstream = null;
    try
    {
      zf = new ZipFile(zipfile);
      String destPath = dest.getCanonicalPath();
      if (!destPath.endsWith(File.separator))
        destPath += File.separator;
      Enumeration filesInZip = zf.entries();
      while (filesInZip.hasMoreElements())
      {
        ZipEntry entry = (ZipEntry) filesInZip.nextElement();
        
        if (!entry.isDirectory())
        {
          File file = new File(dest, entry.getName());
          if (!file.getCanonicalPath().startsWith(destPath))
            throw new java.util.zip.ZipException("Entry is outside of the target directory: " + entry.getName());
          file.getParentFile().mkdirs();
          inputstream = zf.getInputStream(entry);
          outputstream = new BufferedOutputStream(new FileOutputStream(file));
          StreamUtils.copy(inputstream, outputstream);
          inputstream.close();
          outputstream.close();
        }
      }
      zf.close();
    } finally
    {
      StreamUtils.closeQuietly(inputstream);
      StreamUtils.closeQuietly(outputstream);
      
      if (zf != null)
        zf.close();
    }
  }
  
  public static void addDirToZipBuffered(ZipOutputStream zos, String strNewBase, File file) throws java.io.IOException
  {
    File[] files = file.listFiles();
    if (files != null)
    {
      for (int i = 0; i != files.length; i++)
      {
        if (files[i].isDirectory())
        {
          addDirToZipBuffered(zos, strNewBase, files[i]);
        } else
        {
          ZipEntry zipentry = new ZipEntry(files[i].getAbsolutePath().substring(strNewBase.length()));
          zos.putNextEntry(zipentry);
          FileInputStream fis = null;
          int len = (int) files[i].length(); // WARNING converting to int.
          try
          {
            fis = new FileInputStream(files[i]);
            byte[] b = new byte[len];
            fis.read(b, 0, len);
            zos.write(b, 0, len);
          } finally
          {
            StreamUtils.closeQuietly(fis);
          }
          zos.closeEntry();
        }
      }
    }
  }
  
  /**
   * Directory where temporary files for this application instance are stored
   *
   * @return
   */
  public static File getTempDirectory()
  {
    if (tempDir == null)
    {
      if (QSystemUtilities.getBooleanProperty(strings[15], false))
      {
        removeStaleTempDirs(0);
      }
      
      tempDir = createUniqueDirectory(new File(System.getProperty(strings[14]), Application.getInstance().getGroup()), Application.getInstance().getAppName() + " " + Application.getInstance().getEdition().getCode());
      
      Runtime.getRuntime().addShutdownHook(new SystemCheckThread());
    }
    
    return tempDir;
  }
  
  
  /**
   * Look for stale temp directories.  This is periodically performed to clean up temp storage space if an
   * unexpected system exit occurred before the usual triggers could kick in and take care of cleaning up.
   *
   * @param maxAge age in days after which a directory is removed
   * @dbc precondition maxAge >= 0
   */
  private static void removeStaleTempDirs(int maxAge)
  {
    List files = listTempDirs();
    Date now = new Date();
    
    long maxAgeMillis = 86400000 * maxAge;
    
    for (Iterator i = files.iterator(); i.hasNext(); )
    {
      File dir = (File) i.next();
      if (dir.isDirectory() && dir.getName().startsWith(Application.getInstance().getAppName()))
      {
        long dirAge = now.getTime() - dir.lastModified();
        
        if (dirAge > maxAgeMillis)
        {
          deleteRecursively(dir);
        }
      }
    }
  }
  
  /**
   * @return A list of files of all existing temp directories of this Application type. Regardless of creation date
   */
  public static List<File> listTempDirs()
  {
    return Arrays.asList(new File(System.getProperty(strings[14]), Application.getInstance().getGroup()).listFiles());
  }
  
  /**
   * if possible, path is abbreviated at the beginning replacing directories with an elipsis, but the filename is not
   * replaced.  If abbreviating the path leaves no characters before the elipsis, the path is abbreviated at the end.
   * If the filename length is greater than maxLen, the filename is formatted as an elipsis plus some of the trailing
   * characters of the filename, and the path is replaced entirely including the separator char
   *
   * @param file   a file for the filepath to be abbreviated
   * @param maxLen  constraint on how long the returned filepath may be.  This largely depends on the width of the
   *               available space for the filepath on the screen
   * @return an abbreviated filepath, as a string
   */
  public static String abbreviatePath(File file, int maxLen)
  {
    final String absolutePath = file.getAbsolutePath();
    
    if (absolutePath.length() <= maxLen)
    {
      return absolutePath;
    }
    final String filename = file.getName();
    if (filename.length() > maxLen)
    {
      return ellipsisPrefix + filename.substring(filename.length() - maxLen - ellipsisPrefix.length());
    }
    if (filename.length() >= maxLen - ellipsisPrefix.length() - 1)
    {
      return filename;
    }
    final String pathString = file.getParent();
    if (pathString == null)
    {
      return filename;
    }
    String rval = null;
    int idx = maxLen - filename.length() - ellipsisPrefix.length();
    rval = pathString.substring(0, idx) + ellipsisPrefix + File.separator + filename;
    return rval;
  }
  
  public static long computeCrc32(InputStream inputstream) throws IOException
  {
    CRC32 crc = new CRC32();
    
    try
    {
      BufferedInputStream bis = new BufferedInputStream(inputstream);
      for (int c; (c = bis.read()) != -1; ) crc.update(c);
    } finally
    {
      StreamUtils.closeQuietly(inputstream);
    }
    
    return crc.getValue();
  }
  
  
  /**
   * Computes the CRC32 checksum of a file.
   *
   * @throws java.io.FileNotFoundException
   * @throws java.io.IOException
   * @dbc requires fileExists(file)
   */
  public static long computeFileCrc32(File file) throws java.io.FileNotFoundException, java.io.IOException
  {
    return computeCrc32(new BufferedInputStream(new FileInputStream(file)));
  }
  
  /**
   * Searches a ZipFile for the named entry, ignoring case and the kind of path separator.
   *
   * @param zipfile                  ZipFile
   * @param filepathInZipfile        filename to search for
   * @return Zipentry the entry containing the file, or null
   */
  public static ZipEntry findZipEntry(ZipFile zipfile, String filepathInZipfile)
  {
    filepathInZipfile = filepathInZipfile.toLowerCase().replace('\\', '/');
    
    // Zipfile not sorted and can't be accessed with findEntry
    for (java.util.Enumeration resources = zipfile.entries(); resources.hasMoreElements(); )
    {
      ZipEntry temp = (ZipEntry) resources.nextElement();
      
      String name = temp.getName().toLowerCase().replace('\\', '/');
      
      if (filepathInZipfile.equals(name))
      {
        return temp;
      }
    }
    
    return null;
  }
  
  /**
   * Checks whether a file of the given name can be created in the temp directory.
   *
   * @param strExtension name of the file to try to create
   * @return boolean true if able to create the file,
   *         otherwise we can't create
   */
  public static boolean canCreateInTempDir(String strExtension)
  {
    boolean bCanCreate = true;
    File file = new File(FileUtils.getTempDirectory(), strExtension);
    FileOutputStream fos = null;
    try
    {
      fos = new FileOutputStream(file);
    } catch (Exception e)
    {
      // the file could not be created
      bCanCreate = false;
    } finally
    {
      StreamUtils.closeQuietly(fos);
      
      // see if we created the file.  If so, delete it.
      file.delete();
    }
    
    return bCanCreate;
  }
  
  /**
   * Creates a directory using parentName and baseName to form a path.
   * The directory contents are guaranteed to be empty.  Called from getTempDirectory.
   *
   * @param parentName parent directory
   * @param baseName   name of current directory
   * @return directory that has been uniquely created
   */
  public static File createUniqueDirectory(File parentName, String baseName)
  {
    File dirName = new File(parentName, baseName);
    
    while (dirName.exists() ||  // Make sure that directory does not already exist
      !dirName.mkdirs())// Attempt to create directory and all needed parents
    {
      // If there's a name clash create an alternative and try again
      int randomNumber = (int) (Math.random() * 100000.0);
      
      dirName = new File(parentName, baseName + "" + randomNumber);
    }
    
    return dirName;
  }
  
  /**
   * compares files byte by byte.
   *
   * @return true if files are byte by byte same, false if files not identical or don't exist. Logs any
   *         exception that occurs while reading.
   */
  public static final boolean filesEqual(File first, File second) 
  {
    boolean cmpResult = true;
    InputStream inputStreamFirst = null;
    InputStream inputStreamSecond = null;
    
    if (!first.exists() || !second.exists())
      return false;
    
    if (first.length() != second.length()) // no size | byte comparison necessary
      return false;
    
    try
    {
      inputStreamFirst = new BufferedInputStream(new FileInputStream(first));
      inputStreamSecond = new BufferedInputStream(new FileInputStream(second));
      
      int firstContent = 0;
      int secondContent = 0;
      
      while (true)
      {
        firstContent = inputStreamFirst.read();
        secondContent = inputStreamSecond.read();
        
        
        if (firstContent != secondContent)
        {
          cmpResult = false;
          break;
        }
        if (firstContent == -1 && secondContent == -1)
        {
          cmpResult = true;
          break;
        }
      }
    } catch (Exception e)
    {
      logger.error(e);
      cmpResult = false;
    } finally
    {
      StreamUtils.closeQuietly(inputStreamFirst);
      StreamUtils.closeQuietly(inputStreamSecond);
    }
    return cmpResult;
  }
  
  /**
   * Takes a number of bytes and converts it into a more readable format that humans can comprehend
   *
   * @param file file
   * @return the size of the file as formatted text
   */
  public static String getReadableSize(File file)
  {
    String strResult = "";
    
    final long lBytes = file.length();
    if (lBytes < 1024)
    {
      strResult = QResourceManager.getInstance().getFormattedString(strings[20], sizeFormatter.format(lBytes));
    } else if (lBytes < 1048576)
    {
      int kb = (int) Math.ceil(lBytes / 1024.0);
      strResult = QResourceManager.getInstance().getFormattedString(strings[18], sizeFormatter.format(kb));
    } else
    {
      double mb = lBytes / 1048576.0;
      strResult = QResourceManager.getInstance().getFormattedString(strings[19], sizeFormatter.format(mb));
    }
    
    return strResult;
  }
  
  /**
   * @param file
   * @return a pretty abridged path showing at least the parent directory and storage dir if present
   */
  public static String getDisplayPath(File file)
  {
    String strPath = "";
    if (file != null)
    {
      File parent = file.getParentFile();
      if (parent != null)
        strPath = parent.getAbsolutePath();
      File storageDir = DocumentManager.getInstance().getStorageDir();
      if (parent != null && storageDir != null)
      {
        String strStorage = storageDir.getAbsolutePath();
        if (storageDir.equals(parent))
        {
          strPath = storageDir.getName();
        } else if (strPath.indexOf(strStorage) == 0)
        {
          strPath = storageDir.getName() + strPath.substring(strStorage.length());
        }
      }
    }
    return strPath;
  }
  
  public static boolean isAncestorOf(File file1, File file2)
  {
    boolean bResult = false;
    
    if (file1 != null)
    {
      while (file2 != null)
      {
        bResult = file1.equals(file2);
        if (bResult)
        {
          break;
        }
        file2 = file2.getParentFile();
      }
    }
    return bResult;
  }
  
  
  /**
   * Is writable.
   *
   * @param file the file
   * @return true, if is writable
   */
  public static boolean isWritable(final File file)
  {
    FileOutputStream out = null;
    try
    {
      out = new FileOutputStream(file, true);
    } catch (final Exception e)
    {
      logger.debug(strings[16], e);
      return false;
    } finally
    {
      StreamUtils.closeQuietly(out);
    }
    return true;
  }
  
  /**
   * @param minAge The age in days after which a temp directory can be removed
   */
  static void cleanOldTempDirs(int minAge)
  {
    removeStaleTempDirs(minAge);
  }

  private static char[] toXorChars(String encoded)
  {
    char[] source = encoded.toCharArray();
    // Single-character strings get an extra mask
    if (source.length == 1)
    {
      source[0] ^= 0x07;
    }
    return source;
  }

  private static String xorDecode(char[] source)
  {
    for (int i = 0, n = source.length; i < n; i++)
    {
      char value = source[i];
      int key;
      switch (i % 5)
      {
        case 0: key = 0x49; break;
        case 1: key = 0x1F; break;
        case 2: key = 0x13; break;
        case 3: key = 0x60; break;
        default: key = 0x07;
      }
      source[i] = (char)(value ^ key);
    }

    return new String(source).intern();
  }

  static
  {
    String ref;

    final String[] strs = new String[21];
    int i = 0;

    ellipsisPrefix = xorDecode(toXorChars(""));

    ref = xorDecode(toXorChars(""));
    strs[i++] = ref;

    ref = xorDecode(toXorChars(""));
    strs[i++] = ref;

    ref = xorDecode(toXorChars(""));
    strs[i++] = ref;

    ref = xorDecode(toXorChars(""));
    strs[i++] = ref;

    ref = xorDecode(toXorChars(""));
    strs[i++] = ref;

    ref = xorDecode(toXorChars(""));
    strs[i++] = ref;

    ref = xorDecode(toXorChars(""));
    strs[i++] = ref;

    ref = xorDecode(toXorChars(""));
    strs[i++] = ref;

    ref = xorDecode(toXorChars(""));
    strs[i++] = ref;

    ref = xorDecode(toXorChars(""));
    strs[i++] = ref;

    ref = xorDecode(toXorChars(""));
    strs[i++] = ref;

    ref = xorDecode(toXorChars(""));
    strs[i++] = ref;

    ref = xorDecode(toXorChars(""));
    strs[i++] = ref;

    ref = xorDecode(toXorChars(""));
    strs[i++] = ref;

    ref = xorDecode(toXorChars(""));
    strs[i++] = ref;

    ref = xorDecode(toXorChars(""));
    strs[i++] = ref;

    ref = xorDecode(toXorChars(""));
    strs[i++] = ref;

    ref = xorDecode(toXorChars(""));
    strs[i++] = ref;

    ref = xorDecode(toXorChars(""));
    strs[i++] = ref;

    ref = xorDecode(toXorChars(""));
    strs[i++] = ref;

    ref = xorDecode(toXorChars(""));
    strs[i++] = ref;

    strings = strs;

    ref = xorDecode(toXorChars(""));
    ellipsis = System.getProperty(ref);

    // Initialize static variables
    logger = LoggerFactory.getLogger(xorDecode(toXorChars("")));
    tempDir = null;
    sizeFormatter = NumberFormat.getNumberInstance();
    sizeFormatter.setGroupingUsed(true);
    sizeFormatter.setMaximumFractionDigits(1);
  }
}
