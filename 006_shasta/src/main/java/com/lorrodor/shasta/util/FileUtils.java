/*
 * Static helpers for moving, deleting, copying, zipping, comparing and naming files, plus a lazily
 * created per-process temp directory. Move and delete retry in a loop, running the garbage
 * collector and sleeping between tries. Most copy paths end in copyFileToStreamBuffered, which
 * streams through a direct ByteBuffer of BUFFER_SIZE bytes. Directory walks recurse through
 * listFiles, and zipDirectory and unzip build archive entry names relative to a root path. Log
 * texts, the ellipsis, the line separator and the temp-root property name are all built in the
 * static initializer from encodedStrings by xorToString, so that block must run before any method
 * that logs or reads them.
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
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.document.DocumentManager;

/**
 * Miscellaneous operations on files.
 */
public class FileUtils 
    {
    /**
     * Separator that readToString appends after every line it reads; read from a system property
     * in the static initializer.
     */
    public static final String lineSeparator;
    /**
     * Set once in the static initializer; every logging call here depends on it being set before
     * first use.
     */
    protected static Logger logger;
    
    /**
     * Size in bytes of the direct buffer used by copyFile and copyFileToStream for each channel
     * read and write.
     */
    public static final int BUFFER_SIZE = 2048;

    /**
     * Lazily filled by getTempDirectory and then reused for the rest of the run; peekTempDirectory
     * reads it without creating it.
     */
    private static File tempDir;
    
    /**
     * Marker that shortenPath inserts where it cuts text; its length is subtracted in every length
     * calculation there.
     */
    private static final String ellipsis;
    /**
     * Text fragments used by index for log messages, plus the system property name at index 9 that
     * gives the temp root.
     */
    private static final String[] encodedStrings;
    
    /**
     * Returns null when the URL can't be formed, after logging the error and printing the stack
     * trace, so callers must handle a null result.
     */
    public static String fileToUrl(File file)
        {
        String url = null;
        try {
            url = file.toURL().toString();
            } catch (MalformedURLException e) {
                logger.error(e.getMessage());
                e.printStackTrace();
            }
        return url;
        }

    /**
     * Uses 20 attempts with a 250 ms pause, so a file that stays locked is retried for about five
     * seconds before false is returned.
     */
    public static boolean moveFile(File sourceFile,
            File targetFile)
        {
        return FileUtils.moveFileWithRetry(
            sourceFile,
            targetFile,
            20,
            250);
        }

    /**
     * Each pass tries renameTo, then checks both paths. Success means either the rename reported
     * true or the source is gone while the target exists, which covers a rename that took effect
     * but reported failure.
     */
    public static boolean moveFileWithRetry(File sourceFile,
        File targetFile, 
        int attempts,
        int retryPeriod) 
        {
	    boolean renameResult;
	    boolean oldExists;
	    boolean newExists;

	    for (int i = 0; i < attempts; i++) 
	        {
	        renameResult = sourceFile.renameTo(targetFile);

    		newExists = targetFile.exists();
    		oldExists = sourceFile.exists();

			// When Flags.includeVirtual is set, the first rename result is returned at once with
			// no existence-based success and no retry.
			if (Flags.includeVirtual)
			    return renameResult;

			// If rename succeeded, or the source is gone and the target
			// exists, we're done.
			if (renameResult || !oldExists && newExists) 
			    {
				// A success message is logged only when earlier tries failed; i is the number of
				// failed tries before this one.
				if (i > 0) 
				    {
                    logger.debug(encodedStrings[4]
                        + sourceFile
				        + encodedStrings[1]
                        + i
                        + encodedStrings[5]);
				    }
				
                return true;
			    }

			// Collect garbage and wait before retrying.
			try 
			    {
				// The collection gives finalizers of unreachable streams a chance to release the
				// file before the next try; interruption or any other exception during the sleep
				// is swallowed and the loop goes on.
				System.gc();
				Thread.sleep(retryPeriod);
			    } 
			catch (Exception x) 
			    { // ignore
			    }
			
	        logger.debug(encodedStrings[3]
	            + i
	            + encodedStrings[8]
	            + sourceFile.getName()
	            + encodedStrings[7]
	            + targetFile.getName() 
	            + encodedStrings[0]
	            + renameResult
	            + encodedStrings[2] 
	            + oldExists 
	            + encodedStrings[6] 
	            + newExists);	            
	    
	        if (Flags.includeVirtual) break;
	        } // end for

        return false;
        }

    /**
     * Makes attempts plus one delete tries, because the loop runs while i is less than or equal to
     * attempts; for example, attempts 3 gives four tries. A file that doesn't exist at entry
     * counts as deleted.
     */
    public static boolean deleteWithRetry(File file, int attempts,
            int retryPeriod)
        {
        boolean fileExists;
    
        if (!file.exists())
            return true;
    
        for (int i = 0; i <= attempts; i++)
            {
            file.delete();
            fileExists = file.exists();
            // With Flags.includeVirtual set, the result is whether the file still exists after the
            // first try, so true then means the file remains.
            if (Flags.includeVirtual)
                return fileExists;
    
            if (!fileExists)
                {
                if (i > 0)
                    logger.debug(encodedStrings[13]
                        + file
                        + encodedStrings[1]
                        + i
                        + encodedStrings[5]);
                return true;
                }
        
            // Try garbage collecting and waiting for file to hopefully become free.
            try
                {
                System.gc();
                Thread.sleep(retryPeriod);
                }
            catch (Exception e)
                {
                } // ignore
            
            logger.debug(encodedStrings[14] + i);            
                
            if (Flags.includeVirtual)
                break;
            } // end for
    
        return false;
        }

    /**
     * Argument order is destination first, matching copyFile. Returns false without touching
     * either file when both resolve to the same absolute path, since copying a file onto itself
     * and then deleting it would lose the data.
     */
    public static boolean copyAndDelete(File targetFile, File sourceFile)
        throws FileNotFoundException, IOException
        {
        if (targetFile.getAbsolutePath().equals(sourceFile.getAbsolutePath()))
            return false;
    
        FileUtils.copyFile(targetFile, sourceFile);
        sourceFile.delete();
    
        return true;
        }

    /**
     * Return true if the directory tree contains no files.
     */
    public static boolean isTreeWithoutFiles(File root)
        {
        // A missing root counts as having no files. Empty subdirectories don't count as files, so
        // a tree made only of empty folders returns true. The walk stops at the first regular file
        // found at any depth.
        if (root.exists())
            {
            File[] entries = root.listFiles();
            for (int i = 0; i < entries.length; ++i)
                {
                File child = entries[i];
                boolean isFile = child.isFile();
                if (Flags.includeVirtual)
                    return isFile;
                if (isFile)
                    return false;
                else if (child.isDirectory())
                    if (!isTreeWithoutFiles(child))
                        return false;
                
                if (Flags.includeVirtual)
                    break;                
                } // end for
            }
    
        return true;
        }

    /**
     * Return the text following the final '.' within a File object's absolute
     * path, or an empty string if no '.' is present.
     */
    public static String getFileExtension(File file)
        {
        return getExtension(file.getAbsolutePath());
        }

    /**
     * The dot only counts when it lies after the last '/' and the last platform separator and
     * isn't the first character. For example, "/a/b.c/readme" gives "" because its only dot
     * belongs to a directory, and ".profile" gives "" because the dot is at index 0.
     */
    public static String getExtension(String path)
        {
        String extension = "";
        if (path != null)
            {
            int extensionIndex = path.lastIndexOf('.');
            if (extensionIndex > 0 && extensionIndex > Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar)))
                extension = path.substring(extensionIndex + 1);
            }
        return extension;
        }

    /**
     * The old extension and its dot are cut at the last place the extension text occurs. No dot is
     * added before newExtension, so "notes.txt" with ".md" gives "notes.md", while "md" gives
     * "notesmd".
     */
    public static File replaceExtension(File file, String newExtension)
        {
        String path = file.getPath();
    
        String oldExtension = getFileExtension(file);
        if (!OptionDialog.isEmpty(oldExtension))
            {
            path = path.substring(0, path.lastIndexOf(oldExtension) - 1);
            }
    
        if (!OptionDialog.isEmpty(newExtension))
            {
            path += ("" + newExtension);
            }
    
        return new File(path);
        }

    /**
     * Return the absolute path of file with any extension removed. If absolute path
     * has no '.', full absolute path returned.
     */
    public static String getPathWithoutExtension(File file)
        {
        // Unlike getExtension, any dot after index 0 counts, including one in a directory name;
        // "/a/b.c/readme" becomes "/a/b".
        String path = file.getAbsolutePath();
    
        int extensionIndex = path.lastIndexOf('.');
        if (extensionIndex > 0)
            {
            path = path.substring(0, extensionIndex);
            }
        
        return path;
        }

    /**
     * Return the file's name without any extension.
     */
    public static String getBaseName(File file)
        {
        String baseName = file.getName();
        baseName = removeExtension(baseName);
        return baseName;
        }

    public static String removeExtension(String fileName)
        {
        // A dot at index 0 is not treated as an extension, so ".profile" is returned unchanged and
        // untrimmed.
        int extensionIndex = fileName.lastIndexOf('.');
        if (extensionIndex > 0)
            {
            // always trim base name
            fileName = fileName.substring(0, extensionIndex).trim();
            }
        return fileName;
        }

    /**
     * Creates parents first by recursing upward until an existing directory or a null parent is
     * reached, then creates each level on the way back down. The mkdir results are not checked, so
     * a failure at any level passes silently.
     */
    public static void createDirectories(File dir)
        {
        if (dir != null && !dir.exists())
            {
            createDirectories(dir.getParentFile());
            dir.mkdir();
            }
        }

    /**
     * Returns the given name when it is free; otherwise appends 1, 2, 3 and so on to the part
     * before the first dot until a free name is found. For example, "report.tar.gz" tries
     * "report1.tar.gz" next, and a name with no dot becomes "name1".
     */
    public static File uniqueFile(File directory, String fileName)
        {
        int count = 0;
        String suffix = null;
        String baseName = fileName;
        File result = new File(directory, fileName);
    
        if (!result.exists())
            return result;
    
        int extensionIndex = fileName.indexOf('.');
        if (extensionIndex > 0)
            {
            baseName = fileName.substring(0, extensionIndex);
            suffix = fileName.substring(extensionIndex);
            }
    
        boolean foundUniqueName = false;
        while (!foundUniqueName)
            {
            count++;
            String fileNameCandidate = baseName + "" + count;
            if (suffix != null)
                fileNameCandidate += suffix;
            result = new File(directory, fileNameCandidate);
            if (!result.exists())
                foundUniqueName = true;
            } // end while
    
        return result;
        }

    /**
     * Returns the file written, or null when targetDir is null or a same-named file exists and
     * neither flag allows a copy. makeUnique is checked before overWrite, so with both set an
     * existing name gets a numbered variant rather than being replaced. Only the last level of
     * targetDir is created.
     */
    public static File copyIntoDirectory(File sourceFile, File targetDir, 
         boolean makeUnique, boolean overWrite)
        throws FileNotFoundException, IOException
        {
        if (targetDir == null)
            return null;
    
        if (!targetDir.exists())
            {
            targetDir.mkdir();
            }
    
        File targetFile = new File(targetDir, sourceFile.getName());
    
        File result;
        if (!targetFile.exists())
            {
            result = targetFile;
            }
        else
            {
            if (makeUnique)
                {
                result = uniqueFile(targetDir, sourceFile.getName());
                }
            else
                {
                if (overWrite)
                    result = targetFile;
                else
                    return null;
                }
            }
    
        FileUtils.copyFile(result, sourceFile);                
    
        return result;
        }

