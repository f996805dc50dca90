/*
 * Checks a remote service for a newer build and for changed shared-data files on a background
 * thread, and reports progress to registered listeners on the Swing event thread. A single lazily
 * created instance keeps the enabled flag, the check frequency and the last-check date in XML
 * preferences. checkIfDue compares the next due date with now and starts run, which asks the
 * service for a device value, a localized URL and a file manifest. Manifest rows are compared with
 * local files by existence, modification time, size and CRC-32. The outcome is posted as a
 * ResultEvent: state 1 while working, 2 when nothing is new, 3 with a DownloadList when updates
 * exist, and 0 on error.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.XmlUtils;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.TextUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class UpdateChecker implements Runnable {
    /**
     * Created on the first getInstance call and returned by every later call.
     */
    private static UpdateChecker instance;

    /**
     * Each posted ResultEvent is handed to these listeners in the order they were added.
     */
    private Vector<UpdateListener> listeners = new Vector<UpdateListener>();

    /**
     * Non-null only while a check runs; run clears it in its finally block, so isRunning turns
     * false after every check, whether it found updates, found nothing or failed.
     */
    private Thread thread;

    /**
     * Null until getFrequency first reads the preference; after that this cached value is used
     * instead of the XML.
     */
    private Period frequency = null;

    /**
     * Set by startCheck before the thread starts; run appends an extra suffix to the channel it
     * sends when this is true.
     */
    private boolean manual;

    // Control-flow guard checked by the loops below
    public static int loopGuard;

    private static final String FREQUENCY_KEY = secure("");
    private static final String FREQUENCY_ATTRIBUTE = secure("");
    private static final String LAST_CHECK_KEY = secure("");
    private static final String ENABLED_KEY = secure("");

    // Decodes an encoded string constant
    private static String secure(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) chars[0] = (char)(chars[0] ^ 0X61);
        for (int index = 0, length = chars.length; index < length; index++) {
            char current = chars[index];
            int position = index % 5;
            int key;
            switch (position) {
                case 0:    key = 0X24;
                           break;
                case 1:    key = 0X42;
                           break;
                case 2:    key = 0X50;
                           break;
                case 3:    key = 0X40;
                           break;
                default:   key = 0X61;
            }
            chars[index] = (char)(current ^ key);
        }
        return new String(chars).intern();
    }

    private static final String[] STRINGS = {
        secure(""),
        secure(""), secure(""), secure(""), secure(""), secure(""),
        secure(""), secure(""), secure(""), secure(""), secure(""),
        secure(""), secure(""), secure(""), secure(""), secure(""),
        secure(""), secure(""), secure(""), secure(""), secure(""),
        secure(""), secure(""), secure(""), secure(""), secure("")
    };

    /**
     * 1000*60*60*12 = 43,200,000 ms, twelve hours, which fits in int arithmetic; used by
     * isWithinTolerance to decide when two modification times count as equal.
     */
    private static final long HALF_DAY_MILLIS = 1000 * 60 * 60 * 12;
    private static final Logger LOG = DebugLog.getLogger(STRINGS[9]);
    /**
     * Read once at class load; run appends its manual suffix to a local copy, so this value never
     * changes.
     */
    private static final String channel = Application.getInstance().getDisplayName2();
    private static final String version;

    static {
        // The reported version is the build string, extended with a further constant and the
        // application level when the application is verbose.
        String ver = Application.getInstance().getBuild();
        if (Application.getInstance().isVerbose())
            ver += secure("") + Application.getInstance().getLevel();
        version = ver;
    }

    public static UpdateChecker getInstance() {
        if (instance == null)
            instance = new UpdateChecker();
        return instance;
    }

    private UpdateChecker() {
    }

    public void addListener(UpdateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(UpdateListener listener) {
        listeners.remove(listener);
    }

    private void notifyListeners(ResultEvent result) {
        // Hands the same event object to each listener in turn, on whichever thread calls this,
        // which is the event thread when reached through postStatus.
        int guard = loopGuard;
        for (int i = 0; i < listeners.size(); i++) {
            UpdateListener listener = (UpdateListener)listeners.elementAt(i);
            listener.onStatus(result);
            if (guard != 0) break;
        }
    }

    private void postStatus(ResultEvent result) {
        // Queues delivery with invokeLater so listeners run on the Swing event thread rather than
        // the checker thread.
        SwingUtilities.invokeLater(new NotifyStatusTask(this, result));
    }

    public boolean isRunning() {
        return thread != null;
    }

    public String getChannel() {
        return channel;
    }

    public String getVersion() {
        return version;
    }

    public boolean isEnabled() {
        // A missing preference counts as enabled.
        return XmlPreferences.getInstance().getBooleanOrDefault(ENABLED_KEY, true);
    }

    public void setEnabled(boolean enabled) {
        XmlPreferences.getInstance().setBoolean(ENABLED_KEY, enabled);
    }

    public Period getFrequency() {
        // The first call reads the attribute from the preference element, creating the element if
        // absent, and falls back to WEEKLY when the attribute gives no value.
        if (frequency == null) {
            frequency = (Period)XmlUtils.getAttributeEnum(
                XmlPreferences.getInstance().getOrCreateElement(FREQUENCY_KEY, true),
                FREQUENCY_ATTRIBUTE, Period.WEEKLY);
        }
        return frequency;
    }

    public void setFrequency(Period period) {
        // Updates the cache and writes the preference right away, so the next isCheckDue uses the
        // new period.
        frequency = period;
        XmlPreferences.getInstance().getOrCreateElement(FREQUENCY_KEY, true)
            .setAttribute(FREQUENCY_ATTRIBUTE, XmlUtils.enumToString(frequency));
    }

    public boolean isCheckDue() {
        Date now = new Date();
        Date nextCheck = getNextCheckDate();
        LOG.info(((STRINGS[0]) + (DateFormat.getDateInstance().format(nextCheck))));
        // Due only once now is strictly later than the computed next date.
        return now.after(nextCheck);
    }

    /**
     * Adds one day, seven days or one calendar month to the last check. Example: a monthly check
     * last run on 31 January gives 28 or 29 February, since Calendar clamps the day. With no
     * stored check the base is the epoch, so a check is due at once. Any other period returns the
     * last check date unchanged.
     */
    public Date getNextCheckDate() {
        int guard = loopGuard;
        Date lastCheck = getLastCheckDate();
        Period period = getFrequency();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(lastCheck);
        if (period == Period.DAILY) {
            calendar.add(Calendar.DATE, 1);
            if (guard == 0) return calendar.getTime();
        }
        if (period == Period.WEEKLY) {
            calendar.add(Calendar.DATE, 7);
            if (guard == 0) return calendar.getTime();
        }
        if (period == Period.MONTHLY) {
            calendar.add(Calendar.MONTH, 1);
        }
        return calendar.getTime();
    }

    public Date getLastCheckDate() {
        // The epoch default makes a never-checked install due immediately.
        return XmlPreferences.getInstance().getDateOrDefault(LAST_CHECK_KEY, new Date(0));
    }

    public void setLastCheckDate(Date date) {
        XmlPreferences.getInstance().setDate(LAST_CHECK_KEY, date);
    }

    public void checkIfDue() {
        if (isRunning())
            return;
        if (isEnabled() && isCheckDue()) {
            // The CheckTask listener is added before the thread starts, so it receives the first
            // posted status.
            addListener(new CheckTask(this, null));
            startCheck(false);
        }
    }

    public void showDialog() {
        if (isRunning())
            return;
        new UpdateSettingsDialog(Application.getInstance().getFrame(), true).open();
    }

    public void startCheck(boolean manualCheck) {
        if (isRunning())
            return;
        // Stored before thread.start, which makes the value visible to the new thread.
        manual = manualCheck;
        thread = new Thread(this, STRINGS[9]);
        thread.start();
    }

    @Override
    public void run() {
        // One event object is reused through every state this run posts.
        ResultEvent result = new ResultEvent(this);
        result.setState(1);
        postStatus(result);
        try {
            String chan = channel;
            if (manual)
                chan += STRINGS[12];
            LOG.info(STRINGS[23]);
            LOG.info((STRINGS[11]) +
                (getLastCheckDate() == null ? STRINGS[13] : getLastCheckDate().toString()));
            LOG.info((STRINGS[10]) + (getFrequency()));
            LOG.info((STRINGS[19]) + (version));
            LOG.info((STRINGS[17]) + (chan));
            RemoteServiceClient client = new RemoteServiceClient();
            // Stays empty when no platform check matches. When loopGuard is zero, a Unix-like
            // system keeps the Unix-like value and skips the Linux check.
            String platform = "";
            if (QSystemUtilities.isWindows()) platform = STRINGS[16];
            osCheck: {
                if (QSystemUtilities.isUnixLike()) {
                    platform = STRINGS[14];
                    if (loopGuard == 0) break osCheck;
                }
                if (QSystemUtilities.isLinux()) {
                    platform = STRINGS[18];
                }
            }
            boolean verbose = Application.getInstance().isVerbose();
            // The returned device string drives the later requests; an empty result ends the check
            // with state 2.
            String device = client.invokeWithFlag(version, chan, platform, verbose);
            LOG.info((STRINGS[21]) + (device));
            // Stored right after the first service call and before the remaining requests, so a
            // later failure still counts as a check for scheduling.
            setLastCheckDate(new Date());
            if (TextUtils.isEmpty(device)) {
                LOG.info(STRINGS[20]);
                result.setState(2);
                postStatus(result);
                return;
            }
            String localUrl = client.fetchFilteredValue(chan, version,
                device, LocaleManager.getInstance().getResolvedLocale().getLanguage(), verbose);
            Vector remoteEntries = client.fetchList(chan, device,
                System.getProperty(STRINGS[15]));
            ManifestEntry[] changed = collectChangedFiles(remoteEntries);
            LOG.debug((STRINGS[25]) + (changed.length));
            // Reports nothing new only when both the URL and the changed-file list are empty;
            // either one alone leads to state 3.
            if ((localUrl == null || localUrl.length() == 0) &&
                (changed == null || changed.length == 0)) {
                LOG.info(STRINGS[24]);
                result.setState(2);
                postStatus(result);
                return;
            }
            result.setState(3);
            result.setTask(new DownloadList(device, localUrl, changed));
            postStatus(result);
        } catch (Exception error) {
            // Any exception ends the run with state 0 and the error attached to the event; the
            // last-check date may already have been saved.
            LOG.error(STRINGS[22], error);
            result.setState(0);
            result.setError(error);
            postStatus(result);
        } finally {
            thread = null;
        }
    }

    /**
     * Each manifest row is an Object array of file name, URL, Long size, Date modified and Long
     * checksum, resolved against the shared data directory. For a missing file, File reports
     * length and lastModified as 0, and its checksum is left at 0, so it is listed.
     */
    private ManifestEntry[] collectChangedFiles(Vector entries) {
        int guard = loopGuard;
        File dataRoot = QSystemUtilities.getSharedDataDir();
        Vector<ManifestEntry> changed = new Vector<ManifestEntry>();
        LOG.info(STRINGS[7]);
        LOG.info(STRINGS[6]);
        DateFormat fmt = DateFormat.getDateTimeInstance(DateFormat.SHORT,
            DateFormat.SHORT);
        for (int index = 0; index < entries.size(); index++) {
            Object[] row = (Object[])entries.elementAt(index);
            String fileName = (String)row[0];
            String url = (String)row[1];
            long size = ((Long)row[2]).longValue();
            Date modified = (Date)row[3];
            long checksum = ((Long)row[4]).longValue();
            File f = new File(dataRoot, fileName);
            // Rows whose path leaves the data root, for example through "..", are skipped.
            if (!isInsideDirectory(dataRoot, f))
                continue;
            boolean exists = f.exists();
            boolean dateMatches = isWithinTolerance(f.lastModified(), modified.getTime());
            if (guard != 0)
                return new ManifestEntry[dateMatches ? 1 : 0];
            boolean sizeDiffers = f.length() != size;
            long localChecksum = 0;
            if (exists) {
                try {
                    localChecksum = FileUtils.getFileCrc32(f);
                } catch (Exception e) {
                    // A failed CRC read counts as 0, which differs from the remote checksum unless
                    // that checksum is itself 0.
                    localChecksum = 0;
                }
            }
            boolean checksumDiffers = localChecksum != checksum;
            if (!exists || !dateMatches || sizeDiffers || checksumDiffers) {
                LOG.info((STRINGS[8]) + (fileName));
                // When loopGuard is zero only the first matching reason is logged; a missing file
                // logs only the missing-file line.
                reason: {
                    if (!exists) {
                        LOG.info(STRINGS[5]);
                        if (guard == 0) break reason;
                    }
                    if (!dateMatches) {
                        LOG.info((STRINGS[3]) + (fmt.format(new Date(f.lastModified()))) +
                            (STRINGS[1]) + (fmt.format(modified)));
                        if (guard == 0) break reason;
                    }
                    if (sizeDiffers) {
                        LOG.info((STRINGS[4]) + (f.length()) + (STRINGS[1]) + (size));
                        if (guard == 0) break reason;
                    }
                    if (checksumDiffers) {
                        LOG.info((STRINGS[2]) + (localChecksum) + (STRINGS[1]) + (checksum));
                    }
                }
                // The entry carries the remote URL, size, date and checksum, which describe the
                // version to download.
                changed.add(new ManifestEntry(url, size, modified, checksum, fileName));
            }
            if (guard != 0)
                return new ManifestEntry[changed.size()];
        }
        ManifestEntry[] result = new ManifestEntry[changed.size()];
        for (int i = 0; i < changed.size(); i++) {
            if (guard != 0) return result;
            result[i] = (ManifestEntry)changed.elementAt(i);
            if (guard != 0) break;
        }
        return result;
    }

    private boolean isWithinTolerance(long first, long second) {
        // Strictly less than: times 43,199,999 ms apart match, while 43,200,000 ms apart count as
        // changed.
        return Math.abs(first - second) < HALF_DAY_MILLIS;
    }

    private boolean isInsideDirectory(File base, File file) {
        try {
            // A null base resolves to the current directory; canonical paths resolve ".." and
            // links before the prefix test.
            String basePath = (base != null ? base : new File("")).getCanonicalPath();
            // The trailing separator stops a sibling such as /data/appX from matching base
            // /data/app.
            if (!basePath.endsWith(File.separator))
                basePath += File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            // A path that cannot be resolved is treated as outside the directory.
            return false;
        }
    }

    /**
     * Lets code in this package that holds a checker run its private notifyListeners.
     */
    static void dispatchStatus(UpdateChecker checker, ResultEvent result) {
        checker.notifyListeners(result);
    }

}
