/*
 * Singleton that holds the screen-capture configuration and drives one capture at a time. The
 * constructor starts in STOPPED, fixes the capture file in the cache directory, loads the capture
 * settings list, the selected index and the standard resolutions from XmlPreferences, and
 * registers a preferences listener; storePreferences writes the same data back.
 * startCaptureProcess saves the current display resolution, optionally switches it, and runs a
 * ScreenCaptureTask on its own thread; the pause, resume, stop and cancel calls forward to that
 * task while it exists. onCaptureCompleted clears the task, restores the resolution and turns the
 * recorded file into a page for the caller's callback. Capture events reach listeners only on the
 * Swing event thread, which also updates the tracked state.
 */
package com.lorrodor.shasta.capture;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.archive2.DocumentSession;
import com.lorrodor.shasta.archive2.EventType;
import com.lorrodor.shasta.archive2.SaveEvent;
import com.lorrodor.shasta.exception.ExceptionReporter;
import com.lorrodor.shasta.exception.WrappedException;
import com.lorrodor.shasta.view.BasePage;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.QResolution;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jdom.Element;

/**
 * Capture manager.
 */
public final class QCaptureManager
{
    /**
     * Assigned in the static block below, which runs after the strings table because static
     * initializers run in textual order.
     */
    private static final Logger  log;

    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static QCaptureManager instance;

    /**
     * Return the singleton instance.
     *
     * @return Instance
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
     * Notified in the order they were added, always on the event dispatch thread.
     */
    private ArrayList<CaptureEventListener> captureListeners;
    /**
     * Replaced on every startCaptureProcess; onCaptureCompleted reports to whichever callback was
     * set last.
     */
    private CaptureStateListener        callback;

    /**
     * Fixed at construction; the native capture writes here, and the completion and crash-recovery
     * paths read it back.
     */
    private File captureFile;

    /**
     * Index into captureSettingsList. loadPreferences accepts a stored value only when it is in
     * range, and getCaptureSettings indexes the list with it directly, so callers of the setter
     * must keep it within 0..size-1.
     */
    private int selectedIndex;

    private LinkedList<QCaptureSettings> captureSettingsList;
    private LinkedList<QResolution> standardResolutions;
    /**
     * When non-null, a capture switches the display to this resolution and onCaptureCompleted
     * switches back to originalResolution.
     */
    private QResolution switchToResolution;
    /**
     * Taken at each capture start, before any switch, so it holds the resolution to restore
     * afterwards.
     */
    private QResolution originalResolution;

    /**
     * Changed only in fireCaptureEvent on the event thread.
     */
    private QCaptureState state;

    /**
     * Non-null from startCaptureProcess until onCaptureCompleted; the control methods do nothing
     * while it is null.
     */
    private ScreenCaptureTask captureTask;
    private Thread           captureThread;

    /**
     * Constructor.
     */
    public QCaptureManager()
    {
        captureListeners = new ArrayList<CaptureEventListener>();

        state = QCaptureState.STOPPED;

        File captureDir = FileUtils.getCacheDirectory();
        // strings[3] gives the file name inside the cache directory.
        captureFile = new File(captureDir, strings[3]);

        // Fills the settings list, the selected index and the resolutions before any getter can be
        // used.
        loadPreferences();

        XmlPreferences.getInstance().addListener(new PreferencesListener(this));

    }

    /**
     * Attribute and element keys under which the settings and resolutions are stored in the
     * preferences; each is built once, at class initialization, through xorChars and xorString.
     */
    private static final String selectedIndexKey = xorString(xorChars(""));
    private static final String resolutionsKey = xorString(xorChars(""));
    private static final String settingsKey    = xorString(xorChars(""));
    private static final String localeKey = xorString(xorChars(""));

    /**
     * The strings are used by index: 0 and 2 are resource keys for the crash-recovery prompt and
     * its title, 1 is a boolean system property, 3 is the capture file name, 4 and 5 are child
     * element names, 6 to 9 are resolution names, and 10 prefixes the default resolution name.
     */
    private static final String[] strings = new String[] { xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")), xorString(xorChars("")),
            xorString(xorChars("")), xorString(xorChars("")) };

