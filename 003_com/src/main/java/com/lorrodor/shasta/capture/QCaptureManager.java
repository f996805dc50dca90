/*
 * Coordinates screen capture for the application. A lazily created single instance loads named
 * capture settings and a list of standard screen resolutions from XML preferences, and
 * storePreferences writes them back. startCaptureProcess records the current resolution,
 * optionally switches to switchToResolution and starts a QCaptureSession thread; pause, resume,
 * stop and cancel are forwarded to that session while it exists. onCaptureCompleted restores the
 * resolution and turns a successful capture file into a PageDocument for the callback given at
 * start. fireCaptureEvent notifies listeners only on the Swing event dispatch thread and queues
 * calls made from other threads, and the capture file kept in the temp directory lets
 * restoreAfterCrash offer an unfinished capture back at start-up.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentEvent2;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.exception.ExceptionHandler;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.QResolution;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdom.Element;

public class QCaptureManager {

    /**
     * Name of the preferences element that holds the list of capture settings as children and the
     * selected index as an attribute.
     */
    private static final String captureSettingsKey = unscrambleToString(scrambleToChars(""));
    /**
     * Name of the preferences element that holds the standard resolutions, each stored as a child
     * named decodedStrings[0].
     */
    private static final String resolutionsKey = unscrambleToString(scrambleToChars(""));
    /** The element of one settings in the list of capture settings, and the attribute of the selected one. */
    private static final String settingsItemKey = unscrambleToString(scrambleToChars(""));
    private static final String selectedIndexKey = unscrambleToString(scrambleToChars(""));
    /** The system property telling whether an unfinished capture is offered back after a crash, and the question's resource keys. */
    private static final String restoreOnCrashKey = unscrambleToString(scrambleToChars(""));
    private static final String crashRestoreMessageKey = unscrambleToString(scrambleToChars(""));
    private static final String restoreTitleKey = unscrambleToString(scrambleToChars(""));

    /**
     * By their use, entry 0 names a resolution element, 1 the native library loaded by the
     * constructor, 2 the capture file, 3 to 6 the labels of the built-in resolutions, and 7 a
     * prefix of the default resolution's label. The array is declared above defaultResolution
     * because static fields are initialized in textual order and that field reads entry 7.
     */
    private static final String[] decodedStrings = new String[] {
            unscrambleToString(scrambleToChars("")),
            unscrambleToString(scrambleToChars("")),
            unscrambleToString(scrambleToChars("")),
            unscrambleToString(scrambleToChars("")),
            unscrambleToString(scrambleToChars("")),
            unscrambleToString(scrambleToChars("")),
            unscrambleToString(scrambleToChars("")),
            unscrambleToString(scrambleToChars(""))
    };

    private static final Logger log = DebugLog.getLogger(unscrambleToString(scrambleToChars("")));

    /**
     * Resolved through QResourceManager when the class is initialized, so the resource manager
     * must be usable before this class is first touched.
     */
    private static final String resolutionLabel = QResourceManager.getInstance().getString(unscrambleToString(scrambleToChars(""))); //$NON-NLS-1$

    /**
     * 800x600; when preferences hold no resolutions, this same instance is put into the built-in
     * list.
     */
    public static final QResolution defaultResolution = new QResolution(decodedStrings[7] + resolutionLabel, 800, 600);

    private static QCaptureManager instance;

    public static QCaptureManager getInstance() {
        if (instance == null) {
            instance = new QCaptureManager();
        }
        return instance;
    }

    private ArrayList<CaptureEventListener> captureListeners;
    /**
     * Set by each startCaptureProcess call and used by onCaptureCompleted, so a completion must
     * follow a start.
     */
    private CaptureResultListener callback;

    private File captureFile;
    private QCaptureSettings captureSettings;
    /** The user's named capture settings; captureSettings is the selected one of them. */
    private LinkedList<QCaptureSettings> captureSettingsList;
    /**
     * Index of captureSettings within captureSettingsList; loadPreferences and
     * setCaptureSettingsList reset it to 0 when it does not fit the list.
     */
    private int selectedSettings;
    private LinkedList<QResolution> standardResolutions;
    /**
     * When non-null, the display is switched to this resolution for a capture and switched back to
     * previousResolution afterwards.
     */
    private QResolution switchToResolution;
    private QResolution previousResolution;
    /**
     * State carried by the last event fired on the event dispatch thread; starts as STOPPED.
     */
    private QCaptureState state;
    /**
     * Non-null only between startCaptureProcess and onCaptureCompleted; pause, resume, stop and
     * cancel do nothing outside that window.
     */
    private QCaptureSession session;

    public QCaptureManager() {
        System.loadLibrary(decodedStrings[1]);
        captureListeners = new ArrayList<CaptureEventListener>();
        state = QCaptureState.STOPPED;
        // The capture file has a fixed name in the temp directory, so a file left by a crashed run
        // is found again by restoreAfterCrash at the next start.
        captureFile = new File(FileUtils.getTempDirectory(), decodedStrings[2]);
        loadPreferences();
        XmlPreferences.getInstance().addListener(new StorePreferencesListener(this));
    }

    //----------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    private void loadPreferences() {
        XmlPreferences prefs = XmlPreferences.getInstance();

        Element element = prefs.getOrCreateElement(captureSettingsKey, true);
        captureSettingsList = new LinkedList<QCaptureSettings>();
        // JDOM returns a raw List here, hence the cast and the unchecked suppression on the
        // method.
        for (Element item : (List<Element>) element.getChildren(settingsItemKey)) {
            QCaptureSettings settings = new QCaptureSettings();
            settings.decode(item);
            captureSettingsList.add(settings);
        }
        // With no stored settings, the default list is used so that there is an entry for
        // captureSettings to be taken from.
        if (captureSettingsList.isEmpty()) {
            captureSettingsList = QCaptureSettings.createDefaultList();
        }
        selectedSettings = 0;
        // A missing, non-numeric or out-of-range attribute leaves the selection at 0; for example,
        // "5" with three stored settings fails the range check and index 0 is selected.
        String index = element.getAttributeValue(selectedIndexKey);
        if (index != null) {
            try {
                int i = Integer.parseInt(index);
                if (i >= 0 && i < captureSettingsList.size()) {
                    selectedSettings = i;
                }
            } catch (NumberFormatException e) {
                log.warn(e);
            }
        }
        captureSettings = captureSettingsList.get(selectedSettings);

        standardResolutions = new LinkedList<QResolution>();
        element = prefs.getOrCreateElement(resolutionsKey, true);
        List<Element> resolutionElements = element.getChildren(decodedStrings[0]);
        for (Element item : resolutionElements) {
            QResolution resolution = new QResolution();
            resolution.decode(item);
            standardResolutions.add(resolution);
        }

        // Built-in resolutions are used only when preferences hold none; they are in ascending
        // size, with defaultResolution second.
        if (standardResolutions.isEmpty()) {
            standardResolutions.add(new QResolution(decodedStrings[5], 640, 480));
            standardResolutions.add(defaultResolution);
            standardResolutions.add(new QResolution(decodedStrings[4], 1024, 768));
            standardResolutions.add(new QResolution(decodedStrings[3], 1280, 1024));
            standardResolutions.add(new QResolution(decodedStrings[6], 1600, 1200));
        }
    }

    public void storePreferences() {
        // Uses getElement rather than getOrCreateElement, relying on loadPreferences having
        // created the element.
        Element element = XmlPreferences.getInstance().getElement(captureSettingsKey);
        // The selected settings are encoded onto the container element itself, and then each
        // settings object, the selected one included, is written again as its own child.
        captureSettings.encode(element);
        // Old children are removed first so that repeated stores replace the list instead of
        // appending to it; the resolutions below are handled the same way.
        element.removeChildren(settingsItemKey);
        for (QCaptureSettings settings : captureSettingsList) {
            Element item = new Element(settingsItemKey);
            settings.encode(item);
            element.addContent(item);
        }
        // Stored as text so that loadPreferences can parse it back and range-check it.
        element.setAttribute(selectedIndexKey, Integer.toString(selectedSettings));

        element = XmlPreferences.getInstance().getOrCreateElement(resolutionsKey, true);
        element.removeChildren(decodedStrings[0]);
        for (QResolution resolution : standardResolutions) {
            Element item = new Element(decodedStrings[0]);
            resolution.encode(item);
            element.addContent(item);
        }
    }

    //----------------------------------------------------------------------
    // Settings
    //----------------------------------------------------------------------

    public File getCaptureFile() {
        return captureFile;
    }

    public QCaptureSettings getCaptureSettings() {
        return captureSettings;
    }

    public void setCaptureSettings(QCaptureSettings captureSettings) {
        // The list entry at the selected index is replaced too, so the list and captureSettings
        // keep referring to the same object.
        this.captureSettings = captureSettings;
        captureSettingsList.set(selectedSettings, captureSettings);
    }

    public int getSelectedCaptureSettings() {
        return selectedSettings;
    }

    /** Selects the settings of the list at the given index as the ones the capture uses. */
    public void setSelectedCaptureSettings(int selected) {
        // Precondition: 0 <= selected < list size, because LinkedList.get throws
        // IndexOutOfBoundsException otherwise.
        selectedSettings = selected;
        captureSettings = captureSettingsList.get(selected);
    }

    public LinkedList<QCaptureSettings> getCaptureSettingsList() {
        return captureSettingsList;
    }

    public void setCaptureSettingsList(LinkedList<QCaptureSettings> list) {
        captureSettingsList = list;
        // The old index is kept when it still fits; for example, index 4 with a new list of two
        // entries resets to 0. An empty list makes the get below throw.
        if (selectedSettings >= list.size()) {
            selectedSettings = 0;
        }
        captureSettings = list.get(selectedSettings);
    }

    //----------------------------------------------------------------------
    // Standard resolutions
    //----------------------------------------------------------------------

    public List<QResolution> getStandardResolutions() {
        // Returns the live list, so changes made by callers are what storePreferences writes.
        return standardResolutions;
    }

    public void addStandardResolution(QResolution resolution) {
        standardResolutions.add(resolution);
    }

    public void removeStandardResolution(QResolution resolution) {
        // Removes the first entry equal to the argument and does nothing if none matches.
        standardResolutions.remove(resolution);
    }

    public QResolution getSwitchToResolution() {
        return switchToResolution;
    }

    public void setSwitchToResolution(QResolution switchToResolution) {
        this.switchToResolution = switchToResolution;
    }

    //----------------------------------------------------------------------
    // Capture listeners
    //----------------------------------------------------------------------

    public void addCaptureListener(CaptureEventListener listener) {
        captureListeners.add(listener);
    }

    public void removeCaptureListener(CaptureEventListener listener) {
        captureListeners.remove(listener);
    }

    public void fireCaptureEvent(QCaptureEvent event) {
        // Calls from other threads are reposted to the event dispatch thread, so state and the
        // listeners are only touched there.
        if (!SwingUtilities.isEventDispatchThread()) {
            fireCaptureEventLater(event);
            return;
        }

        // The state is updated before the listeners run, so getCaptureState called inside a
        // listener already returns the event's state.
        state = event.getState();
        // The size is read on every pass, so a listener added during dispatch is also called for
        // this event.
        for (int i = 0; i < captureListeners.size(); i++) {
            captureListeners.get(i).onCaptureEvent(event);
        }
    }
    
    protected void fireCaptureEventLater(QCaptureEvent event) {
        SwingUtilities.invokeLater(new CaptureEventTask(event));
    }
	
    public QCaptureState getCaptureState() {
        return state;
    }

    //----------------------------------------------------------------------
    // Capture process
    //----------------------------------------------------------------------

    public void startCaptureProcess(CaptureResultListener callback) {
        this.callback = callback;
        // Taken before any switch so that onCaptureCompleted can return to it.
        previousResolution = QSystemUtilities.getCurrentResolution();
        if (captureFile.exists()) {
            // A leftover file is deleted so that the session starts from a fresh file and any file
            // found later belongs to this run.
            captureFile.delete();
        }
        if (switchToResolution != null) {
            QSystemUtilities.setCurrentResolution(switchToResolution);
        }
        CaptureControlDialog.create();
        session = new QCaptureSession(captureFile, Application.getInstance().getGroup(), captureSettings);
        // Runs the capture on the session's own thread, so this call returns at once.
        session.start();
    }

    public void pauseCaptureProcess() {
        if (session != null) {
            session.pauseCapture();
        }
    }

    public void resumeCaptureProcess() {
        if (session != null) {
            session.resumeCapture();
        }
    }

    public void stopCaptureProcess() {
        if (session != null) {
            session.stopCapture();
        }
    }

    public void cancelCaptureProcess() {
        if (session != null) {
            session.cancelCapture();
        }
    }

    public void onCaptureCompleted(QCaptureSession.Status status) {
        // Cleared first so that later pause, resume, stop or cancel calls do nothing.
        session = null;
        if (switchToResolution != null) {
            // The resolution is put back only when one was switched at start.
            QSystemUtilities.setCurrentResolution(previousResolution);
        }
        // The main frame is shown again whatever the status.
        Application.getInstance().getFrame().setVisible(true);

        // ERROR reports failure, SUCCESSFUL builds a document from the capture file, and CANCEL
        // does only the steps above; a null document from runCapture leaves the callback uncalled.
        if (status == QCaptureSession.Status.ERROR) {
            callback.captureFailed();
        } else if (status == QCaptureSession.Status.SUCCESSFUL) {
            try {
                PageDocument document = CaptureDialogs.runCapture(getCaptureFile(), getCaptureSettings());
                if (document != null) {
                    callback.captureCompleted(document);
                }
            } catch (Exception e) {
                // Checked exceptions from building the document are rethrown unchecked to the
                // caller.
                throw new WrappedException(e);
            }
        }
    }

    /** Opens a stored capture file as a new document of the application. */
    public void loadCaptureSession(File file) {
        try {
            PageDocument document = CaptureDialogs.runCapture(file, getCaptureSettings());
            // A null document from runCapture ends the load without changing the current document.
            if (document == null) {
                return;
            }
            // The document is marked loaded, made current and then announced as CREATED, so
            // listeners of the event find it already set in DocumentManager.
            document.setLoaded(true);
            DocumentManager.getInstance().setDocument(document);
            DocumentManager.getInstance().fireEvent(new DocumentEvent2(this, document, EventType.CREATED));
        } catch (Exception e) {
            // Failures are reported rather than thrown, so restoreAfterCrash still goes on to
            // delete the file.
            ExceptionHandler.getInstance().reportException(e);
        }
    }

    /** On start-up, offers the user to recover an unfinished capture file left by a crash; true if it was loaded. */
    public boolean restoreAfterCrash() {
        boolean result = false;
        // Whether to offer recovery comes from a system property, with true passed as the default.
        if (QSystemUtilities.getBooleanProperty(restoreOnCrashKey, true)) {
            File file = getCaptureFile();
            if (file.exists()) {
                if (JOptionPane.showConfirmDialog(Application.getInstance().getFrame(),
                        QResourceManager.getInstance().getString(crashRestoreMessageKey),
                        QResourceManager.getInstance().getString(restoreTitleKey), JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    loadCaptureSession(file);
                    result = true;
                }
                // The file is deleted whether the user accepted or declined, and only after it has
                // been loaded, so each leftover file is offered once.
                file.delete();
            }
        }
        return result;
    }

    //----------------------------------------------------------------------
    // String coding
    //----------------------------------------------------------------------

    private static char[] scrambleToChars(String s) {
        char[] chars = s.toCharArray();
        // short strings get an extra mask on their first character
        if (chars.length == 1) {
            chars[0] ^= 0x7f;
        }
        return chars;
    }

    // XORs each character with a repeating five-value key
    private static String unscrambleToString(char[] chars) {
        // Each char is XORed in place with the key for slot i % 5; for example, index 6 uses slot
        // 1, key 122. The passed array is overwritten.
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 86;
                    break;
                case 1:
                    key = 122;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 83;
                    break;
                default:
                    key = 127;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        // Interned, so equal decoded strings share one instance.
        return new String(chars).intern();
    }
    
}
