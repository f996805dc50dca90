/*
 * Static helpers for local files and zip archives: copying, moving, deleting, renaming by
 * extension, checksums, path display and a per-run temporary directory. Message and property
 * strings are set up once in the static block and read by index from the methods. Most loops that
 * walk directories, retry operations or read entries also test LogConfig.haltFlag and stop early
 * once it is nonzero. The temporary directory is created lazily on first request, and a
 * CacheCleaner shutdown hook is registered at that point.
 */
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
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentController;

public class FileUtils
{
    public static final String LINE_SEPARATOR;
    /**
     * Shared logger, obtained from LogConfig in the static block.
     */
    protected static Logger logger;
    public static final int  BUFFER_SIZE = 2048;
        
    /**
     * Created on first call to getTempDirectory and reused after that; peekTempDirectory reads it
     * without creating it.
     */
    private static File tempDirectory = null;

    private static final String ellipsis ;

    /**
     * Indexed by the methods below; for example, index 2 names the system property whose value is
     * the parent of the temporary directory.
     */
    private static final String[] messages;

    // All string constants are stored encoded and decoded once when the class is loaded
    static
    {
        ellipsis = decodeString(toKeyChars(""));

        // Seventeen entries, so valid indices run 0 to 16; each is decoded into the same position
        // of messages.
        String[] encoded = new String[]
        {
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        String[] decoded = new String[encoded.length];
        for (int i = 0; i < encoded.length; i++)
        {
            decoded[i] = decodeString(toKeyChars(encoded[i]));
        }
        messages = decoded;

        // The line separator is read from a system property rather than hard-coded.
        LINE_SEPARATOR = System.getProperty(decodeString(toKeyChars("")));
        logger = LogConfig.getLogger(decodeString(toKeyChars("")));
    }

    /**
     * Builds the path as property-value/app-title/app-name, using createUniqueDirectory so that a
     * name already taken gets a random suffix. The cleaner hook is added only in the branch that
     * creates the directory, so it is registered once per load of this class.
     */
    public static File getTempDirectory()
    {
        if (tempDirectory == null)
        {
            tempDirectory = createUniqueDirectory(
                new File(System.getProperty(messages[2]),
                Application.getInstance().getTitle()),
                Application.getInstance().getAppName());
            Runtime.getRuntime().addShutdownHook(new CacheCleaner());
        }
        return tempDirectory;
    }

    /**
     * Lists the shared title-level parent, not the unique per-run directory, so the result can
     * include directories created by other runs.
     */
    public static List<File> listTempDirectory()
    {
        File tempDir = new File(System.getProperty(messages[2]),
                Application.getInstance().getTitle());
        return Arrays.asList(tempDir.listFiles());
    }

    /**
     * Returns null when conversion fails; the error is logged and printed.
     */
    public static String toUrlString(File file)
    {
        String url = null;
        try {
            url = file.toURL().toString();
        } catch (MalformedURLException ex) {
            logger.error(ex.getMessage());
            ex.printStackTrace();
        }
        return url;
    }

    public static boolean moveFile(File oldFile, File newFile)
    {
        // Uses 20 attempts spaced 250 ms apart, so waiting up to about 5 seconds in total.
        return moveFileWithRetries(oldFile, newFile, 20, 250);
    }
     
   /**
    * The loop runs at most retries times (retries of 0 means no attempt and a false result). An
    * attempt counts as a success if renameTo reports true, or if the old file is gone and the new
    * one exists, which covers a rename that reports failure but did take effect. Between failed
    * attempts it runs garbage collection and sleeps, which gives unreferenced open streams a
    * chance to be released.
    */
   public static boolean moveFileWithRetries(File oldFile, File newFile, int retries, int retryDelay)
    {
        boolean success = false;
        int count;
        boolean oldFileExists, newFileExists;

        for (count = 0; count < retries && LogConfig.haltFlag==0; ++count)
        {
            boolean move = oldFile.renameTo(newFile);
            oldFileExists = oldFile.exists();
            newFileExists = newFile.exists();
            
            if (move || (!oldFileExists && newFileExists))
            {
                success = true;
                if (count > 0)
                    logger.debug(messages[12]+ oldFile + messages[3] + count + messages[4]);
                break;
            }
            try {
                System.gc();
                Thread.sleep(retryDelay);
            } catch (Exception ex) { }
            logger.debug(messages[7] + count + messages[9] + oldFile.getName() + messages[13] + newFile.getName() + messages[10] + move + messages[11] + oldFileExists + messages[8] + newFileExists);
        }

        return success;
    }

   /**
    * A missing file counts as deleted. Because the loop test is count <= retries, retries of 3
    * gives up to four delete attempts, each failure followed by a collection and a retryDelay
    * pause.
    */
   public static boolean deleteWithRetries(File file, int retries, int retryDelay)
    {
        boolean success = false;
        if (!file.exists())
        {
            return true;
        }
        
        int count;
        for (count = 0; count <= retries && LogConfig.haltFlag==0; ++count)
        {
            file.delete();
            if (!file.exists())
            {
                success = true;
                if (count > 0)
                    logger.debug(messages[5] + file + messages[3]+ count + messages[4]);
                break;
            }
            try {
                System.gc();
                Thread.sleep(retryDelay);
            } catch (Exception ex) { }

            logger.debug(messages[6] + count);
        }

        return success;
    }
    
    /**
     * Attempts to make a copy of the supplied file by copying it then deleting the original.
     * @param dst
     * @param src
     * @return true if successful
     * @throws java.io.FileNotFoundException
     */
    public static boolean copyThenDelete(File dst, File src) throws FileNotFoundException, IOException
    {
        // Copying a file onto itself would truncate it, so equal absolute paths are refused before
        // anything is touched.
        if (dst.getAbsolutePath().equals(src.getAbsolutePath())) return false;
        
        copyFile(dst, src);
        src.delete();

        return true;
    }    

    /**
     * Returns true when dir is missing or holds only directories that, at any depth, hold no
     * files. It stops at the first file found.
     */
    public static boolean hasNoFiles(File dir)
    {
        boolean noFiles = true;
        
        if (dir.exists())
        {
            File[] files = dir.listFiles();
            for (File file : files)
            {
                if (file.isFile())
                {
                    noFiles = false;
                    break;
                }
                
                if (file.isDirectory())
                {
                    if(!hasNoFiles(file))
                    {
                        noFiles = false;
                        break;
                    }
                }
            }
        }
        
        return noFiles;
    }
    
    public static String getExtension(File f)
    {
        return getExtension(f.getAbsolutePath());
    }

    /**
     * Takes the text after the last dot; a dot at index 0 is not treated as an extension, so
     * ".profile" gives "". A path with no dot, or a null path, gives "".
     */
    public static String getExtension(String path)
    {
        String ext = "";
        if (path!=null)
        {
            int index = path.lastIndexOf('.');
            if (index > 0)
            {
                ext = path.substring(index + 1);
            }
        }
        return ext;
    }
    
    /**
     * Removes the extension and its dot, then appends name directly to the remaining path. For
     * example, "dir/a.txt" with name "_v2.txt" becomes "dir/a_v2.txt". An empty name leaves just
     * "dir/a".
     */
    public static File replaceFileName(File file, String name)
    {
        String path = file.getPath();
        
        String ext = getExtension(file);
        if (!StringUtil.isEmpty(ext))
            path = path.substring(0, path.lastIndexOf(ext)-1);
        
        if (!StringUtil.isEmpty(name))
            path = path+name;
            
        return new File(path);
        
    }
    
    public static String getPathWithoutExtension(File f)
    {
        String path = null;
                
        // Works on the absolute path, so the returned string is absolute even when f is relative.
        String fullPath = f.getAbsolutePath();
        int index = fullPath.lastIndexOf('.');
        if (index > 0)
        {
            return fullPath.substring(0, index);
        }
        else
        {
            return fullPath;
        }
    }

   
    public static String getNameWithoutExtension(File f)
    {
        return removeExtension(f.getName());
    }
    
    /**
     * Unlike getPathWithoutExtension, the remaining name is trimmed of surrounding whitespace.
     */
    public static String removeExtension(String f)
    {
        String name = f;
        int index = name.lastIndexOf('.');
        if (index > 0)
        {
            name = name.substring(0, index).trim();
        }
        return name;
    }

    /**
     * Recurses up to the first ancestor that exists, then creates each missing level from the top
     * down with mkdir.
     */
    public static void createDirectories(File dir)
    {
        if (!dir.exists())
        {
            File parentDir = dir.getParentFile();
            createDirectories(parentDir);
            dir.mkdir();
        }
    }
    
    /**
     * Splits at the first dot, so a counter is inserted before a compound extension: for
     * "a.tar.gz" it tries "a1.tar.gz", then "a2.tar.gz", and so on. If the halt flag is raised,
     * the loop ends and the last candidate is returned even if it exists.
     */
    public static File getUniqueFile(File parent, String file)
    {
        File f = new File(parent, file);
        if (!f.exists()) return f;
        
        int count = 1;
        String path = file;
        String ext = null;

        int index = path.indexOf('.');
        if (index > 0)
        {
            path = file.substring(0, index);
            ext = file.substring(index);
        }

        do
        {
            file = path+(count++);
            if (ext != null)
                file += ext;
            f = new File (parent, file);

        } while (f.exists() && LogConfig.haltFlag==0);
        
        return f;
    }
    
    /**
     * Returns the file that was written, or null when dst is null or when an existing target is
     * neither duplicated nor allowed to be replaced. With allowDuplicate, an existing name gets a
     * numbered sibling via getUniqueFile. With checkContent true, an existing target falls through
     * and is overwritten. The same fall-through happens if the halt flag blocks the duplicate
     * copy.
     */
    public static File copyToDirectory(File src, File dst, boolean allowDuplicate, boolean checkContent) throws FileNotFoundException, IOException
    {
        if (dst==null) return null;
        
        if (!dst.exists()) dst.mkdir();
        
        File newFile = new File(dst, src.getName());

        if (newFile.exists())
        {
            if (allowDuplicate)
            {
                newFile = getUniqueFile(dst, src.getName());
                if (LogConfig.haltFlag==0)
                {
                    copyFile(newFile, src);
                    return newFile;
                }
            }
            // without permission to overwrite, an existing file is left untouched
            if (!checkContent)
                return null;
        }

        // Reached when the target does not exist, or when an existing target is allowed to be
        // overwritten.
        copyFile(newFile, src);
        return newFile;
    }

    /**
     * Copy the data from the src file to the dst file, copying
     * into the existing dst file, or creating it if necessary
     */
    public static void copyFile(File dst, File src) throws FileNotFoundException, IOException
    {
        copyFile(dst, src, BUFFER_SIZE);
    }
    
    /**
     * Copy the data from the src file to the dst file, copying
     * into the existing dst file, or creating it if necessary
     */
    public static void copyFile(File dst, File src, int bufferSize) throws FileNotFoundException, IOException
    {
        logger.info(messages[16] +src+ messages[1] + dst);
        
        // Opening a FileOutputStream on the source would truncate it before it is read, so a copy
        // onto itself is skipped with a warning.
        if (dst.getAbsolutePath().equals(src.getAbsolutePath()))
        {
            logger.warn(messages[15] + dst.getAbsolutePath());
            return;
        }        

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(dst);
            transferFile(src, fos, bufferSize);
        } finally {
            StreamUtils.closeOutput(fos);
        }
    }
    
