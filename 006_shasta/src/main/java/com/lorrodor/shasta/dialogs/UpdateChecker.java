/*
 * Checks a remote service for application updates on a background thread and reports progress to
 * registered listeners on the Swing event thread. One shared instance keeps the auto-check switch,
 * the check frequency and the last check time in the preference store, and uses them to decide
 * whether a check is due. A run posts one event whose state is 1 while starting, then 2 when
 * nothing is offered, 3 with a job summary of the record, its text entry and the files to fetch,
 * or 0 with the exception. The download list compares each remote file entry with the local
 * install directory by presence, timestamp, length and CRC.
 */
package com.lorrodor.shasta.dialogs;


import com.lorrodor.shasta.update.UpdateFile;
import com.lorrodor.shasta.update.UpdateFrequency;
import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.util.DebugLog;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlValueConverter;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Implements Runnable so that startCheck can start a Thread on this same object, which means the
 * worker thread and the event thread share its fields.
 */
public class UpdateChecker implements Runnable {
    private static final Logger LOG;
    private static final String frequencyKey;
    private static final String lastCheckKey;
    private static final String autoCheckKey;
    private static final String frequencyAttribute;
    private static final long HALF_DAY_MS = 43200000L;
    private static final String currentVersion;
    private static final String buildId;
    /**
     * Created lazily by getInstance and kept for the life of the class.
     */
    private static UpdateChecker instance;
    /**
     * Holds RunListener objects, which are called in the order they were added.
     */
    private Vector listeners = new Vector();
    /**
     * Non-null from startCheck until the end of run, and it serves as the running flag.
     */
    private Thread workerThread;
    /**
     * Cached frequency, which stays null until getFrequency first reads the preference.
     */
    private UpdateFrequency frequency = null;
    /**
     * Set by startCheck before the thread starts and read by run.
     */
    private boolean manualCheck;
    public static int checkFlag;
    private static final String[] encodedStrings;

    static {
        // Message table used by index throughout the class; entry 25 also names the logger and the
        // worker thread.
        String[] encoded = new String[26];

        // Preference keys and log messages are stored encoded
        autoCheckKey = xorDecode(toXorChars(""));
        frequencyKey = xorDecode(toXorChars(""));
        frequencyAttribute = xorDecode(toXorChars(""));
        lastCheckKey = xorDecode(toXorChars(""));
        encoded[0] = xorDecode(toXorChars(""));
        encoded[1] = xorDecode(toXorChars(""));
        encoded[2] = xorDecode(toXorChars(""));
        encoded[3] = xorDecode(toXorChars(""));
        encoded[4] = xorDecode(toXorChars(""));
        encoded[5] = xorDecode(toXorChars(""));
        encoded[6] = xorDecode(toXorChars(""));
        encoded[7] = xorDecode(toXorChars(""));
        encoded[8] = xorDecode(toXorChars(""));
        encoded[9] = xorDecode(toXorChars(""));
        encoded[10] = xorDecode(toXorChars(""));
        encoded[11] = xorDecode(toXorChars(""));
        encoded[12] = xorDecode(toXorChars(""));
        encoded[13] = xorDecode(toXorChars(""));
        encoded[14] = xorDecode(toXorChars(""));
        encoded[15] = xorDecode(toXorChars(""));
        encoded[16] = xorDecode(toXorChars(""));
        encoded[17] = xorDecode(toXorChars(""));
        encoded[18] = xorDecode(toXorChars(""));
        encoded[19] = xorDecode(toXorChars(""));
        encoded[20] = xorDecode(toXorChars(""));
        encoded[21] = xorDecode(toXorChars(""));
        encoded[22] = xorDecode(toXorChars(""));
        encoded[23] = xorDecode(toXorChars(""));
        encoded[24] = xorDecode(toXorChars(""));
        encoded[25] = xorDecode(toXorChars(""));
        encodedStrings = encoded;
        LOG = DebugLog.getLogger(encodedStrings[25]);
        // The version and build id are read once at class load, so the Application instance must
        // already exist when this class is first used.
        currentVersion = Application.getInstance().getLabel();
        String tempId = Application.getInstance().getSuffix();
        // When the application reports enabled, the build id gets a separator and the mode
        // appended to it.
        if (Application.getInstance().isEnabled()) {
            tempId = tempId + xorDecode(toXorChars("")) + Application.getInstance().getMode();
        }

        buildId = tempId;
    }

