/*
 * Runs a background update check and reports its progress to registered ScheduleListener objects.
 * scheduleCheck uses stored preferences to decide whether a check is enabled and due, then start
 * launches run on a worker thread. run asks a SoapGateway for a newer version, a manifest text and
 * a file list, compares that list with files under the home directory and records the check time.
 * Each stage is posted as a ScheduleErrorEvent through SwingUtilities.invokeLater, so listeners
 * are called later on the Swing event thread. The frequency is cached after its first read, while
 * the enabled flag and last check date are read from Preferences on every call.
 */
package com.lorrodor.shasta.update;

import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.util.AttributeReader;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogConfig;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Checks for application updates and notifies registered listeners.
 */
public class UpdateChecker implements Runnable {

    private static final Logger log;
    private static final String frequencyPrefNode;
    private static final String lastCheckKey;
    private static final String enabledKey;
    private static final String frequencyKey;
    /**
     * Window used by isWithinTolerance: 12 × 60 × 60 × 1000 = 43,200,000 ms.
     */
    private static final long TWELVE_HOURS_MILLIS = 43200000L;
    private static final String version;
    /**
     * Application category, with the application type appended when the application runs as a
     * single instance; sent to the gateway and logged by run.
     */
    private static final String platformVersion;
    /**
     * Created on the first getInstance call; later calls return the same object.
     */
    private static UpdateChecker instance;
    /**
     * Listeners are called in registration order; Vector methods are synchronized, so add and
     * remove can be called from any thread.
     */
    private Vector listeners = new Vector();
    /**
     * Non-null from start until the finally block in run clears it; isRunning depends only on this
     * field.
     */
    private Thread checkThread; // the worker thread
    /**
     * Null until getFrequency first reads the preference or setFrequency stores a value.
     */
    private Frequency frequency = null;
    /**
     * Set by start just before the thread launches; when true, run appends an extra suffix from
     * the string table to the version it reports.
     */
    private boolean forced;
    public static boolean abortFlag;
    private static final String[] strings;

    static {
        frequencyKey = decode("");
        lastCheckKey = decode("");
        enabledKey = decode("");
        frequencyPrefNode = decode("");

        String[] s = new String[]{
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode(""), decode(""), decode(""), decode(""),
                decode(""), decode("")};
        strings = s;

        // Must come after strings is assigned; before that the field is still null and this line
        // would throw.
        log = LogConfig.getLogger(strings[16]);

        // Read once at class load, so later changes to the application's version are not seen
        // here.
        version = com.lorrodor.shasta.app.Application.getInstance().getVersion();

        String plat = com.lorrodor.shasta.app.Application.getInstance().getCategory();
        if (com.lorrodor.shasta.app.Application.getInstance().isSingleInstance()) {
            plat += decode("");
            plat += com.lorrodor.shasta.app.Application.getInstance().getType();
        }
        platformVersion = plat;
    }

