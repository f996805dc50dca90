/*
 * Static helpers for files and directories: extension and path strings, copying through NIO
 * channels or streams, recursive copy, move, clear and delete of trees, zip creation and
 * extraction, CRC checksums, and cached application-data and desktop folders. Most copying funnels
 * through copyFile into copyViaChannels, which moves bytes through a direct buffer from the
 * source's channel to the destination's channel. moveFile and copyToDirectory build on copyFile,
 * and the directory walkers recurse on listFiles. Log text is assembled from the static s array,
 * and the two folders are computed once and kept in static fields.
 */
package com.lorrodor.shasta.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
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

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import sun.awt.shell.ShellFolder;

import com.lorrodor.shasta.app.Application;

public class FileUtil
{
    /**
     * Returns the file's URL text, or null after logging and printing the stack trace if
     * conversion throws MalformedURLException.
     */
    public static String toUrl (final File file)
    {
        String rv = null;
        try
        {
            rv = file.toURL().toString();
        }
        catch (final MalformedURLException ex)
        {
            log.error(ex.getMessage());
            ex.printStackTrace();
        }
        return rv;
    }

    /**
     * Tries renameTo up to 10 times, sleeping 50 ms after each failure, so a rename that is
     * briefly blocked can still succeed; the worst case waits about half a second. Returns whether
     * any attempt succeeded.
     */
    public static boolean renameWithRetry (final File srcFile, final File dstFile)
    {
        boolean rv = false;
        final int attempts = 10;
        for (int i = 0; i < attempts; i++)
        {
            rv = srcFile.renameTo(dstFile);
            if (rv)
            {
                // Logs only when success came after at least one retry; i is then the number of
                // failed attempts.
                if (i > 0 && log.isDebugEnabled())
                {
                    log.debug(s[5] + i + s[4]);
                }
                break;
            }
            else
            {
                // sleep briefly before trying again.
                try
                {
                    // Any exception from the sleep, including an interrupt, is swallowed and the
                    // loop carries on.
                    Thread.sleep(50);
                }
                catch (final Exception ex)
                {
                }
            }

        }
        return rv;

    }

    /**
     * Copies srcFile to dstFile, then deletes the source. Returns false without touching either
     * file when both resolve to the same absolute path, and true otherwise, whatever the delete
     * outcome. Note the destination-first argument order.
     */
    public static boolean moveFile (final File dstFile, final File srcFile) throws FileNotFoundException, IOException
    {

        // if destination name is the same as the original name, do nothing.
        if (dstFile.getAbsolutePath().equals(srcFile.getAbsolutePath()))
        {
            return false;
        }

        copyFile(dstFile, srcFile);

        // delete the original.
        srcFile.delete();

        return true;
    }

    /**
     * True when dir does not exist or holds no regular files at any depth, only empty
     * subdirectories; the recursion stops at the first file found.
     */
    public static boolean containsNoFiles (final File dir)
    {
        boolean rv = true;

        if (dir.exists())
        {
            final File[] files = dir.listFiles();
            for (int i = 0; i < files.length; i++)
            {
                final File f = files[i];
                if (f.isFile())
                {
                    rv = false;
                    break;
                }
                else if (f.isDirectory() && !containsNoFiles(f))
                {
                    rv = false;
                    break;
                }

            }
        }
        return rv;
    }

    public static String getFileExtension (final File file)
    {
        return getExtension(file.getAbsolutePath());
    }

    /**
     * Returns the text after the last dot, or an empty string when there is no dot, the dot is the
     * first character, or it sits before the last '/' or platform separator. Example: "/a.b/c"
     * gives "" because the dot at 2 precedes the slash at 4, while "/a/c.txt" gives "txt".
     */
    public static String getExtension (final String filePath)
    {
        String rv = "";

        if (filePath != null)
        {
            final int i = filePath.lastIndexOf('.');
            if (i > 0 && i > Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf(File.separatorChar)))
            {
                rv = filePath.substring(i + 1);
            }
        }

