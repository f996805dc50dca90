/*
 * Unpacks a zip archive into a target directory, either from the command line through main or by
 * calling extract directly. main registers a verbose TaskLogger, requires an existing archive,
 * creates the target directory when it is missing and then empties it before extracting. extract
 * reads the archive's entries in order, writes three specifically named entries straight into the
 * target, with one of them decrypted through the cipher, and places every other entry through
 * resolveEntry. All names and messages come from a strings table decoded in the static
 * initializer.
 */
package com.lorrodor.shasta.io;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.compat.TaskLogger;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.util.CipherStreams;
import com.lorrodor.shasta.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractor {

    protected static final boolean DEBUG = false;
    
    /**
     * The key is a different table slot than the one used for the output file's name, encoded with
     * the platform default charset.
     */
    private CipherStreams cipher = new CipherStreams(strings[1].getBytes());
	private File workDir = new File(System.getProperties().getProperty(strings[2]), strings[0]);

	private Task progress;

	private static void printUsage() {
		System.out.println(strings[8]);
		System.out.println("");
		System.out.println(strings[7]);
		System.out.println(strings[6]);
	}

	// Extracts the entries of an archive into a directory
	public static void main(String[] args) throws Exception {

		Application app = new Application();

		TaskLogger listener = new TaskLogger();
		listener.setVerbose(true);

		TaskManager.getInstance().addListener(listener);

		if (args.length < 1) {
			System.out.println(strings[10]);
			printUsage();
			return;
		}

		String fsPath = args[0];
		
		File fs = new File(fsPath);

		// An archive that does not exist prints a message and usage and stops before any directory
		// is touched.
		if ( !fs.exists() ) {
			System.out.println( strings[11] );
			printUsage();
			return;
		}

		ZipExtractor extractor = new ZipExtractor();

		String path = null;
		// A second argument names the target directory; otherwise it is derived from the archive's
		// absolute path.
		if (args.length > 1)
			path = args[1];
		else {
			path = fs.getAbsolutePath();
			int pos = path.lastIndexOf("");
			if (pos != -1) {
				path = path.substring(0, pos);
			}
		}
		File f = new File(path);
		if (!f.exists()) {
			f.mkdirs();
		}

        // Everything already inside the target directory is deleted before extraction, so the
        // target ends up holding only this archive's contents.
        FileUtils.deleteContents(f);
        
		Task op = new Task(strings[9]);
		extractor.extract(fs, f, op);
		
		try{
			// Waits one second before the final message, and any exception from the sleep is
			// ignored.
			Thread.sleep(1000);
		}catch(Exception ex){}
		
		System.out.println(strings[12]);
	}

	public ZipExtractor(){
		workDir.mkdirs();
		workDir.deleteOnExit();
	}

	public void extract(File fsZip, File vcdir, Task op) throws Exception {
		
	    boolean DEBUG = XmlZipHelper.verbose;
	    
		ZipFile zipFile = new ZipFile(fsZip);
		
		progress = op;
		if ( progress != null ) {
			// The range is the archive's entry count, one step per entry read.
			progress.setRange(0, zipFile.size());
			progress.start2();
		}
		
		try{
			  Enumeration entries = zipFile.entries ();
			  while (entries.hasMoreElements ()) {
				
			    ZipEntry entry = (ZipEntry) entries.nextElement ();
			   
			    String entryName = entry.getName();
			    
			    // stops without finishing the progress
			    if ( DEBUG )
			        return;
			        
			    // These three exact names are written to the target joined with the entry name,
			    // and no parent directories are created for them.
			    if ( entryName.equals(strings[5]) ){
					XmlZipHelper.extractEntry(zipFile, entry, 
									new File(vcdir, entry.getName()), null);
			    }
			    else if ( entryName.equals(strings[3]) ){
					XmlZipHelper.extractEntry(zipFile, entry, 
									new File(vcdir, entry.getName()), cipher);
			    }
			    else if ( entryName.equals(strings[4]) ){
					XmlZipHelper.extractEntry(zipFile, entry, 
									new File(vcdir, entry.getName()), null);
			    }
			    else {
				    // Other entries may carry subpaths, so their parent directories are created
				    // after the path check passes.
				    File f = resolveEntry(vcdir, entry.getName());
					f.getParentFile().mkdirs();

					XmlZipHelper.extractEntry(zipFile, entry, 
									f, null);
			    }
				
			    if ( progress != null ) 
			    	progress.incrementProgress();
			  }
		}catch(Throwable e){
			if ( progress != null ) {
				progress.setProgress(progress.getMaximum());
				progress.stop();
			}
			throw e;
		}
		if ( progress != null ) {
			progress.setProgress(progress.getMaximum());
			progress.stop();
		}
	} 		

	/**
	 * The check compares canonical paths, so ".." segments and links are resolved first, and a
	 * name like "../x" throws an IOException.
	 */
	private static File resolveEntry(File base, String name) throws IOException {
		File f = new File(base, name);
		String basePath = base.getCanonicalPath();
		// Without the trailing separator, base /out would accept /out2/x, since "/out2/x" starts
		// with "/out"; with it, "/out2/x" does not start with "/out/".
		if (!basePath.endsWith(File.separator))
			basePath = basePath + File.separator;
		if (!f.getCanonicalPath().startsWith(basePath))
			throw new IOException("Entry is outside of the target directory: " + name);
		return f;
	}

	private static final String[] strings;
	static{
		// Same XOR scheme with this class's keys, so index 3 uses 3 % 5 = 3, giving key 42.
		String[] values = new String[13];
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
		// decoding
		for(int i=0; i<values.length; i++){
        	char[] cs = values[i].toCharArray();
        	for(int l=cs.length,k=0; l>k; k++)
			switch(k%5){
			case 0 :
				cs[k] = (char) (cs[k]^75);
				break;
			case 1 :
				cs[k] = (char) (cs[k]^62);
				break;
			case 2 :
				cs[k] = (char) (cs[k]^80);
				break;
			case 3 :
				cs[k] = (char) (cs[k]^42);
				break;
			default :
				cs[k] = (char) (cs[k]^47);
				break;
			}
			values[i] = new String(cs).intern();
    	}
		strings = values;
	}

}
