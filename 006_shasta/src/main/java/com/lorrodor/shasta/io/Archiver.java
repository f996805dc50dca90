/*
 * Builds a ZIP archive from the direct children of a folder, encrypting some entries. runFromArgs
 * reads the archive path and an optional source folder, creates an Archiver and calls zipTree with
 * a new Task. The constructor creates a temporary folder. zipTree writes the three specially named
 * files as single entries, and packs each subfolder into a temporary ZIP before adding it. Both
 * steps go through XmlZipHelper, with or without the shared cipher. The strings table and the
 * logger come from the static initializer, which runs before any instance exists, so the field
 * initializers can read strings.
 */
package com.lorrodor.shasta.io;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.compat.TaskLogger;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.util.CipherStreams;
import com.lorrodor.shasta.util.Flags;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * Zips the files and directories found directly in a folder,
 * encrypting some of the entries.
 */
public class Archiver {

    protected static final boolean verbose = false;

    /**
     * Assigned only at the end of the static initializer, after the strings table exists, because
     * the logger name is strings[2].
     */
    private static Logger log;

    /**
     * Holds the monitor passed to the latest zipTree call, so the loop and the finally block
     * update the same task.
     */
    private Task progress;

    /**
     * Every encrypted entry of this instance uses this one object. Its key is the bytes of
     * strings[1] in the platform default charset.
     */
    private CipherStreams cipher =
        new CipherStreams(strings[1].getBytes());

    /**
     * If the system property is not set, getProperty returns null, and File then resolves
     * strings[2] as a path of its own.
     */
    private File tempDir =
        new File(System.getProperty(strings[0]),
                 strings[2]);

    // usage message for command line scripts
    //
    private static void printUsage() {
        // Prints strings 4, 3 and 5, with a blank line after the first.
        System.out.println(strings[4]);
        System.out.println("");
        System.out.println(strings[3]);
        System.out.println(strings[5]);
    }


    /**
     * Command line entry point.
     *
     * @param argv command line arguments
     * @throws Exception in case of setup, processing or other errors
     */
    public static void runFromArgs(String[] argv) throws Exception {
        String storageDir;
        File archiveFile;
        File sourceDir;
        Application app = new Application();
        Task progress;
        // The logger is registered on the shared TaskManager before any Task is created.
        TaskLogger logger = new TaskLogger();
        logger.setVerbose(true);
        TaskManager.getInstance().addListener(logger);

        // With no arguments the method prints a message and the usage and returns before an
        // Archiver is built, so no temporary folder is created.
        if (argv.length < 1) {
            System.out.println(strings[8]);
            printUsage();
            return;
        }
        // The first argument is always the path of the ZIP to create.
        storageDir = argv[0]; // reached this point we have at least one argument
        archiveFile = new File(storageDir);
        Archiver tZip = new Archiver();

        sourceDir = archiveFile;
        if (argv.length > 1) { // the directory to archive is given
            sourceDir = new File(argv[1]);
        } else {
            // derives the directory to archive from the archive path
            //
            storageDir = sourceDir.getAbsolutePath();
            int lastSlash =
                storageDir.lastIndexOf("");
            if (lastSlash != -1) {
                storageDir =
                        storageDir.substring(0,
                                             lastSlash);
            }
            sourceDir = new File(storageDir);
        }
        // A missing source folder only produces a message; the call to zipTree below still runs.
        if (!sourceDir.exists()) {
            System.out.println(strings[7] +
                               sourceDir.getAbsolutePath());
        }
        // zipTree sets the range of this task, starts it and stops it.
        progress = new Task(strings[6]);
        tZip.zipTree(archiveFile,
                     sourceDir,
                     progress);
        // Printed only when zipTree returns normally; its exceptions pass up to the caller.
        System.out.println(strings[9]);
    }


    /**
     * Creates the temporary directory used while archiving.
     */
    public Archiver() {
        // temporary directory, removed on exit
        tempDir.mkdirs();
        // Files registered later are deleted before this folder, because deletion at exit runs in
        // reverse order of registration. A folder can only be removed once it is empty.
        tempDir.deleteOnExit();
    }

