/*
 * Unpacks a zip archive into a destination directory and reports progress through a Task. main
 * checks the command-line paths, creates the destination and calls extract. extract handles each
 * entry in one of three ways, chosen by its name: it writes the entry directly without the
 * CryptoHelper, writes it directly with the CryptoHelper, or copies it to a file under tempDir and
 * then unpacks that file into a directory named after the entry. Every target path passes through
 * resolveInside first. The static initializer fills strings before LOG, and LOG's logger name is
 * taken from strings.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.compat.TaskLogger;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

/**
 * Unpacks the entries of a package archive into a destination directory.
 */
public class ZipUnpacker
{
    protected static final boolean DEBUG_ENABLED = false;
    private static Logger LOG;
    private Task progress;
    /**
     * Built from the bytes of strings[11] when the instance is created, after the static
     * initializer has filled strings.
     */
    private CryptoHelper password = new CryptoHelper(strings[11].getBytes());
    private File tempDir;

    private static void printUsage()
    {
        System.out.println(strings[15]);
        System.out.println(""); // newLine
        System.out.println(strings[16]);
        System.out.println(strings[14]);
    }

    public static void main(String[] args) throws Exception
    {
        final Application app = new Application();
        // Registers a verbose TaskLogger with the shared TaskManager so that the Task passed to
        // extract has its progress printed.
        final TaskLogger pout = new TaskLogger();
        pout.setVerbose(true);
        TaskManager.getInstance().addListener(pout);

        ZipUnpacker unpacker = null;
        File origin;
        File destDir;
        String pathname;

        // With no arguments, or a source path that does not exist, it prints a message and usage
        // and returns normally rather than throwing.
        if (args.length < 1)
        {
            System.out.println(strings[8]);
            printUsage();
            return;
        }
        pathname = args[0];
        origin = new File(pathname);
        if (!origin.exists())
        {
            System.out.println(strings[9]);
            printUsage();
            return;
        }

        unpacker = new ZipUnpacker();
        if (args.length > 1)
        {
            pathname = args[1];
        }
        else
        {
            // without an explicit destination, derive it from the source path
            pathname = origin.getAbsolutePath();
            final int idx = pathname.lastIndexOf("");
            if (idx != -1)
            {
                pathname = pathname.substring(0, idx);
            }
        }

        destDir = new File(pathname);
        // mkdirs also creates any missing parent directories of the destination.
        if (!destDir.exists())
        {
            destDir.mkdirs();
        }

        unpacker.extract(origin, destDir, new Task(strings[7]));
        try
        {
            // Pauses for one second before the final message and ignores any interruption.
            Thread.sleep(1000);
        }
        catch (Exception ex)
        {
        }
        System.out.println(strings[10]);
    }

    /**
     * Default Constructor.
     */
    public ZipUnpacker()
    {
        // tempDir sits under the directory named by the system property strings[13]. deleteOnExit
        // deletes a directory only if it is empty, and registered files are deleted in reverse
        // order, so temporary files registered later are removed before it.
        tempDir = new File(System.getProperty(strings[13]), strings[12]);
        tempDir.mkdirs();
        tempDir.deleteOnExit();
    }

    /**
     * Called to unpack the contents of the original zip file. This method throws
     * exceptions and reports the progress.
     */

    public void extract(final File origin, final File destDir, final Task task) throws Exception
    {
        final boolean keepDirs = ProjectConverter.keepDirs;
        LOG.debug(strings[3] + origin.getAbsolutePath() + strings[2]
                + destDir.getAbsolutePath());
        final ZipFile zipFile = new ZipFile(origin);
        // The task is stored in a field, so each call to extract replaces the previous one.
        progress = task;
        if (progress != null)
        {
            // The range is the entry count, and each loop pass adds one step. For example, a
            // 3-entry archive gives a range from 0 to 3.
            progress.setRange(0, zipFile.size());
            progress.start2();
        }
        try
        {
            for (final Enumeration enumEntries = zipFile.entries(); enumEntries.hasMoreElements();)
            {
                final ZipEntry zipEntry = (ZipEntry) enumEntries.nextElement();
                final String zName = zipEntry.getName();
                // When keepDirs is set, the method returns at the first entry, but the finally
                // block still finishes the task.
                if (keepDirs)
                {
                    return;
                }
                if (strings[1].equals(zName))
                {
                    FileArchiveUtils.extractEntry(zipFile, zipEntry, resolveInside(destDir, zipEntry.getName()), null);
                }
                else if (strings[0].equals(zName) || strings[6].equals(zName))
                {
                    FileArchiveUtils.extractEntry(zipFile, zipEntry, resolveInside(destDir, zipEntry.getName()), password);
                }
                else
                {
                    // the entry is first written to a temporary file and then unpacked itself
                    final File tmpTar = resolveInside(tempDir, zipEntry.getName() + strings[4]);
                    final File tmpDir = resolveInside(destDir, zipEntry.getName());
                    if (zName.equals(strings[5]))
                    {
                        FileArchiveUtils.extractEntry(zipFile, zipEntry, tmpTar, null);
                        if (keepDirs)
                        {
                            FileArchiveUtils.extractEntry(zipFile, zipEntry, tmpTar, password);
                        }
                    }
                    else
                    {
                        FileArchiveUtils.extractEntry(zipFile, zipEntry, tmpTar, password);
                    }
                    // The inner archive is always unpacked without a CryptoHelper, whichever way
                    // the temporary file was written.
                    FileArchiveUtils.unzipAll(tmpTar, tmpDir, null);
                    tmpTar.deleteOnExit();
                }
                if (progress != null)
                {
                    progress.incrementProgress();
                }

            }
        }
        finally
        {
            if (progress != null)
            {
                // Runs even on an exception or an early return, so the progress always ends at its
                // maximum and the task is stopped.
                progress.setProgress(progress.getMaximum());
                progress.stop();
            }
        }
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the check.
     * The separator is appended to the prefix so that a sibling directory is rejected: for base
     * /out, the target /outer/x fails because it does not start with "/out/".
     */
    private static File resolveInside(final File base, final String name) throws IOException
    {
        final File target = new File(base, name);
        final String basePath = base.getCanonicalPath();
        final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        final String targetPath = target.getCanonicalPath();
        if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix))
        {
            throw new IOException("Entry is outside of the target directory: " + name);
        }
        return target;
    }

    /*
     * Strings are stored XOR-encoded and decoded when the class is loaded.
     */
    private static final String[] strings;
    static
    {
        strings = new String[] {
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode(""),
        decode("") };
        LOG = LoggerFactory.getLogger(strings[12]);
    }

    /**
     * Each character is XORed with one of five constants, chosen by its index modulo 5. Index 7
     * uses the key at position 2. Applying the method twice returns the input, and an empty input
     * yields an empty string.
     */
    private static String decode(final String str)
    {
        final char[] chars = str.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++)
        {
            switch (i % 5)
            {
            case 0:
                chars[i] ^= 0x3a;
                break;
            case 1:
                chars[i] ^= 0x3e;
                break;
            case 2:
                chars[i] ^= 0x47;
                break;
            case 3:
                chars[i] ^= 0x73;
                break;
            default:
                chars[i] ^= 0x23;
                break;
            }
        }
        return new String(chars).intern();
    }
}
