package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.compat.Task;
import com.lorrodor.shasta.compat.TaskLogger;
import com.lorrodor.shasta.compat.TaskManager;
import com.lorrodor.shasta.util.CryptoHelper;
import com.lorrodor.shasta.util.LogConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.log4j.Logger;

/**
 * A <tt>ZipArchiver</tt> packs the entries of a directory into a zip file.
 * Sub-directories are packed into temporary files first, and selected entries
 * are written through the archiver's cipher.
 */
public class ZipArchiver {

	/******************************************
	 *                Variables               *
	 ******************************************/
	
	protected static final boolean verbose = false;
	private static Logger log;
    private Task progress;
    private CryptoHelper cipher = new CryptoHelper( strings[3].getBytes());
    private File tempDir = new File(System.getProperty(strings[5]), strings[4]);
    private static final String[] strings;

    static {
        String[] stringArray = { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        for (int i = 0; i < stringArray.length; i++) {
            stringArray[i] = decode(stringArray[i]);
        }
        strings = stringArray;
        log = LogConfig.getLogger(strings[4]);
    }

    /******************************************
     *                Methods                 *
     ******************************************/
    
    // Undoes the XOR encoding of the string constants.
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 16;
                    break;
                case 1:
                    key = 15;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 5;
                    break;
                default:
                    key = 3;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
    
    /**
     * Archives a directory into a zip file from the command line.
     */
    public static void main(String[] args) throws Exception {
 
        new Application();
    	TaskLogger taskLogger = new TaskLogger();
    	taskLogger.setVerbose(true);
    	TaskManager.getInstance().addListener(taskLogger);
    	
    	File inputDir, outputDir;
    	String inputPath, 
       	       outputPath = null;
    	Task task;
    	
    	if (args.length < 1) {
    		System.out.println( strings[12]);
        	printUsage();
        	return;
    	}
    	
    	inputPath = args[0];
    	inputDir = new File(inputPath);
    	
    	ZipArchiver archiver = new ZipArchiver();
    	if (args.length > 1) {	
    		// Use the second argument as the directory.
    		outputPath = args[1];			
    	} else {
    		// Otherwise derive the directory from the first argument.
    		outputPath = inputDir.getAbsolutePath();	
    		int sepIndex = outputPath.lastIndexOf("");
    		if (sepIndex != -1) {
    			outputPath = outputPath.substring( 0, sepIndex);
         	}		
    	}
		outputDir = new File( outputPath);
	    if( !outputDir.exists())
	        System.out.println( strings[14] + outputDir.getAbsolutePath());
	    task = new Task( strings[11]);
	    archiver.archive( inputDir, outputDir, task);
	    		
    	System.out.println(strings[13]);
    }
   
    /**
     * Prints out usage information for when you run the {@link ZipArchiver} from the command line.
     */
    private static void printUsage() {
    	System.out.println(strings[1]);
    	System.out.println("");
    	System.out.println(strings[2]);
    	System.out.println(strings[0]);
    } 
    
    /**
     * Creates a new {@link ZipArchiver} and its temporary working directory.
     */
    public ZipArchiver() {
        tempDir.mkdirs();
        tempDir.deleteOnExit();
    }

    /**
     * Writes the entries of a directory into a new zip file.
     * Nothing is written if the zip file already exists.
     * 
     * @param archiveFile the zip file to create
     * @param sourceDir the directory whose entries are archived
     * @param theTask the task that reports progress, or <tt>null</tt>
     */
    public void archive(File archiveFile, File sourceDir, Task theTask) throws Exception {
        boolean debug = ArchiveXmlUtil.debugEnabled;
        boolean stopped = false;
        ZipOutputStream out = null;
        ZipEntry ze;
        File packagedContent;
        File current;
        File[] wsFiles;
        
        if (archiveFile.exists()) {
        	log.warn( strings[7] + archiveFile.getAbsolutePath());
    		return;	
        }
        
        out = new ZipOutputStream( new FileOutputStream( archiveFile));
        
        wsFiles = sourceDir.listFiles();

        progress = theTask;
        if( progress != null) {
        	progress.setRange( 0, wsFiles.length); 
        	progress.start2(); 
        }
        
        try {
	        for( int i = 0; i < wsFiles.length; i++) {
	            current = wsFiles[i];
	            ze = new ZipEntry( current.getName());
	            
	            // In debug mode the loop stops here and the stream is left open.
	            if( debug) {
	                stopped = true;
	                break;
		        }
	            
	            if( current.isFile()) {
	            	if (current.getName().equals( strings[9])) {
	                    ArchiveXmlUtil.prepareStoredEntry( ze, current);
	                    ArchiveXmlUtil.writeEntry( out, ze, current, null);
		            } else if (current.getName().equals( strings[10]) || current.getName().equals( strings[8])) {
		                ArchiveXmlUtil.writeEntry( out, ze, current, cipher);
		            }
	            } else if( current.isDirectory()) {
		            packagedContent = new File( tempDir, ze.getName());
		              
		            ArchiveXmlUtil.zip( packagedContent, current, null);	            
		            if (current.getName().equals( strings[6])) {
		                ArchiveXmlUtil.writeEntry(out, ze, packagedContent, null);
		            } else {
		                ArchiveXmlUtil.writeEntry( out, ze, packagedContent, cipher);
		            }
		            packagedContent.deleteOnExit();
	            }
	            
	            if( progress != null) {
	                progress.incrementProgress();
	            }
	        }
        } finally {
	            if( !stopped && out != null) 
	                out.close();
	            if( progress != null) {
	            	progress.setProgress( progress.getMaximum());
	            	progress.finish();
	            }
        }
   }

}