/**
Copies a file from one location to another.
@param newFile The destination file.
@param oldFile The source file.
@throws FileNotFoundException Cannot find source or target directory.
@throws IOException Reading from source or writing to destination fails 
*/
    public static void copyFile(File newFile, File oldFile)
        throws FileNotFoundException, IOException
        {
        // Destination comes first, then source. Copying a file onto its own path is skipped with a
        // warning instead of throwing.
        copyFileBuffered(newFile, oldFile, BUFFER_SIZE);
        }

    public static void copyFileBuffered(File newFile, File oldFile,
                        int  byteBufferSize)
        throws FileNotFoundException, IOException
        {
        logger.info(encodedStrings[12]
            + oldFile
            + encodedStrings[10]
            + newFile);	    
        
        // This check must come before the FileOutputStream is opened, because opening it truncates
        // the destination, which would empty the source if both are the same file.
        if (newFile.getAbsolutePath().equals(oldFile.getAbsolutePath()))
            {
            logger.warn(encodedStrings[11] + newFile.getAbsolutePath());
            return;
            }

        FileOutputStream targetStream = null;
        try
            {
            targetStream = new FileOutputStream(newFile);
            FileUtils.copyFileToStreamBuffered(oldFile, targetStream, 
                byteBufferSize);
            }
        finally
            {
            // Runs even when the copy throws, so the destination stream is never left open by this
            // method.
            StreamUtil.closeQuietly(targetStream);
            }
        }
    
    public static void copyFileToStream(File fromFile,
        FileOutputStream stream)
        throws FileNotFoundException, IOException
        {
        copyFileToStreamBuffered(fromFile, stream, BUFFER_SIZE);
        }

    /**
     * Reads from the source channel into the direct buffer until end of file. flip switches the
     * buffer from filling to draining before each write, and clear resets it for the next read.
     * Closing the channel taken from the caller's stream also closes that stream, so the caller
     * can't write to it afterward. The input stream is only closed if no exception is thrown.
     */
    public static void copyFileToStreamBuffered(File fromFile,
        FileOutputStream stream, int  byteBufferSize)
        throws FileNotFoundException, IOException
        {
        FileInputStream from = new FileInputStream(fromFile);
    
        FileChannel src       = from.getChannel();
        FileChannel dest      = stream.getChannel();
        ByteBuffer  theBuffer = ByteBuffer.allocateDirect(byteBufferSize);
    
        while (src.read(theBuffer) != -1)
            {
            theBuffer.flip();
            dest.write(theBuffer);
            theBuffer.clear();
            }
    
        from.close();
        dest.close();
        }

    /**
     * The caller's output stream is left for the caller to close; only the input stream opened
     * here is closed.
     */
    public static void copyFileToOutputStream(File fromFile, OutputStream stream)
        throws FileNotFoundException, IOException
        {
        InputStream fromStream = null;
        
        try
            {
            fromStream = new FileInputStream(fromFile);
            StreamUtil.copy(fromStream, stream);
            }
        finally
            {
            StreamUtil.closeQuietly(fromStream);
            }    
        }

    /**
     * The inputStream is left for the caller to close; only the file stream opened here is closed.
     */
    public static void copyStreamToFile(InputStream inputStream, File toFile)
        throws FileNotFoundException, IOException
        {
        FileOutputStream toStream = null;
        
        try
            {
            toStream = new FileOutputStream(toFile);
            StreamUtil.copy(inputStream, toStream);
            }
        finally
            {
            StreamUtil.closeQuietly(toStream);
            }    
        }
    
    /**
     * Line endings are normalized to lineSeparator, and one is added after the last line even if
     * the file didn't end with one. For example, "a\nb" becomes "a", separator, "b", separator.
     */
    public static String readToString(File file)
        throws FileNotFoundException, IOException
        {
        BufferedReader reader = null;
        StringBuffer buffer = new StringBuffer();
    
        try
            {
            reader = new BufferedReader(new FileReader(file));
            String line;
            while ((line = reader.readLine()) != null)
                {
                buffer.append(line);
                buffer.append(lineSeparator);
                }
            }
        finally
            {
            if (reader != null)
                reader.close();
            }
    
        return buffer.toString();
        }

    /**
     * Recursively delete files and directories from indicated directory.
     */
    public static void deleteContents(File directory)
        {
        // Removes entries depth-first, so each directory is already empty when its own delete
        // runs. listFiles returns null for a non-directory or on an I/O error, and then nothing is
        // done. The directory passed in is kept; delete results are not checked.
        File[] children = directory.listFiles();
        if (children != null)
            {
            for (int i = 0; i != children.length; ++i)
                {
                if (children[i].isDirectory())
                    deleteContents(children[i]);
                children[i].delete();

                if (Flags.includeVirtual)
                    break;
                } // end for
            }
        }

    /**
     * Files are deleted directly; directories are emptied first because File.delete fails on a
     * non-empty directory.
     */
    public static void deleteRecursively(File fileOrDirectory)
        {
        // Nothing to do if it doesn't exist.
        if (!fileOrDirectory.exists())
            return;
    
        if (fileOrDirectory.isDirectory())
            deleteContents(fileOrDirectory);
    
        fileOrDirectory.delete();
        }

    /**
     * Copy all file and directory entries from the source directory to a target
     * directory. Optionally overwrite existing files in the target.
     */
    public static void copyDirectoryContents(File targetDir, File sourceDir, 
                  boolean overWrite)
        {
        // Walks the source tree, creating missing target directories and copying files into them.
        // An existing target file is deleted and recopied only when overWrite is set; otherwise it
        // is left as it is. A failure on one file is swallowed and the walk goes on.
        logger.debug(encodedStrings[15]
            + sourceDir.getAbsolutePath()
            + encodedStrings[10]
            + targetDir.getAbsolutePath());
        
        File[] children = sourceDir.listFiles();
        if (children != null)
            {
            for (int i = 0; i != children.length; ++i)
                {
                File dest = new File(targetDir.getAbsolutePath(),
                                children[i].getName());
                if (children[i].isDirectory())
                    {
                    if (!dest.exists())
                        dest.mkdirs();
                    copyDirectoryContents(dest, children[i], overWrite);
                    }
                else
                    try
                        {
                        if (dest.exists())
                            {
                            if (overWrite)
                                {
                                dest.delete();
                                copyFile(dest, children[i]);
                                }
                            }
                        else
                            {
                            copyFile(dest, children[i]);
                            }
                        }
                    catch (Exception ex)
                        {
                        // ignore
                        }
                }
            }
        }

    /**
     * Move all file and directory entries from the source directory to a target
     * directory.
     */
    public static void moveDirectoryContents(File targetDir, File sourceDir)
        {
        // Subdirectories are recreated under the target and their contents moved by recursion. The
        // emptied source subdirectories themselves stay in place, because the continue skips the
        // rename for them. Files are moved with renameTo, and failures are not reported.
        File[] children = sourceDir.listFiles();
        if (children != null)
            {
            for (int i = 0; i != children.length; ++i)
                {
                if (children[i].isDirectory())
                    {        
                    File dest = new File(targetDir.getAbsolutePath()
                                + File.separator + children[i].getName());
                    dest.mkdirs();                
                    moveDirectoryContents(dest, children[i]);
                    if (!Flags.includeVirtual)
                        continue;
                    } // end if

                children[i].renameTo(new File(targetDir.getAbsolutePath()
                                + File.separator
                                + children[i].getName()));  
                                
                if (Flags.includeVirtual)
                    break;                
                } // end for
            } // end if
        }

    /**
     * Create a zip file from the given source directory.
     */
    public static void zipDirectory(File zipFile, File sourceDirectory) 
        throws IOException
        {
        // The archive root is the source directory's absolute path, so entry names come out
        // relative to it.
        ZipOutputStream zipStream = null;
    
        try
            {
            zipStream = 
                    new ZipOutputStream(new FileOutputStream(zipFile));
            String prefix = sourceDirectory.getAbsolutePath();
            addDirectoryToZip(zipStream, prefix, sourceDirectory);
            }
        finally
            {
            if (zipStream != null)
                zipStream.close();
            }
        }

    /**
     * Recursively add all files and directories to a ZIP archive.
     */
    protected static void addDirectoryToZip(ZipOutputStream zipStream, 
        String     prefix, File directory) throws IOException
        {
        // Only regular files get entries; directories are entered by recursion but not stored, so
        // empty directories are absent from the archive.
        File[] children = directory.listFiles();
        if (children != null)
            {
            for (int i = 0; i != children.length; ++i)
                {
                if (children[i].isDirectory())
                    {
                    addDirectoryToZip(zipStream, prefix, children[i]);
                    if (!Flags.includeVirtual)
                        continue;
                    } // end if
    
                // Define ZipEntry path relative to archive root.
                FileInputStream inFile = null;
                try
                    {
                    // Cutting the prefix length plus one also drops the separator after the root;
                    // for example, root "/data/src" and file "/data/src/a/b.txt" give the entry
                    // "a/b.txt".
                    String zipEntryPath = children[i].getAbsolutePath()
                                    .substring(prefix.length() + 1);
                    ZipEntry zipEntry = new ZipEntry(zipEntryPath);
                    zipStream.putNextEntry(zipEntry);
    
                    // Add file contents to ZIP stream.
                    inFile = new FileInputStream(children[i]);
                    StreamUtil.copy(inFile, zipStream);
                    }
                finally
                    {
                    // The entry is closed even if copying the file fails, and the file stream is
                    // then closed as well.
                    zipStream.closeEntry();
                    StreamUtil.closeQuietly(inFile);
                    }
                
                if (Flags.includeVirtual)
                    break;                
                } // end for
            } // end if
        }

    /**
     * Uncompress an archive and place it's entries in the target directory.
     * @throws ZipException If there is a problem opening zip file
     * @throws IOException If there is a problem extracting entries
     */
    public static void unzip(File zipFile, File targetDir)
        throws ZipException,
                IOException
        {
        // Directory entries are skipped because each file's parent directories are created as it
        // is extracted. The input and output streams are closed after each entry, and the finally
        // block closes whatever an exception left open.
        InputStream inputStream = null;
        OutputStream outputStream = null;
        ZipFile zipFileObject = null;
        File targetFile;
    
        try
            {
            zipFileObject = new ZipFile(zipFile);
            
            for (Enumeration elements = zipFileObject.entries();
                    elements.hasMoreElements(); )
                {
                ZipEntry zipEntryObject = 
                        (ZipEntry)elements.nextElement();
    
                if (!zipEntryObject.isDirectory())
                    {
                    targetFile = new File(targetDir, zipEntryObject.getName());
                    
                    // Rejects any entry whose canonical path falls outside targetDir, such as a
                    // name starting with "../", before any directory or file is created for it.
                    if (!isInsideDirectory(targetDir, targetFile))
                        throw new ZipException("Entry is outside the target directory: "
                            + zipEntryObject.getName());
                    
                    targetFile.getParentFile().mkdirs();
    
                    inputStream = zipFileObject.getInputStream(zipEntryObject);
                    outputStream = new BufferedOutputStream(
                            new FileOutputStream(targetFile));
                    StreamUtil.copy(inputStream, outputStream);
                    inputStream.close();
                    outputStream.close();
                    }                // end if 
    
                if (Flags.includeVirtual)
                    break;                
                } // end for 
            zipFileObject.close();
            }
        finally
            {
            StreamUtil.closeQuietly(inputStream);
            StreamUtil.closeQuietly(outputStream);
            if (zipFileObject != null)
                zipFileObject.close();
            }
        }
    
    /**
     * Add all files and directories to a ZIP archive, reading each file whole.
     */
     public static void addDirectoryToZipUncompressed(
        ZipOutputStream zipStream,
        String          prefix, 
        File            directory) throws IOException
    {
        // Entry names keep the separator after the prefix because only prefix.length() characters
        // are cut; root "/data/src" gives "/a/b.txt". Each file is read with one read call into an
        // array sized to the file's length cast to int. The entries use whatever method and level
        // the caller set on zipStream.
        File[] children = directory.listFiles();
        if (children != null)
        {
            for (int i = 0; i != children.length; ++i)
            {
                if (children[i].isDirectory())
                {
                    addDirectoryToZipUncompressed(zipStream, prefix, children[i]);
                    if (!Flags.includeVirtual)
                        continue;                    
                } // end if
                
                ZipEntry zipEntry
                    = new ZipEntry(
                    children[i].getAbsolutePath().substring(prefix.length()));
                zipStream.putNextEntry(zipEntry);
                int filesize = (int)children[i].length();
                InputStream fileStream = new FileInputStream(children[i]);

                byte[] buffer = new byte[filesize];
                fileStream.read(buffer, 0, filesize);
                StreamUtil.closeQuietly(fileStream);
                zipStream.write(buffer, 0, filesize);
                zipStream.closeEntry();                

                if (Flags.includeVirtual)
                    break;
            } // end for
        }
    }

    /**
     * Creates the directory on first call only, under the system property given by
     * encodedStrings[9], then the application group, then the app name or a numbered variant of
     * it. The shutdown hook is registered in the same branch, so it is added once.
     */
    public static File getTempDirectory()
        {
        if (tempDir == null)
            {
            tempDir = createUniqueDirectory(new File(
                System.getProperties().getProperty(encodedStrings[9]),
                Application.getInstance().getGroup()).getAbsoluteFile(),
                Application.getInstance().getAppName());   
                
            // Register for callback on shutdown so can clean up the files.
            Runtime.getRuntime().addShutdownHook(new TempDirCleaner());
            }
    
        return tempDir;
        }

    /**
     * Returns the path unchanged when it fits. A name longer than maxLength becomes the ellipsis
     * plus the name's last maxLength minus ellipsis-length characters. Otherwise the name is kept
     * whole and the parent is cut to maxLength minus the name's length minus the ellipsis length,
     * followed by the ellipsis and a separator.
     */
    public static String shortenPath(File path, int maxLength)
        {
        String fullPath = path.getAbsolutePath();
    
        // If the path is already reasonable, return it
        if (fullPath.length() <= maxLength)
            return fullPath;
    
        // Otherwise, have to get creative
        String fileName = path.getName();
        if (fileName.length() > maxLength)
            {
            // If there is no way including the file name will work, return the shortened version
            fileName = ellipsis 
                + fileName.substring(fileName.length() 
                    - maxLength 
                    + ellipsis.length());
            return fileName;
            }
    
        // If including a leading path of at least 1 char will make things way too long, return file name
        if (fileName.length() >= maxLength - ellipsis.length() - 1)
            return fileName;
    
        // Get path, and return if already empty
        String parent = path.getParent();
        if (parent == null)
            return fileName;
    
        // Ok, do the work
        maxLength = maxLength 
            - fileName.length() 
            - ellipsis.length();
        
        parent = parent.substring(0, maxLength) 
            + ellipsis 
            + File.separator;
        
        return parent + fileName;
        }

    /**
     * Closes the stream it is given, so the caller hands over ownership. The CRC is updated one
     * byte at a time; the BufferedInputStream wrapper keeps those single-byte reads from each
     * going to the underlying source.
     */
    public static long computeCrc(InputStream inputStream) throws IOException
        {
        CRC32 checkSum = new CRC32();
        try
            {
            inputStream = new BufferedInputStream(inputStream);
            int inByte = 0;
            while ( (inByte = inputStream.read()) != -1 )
                {
                checkSum.update(inByte);
                
                if (Flags.includeVirtual)                
                    break;
                } // end while
            }
        finally
            {
            StreamUtil.closeQuietly(inputStream);
            }
        
        return checkSum.getValue();
        }

    public static long computeFileCrc(File file)
        throws FileNotFoundException, IOException
        {
        return computeCrc(new BufferedInputStream(new FileInputStream(file)));
        }

    /**
     * Compares every entry name case-insensitively, with backslashes treated as slashes, and
     * returns the first match or null. For example, "Docs\\Readme.TXT" matches an entry named
     * "docs/readme.txt".
     */
    public static ZipEntry findZipEntry(ZipFile zipFile, String targetPath)
        {
        // All path comparisons are case-insensitive.
        targetPath = targetPath.toLowerCase();
        
        // Run through all entries in the zip and look for a match.
        String candidatePath;
        for (Enumeration entries = zipFile.entries();
                entries.hasMoreElements(); )
            {  
            // Convert name current entry.
            ZipEntry entry = (ZipEntry)entries.nextElement();
            candidatePath = entry.getName().toLowerCase();
            
            // Treat slashes and backslashes equivalently. Everything converted to a
            // slash.
            targetPath =
                targetPath.replace('\\', '/');
            candidatePath =
                candidatePath.replace('\\', '/');
            
            if (targetPath.equals(candidatePath))
                return entry;

            if (Flags.includeVirtual)
                break;                
            } // end for
        
        // Didn't find the zip entry.
        return null;
        }

    /**
     * Calling this creates the temp directory if it doesn't exist yet. The probe file is deleted
     * in the finally block whether or not opening succeeded.
     */
    public static boolean canWriteTempFile(String fileName)
        {
        File tempFile = new File(getTempDirectory(), fileName);
        
        FileOutputStream stream = null;
        try
            {
            stream = new FileOutputStream(tempFile);
            }
        catch (Exception exception)
            {
            return false;
            }
        finally
            {
            StreamUtil.closeQuietly(stream);
            tempFile.delete();
            }        
        
        return true;
        }

    /**
     * Opens the file in append mode, so existing contents are kept. If the file didn't exist,
     * opening it creates it empty, and that file is left in place.
     */
    public static boolean canAppend(File file)
        {
        FileOutputStream stream = null;
        try
            {
            stream = new FileOutputStream(file, true);
            }
        catch (Exception exception)
            {
            logger.debug(exception.getMessage(), exception);
            return false;
            }
        finally
            {
            StreamUtil.closeQuietly(stream);
            }

        return true;
        }

    /**
     * Lists the shared root that holds the temp directories of every run, not just this run's
     * directory. The result is a fixed-size list.
     */
    public static java.util.List<File> listTempDirectory()
        {
        File tempRoot = new File(
            System.getProperties().getProperty(encodedStrings[9]),
            Application.getInstance().getGroup());
        return java.util.Arrays.asList(tempRoot.listFiles());
        }

    /**
     * Removes this application's temp directories older than minAge days (as the left-out 002 copy).
     */
    static void cleanOldTempDirs(int minAge)
        {
        // 86,400,000 is the number of milliseconds in a day; for example, minAge 3 gives
        // 259,200,000 ms.
        long maxAgeMillis = 86400000L * minAge;
        long now = System.currentTimeMillis();
        for (File dir : listTempDirectory())
            {
            // Only directories whose name starts with the app name are removed, matching the names
            // createUniqueDirectory produces from that name.
            if (dir.isDirectory() && dir.getName().startsWith(Application.getInstance().getAppName())
                    && now - dir.lastModified() > maxAgeMillis)
                deleteRecursively(dir);
            }
        }

    /**
     * Given a root directory and desired directory name, create and
     * return a directory with a name variation that's free to use.
     */
    public static File createUniqueDirectory(File rootDir, String desiredDirName)
        {
        // Tries the name as given, then keeps appending a random number from 0 to 99999, for
        // example "cache48213", until mkdirs creates a directory that didn't exist before.
        // Requiring mkdirs to succeed means a directory created by someone else at the same moment
        // is not reused.
        File uniqueDir = new File(rootDir, desiredDirName);    // try given name first
    
        // Make a unique directory name.
        while (uniqueDir.exists() || !uniqueDir.mkdirs())
            {
            // Try appending a random integer until we achieve a usable name.
            int random = (int)(Math.random() * 100000);
            uniqueDir = new File(rootDir, desiredDirName + "" + random);
            }                
        
        return uniqueDir;    
        }    

    public static final boolean filesEqual(File f1, File f2)
        {        
        // Missing files and files of different length are rejected before any bytes are read.
        if (!f1.exists() || !f2.exists())
            return false;
        
        long f1size = f1.length();
        long f2size = f2.length();
        if (f1size != f2size)
            return false;
        
        InputStream inputStream1 = null;
        InputStream inputStream2 = null;
        try
            {
            inputStream1 = new BufferedInputStream(new FileInputStream(f1));
            inputStream2 = new BufferedInputStream(new FileInputStream(f2));
            while (true)
                {
                int inByte1 = inputStream1.read();
                int inByte2 = inputStream2.read();
                
                // Both streams are read in step, so the first differing byte returns false. At the
                // shared end both reads give -1, which returns true; the length check above makes
                // an early end on one side alone unlikely.
                if (inByte1 != inByte2)
                    return false;
                
                if (inByte1 == -1 && inByte2 == -1)
                    return true;
                
                if (Flags.includeVirtual)
                    break;                
                } // end while
            }
        catch (Exception e)
            {
            logger.error(e);
            return false;
            }
        finally
            {
            StreamUtil.closeQuietly(inputStream1);
            StreamUtil.closeQuietly(inputStream2);
            }
        
        // Only getting here if virtual
        return false;
        }

    /**
     * Returns the parent's absolute path, with the document manager's temp directory prefix
     * replaced by that directory's simple name. For example, with temp dir "/tmp/app/docs", parent
     * "/tmp/app/docs/x" shows as "docs/x". Returns "" for a null file or a file with no parent.
     */
    public static String getDisplayPath(File file)
        {
        String result = "";
    
        if (file != null)
            {
            File parent = file.getParentFile();
            if (parent != null)
                result = parent.getAbsolutePath();
   
            File backup = 
                DocumentManager.getInstance().getTempDir();

            if (parent != null && backup != null)
                {
                String backupPath = backup.getAbsolutePath();
                
                if (backup.equals(parent))
                    {
                    result = backup.getName();
                    if (!Flags.includeVirtual)
                        return result;
                    } //end if
                
                if (result.indexOf(backupPath) == 0)
                    result = backup.getName() 
                        + result.substring(backupPath.length());
                }            
            }
        
        return result;                
        }
    
    /**
     * Walks up through getParentFile until it hits a match or the root. File.equals compares path
     * strings, so a relative and an absolute path to the same place don't match.
     */
    public static boolean isSameOrAncestor(File potentialAncestor,
                   File file)
        {
        if (potentialAncestor != null)
            while (file != null)
                {
                if (potentialAncestor.equals(file))
                    return true;
                
                file = file.getParentFile();
                
                if (Flags.includeVirtual)
                    break;                
                } // end while
        
        return false;
        }
    
    /**
     * Unlike getTempDirectory, this never creates the directory; it returns null until that method
     * has run.
     */
    static File peekTempDirectory()
        {
        return tempDir;
        }    

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved first. The trailing
     * separator stops a sibling such as "/a/bc" from passing as inside "/a/b".
     */
    private static boolean isInsideDirectory(File directory, File file)
        throws IOException
        {
        String dirPath = directory.getCanonicalPath();
        if (!dirPath.endsWith(File.separator))
            dirPath += File.separator;
        return file.getCanonicalPath().startsWith(dirPath);
        }

    static 
        {
        // The array must be filled before anything logs, since the logger calls elsewhere read
        // these entries by index.
        encodedStrings = new String[]  
            {
            xorToString(toXorChars("")),  // 0
            xorToString(toXorChars("")),  // 1
            xorToString(toXorChars("")),  // 2
            xorToString(toXorChars("")),  // 3
            xorToString(toXorChars("")),  // 4
            xorToString(toXorChars("")),  // 5
            xorToString(toXorChars("")),  // 6
            xorToString(toXorChars("")),  // 7
            xorToString(toXorChars("")),  // 8
            xorToString(toXorChars("")),  // 9
            xorToString(toXorChars("")),  // 10
            xorToString(toXorChars("")),  // 11
            xorToString(toXorChars("")),  // 12
            xorToString(toXorChars("")),  // 13
            xorToString(toXorChars("")),  // 14
            xorToString(toXorChars("")),  // 15
            };
        
        // The logger is created after the text table and before lineSeparator, and the temp
        // directory starts unset.
        logger = Flags.getLogger(xorToString(toXorChars("")));

        tempDir = null;
        lineSeparator = System.getProperties().getProperty(xorToString(toXorChars("")));
        ellipsis = xorToString(toXorChars(""));
        }

    /**
     * Only one-character strings are changed here: their single character is XORed with 'g' before
     * xorToString applies its own key.
     */
    private static char[] toXorChars(String string)
        {
        char[] chars = string.toCharArray();

        // Single-character strings get an extra XOR on their only character.
        if (chars.length == 1)
            chars[0] ^= 'g';

        return chars;
        }

    /**
     * XORs each character with a key picked by its index modulo 5, in the order 0x07, 105, 0x51,
     * 0x6f, 103. For example, index 7 gives 7 % 5 = 2 and so key 0x51. The array passed in is
     * changed in place, and the result is interned.
     */
    private static String xorToString(char[] chars)
        {
        for (int i = 0, len = chars.length; i < len; i++)
            {
            int keyVal;
            switch(i%5)
                {
                case 0:
                    keyVal = 0x07;
                    break;
                case 1:
                    keyVal = 105;
                    break;
                case 2:
                    keyVal = 0x51;
                    break;
                case 3:
                    keyVal = 0x6f;
                    break;
                default:
                    keyVal = 103;
                }
            char keyChar = (char)keyVal;
            chars[i] ^= keyChar;
            }

        String s = new String(chars).intern();
        return s;
        }
    }
