package com.lorrodor.shasta.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import sun.awt.shell.ShellFolder;

import com.lorrodor.shasta.app.Application;

public class FileUtil {
    private static String[] strings = {
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
    };

    public static final String systemProperty = System.getProperty(decodeString(toXorChars("")));

    protected static Logger log = LogManager.getLogger(decodeString(toXorChars("")));

    /**
     * The default buffer size used when copying and moving files.
     */
    public final static int BUFFER_SIZE = 2048;

    private static final String truncationMarker = decodeString(toXorChars(""));

    private static File cacheDir = null;

    private static File shellFolderDir = null;


    // methods for use with File's -------------------------------------------------------------------------------------
    
    public static String toUrl(File file) {
        String result = null; 
        try {
            result = file.toURL().toString();
        } catch (MalformedURLException ex) {
            log.error(ex.getMessage());
            ex.printStackTrace();
        }
        return result;
    }

    /**
     * Rename a file, retrying up to 10 times (waiting 50ms between attempts) before giving up.
     *
     * @param fromFile The file to rename
     * @param toFile   The new file name
     * @return true if the file was renamed
     * @see java.io.File#renameTo(java.io.File)
     */
    public static boolean renameWithRetry(File fromFile, File toFile) {
        for (int i = 0; i < 10; i++) {
            boolean success = fromFile.renameTo(toFile);
            if (success) {
                if (i > 0 && log.isDebugEnabled())
                    log.debug(strings[0] + i + strings[1]);
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (Exception ignore) {
            }
        }
        return false;
    }

    /**
     * Convenience method that moves a file by copying it and deleting the original.
     *
     * @see java.io.File#renameTo(java.io.File)
     * @param target The file to create
     * @param source The file to move
     * @return false if source and target are the same file, true otherwise
     * @throws java.io.FileNotFoundException If a file cannot be opened.
     * @throws java.io.IOException           If an I/O error occurs.
     */
    public static boolean moveFile(File target, File source) throws java.io.FileNotFoundException, java.io.IOException {
        if (target.getAbsolutePath().equals(source.getAbsolutePath())) return false;
        copyFile(target, source);
        source.delete();
        return true;
    }

    /**
     * Determines if a specified dir contains any files or subdirs (which contain files). To see if a dir contains
     * simply 0 or more sub dirs, use File.listFiles() instead.
     *
     * @param file The dir to determine if the dir contains files.
     * @return False if the specified dir contains any files or sub dirs which contain files.
     */
    public static boolean containsNoFiles(File file) {
        if (file.exists()) {
            File[] contained = file.listFiles();
            for (int i = 0; i < contained.length; i++) {
                if (contained[i].isFile()) return false;
                if (contained[i].isDirectory() && !containsNoFiles(contained[i])) return false;
            }
        }
        return true;
    }

    /**
     * Get the extension for this file.
     *
     * @param file File
     * @return The extension of the file, or an empty string if it has none
     */
    public static String getFileExtension(File file) {
        return getExtension(file.getAbsolutePath());
    }
    
    public static String getExtension(String fileName) {
        String ext = "";
        if (fileName != null) {
            int i = fileName.lastIndexOf('.');
            if (i > 0) {
                ext = fileName.substring(i+1);    
            }    
        }
        return ext;
    }

    /**
     * Replace this file's extension with the one specified.
     *
     * @param file         File
     * @param newExtension File
     * @return New File with given extension
     */
    public static File replaceExtension(File file, String newExtension) {
        String path = file.getPath();
        String oldExtension = getFileExtension(file);
        if (!StringUtils.isBlank(oldExtension))
            path = path.substring(0, path.lastIndexOf(oldExtension) - 1);
        if (!StringUtils.isBlank(newExtension))
            path = path + "" + newExtension;
        return new File(path);
    }

    /**
     * Strip the extension from a file.
     *
     * @param file File
     * @return String
     */
    public static String getPathWithoutExtension(File file) {
        String result = null;
        result = file.getAbsolutePath();
        int i = result.lastIndexOf('.');
        if (i > 0) result = result.substring(0, i);
        return result;
    }

    /**
     * Get the base name of the file given. The base name includes the file, but not the path, and does not include the
     * file extension.
     *
     * @param file File
     * @return base name of the file
     */
    public static String getBaseName(File file) {
        return removeExtension(file.getName());
    }

    /**
     * Removes the extension from the file name given. The name given is not necessarily just a file name without path
     * information. If there is path information, it is still present in the String result.
     *
     * @param fileName File
     * @return File name without extension.
     */
    public static String removeExtension(String fileName) {
        int i = fileName.lastIndexOf('.');
        if (i > 0) fileName = fileName.substring(0, i);
        return fileName;
    }

    /**
     * Ensures that a specified directory and all parents exist.
     *
     * @param file The file to ensure exists
     */
    public static void ensureDirectory(File file) {
        if (!file.exists()) {
            ensureDirectory(file.getParentFile());
            file.mkdir();
        }
    }

    /**
     * Makes up a file name that is unique. If file passed in doesn't exist to start with, then it is used. If not,
     * numbers are inserted after the file name (and before the extension) until a unique file is found.
     *
     * @param folder The containing folder
     * @param fileName   The name of the desired file
     * @return The file given if it does not exist. A unique file if the one given already exists.
     */
    public static File uniqueFile(File folder, String fileName) {
        String name = null;
        String ext = null;
        String base = fileName;
        File file = new File(folder, base);
        File unique = file;

        if (unique.exists()) {
            // How do we want to name it
            int dotInd = fileName.indexOf(".");
            if (dotInd > 0) {
                base = fileName.substring(0, dotInd);
                ext = fileName.substring(dotInd);
            }

            int i = 1;
            do {
                name = base + "" + i;
                if (ext != null) name += ext;
                file = new File(folder, name);
                i++;
                unique = file;

            } while (unique.exists());
        }
        return unique;
    }

    /**
     * Copy a file into a directory. If the directory is null, then no file will be copied.
     *
     * @param dest      The file to copy.
     * @param destDir   the directory to copy the file into.
     * @param rename    If the file cannot be copied without overwriting an existing file, the copy will be given a
     *                  new unique name. Overrides overwrite.
     * @param overwrite If the file cannot be copied without overwriting an existing file, that file will be
     *                  overwritten.
     * @return null if the file could not be copied (or the directory was null), otherwise, it returns the file that was
     *         created as a result of the copy.
     * @throws java.io.FileNotFoundException Source file doesn't exist
     * @throws java.io.IOException           if the file cannot be written and has been found to exist (e.g. no
     *                                       permissions, or other reason)
     */
    public static File copyIntoDirectory(File dest, File destDir, boolean rename, boolean overwrite)
            throws java.io.FileNotFoundException, java.io.IOException {
        if (destDir == null) return null;
        if (!destDir.exists()) destDir.mkdir();
        File copy = new File(destDir, dest.getName()); // name it the same
        if (copy.exists()) {
            if (rename) {
                copy = uniqueFile(destDir, dest.getName());
            } else if (!overwrite) {
                return null;
            }
        }
        copyFile(copy, dest);
        return copy;

    }

    /**
     * Same as copyFileWithBuffer, using the default buffer size.
     *
     * @param target The destination file
     * @param source The file whose contents should be copied
     * @throws java.io.FileNotFoundException If source or dest not found.
     * @throws java.io.IOException           If an I/O error occurs
     */
    public static void copyFile(File target, File source) throws java.io.FileNotFoundException, java.io.IOException {
        copyFileWithBuffer(target, source, BUFFER_SIZE);
    }

    /**
     * Same as copyFile, but uses a given buffer size.
     *
     * @param target     The destination file
     * @param source     The file whose contents should be copied
     * @param bufferSize The number of bytes fetched with each file system access
     * @throws java.io.FileNotFoundException If source or dest not found.
     * @throws java.io.IOException           If an I/O error occurs
     */
    public static void copyFileWithBuffer(File target, File source, int bufferSize)
            throws java.io.FileNotFoundException, java.io.IOException {
        log.info(strings[4] + source + strings[2] + target);
        if (target.getAbsolutePath().equals(source.getAbsolutePath())) {
            log.warn(strings[5] + target.getAbsolutePath());
            return;
        }
        java.io.FileOutputStream fos = new java.io.FileOutputStream(target);
        transferChannel(source, fos, bufferSize);
        fos.close();
    }

    /**
     * Copies the contents of the source file to the destination channel.
     *
     * @param source      The file to be copied
     * @param destination Where you want the file copied to
     * @throws java.io.FileNotFoundException If there's no such file
     * @throws java.io.IOException           If an I/O error occurs
     */
    public static void copyFileToChannel(File source, java.io.FileOutputStream destination)
            throws java.io.FileNotFoundException, java.io.IOException {
        transferChannel(source, destination, BUFFER_SIZE);
    }

    /**
     * Copies the contents of a source file to a destination stream. The destination channel is closed afterwards.
     *
     * @param source        The file to be copied
     * @param destination   Where you want the file copied to
     * @param buffer_size   The number of bytes fetched with each file system access
     * @throws java.io.FileNotFoundException If there's no such file
     * @throws java.io.IOException           If an I/O error occurs
     */
    public static void transferChannel(File source, java.io.FileOutputStream destination, int buffer_size)
            throws java.io.FileNotFoundException, java.io.IOException {
        log.debug(strings[4] + source + strings[6] + destination);
        java.io.FileInputStream file_input = new java.io.FileInputStream(source);
        java.nio.channels.FileChannel fco = file_input.getChannel();
        java.nio.channels.FileChannel fci = destination.getChannel();

        java.nio.ByteBuffer buff = java.nio.ByteBuffer.allocateDirect(buffer_size);
        while (true) {
            int bytes_read = fco.read(buff);
            if (bytes_read == -1) break; // eof
            buff.flip();
            fci.write(buff);
            buff.clear();
        }
        file_input.close();
        fci.close();
    }

    /**
     * Copies the contents of a binary file to the destination stream. It is not closed.
     *
     * @param source      The name of the file to be copied
     * @param destination Where you want the binary file copied to
     * @throws java.io.FileNotFoundException If there's no such file
     * @throws java.io.IOException           If an I/O error occurs
     */
    public static void copyFileToStream(File source, OutputStream destination)
            throws java.io.FileNotFoundException, java.io.IOException {
        FileInputStream source_input = null;
        try {
            source_input = new FileInputStream(source);
            StreamUtils.copyStream(source_input, destination);
        } finally {
            StreamUtils.closeInputQuietly(source_input);
        }
    }

    /**
     * Copies the contents of a binary stream to a new file.
     *
     * @param source        The name of the binary input stream to be copied
     * @param destination   Where you want the binary input stream copied to
     *
     * @throws java.io.FileNotFoundException If there's no such file
     * @throws java.io.IOException           If an I/O error occurs
     */
    public static void copyStreamToFile(InputStream source, File destination)
            throws java.io.FileNotFoundException, java.io.IOException {
        FileOutputStream destination_output = null;
        try {
            destination_output = new FileOutputStream(destination);
            StreamUtils.copyStream(source, destination_output);
        } finally {
            StreamUtils.closeOutputQuietly(destination_output);
        }
    }

    /**
     * Delete a directories contents and everything in it. <b>Use with caution!</b>
     *
     * @param dir The directory to be cleared of all contents. This directory is NOT removed.
     */
    public static void clearDirectory(File dir) {
        File[] fl = dir.listFiles();
        if (fl != null) {
            for (int i = 0; i < fl.length; i++) {
                if (fl[i].isDirectory()) {
                    clearDirectory(fl[i]);
                }
                fl[i].delete();
            }
        }
    }

    /**
     * Deletes a directory or a file and, if it is a directory, its contents. <b>Use with caution!</b>
     *
     * @param file Item to be deleted from the filesystem.
     */
    public static void deleteRecursively(File file) {
        if (!file.exists()) return;
        if (file.isDirectory()) clearDirectory(file);
        file.delete();
    }

    /**
     * Recursively copies source directory and all its contents into dest directory. All files copied are overwritten if
     * the already exist.
     *
     * @param dest   The first directory of the operation
     * @param source The second directory of the operation
     */
    public static void copyDirectory(File dest, File source) {
        copyDirectoryRenamed(dest, source, null);
    }

    /**
     * Recursively copies source directory and all its contents into dest directory. All files copied are overwritten if
     * the already exist. Files may also optionally be renamed: if renames is not null, the leading part of each file
     * name is looked up in it and, if found, replaced with the value returned. Files that cannot be copied are skipped.
     *
     * @param dest    The first directory of the operation
     * @param source  The second directory of the operation
     * @param renames A map of file names to rename. The value is what to replace the name with. If null, nothing is
     *                renamed.
     */
    public static void copyDirectoryRenamed(File dest, File source, Map renames) {
        log.debug(strings[3] + source.getAbsolutePath() + strings[2] + dest.getAbsolutePath());
        File[] fl = source.listFiles();
        if (fl != null) {
            for (int i = 0; i < fl.length; i++) {
                File target = new File(dest.getAbsolutePath() + File.separator +
                        mapFileName(fl[i].getName(), renames));
                if (fl[i].isDirectory()) {
                    target.mkdirs();
                    copyDirectoryRenamed(target, fl[i], renames);
                } else {
                    try {
                        copyFile(target, fl[i]);
                    } catch (Exception ignore) {
                    }
                }
            }
        }
    }

    /**
     * Supports copyDirectoryRenamed. Takes a file name and a map of names to replace it with and renames a file if
     * appropriate.
     *
     * @param fileName A name of a file
     * @param renames  A lookup of names to rename
     * @return The renamed file
     */
    private static String mapFileName(String fileName, Map renames) {
        if (renames == null) return fileName;
        int dotPos = fileName.indexOf("");
        String baseName = null;
        if (dotPos > 0) baseName = fileName.substring(0, dotPos);
        else baseName = fileName;
        if (renames.containsKey(baseName)) {
            String newBaseName = "";
            if (dotPos > 0) {
                newBaseName = fileName.substring(dotPos);
            }
            return renames.get(baseName) + newBaseName;
        } else {
            return fileName;
        }
    }

    /**
     * Move the contents of one directory to another by renaming each file. Subdirectories are created in the
     * destination and their contents moved recursively.
     *
     * @param dest   The destination
     * @param source The source
     */
    public static void moveDirectory(File dest, File source) {
        File[] fl = source.listFiles();
        if (fl != null) {
            for (int i = 0; i < fl.length; i++) {
                if (fl[i].isDirectory()) {
                    File d = new File(dest.getAbsolutePath() + File.separator + fl[i].getName());
                    d.mkdirs();
                    moveDirectory(d, fl[i]);
                } else {
                    File t = new File(dest.getAbsolutePath() + File.separator + fl[i].getName());
                    fl[i].renameTo(t);
                }
            }
        }
    }

    public static void zipDirectory(File zipFile, File dir) throws IOException {
        ZipOutputStream zo = null;
        try {
            zo = new ZipOutputStream(new FileOutputStream(zipFile));
            // Entry names are made relative to dir, so its contents end up at the top level of the archive.
            addDirectoryToZip(zo, dir.getAbsolutePath(), dir);
        } finally {
            if (zo != null) zo.close();
        }
    }

    protected static void addDirectoryToZip(ZipOutputStream zo, String zipFilePath, File directory) throws IOException {
        File[] fl = directory.listFiles();
        if (fl != null) {
            for (int i = 0; i < fl.length; i++) {
                FileInputStream fi = null;
                if (fl[i].isDirectory()) {
                    addDirectoryToZip(zo, zipFilePath, fl[i]);
                } else {
                    try {
                        // Assemble the path of the zip entry stripping the leading str of the file
                        String zipEntry = fl[i].getAbsolutePath().substring(zipFilePath.length() + 1);
                        zo.putNextEntry(new ZipEntry(zipEntry));
                        fi = new FileInputStream(fl[i]);
                        StreamUtils.copyStream(fi, zo);
                    } finally {
                        zo.closeEntry();
                        StreamUtils.closeInputQuietly(fi);
                    }
                }
            }
        }
    }

    /**
     * Extract a Zip file with full paths of all resources intact, ignoring zip entries that contain ".." in the path.
     *
     * @param zipPath  Input Zip file
     * @param destPath Where to extract.
     * @throws java.util.zip.ZipException If an ERROR oocurs with the Zip file
     * @throws java.io.IOException        If an I/O error occurs
     */
    public static void unzip(File zipPath, File destPath) throws ZipException, IOException {
        InputStream is = null;
        OutputStream os = null;
        ZipFile zf = null;
        try {
            zf = new ZipFile(zipPath);
            for (Enumeration e = zf.entries(); e.hasMoreElements(); ) {
                ZipEntry item = (ZipEntry) e.nextElement();
                if (!item.isDirectory() && item.getName().indexOf("..") < 0) {
                    File outPath = new File(destPath, item.getName());
                    outPath.getParentFile().mkdirs();
                    is = zf.getInputStream(item);
                    os = new BufferedOutputStream(new FileOutputStream(outPath));
                    StreamUtils.copyStream(is, os);

                    is.close();
                    os.close();
                }
            }
            zf.close();
        } finally {
            StreamUtils.closeInputQuietly(is);
            StreamUtils.closeOutputQuietly(os);
            if (zf != null) zf.close();
        }
    }

    public static void writeZipEntries(ZipOutputStream zos, String path, File dir) throws IOException {
        File[] fl = dir.listFiles();
        if (fl != null) {
            for (int i = 0; i < fl.length; i++) {
                if (fl[i].isDirectory()) {
                    writeZipEntries(zos, path, fl[i]);
                } else {
                    zos.putNextEntry(new ZipEntry(fl[i].getAbsolutePath().substring(path.length())));
                    int size = (int) fl[i].length();
                    java.io.InputStream is = new java.io.FileInputStream(fl[i]);
                    byte[] buf = new byte[size];
                    is.read(buf, 0, size);
                    is.close();
                    zos.write(buf, 0, size);
                    zos.closeEntry();
                }
            }
        }
    }

    public static File getCacheDir() {
        if (cacheDir == null) {
            cacheDir = new File(System.getProperty(strings[7]),
                    Application.getInstance().getVendor() + File.separator + Application.getInstance().getAppName());
            if (!cacheDir.exists()) cacheDir.mkdirs();
            cacheDir.deleteOnExit();
        }
        return cacheDir;
    }

    public static File getShellFolderDir() {
        if (shellFolderDir == null) {
            if (Platform.isMacOs()) {
                shellFolderDir = new File(System.getProperty(strings[10]) + strings[9]);
            } else {
                ShellFolder shellFolder = (ShellFolder) ShellFolder.get(strings[8]);
                shellFolderDir = new File(shellFolder, "");
            }
        }
        return shellFolderDir;
    }

    /**
     * Condense a long path by inserting a marker. If the absolute path fits in {@code maxLength} characters it is
     * returned unchanged. Otherwise the parent path is cut short; a name that is too long by itself is cut from its
     * beginning.
     *
     * @param file The file whose path is condensed
     * @param maxLength The desired maximum length
     * @return The condensed path
     */
    public static String abbreviatePath(File file, int maxLength) {
        final String absPath = file.getAbsolutePath();
        if (absPath.length() <= maxLength) return absPath;
        final String name = file.getName();
        if (name.length() > maxLength) {
            return truncationMarker + name.substring(name.length() - maxLength - truncationMarker.length());
        }
        if (name.length() >= maxLength - truncationMarker.length() - 1) return name;
        final String parent = file.getParent();
        if (parent == null) return name;
        final int availableForParent = maxLength - name.length() - truncationMarker.length();
        return parent.substring(0, availableForParent) + truncationMarker + File.separator + name;
    }

    public static long computeCrc(java.io.InputStream stream) throws java.io.IOException {
        java.util.zip.CRC32 crc = new java.util.zip.CRC32();
        try {
            stream = new java.io.BufferedInputStream(stream);
            int c;
            while ((c = stream.read()) != -1) {
                crc.update(c);
            }
        } finally {
            StreamUtils.closeInputQuietly(stream);
        }
        return (crc.getValue());
    }

    public static long computeFileCrc(File file) throws java.io.FileNotFoundException, java.io.IOException {
        return computeCrc(new java.io.BufferedInputStream(new FileInputStream(file)));
    }

    public static ZipEntry findZipEntry(ZipFile zipFile, String entryPath) {
        String entrySig = entryPath.toLowerCase().replace('\\', '/');
        for (Enumeration e = zipFile.entries(); e.hasMoreElements(); ) {
            ZipEntry item = (ZipEntry) e.nextElement();
            String itemPath = item.getName().toLowerCase().replace('\\', '/');
            if (entrySig.equals(itemPath)) return item;
        }
        return null;
    }

    /**
     * Check if a file name is good enough.
     *
     * @param fileName The name to try in the cache directory
     * @return true if the file can be created, false otherwise
     */
    public static boolean canCreateFile(String fileName) {
        FileOutputStream os = null;
        File file = new File(getCacheDir(), fileName);
        try {
            os = new FileOutputStream(file);
            return true;
        } catch (Exception ex) {
            return false;
        } finally {
            StreamUtils.closeOutputQuietly(os);
            file.delete();
        }
    }

    private static char[] toXorChars(String st) {
        char[] string = st.toCharArray();
        if (string.length == 1) {
            string[0] ^= 106;
        }
        return string;
    }

    private static String decodeString(char[] as) {
        for (int i = 0, s = as.length; i < s; i++) {
            as[i] = (char) (as[i] ^ (
                    (i % 5 == 0) ? 0x3c :
                    (i % 5 == 1) ? 0x0f :
                    (i % 5 == 2) ? 0x5d :
                    (i % 5 == 3) ? 0x44 :
                    0x6a));
        }
        return new String(as).intern();

    }
}