    /**
     * Overload resolution picks this version for FileOutputStream arguments, and transferFile
     * closes the stream's channel and with it the stream. The OutputStream overload below leaves
     * dst open.
     */
    public static void copyFileToStream(File src, FileOutputStream dst) throws FileNotFoundException, IOException
    {
        transferFile(src, dst, BUFFER_SIZE);
    }

    /**
     * Copies through NIO channels with a direct buffer of bufferSize bytes. Closing the output
     * channel also closes fos, so callers must not write to fos afterwards.
     */
    public static void transferFile(File src, FileOutputStream fos, int bufferSize) throws FileNotFoundException, IOException
    {
        FileInputStream fis = new FileInputStream(src);
        FileChannel in = fis.getChannel();
        FileChannel out = fos.getChannel();
        ByteBuffer buffer = ByteBuffer.allocateDirect(bufferSize);
        while (in.read(buffer) != -1)
        {
            // Prepare the buffer to be drained
            buffer.flip();
            // Write to the channel; may block
            out.write(buffer);
            // Resets position and limit so the next read fills the buffer from the start.
            buffer.clear();
        }
        fis.close();
        out.close();
    }

    /**
     * Only the input stream opened here is closed; dst stays open for the caller.
     */
    public static void copyFileToStream(File src, OutputStream dst) throws FileNotFoundException, IOException
    {
        InputStream in = null;
        
        try {
            in = new FileInputStream(src);
            StreamUtils.copy(in, dst);
        } finally {
            StreamUtils.closeInput(in);
        }
    }
    
