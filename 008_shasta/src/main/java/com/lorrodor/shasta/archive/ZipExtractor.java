/*
 * Extracts a project archive into a target directory, choosing per entry how it is written.
 * Entries matching one of a few table names are written straight into the target, some through the
 * ByteKeyFilter key. Every other entry is first written to a temporary file and then unpacked as a
 * nested zip into a directory of the same name under the target. A Job, when given, tracks one
 * step per entry and is finished on both success and failure. main wraps this as a command-line
 * tool.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.progress.Job;
import com.lorrodor.shasta.progress.JobManager;
import com.lorrodor.shasta.progress.LoggingListener;
import com.lorrodor.shasta.util.ByteKeyFilter;
import com.lorrodor.shasta.util.LogHelper;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.log4j.Logger;

public class ZipExtractor {

    protected static final boolean VERBOSE = false;
    private static Logger LOG;
    /**
     * Filled by the static block. Entry 4 names both the logger and the temporary subdirectory,
     * and entry 5 is the system property giving that subdirectory's parent.
     */
    private static final String[] strings;

    // decodes the obfuscated string table
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] table = new String[17];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                // Each character is XORed with one of five masks chosen by its position mod 5; for
                // example, position 6 gives 6 % 5 = 1 and so uses 34.
                switch (pos % 5) {
                    case 0:
                        mask = 61;
                        break;
                    case 1:
                        mask = 34;
                        break;
                    case 2:
                        mask = 80;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    default:
                        mask = 27;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            table[n] = new String(chars).intern();
        }
        strings = table;
        LOG = LogHelper.getLogger(strings[4]);
    }

    /**
     * Passed to ArchiveUtil.extractEntry for the entries that are to be filtered, and null is
     * passed for the rest.
     */
    private ByteKeyFilter key = new ByteKeyFilter(strings[3].getBytes());
    private File tempDir = new File(System.getProperty(strings[5]), strings[4]);
    private Job progress;


    public ZipExtractor() {
        // deleteOnExit removes the directory only if it is empty at exit. Files registered later
        // are deleted first, so temporary files registered in extractZip go before this directory.
        tempDir.mkdirs();
        tempDir.deleteOnExit();
    }


    public void extractZip(final File archive, final File target, final Job job) throws Exception {
        // The abort flag is read once, so a change to ProjectConverter.abortFlag during extraction
        // has no effect on this call.
        int abort = ProjectConverter.abortFlag;
        LOG.debug(strings[11]+archive.getAbsolutePath()+strings[10]+target.getAbsolutePath());

        final ZipFile zip = new ZipFile(archive);

        this.progress = job;
        if (progress != null) {
            // The range is the total entry count, and each processed entry adds one.
            progress.setRange(0, zip.size());
            progress.start2();
        }
        try {
            for (final Enumeration e = zip.entries(); e.hasMoreElements(); ) {
                final ZipEntry entry = (ZipEntry) e.nextElement();
                final String entryName = entry.getName();
                // With a nonzero flag the method returns at the first entry, before any extraction
                // or progress finishing.
                if (abort != 0) return;
                // Each entry name goes through resolveEntry, so a name that would escape the
                // target or temporary directory throws before anything is written.
                if (entryName.equals(strings[16])) {
                    ArchiveUtil.extractEntry(zip, entry, resolveEntry(target, entry.getName()), null);
                } else if (entryName.equals(strings[14]) || entryName.equals(strings[12])) {
                    ArchiveUtil.extractEntry(zip, entry, resolveEntry(target, entry.getName()), key);
                } else {
                    // The suffix from strings[15] keeps the temporary file's name apart from the
                    // directory that the nested archive is unpacked into.
                    File tmpFile = resolveEntry(tempDir, entry.getName()+strings[15]);
                    File extractDir = resolveEntry(target, entry.getName());

                    // This name is written without the key, and written again with the key only
                    // when abort is nonzero.
                    if (entryName.equals(strings[13])) {
                        ArchiveUtil.extractEntry(zip, entry, tmpFile, null);
                        if (abort != 0) {
                            ArchiveUtil.extractEntry(zip, entry, tmpFile, key);
                        }
                    } else {
                        ArchiveUtil.extractEntry(zip, entry, tmpFile, key);
                    }

                    // The temporary file is opened as a zip itself, so it must hold a valid
                    // archive after the step above.
                    ArchiveUtil.extractZip(tmpFile, extractDir, null);
                    tmpFile.deleteOnExit();
                }
                if (progress != null) progress.increment();
                if (abort != 0) break;
            }
        } catch (Throwable t) {
            if (progress != null) {
                progress.setValue(progress.getMaximum());
                progress.cancel();
            }
            throw t;
        }
        if (progress != null) {
            progress.setValue(progress.getMaximum());
            progress.cancel();
        }
    }


    /**
     * Canonical paths resolve "..", "." and symlinks before the prefix test. For example, base /t
     * with name "../etc/x" resolves to /etc/x and throws. Appending File.separator stops /t2/x
     * from passing as inside /t.
     */
    private static File resolveEntry(File base, String name) throws IOException {
        File file = new File(base, name);
        String basePath = base.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
            throw new IOException("Entry outside target directory: " + name);
        }
        return file;
    }


    private static void printUsage() {
        System.out.println(strings[2]);
        System.out.println("");
        System.out.println(strings[1]);
        System.out.println(strings[0]);
    }


    /**
     * The main method. Extracts the archive named by the first argument.
     */
    public static void main(String[] args) throws Exception {
        // The AppConfig instance is built before anything else and not kept.
        new AppConfig();
        LoggingListener sl = new LoggingListener();
        sl.setVerbose(true);
        JobManager.getInstance().addListener(sl);

        // The first argument is the archive path; the optional second one is the target directory.
        if (args.length < 1) {
            System.out.println(strings[7]);
            printUsage();
            return;
        }

        String zipFileName = args[0];
        File zipFile = new File(zipFileName);
        if (!zipFile.exists()) {
            System.out.println(strings[9]);
            printUsage();
            return;
        }

        ZipExtractor extractor = new ZipExtractor();
        String targetDirName = null;
        // Without a second argument, the target is taken from the archive's absolute path, cut at
        // lastIndexOf's result when that is not -1.
        if (args.length > 1) {
            targetDirName = args[1];
        } else {
            targetDirName = zipFile.getAbsolutePath();
            int lastIndex = targetDirName.lastIndexOf("");
            if (lastIndex != -1) {
                targetDirName = targetDirName.substring(0, lastIndex);
            }
        }
        File targetDir = new File(targetDirName);
        // The target directory is created if it is missing, so extraction can write into it.
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        // The Job carries the name strings[6], and LoggingListener reports its progress because it
        // was added to JobManager above.
        extractor.extractZip(zipFile, targetDir, new Job(strings[6]));
        try {
            // Waits one second after extraction returns, then prints the closing message; an
            // interrupt only shortens the wait.
            Thread.sleep(1000);
        } catch (Exception e) { }
        System.out.println(strings[8]);
    }
}