    static
    {
        log = LogFactory.getLogger(xorString(xorChars("")));
    }

    /**
     * Looked up once during class initialization, so a later locale change does not alter this
     * name.
     */
    private static final String defaultResolutionName = QResourceManager.getInstance().getString(xorString(xorChars("")));
    /**
     * An 800x600 entry, public, and also one of the fallback standard resolutions.
     */
    public static final QResolution defaultResolution = new QResolution(strings[10] +
            defaultResolutionName, 800, 600);

    /**
     * Builds the settings list from the children of the settings element, falling back to the
     * default list when there are none. If the stored locale differs from the current one, it
     * refreshes names and descriptions from their resource keys. It then reads the resolution
     * children, or uses five built-in sizes when none are stored.
     */
    private void loadPreferences()
    {
        boolean flag = Flags.enabled;

        XmlPreferences prefs = XmlPreferences.getInstance();

        Element element = prefs.getElement(settingsKey, true);

        // Capture settings
        captureSettingsList = new LinkedList<QCaptureSettings>();
        List<Element> descrList = element.getChildren(strings[4]);
        // No stored children, for example on first run, means the built-in default settings are
        // used.
        if ((descrList == null) || descrList.isEmpty())
        {
            captureSettingsList = QCaptureSettings.createDefaultList();
        }
        else
        {
            settingsLoop:
            {
                // Each child becomes one QCaptureSettings, kept in document order so the stored
                // selected index still points at the same entry.
                for (Element childElem : descrList)
                {
                    QCaptureSettings settings = new QCaptureSettings();
                    settings.decode(childElem);
                    captureSettingsList.add(settings);

                    if (flag)
                    {
                        break settingsLoop;
                    }

                    if (flag)
                    {
                        break;
                    }
                }

                if (flag)
                {
                    captureSettingsList = QCaptureSettings.createDefaultList();
                }
            }

        }

        // A missing attribute reads as 0. A stored value outside the list is ignored: with 3
        // settings, a stored 5 leaves selectedIndex at its previous value, 0 on first load.
        int index = XmlUtils.getIntAttribute(element, selectedIndexKey, 0);
        if ((index > -1) && (index < captureSettingsList.size()))
        {
            selectedIndex = index;
        }

        Iterator<?> i = null;
        boolean hasNext = false;
        boolean resolutionsPending = true;

        String currentLocale = LocaleManager.getInstance().getLocale().toString();
        // A missing locale attribute defaults to the current locale and counts as unchanged, so no
        // names are refreshed.
        String storedLocale = XmlUtils.getStringAttribute(element, localeKey, currentLocale);
        if (!storedLocale.equals(currentLocale))
        {
            Iterator<QCaptureSettings> settingsIter = captureSettingsList.iterator();
            while (settingsIter.hasNext())
            {
                QCaptureSettings captureSettings = settingsIter.next();
                String nameKey = captureSettings.getNameKey();
                boolean empty = StringUtils2.isEmpty(nameKey);

                if (flag)
                {
                    // the settings iterator is handed on to the resolution loop below
                    i = settingsIter;
                    hasNext = empty;
                    resolutionsPending = false;
                    break;
                }

                // An empty resource lookup keeps the existing name, so a key with no translation
                // does not blank the entry.
                if (!empty)
                {
                    String name = QResourceManager.getInstance().getString(nameKey);
                    if (!StringUtils2.isEmpty(name))
                        captureSettings.setName(name);
                }

                String descrKey = captureSettings.getDescriptionKey();
                // Descriptions follow the same rule: they are replaced only when the key and its
                // resolved text are both non-empty.
                if (!StringUtils2.isEmpty(descrKey))
                {
                    String descr = QResourceManager.getInstance().getString(descrKey);
                    if (!StringUtils2.isEmpty(descr))
                        captureSettings.setDescription(descr);
                }
            }
        }

        if (resolutionsPending)
        {
            standardResolutions = new LinkedList<QResolution>();

            // The element variable is reused for the separate resolutions element from this point
            // on.
            element = prefs.getElement(resolutionsKey, true);
            i = element.getChildren(strings[5]).iterator();
            hasNext = i.hasNext();
        }

        // Each stored resolution child is decoded into a QResolution and appended in document
        // order.
        while (hasNext)
        {
            Element childElem = (Element) i.next();
            QResolution res = new QResolution();
            res.decode(childElem);
            standardResolutions.add(res);

            if (flag)
            {
                return;
            }

            hasNext = i.hasNext();
        }

        // Fallback list in ascending size, 640x480 up to 1600x1200, with the shared 800x600
        // defaultResolution second.
        if (standardResolutions.isEmpty())
        {
            standardResolutions.add(new QResolution(strings[7], 640, 480));
            standardResolutions.add(defaultResolution);
            standardResolutions.add(new QResolution(strings[8], 1024, 768));
            standardResolutions.add(new QResolution(strings[9], 1280, 1024));
            standardResolutions.add(new QResolution(strings[6], 1600, 1200));
        }
    }

