/*
 * Packs selected contents of a source directory into a new zip archive, roughly the reverse of
 * ZipExtractor's layout. Only top-level files whose names match one of three table entries are
 * added, one of them through the CryptoHelper key, plus the direct children of one named
 * subdirectory under a fixed prefix. Everything else in the source is left out. A Task, when
 * given, tracks one step per top-level child and is stopped at the end or on failure. main wraps
 * this as a command-line tool.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.util.LoggerFactory;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.compat.TaskLogger;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

public class ZipPacker {

    protected static final boolean VERBOSE = false;
    private static Logger LOG;
    /**
     * Filled by the static block. Entry 14 names both the logger and the temporary subdirectory,
     * and entry 15 is the system property giving that subdirectory's parent.
     */
    private static final String[] strings;

    // decodes the obfuscated string table
    static {
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] table = new String[16];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int pos = 0; pos < chars.length; pos++) {
                int mask;
                // Each character is XORed with one of five masks chosen by its position mod 5; for
                // example, position 8 gives 8 % 5 = 3 and so uses 18.
                switch (pos % 5) {
                    case 0:
                        mask = 120;
                        break;
                    case 1:
                        mask = 68;
                        break;
                    case 2:
                        mask = 25;
                        break;
                    case 3:
                        mask = 18;
                        break;
                    default:
                        mask = 70;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ mask);
            }
            table[n] = new String(chars).intern();
        }
        strings = table;
        LOG = LogHelper.getLogger(strings[14]);
    }

    /**
     * Handed to ArchiveUtil.addEntry only for the file named strings[6]; every other added entry
     * gets null.
     */
    private CryptoHelper key = new CryptoHelper(strings[13].getBytes());
    private File tempDir = new File(System.getProperties().getProperty(strings[15]), strings[14]);
    private Task progress;


    public ZipPacker() {
        // The temporary directory is created and marked for deletion at exit; deleteOnExit removes
        // it only if it is empty then.
        tempDir.mkdirs();
        tempDir.deleteOnExit();
    }


    /**
     * The abort flag is read once at entry, so later changes to LoggerFactory.stopFlag do not
     * affect this call.
     */
    public void createZip(final File archive, final File source, final Task job) throws Exception {
        int abort = LoggerFactory.stopFlag;
        // An existing archive is never overwritten: the method logs a warning and returns without
        // touching the Task.
        if (archive.exists()) {
            // target already exists!
            LOG.warn(strings[7]+archive.getAbsolutePath());
            return;
        }

        final ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive));
        // Only the top level is listed; apart from the one named subdirectory, nothing deeper is
        // packed.
        File[] files = source.listFiles();
        this.progress = job;
        if (progress != null) {
            // The range counts all top-level children, including those that are skipped, since
            // each one adds a step.
            progress.setRange(0, files.length);
            progress.start2();
        }

        // Breaking out of this labelled block skips the close below but still runs the Task
        // finishing after it.
        packing: {
            try {
                for (int fi = 0; fi < files.length; fi++) {
                    final File child = files[fi];
                    // An entry is built for every child, but only the matching names below ever
                    // write it.
                    final ZipEntry entry = new ZipEntry(child.getName());
                    // on abort the stream is left open
                    if (abort != 0) break packing;
                    if (child.isFile()) {
                        // For the two unfiltered files, setEntryChecksum runs on the entry before
                        // the file is added.
                        if (child.getName().equals(strings[5])) {
                            ArchiveUtil.setEntryChecksum(entry, child);
                            ArchiveUtil.addEntry(out, entry, child, null);
                        } else if (child.getName().equals(strings[6])) {
                            ArchiveUtil.addEntry(out, entry, child, key);
                        } else if (child.getName().equals(strings[9])) {
                            ArchiveUtil.setEntryChecksum(entry, child);
                            ArchiveUtil.addEntry(out, entry, child, null);
                        }
                    }
                    if (child.isDirectory()) {
                        // Each direct child of this directory is stored under the strings[8]
                        // prefix plus its own name, with no key.
                        if (child.getName().equals(strings[4])) {
                            File[] subFiles = child.listFiles();
                            for (int si = 0; si<subFiles.length; si++) {
                                File subFile = subFiles[si];
                                ZipEntry subEntry = new ZipEntry(strings[8]+subFile.getName());
                                ArchiveUtil.addEntry(out, subEntry, subFile, null);
                                if (abort != 0) break;
                            }
                        }
                    }
                    // Progress goes up once per top-level child, whether or not anything was
                    // written for it.
                    if (progress != null) progress.incrementProgress();
                    if (abort != 0) break;
                }
            } catch (Throwable t) {
                if (out != null) out.close();
                if (progress != null) {
                    progress.setProgress(progress.getMaximum());
                    progress.stop();
                }
                throw t;
            }
            if (out != null) out.close();
        }
        if (progress != null) {
            progress.setProgress(progress.getMaximum());
            progress.stop();
        }
    }


    private static void printUsage() {
        System.out.println(strings[11]);
        System.out.println("");
        System.out.println(strings[10]);
        System.out.println(strings[12]);
    }


    /**
     * The main method. Packs a source directory into the archive named by the first argument.
     */
    public static void main(String[] args) throws Exception {
        new AppConfig();
        TaskLogger sl = new TaskLogger();
        sl.setVerbose(true);
        TaskManager.getInstance().addListener(sl);

        // The first argument is the archive to create; the optional second one is the source
        // directory.
        if (args.length < 1) {
            System.out.println(strings[2]);
            printUsage();
            return;
        }

        String zipFileName = args[0];
        File zipFile = new File(zipFileName);

        ZipPacker packer = new ZipPacker();

        String sourceDirName = null;
        if (args.length > 1) {
            sourceDirName = args[1];
        } else {
            // Without a second argument, the source is taken from the archive's absolute path, cut
            // at lastIndexOf's result when that is not -1.
            sourceDirName = zipFile.getAbsolutePath();
            int lastIndex = sourceDirName.lastIndexOf("");
            if (lastIndex != -1) {
                sourceDirName = sourceDirName.substring(0, lastIndex);
            }
        }
        File sourceDir = new File(sourceDirName);

        // A missing source only prints a message; createZip is still called afterwards.
        if (!sourceDir.exists()) {
            System.out.println(strings[1]+sourceDir.getAbsolutePath());
        }
        // TaskLogger, registered with TaskManager above, reports progress for this Task.
        packer.createZip(zipFile, sourceDir, new Task(strings[0]));
        System.out.println(strings[3]);
    }
}