    // Decodes an obfuscated string constant.
    private static String decode(String encoded) {
        char[] ca = encoded.toCharArray();
        // A one-character input is XORed once more before the loop applies the repeating
        // five-entry key to it.
        if (ca.length == 1) {
            ca[0] ^= 0x74;
        }
        for (int i = 0; i < ca.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 77;
                    break;
                case 1:
                    key = 51;
                    break;
                case 2:
                    key = 2;
                    break;
                case 3:
                    key = 125;
                    break;
                default:
                    key = 116;
                    break;
            }
            ca[i] ^= key;
        }
        return (new String( ca )).intern();
    }

    public static UpdateChecker getInstance() {

        if (instance == null) instance = new UpdateChecker();
        return instance;
    }

    private UpdateChecker() {
    }

    public void addListener(ScheduleListener listener) {

        listeners.add(listener);
    }

    public void removeListener(ScheduleListener listener) {

        listeners.remove(listener);
    }

    private void notifyListeners(ScheduleErrorEvent event) {
        // Every listener receives the same event object in list order; when abortFlag is set, only
        // the first listener is called.
        boolean abort = UpdateChecker.abortFlag;
        for (int i = 0; i < listeners.size(); i++) {
            ((ScheduleListener) listeners.elementAt(i)).handleEvent(event);
            if (abort) break;
        }
    }

    private void postEvent(ScheduleErrorEvent event) {
        // Listeners run later on the Swing event thread, never on the worker thread; run posts the
        // same event object several times with different states.
        SwingUtilities.invokeLater(new EventDispatchTask(this, event));
    }

    public boolean isRunning() {
        return checkThread != null;
    }

    public String getVersion() {

        return version;
    }

    public String getExtendedVersion() {

        return platformVersion;
    }

    public boolean isEnabled() {

        // Defaults to true when no preference is stored.
        return Preferences.getInstance().getBoolean(enabledKey, true);
    }

    public void setEnabled(boolean enabled) {

        Preferences.getInstance().setBoolean(enabledKey, enabled);
    }

    public Frequency getFrequency() {

        if (frequency == null) {
            // Read from the frequency preference node and defaults to WEEKLY; setFrequency updates
            // both this cache and the stored attribute, so the two stay in step.
            frequency = (Frequency) AttributeReader.getAttributeEnum(
                    Preferences.getInstance().getNode(frequencyPrefNode, true), frequencyKey, Frequency.WEEKLY);
        }
        return frequency;
    }

    public void setFrequency(Frequency frequency) {

        this.frequency = frequency;
        Preferences.getInstance().getNode(frequencyPrefNode, true)
                .setAttribute(frequencyKey, AttributeReader.enumToString(this.frequency));
    }

    public boolean isCheckDue() {

        Date now = new Date();
        Date interval = this.getNextCheckDate();
        log.info(strings[26] +
                DateFormat.getDateInstance().format( interval ) );
        // Due only when the current time is strictly after the next check date; with no stored
        // last check, the epoch is used, so epoch plus one week lies long past and the first check
        // is due at once.
        return now.after(interval);
    }

    /**
     * Returns the last check date plus the interval for checking for updates.
     */
    public Date getNextCheckDate() {

        boolean abort = abortFlag;
        Date last = getLastCheckDate();
        Frequency freq = getFrequency();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(last);
        // DAILY adds one day and WEEKLY adds seven days to the last check, e.g. a last check plus
        // 7 days for WEEKLY; MONTHLY adds one calendar month, and any other value returns the last
        // check date unchanged.
        if (freq == Frequency.DAILY) {
            calendar.add(Calendar.DATE, 1);
            if (!abort) return calendar.getTime();
        }
        if (freq == Frequency.WEEKLY) {
            calendar.add(Calendar.DATE, 7);
            if (!abort) return calendar.getTime();
        }
        if (freq == Frequency.MONTHLY) calendar.add(Calendar.MONTH, 1);
        return calendar.getTime();
    }

    public Date getLastCheckDate() {

        // Falls back to the epoch when no date is stored.
        return Preferences.getInstance().getDate(lastCheckKey, new Date(0));
    }

    public void setLastCheckDate(Date date) {

        Preferences.getInstance().setDate(lastCheckKey, date);
    }

    public void scheduleCheck() {
        // A boolean system property, read through QSystemUtilities and defaulting to true, can
        // switch off scheduled checks entirely.
        if (!QSystemUtilities.getBooleanProperty(strings[17], true))
            return;
        if (this.isRunning()) return;
        if (this.isEnabled() && this.isCheckDue()) {
            // An UpdateCheckTask is registered before the thread starts, so it receives every
            // event from this check, including the first.
            this.addListener(new UpdateCheckTask(this, null));
            this.start(false);
        }
    }

    /**
     * Shows the update dialog unless a check is already running.
     */
    public void checkNow() {


        // Unlike scheduleCheck, ignores the enabled flag and the due date; it only refuses while a
        // check thread exists.
        if (this.isRunning()) return;
        ScheduleDialog dialog =
                new ScheduleDialog(com.lorrodor.shasta.app.Application.getInstance().getFrame(), true);
        dialog.open();
    }

    public void start(boolean forced) {

        if (this.isRunning()) return;
        // Stored before the thread starts so that run reads the value for this check.
        this.forced = forced;
        checkThread = new Thread(this, strings[16]);
        checkThread.start();
    }

    @Override
    public void run() {

        ScheduleErrorEvent event = new ScheduleErrorEvent(this);
        // State 1 marks the start; the run then ends with state 2 when nothing is new, 3 with a
        // Manifest target when an update exists, or 0 with the exception on failure.
        event.setState(1);
        this.postEvent(event);
        try {
            String version = UpdateChecker.version;
            if (this.forced) version += strings[6];
            log.info(strings[12]);
            log.info( strings[9] +
                    (getLastCheckDate() == null ? strings[14] : getLastCheckDate().toString()));
            log.info(strings[13] + getFrequency());
            log.info(strings[5] + platformVersion);
            log.info(strings[7] + version);
            String newVersion;
            SoapGateway gateway = new SoapGateway();

            String platformName = "";

            // Base platform is tested first; a preferred-platform match overrides it and leaves
            // the block unless abortFlag is set, and otherwise an alternate-platform match
            // overrides both.
            if (QSystemUtilities.isBasePlatform()) {
                platformName = strings[1];
            }
            platform:
            {
                if (QSystemUtilities.isPreferredPlatform()) {
                    platformName = strings[2];
                    if (!abortFlag) break platform;
                }
                if (QSystemUtilities.isAlternatePlatform()) {
                    platformName = strings[11];
                }
            }

            boolean singleInstance = com.lorrodor.shasta.app.Application.getInstance().isSingleInstance();
            newVersion = gateway.invokeWithFlag(platformVersion, version, platformName, singleInstance);

            log.info(strings[3] + newVersion);

            // Recorded as soon as the gateway answers, before it is known whether anything
            // changed, so a successful check that finds nothing still postpones the next scheduled
            // check; an exception before this point keeps the old date.
            setLastCheckDate(new Date());

            // A blank version means no newer version, so the run ends with state 2 without
            // requesting the manifest or the file list.
            if (StringUtil.isBlank(newVersion)) {

                log.info(strings[4] );

                event.setState(2);
                this.postEvent(event);
                return;
            }

            String mfs = gateway.invokeQuery(version, platformVersion, newVersion,
                    LocaleManager.getInstance().getResolvedLocale().getLanguage(),
                    singleInstance);

            // Each element of the returned Vector is unpacked by findChangedFiles as an Object
            // array.
            Vector filev = gateway.fetchList(version, newVersion,
                    System.getProperty(strings[0]));

            UpdateFileInfo[] nfo = findChangedFiles(filev);
            log.debug(strings[10] + nfo.length);

            // State 3 is posted when either the manifest text or the changed-file list is
            // non-empty.
            if ((mfs == null || mfs.length() == 0) && (nfo == null || nfo.length == 0)) {
                log.info(strings[15]);
                event.setState(2);
                this.postEvent(event);
                return;
            }

            event.setState(3);
            event.setTarget(new Manifest(newVersion, mfs, nfo));
            this.postEvent(event);
        } catch (Exception e) {
            log.error(strings[8], e);
            event.setState(0);
            event.setException(e);
            this.postEvent(event);
        } finally {
            // Cleared on every path out of run, so isRunning turns false and another check can
            // start.
            checkThread = null;
        }
    }

    /**
     * Returns entries from the server list whose file under the home directory is missing, or
     * whose modification time is twelve hours or more off, or whose size or CRC32 differs.
     */
    private UpdateFileInfo[] findChangedFiles(Vector files) {

        boolean abort = abortFlag;
        File home = QSystemUtilities.getHomeDir();
        Vector changedFiles = new Vector();
        log.info(strings[22]);
        log.info(strings[20]);
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);

        int count = -1;
        for (int i = 0; i < files.size(); i++) {
            // Each element must hold five slots: server path, local name, size, date and CRC; the
            // Long values are unboxed, so a null size or CRC throws NullPointerException.
            Object[] a = (Object[]) files.elementAt(i);
            String fileName = (String) a[0];
            String localName = (String) a[1];
            long size = (Long) a[2];
            Date date = (Date) a[3];
            long crc = (Long) a[4];

            File file = new File(home, fileName);
            // Entries whose path resolves outside the home directory, such as one starting with
            // "../", are skipped and never reported.
            if (!isInsideDir(home, file)) {
                continue;
            }
            boolean exists = file.exists();
            // Example: a local file modified 13 hours away from the server date differs by
            // 46,800,000 ms, which is not below 43,200,000, so the timestamps count as differing.
            boolean dateOk = isWithinTolerance(file.lastModified(), date.getTime());
            if (abort) {
                count = dateOk ? 1 : 0;
                break;
            }

            boolean timeElapsed = !dateOk;
            boolean s = file.length() != size;
            long c2 = 0;
            // A missing or unreadable file gets CRC 0 here, so it counts as changed unless the
            // expected CRC is also 0; a missing file is reported anyway through the exists test.
            if (exists) {
                try {
                    c2 = FileUtils.computeFileCrc32(file);
                } catch (Exception e) {
                    c2 = 0;
                }
            }
            boolean c = c2 != crc;
            if (!exists || timeElapsed || s || c) {
                log.info(strings[21] + fileName);
                // Only the first matching reason is logged, checked in the order missing, time,
                // size, CRC.
                if (!exists) {
                    log.info(strings[23]);
                } else if (timeElapsed) {
                    log.info(strings[24]
                            + df.format(new Date(file.lastModified())) + strings[19] + df.format(date));
                } else if (s) {
                    log.info(strings[25]
                            + file.length() + strings[19] + size);
                } else if (c) {
                    log.info(strings[18]
                            + c2 + strings[19] + crc);
                }

                // Stores the server's expected size, date and CRC, not the local values.
                changedFiles.add(new UpdateFileInfo(localName, size, date, crc, fileName));
            }
        }
        // Without abortFlag, count is the number of changed files and the loop below copies them
        // in list order.
        if (count < 0) count = changedFiles.size();

        UpdateFileInfo[] nfo = new UpdateFileInfo[count];
        for (int j = 0; j < changedFiles.size(); j++) {
            if (abort) break;
            nfo[j] = (UpdateFileInfo) changedFiles.elementAt(j);
        }
        return nfo;
    }

    private static boolean isInsideDir(File dir, File file) {
        try {
            // Both paths are canonicalized, so ".." segments and symbolic links are resolved
            // before the prefix test; a null directory falls back to the current working
            // directory.
            String basePath = (dir != null ? dir : new File("")).getCanonicalPath();
            String path = file.getCanonicalPath();
            // The trailing separator stops a sibling such as /home/app2 from matching the base
            // /home/app.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return path.equals(basePath) || path.startsWith(prefix);
        } catch (IOException e) {
            // Any failure to canonicalize treats the file as outside the directory.
            return false;
        }
    }

    private boolean isWithinTolerance(long date1, long date2) {

        // Only a gap strictly below twelve hours counts as matching; times exactly 12 hours apart
        // count as different.
        return (Math.abs(date1 - date2) < TWELVE_HOURS_MILLIS);
    }

    /**
     * Static entry point, visible within the package, that forwards to the private
     * notifyListeners.
     */
    static void dispatchEvent(UpdateChecker checker, ScheduleErrorEvent event) {

        checker.notifyListeners(event);
    }

}
