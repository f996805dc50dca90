/*
 * Runs a background update check as a singleton and reports each stage to registered listeners.
 * checkInBackground and start launch a thread whose run method queries a SOAP service with the
 * product name, platform and debug flag, records the check time, then fetches a message and a file
 * manifest. collectUpdates compares each manifest entry against the local file under the root
 * directory. Listeners receive one reused event on the Swing thread: kind 1 at start, 2 when
 * nothing is new, 3 with an UpdateInfo result, or 0 with the exception. The thread field doubles
 * as the running flag and is cleared when run ends.
 */
package com.lorrodor.shasta.config2;

import com.lorrodor.shasta.update.UpdateInfo;
import com.lorrodor.shasta.update.UpdateFile;
import com.lorrodor.shasta.update.UpdateFrequency;
import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.util.XmlUtils;

import java.io.File;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * Periodically checks in the background for newer program files and messages.
 */
public class UpdateChecker implements Runnable {

    /**
     * Named from strings[0], which is also the worker thread's name; the static block assigns it
     * only after the string table exists.
     */
    private static final Logger log;

    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static UpdateChecker instance;

    /**
     * Name of the preference element whose attribute holds the check frequency.
     */
    private static final String prefsNode;

    private static final String productName;

    private static final String baseUrl;

    /**
     * Preference keys for the last check time, the auto-check switch and the frequency attribute.
     */
    private static final String lastCheckKey;
    private static final String autoCheckKey;
    private static final String frequencyKey;

    /**
     * 1000 * 60 * 60 * 12 = 43,200,000 ms. A local file whose timestamp is closer than this to the
     * manifest date counts as current.
     */
    private static final long HALF_DAY_MILLIS = 1000L * 60 * 60 * 12;

    /**
     * Listeners are called in the order they were added.
     */
    private Vector listeners = new Vector();

    /**
     * Non-null from start until the end of run, so isRunning, start, checkInBackground and
     * showManualCheck all refuse to overlap a check in progress.
     */
    private Thread thread;
    /**
     * Read from preferences on the first getFrequency call; setFrequency replaces it.
     */
    private UpdateFrequency frequency = null;
    /**
     * Set by start before the thread launches. run reads it to choose the name sent to the
     * service.
     */
    private boolean forced;

    /**
     * Returns the singleton instance.
     */
    public static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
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

    /**
     * Delivers the same event to each listener synchronously on the calling thread.
     */
    private void notifyListeners(FailureEvent event) {
        for (int i = 0; i < listeners.size(); i++) {
            ScheduleListener listener = (ScheduleListener) listeners.elementAt(i);
            listener.onEvent(event);
            if (debugFlag != 0) {
                break;
            }
        }
    }

    /**
     * Deferred with invokeLater so listeners, which may open dialogs, run on the Swing event
     * thread rather than the checker thread.
     */
    private void notifyOnUiThread(FailureEvent event) {
        SwingUtilities.invokeLater(() -> notifyListeners(event));
    }

    public boolean isRunning() {
        return thread != null;
    }

