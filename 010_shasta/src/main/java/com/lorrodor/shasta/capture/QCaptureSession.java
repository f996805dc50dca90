/*
 * Runs one capture on a background thread. run passes the output file's absolute path, a string
 * argument and the settings to the native createSession, stores the Status it returns, then queues
 * a CaptureCompletedTask on the Swing event queue. The native pause, resume, stop and cancel
 * methods are called from outside this thread through QCaptureManager.
 */
package com.lorrodor.shasta.capture;

import java.io.File;

import javax.swing.SwingUtilities;

public class QCaptureSession extends Thread 
{
	private File outputFile;
	private String sessionDirectory;
	private QCaptureSettings settings;	
	/**
	 * Starts as SUCCESSFUL and is replaced by the result of createSession.
	 */
	private Status status;
	
	private static final String threadName; 
	static
	{
		// Both values are set when the class initializes, so a load failure stops the class from
		// initializing and no session can be constructed.
		threadName = xorCharsToString(stringToXorChars(""));
		// native library is loaded in static initializer
		System.loadLibrary(xorCharsToString(stringToXorChars("")));
	}
	
	public QCaptureSession(File outputFile, String sessionDirectory, QCaptureSettings settings)
	{
		super(threadName);

		this.outputFile = outputFile;
		this.sessionDirectory = sessionDirectory;
		this.settings = settings;
		
		this.status = Status.SUCCESSFUL;
	}
	
	@Override
	public void run()
	{
		// The status is assigned before the completion task is queued.
		status = createSession(outputFile.getAbsolutePath(), sessionDirectory, settings);
		SwingUtilities.invokeLater(new CaptureCompletedTask(this));
	}
	
    private native Status createSession(String outputFileName, String sessionTitle, QCaptureSettings captureSettings);
    
    public native void pauseCapture();
    public native void resumeCapture();
    public native void stopCapture();
    public native void cancelCapture();
    
    /**
     * QCaptureManager acts on ERROR and SUCCESSFUL; CANCELED gets no callback.
     */
    public static enum Status
    {
    	SUCCESSFUL,
    	CANCELED,
    	ERROR
    }
    
    // decodes the obfuscated string constants
    private static char[] stringToXorChars(String str) {
    	// Same scheme as in QCaptureManager, with 64 for a one-character input.
    	char[] chars = str.toCharArray();
    	if (chars.length == 1)
    		chars[0] ^= 64;
    	return chars;
    }
    
    private static String xorCharsToString(char[] chars) {
    	// Masks repeat every five characters: index 0 uses 0x63 and index 6 uses 0x6e.
    	for (int i = 0, len = chars.length; i < len; ++i) {
    		int mask;
    		switch (i%5) {
			case 0: mask = 0x63; break;
			case 1: mask = 0x6e; break;
			case 2: mask = 0x42; break;
			case 3: mask = 0x1c; break;
			default: mask = 0x40; break;
    		}
    		chars[i] ^= mask;
    	}
    	return new String(chars).intern();
    }
}
