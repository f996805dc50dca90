package com.lorrodor.shasta.util;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.document.DocumentManager;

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
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * File I/O utilities.
 */
public final class FileIO {
    
    // Constants /////////////////////////////////////////////////////////////////////////////////
    public static final String LINE_SEPARATOR = System.getProperty(decodeChars(stringToChars("")));
    /** {@value} **/
    public static final int BUFFER_SIZE = 2048;
    protected static Logger LOG = LoggerFactory.getLogger(decodeChars(stringToChars("")));
    private static File cacheDirectory = null;
    private static final String ELLIPSIS = decodeChars(stringToChars(""));
    private static final NumberFormat SIZE_FORMAT;

    /**
     * Returns the URL string of the given file.
     * 
     * @param file the file.
     * @return the URL string, <code>null</code> if one cannot be created.
     */
    public static String toUrlString(File file) {
        String urlString = null;
        try {
            urlString = file.toURL().toString();
        } catch (MalformedURLException ex) {
            LOG.error(ex.getMessage());
            ex.printStackTrace();
        }
        return urlString;
    }
    
    /**
     * Moves/renames a file.
     * 
     * @param src existing file
     * @param dest move to
     * @return true if succeeded, false otherwise
     */
    public static boolean moveFile(File src, File dest) {
        return moveFileWithRetries(src, dest, 20, 250);
    }

    /**
     * Moves/renames a file trying multiple times. Each failed attempt is logged at debug level; if all
     * attempts fail, false is returned.
     * 
     * @param src The existing file to move
     * @param dest The name to move to
     * @param maxRetries The maximum number of retry attempts
     * @param sleepPeriodInMillis How long between retry attempts
     * @return True if it worked, false otherwise
     */
    public static boolean moveFileWithRetries(File src, File dest, int maxRetries, int sleepPeriodInMillis) {
        int count = 0;

        while (count < maxRetries) {
            // try to move the file
            boolean success = src.renameTo(dest);
            // check success
            boolean srcExist = src.exists();
            boolean destExist = dest.exists();
            if (success || (!srcExist && destExist)) {
                if (count > 0) {
                    LOG.debug(strings[16] + src + strings[23]
                            + count + strings[15]);
                }
                return true;
            }
            // file is hung; retry after a break
            try {
                System.gc();
                Thread.sleep(sleepPeriodInMillis);
            } catch (Exception e) {
            }
            LOG.debug(strings[20] + count + strings[19]
                    + src.getName()
                    + strings[22] + dest.getName()
                    + strings[18]
                    + success + strings[21] + srcExist + strings[17]
                    + destExist);
            count++;
        }
        return false;
    }

    /**
     * Ensures that a file is deleted trying multiple times. Each failed attempt is logged at debug level; if all
     * attempts fail, false is returned. <br>
     * 
     * @param f The file to delete
     * @param maxRetries The maximum number of retry attempts
     * @param sleepPeriodInMillis How long between retry attempts
     * @return True if it worked, false otherwise
     */
    public static boolean deleteWithRetries(File f, int maxRetries, int sleepPeriodInMillis) {
        
        // it's already deleted!
        if (!f.exists())
            return true;
        
        // not deleted; try deleting it
        int count = 0;
        while (count <= maxRetries) {
            // try delete the file
            f.delete();
            // check success
            boolean exists = f.exists();
            // success
            if (!exists) {
                if (count > 0) {
                    LOG.debug(strings[24] + f + strings[23]
                            + count + strings[15]);
                }
                return true;
            }
            // file is hung; retry after a break
            try {
                System.gc();
                Thread.sleep(sleepPeriodInMillis);
            } catch (Exception e) {
            }
            LOG.debug(strings[25] + count);
            count++;
        }
        return false;
    }

    /**
     * Copies a file onto another file and deletes the source file.
     * 
     * @param to destination of the copy
     * @param from source of the copy, deleted afterwards
     * @return true if moved, false if both denote the same file
     * @throws IOException in case of error during I/O operations
     * @throws FileNotFoundException in case of error during I/O operations
     */
    public static boolean copyThenDelete(File to, File from) throws FileNotFoundException, IOException {
        // source and destination are the same
        if (to.getAbsolutePath().equals(from.getAbsolutePath())) {
            return false;
        }
        // copy file
        FileIO.copyFile(to, from);
        
        // delete original
        from.delete();
        
        return true;
    }