        return rv;
    }

    public static File withExtension (final File srcFile, final String newExt)
    {
        String newFilePath = srcFile.getPath();
        final String oldExt = getFileExtension(srcFile);
        if (!StringUtils.isBlank(oldExt))
        {
            // Cuts at the character before the last occurrence of the old extension, so the dot
            // goes too: "dir/clip.swf" becomes "dir/clip".
            newFilePath = newFilePath.substring(0, newFilePath.lastIndexOf(oldExt) - 1);
        }
        if (!StringUtils.isBlank(newExt))
        {
            newFilePath += "" + newExt;
        }
        return new File(newFilePath);
    }

    /**
     * Unlike getExtension, the last dot is searched for anywhere in the absolute path, not only in
     * the file name.
     */
    public static String getPathWithoutExtension (final File file)
    {
        String rv = null;

        rv = file.getAbsolutePath();
        final int i = rv.lastIndexOf('.');
        if (i > 0)
        {
            rv = rv.substring(0, i);
        }

        return rv;
    }

    public static String getBaseName (final File file)
    {
        return FileUtil.stripExtension(file.getName());
    }

    /**
     * Removes everything from the last dot on unless the dot is first or absent, so ".hidden" and
     * "README" come back unchanged.
     */
    public static String stripExtension (final String filePath)
    {
        String rv = filePath;

        final int i = rv.lastIndexOf('.');
        if (i > 0)
        {
            rv = rv.substring(0, i);
        }

        return rv;
    }

    /**
     * Recurses on the parent first, so each missing level exists before mkdir is called for the
     * next one down.
     */
    public static void createDirectories (final File dir)
    {
        if (!dir.exists())
        {
            createDirectories(dir.getParentFile());
            dir.mkdir();
        }
    }

    /**
     * Returns dir/baseFileName if unused; otherwise inserts the first counter from 1 upward that
     * gives an unused name. Example: with "clip.tar.gz" and "clip1.tar.gz" both present, the loop
     * tries "clip1.tar.gz" and then returns "clip2.tar.gz".
     */
    public static File uniqueFile (final File dir, final String baseFileName)
    {

        int i = 1;

        String suffix = null;
        String prefix = baseFileName;
        File fileName = new File(dir, baseFileName);

        if (!fileName.exists())
        {
            return fileName;
        }

        // Splits at the first dot, not the last, so the counter goes before all extensions; a name
        // with no dot, or starting with one, gets the counter at its end.
        final int loc = baseFileName.indexOf('.');
        if (loc > 0)
        {
            prefix = baseFileName.substring(0, loc);
            suffix = baseFileName.substring(loc);
        }

        for (i = 1; fileName.exists(); i++)
        {
            String newTail = prefix + "" + i;
            if (suffix != null)
            {
                newTail = newTail + suffix;
            }
            fileName = new File(dir, newTail);
        }
        return fileName;
    }

    /**
     * Copies srcFile into dir under its own name and returns the new file, or null when dir is
     * null. On a name clash, rename copies to a uniqueFile name and takes precedence; otherwise
     * overwrite chooses between replacing the file and returning null without copying.
     */
    public static File copyToDirectory (final File srcFile, final File dir, final boolean rename, final boolean overwrite)
            throws FileNotFoundException, IOException
    {
        if (dir == null)
        {
            return null;
        }

        // ensure if folder exists.

        if (!dir.exists())
        {
            dir.mkdir();
        }

        // create new file with same name in destination folder.

        File newFile = new File(dir, srcFile.getName());

        // if a file with this name exists, perform the requested action

        if (newFile.exists())
        {
            if (rename)
            {
                newFile = uniqueFile(dir, srcFile.getName());

                // copy to a unique name.
                copyFile(newFile, srcFile);
                return newFile;
            }
            else if (!overwrite)
            {
                newFile = null;
                return newFile;
            }
        }

        // copy to a file with the default name.
        copyFile(newFile, srcFile);

        return newFile;
    }

    public static void copyFile (final File dstFile, final File srcFile) throws FileNotFoundException, IOException
    {
        copyFileBuffered(dstFile, srcFile, BUFFER_SIZE);
    }

    /**
     * Opens dstFile for writing, which truncates it, and copies srcFile in through channels using
     * a direct buffer of channelBufferSize bytes.
     */
    public static void copyFileBuffered (final File dstFile, final File srcFile, final int channelBufferSize)
            throws FileNotFoundException, IOException
    {
        log.info(s[3] + srcFile + s[1] + dstFile);

        // if destination name is the same as the original name, do nothing.
        if (dstFile.getAbsolutePath().equals(srcFile.getAbsolutePath()))
        {
            log.warn(s[10] + dstFile.getAbsolutePath());
            return;
        }

        final FileOutputStream out = new FileOutputStream(dstFile);
        copyViaChannels(srcFile, out, channelBufferSize);
        out.close();

    }

    public static void copyToChannel (final File srcFile, final FileOutputStream out) throws FileNotFoundException, IOException
    {
        copyViaChannels(srcFile, out, FileUtil.BUFFER_SIZE);
    }

    /**
     * Reads srcFile in chunks of at most channelBufferSize bytes and writes each chunk to out's
     * channel until read returns -1. It closes both its own input and out's channel, so out cannot
     * be written after this returns.
     */
    public static void copyViaChannels (final File srcFile, final FileOutputStream out, final int channelBufferSize)
            throws FileNotFoundException, IOException
    {
        log.debug(s[3] + srcFile + s[2] + out);

        final FileInputStream in = new FileInputStream(srcFile);

        final FileChannel inChannel = in.getChannel();
        final FileChannel outChannel = out.getChannel();

        final ByteBuffer buffer = ByteBuffer.allocateDirect(channelBufferSize);
        do
        {
            final int i = inChannel.read(buffer);
            if (i == -1)
            {
                break;
            }
            // flip limits the buffer to the bytes just read so write sends only those; clear then
            // resets it for the next read.
            buffer.flip();
            outChannel.write(buffer);
            buffer.clear();
        } while (true);

        in.close();
        outChannel.close();

    }

    /**
     * Closes only the file input it opened; outStream stays open for the caller.
     */
    public static void copyFileToStream (final File srcFile, final OutputStream outStream) throws FileNotFoundException, IOException
    {
        FileInputStream fis = null;
        try
        {
            fis = new FileInputStream(srcFile);
            StreamUtils.copyStream(fis, outStream);
        }
        finally
        {
            StreamUtils.closeQuietly(fis);
        }
    }

    /**
     * The file output is flushed and closed even on failure; inStream is not closed here.
     */
    public static void copyStreamToFile (final InputStream inStream, final File dstFile) throws FileNotFoundException, IOException
    {
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(dstFile);
            StreamUtils.copyStream(inStream, fos);
        }
        finally
        {
            StreamUtils.flushAndCloseQuietly(fos);
        }
    }

    /**
     * Empties dir depth first: each subdirectory is cleared before its own delete, because
     * File.delete removes only empty directories. dir itself is kept, a null listFiles result
     * makes this a no-op, and failed deletes are ignored.
     */
    public static void clearDirectory (final File dir)
    {
        final File[] files = dir.listFiles();
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                if (files[i].isDirectory())
                {
                    clearDirectory(files[i]);
                }
                // remove the file.
                files[i].delete();
            }
        }

    }

    /**
     * Deletes a single file or a whole tree; a path that does not exist is ignored.
     */
    public static void deleteRecursively (final File dir)
    {
        if (!dir.exists())
        {
            return;
        }
        if (dir.isDirectory())
        {
            clearDirectory(dir);
        }
        dir.delete();
    }

    public static void copyDirectory (final File dstDir, final File srcDir)
    {
        copyDirectoryMapped(dstDir, srcDir, null);
    }

    /**
     * Recreates srcDir's tree under dstDir, naming each entry through mapFileName. Subdirectories
     * are made with mkdirs and recursed into; a file whose copy throws is skipped and the walk
     * continues, so the result can be partial.
     */
    public static void copyDirectoryMapped (final File dstDir, final File srcDir, final Map nameMap)
    {
        log.debug(s[0] + srcDir.getAbsolutePath() + s[1] + dstDir.getAbsolutePath());

        final File[] files = srcDir.listFiles();
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                final String dstClipPath = dstDir.getAbsolutePath() + File.separator + mapFileName(files[i].getName(), nameMap);
                final File clipDir = new File(dstClipPath);
                if (files[i].isDirectory())
                {
                    clipDir.mkdirs();
                    copyDirectoryMapped(clipDir, files[i], nameMap);
                }
                else
                {
                    try
                    {
                        copyFile(clipDir, files[i]);
                    }
                    catch (final Exception ex)
                    {
                    }
                }
            }
        }
    }

    /**
     * With no map, or no matching key, the name is returned as is; otherwise the mapped value is
     * returned with any extension text appended.
     */
    private static String mapFileName (final String fileName, final Map nameMap)
    {
        String baseName = fileName;

        if (nameMap == null)
        {
            return baseName;
        }

        // extract the base name.
        final int loc = fileName.indexOf("");
        if (loc > 0)
        {
            baseName = fileName.substring(0, loc);
        }

        // map the base name if possible.
        if (nameMap.containsKey(baseName))
        {
            String extension = "";
            if (loc > 0)
            {
                extension = fileName.substring(loc);
            }

            // put the extension back on.
            return nameMap.get(baseName) + extension;

        }
        return fileName;
    }

    /**
     * Subdirectories are recreated with mkdirs and filled recursively, and files are moved by one
     * renameTo each. srcDir and its emptied subfolders remain, and a file whose rename fails stays
     * where it was.
     */
    public static void moveDirectoryContents (final File dstDir, final File srcDir)
    {
        final File[] files = srcDir.listFiles();
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                if (files[i].isDirectory())
                {
                    final File newDir = new File(dstDir.getAbsolutePath() + File.separator + files[i].getName());
                    newDir.mkdirs();
                    moveDirectoryContents(newDir, files[i]);
                }
                else
                {
                    // move the file.
                    files[i].renameTo(new File(dstDir.getAbsolutePath() + File.separator + files[i].getName()));

                }

            }
        }
    }

    /**
     * Writes every file under dir into a new zip at zipFile, with entry names relative to dir; the
     * zip stream is closed even if adding fails.
     */
    public static void zipDirectory (final File zipFile, final File dir) throws IOException
    {
        ZipOutputStream zipOutStream = null;
        try
        {
            zipOutStream = new ZipOutputStream(new FileOutputStream(zipFile));
            addDirToZip(zipOutStream, dir.getAbsolutePath(), dir);
        }
        finally
        {
            if (zipOutStream != null)
            {
                zipOutStream.close();
            }
        }
    }

    /**
     * Only files get entries, so empty folders do not appear in the zip. Names drop basePath and
     * the separator after it: basePath "/data/clips" (11 characters) and file
     * "/data/clips/a/b.swf" give substring(12), "a/b.swf".
     */
    protected static void addDirToZip (final ZipOutputStream zipOutStream, final String basePath, final File dir)
            throws IOException
    {
        final File[] files = dir.listFiles();
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                if (files[i].isDirectory())
                {
                    addDirToZip(zipOutStream, basePath, files[i]);

                }
                else
                {
                    FileInputStream fileStream = null;
                    try
                    {
                        final String fileName = files[i].getAbsolutePath().substring(basePath.length() + 1);
                        zipOutStream.putNextEntry(new ZipEntry(fileName));
                        fileStream = new FileInputStream(files[i]);
                        StreamUtils.copyStream(fileStream, zipOutStream);
                    }
                    finally
                    {
                        // closeEntry runs in finally, before the file stream is closed, so the
                        // entry is ended even when copying fails.
                        zipOutStream.closeEntry();
                        StreamUtils.closeQuietly(fileStream);
                    }
                }

            }
        }
    }

    /**
     * Extracts each file entry under destDir, creating parent folders as needed; directory entries
     * are skipped because mkdirs makes them. Each target's canonical path must start with
     * destDir's canonical path, so a name such as "../x" that resolves outside raises ZipException
     * before anything is written for it.
     */
    public static void unzip (final File zipFile, final File destDir) throws ZipException, IOException
    {
        InputStream in = null;
        OutputStream out = null;
        ZipFile zf = null;
        try
        {
            zf = new ZipFile(zipFile);
            String destPath = destDir.getCanonicalPath();
            // The trailing separator stops a sibling such as "/out2" from passing the prefix test
            // for "/out".
            if (!destPath.endsWith(File.separator))
            {
                destPath += File.separator;
            }
            final Enumeration en = zf.entries();
            while (en.hasMoreElements())
            {
                final ZipEntry ze = (ZipEntry) en.nextElement();
                if (!ze.isDirectory())
                {
                    final File entryFile = new File(destDir, ze.getName());
                    if (!entryFile.getCanonicalPath().startsWith(destPath))
                    {
                        throw new ZipException("Zip entry is outside the target folder: " + ze.getName());
                    }
                    entryFile.getParentFile().mkdirs();
                    in = zf.getInputStream(ze);
                    out = new BufferedOutputStream(new FileOutputStream(entryFile));
                    StreamUtils.copyStream(in, out);
                    // Streams are closed per entry; the finally block only deals with streams left
                    // open when an exception interrupts an entry.
                    in.close();
                    out.close();
                }
            }
        }
        finally
        {
            StreamUtils.closeQuietly(in);
            StreamUtils.flushAndCloseQuietly(out);
            if (zf != null)
            {
                zf.close();
            }
        }
    }

    /**
     * Like addDirToZip, but reads each file whole into an array sized from its length. Only
     * basePath's length is removed, so the leading separator stays: basePath "/data" and
     * "/data/a.swf" give "/a.swf".
     */
    public static void addDirToZipBytes (final ZipOutputStream zipOutStream, final String basePath, final File dir)
            throws IOException
    {
        final File[] files = dir.listFiles();
        if (files != null)
        {
            for (int i = 0; i < files.length; i++)
            {
                if (files[i].isDirectory())
                {
                    addDirToZipBytes(zipOutStream, basePath, files[i]);

                }
                else
                {

                    final String fileName = files[i].getAbsolutePath().substring(basePath.length());
                    zipOutStream.putNextEntry(new ZipEntry(fileName));
                    final int size = (int) files[i].length();
                    final InputStream is = new FileInputStream(files[i]);
                    final byte data[] = new byte[size];
                    is.read(data, 0, size);
                    zipOutStream.write(data, 0, size);
                    zipOutStream.closeEntry();

                }
            }
        }
    }

    /**
     * Builds the folder once from a system-property directory plus the Application singleton's
     * group and app name, creates it, and caches it. deleteOnExit is registered on the first call
     * and removes the folder at JVM exit only if it is empty by then.
     */
    public static File getAppDataDir ()
    {
        if (appDataDir == null)
        {
            appDataDir = new File(System.getProperty(s[6]), Application.getInstance().getGroup() + File.separator
                    + Application.getInstance().getAppName());
            if (!appDataDir.exists())
            {
                appDataDir.mkdirs();
            }
            appDataDir.deleteOnExit();
        }
        return appDataDir;
    }

    /**
     * Computed once, then cached. On Mac it comes from a system property plus a suffix; elsewhere
     * it comes from a ShellFolder lookup in the JDK-internal sun.awt.shell package.
     */
    public static File getDesktopDir ()
    {
        if (desktopDir == null)
        {
            if (PlatformUtils.isMac())
            {
                desktopDir = new File(System.getProperty(s[9]) + s[8]);
            }
            else
            {
                final ShellFolder shellFolder = (ShellFolder) ShellFolder.get(s[7]);
                desktopDir = new File(shellFolder, "");
            }
        }
        return desktopDir;
    }

    /**
     * Returns the absolute path unchanged if it fits in maxChars. Otherwise a file name longer
     * than maxChars becomes middleMarker plus its end, a name that fills nearly all the room is
     * returned alone, and otherwise the parent path is cut to maxChars minus the name and marker
     * lengths, then followed by middleMarker, a separator and the name.
     */
    public static String abbreviatePath (final File f, final int maxChars)
    {
        String tail = null;
        final String fullPath = f.getAbsolutePath();
        if (fullPath.length() <= maxChars)
        {
            tail = fullPath;
        }
        else
        {
            String leadingPath = null;
            final String fileName = f.getName();
            if (fileName.length() > maxChars)
            {
                tail = middleMarker + fileName.substring(fileName.length() - maxChars - middleMarker.length());
            }
            else if (fileName.length() >= (maxChars - middleMarker.length() - 1))
            {
                tail = fileName;
            }
            else
            {
                leadingPath = f.getParent();
                if (leadingPath == null)
                {
                    tail = fileName;
                }
                else
                {
                    final int maxLeadingLength = maxChars - fileName.length() - middleMarker.length();
                    tail = leadingPath.substring(0, maxLeadingLength);
                    tail += middleMarker + File.separator + fileName;
                }
            }
        }
        return tail;
    }

    /**
     * Feeds each byte of inStream, one read at a time through a buffer, into CRC32 and returns the
     * 32-bit value as a long. inStream is closed in every case, including after a read error.
     */
    public static long computeCrc (final InputStream inStream) throws IOException
    {
        final CRC32 check = new CRC32();
        int i;
        try
        {
            final BufferedInputStream bis = new BufferedInputStream(inStream);
            do
            {
                i = bis.read();
                if (i == -1)
                {
                    break;
                }

                check.update(i);
            } while (true);
        }
        finally
        {
            StreamUtils.closeQuietly(inStream);
        }
        return check.getValue();
    }

    /**
     * computeCrc closes the outer buffered stream, which closes the file stream inside it.
     */
    public static long computeFileCrc (final File file) throws FileNotFoundException, IOException
    {
        return computeCrc(new BufferedInputStream(new FileInputStream(file)));
    }

    /**
     * Linear scan for the first entry whose name equals path ignoring case, with backslashes
     * treated as '/'; returns null if none matches. Example: "Clips\\Intro.SWF" matches the entry
     * "clips/intro.swf".
     */
    public static ZipEntry findEntry (final ZipFile zip, final String path)
    {
        final String matchPath = path.toLowerCase().replace('\\', '/');

        final Enumeration e = zip.entries();
        while (e.hasMoreElements())
        {
            final ZipEntry entry = (ZipEntry) e.nextElement();
            final String entryName = entry.getName().toLowerCase().replace('\\', '/');
            if (matchPath.equals(entryName))
            {
                return entry;
            }

        }

        return null;
    }

    /**
     * Probes write access by opening fileName for writing in the app data folder. The finally
     * block deletes the file whether or not the open succeeded, so an existing file with that name
     * is truncated and then removed.
     */
    public static boolean canCreateInAppDir (final String fileName)
    {
        final File f = new File(getAppDataDir(), fileName);
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(f);
        }
        catch (final Exception ex)
        {
            return false;
        }
        finally
        {
            StreamUtils.flushAndCloseQuietly(fos);
            f.delete();
        }
        return true;
    }

    /**
     * Inserted by abbreviatePath where text is cut out.
     */
    private static final String middleMarker = decrypt(toChars(""));
    /**
     * Message fragments picked by index in the logging calls above, so their order matters.
     */
    private static String[] s = {decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars("")), decrypt(toChars("")),
            decrypt(toChars(""))};
    public static final String systemPropertyValue = System.getProperty(decrypt(toChars("")));
    protected static Logger log = LogManager.getLogger(decrypt(toChars("")));
    /**
     * Default buffer size in bytes for copyFile and copyToChannel.
     */
    public static final int BUFFER_SIZE = 2048;

    /**
     * Cache for getAppDataDir; null means not yet built.
     */
    private static File appDataDir = null;
    /**
     * Cache for getDesktopDir; null means not yet built.
     */
    private static File desktopDir = null;

    private static char[] toChars (final String string)
    {
        final char[] chars = string.toCharArray();
        if (chars.length == 1)
            chars[0] ^= 0x2a;
        return chars;
    }

    // Decodes the encoded string constants with a repeating five-value XOR key.
    private static String decrypt (final char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            final int key;
            switch (i % 5)
            {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 59;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 80;
                    break;
                default:
                    key = 42;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // The array passed in is changed in place; interning makes equal constants share one
        // String instance.
        return new String(chars).intern();
    }

}
