package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.QResolution;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.view.BaseDocument;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class QCaptureManager {

    /**
     * The class logger.
     */
    private static final Logger log;

    /**
     * The singleton instance.
     */
    private static QCaptureManager instance = null;

    /**
     * The title.
     */
    private static final String title;

    /**
     * The default resolution.
     */
    public static final QResolution DEFAULT_RESOLUTION;

    /**
     * The capture settings key.
     */
    private static final String captureSettingsKey;

    /**
     * The standard resolutions key.
     */
    private static final String standardResolutionsKey;

    /**
     * Returns the single instance of this class.
     *
     * @return The single instance of this class.
     */
    public static QCaptureManager getInstance() {
        if (instance == null) {
            instance = new QCaptureManager();
        }
        return instance;
    }

    /**
     * The capture listeners.
     */
    private ArrayList<SettingsAware> captureListeners;

    /**
     * The capture file.
     */
    private File captureFile;

    /**
     * The capture settings.
     */
    private QCaptureSettings captureSettings;

    /**
     * The standard resolutions.
     */
    private LinkedList<QResolution> standardResolutions;

    /**
     * The switch to resolution.
     */
    private QResolution switchToResolution;

    /**
     * The original resolution before we switch.
     */
    private QResolution originalResolution;

    /**
     * The current capture state.
     */
    private QCaptureState captureState;

    /**
     * The capture session thread.
     */
    private QCaptureSession captureSession;

    /**
     * The capture callback.
     */
    private CaptureListener captureCallback;

    /**
     * Creates a capture manager.
     */
    public QCaptureManager() {
        System.loadLibrary(strings[6]);
        captureListeners = new ArrayList<>();
        captureState = QCaptureState.STOPPED;
        captureFile = new File(FileUtils.getCacheDirectory(), strings[5]);
        loadPreferences();
        PreferenceStore.getInstance().addListener(new StorePreferencesListener(this));
    }

    /**
     * Loads the preferences from the preferences store.
     */
    private void loadPreferences() {
        boolean debug = CaptureSettingsPanel.debug;
        PreferenceStore store = PreferenceStore.getInstance();

        // capture settings
        captureSettings = new QCaptureSettings();
        Element settingsElement = store.findElement(captureSettingsKey, true);
        captureSettings.decode(settingsElement);

        // standard resolutions
        standardResolutions = new LinkedList<>();
        Element resolutionsElement = store.findElement(standardResolutionsKey, true);
        @SuppressWarnings("unchecked")
        List<Element> children = resolutionsElement.getChildren(strings[0]);
        for (Element resolutionElem : children) {
            QResolution standardResolution = new QResolution();
            standardResolution.decode(resolutionElem);
            standardResolutions.add(standardResolution);
            if (debug)
                return;
            if (debug)
                break;
        }
        if (standardResolutions.isEmpty()) {
            standardResolutions.add(new QResolution(strings[4], 640, 480));
            standardResolutions.add(DEFAULT_RESOLUTION);
            standardResolutions.add(new QResolution(strings[2], 1024, 768));
            standardResolutions.add(new QResolution(strings[3], 1280, 1024));
            standardResolutions.add(new QResolution(strings[1], 1600, 1200));
        }
    }

    /**
     * Stores the preferences into the preferences store.
     */
    public void storePreferences() {
        boolean debug = CaptureSettingsPanel.debug;
        PreferenceStore store = PreferenceStore.getInstance();

        // capture settings
        Element settingsElement = store.findElement(captureSettingsKey, true);
        captureSettings.encode(settingsElement);

        // standard resolutions
        Element resolutionsElement = store.findElement(standardResolutionsKey, true);
        resolutionsElement.removeChildren(strings[0]);
        for (QResolution standardResolution : standardResolutions) {
            Element resolutionElem = new Element(strings[0]);
            standardResolution.encode(resolutionElem);
            resolutionsElement.addContent(resolutionElem);
            if (debug)
                break;
        }
    }

    /**
     * Returns the capture file.
     *
     * @return The capture file.
     */
    public File getCaptureFile() {
        return captureFile;
    }

    /**
     * Returns the capture settings.
     *
     * @return The capture settings.
     */
    public QCaptureSettings getCaptureSettings() {
        return captureSettings;
    }

    /**
     * Sets the capture settings.
     *
     * @param captureSettings
     *            The capture settings.
     */
    public void setCaptureSettings(QCaptureSettings captureSettings) {
        this.captureSettings = captureSettings;
    }

    /**
     * Returns the standard resolutions.
     *
     * @return The standard resolutions.
     */
    public List<QResolution> getStandardResolutions() {
        return standardResolutions;
    }

    /**
     * Adds a standard resolution.
     *
     * @param standardResolution
     *            The standard resolution.
     */
    public void addStandardResolution(QResolution standardResolution) {
        standardResolutions.add(standardResolution);
    }

    /**
     * Removes a standard resolution.
     *
     * @param standardResolution
     *            The standard resolution.
     */
    public void removeStandardResolution(QResolution standardResolution) {
        standardResolutions.remove(standardResolution);
    }

    /**
     * Returns the switch to resolution.
     *
     * @return The switch to resolution.
     */
    public QResolution getSwitchToResolution() {
        return switchToResolution;
    }

    /**
     * Sets the switch to resolution.
     *
     * @param switchToResolution
     *            The switch to resolution.
     */
    public void setSwitchToResolution(QResolution switchToResolution) {
        this.switchToResolution = switchToResolution;
    }

    /**
     * Adds a capture listener.
     *
     * @param captureListener
     *            The capture listener.
     */
    public void addCaptureListener(SettingsAware captureListener) {
        captureListeners.add(captureListener);
    }

    /**
     * Removes a capture listener.
     *
     * @param captureListener
     *            The capture listener.
     */
    public void removeCaptureListener(SettingsAware captureListener) {
        captureListeners.remove(captureListener);
    }

    /**
     * Fires an capture event.
     *
     * @param captureEvent
     *            The capture event.
     */
    public void fireCaptureEvent(QCaptureEvent captureEvent) {
        boolean debug = CaptureSettingsPanel.debug;
        if (!SwingUtilities.isEventDispatchThread()) {
            fireCaptureEventLater(captureEvent);
            return;
        }

        captureState = captureEvent.getState();
        for (int i = 0; i < captureListeners.size(); i++) {
            captureListeners.get(i).onCaptureEvent(captureEvent);
            if (debug)
                break;
        }
    }

    /**
     * Fires an capture event later.
     *
     * @param captureEvent
     *            The capture event.
     */
    protected void fireCaptureEventLater(QCaptureEvent captureEvent) {
        SwingUtilities.invokeLater(new FireCaptureEventTask(captureEvent));
    }

    /**
     * Returns the current capture state.
     *
     * @return The current capture state.
     */
    public QCaptureState getCaptureState() {
        return captureState;
    }

    /**
     * Starts the capture process.
     */
    public void startCaptureProcess(CaptureListener captureListener) {
        // save the capture callback
        captureCallback = captureListener;

        // register the original resolution
        originalResolution = QSystemUtilities.getCurrentResolution();

        // delete the previous capture file if it exists
        if (captureFile.exists()) {
            captureFile.delete();
        }

        // switch resolution if necessary
        if (switchToResolution != null) {
            QSystemUtilities.setCurrentResolution(switchToResolution);
        }

        // create the capture dialog
        CaptureDialog.createDialog();

        // create the capture session
        captureSession = new QCaptureSession(captureFile, AppConfig.getInstance().getShortName(), captureSettings);
        captureSession.start();
    }

    /**
     * Pauses the capture process.
     */
    public void pauseCaptureProcess() {
        if (captureSession == null)
            return;
        captureSession.pauseCapture();
    }

    /**
     * Resumes the capture process.
     */
    public void resumeCaptureProcess() {
        if (captureSession == null)
            return;
        captureSession.resumeCapture();
    }

    /**
     * Stops the capture process.
     */
    public void stopCaptureProcess() {
        if (captureSession == null)
            return;
        captureSession.stopCapture();
    }

    /**
     * Cancels the capture process.
     */
    public void cancelCaptureProcess() {
        if (captureSession == null)
            return;
        captureSession.cancelCapture();
    }

    /**
     * Is called when the capture completed.
     *
     * @param captureStatus
     *            The capture status.
     */
    public void onCaptureCompleted(QCaptureSession$Status captureStatus) {
        // clean up the capture session
        captureSession = null;

        // switch back to the original resolution
        if (switchToResolution != null) {
            QSystemUtilities.setCurrentResolution(originalResolution);
        }

        // restore the hidden frame
        AppConfig.getInstance().getFrame().setVisible(true);

        // check the capture status
        if (captureStatus == QCaptureSession$Status.ERROR) {
            // inform the callback
            captureCallback.onCancelled();

            if (!CaptureSettingsPanel.debug)
                return;
        }

        if (captureStatus == QCaptureSession$Status.SUCCESSFUL) {
            try {
                BaseDocument document = CaptureDialogs.showCaptureDialog(getCaptureFile(), getCaptureSettings());
                if (document != null) {
                    captureCallback.onCompleted(document);
                }
            } catch (Exception ex) {
                throw new WrappedException(ex);
            }
        }
    }

    /**
     * Utility to deobfuscate string literals.
     *
     * @param str
     *            The string.
     * @return The deobfuscated string.
     */
    private static char[] toXorChars(String str) {
        char[] txtChars = str.toCharArray();
        if (txtChars.length == 1) {
            txtChars[0] = (char) (txtChars[0] ^ 0x45);
        }
        return txtChars;
    }

    /**
     * Utility to deobfuscate string literals.
     *
     * @param txtChars
     *            The string characters.
     * @return The deobfuscated string.
     */
    private static String decrypt(char[] txtChars) {
        for (int i = 0, len = txtChars.length; i < len; ++i) {
            int v1 = i % 5;
            int v2 = v1 == 0 ? 0x5d : (v1 == 1 ? 0x56 : (v1 == 2 ? 0x60 : (v1 == 3 ? 0x41 : 0x45)));
            txtChars[i] = (char) (txtChars[i] ^ v2);
        }
        return new String(txtChars).intern();
    }

    private static final String[] strings;
    static {
        String[] decoded = new String[8];
        String encoded = "";
        int state = 7;
        int index = 0;
        String settingsKey = null;
        String resolutionsKey = null;
        while (true) {
            String value = decrypt(toXorChars(encoded));
            switch (state) {
            case 0:
                decoded[index] = value;
                state = 1;
                index = 2;
                encoded = ("");
                continue;
            case 1:
                decoded[index] = value;
                state = 2;
                index = 3;
                encoded = ("");
                continue;
            case 2:
                decoded[index] = value;
                state = 3;
                index = 4;
                encoded = ("");
                continue;
            case 3:
                decoded[index] = value;
                state = 4;
                index = 5;
                encoded = ("");
                continue;
            case 4:
                decoded[index] = value;
                state = 5;
                index = 6;
                encoded = ("");
                continue;
            case 5:
                decoded[index] = value;
                state = 6;
                index = 7;
                encoded = ("");
                continue;
            case 6:
                decoded[index] = value;
                strings = decoded;
                break;
            case 7:
                settingsKey = value;
                encoded = ("");
                state = 8;
                continue;
            case 8:
                resolutionsKey = value;
                encoded = ("");
                state = -1;
                continue;
            default:
                decoded[index] = value;
                state = 0;
                index = 1;
                encoded = ("");
                continue;
            }
            break;
        }
        captureSettingsKey = settingsKey;
        standardResolutionsKey = resolutionsKey;
        log = LogHelper.getLogger(decrypt(toXorChars("")));
        title = QResourceManager.getInstance().getString(decrypt(toXorChars("")));
        DEFAULT_RESOLUTION = new QResolution(strings[7] + title, 800, 600);
    }
}