    /**
     * Mirrors loadPreferences: old children are removed before the current list is encoded again,
     * so repeated stores do not pile up duplicate entries.
     */
    public void storePreferences()
    {
        boolean flag = Flags.enabled;

        XmlPreferences prefs = XmlPreferences.getInstance();

        Element element = prefs.getElement(settingsKey, true);

        // Capture settings
        element.removeChildren(strings[4]);
        settingsBlock:
        {
            for (QCaptureSettings captureSettings : captureSettingsList)
            {
                Element newElem = new Element(strings[4]);
                captureSettings.encode(newElem);
                element.addContent(newElem);

                if (flag)
                {
                    break settingsBlock;
                }
            }

            // The locale is saved with the index so that the next load can tell whether the
            // language changed and names need re-resolving.
            element.setAttribute(selectedIndexKey, Integer.toString(selectedIndex));
            element.setAttribute(localeKey, LocaleManager.getInstance().getLocale().toString());

            // The element switches to the resolutions node here, so the loop below appends to it
            // and not to the settings node.
            element = prefs.getElement(resolutionsKey, true);

            element.removeChildren(strings[5]);
        }
        // Resolutions are written in list order, which is the order loadPreferences will restore.
        for (QResolution res : standardResolutions)
        {
            Element newElem = new Element(strings[5]);
            res.encode(newElem);
            element.addContent(newElem);

            if (flag)
            {
                break;
            }
        }
    }

    /**
     * Returns capture file.
     *
     * @return File
     */
    public File getCaptureFile()
    {
        return captureFile;
    }

    /**
     * Returns the capture settings.
     *
     * @return Capture settings
     */
    public QCaptureSettings getCaptureSettings()
    {
        // Throws IndexOutOfBoundsException if selectedIndex is outside the list, for example after
        // a shorter list is set through setCaptureSettingsList.
        return captureSettingsList.get(selectedIndex);
    }

    public int getSelectedCaptureSettings()
    {
        return selectedIndex;
    }

    public void setSelectedCaptureSettings(int selectedIndex)
    {
        this.selectedIndex = selectedIndex;
    }

    public LinkedList<QCaptureSettings> getCaptureSettingsList()
    {
        return captureSettingsList;
    }

    public void setCaptureSettingsList(LinkedList<QCaptureSettings> captureSettingsList)
    {
        // selectedIndex is not adjusted here to fit the new list.
        this.captureSettingsList = captureSettingsList;
    }

    public List<QResolution> getStandardResolutions()
    {
        // The live list is returned, so changes made through it are what storePreferences writes.
        return standardResolutions;
    }

    public void addStandardResolution(QResolution res)
    {
        standardResolutions.add(res);
    }

    public void removeStandardResolution(QResolution res)
    {
        standardResolutions.remove(res);
    }

    public QResolution getSwitchToResolution()
    {
        return switchToResolution;
    }