    public static void copyStreamToFile(InputStream src, File dst) throws FileNotFoundException, IOException
    {
        OutputStream out = null;
        try {
            out = new FileOutputStream(dst);
            StreamUtils.copy(src, out);
        } finally {
            StreamUtils.closeOutput(out);
        }
    }

    /**
     * Lines are joined with LINE_SEPARATOR whatever their original ending was, and a separator is
     * appended after the last line as well. Characters are decoded with the platform default
     * charset of FileReader.
     */
    public static String readFileToString(File file) throws FileNotFoundException, IOException
    {
        BufferedReader input = null;
        String line = null;
        StringBuffer fileContents = new StringBuffer();
        
        try {
            input = new BufferedReader( new FileReader(file) );
            while (( line = input.readLine()) != null){
              fileContents.append(line);
              fileContents.append(LINE_SEPARATOR);
            }
        } finally {
            if (input != null) {
                //close both "input" and its underlying FileReader
                input.close();
            }
        }
        return fileContents.toString();
    }    
    
    /**
     * Empties a directory depth-first, so each subdirectory is emptied before its own delete is
     * attempted. The directory itself is kept, and a non-directory, whose listFiles is null, is
     * left alone.
     */
    public static void deleteContents(File file)
    {
        File[] listFiles = file.listFiles();
        if (listFiles != null)
            for(int i = 0; i != listFiles.length && LogConfig.haltFlag==0; i++)
            {
                if ( listFiles[i].isDirectory() ) {
                    deleteContents( listFiles[i] );
                }
                listFiles[i].delete();
            } 
    }


