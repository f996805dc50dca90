/*
 * Packs the entries of one directory into a zip file. main sets up configuration and a verbose
 * logging listener, builds two paths from its arguments, and hands them to zipDirectory with a new
 * Job. zipDirectory adds each plain file whose name matches one of three table names as an entry.
 * Each subdirectory is first zipped into a file under a temporary directory, and that file is then
 * added as one entry. Most entries pass through a ByteKeyFilter built from a fixed string, while
 * one file name and one directory name are stored without it, and progress advances once per
 * listed entry.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.progress.JobManager;
import com.lorrodor.shasta.progress.Job;
import com.lorrodor.shasta.progress.LoggingListener;
import com.lorrodor.shasta.util.ByteKeyFilter;
import com.lorrodor.shasta.util.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

public class ZipArchiver {
    private static Logger logger;
    private static final String[] strings;
    protected static final boolean debug = false;
    /**
     * Built once per instance from the bytes of strings[2] and passed to ArchiveUtil.addEntry for
     * every entry that is filtered.
     */
    private ByteKeyFilter key =
            new ByteKeyFilter(strings[2].getBytes());
    /**
     * Sits under the directory named by system property strings[1]; each subdirectory's
     * intermediate zip is placed here under the subdirectory's own name.
     */
    private File tempDir =
            new File(System.getProperty(strings[1]),
                    strings[0]);
    /**
     * Set by each zipDirectory call and kept afterwards; null turns off all progress reporting.
     */
    private Job progress;

    static {
        // The string table is stored masked and unmasked once at class load.
        String[] table = {
                "", "", "", "", "",
                "", "", "", "", "",
                "", "", "", "", ""
        };
        for (int i = 0; i < table.length; i++) {
            table[i] = unmask(table[i]);
        }
        strings = table;
        // The logger name is taken from the table, so the logger can only be created after the
        // loop has unmasked it.
        logger = LogHelper.getLogger(strings[0]);
    }

    /**
     * Same scheme as in other classes of this package, but with its own five values chosen by
     * index modulo 5.
     */
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 5) {
                case 0:
                    mask = 49;
                    break;
                case 1:
                    mask = 113;
                    break;
                case 2:
                    mask = 126;
                    break;
                case 3:
                    mask = 53;
                    break;
                default:
                    mask = 98;
                    break;
            }
            chars[i] = (char) (chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    private static void printUsage() {
        System.out.println(strings[3]);
        System.out.println("");
        System.out.println(strings[5]);
        System.out.println(strings[4]);
    }

    /**
     * Needs at least one argument; with none, it prints a message and the usage text and returns
     * before creating an archiver.
     */
    public static void main(String[] args) throws Exception {
        new AppConfig();
        LoggingListener loggingListener = new LoggingListener();
        loggingListener.setVerbose(true);
        JobManager.getInstance().addListener(loggingListener);
        if (args.length < 1) {
            System.out.println(strings[12]);
            printUsage();
            return;
        }
        File shotDir = new File(args[0]);
        File targetDir;
        ZipArchiver archiver = new ZipArchiver();
        Job progressListener = null;
        String zipFilePath;
        // The second argument is used only when a third is also present. Otherwise the path comes
        // from the first argument's absolute path, cut at the index lastIndexOf returns unless it
        // is -1.
        if (args.length > 2) {
            zipFilePath = args[1];
        } else {
            zipFilePath = shotDir.getAbsolutePath();
            int i = zipFilePath.lastIndexOf("");
            if (i != -1) {
                zipFilePath = zipFilePath.substring(0, i);
            }
        }
        targetDir = new File(zipFilePath);
        // A missing target only prints a notice, and archiving still goes ahead.
        if (!targetDir.exists()) {
            System.out.println(strings[14] + targetDir.getAbsolutePath());
        }
        archiver.zipDirectory(shotDir, targetDir, new Job(strings[13]));
        System.out.println(strings[11]);
    }

    /**
     * File.deleteOnExit deletes in reverse order of registration, so contents registered later are
     * removed before this directory at exit.
     */
    public ZipArchiver() {
        // Create a temporary directory for copies of the subdirectories,
        // which are zipped up to produce the archive.
        tempDir.mkdirs();
        tempDir.deleteOnExit();
    }

    /**
     * An existing zipFile is never overwritten: a warning is logged and nothing is written.
     * listFiles must return an array, because its length sets the progress range.
     */
    public void zipDirectory(File zipFile, File directory, Job progressObserver)
            throws Exception {
        // The abort flag is read once, so the check inside the loop gives the same answer for
        // every entry.
        int iteratorStarted = ProjectConverter.abortFlag;
        if (zipFile.exists()) {
            logger.warn(strings[8] + zipFile.getAbsolutePath());
            return;
        }
        ZipOutputStream output = new ZipOutputStream(new FileOutputStream(zipFile));
        File[] fileList = directory.listFiles();
        this.progress = progressObserver;
        if (progress != null) {
            // For example, a listing of 4 entries gives a range of 0 to 4, with one increment per
            // entry whether or not it was added.
            progress.setRange(0, fileList.length);
            progress.start2();
        }
        // An abort leaves the loop without closing the stream.
        aborted:
        {
            try {
                for (int i = 0; i < fileList.length; i += 1) {
                    File file = fileList[i];
                    ZipEntry entry = new ZipEntry(file.getName());
                    if (iteratorStarted != 0) break aborted;
                    if (file.isFile()) {
                        // This entry gets a checksum and is stored without the key.
                        if (file.getName().equals(strings[9])) {
                            ArchiveUtil.setEntryChecksum(entry, file);
                            ArchiveUtil.addEntry(output, entry, file, null);
                        } else if (file.getName().equals(strings[7]) ||
                            file.getName().equals(strings[6])) {
                            ArchiveUtil.addEntry(output, entry, file, key);
                        }
                    }
                    // Only the strings[10] directory is added without the key; every other
                    // subdirectory's zip is filtered.
                    if (file.isDirectory()) {
                        File contentDir = new File(tempDir, entry.getName());
                        ArchiveUtil.zipDirectory(contentDir, file, null);
                        if (!file.getName().equals(strings[10])) {
                            ArchiveUtil.addEntry(output, entry, contentDir, key);
                        } else {
                            ArchiveUtil.addEntry(output, entry, contentDir, null);
                        }
                        // Registered after tempDir, so it is deleted before tempDir when the JVM
                        // exits.
                        contentDir.deleteOnExit();
                    }
                    if (progress != null)
                        progress.increment();
                }
            } catch (Throwable t) {
                // On failure the stream is closed, and the job is set to its maximum and cancelled
                // before the throwable is rethrown, so listeners see the same end state as after
                // success.
                if (output != null)
                    output.close();
                if (progress != null) {
                    progress.setValue(progress.getMaximum());
                    progress.cancel();
                }
                throw t;
            }
            if (output != null)
                output.close();
        }
        // Runs after normal completion and after an abort, but not after a rethrown failure, which
        // already ended the job in the catch block.
        if (progress != null) {
            progress.setValue(progress.getMaximum());
            progress.cancel();
        }
    }
}