    public void setSwitchToResolution(QResolution switchToResolution)
    {
        this.switchToResolution = switchToResolution;
    }

    /**
     * Add an event listener.
     *
     * @param listener Capture event listener
     */
    public void addCaptureListener(CaptureEventListener listener)
    {
        captureListeners.add(listener);
    }

    /**
     * Remove an event listener.
     *
     * @param listener Capture event listener
     */
    public void removeCaptureListener(CaptureEventListener listener)
    {
        captureListeners.remove(listener);
    }

    /**
     * Fire an event. Call directly if on the event thread, otherwise bounce the event onto the event thread.
     *
     * @param event Capture event
     */
    public void fireCaptureEvent(QCaptureEvent event)
    {
        boolean flag = Flags.enabled;

        // Off the event thread, the event is reposted with invokeLater, so the state field and the
        // listeners are only touched on the event thread.
        if (SwingUtilities.isEventDispatchThread())
        {
            // State is set before the listeners run, so getCaptureState called from inside a
            // listener already returns the new state.
            state = event.getState();
            for (int i = 0; i < captureListeners.size(); i++)
            {
                captureListeners.get(i).onCaptureEvent(event);

                if (flag)
                {
                    break;
                }
            }
        }
        else
        {
            fireCaptureEventLater(event);
        }
    }

    /**
     * Bounce an event onto the event thread.
     *
     * @param event Capture event
     */
    protected void fireCaptureEventLater(final QCaptureEvent event)
    {
        // The caller returns at once; the runnable executes later on the event thread.
        SwingUtilities.invokeLater(new CaptureEventRunnable(event));
    }

    /**
     * Returns the capture state.
     *
     * @return Capture state
     */
    public QCaptureState getCaptureState()
    {
        return state;
    }

    /**
     * Start the capture process on a new thread.
     *
     * @param callback Capture state listener
     */
    public void startCaptureProcess(CaptureStateListener callback)
    {
        this.callback = callback;

        // Read before any switch so onCaptureCompleted can restore the user's resolution.
        originalResolution = QSystemUtilities.getActiveResolution();

        // delete any pre-existing recordings
        if (captureFile.exists())
        {
            // Removes an earlier recording so the load after completion reads only this session;
            // the result of delete is not checked.
            captureFile.delete();
        }

        if (switchToResolution != null)
        {
            QSystemUtilities.setResolution(switchToResolution);
        }

        // The control dialog is shown before the capture thread starts.
        CaptureControlDialog.show();

        // The task uses the settings selected at this moment; later selection changes do not reach
        // a running capture.
        captureTask = ScreenCaptureFactory.createCapture(captureFile, BaseApplication.getInstance().getVendor(), getCaptureSettings());

        // The thread takes the task's name, and the task's run method performs the capture.
        captureThread = new Thread(captureTask, captureTask.getName());
        captureThread.start();
    }

    /**
     * Pause the recording process.
     */
    public void pauseCaptureProcess()
    {
        // Nothing is captured, or the capture has already completed, so the call is ignored.
        if (captureTask == null)
        {
            return;
        }

        captureTask.pauseScreenCapture();
    }

    /**
     * Resume the recording process.
     */
    public void resumeCaptureProcess()
    {
        if (captureTask == null)
        {
            return;
        }

        captureTask.resumeScreenCapture();
    }

    /**
     * Stop the recording process.
     */
    public void stopCaptureProcess()
    {
        if (captureTask == null)
        {
            return;
        }

        captureTask.stopScreenCapture();
    }

    /**
     * Cancel the recording process.
     */
    public void cancelCaptureProcess()
    {
        if (captureTask == null)
        {
            return;
        }

        captureTask.cancelScreenCapture();
    }