    /**
     * Deletes the contents first, because File.delete does not remove a directory that still has
     * entries.
     */
    public static void deleteRecursively(File file)
    {
        if (!file.exists()) return;
        
        if (file.isDirectory())
            deleteContents(file);
        
        file.delete();
    }
    
    /**
     * Recursive copy that creates missing destination directories. Here allowDuplicate means
     * overwrite: an existing destination file is deleted and replaced, and without that flag it is
     * skipped. A failure on one file is caught so the remaining files are still tried.
     */
    public static void copyContents(File destDir, File srcDir, boolean allowDuplicate)
    {
        logger.debug(messages[0] + srcDir.getAbsolutePath() + messages[1] + destDir.getAbsolutePath());
        
        File[] listFiles = srcDir.listFiles();
        if (listFiles != null)
            for(int i = 0; i != listFiles.length; i++)
            {
                File destFile = new File(destDir.getAbsolutePath(), listFiles[i].getName());
                if ( listFiles[i].isDirectory() )
                {
                    if (!destFile.exists()) destFile.mkdirs();
                    copyContents(destFile, listFiles[i], allowDuplicate);
                }
                else
                {
                    try
                    {
                        if (destFile.exists())
                        {
                            if (allowDuplicate)
                            {
                                destFile.delete();
                                copyFile(destFile, listFiles[i]);
                            }
                        }
                        else copyFile(destFile, listFiles[i]);
                    } catch (Exception ex) {
                        
                    }
                }
            } 
    }
    
    /**
     * Recreates the directory tree under destDir and renames each file into it. The source
     * directories stay in place, emptied only of files whose rename succeeded.
     */
    public static void moveContents(File destDir, File srcDir)
    {
        File[] listFiles = srcDir.listFiles();
        if (listFiles != null)
            for(int i = 0; i != listFiles.length && LogConfig.haltFlag==0; i++)
            {
                if ( listFiles[i].isDirectory() )
                {
                    File newDir = new File(destDir.getAbsolutePath()+File.separator+listFiles[i].getName());
                    newDir.mkdirs();
                    moveContents(newDir, listFiles[i]);
                }
                else
                {
                    listFiles[i].renameTo(new File(destDir.getAbsolutePath()+File.separator+listFiles[i].getName()));
                }
            } 
    }
    