    public static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }

        return instance;
    }

    private UpdateChecker() {
    }

    public void addListener(RunListener listener) {
        this.listeners.add(listener);
    }

    public void removeListener(RunListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Runs on the event thread through EdtDispatcher and hands the same event to each listener in
     * the order they registered.
     */
    void notifyListeners(ErrorEvent event) {
        int flag = checkFlag;

        for(int index = 0; index < this.listeners.size(); ++index) {
            ((RunListener)this.listeners.elementAt(index)).stateChanged(event);
            if (flag != 0) {
                break;
            }
        }

    }

    /**
     * invokeLater queues the call, so listeners can update Swing components from the event thread
     * rather than from the worker.
     */
    private void postToEventThread(ErrorEvent event) {
        SwingUtilities.invokeLater(new EdtDispatcher(this, event));
    }

    /**
     * True from the moment a worker is started until run reaches its finally block.
     */
    public boolean isRunning() {
        return this.workerThread != null;
    }

    public String getVersion() {
        return currentVersion;
    }

    public String getBuildId() {
        return buildId;
    }

    public boolean isAutoCheckEnabled() {
        // Defaults to true when the preference has never been set.
        return PreferenceStore.getInstance().getBooleanOrDefault(autoCheckKey, true);
    }

    public void setAutoCheckEnabled(boolean enabled) {
        PreferenceStore.getInstance().setBoolean(autoCheckKey, enabled);
    }

    public UpdateFrequency getFrequency() {
        if (this.frequency == null) {
            // Read once from an attribute of a preference element, falling back to WEEKLY when
            // absent; after that the cached value is returned until setFrequency replaces it.
            this.frequency = (UpdateFrequency)XmlValueConverter.getAttributeEnum(PreferenceStore.getInstance().findElement(frequencyKey, true), frequencyAttribute, UpdateFrequency.WEEKLY);
        }

        return this.frequency;
    }

    public void setFrequency(UpdateFrequency frequency) {
        this.frequency = frequency;
        // Updates the cache and the stored attribute together, so getFrequency and the preference
        // stay in step.
        PreferenceStore.getInstance().findElement(frequencyKey, true).setAttribute(frequencyAttribute, XmlValueConverter.enumToString(this.frequency));
    }

    /**
     * A check is due only when the current time is strictly after the next check date, and that
     * date is logged each time.
     */
    public boolean isCheckDue() {
        Date now = new Date();
        Date nextCheck = this.getNextCheckDate();
        LOG.info(encodedStrings[0] + DateFormat.getDateInstance().format(nextCheck));
        return now.after(nextCheck);
    }

    /**
     * Adds one period to the last check date: DAY_OF_MONTH (field 5) plus 1 for DAILY, plus 7 for
     * WEEKLY, and MONTH (field 2) plus 1 for MONTHLY. For any other frequency the last check date
     * comes back unchanged. Calendar clamps a month step, so a monthly check last run on the 31st,
     * followed by a 30-day month, comes due on the 30th.
     */
    public Date getNextCheckDate() {
        int flag = checkFlag;
        Date lastCheck = this.getLastCheckDate();
        UpdateFrequency checkFrequency = this.getFrequency();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(lastCheck);
        if (checkFrequency == UpdateFrequency.DAILY) {
            calendar.add(5, 1);
            if (flag == 0) {
                return calendar.getTime();
            }
        }

        if (checkFrequency == UpdateFrequency.WEEKLY) {
            calendar.add(5, 7);
            if (flag == 0) {
                return calendar.getTime();
            }
        }

        if (checkFrequency == UpdateFrequency.MONTHLY) {
            calendar.add(2, 1);
        }

        return calendar.getTime();
    }

    public Date getLastCheckDate() {
        // Falls back to the epoch, so an install that has never been checked is due at once.
        return PreferenceStore.getInstance().getDateOrDefault(lastCheckKey, new Date(0L));
    }

    public void setLastCheckDate(Date date) {
        PreferenceStore.getInstance().setDate(lastCheckKey, date);
    }

    /**
     * The automatic path does nothing while a check runs, when auto-check is off, or when no check
     * is due yet.
     */
    public void checkIfDue() {
        if (this.isRunning()) {
            return;
        }

        if (this.isAutoCheckEnabled() && this.isCheckDue()) {
            // The listener is added before the thread starts, so it cannot miss the first event.
            this.addListener(new UpdateResultListener(this));
            this.startCheck(false);
        }

    }

    public void showUpdateDialog() {
        if (this.isRunning()) {
            return;
        }

        // The schedule dialog opens modally on the application frame, unless a check is already
        // running.
        ScheduleDialog dialog = new ScheduleDialog(Application.getInstance().getFrame(), true);
        dialog.showModal();
    }

    /**
     * A second call during a run is ignored; manualCheck is stored before start() so the new
     * thread sees it.
     */
    public void startCheck(boolean manualCheck) {
        if (this.isRunning()) {
            return;
        }

        this.manualCheck = manualCheck;
        this.workerThread = new Thread(this, encodedStrings[25]);
        this.workerThread.start();
    }

    @Override
    public void run() {
        // A single event object is reused for every post, and its state and payload are changed
        // between posts.
        ErrorEvent event = new ErrorEvent(this);
        event.setState(1);
        this.postToEventThread(event);

        try {
            String version = currentVersion;
            // A manual check sends the version with an extra suffix taken from the message table.
            if (this.manualCheck) {
                version = currentVersion + encodedStrings[9];
            }

            LOG.info(encodedStrings[20]);
            LOG.info(encodedStrings[17] + (this.getLastCheckDate() == null ? encodedStrings[23] : this.getLastCheckDate().toString()));
            LOG.info(encodedStrings[10] + this.getFrequency());
            LOG.info(encodedStrings[21] + buildId);
            LOG.info(encodedStrings[19] + version);
            SoapClient client = new SoapClient();
            // The platform stays empty if no OS test matches; a Unix match normally ends the block
            // before the Linux test.
            String platform = "";
            if (QSystemUtilities.isWindows()) {
                platform = encodedStrings[22];
            }

            platformCheck: {
                if (QSystemUtilities.isUnix()) {
                    platform = encodedStrings[15];
                    if (checkFlag == 0) {
                        break platformCheck;
                    }
                }

                if (QSystemUtilities.isLinux()) {
                    platform = encodedStrings[11];
                }
            }

            boolean debug = Application.getInstance().isEnabled();
            // An empty record id means the service has nothing for this build, version and
            // platform.
            String recordId = client.findRecord(buildId, version, platform, debug);
            LOG.info(encodedStrings[18] + recordId);
            // The check time is saved right after the record lookup and before the entry calls, so
            // a failure in those later calls still moves the next scheduled check forward.
            this.setLastCheckDate(new Date());
            if (StringUtils2.isEmpty(recordId)) {
                LOG.info(encodedStrings[13]);
                event.setState(2);
                this.postToEventThread(event);
                return;
            }

            // The entry is requested in the language of the resolved locale.
            String entry = client.findEntry(version, buildId, recordId, LocaleManager.getInstance().getResolvedLocale().getLanguage(), debug);
            Vector entries = client.listEntries(version, recordId, System.getProperty(encodedStrings[16]));
            UpdateFile[] items = this.buildDownloadList(entries);
            LOG.debug(encodedStrings[12] + items.length);
            // Both the entry text and the download list must be empty to report nothing available;
            // either one alone leads to state 3.
            if ((entry == null || entry.length() == 0) && (items == null || items.length == 0)) {
                LOG.info(encodedStrings[14]);
                event.setState(2);
                this.postToEventThread(event);
                return;
            }

            // Listeners receive the summary through the event's handler.
            event.setState(3);
            JobSummary summary = new JobSummary(recordId, entry, items);
            event.setHandler(summary);
            this.postToEventThread(event);
        } catch (Exception e) {
            // Any exception, from the service client or from the file checks, ends the run in
            // state 0 with that exception attached.
            LOG.error(encodedStrings[24], e);
            event.setState(0);
            event.setError(e);
            this.postToEventThread(event);
        } finally {
            // Clearing this in finally makes isRunning false again, so a new check can start even
            // after a failure.
            this.workerThread = null;
        }

    }

    // Collects the entries whose local file is missing or differs in date, length or checksum
    private UpdateFile[] buildDownloadList(Vector entries) {
        int flag = checkFlag;
        File installDir = QSystemUtilities.getRootDir();
        Vector items = new Vector();
        LOG.info(encodedStrings[2]);
        LOG.info(encodedStrings[5]);
        DateFormat dateFormat = DateFormat.getDateTimeInstance(3, 3);

        for(int index = 0; index < entries.size(); ++index) {
            // Each entry is an Object[] of local name, resource name, Long length, Date and Long
            // checksum; any other layout throws ClassCastException, which run reports as state 0.
            Object[] entry = (Object[])entries.elementAt(index);
            String fileName = (String)entry[0];
            String resourceName = (String)entry[1];
            long expectedLength = (Long)entry[2];
            Date expectedDate = (Date)entry[3];
            long expectedChecksum = (Long)entry[4];
            File localFile = new File(installDir, fileName);
            // Entries that resolve outside the install directory, such as "../x", are skipped
            // without logging.
            if (!isInsideDirectory(installDir, localFile)) {
                continue;
            }

            boolean exists = localFile.exists();
            // A missing file reports lastModified 0, so its date differs unless the expected date
            // is within half a day of the epoch.
            boolean dateMatches = this.isWithinTolerance(localFile.lastModified(), expectedDate.getTime());
            if (flag != 0) {
                break;
            }

            boolean dateDiffers = !dateMatches;
            // A missing file reports length 0.
            boolean lengthDiffers = localFile.length() != expectedLength;
            long checksum = 0L;
            if (exists) {
                try {
                    // A file that cannot be read counts as checksum 0, which differs from any
                    // nonzero expected value.
                    checksum = FileUtils.computeFileCrc(localFile);
                } catch (Exception e) {
                    checksum = 0L;
                }
            }

            boolean checksumDiffers = checksum != expectedChecksum;
            if (!exists || dateDiffers || lengthDiffers || checksumDiffers) {
                LOG.info(encodedStrings[4] + fileName);
                if (exists) {
                    // For an existing file only the first difference is logged, checked in the
                    // order date, length, checksum.
                    reasonLog: {
                        if (dateDiffers) {
                            LOG.info(encodedStrings[6] + dateFormat.format(new Date(localFile.lastModified())) + encodedStrings[8] + dateFormat.format(expectedDate));
                            if (flag == 0) {
                                break reasonLog;
                            }
                        }

                        if (lengthDiffers) {
                            LOG.info(encodedStrings[7] + localFile.length() + encodedStrings[8] + expectedLength);
                            if (flag == 0) {
                                break reasonLog;
                            }
                        }

                        if (checksumDiffers) {
                            LOG.info(encodedStrings[1] + checksum + encodedStrings[8] + expectedChecksum);
                        }
                    }
                } else {
                    LOG.info(encodedStrings[3]);
                }

                // The UpdateFile constructor takes the resource name first and the local name
                // last.
                UpdateFile item = new UpdateFile(resourceName, expectedLength, expectedDate, expectedChecksum, fileName);
                items.add(item);
            }
        }

        // Copies the collected items into an array in the order they were found.
        UpdateFile[] result = new UpdateFile[items.size()];

        for(int index = 0; index < items.size(); ++index) {
            if (flag != 0) {
                return result;
            }

            result[index] = (UpdateFile)items.elementAt(index);
            if (flag != 0) {
                break;
            }
        }

        return result;
    }

    // Tells whether the file lies below the given directory once both paths are resolved
    private static boolean isInsideDirectory(File base, File file) {
        try {
            // Canonical paths resolve ".." and symbolic links before the comparison; a null base
            // falls back to the current directory.
            File root = (base != null ? base : new File("")).getCanonicalFile();
            File target = file.getCanonicalFile();
            // The walk starts at the parent, so the base directory itself does not count as
            // inside, while a file at any depth below it does.
            for (File parent = target.getParentFile(); parent != null; parent = parent.getParentFile()) {
                if (parent.equals(root)) {
                    return true;
                }
            }
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside.
            return false;
        }

        return false;
    }

    // Timestamps closer than half a day count as equal
    private boolean isWithinTolerance(long first, long second) {
        // The limit is 43,200,000 ms, or 12 hours: timestamps 11 hours apart match, and 13 hours
        // apart differ.
        boolean withinTolerance = Math.abs(first - second) < 43200000L;
        return withinTolerance;
    }

    /**
     * Only a one-character string is changed, by XOR with 70 in place; empty or longer input is
     * returned as its unchanged char array.
     */
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            char[] target = chars;
            byte position = 0;
            char decoded = (char)(chars[0] ^ 70);
            target[position] = decoded;
        }

        return chars;
    }

    /**
     * XORs each character in place with one of five fixed keys chosen by index mod 5, so the key
     * pattern repeats every five characters, and returns the interned string.
     */
    private static String xorDecode(char[] chars) {
        int length = chars.length;
        char[] source = chars;

        for(int index = 0; length > index; ++index) {
            char[] target = source;
            int position = index;
            char key;
            switch(index % 5) {
            case 0:
                key = 7;
                break;
            case 1:
                key = 43;
                break;
            case 2:
                key = 52;
                break;
            case 3:
                key = 27;
                break;
            default:
                key = 70;
            }

            char mask = key;
            target[position] = (char)(target[position] ^ mask);
        }

        String result = new String(source);
        return result.intern();
    }
}
