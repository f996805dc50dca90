package com.lorrodor.shasta.update;

import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.LocaleSettings;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlAttributes;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public final class UpdateChecker implements Runnable
{
    private static final Logger log;

    // preference keys
    private static final String prefsNode;
    private static final String frequencyKey;
    private static final String lastCheckKey;
    private static final String enabledKey;

    private static final long HALF_DAY_MILLIS = 1000L * 60L * 60L * 12L;

    /**
     * our static state
     */
    private static final String appVersion;
    private static final String systemInfo;

    // our static singleton instance
    private static UpdateChecker instance;

    /**
     * instance data
     */
    // our set of check listeners
    private Vector<UpdateListener> listeners = new Vector<UpdateListener>();

    // the thread we use for checking in the background
    private Thread thread;

    // the frequency with which we check
    private UpdateFrequency frequency = null;

    private boolean manualRun;

    public static int flowControl;

    private static final String[] strings;

    // intialize the strings and the system string
    static
    {
        String[] values = new String[27];
        prefsNode = decodeString(encodeChars(""));
        frequencyKey = decodeString(encodeChars(""));
        lastCheckKey = decodeString(encodeChars(""));
        enabledKey = decodeString(encodeChars(""));
        values[0] = decodeString(encodeChars(""));
        values[1] = decodeString(encodeChars(""));
        values[2] = decodeString(encodeChars(""));
        values[3] = decodeString(encodeChars(""));
        values[4] = decodeString(encodeChars(""));
        values[5] = decodeString(encodeChars(""));
        values[6] = decodeString(encodeChars(""));
        values[7] = decodeString(encodeChars(""));
        values[8] = decodeString(encodeChars(""));
        values[9] = decodeString(encodeChars(""));
        values[10] = decodeString(encodeChars(""));
        values[11] = decodeString(encodeChars(""));
        values[12] = decodeString(encodeChars(""));
        values[13] = decodeString(encodeChars(""));
        values[14] = decodeString(encodeChars(""));
        values[15] = decodeString(encodeChars(""));
        values[16] = decodeString(encodeChars(""));
        values[17] = decodeString(encodeChars(""));
        values[18] = decodeString(encodeChars(""));
        values[19] = decodeString(encodeChars(""));
        values[20] = decodeString(encodeChars(""));
        values[21] = decodeString(encodeChars(""));
        values[22] = decodeString(encodeChars(""));
        values[23] = decodeString(encodeChars(""));
        values[24] = decodeString(encodeChars(""));
        values[25] = decodeString(encodeChars(""));
        values[26] = decodeString(encodeChars(""));
        strings = values;

        log = LogFactory.getLogger(strings[0]);

        appVersion = BaseApplication.getInstance().getTitle();

        String info = BaseApplication.getInstance().getVersion();

        if (BaseApplication.getInstance().isEnabled())
        {
            info += decodeString(encodeChars("")) + BaseApplication.getInstance().getLevel();
        }

        systemInfo = info;
    }

    /**
     * Gets the update checker
     */
    public static UpdateChecker getInstance()
    {
        if (instance == null)
        {
            instance = new UpdateChecker();
        }
        return instance;
    }

    /**
     * Creates a new Update Checker.
     */
    private UpdateChecker()
    {
    }

    /**
     * Adds an update listener
     */
    public void addListener(UpdateListener listener)
    {
        listeners.add(listener);
    }

    /**
     * Removes an update listener.
     */
    public void removeListener(UpdateListener listener)
    {
        listeners.remove(listener);
    }

    /**
     * Notifies all of our listeners with a given state event.
     */
    private void notifyListeners(StateEvent state)
    {
        int flag = flowControl;

        for (int i = 0; i < listeners.size(); i = i + 1)
        {
            listeners.elementAt(i).handle(state);
            if (flag != 0)
                break;
        }
    }

    /**
     * Posts a notification of the result of the update check on the event
     * thread.
     */
    private void postResult(final StateEvent state)
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                notifyListeners(state);
            }
        });
    }

    /**
     * Indicates if we are currently checking for an update.
     */
    public boolean isRunning()
    {
        return thread != null;
    }

    /**
     * Gets the application version.
     */
    public String getAppVersion()
    {
        return appVersion;
    }

    /**
     * Gets the name of our system
     */
    public String getSystemInfo()
    {
        return systemInfo;
    }

    public boolean isEnabled()
    {
        return PreferenceStore.getInstance().getBooleanOr(enabledKey, true);
    }

    public void setEnabled(boolean enabled)
    {
        PreferenceStore.getInstance().setBoolean(enabledKey, enabled);
    }

    /**
     * Gets the current update frequency.
     */
    public UpdateFrequency getFrequency()
    {
        if (frequency == null)
        {
            frequency = (UpdateFrequency)XmlAttributes.readEnum(PreferenceStore.getInstance().getOrCreateElement(prefsNode, true),
                frequencyKey, UpdateFrequency.WEEKLY);
        }

        return frequency;
    }

    /**
     * Sets the update check frequency.
     */
    public void setFrequency(UpdateFrequency frequency)
    {
        this.frequency = frequency;

        PreferenceStore.getInstance()
            .getOrCreateElement(prefsNode, true)
            .setAttribute(frequencyKey, XmlAttributes.toAttribute(this.frequency));
    }

    /**
     * Indicates if it is time to check for an update.
     */
    public boolean isDue()
    {
        // if the current time is after the next scheduled check time, then we are due
        Date now = new Date();

        Date nextCheck = getNextCheckDate();

        log.info(strings[25] + DateFormat.getDateInstance().format(nextCheck));

        return now.after(nextCheck);
    }

    /**
     * Gets the time at which we are next scheduled to check for updates.
     */
    public Date getNextCheckDate()
    {
        Date last = getLastCheckDate();
        UpdateFrequency freq = getFrequency();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(last);

        if (freq == UpdateFrequency.DAILY)
        {
            calendar.add(Calendar.DATE, 1);

            // check so we don't keep going
            if (flowControl == 0)
                return calendar.getTime();
        }

        if (freq == UpdateFrequency.WEEKLY)
        {
            calendar.add(Calendar.DATE, 7);

            // check so we don't keep going
            if (flowControl == 0)
                return calendar.getTime();
        }

        if (freq == UpdateFrequency.MONTHLY)
        {
            calendar.add(Calendar.MONTH, 1);
        }

        return calendar.getTime();
    }

    /**
     * Gets the last date on which we checked for an update.
     */
    public Date getLastCheckDate()
    {
        return PreferenceStore.getInstance().getDateOr(lastCheckKey, new Date(0));
    }

    /**
     * Sets the last date on which we checked for an update.
     */
    public void setLastCheckDate(Date date)
    {
        PreferenceStore.getInstance().setDate(lastCheckKey, date);
    }

    /**
     * Checks for an update if it is due.
     */
    public void checkIfDue()
    {
        if (!QSystemUtilities.getPropertyAsBoolean(strings[26], true))
            return;

        if (isRunning())
            return;

        if (isEnabled() && isDue())
        {
            addListener(new UpdateListener()
            {
                public void handle(StateEvent state)
                {
                    // state 1: still busy
                    switch (state.getState())
                    {
                        case 1:
                            break;

                        default:
                            removeListener(this);
                            break;
                    }

                    // state 3: an update is available
                    switch (state.getState())
                    {
                        case 3:
                            Updater.getInstance().showUpdateWindow(state.getUpdate());
                            break;
                    }
                }
            });

            start(false);
        }
    }

    /**
     * Opens the update dialog.
     */
    public void openUpdateDialog()
    {
        if (isRunning())
        {
            return;
        }

        new UpdateDialog(BaseApplication.getInstance().getFrame(), true).display();
    }

    /**
     * Checks for update in the background.
     */
    public void start(boolean manualRun)
    {
        if (isRunning())
        {
            return;
        }

        this.manualRun = manualRun;

        thread = new Thread(this, strings[0]);
        thread.start();
    }

    /**
     * Checks for update using the thread.
     */
    public void run()
    {
        StateEvent state = new StateEvent(this);

        // notify listeners that we are busy
        state.setState(1);
        postResult(state);

        try
        {
            // indicate that we are checking for system update
            String actualappVersion = appVersion;

            if (manualRun == true)
                actualappVersion += strings[24];

            log.info(strings[19]);
            log.info(strings[22] + (getLastCheckDate() == null ? strings[16] : getLastCheckDate().toString()));
            log.info(strings[14] + getFrequency());
            log.info(strings[15] + systemInfo);
            log.info(strings[23] + actualappVersion);

            // create a connection to the service
            UpdateService service = new UpdateService();

            String os = "";

            if (QSystemUtilities.isWindowsSystem())
                os = strings[12];

            checkOs:
            {
                if (QSystemUtilities.isMacSystem())
                {
                    os = strings[17];
                    if (flowControl == 0)
                        break checkOs;
                }

                if (QSystemUtilities.isLinuxSystem())
                    os = strings[11];
            }

            // choose license type
            boolean isDemoMode = BaseApplication.getInstance().isEnabled();

            // ask for any updates
            String updateInfo = service.requestUpdateInfo(systemInfo, actualappVersion, os, isDemoMode);

            log.info(strings[9] + updateInfo);

            // indicate that we checked for updates (even if no update)
            Date d = new Date();
            setLastCheckDate(d);

            if (StringUtils2.isEmpty(updateInfo))
            {
                log.info(strings[10]);
                state.setState(2);
                postResult(state);
                return;
            }

            // request the status info
            String locale = LocaleSettings.getInstance().getLocale().getLanguage();
            String statusInfo = service.requestUpdateStatus(actualappVersion, systemInfo, updateInfo, locale, isDemoMode);

            // get a list of the needed update files
            Vector<?> updates = service.fetchUpdateList(actualappVersion, updateInfo, System.getProperty(
                strings[21]));

            RemoteFile[] files = collectUpdates(updates);
            log.debug(strings[13] + files.length);
            if ((statusInfo == null || statusInfo.length() == 0) && (files == null || files.length == 0))
            {
                log.info(strings[20]);
                state.setState(2);
                postResult(state);
                return;
            }
            else
            {
                state.setState(3);
                state.setUpdate(new UpdateAvailableEvent(updateInfo, statusInfo, files));
                postResult(state);
                return;
            }
        }
        catch (Exception ex)
        {
            log.error(strings[18], ex);
            // notify any listeners of error
            state.setState(0);
            state.setError(ex);
            postResult(state);
        }
        // always set the thread to null even if there is an exception
        finally
        {
            thread = null;
        }
    }

    /**
     * Gets all files needed to update.
     */
    private RemoteFile[] collectUpdates(Vector<?> list)
    {
        int flag = flowControl;

        // create a vector of remote file objects we need to download
        File appDirectory = QSystemUtilities.getApplicationDirectory();

        Vector<RemoteFile> needed = new Vector<RemoteFile>();

        log.info(strings[2]);
        log.info(strings[1]);

        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

        // iterate over the list
        for (int i = 0; i < list.size(); i = i + 1)
        {
            // grab one
            Object[] entry = (Object[])list.elementAt(i);

            String path = (String)entry[0];
            String href = (String)entry[1];
            long length = ((Long)entry[2]).longValue();
            Date date = (Date)entry[3];
            long crc32 = ((Long)entry[4]).longValue();

            File file = new File(appDirectory, path);

            if (!isInsideDirectory(appDirectory, file))
            {
                log.warn("Ignoring update entry outside the application directory: " + path);
                continue;
            }

            // check for existance
            boolean exists = file.exists();

            // or that the timestamps are different
            boolean update = !isWithinTolerance(file.lastModified(), date.getTime());

            if (flag != 0)
                return new RemoteFile[update ? 0 : 1];

            boolean updmod = update;

            // or that the sizes are different
            boolean updlen = file.length() != length;

            // compute file checksum
            long lc32 = 0;

            if (exists)
            {
                try
                {
                    lc32 = FileUtils.computeFileCrc32(file);
                }
                catch (Exception e)
                {
                    lc32 = 0;
                }
            }

            // or that the checksums are different
            boolean updc32 = lc32 != crc32;

            // if it does not exist or file timestamps are stale
            if (!exists || update || updlen || updc32)
            {
                log.info(strings[7] + path);

                // log only the first reason found
                reason:
                {
                    if (!exists)
                    {
                        log.info(strings[4]);

                        if (flag == 0)
                            break reason;
                    }

                    if (updmod)
                    {
                        log.info(strings[6] + df.format(new Date(file.lastModified())) + strings[8] + df.format(date));

                        if (flag == 0)
                            break reason;
                    }

                    if (updlen)
                    {
                        log.info(strings[5] + file.length() + strings[8] + length);

                        if (flag == 0)
                            break reason;
                    }

                    if (updc32)
                    {
                        log.info(strings[3] + lc32 + strings[8] + crc32);
                    }
                }

                needed.add(new RemoteFile(href, length, date, crc32, path));
            }
        }

        RemoteFile[] array = new RemoteFile[needed.size()];

        for (int j = 0; j < needed.size(); j++)
        {
            if (flag != 0)
                return array;

            array[j] = (RemoteFile)needed.elementAt(j);
        }

        return array;
    }

    private static boolean isInsideDirectory(File directory, File file)
    {
        try
        {
            String base = (directory != null ? directory : new File("")).getCanonicalPath();
            String target = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.startsWith(prefix);
        }
        catch (Exception e)
        {
            return false;
        }
    }

    private boolean isWithinTolerance(long t0, long t1)
    {
        long HALF_DAY_MILLIS = 1000L * 60L * 60L * 12L;
        return Math.abs(t0 - t1) < HALF_DAY_MILLIS;
    }

    /*
     * Converts the given value to chars, flipping a single char.
     */
    static private char[] encodeChars(String val)
    {
        char[] chars = val.toCharArray();

        if (chars.length == 1)
            chars[0] ^= 0x57;

        return chars;
    }

    /**
     * Decodes the given char array, and returns a String containing the result.
     */
    static private String decodeString(char[] chars)
    {
        int len = chars.length;

        for (int i = 0; len > i; i = i + 1)
        {
            int key;

            switch (i % 5)
            {
                case 0:
                    key = 45;
                    break;
                case 1:
                    key = 127;
                    break;
                case 2:
                    key = 46;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 87;
                    break;
            }

            chars[i] ^= key;
        }

        return new String(chars).intern();
    }

}
