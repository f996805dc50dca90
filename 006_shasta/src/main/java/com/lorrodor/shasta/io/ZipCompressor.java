/*
 * Builds a zip archive from the top-level contents of one directory, either from the command line
 * through main or by calling compress directly. main registers a verbose TaskLogger with the
 * TaskManager, works out the archive and source paths from its arguments, and hands a Task to
 * compress. compress never overwrites an existing archive and only stores entries whose names
 * match particular table strings, one of them passed through the cipher, plus the files of one
 * matching subdirectory under a name prefix. Every message, name and key comes from the strings
 * table, which the static initializer fills before main or any constructor can run.
 */
package com.lorrodor.shasta.io;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.compat.TaskLogger;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.util.CipherStreams;
import com.lorrodor.shasta.util.DebugLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

public class ZipCompressor {

    protected static final boolean DEBUG = false;
    
    /**
     * The cipher key is the bytes of a table string in the platform default charset, and only one
     * archived file name is written through it.
     */
    private CipherStreams cipher = new CipherStreams(strings[2].getBytes());
    private File workDir = new File(System.getProperties().getProperty(strings[1]), strings[0] );
    /**
     * Static and assigned in the static initializer, after the strings table exists, because the
     * logger's name is taken from that table.
     */
    private static Logger logger;

    /**
     * Holds the task of the latest compress call, so one instance shared by concurrent calls would
     * mix their progress.
     */
    private Task progress;

    private static void printUsage() {
        System.out.println(strings[7]);
        System.out.println("");
        System.out.println(strings[8]);
        System.out.println(strings[9]);
    }

    // Zips the files of a directory into a new archive
    public static void main(String[] args) throws Exception {

        Application app = new Application();

        TaskLogger listener = new TaskLogger();
        listener.setVerbose(true);

        TaskManager.getInstance().addListener(listener);

        // With no arguments the program prints a message and usage and exits without creating
        // anything.
        if (args.length < 1) {
            System.out.println(strings[3]);
            printUsage();
            return;
        }

        String zipPath = args[0];
        File vcdirZip = new File(zipPath);

        ZipCompressor zipper = new ZipCompressor();

        String path = null;
        // A second argument names the source directory; otherwise the source is derived from the
        // archive's absolute path.
        if (args.length > 1)
            path = args[1];
        else {
            path = vcdirZip.getAbsolutePath();
            int pos = path.lastIndexOf("");
            if (pos != -1) {
                path = path.substring(0, pos);
            }
        }
        File f = new File(path);
        // A missing source directory is only reported; the run continues into compress.
        if (!f.exists()) {
            System.out.println(strings[5] + f.getAbsolutePath());
        }

        Task op = new Task(strings[6]);
        zipper.compress(vcdirZip, f, op);

        System.out.println(strings[4]);
    }

    public ZipCompressor() {
        workDir.mkdirs();
        workDir.deleteOnExit();
    }

    public void compress(File vcdirZip, File vcdir, Task op)
            throws Exception {

        // This local shadows the class constant, so the debug exit below follows
        // XmlZipHelper.verbose instead.
        boolean DEBUG = XmlZipHelper.verbose;

        // An archive already present at the target path gets only a warning, and the method
        // returns before opening any stream.
        if (vcdirZip.exists()) {
            logger.warn(strings[12] + vcdirZip.getAbsolutePath());
            return;
        }

        ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(vcdirZip));

        File[] entries = vcdir.listFiles();

        progress = op;
        // The range is the count of top-level entries, and each entry advances progress once,
        // including skipped ones, so the bar reaches its end.
        if ( progress != null ) {
            progress.setRange(0, entries.length);
            progress.start2();
        }

        // The label lets the debug branch leave the loop and the close calls together and jump
        // straight to completing progress.
        zipping: {
            try {
                for (int i = 0; i < entries.length; i++) {

                    File file = entries[i];
                    ZipEntry entry = new ZipEntry(file.getName());

                    // stops without closing the stream
                    if (DEBUG)
                        break zipping;

                    // Only files whose names match one of three table strings are stored; any
                    // other top-level file is skipped.
                    if (file.isFile()) {
                        if (file.getName().equals(strings[11])) {
                            XmlZipHelper.setZipEntryMetadata(entry, file);
                            XmlZipHelper.addEntry(zos, entry, file, null);
                        } else if (file.getName().equals(strings[13])) {
                            XmlZipHelper.addEntry(zos, entry, file, cipher);
                        } else if (file.getName().equals(strings[14])) {
                            XmlZipHelper.setZipEntryMetadata(entry, file);
                            XmlZipHelper.addEntry(zos, entry, file, null);
                        }
                    } else if (file.isDirectory() && file.getName().equals(strings[10])) {

                        // Only the direct children of the matching subdirectory are added, each
                        // named by a table prefix plus its own name.
                        File[] dirEntries = file.listFiles();

                        for (int j = 0; j < dirEntries.length; j++) {

                            File dirFile = dirEntries[j];
                            ZipEntry dirEntry = new ZipEntry(strings[15] + dirFile.getName());
                            XmlZipHelper.addEntry(zos, dirEntry, dirFile, null);
                        }
                    }

                    if ( progress != null )
                        progress.incrementProgress();
                }
            } catch (Throwable e) {
                // On any failure, the stream is closed and progress is forced to its maximum and
                // stopped before the error is rethrown, so listeners always see the task end.
                if (zos != null)
                    zos.close();
                if ( progress != null ) {
                    progress.setProgress(progress.getMaximum());
                    progress.stop();
                }
                throw e;
            }
            if (zos != null)
                zos.close();
        }
        if ( progress != null ) {
            progress.setProgress(progress.getMaximum());
            progress.stop();
        }
    }

    private static final String[] strings;
    static{
    	// Each character is XORed with a key chosen by its index mod 5, for example index 7 gives
    	// 7 % 5 = 2 and key 117.
    	String[] values = new String[16];
    	// encoded values
		values[0] = "";
		values[1] = "";
		values[2] = "";
		values[3] = "";
		values[4] = "";
		values[5] = "";
		values[6] = "";
		values[7] = "";
		values[8] = "";
		values[9] = "";
		values[10] = "";
		values[11] = "";
		values[12] = "";
		values[13] = "";
		values[14] = "";
		values[15] = "";
		// decoding
		for(int i=0; i<values.length; i++){
        	char[] cs = values[i].toCharArray();
        	for(int l=cs.length,k=0; l>k; k++)
			switch(k%5){
			case 0 :
				cs[k] = (char) (cs[k]^28);
				break;
			case 1 :
				cs[k] = (char) (cs[k]^89);
				break;
			case 2 :
				cs[k] = (char) (cs[k]^117);
				break;
			case 3 :
				cs[k] = (char) (cs[k]^8);
				break;
			default :
				cs[k] = (char) (cs[k]^54);
				break;
			}
			values[i] = new String(cs).intern();
    	}
		strings = values;
		logger = DebugLog.getLogger(strings[0]);
	}

}