    /**
     * Recursively tests whether a directory has no files.
     */
    public static boolean isTreeWithoutFiles(File file) {
        if (file.exists()) {
            File[] files = file.listFiles();
            for (File subfile : files) {
                // not empty
                if (subfile.isFile()) {
                    return false;
                }
                // check for nested files in other directories
                if (subfile.isDirectory()) {
                    if (!isTreeWithoutFiles(subfile)) {
                        return false;
                    }
                }
            }
            // directory contains no files; may contain other directories without files
            return true;
        } else {
            // nothing there
            return true;
        }
    }

    /**
     * Returns the file extension, without the dot. It is an empty string when there is none.
     * 
     * @param file to look for extension from
     * @return the file extension
     */
    public static String getFileExtension(File file) {
        String path = file.getAbsolutePath();
        String ext = getExtension(path);
        return ext;
    }

    /**
     * Returns the file extension, without the dot. It is an empty string when there is none.
     * 
     * @param path to look for extension from
     * @return the file extension
     */
    public static String getExtension(String path) {
        int index = path.lastIndexOf(File.separator);
        if (index != -1) {
            path = path.substring(index + 1, path.length());
        }
        String extension = "";
        if (path != null) {
            int i = path.lastIndexOf('.');
            if (i > 0) {
                extension = path.substring(i + 1);
            }
        }
        return extension;
    }

    // Path & Name Manipulation ///////////////////////////////////////////////////////////////////////////
    /** Strips the extension (with its dot) from the path of a file and appends the given suffix instead. */
    public static File replaceFileName(File file, String name) {
        String path = file.getPath();
        String extension = getFileExtension(file);
        if (!StringUtils2.isEmpty(extension)) {
            path = path.substring(0, path.lastIndexOf(extension)-1);
        }
        if (!StringUtils2.isEmpty(name)) {
            path += ""+ name;
        }
        return new File(path); 
    }
    
    /** Strips the extension from the absolute path of a file and returns the rest of the path. */
    public static String getPathWithoutExtension(File file) {
        String path = null;
        path = file.getAbsolutePath();

        int index = path.lastIndexOf('.');
        if (index > 0) {
            path = path.substring(0, index);
        }
        return path;
    }

    /** Strips the extension from a file name and returns the basename. */
    public static String getBaseName(File file) {
        return stripExtension(file.getName());
    }

    /** Strips the extension from a file name and returns the basename. */
    public static String stripExtension(String name) {
        int index = name.lastIndexOf('.');
        if (index > 0) {
            name = name.substring(0, index).trim();
        }
        return name;
    }

    /**
     * Ensures that a specified directory exists. If the directory does not exist, it
     * is created.
     * @param dir the directory name to ensure.
     */
    public static void ensureDirectory(File dir) {
        if (!dir.exists()) {
            ensureDirectory(dir.getParentFile());
            dir.mkdir();
        }
    }

    /**
     * Returns a File corresponding to the file name specified in the directory 
     * specified. If a file already exists in the directory with that name, a new 
     * name is returned of the form <i>basename</i>1.<i>extension</i>, 
     * <i>basename</i>2.<i>extension</i>, <i>basename</i>3.<i>extension</i> 
     * sequentially until it finds a unique file name.
     * @param directory the directory for the file.
     * @param fileName the short file name.
     * @return the File object for a unique file in the given directory.
     */
    
    public static File uniqueFile(File directory, String fileName) {
        // set up base and extension
        String base = fileName;
        String ext = null;
        File file = new File(directory, fileName);
        if (!file.exists()) {
            return file;
        }
        int i = fileName.indexOf('.');
        if (i > 0) {
            base = fileName.substring(0, i);
            ext = fileName.substring(i);
        }
        // get first number that works
        String name = null;
        for (i = 1; file.exists(); i++) {
            name = base +""+ i;
            if (ext != null) {
                name += ext;
            }
            file = new File(directory, name);
        }
        return file;
    }
    
