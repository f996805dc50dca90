package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogUtil;
import com.lorrodor.shasta.util.QResolution;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.view.Project;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * This class is the main interface to the platform-specific screen capture library.
 */
public class QCaptureManager
{
    /**
     * Logging facility
     */
    private static final Logger logger = LogUtil.getLogger(decode(toChars("")));

    /**
     * This singleton instance of the {@link QCaptureManager} class.
     */
    private static QCaptureManager instance;

    /**
     * The key used for storing the {@link QCaptureSettings} object as a preference.
     */
    private static final String settingsKey = decode(toChars(""));

    /**
     * The key used for storing the standard resolution list as a preference.
     */
    private static final String resolutionsKey = decode(toChars(""));

    /**
     * Encoded strings used by this class.
     */
    private static final String[] strings = {
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars("")),
        decode(toChars(""))
    };
    
    /**
     * The localized label of the default resolution.
     */
    private static final String defaultResolutionLabel =
        QResourceManager.getInstance().getString(
            decode(toChars("")));

    /**
     * The default resolution (800x600px).
     */
    public static final QResolution defaultResolution = new QResolution(
        strings[7] + defaultResolutionLabel, 800, 600);

    /**
     * An array of listeners which wish to be notified when the capture state changes.
     */
    private ArrayList<CaptureStateListener> captureListeners;

    /**
     * Singleton class so use <code>getInstance()</code>
     */
    public static QCaptureManager getInstance()
    {
        if (instance == null)
        {
            instance = new QCaptureManager();
        }

        return instance;
    }

    /**
     * This is the default constructor for a QCaptureManager.
     */
    public QCaptureManager()
    {
        System.loadLibrary(strings[6]);

        captureListeners = new ArrayList<CaptureStateListener>();
        captureState = QCaptureState.STOPPED;
        captureFile = new File(FileUtils.getTempDirectory(), strings[5]);

        loadPreferences();
        
        PreferenceStore.getInstance().addSaveListener(new PreferenceSaveListener(this));
    }

    /**
     * Loads values which are saved between invocations of the program.
     */
    private void loadPreferences()
    {
        PreferenceStore preferenceStore = PreferenceStore.getInstance();

        captureSettings = new QCaptureSettings();
        captureSettings.decode(preferenceStore.getElement(settingsKey, true));

        standardResolutions = new LinkedList<QResolution>();

        for (Element child: (List<Element>)
            preferenceStore.getElement(resolutionsKey, true).getChildren(strings[0]))
        {
            QResolution resolution = new QResolution();
            resolution.decode(child);
            standardResolutions.add(resolution);
        }

        if (standardResolutions.isEmpty())
        {
            // Default values used when no resolutions are stored
            standardResolutions.add(new QResolution(strings[2], 640, 480));
            standardResolutions.add(defaultResolution);
            standardResolutions.add(new QResolution(strings[4], 1024, 768));
            standardResolutions.add(new QResolution(strings[1], 1280, 1024));
            standardResolutions.add(new QResolution(strings[3], 1600, 1200));
        }
    }

    /**
     * Saves values to be stored between invocations of the application.
     */
    public void storePreferences()
    {
        Element settingsElement = PreferenceStore.getInstance().getElement(settingsKey, true);
        captureSettings.encode(settingsElement);

        Element resoElement = PreferenceStore.getInstance().getElement(resolutionsKey, true);
        resoElement.removeChildren(strings[0]);
        
        for (QResolution resolution: standardResolutions)
        {
            Element child = new Element(strings[0]);
            resolution.encode(child);
            resoElement.addContent(child);
        }
    }

    /**
     * The location to save video to.  The file cannot be saved to a different location.
     */
    private File captureFile;

    public File getCaptureFile() {
        return captureFile;
    }

    /**
     * The settings used to configure the screen capture
     */
    private QCaptureSettings captureSettings;

    public QCaptureSettings getCaptureSettings()
    {
        return captureSettings;
    }

    public void setCaptureSettings(QCaptureSettings captureSettings) {
        this.captureSettings = captureSettings;
    }

    /**
     * The list of standard resolution presets on offer
     */
    private LinkedList<QResolution> standardResolutions;

    public List<QResolution> getStandardResolutions()
    {
        return standardResolutions;
    }
    public void addStandardResolution(QResolution resolution)
    {
        standardResolutions.add(resolution);
    }
    public void removeStandardResolution(QResolution resolution)
    {
        standardResolutions.remove(resolution);
    }

    /**
     * The resolution to change the screen to when capturing video
     */
    private QResolution switchToResolution;
    /**
     * Returns the resolution to change the screen to when capturing video
     */
    public QResolution getSwitchToResolution()
    {
        return switchToResolution;
    }
    /**
     * Sets the resolution to change the screen to when capturing video.
     */
    public void setSwitchToResolution(QResolution switchToResolution)
    {
        this.switchToResolution = switchToResolution;
    }

    /**
     * Used to store the resolution previous to the screen resolution being changed
     * to switchToResolution.
     */
    private QResolution previousResolution;

    /**
     * Adds the passed listener to the list of listeners that should be notified
     * of capture state changes
     */
    public void addCaptureListener(CaptureStateListener listener)
    {
        captureListeners.add(listener);
    }

    /**
     * Removes the passed listener from the list of listeners that should be
     * notified of capture state changes
     */
    public void removeCaptureListener(CaptureStateListener listener)
    {
        captureListeners.remove(listener);
    }

    /**
     * Notifies all the capture listeners of the passed event
     */
    public void fireCaptureEvent(QCaptureEvent event)
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            fireCaptureEventLater(event);
            return;
        }

        captureState = event.getState();
        for (int i = 0; i < captureListeners.size(); i++)
        {
            captureListeners.get(i).captureStateChanged(event);
        }
    }

    /**
     * Notifies all the capture listeners of the passed event later than the
     * current time.
     */
    protected void fireCaptureEventLater(QCaptureEvent event)
    {
        SwingUtilities.invokeLater(new CaptureEventRunnable(event));
    }

    /**
     * The current capture state
     */
    private QCaptureState captureState;

    /**
     * Returns the capture state of the system.  Always one of the QCaptureState
     * constants.
     */
    public QCaptureState getCaptureState()
    {
        return captureState;
    }

    /**
     * The session object for the current screen capture
     */
    private QCaptureSession session;

    /**
     * The callback to be called once screen capture finishes
     */
    private CaptureCallback captureCallback;

    /**
     * Starts the capture process.
     */
    public void startCaptureProcess(CaptureCallback captureCallback)
    {
        this.captureCallback = captureCallback;

        previousResolution = QSystemUtilities.getCurrentResolution();
        if (captureFile.exists())
        {
            captureFile.delete();
        }

        if (switchToResolution != null)
        {
            QSystemUtilities.setCurrentResolution(switchToResolution);
        }

        CaptureDialog.create();

        session = new QCaptureSession(captureFile,
                                      Application.getInstance().getLabel(),
                                      captureSettings);
        session.start();
    }

    /**
     * Pauses the current screen capture.
     */
    public void pauseCaptureProcess()
    {
        if (session == null)
        {
            return;
        }

        session.pauseCapture();
    }

    /**
     * Resumes the current screen capture.
     */
    public void resumeCaptureProcess()
    {
        if (session == null)
        {
            return;
        }

        session.resumeCapture();
    }

    /**
     * Stops the current screen capture.
     */
    public void stopCaptureProcess()
    {
        if (session == null)
        {
            return;
        }

        session.stopCapture();
    }

    /**
     * Cancels the current screen capture.
     */
    public void cancelCaptureProcess()
    {
        if (session == null)
        {
            return;
        }

        session.cancelCapture();
    }

    /**
     * Called when the capture has finished.  The capture may be successful or cancelled.
     */
    public void onCaptureCompleted(QCaptureSession$Status status)
    {
        session = null;
        if (switchToResolution != null)
        {
            QSystemUtilities.setCurrentResolution(previousResolution);
        }

        Application.getInstance().getFrame().setVisible(true);

        // Call the callback with the appropriate status
        if (status == QCaptureSession$Status.ERROR)
        {
            captureCallback.captureFailed();
            return;
        }

        if (status == QCaptureSession$Status.SUCCESSFUL)
        {
            try
            {
                // Everything should be fine so construct a project
                Project project = CaptureDialogHelper.capture(
                    getCaptureFile(), getCaptureSettings());
                if (project != null)
                {
                    captureCallback.captureSucceeded(project);
                }
            }
            catch (Exception e)
            {
                throw new WrappedException(e);
            }
        }
    }

    /**
     * Turns an encoded literal into characters, unmasking single characters.
     */
    private static char[] toChars(String s)
    {
        char[] chars = s.toCharArray();
        if (chars.length == 1)
        {
            chars[0] ^= 0x73;
        }
        return chars;
    }

    /**
     * Decodes the characters with a repeating five-value XOR key.
     */
    private static String decode(char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 65;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 73;
                    break;
                default:
                    key = 115;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