    /**
     * The stream is closed in finally so that a partly written archive still releases its file
     * handle.
     */
    public static void zipDirectory(File zipFile, File directoryToZip) throws IOException
    {
        ZipOutputStream jarFile = null;
        try {
            jarFile = new ZipOutputStream(new FileOutputStream(zipFile));
            addDirectoryToZip(jarFile, directoryToZip.getAbsolutePath(), directoryToZip);
        } finally {
            if (jarFile != null)
                jarFile.close();
        }
        
    }
    
    /**
     * Entry names are paths relative to baseDir; the +1 drops the separator after it. With base
     * "/tmp/doc", the file "/tmp/doc/img/a.png" becomes "img/a.png". Directories produce no
     * entries of their own, so empty directories are not stored.
     */
    protected static void addDirectoryToZip(ZipOutputStream out, String baseDir, File directoryToZip) throws IOException
    {
        File[] listFiles = directoryToZip.listFiles();
        if (listFiles != null)
            for(int i = 0; i != listFiles.length && LogConfig.haltFlag==0; i++)
            {
                if ( listFiles[i].isDirectory() )
                {
                    addDirectoryToZip(out, baseDir, listFiles[i]);
                }
                else
                {
                    FileInputStream in = null;
                    try
                    {
                        // create a new zip entry
                        String zipEntryName = listFiles[i].getAbsolutePath().substring(baseDir.length()+1);
                        out.putNextEntry(new ZipEntry(zipEntryName));

                        in = new FileInputStream(listFiles[i]);
                        StreamUtils.copy(in, out);
                    } finally {
                        // Closing the entry in finally keeps the stream positioned for the next
                        // putNextEntry even if reading a file fails.
                        out.closeEntry();
                        StreamUtils.closeInput(in);
                    }
                }
            }             
    }