    /**
     * Copies a file into the target archive directory, creating the directory if needed. If a file with the
     * same name already exists there, it is either copied under a unique name (see {@link #uniqueFile}),
     * overwritten, or the copy is skipped.
     * 
     * @param source source file to copy into target archive directory.
     * @param archiveDir target location where to copy source file to.
     * @param renameIfExists True = Copies with a different name if it already exists there.
     * @param overwrite when not renaming, True overwrites an existing file and False skips the copy.
     * @return a handle to the file that was copied into the archive directory, or {@code null} if
     *         archiveDir is {@code null} or the copy was skipped
     * @throws IOException in case of error during I/O operations
     * @throws FileNotFoundException in case of error during I/O operations
     */
    public static File copyIntoDirectory(File source,
            File archiveDir,
            boolean renameIfExists,
            boolean overwrite) throws FileNotFoundException, IOException {
        if (archiveDir == null) {
            return null;
        }

        // ensure directory exists
        if (!archiveDir.exists()) {
            archiveDir.mkdir();
        }

        // check if already there
        File archiveFile = new File(archiveDir, source.getName());
        if (archiveFile.exists()) {
            if (renameIfExists) {
                archiveFile = uniqueFile(archiveDir, source.getName());
            } else {
                if (!overwrite) {
                    return null;
                }
            }
        }

        // copy into archive directory
        FileIO.copyFile(archiveFile, source);
        return archiveFile;
    }

    /**
     * Copies a file.
     * 
     * @param to destination of file copy.
     * @param from source of file to copy.
     * @throws FileNotFoundException in case of error during I/O operations
     * @throws IOException in case of error during I/O operations
     */
    public static void copyFile(File to, File from) throws FileNotFoundException, IOException {
        // copy with default buffer
        copyFileWithBuffer(to, from, BUFFER_SIZE);
    }

