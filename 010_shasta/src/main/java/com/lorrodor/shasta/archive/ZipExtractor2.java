/*
 * Command-line tool and reusable extractor that unpacks a zip archive into a target directory
 * while reporting progress through a Task. main checks the arguments, sets up the Application and
 * a verbose TaskLogger, picks or creates the target directory, clears it with
 * FileUtils.deleteContents, then calls extract. extract walks the archive's entries, checks each
 * one with resolveEntry, and hands it to ArchiveXmlUtil.extractEntry. Only the entry named by
 * strings[10] is passed the instance's CryptoHelper. The static strings table is built once at
 * class load and supplies messages, entry names, the key bytes and the temp directory names.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskLogger;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor2 {

    protected static final boolean verbose = false;
    /**
     * Set by each extract call and used for the rest of that call; when null, all progress calls
     * are skipped.
     */
    private Task progress;
    /**
     * Built from the bytes of table entry 8 and used only for the entry whose name equals
     * strings[10].
     */
    private CryptoHelper cipher = new CryptoHelper(strings[8].getBytes());
    /**
     * Parent path is read from the system property named by strings[9], and the child name is
     * strings[7]; the constructor creates this directory.
     */
    private File tempDir = new File(System.getProperties().getProperty(strings[9]),
            strings[7]);
    private static final String[] strings;

    static {
        // Fills 13 entries at class load, before any instance field initializer reads strings[7],
        // [8] or [9].
        String[] out = new String[13];
        for (int outInd = 0; outInd < out.length; outInd++) {
            String theString = "";
            char[] theStringArray = theString.toCharArray();
            // XORs each character with a key chosen by its position mod 5, cycling 37, 43, 36,
            // 117, 7; for example, position 6 gives 6 % 5 = 1, so key 43.
            for (int ii = 0, l = theStringArray.length; ii < l; ++ii) {
                int key;
                switch (ii % 5) {
                    case 0:
                        key = 37;
                        break;
                    case 1:
                        key = 43;
                        break;
                    case 2:
                        key = 36;
                        break;
                    case 3:
                        key = 117;
                        break;
                    default:
                        key = 7;
                        break;
                }
                theStringArray[ii] ^= (char) key;
            }
            out[outInd] = (new String(theStringArray)).intern();
        }
        strings = out;
    }

    private static void printUsage() {
        System.out.println(strings[1]);
        System.out.println("");
        System.out.println(strings[0]);
        System.out.println(strings[2]);
    }

    /**
     * Demonstrates unzipping an archive. Iterates over the entries in the
     * passed-in zip archive, and recreates the archive's directory structure
     * in the passed-in directory.
     */
    public static void main(String[] args) throws Exception {
        new Application();
        TaskLogger taskLogger = new TaskLogger();
        taskLogger.setVerbose(true);
        TaskManager.getInstance().addListener(taskLogger);

        // The archive path is required; without it a message and the usage text are printed and
        // nothing is extracted.
        if (args.length < 1) {
            System.out.println(strings[5]);
            printUsage();
            return;
        }
        String zipSourcePath = args[0];
        File zipFile = new File(zipSourcePath);
        if (!zipFile.exists()) {
            System.out.println(strings[3]);
            printUsage();
            return;
        }

        ZipExtractor2 zipper = new ZipExtractor2();
        String targetPath = null;
        // An optional second argument names the target directory; otherwise the target is derived
        // from the archive's absolute path.
        if (args.length > 1) {
            targetPath = args[1];
        } else {
            targetPath = zipFile.getAbsolutePath();
            int lastIndex = targetPath.lastIndexOf("");
            if (lastIndex != -1) {
                targetPath = targetPath.substring(0, lastIndex);
            }
        }
        File targetDir = new File(targetPath);
        if (!targetDir.exists()) {
            targetDir.mkdirs();
        }
        FileUtils.deleteContents(targetDir);
        zipper.extract(zipFile, targetDir, new Task(strings[6]));
        // Waits one second before the final message, and any exception from the sleep is ignored.
        try {
            Thread.sleep(1000);
        } catch (Exception e) {
        }
        System.out.println(strings[4]);
    }

    public ZipExtractor2() {
        // deleteOnExit removes the directory at JVM exit only if it is empty by then.
        tempDir.mkdirs();
        tempDir.deleteOnExit();
    }

    /**
     * The progress range is 0 to the entry count and goes up by one per entry. On success or on
     * any Throwable it is forced to the maximum and stopped; a null progress is allowed.
     */
    public void extract(File zipFile, File targetDir, Task progress) throws Exception {
        boolean debugEnabled = ArchiveXmlUtil.debugEnabled;

        ZipFile zipfile = new ZipFile(zipFile);
        this.progress = progress;
        if (this.progress != null) {
            this.progress.setRange(0, zipfile.size());
            this.progress.start2();
        }
        try {
            for (Enumeration e = zipfile.entries(); e.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                String entryName = entry.getName();
                if (debugEnabled) {
                    return;
                }
                // Resolved before any branch, so every write target has passed the containment
                // check; an IOException there ends the loop through the catch below.
                File entryFile = resolveEntry(targetDir, entryName);
                // Entries named by strings[12], [10] and [11] are extracted without first creating
                // parent directories.
                if (entryName.equals(strings[12])) {
                    ArchiveXmlUtil.extractEntry(zipfile, entry,
                            entryFile, null);
                } else if (entryName.equals(strings[10])) {
                    // this entry is written through the cipher
                    ArchiveXmlUtil.extractEntry(zipfile, entry,
                            entryFile, cipher);
                } else if (entryName.equals(strings[11])) {
                    ArchiveXmlUtil.extractEntry(zipfile, entry,
                            entryFile, null);
                } else {
                    File outfile = entryFile;
                    // Other entries get their parent directories created first; the parent is
                    // never null because resolveEntry builds the file under targetDir.
                    outfile.getParentFile().mkdirs();
                    ArchiveXmlUtil.extractEntry(zipfile, entry,
                            entryFile, null);
                }
                if (this.progress != null) {
                    this.progress.incrementProgress();
                }
            }
        } catch (Throwable failure) {
            // Completes and stops the task before rethrowing the original failure unchanged.
            if (this.progress != null) {
                this.progress.setProgress(this.progress.getMaximum());
                this.progress.stop();
            }
            throw failure;
        }
        if (this.progress != null) {
            this.progress.setProgress(this.progress.getMaximum());
            this.progress.stop();
        }

    }

    /**
     * Compares canonical paths so that ".." segments and links are resolved; for example, target
     * /out with entry "../x" gives /x, which does not start with "/out/", so it throws.
     */
    private static File resolveEntry(File targetDir, String name) throws IOException {
        String basePath = targetDir.getCanonicalPath();
        // A base that already ends in a separator, such as the root "/", is not given a second
        // one.
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        File out = new File(targetDir, name);
        String outPath = out.getCanonicalPath();
        // An entry that resolves to the target directory itself is accepted.
        if (!outPath.equals(basePath) && !outPath.startsWith(prefix)) {
            throw new IOException("Entry is outside the target directory: " + name);
        }
        return out;
    }

}
