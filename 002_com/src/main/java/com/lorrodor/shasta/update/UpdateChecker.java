package com.lorrodor.shasta.update;

import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.resource.LocaleManager;
import com.lorrodor.shasta.util.FileUtils;
import com.lorrodor.shasta.util.LoggerFactory;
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
 * Checks a server for application updates.
 */
public class UpdateChecker implements Runnable {
    private static final Logger log;
    private static final String preferenceNode;
    private static final String lastCheckKey;
    private static final String autoCheckKey;
    private static final String frequencyKey;
    /** Consider two times the same if within this duration. */
    private static final long CHECK_INTERVAL_MS = 12 * 3600 * 1000;
    private static final String version;
    private static final String platform;
    private static UpdateChecker instance;
    private static final String[] strings;
    static {
        // Preference keys first, then the string table:
        preferenceNode = decode(prepare(""));
        autoCheckKey = decode(prepare(""));
        lastCheckKey = decode(prepare(""));
        frequencyKey = decode(prepare(""));

        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] tmp = new String[27];
        for (int k = 0; k < encoded.length; k++) {
            tmp[k] = decode(prepare(encoded[k]));
        }
        strings = tmp;

        log = LoggerFactory.getLogger(strings[10]);
        version = com.lorrodor.shasta.app.Application.getInstance().getLabel();
        String platformName = com.lorrodor.shasta.app.Application.getInstance().getSuffix();
        if (com.lorrodor.shasta.app.Application.getInstance().isEnabled()) {
            platformName = platformName + decode(prepare(""))
                    + com.lorrodor.shasta.app.Application.getInstance().getLevel();
        }
        platform = platformName;
    }
    // List of listeners:
    private Vector listeners = new Vector();
    // Thread reference:
    private Thread thread;
    // The update frequency:
    private UpdateFrequency frequency = null;
    // Flag to indicate a manual check.
    private boolean manual;
	public static boolean checkFlag;

    /**
     * Get the singleton.
     * @return instance of this class
     */
    public static UpdateChecker getInstance() {
        if (instance == null) {
            instance = new UpdateChecker();
        }
        return instance;
    }

    /**
     * Private to prevent outside instantiation.
     */
    private UpdateChecker() {
        super();
    }

    /**
     * Listen to updates.
     * @param listener for change
     */
    public void addListener(UpdateListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Don't listen to updates.
     * @param listener for change
     */
    public void removeListener(UpdateListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Notify listeners of change. This is executed on the UI thread.
     */
    private void notifyListeners(ErrorEvent event) {
		boolean dataCheck = UpdateChecker.checkFlag;

		int i = 0;
		while (i < this.listeners.size()) {
			UpdateListener listener = (UpdateListener) this.listeners
					.elementAt(i);
			listener.onEvent(event);
			i++;
			if (dataCheck) {
				break;
			}
		}
    }

    /**
     * Post result to listeners on UI thread.
     * @param event what to post
     */
    private void postResult(final ErrorEvent event) {
        SwingUtilities.invokeLater(new CheckerTask(this, event));
    }

    /**
     * If checking.
     * @return true if checking
     */
    public boolean isRunning() {
        return this.thread != null;
    }

    /**
     * Version.
     * @return version
     */
    public String getVersion() {
        return version;
    }

    /**
     * Platform.
     * @return platform
     */
    public String getPlatform() {
        return platform;
    }

    /**
     * Get the flag indicating if auto checking is enabled.
     * Defaults to true.
     * @return the auto enabled
     */
    public boolean isAutoCheckEnabled() {
        return PreferenceStore.getInstance().getBooleanOrDefault(autoCheckKey, true);
    }

    /**
     * Set the flag indicating if auto checking is enabled.
     * Saves preference.
     * @param autoEnabled the auto enabled
     */
    public void setAutoCheckEnabled(boolean autoEnabled) {
        PreferenceStore.getInstance().setBoolean(autoCheckKey, autoEnabled);
    }

    /**
     * Gets the frequency for this checker.
     * Defaults to weekly.
     * @return the frequency
     */
    public UpdateFrequency getFrequency() {
        if (this.frequency == null) {
            this.frequency = (UpdateFrequency) XmlValueConverter
                    .getAttributeEnum(PreferenceStore.getInstance().findElement(
                            preferenceNode, true), frequencyKey,
                            UpdateFrequency.WEEKLY);
        }
        return this.frequency;
    }

    /**
     * Sets the frequency for this checker.
     * Saves preference for frequency with this call.
     * @param newFrequency the frequency to set
     */
    public void setFrequency(UpdateFrequency newFrequency) {
        this.frequency = newFrequency;
        PreferenceStore.getInstance().findElement(preferenceNode, true)
                .setAttribute(frequencyKey,
                        XmlValueConverter.enumToString(this.frequency));
    }

    /**
     * If time to do the update. The new date must be after the old date.
     * @return true if it is time
     */
    public boolean isUpdateDue() {
        Date currentDate = new Date();
        Date newDate = getNextCheckDate();
        log.info(strings[0]
                + DateFormat.getDateInstance().format(newDate));
        return currentDate.after(newDate);
    }

    /**
     * Gets the date when the next check is due.
     * @return the next due date
     */
    public Date getNextCheckDate() {
        boolean dataCheck = UpdateChecker.checkFlag;
        Date oldDate = getLastCheckDate();
        UpdateFrequency freq = getFrequency();
        Calendar cal = Calendar.getInstance();
        cal.setTime(oldDate);
        do {
            if (freq == UpdateFrequency.DAILY) {
                cal.add(Calendar.DATE, 1);
                if (!dataCheck) {
                    break;
                }
            }
            if (freq == UpdateFrequency.WEEKLY) {
                cal.add(Calendar.DATE, 7);
                if (!dataCheck) {
                    break;
                }
            }
            if (freq == UpdateFrequency.MONTHLY) {
                cal.add(Calendar.MONTH, 1);
            }
        } while (false);
        return cal.getTime();
    }

    /**
     * Gets the date and time of the last check.
     * @return the last check date
     */
    public Date getLastCheckDate() {
        return PreferenceStore.getInstance().getDateOrDefault(lastCheckKey,
                new Date(0));
    }

    /**
     * Sets the date and time of the last check.
     * @param newDate the last check date to set
     */
    public void setLastCheckDate(Date newDate) {
        PreferenceStore.getInstance().setDate(lastCheckKey, newDate);
    }

    /**
     * Plug-in interface to see if an update is due, and
     * then start a check.
     */
    public void checkForUpdates() {
        boolean doCheck = true;
        do {
			doCheck = QSystemUtilities.getBooleanProperty(strings[1], true);
			if (!doCheck) {
				break;
			}
			if (isRunning()) {
				doCheck = false;
				break;
			}
			if (!isAutoCheckEnabled()) {
				doCheck = false;
				break;
			}
			doCheck = isUpdateDue();
			if (doCheck) {
                addListener(new UpdateListener() {
                    public void onEvent(final ErrorEvent event) {
                        int state = event.getState();
                        switch (state) {
                            case 1:
                                break;
                            default:
                                removeListener(this);
                                if (state == 3) {
                                    Updater.getInstance().showWindow(
                                            event.getResult());
                                }
                        }
                    }
                });
                startUpdateCheck(false);
            }
        } while (false);
    }

    /**
     * Open a modal schedule/update dialog.
     */
    public void openDialog() {
        if (isRunning()) {
            return;
        }
        new ScheduleDialog(com.lorrodor.shasta.app.Application.getInstance()
                .getFrame(), true).showModal();
    }

    /**
     * Start checking server for updates on a background thread.
     * @param manualCheck flag to indicate manual check
     */
    public void startUpdateCheck(boolean manualCheck) {
        if (isRunning()) {
            return;
        }
        this.manual = manualCheck;
        this.thread = new Thread(this, strings[10]);
        this.thread.start();
    }

    /**
     * Check for updates and notify listeners with UpdateInfo  from server.
     * @see java.lang.Runnable#run()
     */
    public void run() {
        ErrorEvent event = new ErrorEvent(this);
        event.setState(1);
        postResult(event);
        try {
            String versionStamp = version;
            if (this.manual) {
                versionStamp += strings[13];
            }
            log.info(strings[15]);
            log.info(strings[20]
                     + (getLastCheckDate() == null
                               ? strings[21]
                               : getLastCheckDate().toString()));
            log.info(strings[17] + getFrequency());
            log.info(strings[22] + platform);
            log.info(strings[18] + versionStamp);
            RemoteService invoker = new RemoteService();
            String updateFile = "";
            if (QSystemUtilities.isWindows()) {
                updateFile = strings[11];
            }
            do {
                if (QSystemUtilities.isLinux()) {
                    updateFile = strings[16];
                    if (!checkFlag) {
                        break;
                    }
                }
                if (QSystemUtilities.isLinux()) {
                    updateFile = strings[23];
                }
            } while (false);
            boolean extended = com.lorrodor.shasta.app.Application
                    .getInstance().isEnabled();
            String productId = invoker.invokeFlagged(platform, versionStamp,
                    updateFile, extended);
            log.info(strings[19] + productId);
            setLastCheckDate(new Date());
            if (StringUtils2.isEmpty(productId)) {
                log.info(strings[12]);
                event.setState(2);
                postResult(event);
                return;
            }
            String updateNotes = invoker.invokeQuadFlagged(versionStamp,
                    platform, productId, LocaleManager.getInstance()
                            .getResolvedLocale().getLanguage(), extended);
            Vector fileList = invoker.fetchList(versionStamp, productId,
                    System.getProperty(strings[24]));
            UpdateFile[] updateFiles = findChangedFiles(fileList);
            log.debug(strings[25] + updateFiles.length);
            if ((updateNotes == null || updateNotes.length() == 0)
                    && (updateFiles == null || updateFiles.length == 0)) {
                log.info(strings[26]);
                event.setState(2);
                postResult(event);
                return;
            }
            event.setState(3);
            event.setResult(new UpdateInfo(productId, updateNotes,
                    updateFiles));
            postResult(event);
        } catch (Exception e) {
            log.error(strings[14], e);
            event.setState(0);
            event.setError(e);
            postResult(event);
        } finally {
            this.thread = null;
        }
    }

    /**
     * Find updatable files.
     * @param serverFiles list
     * @return array of files that need updating
     */
    private UpdateFile[] findChangedFiles(Vector serverFiles) {
        boolean dataCheck = checkFlag;
        File dataDir = QSystemUtilities.getRootDir();
        Vector changedFiles = new Vector();
        UpdateChecker.log.info(strings[4]);
        UpdateChecker.log.info(strings[5]);
        DateFormat dateFormat = DateFormat
                .getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
        int size = 0;
        int count;
        while (true) {
            if (size < serverFiles.size()) {
                Object[] serverRecord = (Object[]) serverFiles
                        .elementAt(size);
                String relativePath = (String) serverRecord[0];
                String fileName = (String) serverRecord[1];
                long serverSize = ((Long) serverRecord[2]).longValue();
                Date serverDate = (Date) serverRecord[3];
                long serverChecksum = ((Long) serverRecord[4]).longValue();
                File clientFile = new File(dataDir, relativePath);
                if (!isWithinDirectory(dataDir, clientFile)) {
                    UpdateChecker.log.warn("Ignoring file outside data directory: "
                            + relativePath);
                    ++size;
                    continue;
                }
                boolean exists = clientFile.exists();
                boolean sameTime = isSameTime(clientFile.lastModified(),
                        serverDate.getTime());
                count = sameTime ? 1 : 0;
                if (dataCheck) {
                    break;
                }
                boolean timeChange = !sameTime;
                boolean sizeChange = clientFile.length() != serverSize;
                long clientChecksum = 0L;
                if (exists) {
                    try {
                        clientChecksum = FileUtils
                                .computeFileCrc(clientFile);
                    } catch (Exception e) {
                        clientChecksum = 0L;
                    }
                }
                boolean changedChecksum = clientChecksum != serverChecksum;
                // If any changed, update it:
                if (!exists || timeChange || sizeChange || changedChecksum) {
                    UpdateChecker.log.info(strings[6] + relativePath);
                    do {
                        if (!exists) {
                            UpdateChecker.log.info(strings[9]);
                            if (!dataCheck) {
                                break;
                            }
                        }
                        if (timeChange) {
                            UpdateChecker.log.info(strings[3]
                                    + dateFormat.format(new Date(clientFile
                                            .lastModified()))
                                    + strings[8]
                                    + dateFormat.format(serverDate));
                            if (!dataCheck) {
                                break;
                            }
                        }
                        if (sizeChange) {
                            UpdateChecker.log.info(strings[7]
                                    + clientFile.length() + strings[8]
                                    + serverSize);
                            if (!dataCheck) {
                                break;
                            }
                        }
                        if (changedChecksum) {
                            UpdateChecker.log.info(strings[2]
                                    + clientChecksum + strings[8]
                                    + serverChecksum);
                        }
                    } while (false);
                    changedFiles.add(new UpdateFile(fileName, serverSize,
                            serverDate, serverChecksum, relativePath));
                }
                ++size;
                if (!dataCheck) {
                    continue;
                }
            }
            count = changedFiles.size();
            break;
        }
        UpdateFile[] updateFiles = new UpdateFile[count];
        int index = 0;
        while (index < changedFiles.size()) {
            if (dataCheck) {
                return updateFiles;
            }
            updateFiles[index] = (UpdateFile) changedFiles.elementAt(index);
            ++index;
            if (dataCheck) {
                break;
            }
        }
        return updateFiles;
    }

    /**
     * Two times are the same if within the interval.
     * @param date1 first time in milliseconds
     * @param date2 second time in milliseconds
     * @return true if same
     */
    private boolean isSameTime(long date1, long date2) {
        return Math.abs(date1 - date2) < CHECK_INTERVAL_MS;
    }

    /**
     * Whether a file lies below the given directory.
     * @param base base directory, may be null for the working directory
     * @param file file to test
     * @return true if the file is inside the directory
     */
    private static boolean isWithinDirectory(File base, File file) {
        try {
            String basePath = (base == null ? new File("") : base)
                    .getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath
                    : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

	static void notifyEvent(UpdateChecker checker, ErrorEvent event) {
		checker.notifyListeners(event);
	}

    /**
     * Prepare an encoded literal; a short literal has its first character masked.
     * @param encoded the encoded literal
     * @return characters to decode
     */
    private static char[] prepare(String encoded) {
        char[] chars = encoded.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x37;
        }
        return chars;
    }

    /**
     * Decode prepared characters into a string.
     * @param chars characters to decode
     * @return decoded string
     */
    private static String decode(char[] chars) {
        for (int pos = 0; pos < chars.length; ++pos) {
            int index = pos % 5;
            chars[pos] = (char) (chars[pos] ^ (index == 0 ? 51 : (index == 1 ? 4
                    : (index == 2 ? 114 : (index == 3 ? 127 : 55)))));
        }
        return (new String(chars)).intern();
    }
}