    /**
     * Loads a recording with the selected settings. A null result means nothing is opened. The
     * page is marked modified so it counts as unsaved, made the current document, and announced
     * with a CREATED event. Any exception is reported here, not thrown.
     */
    public void loadCaptureSession(File captureFile)
    {
        try
        {
            BasePage doc = CaptureSessionLoader.load(captureFile, getCaptureSettings());
            if (doc == null)
            {
                return;
            }

            doc.setModified(true);

            DocumentSession.getInstance().setDocument(doc);

            SaveEvent evt = new SaveEvent(this, doc, EventType.CREATED);
            DocumentSession.getInstance().fireEvent(evt);
        }
        catch (Exception e)
        {
            ExceptionReporter.getInstance().reportException(e);
        }
    }

    public void onCaptureCompleted(QScreenCapture.CaptureState captureState2)
    {
        // Cleared first so later pause, resume, stop or cancel calls become no-ops.
        captureTask = null;

        // The resolution is restored only when a switch resolution is set, matching the switch
        // made in startCaptureProcess.
        if (switchToResolution != null)
        {
            QSystemUtilities.setResolution(originalResolution);
        }

        // The main frame is shown again in every outcome.
        BaseApplication.getInstance().getFrame().setVisible(true);

        // On ERROR the callback hears onFinished and no document is loaded; when Flags.enabled is
        // false the method ends here.
        if (captureState2 == QScreenCapture.CaptureState.ERROR)
        {
            callback.onFinished();

            if (!Flags.enabled)
            {
                return;
            }
        }

        // On success the file is loaded, deleted if system property strings[1] is true (the
        // default), and a non-null page goes to onStateChanged. Any other state only restores the
        // resolution and the frame.
        if (captureState2 == QScreenCapture.CaptureState.SUCCESSFUL)
        {
            try
            {
                BasePage doc;

                File captureFile = getCaptureFile();

                doc = CaptureSessionLoader.load(captureFile, getCaptureSettings());

                if (QSystemUtilities.getBooleanProperty(strings[1], true))
                {
                    getCaptureFile().delete();
                }

                if (doc != null)
                {
                    callback.onStateChanged(doc);
                }
            }
            catch (Exception e)
            {
                // Unlike loadCaptureSession, failures here are rethrown wrapped in an unchecked
                // exception instead of being reported.
                throw new WrappedException(e);
            }
        }
    }

    /**
     * Checks the same property that controls deletion after a successful load, so a leftover file
     * means an earlier capture did not complete. Yes loads the file, deletes it and returns true;
     * No deletes it and returns false. With the property false, no prompt is shown.
     */
    public boolean restoreAfterCrash()
    {
        boolean restored = false;

        if (QSystemUtilities.getBooleanProperty(strings[1], true))
        {
            File captureFile = getCaptureFile();
            if (captureFile.exists())
            {
                String prompt = QResourceManager.getInstance().getString(strings[0]);
                String title = QResourceManager.getInstance().getString(strings[2]);

                int result = JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(), prompt, title,
                        JOptionPane.YES_NO_OPTION);
                if (result == JOptionPane.YES_OPTION)
                {
                    loadCaptureSession(captureFile);
                    captureFile.delete();

                    restored = true;

                    if (!Flags.enabled)
                    {
                        return restored;
                    }
                }

                // Reached when the user declines, so the unrecovered file is dropped.
                captureFile.delete();
            }
        }

        return restored;
    }

    /**
     * A string of any other length passes through unchanged; the one-character mask here matches
     * the position-4 key in xorString.
     */
    private static char[] xorChars(String s)
    {
        char[] r = s.toCharArray();
        // one-character strings get an extra mask on their first char
        if (r.length == 1)
        {
            r[0] ^= 29;
        }
        return r;
    }
    private static String xorString(char[] r)
    {
        // Each char is XORed in place with one of five masks picked by its position modulo 5, so
        // applying the same function twice returns the input.
        for (int i = 0, l = r.length; i < l; i++)
        {
            switch (i % 5)
            {
                case 0:
                    r[i] ^= 24;
                    break;
                case 1:
                    r[i] ^= 5;
                    break;
                case 2:
                    r[i] ^= 86;
                    break;
                case 3:
                    r[i] ^= 108;
                    break;
                default:
                    r[i] ^= 29;
            }
        }
        // Interned, so equal results share one String instance.
        return new String(r).intern();
    }
}
