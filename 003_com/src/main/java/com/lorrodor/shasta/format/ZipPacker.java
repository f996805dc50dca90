/*
 * Builds a zip archive from the top-level contents of a directory. Only specifically named files
 * and the subdirectories are included, and most of them are written through a stream cipher. main
 * sets up task logging, resolves the archive path and source directory and calls zipDirectory,
 * which first zips each subdirectory into a temporary file under tempDir and then adds that file
 * as one entry. The cipher key, the temporary location and all messages come from the decoded
 * messages table, which the static block fills before any instance field is initialized.
 */
package com.lorrodor.shasta.format;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskLogger;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.StreamCipher;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * Packs the files of a directory into a zip file,
 * encrypting some of the entries in the process.
 */
public class ZipPacker {

    protected static final boolean verbose = false;
    private static Logger logger;

    private Task progress;
    /**
     * Keyed from the bytes of one decoded message and used for every encrypted entry this packer
     * writes.
     */
    private StreamCipher cipher = new StreamCipher(
            messages[14]
            .getBytes());
    private File tempDir =
        new File(System.getProperty(messages[12]), messages[13]);

    public ZipPacker() {
        // deleteOnExit removes paths in reverse order of registration, so the temp files
        // registered later are removed before this directory.
        tempDir.mkdirs();
        tempDir.deleteOnExit();
    }

    private static final String[] messages;

    static {
        String[] texts = new String[15];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = decode("");
        }
        messages = texts;
        logger = DebugLog.getLogger(messages[13]);
    }

    private static void printUsage() {
        System.out.println(messages[2]);
        System.out.println("");
        System.out.println(messages[1]);
        System.out.println(messages[0]);
    }

    /**
     * With one argument, the source directory is derived by cutting the archive path at the index
     * lastIndexOf returns, or the full path is kept if nothing is found; a second argument names
     * the directory directly. A missing directory is reported, but packing still goes ahead.
     */
    public static void main(String[] args) throws Exception {

        new Application();
        TaskLogger taskLogger = new TaskLogger();
        taskLogger.setVerbose(true);
        TaskManager.getInstance().addListener(taskLogger);

        if (args.length < 1) {
            System.out.println(messages[8]);
            printUsage();
            return;
        }

        String zipFilePath = args[0];

        File zipFile = new File(zipFilePath);
        File fileToZip;
        ZipPacker zipper = new ZipPacker();
        fileToZip = null;
        String fileToZipPath;
        if (args.length > 1) {
            fileToZipPath = args[1];
        } else {
            fileToZipPath = zipFile.getAbsolutePath();
            int index = 
                fileToZipPath.lastIndexOf("");
            if (index != -1) {
                fileToZipPath = fileToZipPath.substring(0, index);
            }
        }
        fileToZip = new File(fileToZipPath);

        if (!fileToZip.exists()) {
            System.out.println(messages[10]
                    + fileToZip.getAbsolutePath());
        }
        zipper.zipDirectory(zipFile, fileToZip, new Task(
                        messages[9]));
        System.out.println(messages[11]);
    }

    /**
     * An existing archive is never overwritten: a warning is logged and nothing is written.
     * Progress counts all top-level entries, skipped ones included, and is forced to its maximum
     * and stopped in the finally block even when packing fails.
     */
    public void zipDirectory(File zipFile, File dir, Task task)
            throws Exception {

        boolean v = XmlZipUtil.verbose;
        if (zipFile.exists()) {
            logger.warn(messages[6]
                    + zipFile.getAbsolutePath());
            return;
        }

        ZipEntry ze;
        FileOutputStream fout = new FileOutputStream(zipFile);
        ZipOutputStream outZipStream = new ZipOutputStream(
                fout);
        File[] files = dir.listFiles();
        // add subfiles
        progress = task;
        if (progress != null) {
            progress.setRange(0, files.length);
            progress.start2();
        }
        try {
            for (int i = 0; i < files.length; i++) {
                File file = files[i];
                ze = new ZipEntry(file.getName());
                if (v) break;
                // A regular file is added only if its name matches one of three messages: one is
                // prepared as a stored entry and written plainly, the other two go through the
                // cipher, and every other file is left out.
                if (file.isFile()) {
                    if (file.getName()
                                    .equals(messages[3])) {
                        XmlZipUtil.prepareStoredEntry(ze, file);
                        XmlZipUtil.addFileEntry(outZipStream, ze, file, null);
                    } else if (file.getName().equals(
                            messages[5])
                            || file
                                    .getName().equals(
                                            messages[7])) {
                        // encrypted entries
                        XmlZipUtil.addFileEntry(outZipStream, ze, file, cipher);
                    }
                } else if (file.isDirectory()) {
                    // create temporary file
                    File temp = new File(tempDir, ze.getName());
                    // zip the directory into the temporary file
                    XmlZipUtil.zip(temp, file, null);
                    // The subdirectory named by messages[4] is added plainly; every other zipped
                    // subdirectory is encrypted.
                    if (file.getName().equals(messages[4])) {
                        XmlZipUtil.addFileEntry(
                                outZipStream, ze, temp, null);
                    } else {
                        XmlZipUtil.addFileEntry(outZipStream, ze, temp,
                                cipher);
                        // and add it again,
                        // unencrypted
                        if (v)
                            XmlZipUtil.addFileEntry(
                                    outZipStream, ze, temp, null);
                    }
                    temp.deleteOnExit();
                }

                if (progress != null) {
                    progress.incrementProgress();
                }
                if (v) break;
            }
        } finally {
            // Closing the zip stream finishes the archive and also closes the file stream beneath
            // it.
            if (outZipStream != null) {
                outZipStream.close();
            }
            if (progress != null) {
                progress.setProgress(progress.getMaximum());
                progress.stop();
            }
        }
    }

    /**
     * XORs with a five-key cycle by position and interns the result.
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 70;
                    break;
                case 1:
                    key = 47;
                    break;
                case 2:
                    key = 126;
                    break;
                case 3:
                    key = 105;
                    break;
                default:
                    key = 10;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