    public String getProductName() {
        return productName;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * When nothing is stored, automatic checks count as enabled.
     */
    public boolean isAutoCheckEnabled() {
        return PreferenceStore.getInstance().getBooleanOrDefault(autoCheckKey, true);
    }

    public void setAutoCheckEnabled(boolean value) {
        PreferenceStore.getInstance().setBoolean(autoCheckKey, value);
    }

    public UpdateFrequency getFrequency() {
        if (frequency == null) {
            // Falls back to WEEKLY when the attribute is absent; later calls return the cached
            // value without touching preferences.
            frequency = (UpdateFrequency) XmlUtils.getAttributeEnum(PreferenceStore.getInstance().findElement(prefsNode, true), frequencyKey, UpdateFrequency.WEEKLY);
        }
        return frequency;
    }

    public void setFrequency(UpdateFrequency value) {
        frequency = value;

        // Writes the new value straight into the preference element, so the cache and the stored
        // value stay equal.
        PreferenceStore.getInstance().findElement(prefsNode, true).setAttribute(frequencyKey, XmlUtils.enumToString(frequency));
    }

    public boolean isCheckDue() {
        Date now = new Date();
        Date date = getNextCheckDate();

        log.info(strings[26] + DateFormat.getDateInstance().format(date));

        // Strictly after, so a check is not due at the exact instant of the next date.
        return now.after(date);
    }

    /**
     * Adds one day, seven days or one calendar month to the last check time, for example a weekly
     * frequency moves the date forward by 7 days. Any other frequency value leaves the last check
     * time unchanged. A never-checked state yields epoch 0 plus the interval, which is already
     * past, so the first check is due at once.
     */
    public Date getNextCheckDate() {

        Date lastCheck = getLastCheckDate();
        UpdateFrequency freq = getFrequency();
        Calendar cal = Calendar.getInstance();

        cal.setTime(lastCheck);
        if (freq == UpdateFrequency.DAILY) {
            cal.add(Calendar.DATE, 1);
            if (debugFlag == 0) {
                return cal.getTime();
            }
        }
        if (freq == UpdateFrequency.WEEKLY) {
            cal.add(Calendar.DATE, 7);
            if (debugFlag == 0) {
                return cal.getTime();
            }
        }
        if (freq == UpdateFrequency.MONTHLY) {
            cal.add(Calendar.MONTH, 1);
        }

        return cal.getTime();
    }

    public Date getLastCheckDate() {
        // Epoch 0 stands for "never checked".
        return PreferenceStore.getInstance().getDateOrDefault(lastCheckKey, new Date(0));
    }

    public void setLastCheckDate(Date value) {
        PreferenceStore.getInstance().setDate(lastCheckKey, value);
    }

    /**
     * Gates apply in this order: a system property that defaults to true, no check already
     * running, auto-check enabled, and a check due. The listener is added before start, so it sees
     * the start event, which it ignores. It removes itself on the final event and opens the
     * download dialog only for a result.
     */
    public void checkInBackground() {

        if (!QSystemUtilities.getBooleanProperty(strings[25], true)) {
            return;
        }
        if (isRunning()) {
            return;
        }

        if (isAutoCheckEnabled() && isCheckDue()) {
            addListener(new SelfRemovingListener(this));
            start(false);
        }
    }

    public void showManualCheck() {
        if (isRunning()) {
            return;
        }

        // Opens a modal dialog on the application frame; this method itself starts no check.
        new BackupScheduleDialog(AppConfig.getInstance().getFrame(), true).showModal();
    }

    public void start(boolean forcedCheck) {

        if (isRunning()) {
            return;
        }

        forced = forcedCheck;

        // forced is assigned before the thread starts, so run always sees the value passed in.
        thread = new Thread(this, strings[0]);
        thread.start();
    }

    @Override
    public void run() {

        // One event object is created per run and mutated for each later notification.
        FailureEvent event = new FailureEvent(this);
        event.setKind(1);
        notifyOnUiThread(event);

        try {
            String name = productName;
            // A forced check sends the product name with a suffix appended.
            if (forced) {
                name = name + strings[8];
            }

            log.info(strings[11]);
            log.info(strings[7] + ((getLastCheckDate() == null) ? strings[4] : getLastCheckDate().toString()));
            log.info(strings[15] + getFrequency());
            log.info(strings[2] + baseUrl);
            log.info(strings[10] + name);

            SoapClient soap = new SoapClient();

            // Stays empty when none of the three platform tests match. A Mac match breaks out of
            // the labelled block before the Linux test.
            String platform = "";
            if (QSystemUtilities.isWindows()) {
                platform = strings[12];
            }
            checkPlatform: {
                if (QSystemUtilities.isMac()) {
                    platform = strings[1];
                    if (debugFlag == 0) {
                        break checkPlatform;
                    }
                }
                if (QSystemUtilities.isLinux()) {
                    platform = strings[6];
                }
            }

            boolean debug = AppConfig.getInstance().isDebug();

            String info = soap.callWithFlag(baseUrl, name, platform, debug);

            log.info(strings[14] + info);
            // Recorded only after the first service call returns, so an exception in that call
            // leaves the previous check time, and the check stays due.
            setLastCheckDate(new Date());

            // An empty reply ends the check as "nothing new" without requesting the message or the
            // manifest.
            if (StringUtils2.isEmpty(info)) {
                log.info(strings[9]);

                event.setKind(2);
                notifyOnUiThread(event);
                return;
            }

            // The message is requested in the language of the current locale.
            String message = soap.submitWithFlag(name, baseUrl, info,
                LocaleManager.getInstance().getCurrentLocale().getLanguage(), debug);

            Vector manifest = soap.fetchList(name, info, System.getProperty(strings[3]));

            UpdateFile[] updates = collectUpdates(manifest);
            log.debug(strings[13] + updates.length);

            // Only when there is neither a message nor any update file does the run end with kind
            // 2; either one alone produces a kind 3 result.
            if ((message == null || message.length() == 0) && (updates == null || updates.length == 0)) {
                log.info(strings[5]);

                event.setKind(2);
                notifyOnUiThread(event);
                return;
            }

            event.setKind(3);
            event.setResult(new UpdateInfo(info, message, updates));
            notifyOnUiThread(event);

        } catch (Exception e) {

            log.error(strings[16], e);

            // Any exception, including one from a later service call after the check time was
            // saved, becomes a kind 0 event carrying the exception.
            event.setKind(0);
            event.setError(e);
            notifyOnUiThread(event);

        } finally {
            // Cleared on every exit path, including the early returns, so a later start can launch
            // a new thread.
            thread = null;
        }
    }

    /**
     * Each manifest entry is an Object[] of path, md5, length, date and crc. A file is listed for
     * update when it is missing, its timestamp differs from the manifest date by 12 hours or more,
     * its size differs, or its CRC differs.
     */
    private UpdateFile[] collectUpdates(Vector manifest) {
        final DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        File root = QSystemUtilities.getRootDir();
        Vector updateList = new Vector();

        log.info(strings[23]);
        log.info(strings[20]);

        for (int i = 0; i < manifest.size(); i++) {
            Object[] entry = (Object[]) manifest.elementAt(i);

            String path = (String) entry[0];
            String md5 = (String) entry[1];
            long length = (Long) entry[2];
            Date localDate = (Date) entry[3];
            long crc = (Long) entry[4];

            File file = new File(root, path);
            // For a missing file, File.lastModified and File.length return 0, and the CRC below
            // stays 0, so such files also fail the other tests.
            boolean fileExists = file.exists();

            long modified = file.lastModified();
            // Example: a local time 10 hours from the manifest date counts as current; a 13-hour
            // gap in either direction marks the file as older.
            boolean recentlyModified = isWithinHalfDay(modified, localDate.getTime());
            if (debugFlag != 0) {
                return new UpdateFile[recentlyModified ? 1 : 0];
            }

            boolean isOlder = !recentlyModified;
            boolean isResized = file.length() != length;

            // Zero whenever the file is missing or the CRC computation throws, so it differs from
            // any non-zero manifest CRC.
            long crcValue = 0;
            if (fileExists) {
                try {
                    crcValue = FileUtils.computeFileCrc(file);
                } catch (Exception ex) {
                    crcValue = 0;
                }
            }

            boolean isChanged = crcValue != crc;

            if (!fileExists || isOlder || isResized || isChanged) {
                log.info(strings[24] + path);

                // Only the first reason for the update is logged.
                logReason: {
                    if (!fileExists) {
                        log.info(strings[19]);
                        if (debugFlag == 0) {
                            break logReason;
                        }
                    }
                    if (isOlder) {
                        log.info(strings[22] + format.format(new Date(file.lastModified())) + strings[21] + format.format(localDate));
                        if (debugFlag == 0) {
                            break logReason;
                        }
                    }
                    if (isResized) {
                        log.info(strings[17] + file.length() + strings[21] + length);
                        if (debugFlag == 0) {
                            break logReason;
                        }
                    }
                    if (isChanged) {
                        log.info(strings[18] + crcValue + strings[21] + crc);
                    }
                }

                // Built from the manifest's values, not the local file's.
                updateList.add(new UpdateFile(md5, length, localDate, crc, path));
            }
        }

        // Copied into an array in manifest order.
        UpdateFile[] updates = new UpdateFile[updateList.size()];
        for (int i = 0; i < updateList.size(); i++) {
            updates[i] = (UpdateFile) updateList.elementAt(i);
            if (debugFlag != 0) {
                break;
            }
        }

        return updates;
    }

    private boolean isWithinHalfDay(long value1, long value2) {
        // Absolute difference, so a newer local file is treated the same as an older one.
        long diff = Math.abs(value1 - value2);
        return diff < HALF_DAY_MILLIS;
    }

    /**
     * Gives other classes in the package a way to notify synchronously on the caller's thread,
     * bypassing invokeLater.
     */
    static void fireEvent(UpdateChecker checker, FailureEvent event) {
        checker.notifyListeners(event);
    }

    public static int debugFlag;

    /**
     * Message and key table indexed throughout the class and filled by the static block.
     */
    private static final String[] strings;
    static {
        // Preference keys and the message table are stored encoded.
        prefsNode = xorChars(splitChars(""));
        frequencyKey = xorChars(splitChars(""));
        autoCheckKey = xorChars(splitChars(""));
        lastCheckKey = xorChars(splitChars(""));
        String[] s = new String[27];
        s[0] = xorChars(splitChars(""));
        s[1] = xorChars(splitChars(""));
        s[2] = xorChars(splitChars(""));
        s[3] = xorChars(splitChars(""));
        s[4] = xorChars(splitChars(""));
        s[5] = xorChars(splitChars(""));
        s[6] = xorChars(splitChars(""));
        s[7] = xorChars(splitChars(""));
        s[8] = xorChars(splitChars(""));
        s[9] = xorChars(splitChars(""));
        s[10] = xorChars(splitChars(""));
        s[11] = xorChars(splitChars(""));
        s[12] = xorChars(splitChars(""));
        s[13] = xorChars(splitChars(""));
        s[14] = xorChars(splitChars(""));
        s[15] = xorChars(splitChars(""));
        s[16] = xorChars(splitChars(""));
        s[17] = xorChars(splitChars(""));
        s[18] = xorChars(splitChars(""));
        s[19] = xorChars(splitChars(""));
        s[20] = xorChars(splitChars(""));
        s[21] = xorChars(splitChars(""));
        s[22] = xorChars(splitChars(""));
        s[23] = xorChars(splitChars(""));
        s[24] = xorChars(splitChars(""));
        s[25] = xorChars(splitChars(""));
        s[26] = xorChars(splitChars(""));
        strings = s;
        // Must follow the assignment of strings, since the logger name comes from the table.
        log = LogHelper.getLogger(strings[0]);
        productName = AppConfig.getInstance().getShortName();
        // The base URL is the configured title suffix. In debug mode a separator and the
        // configured level are appended.
        String url = AppConfig.getInstance().getTitleSuffix();
        if (AppConfig.getInstance().isDebug()) {
            url = url + xorChars(splitChars("")) + AppConfig.getInstance().getLevel();
        }
        baseUrl = url;
    }

    /**
     * Returns a new char array that xorChars then modifies in place. A one-character string gets
     * an extra XOR with 43 first.
     */
    private static char[] splitChars(String val) {
        char[] k = val.toCharArray();
        if (k.length == 1) {
            k[0] ^= (char) 43;
        }
        return k;
    }

    /**
     * XORs each character with a mask chosen by its index modulo 5, cycling through five fixed
     * values, and returns the interned result.
     */
    private static String xorChars(char[] key) {
        int len = key.length;
        for (int k = 0; k < len; k++) {
            int mask;
            switch (k % 5) {
            case 0:
                mask = 49;
                break;
            case 1:
                mask = 72;
                break;
            case 2:
                mask = 124;
                break;
            case 3:
                mask = 73;
                break;
            default:
                mask = 43;
                break;
            }
            key[k] ^= (char) mask;
        }
        return new String(key).intern();
    }
}