    /**
     * Copies a file.
     * 
     * @param to destination of file copy.
     * @param from source of file to copy.
     * @param buffSize buffer size to read from.
     * @throws FileNotFoundException in case of error during I/O operations
     * @throws IOException in case of error during I/O operations
     */
    public static void copyFileWithBuffer(File to, File from, int buffSize) throws FileNotFoundException, IOException {
        LOG.info(strings[2] + from+ strings[1] + to);

        // source and destination are the same file
        if (to.getAbsolutePath().equals(from.getAbsolutePath())) {
            LOG.warn(strings[0] + to.getAbsolutePath());
            return;
        }
        
        // ensure destination directory exists
        File parentDirectory = to.getParentFile();
        if (!parentDirectory.exists()) {
            parentDirectory.mkdirs();
        }

        // do the job
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(to);
            copyFileToStreamBuffered(from, fos, buffSize);
        } finally {
            StreamUtils.flushAndCloseQuietly(fos);
        }
    }

    /**
     * Copies a file into a file output stream.
     * @param streamFrom file to copy from.
     * @param out file output stream to copy the file to.
     * @throws FileNotFoundException in case of error during I/O operations
     * @throws IOException in case of error during I/O operations
     */
    public static void copyFileToStream(File streamFrom, FileOutputStream out) throws FileNotFoundException, IOException {
        copyFileToStreamBuffered(streamFrom, out, BUFFER_SIZE);
    }

    /**
     * Copies a file into a file output stream using file channels and a direct buffer.
     * Both channels are closed afterwards.
     * 
     * @param streamFrom file to copy from.
     * @param out file output stream to copy the file to.
     * @param bufferSize the buffer size.
     * @throws FileNotFoundException in case of error during I/O operations
     * @throws IOException in case of error during I/O operations
     */
    public static void copyFileToStreamBuffered(File streamFrom, FileOutputStream out,
            int bufferSize) throws FileNotFoundException, IOException {
        FileInputStream fis = new FileInputStream(streamFrom);
        FileChannel fi = fis.getChannel();
        FileChannel fo = out.getChannel();
        ByteBuffer b = ByteBuffer.allocateDirect(bufferSize);
        int n = fi.read(b);
        while (n != -1) {
            b.flip();
            fo.write(b);
            b.clear();
            n = fi.read(b);
        }
        fis.close();
        fo.close();
    }

    /**
     * Copies a file into an output stream.
     * 
     * @param streamFrom file to copy from.
     * @param streamTo output stream to copy the file to.
     * @throws FileNotFoundException in case of error during I/O operations
     * @throws IOException in case of error during I/O operations
     */
    public static void copyFileToOutput(File streamFrom, OutputStream streamTo) throws FileNotFoundException, IOException {
        InputStream in = null;

        try {
            // open in stream
            in = new FileInputStream(streamFrom);
            // copy in-stream to out-stream
            StreamUtils.copyStream(in, streamTo);
        } finally {
            // clean up
            StreamUtils.closeQuietly(in);
        }
    }

    /**
     * Copies an input stream into file
     * 
     * @param streamFrom file input stream to copy from.
     * @param streamTo file to copy the file to.
     * @throws FileNotFoundException in case of error during I/O operations
     * @throws IOException in case of error during I/O operations
     */
    public static void copyStreamToFile(InputStream streamFrom, File streamTo) throws FileNotFoundException, IOException {
        FileOutputStream out = null;

        try {
            // open out stream
            out = new FileOutputStream(streamTo);
            // copy in-stream to out-stream
            StreamUtils.copyStream(streamFrom, out);
        } finally {
            // clean up
            StreamUtils.flushAndCloseQuietly(out);
        }
    }

    /**
     * Reads a text file and returns it as a string.
     * 
     * @return text inside file.
     * @throws FileNotFoundException in case of error during I/O operations
     * @throws IOException in case of error during I/O operations
     */
    public static String readAllText(File file) throws FileNotFoundException, IOException {
        BufferedReader in = null;
        StringBuffer text = new StringBuffer();
        try {
            in = new BufferedReader(new FileReader(file));
            while (true) {
                String line = in.readLine();
                if (line == null) {
                    break;
                }
                text.append(line);
                text.append(LINE_SEPARATOR);
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return text.toString();
    }

    /**
     * Deletes the contents of a directory.
     * @param dir the directory to delete the contents of.
     */
    public static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            int i = 0;
            while (i != files.length) {
                if (files[i].isDirectory()) {
                    deleteContents(files[i]);
                }
                files[i].delete();
                i++;
            }
        }
    }

    /**
     * Causes this File to be deleted whether it is a file or a directory.
     * 
     * @param file the File to be deleted
     */
    public static void deleteRecursively(File file) {
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            deleteContents(file);
        }
        file.delete();
    }

    /**
     * Copies the contents of one directory to another.
     * 
     * @param toDir directory to copy to.
     * @param fromDir directory to copy from.
     * @param overwrite if false, not overwrite if destination file already exists.
     * @param listener callback notified for each directory being copied
     */
    public static void copyDirectoryContents(File toDir,
            File fromDir,
            boolean overwrite,
            FileChangeListener listener) {
        LOG.debug(strings[14] + fromDir.getAbsolutePath()
                + strings[1] + toDir.getAbsolutePath());
        
        // fire callback for this directory copy
        if (listener != null) {
            listener.onFileChanged(fromDir, toDir);
        }

        // copy files and directories
        File toFile = null;
        File[] files = fromDir.listFiles();
        if (files != null) {
            for (int i = 0; i != files.length; i++) {
                // build destination file from source
                toFile = new File(toDir.getAbsolutePath(), files[i].getName());
                if (files[i].isDirectory()) {
                    // copy recursively
                    if (!toFile.exists()) {
                        toFile.mkdirs();
                    }
                    copyDirectoryContents(toFile, files[i], overwrite, listener);
                } else {
                    try {
                        if (toFile.exists()) {
                            if (overwrite) {
                                // overwrite
                                toFile.delete();
                                copyFile(toFile, files[i]);
                            }
                        } else {
                            copyFile(toFile, files[i]);
                        }
                    } catch (Exception e) {
                        // files that cannot be copied are skipped
                    }
                }
            }
        }
    }
    
    /**
     * Moves the contents of one directory to another. Files are renamed into the target; the source
     * directories themselves are left in place.
     * 
     * @param target target directory to merge to.
     * @param source source directory whose files are moved
     */
    public static void moveDirectoryContents(File target, File source) {
        File[] files = source.listFiles();
        if (files != null) {
            for (int i = 0; i != files.length; i++) {
                if (files[i].isDirectory()) {
                    // create target subdirectory and go recursive in it
                    File dir = new File(target.getAbsolutePath() + File.separator
                            + files[i].getName());
                    dir.mkdirs();
                    moveDirectoryContents(dir, files[i]);
                } else {
                    // rename files
                    files[i].renameTo(new File(target.getAbsolutePath() + File.separator
                            + files[i].getName()));
                }
            }
        }
    }

    /**
     * Zips the contents of a directory. The path of zipped files is relative to the directory.
     * 
     * @param zipFile
     *            zip file that should be created
     * @param dir
     *            directory to zip.
     * @throws IOException
     *             if an I/O error has occurred
     */
    public static void zipDirectory(File zipFile, File dir) throws IOException {
        ZipOutputStream zos = null;
        try {
            // create output stream to output file
            zos = new ZipOutputStream(new FileOutputStream(zipFile));
            addDirectoryToZip(zos, dir.getAbsolutePath(), dir);
        } finally {
            if (zos != null) {
                zos.close();
            }
        }
    }

    /**
     * Adds a directory to a zip.
     * 
     * @param zos zip output stream to zip to
     * @param current filepath of current directory
     * @param dir directory to add to the zip.
     * @throws IOException in case of error during I/O operations
     */
    protected static void addDirectoryToZip(ZipOutputStream zos,
            String current,
            File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files != null) {
            for (int i = 0; i != files.length; i++) {
                if (files[i].isDirectory()) {
                    // recursively process subdirectories
                    addDirectoryToZip(zos, current, files[i]);
                } else {
                    // zip a file
                    FileInputStream is = null;
                    try {
                        // output name is relative to current directory
                        int len = current.length();
                        String name = files[i].getAbsolutePath().substring(len + 1);

                        // add to zip
                        zos.putNextEntry(new ZipEntry(name));

                        // copy stream into zos
                        is = new FileInputStream(files[i]);
                        StreamUtils.copyStream(is, zos);
                    } finally {
                        zos.closeEntry();

                        // clean up
                        StreamUtils.closeQuietly(is);
                    }
                }
            }
        }
    }

    /**
     * Unzips an archive into a target directory.
     * 
     * @param zipFile archive to unzip
     * @param todir target directory to unzip to.
     * @throws ZipException in case of error during zipping operations
     * @throws IOException in case of error during I/O operations
     */
    public static void unzip(File zipFile, File todir) throws ZipException, IOException {
        InputStream in = null;
        OutputStream out = null;
        ZipFile zf = null;
        try {
            zf = new ZipFile(zipFile);
            String targetPath = todir.getCanonicalPath() + File.separator;
            // copy each entry into its corresponding target file
            for (Enumeration<?> e = zf.entries(); e.hasMoreElements();) {
                ZipEntry zipEntry = (ZipEntry) e.nextElement();
                // get target file
                File f = new File(todir, zipEntry.getName());
                if (!zipEntry.isDirectory()) {
                    // refuse entries that would end up outside the target directory
                    if (!f.getCanonicalPath().startsWith(targetPath)) {
                        throw new IOException("Zip entry outside target directory: " + zipEntry.getName());
                    }

                    // ensure parent directories are there
                    f.getParentFile().mkdirs();

                    // open input stream
                    in = zf.getInputStream(zipEntry);

                    // open output stream
                    out = new BufferedOutputStream(new FileOutputStream(f));

                    // read into output stream
                    StreamUtils.copyStream(in, out);
                    
                    // close before the next entry
                    in.close();
                    out.close();
                }
            }
        } finally {
            // clean up
            StreamUtils.closeQuietly(in);
            StreamUtils.flushAndCloseQuietly(out);

            // close zip file
            if (zf != null) {
                zf.close();
            }
        }
    }

    /**
     * Adds a directory to a zip, reading each file whole into memory.
     * 
     * @param zos zip output stream to zip to
     * @param current filepath of current directory
     * @param dir directory to add to the zip.
     * @throws IOException in case of error during I/O operations
     */
    public static void addDirectoryToZipStored(ZipOutputStream zos,
            String current,
            File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files != null) {
            int dirLen = current.length();
            for (int i = 0; i != files.length; i++) {
                if (files[i].isDirectory()) {
                    // recursively process subdirectories
                    addDirectoryToZipStored(zos, current, files[i]);
                } else {
                    // produce a zip entry for the file
                    String name = files[i].getAbsolutePath().substring(dirLen);
                    zos.putNextEntry(new ZipEntry(name));
                    int size = (int) files[i].length();
                    InputStream in = new FileInputStream(files[i]);
                    byte[] content = new byte[size];
                    in.read(content, 0, size);
                    in.close();
                    zos.write(content, 0, size);
                    zos.closeEntry();
                }
            }
        }
    }
    
    /** the cache directory **/
    static File getCachedDirectory() {
        return cacheDirectory;
    }
    
    /**
     * Gets a directory that can be used as a cache. It returns a directory under a base directory
     * named after the application title, with a subdirectory based on the application Id, Mode and build.
     * 
     * @return directory.
     */
    public static File getCacheDirectory() {
        if (cacheDirectory == null) {
            File baseDir = null;
            if (QSystemUtilities.isMac()) {
                baseDir = new File(System.getProperty(strings[9]) + strings[11],
                        BaseApplication.getInstance().getDisplayName());
            } else {
                baseDir = new File(System.getProperty(strings[13]),
                        BaseApplication.getInstance().getDisplayName());
            }
            String subName = BaseApplication.getInstance().getAppId() + " "
                    + BaseApplication.getInstance().getMode().getName() + " "
                    + BaseApplication.getInstance().getBuild();
            cacheDirectory = new File(baseDir, subName);

            // clear the cache directory if so configured
            if (QSystemUtilities.getBooleanProperty(strings[12],
                    false)) {
                deleteRecursively(cacheDirectory);
            }

            // register the shutdown hook
            if (QSystemUtilities.getBooleanProperty(strings[10],
                    true)) {
                com.lorrodor.shasta.session.BaseApplication.getInstance().addListener(new ShutdownHookListener());
            }
        }
        // return cache directory
        return cacheDirectory;
    }

    /**
     * Shortens a file path so that it is at most maxLen characters long.
     * 
     * @param file file to get a shortened path 
     * @param maxLen maximum length of shortened path
     * @return shortened path
     */
    public static String shortenPath(File file, int maxLen) {
        // the absolute path.
        String path = file.getAbsolutePath();
        if (path.length() <= maxLen) {
            return path;
        }
        // if the path is longer than maxLen chars, it keeps the file name and
        // as much of the start of the parent path as fits, joined by an ellipsis.
        String shorterPath = file.getName();
        if (shorterPath.length() > maxLen) {
            shorterPath = ELLIPSIS + shorterPath.substring(shorterPath.length() - maxLen + ELLIPSIS.length());
            return shorterPath;
        }
        if (shorterPath.length() >= maxLen - ELLIPSIS.length() - 1) {
            return shorterPath;
        }
        String parentPath = file.getParent();
        if (parentPath == null) {
            return shorterPath;
        }
        int parentLen = maxLen - shorterPath.length() - ELLIPSIS.length();
        String parentPrefix = parentPath.substring(0, parentLen);
        shorterPath = parentPrefix + ELLIPSIS + File.separator + shorterPath;
        return shorterPath;
    }

    /**
     * Calculates the CRC32 checksum of a stream.
     * 
     * @param inputStream computes the crc32 for the whole inputStream. The inputStream is closed by this method.
     * @throws IOException if an I/O error occurs
     * @return crc32
     */
    public static long computeCrc32(InputStream inputStream) throws IOException {
        try {
            CRC32 crc = new CRC32();
            inputStream = new BufferedInputStream(inputStream);
            while (true) {
                int b = inputStream.read();
                if (b == -1) {
                    break;
                }
                crc.update(b);
            }
            return crc.getValue();
        } finally {
            StreamUtils.closeQuietly(inputStream);
        }
    }
    
    /**
     * Calculates the CRC32 checksum of a file.
     * 
     * @param file the file to compute the crc32 for.
     * @throws FileNotFoundException if the file cannot be opened
     * @throws IOException if an I/O error occurs
     * @return crc32
     */
    public static long fileCrc32(File file) throws FileNotFoundException, IOException {
        return computeCrc32(new BufferedInputStream(new FileInputStream(file)));
    }

    /**
     * Returns a zip entry by name, or null if not found.
     * 
     * @param file the Zip file
     * @param name the name of the entry
     * @return the entry.
     */
    public static ZipEntry findEntry(ZipFile file, String name) {
        name = name.toLowerCase().replace('\\', '/');
        Enumeration<?> e = file.entries();
        while (e.hasMoreElements()) {
            ZipEntry tmp = (ZipEntry) e.nextElement();
            if (name.equals(tmp.getName().toLowerCase().replace('\\', '/'))) {
                return tmp;
            }
        }
        return null;
    }
    
    /**
     * Returns the characters that are not legal in a filename.
     * 
     * @return the characters that are not legal in a filename
     */
    public static String getIllegalFileNameChars() {
        if (QSystemUtilities.isWindows()) {
            return strings[3];
        } else if (QSystemUtilities.isLinux() || QSystemUtilities.isUnix()) {
            return strings[4];
        } else if (QSystemUtilities.isMac()) {
            return "";
        } else {
            return "";
        }
    }
    
    /**
     * Checks whether a file name is valid.
     * 
     * @param filename basename of the file (no extension)
     * @return true if filename is valid, false otherwise
     */
    public static boolean isValidFileName(String filename) {
        // check filename exists
        if (StringUtils2.isEmpty(filename)) {
            return false;
        }
        
        // check that chars are not illegal
        String illegalChars = getIllegalFileNameChars();
        for (int i = 0; i < filename.length(); i++) {
            if (illegalChars.indexOf(filename.charAt(i)) != -1) {
                return false;
            }
        }
        
        // only way to truly tell is to try creating it
        File filepath = new File(FileIO.getCacheDirectory(), filename);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filepath);
        } catch (Exception e) {
            return false;
        } finally {
            // clean up    
            StreamUtils.flushAndCloseQuietly(fos);
            // delete file; don't care if it fails
            filepath.delete();
        }
        return true;
    }
    
    /**
     * Creates a unique directory with a specified basename in a given destination directory. If there is already 
     * a directory entry with that name in the destination directory, or it cannot be created, then a random
     * number is appended to the directory name. 
     *   
     * @param dest the destination directory
     * @param dirName the directory name
     * @return the directory
     */
    public static File createUniqueDirectory(File dest, String dirName) {
        int index;
        File newDir = new File(dest, dirName);
        while (newDir.exists() || !newDir.mkdirs()) {
            index = (int) (Math.random() * 100000);
            newDir = new File(dest, dirName + ""+ index);
        }
        return newDir;
    }
    
    /**
     * Compares whether two files are the same. It first compares their size, then compares them byte by byte.
     * 
     * @param file1 the first file
     * @param file2 the second file
     * @return true if they are the same, false otherwise
     */
    public static final boolean filesEqual(File file1, File file2) {
        // if either file doesn't exist return false
        if (!file1.exists() || !file2.exists()) {
            return false;
        }
        // compare file lengths
        if (file1.length() != file2.length()) {
            return false;
        }
        // open input streams
        InputStream in1 = null;
        InputStream in2 = null;
        boolean result = false;
        try {
            // compare by comparing each byte
            in1 = new BufferedInputStream(new FileInputStream(file1));
            in2 = new BufferedInputStream(new FileInputStream(file2));
            while (true) {
                int byte1 = in1.read();
                int byte2 = in2.read();
                
                if (byte1 != byte2) {
                    result = false;
                    break;
                }
                // end of file
                if (byte1 == -1 || byte2 == -1) {
                    result = true;
                    break;
                }
            }
        } catch (Exception ex) {
            LOG.error(ex);
            result = false;
        } finally {
            // cleanup
            StreamUtils.closeQuietly(in1);
            StreamUtils.closeQuietly(in2);
        }
        return result;
    }
    
    
    /**
     * Returns the size of the file in a user formatted string.
     * 
     * @param file target of size format
     * @return the size in a user formatted string
     */
    public static String getFormattedSize(File file) {
        // return file size as a string
        long size = file.length(); // bytes
        if (size < 1024) {
            return (QResourceManager.getInstance().getFormattedString(strings[8],
                    SIZE_FORMAT.format(size)));
        } else if (size < 1048576) {
            // round up
            int kb = (int) Math.ceil(size / 1024.0);
            return QResourceManager.getInstance().getFormattedString(strings[6],
                    SIZE_FORMAT.format(kb));
        } else {
            return (QResourceManager.getInstance().getFormattedString(strings[7],
                    SIZE_FORMAT.format(size / (1024.0 * 1024.0))));
        }
    }

    /**
     * Returns the user display version of the path to the parent folder, if one exists.
     * The path returned is relative to Archive Directory, and Archive Directory is translated
     * to its name.
     *
     * @return display version of parent folder, with an empty string if none exists.
     */
    public static String getDisplayPath(File file) {
        String displayPath = "";
        if (file != null) {
            // file parent folder
            File parent = file.getParentFile();
            if (parent != null) {
                displayPath = parent.getAbsolutePath();
            }

            // archive directory to strip from the parent path
            File archiveDir = DocumentManager.getInstance().getTempDir();
            // strip archive directory from path
            if (parent != null && archiveDir != null) {
                String archivePath = archiveDir.getAbsolutePath();
                if (archiveDir.equals(parent)) {
                    // the path is the same as the archive dir
                    displayPath = archiveDir.getName();
                } else if (displayPath.indexOf(archivePath) == 0) {
                    // the path starts with the archive dir
                    displayPath = archiveDir.getName() + displayPath.substring(archivePath.length());
                }
            }
        }
        return displayPath;
    }
    
    /**
     * Checks if a file is within a given folder.
     * 
     * @param parent parent folder to test against
     * @param file file to check is within parent
     * @return <code>true</code> if file is within a folder, <code>false</code> otherwise
     */
    public static boolean isWithin(File parent, File file) {
        // null cannot have anything in it
        if (parent != null) {
            // walk up until we can match or run out of files
            while (file != null) {
                // see if the parents match
                if (parent.equals(file)) {
                    return true;
                }
                // go up one parent
                file = file.getParentFile();
            }
        }
        // either null parent or out of files
        return false;
    }
    
    /**
     * Tests whether the application can write to a file.
     * 
     * @param file File to test for write access
     * @return true if file is writable, false otherwise
     */
    public static boolean isWritable(File file) {
        FileOutputStream fos = null;
        try{
            fos = new FileOutputStream(file, true);
        } catch (Exception e) {
            LOG.debug(strings[5], e);
            return false;
        } finally {
            // clean up
            StreamUtils.flushAndCloseQuietly(fos);
        }
        return true;
    }
    
    /**
     * Ensures that a file is writable by opening it for write.
     * 
     * @param file the file to ensure is writable
     * @throws Exception if operation fail to ensure file is writable
     */
    public static void ensureWritable(File file) throws Exception {
        FileOutputStream fos = null;
        try{
            fos = new FileOutputStream(file, true);
        } finally {
            // clean up
            StreamUtils.flushAndCloseQuietly(fos);
        }
    }
    
    static {
        // set number format
        SIZE_FORMAT = NumberFormat.getNumberInstance();
        SIZE_FORMAT.setGroupingUsed(true);
        SIZE_FORMAT.setMaximumFractionDigits(1);
    }
    private static final String[] strings;
    
    static {
        final String[] temp = new String[26];
        temp[0] = decodeChars(stringToChars(""));
        temp[1] = decodeChars(stringToChars(""));
        temp[2] = decodeChars(stringToChars(""));
        temp[3] = decodeChars(stringToChars(""));
        temp[4] = decodeChars(stringToChars(""));
        temp[5] = decodeChars(stringToChars(""));
        temp[6] = decodeChars(stringToChars(""));
        temp[7] = decodeChars(stringToChars(""));
        temp[8] = decodeChars(stringToChars(""));
        temp[9] = decodeChars(stringToChars(""));
        temp[10] = decodeChars(stringToChars(""));
        temp[11] = decodeChars(stringToChars(""));
        temp[12] = decodeChars(stringToChars(""));
        temp[13] = decodeChars(stringToChars(""));
        temp[14] = decodeChars(stringToChars(""));
        temp[15] = decodeChars(stringToChars(""));
        temp[16] = decodeChars(stringToChars(""));
        temp[17] = decodeChars(stringToChars(""));
        temp[18] = decodeChars(stringToChars(""));
        temp[19] = decodeChars(stringToChars(""));
        temp[20] = decodeChars(stringToChars(""));
        temp[21] = decodeChars(stringToChars(""));
        temp[22] = decodeChars(stringToChars(""));
        temp[23] = decodeChars(stringToChars(""));
        temp[24] = decodeChars(stringToChars(""));
        temp[25] = decodeChars(stringToChars(""));
        strings = temp;
    }
    
private static char[] stringToChars(String string) {
    
    char[] chars = string.toCharArray();
    if(chars.length == 1) {
        chars[0] = (char)(chars[0] ^ 126);
    }
    return chars;
}

private static String decodeChars(char[] chars) {
    
    for(int i = 0, len = chars.length; i < len; i++) {
        int j;
        switch(i % 5) {
        case 0 :
            j = 61;
            break;

        case 1 : 
            j = 71;
            break;

        case 2 :
            j = 93;
            break;

        case 3 :
            j = 79;
            break;

        default :
            j = 126;
            break;
        }
        chars[i] = (char)(chars[i] ^ j);
    }
    
    return (new String(chars)).intern();
}

}
