/*
 * Schedules and runs update checks against a remote service on a background thread, and reports
 * progress to registered listeners on the Swing event thread. checkIfDue uses preferences (enabled
 * switch, frequency, last check date) to decide whether a check is due, registers a
 * SingleShotListener and calls startCheck, which starts a thread executing run. run asks
 * UpdateService for a mini-file name, then details text and a file list, filters that list against
 * the installed files in getOutdatedFiles, and stores the check date. Each status (1 started, 2 up
 * to date, 3 update available, 0 failed) is posted through StatusNotifier to notifyListeners. The
 * thread field acts as the busy flag that keeps a second check from starting.
 */
package com.lorrodor.shasta.index;

import com.lorrodor.shasta.util.FileIO;

import com.lorrodor.shasta.app.BaseApplication;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class UpdateChecker implements Runnable {
    private static final Logger LOG;

    /**
     * Name of the preferences element whose SETTING_ATTR attribute stores the check frequency as
     * enum text.
     */
    private static final String FREQUENCY_KEY;

    /**
     * Preference key for the date of the last server query that got past checkForUpdate.
     */
    private static final String LAST_CHECK_KEY;

    /**
     * Preference key for the automatic-check switch; when unset, automatic checks count as
     * enabled.
     */
    private static final String ENABLED_KEY;

    private static final String SETTING_ATTR;

    /**
     * Log messages and names filled by the static initializer; index 26 is both the logger name
     * and the worker thread name, and index 16 names the system property that can turn automatic
     * checks off.
     */
    private static final String[] STRINGS;

    /**
     * Registered listeners in registration order; Vector.add accepts duplicates, and each copy is
     * notified.
     */
    private Vector listeners = new Vector();

    /**
     * Worker thread of the current check; startCheck sets it and run's finally block clears it, so
     * isRunning reads it as the busy flag.
     */
    private Thread thread;

    private static UpdateChecker instance;

    /**
     * Cached frequency, null until getFrequency or setFrequency first runs.
     */
    private Frequency frequency = null;

    /**
     * 1000 * 60 * 60 * 12 = 43,200,000 ms; a local file time within this of the server date counts
     * as matching.
     */
    private static final long HALF_DAY_MILLIS = 1000L * 60L * 60L * 12L;

    private static final String PRODUCT_NAME;

    private static final String PRODUCT_VERSION;

    static {
        String[] strings = new String[27];
        FREQUENCY_KEY = decode(prepare(""));
        LAST_CHECK_KEY = decode(prepare(""));
        SETTING_ATTR = decode(prepare(""));
        ENABLED_KEY = decode(prepare(""));
        strings[0] = decode(prepare(""));
        strings[1] = decode(prepare(""));
        strings[2] = decode(prepare(""));
        strings[3] = decode(prepare(""));
        strings[4] = decode(prepare(""));
        strings[5] = decode(prepare(""));
        strings[6] = decode(prepare(""));
        strings[7] = decode(prepare(""));
        strings[8] = decode(prepare(""));
        strings[9] = decode(prepare(""));
        strings[10] = decode(prepare(""));
        strings[11] = decode(prepare(""));
        strings[12] = decode(prepare(""));
        strings[13] = decode(prepare(""));
        strings[14] = decode(prepare(""));
        strings[15] = decode(prepare(""));
        strings[16] = decode(prepare(""));
        strings[17] = decode(prepare(""));
        strings[18] = decode(prepare(""));
        strings[19] = decode(prepare(""));
        strings[20] = decode(prepare(""));
        strings[21] = decode(prepare(""));
        strings[22] = decode(prepare(""));
        strings[23] = decode(prepare(""));
        strings[24] = decode(prepare(""));
        strings[25] = decode(prepare(""));
        strings[26] = decode(prepare(""));
        // STRINGS must be assigned here, before the logger is created, because the logger name
        // comes from index 26.
        STRINGS = strings;
        LOG = LoggerFactory.getLogger(STRINGS[26]);
        // Name and version come from the application singleton, so BaseApplication must be set up
        // before this class is first loaded.
        PRODUCT_NAME = BaseApplication.getInstance().getVendor();
        String ver = BaseApplication.getInstance().getBuild();
        // Debug builds append a separator string and the application level to the build string.
        if (BaseApplication.getInstance().isDebug()) {
            ver = ver + decode(prepare(""))
            + BaseApplication.getInstance().getLevel();
        }
        PRODUCT_VERSION = ver;
    }

    /**
     * Written by startCheck before the thread starts and read by run to choose the product type
     * suffix.
     */
    private boolean manualCheck;

    /**
     * Global switch read at the start of notifyListeners, getNextCheckDate, run's platform choice
     * and getOutdatedFiles; when true, notifyListeners stops after the first listener and
     * getOutdatedFiles leaves its loops early.
     */
    public static boolean bypassLoops;

    /**
     * Creates the single instance on first call and returns that same instance afterwards.
     */
    public static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    private UpdateChecker() {
    }

    public void addListener(UpdateListener l) {
        listeners.add(l);
    }

    /**
     * Vector.remove drops only the first matching entry; SingleShotListener calls this from inside
     * notification.
     */
    public void removeListener(UpdateListener l) {
        listeners.remove(l);
    }

    /**
     * Reached on the Swing event thread via StatusNotifier and dispatchStatus; passes the same
     * event object to each listener in index order.
     */
    private void notifyListeners(UpdateEvent us) {
        boolean tf = UpdateChecker.bypassLoops;
        for (int i = 0; i < listeners.size(); i++) {
            UpdateListener l = (UpdateListener)listeners.elementAt(i);
            l.onUpdate(us);

            if (tf) {
                break;
            }
        }
    }

    /**
     * run calls this from the worker thread, so listeners never run on the worker thread and can
     * touch Swing components.
     */
    private void postOnEventThread(UpdateEvent us) {
        SwingUtilities.invokeLater(new StatusNotifier(this, us));
    }

    public boolean isRunning() {
        return thread != null;
    }

    public String getProductName() {
        return PRODUCT_NAME;
    }

    public String getProductVersion() {
        return PRODUCT_VERSION;
    }

    /**
     * Returns true when the preference has never been written.
     */
    public boolean isAutoCheckEnabled() {
        return XmlPreferences.getInstance().getBooleanOrDefault(ENABLED_KEY, true);
    }

    public void setAutoCheckEnabled(boolean enable) {
        XmlPreferences.getInstance().setBoolean(ENABLED_KEY, enable);
    }

    /**
     * Reads the attribute only on the first call, using WEEKLY when it is absent, and serves the
     * cached value after that.
     */
    public Frequency getFrequency() {
        if (frequency == null) {
            frequency = (Frequency)XmlUtils.getAttributeEnum(
                    XmlPreferences.getInstance().getElement(FREQUENCY_KEY, true),
                    SETTING_ATTR, Frequency.WEEKLY);
        }
        return frequency;
    }

    /**
     * Updates the cache and writes the enum text to the same element and attribute that
     * getFrequency reads, so the next run of the application sees the new value.
     */
    public void setFrequency(Frequency f) {
        frequency = f;

        XmlPreferences.getInstance().getElement(FREQUENCY_KEY, true)
        .setAttribute(SETTING_ATTR, XmlUtils.enumToString(frequency));
    }

    /**
     * Logs the next due date and returns true only when the current time is strictly after it;
     * with no stored last check the due date is the epoch plus one interval, long past, so a check
     * is due.
     */
    public boolean isCheckDue() {
        Date now = new Date();
        Date then = getNextCheckDate();

        LOG.info(STRINGS[25]
                 + DateFormat.getDateInstance().format(then));
        return now.after(then);
    }

    /**
     * Adds one day, seven days or one calendar month to the last check date by frequency; a
     * frequency matching none of the three returns the last check date unchanged. Example: last
     * check on the 31st with MONTHLY, and Calendar.add clamps the result to the last day of the
     * following month.
     */
    public Date getNextCheckDate() {
        boolean tf = UpdateChecker.bypassLoops;
        Date d = getLastCheckDate();
        Frequency f = getFrequency();

        Calendar c = Calendar.getInstance();
        c.setTime(d);
        if (f == Frequency.DAILY) {
            c.add(Calendar.DATE, 1);
            if (!tf) {
                return c.getTime();
            }
        }
        if (f == Frequency.WEEKLY) {
            c.add(Calendar.DATE, 7);
            if (!tf) {
                return c.getTime();
            }
        }
        if (f == Frequency.MONTHLY) {
            c.add(Calendar.MONTH, 1);
        }

        return c.getTime();
    }

    /**
     * Falls back to new Date(0), the epoch, when nothing is stored, so the first check is due at
     * once.
     */
    public Date getLastCheckDate() {
        return XmlPreferences.getInstance().getDate(LAST_CHECK_KEY,
                                                    new Date(0L));
    }

    /**
     * run calls this once checkForUpdate has returned, before examining its answer.
     */
    public void setLastCheckDate(Date d) {
        XmlPreferences.getInstance().setDate(LAST_CHECK_KEY, d);
    }

    /**
     * Automatic check entry point; it does nothing when the system property in STRINGS[16] is
     * false (default true), when a check is running, or when automatic checks are off or not yet
     * due.
     */
    public void checkIfDue() {
        if (!QSystemUtilities.getBooleanProperty(STRINGS[16], true)) {
            return;
        }

        if (isRunning()) {
            return;
        }

        if (isAutoCheckEnabled()) {
            if (isCheckDue()) {
                // The listener is registered before the thread starts, so it cannot miss the
                // events the check posts.
                addListener(new SingleShotListener(this, null));
                startCheck(false);
            }
        }
    }

    /**
     * Does nothing while a check runs; otherwise builds a ControlPanel owned by the application
     * frame and shows it.
     */
    public void showUpdateDialog() {
        if (isRunning()) {
            return;
        }

        ControlPanel ui = new ControlPanel(
                                           BaseApplication.getInstance()
                                           .getFrame(),
                                           true);
        ui.show();
    }

    /**
     * Guard and field writes happen on the calling thread; manualCheck is set before Thread.start,
     * so the worker sees the new value.
     */
    public void startCheck(boolean manual) {
        if (isRunning()) {
            return;
        }

        manualCheck = manual;

        thread = new Thread(this, STRINGS[26]);
        thread.start();
    }

    /**
     * Worker body: posts status 1, asks the service for a mini-file name and, if one comes back,
     * for details and a file list, then posts status 2 or 3; any exception posts status 0 with the
     * error attached.
     */
    public void run() {
        UpdateEvent us = new UpdateEvent(this);
        // 1: check started
        us.setStatus(1);
        postOnEventThread(us);

        try {
            // Product type sent to the service; manual checks append the suffix in STRINGS[11].
            String ptype = PRODUCT_NAME;
            if (manualCheck) {
                ptype += STRINGS[11];
            }
            LOG.info(STRINGS[3]);
            LOG.info(STRINGS[10]
                     + ((getLastCheckDate() == null)
                     ? STRINGS[1]
                     : getLastCheckDate().toString()));
            LOG.info(STRINGS[12] + getFrequency());
            LOG.info(STRINGS[14] + PRODUCT_VERSION);
            LOG.info(STRINGS[9] + ptype);

            UpdateService us2 = new UpdateService();
            // Platform starts empty and is tested for Windows, then Mac, then Linux, with a later
            // match replacing an earlier one; the Linux test is skipped on Mac unless bypassLoops
            // is set.
            String platform = "";
            if (QSystemUtilities.isWindows()) {
                platform = STRINGS[5];
            }
            boolean mac = QSystemUtilities.isMac();
            if (mac) {
                platform = STRINGS[6];
            }

            if ((!mac || UpdateChecker.bypassLoops) && QSystemUtilities.isLinux()) {
                platform = STRINGS[13];
            }

            // The application's debug flag is sent to the service as the developer-license
            // argument of both query calls.
            boolean devLicense = BaseApplication.getInstance().isDebug();
            String miniFile = us2.checkForUpdate(PRODUCT_VERSION, ptype,
                                                 platform, devLicense);
            LOG.info(STRINGS[8] + miniFile);

            // Stored before the answer is examined, so both outcomes reset the schedule; an
            // exception from checkForUpdate or earlier leaves the old date, so the check stays
            // due.
            setLastCheckDate(new Date());

            // An empty mini-file name means the service has nothing newer, and the later calls are
            // skipped.
            if (StringUtils2.isEmpty(miniFile)) {
                LOG.info(STRINGS[4]);
                // 2: up to date
                us.setStatus(2);
                postOnEventThread(us);
                return;
            }
            String dt = us2.checkForUpdateDetails(ptype, PRODUCT_VERSION,
                                                  miniFile,
                                                  LocaleManager.getInstance()
                                                  .getCurrentLocale()
                                                  .getLanguage(), devLicense);
            // Server entries are filtered down to files whose local copy differs before they go
            // into the report.
            FileEntry2[] full = getOutdatedFiles(us2.listUpdateFiles(ptype,
                                                miniFile,
                                                System.getProperty(STRINGS[15])));

            LOG.debug(STRINGS[2] + full.length);
            // Status 3 is posted when either the details text or the outdated-file array is
            // non-empty; only both empty counts as up to date.
            if ((dt == null || dt.length() == 0)
                && (full == null || full.length == 0)) {
                LOG.info(STRINGS[0]);
                us.setStatus(2);
                postOnEventThread(us);
                return;
            } else {
                // 3: update available
                us.setStatus(3);
                us.setReport(new Report(miniFile, dt, full));
                postOnEventThread(us);
                return;
            }
        } catch (Exception e) {
            LOG.error(STRINGS[7], e);
            // 0: check failed
            us.setStatus(0);
            us.setError(e);
            postOnEventThread(us);
            return;
        } finally {
            // Cleared in finally, after the status is queued, so a new check can start even after
            // an exception; listeners that run later on the event thread therefore see isRunning
            // as false.
            thread = null;
        }
    }

    /**
     * Each element of v is an Object[] of relative path, URL, Long size, Date and Long CRC-32. An
     * entry is kept when the local file is missing, its modified time is 12 hours or more away
     * from the server date, its length differs, or its CRC differs. Example: a local file 13 h
     * older than the server date has b2 true and is kept even if size and CRC match.
     */
    private FileEntry2[] getOutdatedFiles(Vector v) {
        boolean tf = UpdateChecker.bypassLoops;
        File installRoot = QSystemUtilities.getRootDir();
        Vector out = new Vector();

        LOG.info(STRINGS[21]);
        LOG.info(STRINGS[24]);
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                                                       DateFormat.SHORT);

        for (int i = 0; i < v.size(); i++) {
            Object[] m = (Object[])v.elementAt(i);
            String relPath = (String)m[0];
            String url = (String)m[1];
            long size = ((Long)m[2]).longValue();
            Date date = (Date)m[3];
            long crc = ((Long)m[4]).longValue();

            // Paths that resolve outside the install root, for example through .. segments, are
            // dropped before any file is read.
            File localFile = new File(installRoot, relPath);
            if (!isInsideDir(installRoot, localFile)) {
                continue;
            }
            boolean b1 = localFile.exists();

            boolean b2 = withinTolerance(localFile.lastModified(),
                                         date.getTime());

            if (tf) {
                break;
            }

            // withinTolerance is true for matching times, so it is inverted to mean that the dates
            // differ.
            b2 = !b2;

            // File.length() returns 0 for a missing file, so b3 is also true then unless the
            // server size is 0.
            boolean b3 = localFile.length() != size;
            long localCrc = 0L;
            if (b1) {
                try {
                    // The CRC is computed only for existing files; a read error falls back to 0,
                    // which counts as a mismatch unless the server CRC is also 0.
                    localCrc = FileIO.fileCrc32(localFile);
                } catch (Exception ioe) {
                    localCrc = 0L;
                }
            }
            boolean b4 = localCrc != crc;

            if (!b1 || b2 || b3 || b4) {
                LOG.info(STRINGS[20] + relPath);
                // only the first reason is logged
                reason:
                {
                    if (!b1) {
                        LOG.info(STRINGS[17]);
                        if (!tf) {
                            break reason;
                        }
                    }

                    if (b2) {
                        LOG.info(STRINGS[23]
                                 + df.format(new Date(localFile.lastModified()))
                                 + STRINGS[18] + df.format(date));
                        if (!tf) {
                            break reason;
                        }
                    }

                    if (b3) {
                        LOG.info(STRINGS[22] + localFile.length()
                                 + STRINGS[18] + size);
                        if (!tf) {
                            break reason;
                        }
                    }

                    if (b4) {
                        LOG.info(STRINGS[19] + localCrc
                                 + STRINGS[18] + crc);
                    }
                }

                // The entry is built from the server's values, not the local file's.
                out.add(new FileEntry2(url, size, date, crc, relPath));
            }
        }

        // Copies the kept entries, in server order, into a typed array of exactly that length.
        FileEntry2[] da = new FileEntry2[out.size()];
        for (int i = 0; i < out.size(); i++) {
            if (tf) {
                break;
            }
            da[i] = (FileEntry2)out.elementAt(i);
        }

        return da;
    }

    /**
     * Compares canonical paths, so symlinks and .. segments are resolved first; the separator
     * appended to the root keeps a root of /app from matching /application/x. A null base means
     * the current directory, and an IOException counts as outside.
     */
    private static boolean isInsideDir(File base, File f) {
        try {
            String root = (base == null ? new File("") : base).getCanonicalPath();
            String path = f.getCanonicalPath();
            String prefix = root.endsWith(File.separator)
                    ? root : root + File.separator;
            return path.equals(root) || path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Example: times 43,199,999 ms apart give true, while exactly 43,200,000 ms apart give false.
     */
    private boolean withinTolerance(long t1, long t2) {
        long delta = Math.abs(t1 - t2);
        return delta < HALF_DAY_MILLIS;
    }

    /**
     * Static bridge that lets StatusNotifier reach the private notifyListeners.
     */
    static void dispatchStatus(UpdateChecker checker, UpdateEvent us) {
        checker.notifyListeners(us);
    }

    /**
     * Copies the text into a new char array; a one-character string also has its character XORed
     * with an extra value before decode sees it.
     */
    private static char[] prepare(String s) {
        char[] cs = s.toCharArray();
        if (cs.length == 1) {
            cs[0] ^= 0x40;
        }
        return cs;
    }

    // XOR-decodes an embedded string with a repeating five-value key
    private static String decode(char[] cs) {
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 79;
                    break;
                case 1:
                    key = 93;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 92;
                    break;
                default:
                    key = 64;
                    break;
            }
            // Decodes in place in the array that prepare returned.
            cs[i] = (char) (cs[i] ^ key);
        }
        // intern returns the pooled instance, so equal decoded strings share one object.
        return new String(cs).intern();
    }
}