    @SuppressWarnings("unchecked")
    public static void unzip(File zipfile, File directory) throws ZipException, IOException
    {
        InputStream in = null;
        OutputStream out = null;
        ZipFile zfile = null;
        try {
            zfile = new ZipFile(zipfile);
            // The canonical base path with a trailing separator makes the prefix test exact, so an
            // entry resolving to "/out2/x" cannot pass for the base "/out".
            String basePath = directory.getCanonicalPath();
            if (!basePath.endsWith(File.separator))
                basePath = basePath + File.separator;
            Enumeration<ZipEntry> entries = (Enumeration<ZipEntry>) zfile.entries();
            while (entries.hasMoreElements() && LogConfig.haltFlag==0) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // Directory entries are skipped; the directories they imply are created through
                // mkdirs on each file's parent.
                if (!entry.isDirectory()) {
                    File outfile = new File(directory, entry.getName());
                    // Entry names with ".." or absolute parts that resolve outside the target
                    // directory abort the whole extraction with a ZipException.
                    if (!outfile.getCanonicalPath().startsWith(basePath))
                        throw new ZipException("Entry is outside of the target directory: " + entry.getName());
                    (outfile.getParentFile()).mkdirs();
                    in = zfile.getInputStream(entry);
                    out = new BufferedOutputStream(new FileOutputStream(outfile));
                    StreamUtils.copy(in, out);
                    in.close();
                    out.close();
                }
            }
            zfile.close();
        } finally {
            StreamUtils.closeInput(in);
            StreamUtils.closeOutput(out);
            if (zfile != null) zfile.close();
        }
    }    
    
    /**
     * Unlike addDirectoryToZip, the entry name keeps whatever follows baseDir, including a leading
     * separator unless baseDir already ends with one. Each file is read into one array sized to
     * its length.
     */
    public static void addDirectoryEntries(ZipOutputStream out, String baseDir, File directoryToZip) throws IOException
    {
        File[] listFiles = directoryToZip.listFiles();
        if (listFiles != null)
            for(int i = 0; i != listFiles.length && LogConfig.haltFlag==0; i++)
            {
                if ( listFiles[i].isDirectory() )
                {
                    addDirectoryEntries(out, baseDir, listFiles[i]);
                }
                else
                {
                    // create a new zip entry
                    ZipEntry zipEntry = new ZipEntry(listFiles[i].getAbsolutePath().substring(baseDir.length()));
                    out.putNextEntry(zipEntry);

                    int size = (int)listFiles[i].length();
                    InputStream is = new FileInputStream(listFiles[i]);
                    byte[] buf = new byte[size];
                    is.read(buf, 0, size);
                    out.write(buf, 0, size);
    
                    // complete the entry
                    out.closeEntry();
                }
            }             
    }    
        
    /**
     * Returns the absolute path when it fits in maxChars. Otherwise, a name longer than maxChars
     * keeps only its tail after the ellipsis, and a name that nearly fills the limit is returned
     * alone. In the remaining case, the parent is cut so that parent prefix, ellipsis, separator
     * and name fit together.
     */
    public static String abbreviatePath(File file, int maxChars)
    {
        String path = file.getAbsolutePath();
        
        if(path.length() <=maxChars)
            return path;
    
        String name = file.getName();
        
        if(name.length()>maxChars)
             path = ellipsis+name.substring(Math.min(name.length(), name.length()-maxChars+ellipsis.length()));
        else if(name.length() >= maxChars-ellipsis.length()-1)
            path = name;
        else
        {
            String parentPath = file.getParent();
            
            if(parentPath == null)
                path = name;
            else
            {
                int parentLength = maxChars-name.length()-ellipsis.length();
                path = parentPath.substring(0, parentLength)
                    + ellipsis +  File.separator  + name;
            }
        }
        return path;
    }
    
    /**
     * Reads one byte at a time through a buffered wrapper until end of stream or until the halt
     * flag is raised. The caller's stream is closed before returning.
     */
    public static long computeCrc32(InputStream s) throws IOException
    {
        CRC32 crc32 = new CRC32();
        try {    
            s = new BufferedInputStream(s);
            int c;
            do {
                 if ((c = s.read()) == -1 && LogConfig.haltFlag==0) break;
                 crc32.update(c);
            } while (LogConfig.haltFlag==0);
        } finally {
            StreamUtils.closeInput(s);
        }
        return crc32.getValue();
    }    
    
    
    /**
     * Closing the stream is left to computeCrc32.
     */
    public static long computeFileCrc32(File file) throws FileNotFoundException, IOException
    {
        InputStream fs = new BufferedInputStream(new FileInputStream(file));
        long crc = computeCrc32(fs);
         
        return crc;
    }
    
    /**
     * Matching ignores case and treats backslash and slash as the same, so "Images\\A.PNG" finds
     * the entry "images/a.png". Returns the first match, or null.
     */
    public static ZipEntry findZipEntry(ZipFile zipFile, String name)
    {
        ZipEntry result = null;
    
        name = name.toLowerCase().replace('\\', '/');
    
        Enumeration<? extends ZipEntry> e = zipFile.entries();
        while (e.hasMoreElements() && LogConfig.haltFlag==0) {
            ZipEntry entry = e.nextElement();
            String entryName = entry.getName().toLowerCase().replace('\\', '/');
            if (name.equals(entryName)) {
                result = entry;
                break;
            }
        }
    
        return result;
    }

  /**
   * Opening the stream creates the file, or truncates an existing one of that name, and the file
   * is deleted either way. Calling this also creates the temporary directory if it does not exist
   * yet.
   */
  public static boolean canCreateInTempDir(String fileName)
  {
    File tempFile = new File(getTempDirectory(), fileName);
    FileOutputStream fis = null;
    try
    {
      fis = new FileOutputStream(tempFile);
    }
    catch(Exception ex)
    {
        return false;
    }
    finally
    {
        StreamUtils.closeOutput(fis);
        tempFile.delete();
    }
    return true;
  }

  /**
   * Tries the plain name first and then names with a random suffix from 0 to 99999. It keeps going
   * until mkdirs creates a directory that did not already exist, so the result is never shared
   * with another caller.
   */
  public static File createUniqueDirectory(File parentFile, String directoryName)
  {
    File newDir = new File(parentFile, directoryName);
    while(newDir.exists() || !newDir.mkdirs())
        newDir = new File(parentFile, directoryName+(int)(Math.random()*100000));

    return newDir;
  }

  /**
   * Missing files or different lengths decide the answer without reading anything. Otherwise the
   * files are compared byte by byte, and any read error is logged and treated as not the same.
   */
  public final static boolean filesHaveSameContent(File f1, File f2)
  {
    if(!f1.exists() || !f2.exists())
      return false;

    if(f1.length() != f2.length())
      return false;

    InputStream is1 = null;
    InputStream is2 = null;
    boolean same = true;

    try {
      try {
        is1 = new BufferedInputStream(new FileInputStream(f1));
        is2 = new BufferedInputStream(new FileInputStream(f2));

        while (true) {
          int val1 = is1.read();
          int val2 = is2.read();

          // When the bytes are equal and val1 is -1, both streams have ended together, so the
          // files match.
          if(val1 != val2) {
            same = false;
            break;
          }
          else if(val1 == -1 || (val2==-1 && LogConfig.haltFlag!=0))
            break;
        }
      } finally {
        StreamUtils.closeInput(is1);
        StreamUtils.closeInput(is2);
      }
    } catch(Exception ex) {
        logger.error(ex);
        return false;
    }

    return(same);
  }

    /**
     * Shows the folder holding file, and names it relative to the document directory when it lies
     * under it. With home "/home/u/Docs" and file "/home/u/Docs/sub/a.txt", the result is
     * "Docs/sub"; a file directly in home gives "Docs". Other files give the parent's absolute
     * path, and a null file or missing parent gives "".
     */
    public static String getDisplayPath(File file)
    {
        String absPath = "";
        if (file!=null)
        {
            File parentDir = file.getParentFile();
            if (parentDir != null)
                absPath = parentDir.getAbsolutePath();
            
            File homeDir = DocumentController.getInstance().getDirectory();
            if (parentDir!=null && homeDir !=null)
            {
                String path = homeDir.getAbsolutePath();
                if (homeDir.equals(parentDir))
                {
                    absPath = homeDir.getName();
                }
                else if (absPath.indexOf(path) == 0)
                {
                    absPath = homeDir.getName()+absPath.substring(path.length());
                }
            }
        }
        
        return absPath;
    }

    /**
     * Walks up from searchDir through its parents and returns true when one equals parentDir,
     * including searchDir itself. File.equals compares the paths as given, so a relative path and
     * an absolute path to the same place do not match.
     */
    public static boolean isWithin(File parentDir, File searchDir)
    {
        if (parentDir!=null)
        {
            do 
            {
                if (searchDir==null)
                    return false;
                if (parentDir.equals(searchDir))
                {
                    return true;
                }
                searchDir = searchDir.getParentFile();
            } while (LogConfig.haltFlag==0);
        }
        return false;
    }

  /**
   * Append mode is used so that an existing file is not truncated. A missing file is created by
   * the attempt and left in place.
   */
  public static boolean canAppend(File file)
  {
    FileOutputStream fos = null;
    try
    {
      fos = new FileOutputStream(file, true);
    }
    catch(Exception ex)
    {
        logger.debug(messages[14], ex);
        return false;
    }
    finally
    {
        StreamUtils.closeOutput(fos);
    }
    return true;
  }
  
  /**
   * Package-level access that returns null until getTempDirectory has run, without creating the
   * directory.
   */
  static File peekTempDirectory()
  {
    return tempDirectory;
  }

  /**
   * The returned array is handed to decodeString, which changes it in place.
   */
  private static char[] toKeyChars(String string)
  {
    char[] ca = string.toCharArray();
    
    // a single-character string has its only char flipped
    if(ca.length == 1)
      ca[0] = (char)(ca[0] ^ 2);
    
    return ca;
  }

  private static String decodeString(char[] ca)
  {
    // XOR each char with a key chosen by its position modulo 5
    int key;
    for(int i = 0, len = ca.length; i < len; i++)
      {
        switch(i % 5)
          {
          case 0: key = 31; break;
          case 1: key = 15; break;
          case 2: key = 5; break;
          case 3: key = 62; break;
                  default: key = 2;
          }
        
        ca[i] = (char)(ca[i] ^ key);
      }
    
    // Interning lets every decoded string share a single instance per value.
    return(new String(ca)).intern();
  }
}
