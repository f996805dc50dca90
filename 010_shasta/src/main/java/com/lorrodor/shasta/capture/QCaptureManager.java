/*
 * Runs one capture session at a time and keeps the capture settings and the list of standard
 * screen resolutions, reading both from Preferences elements and writing them back.
 * startCaptureProcess records the current resolution, clears the previous capture file, switches
 * resolution if one is set, opens the control dialog and starts a QCaptureSession thread. The
 * pause, resume, stop and cancel calls go to that session while it exists. onCaptureCompleted
 * drops the session, restores the resolution, shows the main frame and reports the result through
 * the callback given to startCaptureProcess. Capture events reach listeners on the Swing event
 * thread, where captureState is also updated.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.QResolution;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class QCaptureManager 
{
	private static final Logger logger = LogConfig.getLogger(xorCharsToString(stringToXorChars("")));
	
	private static QCaptureManager instance;
	/**
	 * The instance is created on the first call, so that first call also loads the native library
	 * and reads preferences in the constructor.
	 */
	public static QCaptureManager getInstance()
	{
		if (instance == null)
			instance = new QCaptureManager();
		return instance;
	}
	
	/**
	 * loadPreferences and storePreferences both use these keys, so whatever is stored under them
	 * is what is read back.
	 */
	private static final String settingsKey = xorCharsToString(stringToXorChars(""));
	private static final String resolutionsKey = xorCharsToString(stringToXorChars(""));
	
	/**
	 * By index: 1 names each resolution child element, 5 is the native library, 6 is the capture
	 * file name, 7 starts the default resolution's label, and 0, 2, 3 and 4 label the built-in
	 * resolutions.
	 */
	private static final String strings[] = new String[] {
    	xorCharsToString(stringToXorChars("")),
    	xorCharsToString(stringToXorChars("")),
    	xorCharsToString(stringToXorChars("")),
    	xorCharsToString(stringToXorChars("")),
    	xorCharsToString(stringToXorChars("")),
    	xorCharsToString(stringToXorChars("")),
    	xorCharsToString(stringToXorChars("")),
    	xorCharsToString(stringToXorChars(""))
    };
	
	/**
	 * Read while the class is initialized, so QResourceManager is used as soon as this class
	 * loads.
	 */
	private static final String resourceTitle = QResourceManager.getInstance().getString(xorCharsToString(stringToXorChars("")));
	
	/**
	 * This same instance is the second built-in entry, so when the defaults are used the list
	 * holds this object and not a copy.
	 */
	public static final QResolution defaultResolution = new QResolution(strings[7] + resourceTitle, 800, 600);
	
	private ArrayList<CaptureListener> captureListeners;
	/**
	 * Set by each startCaptureProcess call and used only in onCaptureCompleted.
	 */
	private CaptureCallback captureCallback;	
	
	/**
	 * The file has a fixed name in the temp directory and is reused by every session.
	 */
	private File captureFile;
	private QCaptureSettings captureSettings;
	private LinkedList<QResolution> standardResolutions;
	/**
	 * When this is null the screen resolution is neither changed nor restored.
	 */
	private QResolution switchToResolution;
	private QResolution previousResolution;
	
	private QCaptureState captureState;
	/**
	 * Non-null only from startCaptureProcess until onCaptureCompleted, and the control methods do
	 * nothing while it is null.
	 */
	private QCaptureSession captureSession;
	
	public QCaptureManager()
	{
		// The native library is loaded before any state is built, so if it fails to load,
		// System.loadLibrary throws and no instance is created.
		System.loadLibrary(strings[5]);
		
		captureListeners = new ArrayList<CaptureListener>();
		captureState = QCaptureState.STOPPED;
		
		captureFile = new File(FileUtils.getTempDirectory(), strings[6]);
		
		loadPreferences();
		
		Preferences.getInstance().addListener(new CapturePreferencesListener(this));		
	}

	private void loadPreferences()
	{
		Preferences pref = Preferences.getInstance();
		
		captureSettings = new QCaptureSettings();
		Element settingsElement = pref.getElement(settingsKey, true);
		captureSettings.decode(settingsElement);
		
		standardResolutions = new LinkedList<QResolution>();
		Element resolutionsElement = pref.getElement(resolutionsKey, true);
		
		// Only children with the strings[1] name are decoded, and each list entry is cast to
		// Element because the list is raw.
		List resolutionElements = resolutionsElement.getChildren(strings[1]);
		for (Object resolutionElementObj : resolutionElements)
		{
			Element resolutionElement = (Element) resolutionElementObj;
			
			QResolution resolution = new QResolution();
			resolution.decode(resolutionElement);
			
			standardResolutions.add(resolution);
		}
		
		// If nothing was stored, five built-ins are added in ascending size: 640x480, 800x600,
		// 1024x768, 1280x1024, 1600x1200. Storing an empty list therefore leads back to these five
		// on the next load.
		if (standardResolutions.isEmpty())
		{
			standardResolutions.add(new QResolution(strings[0], 640, 480));
			standardResolutions.add(QCaptureManager.defaultResolution);
			standardResolutions.add(new QResolution(strings[3], 1024, 768));
			standardResolutions.add(new QResolution(strings[4], 1280, 1024));
			standardResolutions.add(new QResolution(strings[2], 1600, 1200));
		}
	}
	
	public void storePreferences() 
	{
		Element settingsElement = Preferences.getInstance().getElement(settingsKey);
		captureSettings.encode(settingsElement);
		
		Element resolutionsElement = Preferences.getInstance().getElement(resolutionsKey, true);		
		// Old children are removed first so that repeated stores do not add duplicate entries; the
		// list is then written in its current order.
		resolutionsElement.removeChildren(strings[1]);
		
		for (QResolution resolution : standardResolutions)
		{
			Element resolutionElement = new Element(strings[1]);
			resolution.encode(resolutionElement);
			
			resolutionsElement.addContent(resolutionElement);
		}	
	}
	
	public File getCaptureFile()
	{
		return captureFile;
	}
	
	public QCaptureSettings getCaptureSettings()
	{
		return captureSettings;
	}
	public void setCaptureSettings(QCaptureSettings captureSettings)
	{
		this.captureSettings = captureSettings;
	}
	
	public List<QResolution> getStandardResolutions()
	{
		// This is the live list, so changes made by callers are what storePreferences later
		// writes.
		return standardResolutions;
	}
	
	public void addStandardResolution(QResolution resolution)
	{
		// Duplicates are allowed, and removeStandardResolution removes only the first equal entry.
		standardResolutions.add(resolution);
	}
	
	public void removeStandardResolution(QResolution resolution)
	{
		standardResolutions.remove(resolution);
	}
	
	public QResolution getSwitchToResolution()
	{
		return switchToResolution;
	}
	public void setSwitchToResolution(QResolution resolution)
	{
		switchToResolution = resolution;
	}
	
	public void addCaptureListener(CaptureListener listener)
	{
		captureListeners.add(listener);
	}
	public void removeCaptureListener(CaptureListener listener)
	{
		captureListeners.remove(listener);
	}
	
	public void fireCaptureEvent(QCaptureEvent e)
	{
		// When called off the event thread, the event is queued for the Swing event thread and
		// this call returns without touching state or listeners.
		if (!SwingUtilities.isEventDispatchThread())
		{
			fireCaptureEventLater(e);
			return;
		}
		
		captureState = e.getState();

		// The size is read again on each pass, so a listener added during dispatch is also
		// notified.
		for (int i = 0; i < captureListeners.size(); i++)
			captureListeners.get(i).captureEventOccurred(e);
	}
	
	protected void fireCaptureEventLater(final QCaptureEvent e)
	{
		SwingUtilities.invokeLater(new FireCaptureEventTask(e));
	}
	
	public QCaptureState getCaptureState()
	{
		return captureState;
	}
	
	public void startCaptureProcess(CaptureCallback captureCallback)
	{				
		this.captureCallback = captureCallback;		
				
		// The resolution is read before switching, so the one in use at start is what gets
		// restored.
		previousResolution = QSystemUtilities.getCurrentResolution();		
				
		// The old capture is deleted so it cannot be read as this session's result; the result of
		// delete is not checked.
		if (captureFile.exists())
			captureFile.delete();
		
		if (switchToResolution != null)
			QSystemUtilities.setCurrentResolution(switchToResolution);
		
		CaptureControlDialog.openDialog();
		
		// The application version is passed as the session's second argument, and start runs the
		// capture on the session's own thread.
		captureSession = new QCaptureSession(captureFile, Application.getInstance().getVersion(), captureSettings);
		captureSession.start();		
	}	
	public void pauseCaptureProcess()
	{
		if (captureSession == null)
			return;
		
		captureSession.pauseCapture();
	}	
	public void resumeCaptureProcess()
	{
		if (captureSession == null)
			return;
		
		captureSession.resumeCapture();		
	}	
	public void stopCaptureProcess()
	{
		if (captureSession == null)
			return;
		
		captureSession.stopCapture();				
	}
	public void cancelCaptureProcess()
	{
		if (captureSession == null)
			return;
		
		captureSession.cancelCapture();		
	}				
	
	public void onCaptureCompleted(QCaptureSession.Status status)
	{
		// The session is cleared first, so control calls made from now on are ignored.
		captureSession = null;				
		
		if (switchToResolution != null)
			QSystemUtilities.setCurrentResolution(previousResolution);
		
		Application.getInstance().getFrame().setVisible(true);
		
		// ERROR calls captureFailed. SUCCESSFUL opens the capture dialog and calls
		// captureCompleted only if that dialog returns a document. CANCELED only restores the
		// resolution and shows the frame.
		if (status == QCaptureSession.Status.ERROR) { 
			captureCallback.captureFailed();
			return;
		} else if (status == QCaptureSession.Status.SUCCESSFUL) {
			try {
				PageDocument pageDocument = CaptureSupport.showCaptureDialog(getCaptureFile(), getCaptureSettings());
				if (pageDocument != null) {
					captureCallback.captureCompleted(pageDocument);
				}
			} catch (Exception ex) {
				// Any exception from the dialog or the callback is thrown again inside a
				// WrappedException.
				throw new WrappedException(ex);
			}
		}		
	}
    		
    // decodes the obfuscated string constants
    private static char[] stringToXorChars(String str) {
    	// Only a one-character input is changed, by XOR with 56; longer arrays come back
    	// unchanged.
    	char[] chars = str.toCharArray();
    	if (chars.length == 1)
    		chars[0] ^= 56;
    	return chars;
    }
    
    /**
     * Each char is XORed in place with a mask picked by index mod 5, so indexes 0 and 5 both use
     * 0x2b and index 7 uses 0x3e. The result is interned.
     */
    private static String xorCharsToString(char[] chars) {
    	for (int i = 0, len = chars.length; i < len; ++i) {
    		int mask;
    		switch (i%5) {
			case 0: mask = 0x2b; break;
			case 1: mask = 0x0c; break;
			case 2: mask = 0x3e; break;
			case 3: mask = 0x4c; break;
			default: mask = 0x38; break;
    		}
    		chars[i] ^= mask;
    	}
    	return new String(chars).intern();	
    }
}