    /**
     * Creates a ZIP.
     * 
     * @param out the destination ZIP
     * @param in a source tree
     * @param progress a progress monitor
     * @throws Exception in case of IO and other errors
     */
    public void zipTree(File out,
                        File in,
                        Task progress) throws Exception {

        // Read once. When true, the loop stops on its first pass before any entry is written.
        boolean flagged = XmlZipHelper.verbose;
        ZipOutputStream zipOut;
        File[] files;
        ZipEntry zipEntry;
        File tempFile;

        // An existing archive is never overwritten: the method logs a warning and returns before
        // the stream or the progress task is touched.
        if (out.exists()) {
            log.warn(strings[13] + out.getAbsolutePath());
            return;
        }
        zipOut = new ZipOutputStream(new FileOutputStream(out));
        // listFiles returns only direct children, so nested files reach the archive only inside
        // their folder's temporary ZIP.
        files = in.listFiles();

        this.progress = progress;
        if (this.progress != null) {
            // The range has one step per child, including files that are skipped.
            this.progress.setRange(0, files.length);
            this.progress.start2();
        }
        try {

            for (int i = 0; i < files.length; i++) {

                File inFile = files[i];
                // Entry names are bare file names, so the archive has no folder structure at its
                // top level.
                zipEntry = new ZipEntry(inFile.getName());

                if (flagged) {
                    break;
                }

                // A file whose name matches none of the three names gets no entry, but it still
                // advances the progress.
                if (inFile.isFile()) { // encrypt only special files...

                    // written unencrypted, with entry metadata taken from the file
                    //
                    if (inFile.getName().equals(strings[12])) {
                        // Metadata is copied from the file before the entry is written without a
                        // cipher.
                        XmlZipHelper.setZipEntryMetadata(zipEntry, inFile);
                        XmlZipHelper.addEntry(zipOut, zipEntry, inFile, null); // raw ZIP entry from an existing file 
                    }
                    // these two files are written encrypted
                    else if (inFile.getName().equals(strings[11]) ||
                        inFile.getName().equals(strings[10])) {
                        XmlZipHelper.addEntry(zipOut, zipEntry, inFile, cipher);
                    }
                }
                // The folder is first packed into a ZIP of the same name inside tempDir, and that
                // file is then added as one entry.
                if (inFile.isDirectory()) {
                    // directories are copied to the temporary directory
                    // and written from there
                    //
                    tempFile = new File(tempDir, zipEntry.getName());
                    XmlZipHelper.createZip(tempFile, inFile, null);
                    if (!inFile.getName().equals(strings[14])) { // usual option, encrypt directory
                        XmlZipHelper.addEntry(zipOut, zipEntry, tempFile, cipher);
                        if (flagged) {
                            XmlZipHelper.addEntry(zipOut, zipEntry, tempFile, null);
                        }
                    }
                    else {
                        // this directory is written unencrypted
                        //
                        XmlZipHelper.addEntry(zipOut, zipEntry, tempFile, null);
                    }
                    // Registered after tempDir, so at exit it is deleted before the folder that
                    // holds it.
                    tempFile.deleteOnExit();
                }
                if (this.progress != null) {
                    this.progress.incrementProgress();
                }
            }
        } finally {
            if (zipOut != null) {
                // Closing in finally ends the archive stream even when writing an entry throws.
                zipOut.close();
            }
            if (this.progress != null) {
                // The task is set to its maximum and stopped on every exit, whether the loop
                // finished, broke early or threw.
                this.progress.setProgress(this.progress.getMaximum());
                this.progress.stop();
            }
        }
    }

    /**
     * Fifteen values, filled by the static block below.
     */
    private static final String[] strings;
    static {
        String frail =( "" );
        String[] values =new  String[15];
        int idx = -1;
        while (true) {
            char[] c = frail.toCharArray();
            // Each character is XORed with one of five keys, picked by its position modulo 5, so
            // the sixth character uses the same key as the first.
            for (int i=-1,len = c.length; ++i < len;) {
                switch (i%5){
                    case 0:
                        c[i] =(char) (c[i]^40);
                        continue;
                    case 1:
                        c[i] =(char) (c[i]^41);
                        continue;
                    case 2:
                        c[i] =(char) (c[i]^105);
                        continue;
                    case 3:
                        c[i] =(char) (c[i]^20);
                        continue;
                    default:
                        c[i] =(char) (c[i]^122);
                }
            }
        
            String v = (new String(c)).intern();
            // idx is read before it is incremented. The first pass sees -1 and fills values[0]
            // through default, and later passes fill values[1] up to values[14]. Case 13 leaves
            // the switch with break, which reaches the outer break, so the loop runs exactly
            // fifteen times.
            switch (idx++){
                case 0:
                    values[1]=v;
                    frail=("");
                    continue;
                case 1:
                    values[2]=v;
                    frail=("");
                    continue;
                case 2:
                    values[3]=v;
                    frail=("");
                    continue;
                case 3:
                    values[4]=v;
                    frail=("");
                    continue;
                case 4:
                    values[5]=v;
                    frail=("");
                    continue;
                case 5:
                    values[6]=v;
                    frail=("");
                    continue;
                case 6:
                    values[7]=v;
                    frail=("");
                    continue;
                case 7:
                    values[8]=v;
                    frail=("");
                    continue;
                case 8:
                    values[9]=v;
                    frail=("");
                    continue;
                case 9:
                    values[10]=v;
                    frail=("");
                    continue;
                case 10:
                    values[11]=v;
                    frail=("");
                    continue;
                case 11:
                    values[12]=v;
                    frail=("");
                    continue;
                case 12:
                    values[13]=v;
                    frail=("");
                    continue;
                case 13:
                    values[14]=v;
                    break;
                default:
                    values[0]=v;
                    frail=("");
                    continue;
            }
            break;
        }
        strings = values;
        // Must come after strings is assigned, since the logger name is read from the table.
        log = Flags.getLogger(strings[2]);
    }
}
