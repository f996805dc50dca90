package com.lorrodor.shasta.console;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.model.Node;
import com.lorrodor.shasta.preferences.PreferenceChangeListener;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

/**
 * Class used to manage the message log.
 *
 *
 */
public class LogManager2 implements PreferenceChangeListener {

    /** Static instance so it is a singleton. */
    private static final LogManager2 instance;
    /** Max backups preferences key. */
    public static final String maxBackupsKey;
    /** Max file size preference key. */
    public static final String maxSizeKey;
    /** Log file preference key. */
    public static final String fileKey;
    /** Enabled file preference key. */
    public static final String enabledKey;
    /** Log threshold preference key. */
    public static final String levelKey;
    /** Maximum number of backup files. */
    private int maxBackups;
    /** The maximum size of each log file in KB. */
    private int maxSizeKb;
    /** The current log file. */
    private File logFile;
    /** The logging threshold. */
    private int threshold;
    /** Flag indicating if logging to the log file is enabled. */
    private boolean consoleEnabled;
    /** Flag indicating the console output. */
    private boolean consoleOutput = true;
    /** Log messages. */
    private StringBuffer buffer;
    /** The current log view. */
    private DetailEvent consoleView;
    /** The appender used to write to files. */
    private RollingFileAppender fileAppender;
    /** The appender that forwards log output to this manager. */
    private ConsoleAppender2 consoleAppender;
    /** Debug flag. */
    public static boolean debugFlag;
    /** The decoded strings used by this class. */
    private static final String[] strings;

    static {
        // This is XOR decoder block.
        String tempArray[] = new String[6];
        String tempStrings[] = tempArray;
        String buffer = "";
        int currentIndex = 0;
        int controlCode = 5;
        String backupsKeyValue = null;
        String sizeKeyValue = null;
        String fileKeyValue = null;
        String enabledKeyValue = null;
        String levelKeyValue = null;
        String toParse;
        char[] charArray;
        int end;
        char[] tmpCharArray;
        int counter;
        char tmpChar;
        while (true) {
            toParse = buffer;
            charArray = toParse.toCharArray();
            end = charArray.length;
            tmpCharArray = charArray;
            for (int i = 0; end > i; i++) {
                tmpChar = tmpCharArray[i];
                counter = i % 5;
                switch (counter) {
                case 0:
                    counter = 92;
                    break;
                case 1:
                    counter = 90;
                    break;
                case 2:
                    counter = 104;
                    break;
                case 3:
                    counter = 71;
                    break;
                default:
                    counter = 31;
                    break;

                };
                tmpChar = (char) (tmpChar ^ counter);
                tmpCharArray[i] = tmpChar;
            }
            toParse = new String(tmpCharArray);
            String str = toParse.intern();
            switch (controlCode) {
            case 0:
                tempStrings[currentIndex] = str;
                tempStrings = tempArray;
                currentIndex = 2;
                buffer = "";
                controlCode = 1;
                continue;
            case 1:
                tempStrings[currentIndex] = str;
                tempStrings = tempArray;
                currentIndex = 3;
                buffer = "";
                controlCode = 2;
                continue;
            case 2:
                tempStrings[currentIndex] = str;
                tempStrings = tempArray;
                currentIndex = 4;
                buffer = "";
                controlCode = 3;
                continue;
            case 3:
                tempStrings[currentIndex] = str;
                tempStrings = tempArray;
                currentIndex = 5;
                buffer = "";
                controlCode = 4;
                continue;
            case 4:
                tempStrings[currentIndex] = str;
                break;
            case 5:
                backupsKeyValue = str;
                buffer = "";
                controlCode = 6;
                continue;
            case 6:
                enabledKeyValue = str;
                buffer = "";
                controlCode = 7;
                continue;
            case 7:
                levelKeyValue = str;
                buffer = "";
                controlCode = 8;
                continue;
            case 8:
                fileKeyValue = str;
                buffer = "";
                controlCode = 9;
                continue;
            case 9:
                sizeKeyValue = str;
                buffer = "";
                controlCode = -1;
                continue;
            default:
                tempStrings[currentIndex] = str;
                tempStrings = tempArray;
                currentIndex = 1;
                buffer = "";
                controlCode = 0;
                continue;
            }
            break;
        }
        maxBackupsKey = backupsKeyValue;
        enabledKey = enabledKeyValue;
        levelKey = levelKeyValue;
        fileKey = fileKeyValue;
        maxSizeKey = sizeKeyValue;
        strings = tempArray;
        instance = new LogManager2();
    }


    /**
     * Creates the log manager from the stored preferences.
     */
    private LogManager2() {
        // to make this a singleton

        PreferenceStore.getInstance().addListener(this);

        maxBackups = PreferenceStore.getInstance().getInt(maxBackupsKey, 100);
        maxSizeKb = PreferenceStore.getInstance().getInt(maxSizeKey, 100);
        // by default, the log file lies in the application data directory.
        File defaultLogDirectory = new File(QSystemUtilities.getApplicationDataDirectory(),
                Application.getInstance().getAppName() + strings[2]);
        String defLogFilePath = PreferenceStore.getInstance().getString(fileKey, defaultLogDirectory.getAbsolutePath());
        logFile = new File(defLogFilePath);
        threshold = PreferenceStore.getInstance().getInt(levelKey, 10000);


        consoleEnabled = PreferenceStore.getInstance().getBoolean(enabledKey, true);


        Logger logger = Logger.getRootLogger();
  
        // log to file
        fileAppender = new RollingFileAppender();
        fileAppender.setName(strings[4]);
        fileAppender.setMaxBackupIndex(1);
        fileAppender.setThreshold(Level.ALL);
        fileAppender.setLayout(new PatternLayout(strings[5]));
        // create the logFile
        openLogFile(logFile, defaultLogDirectory);
        setMaxSizeKb(maxSizeKb);
        // buffer all output regardless of threshhold
        buffer = new StringBuffer();


        // log to console only if thrshhold allows
        consoleAppender = new ConsoleAppender2();
        consoleAppender.setName(strings[3]);
        consoleAppender.setLayout(new PatternLayout(strings[5]));

         logger.addAppender(consoleAppender);
  
        setThreshold(threshold);
        setMaxBackups(maxBackups);
        setEnabled(consoleEnabled);
    }

    /**
     *
     * @return gets the LogManager instance.
     */
    public static LogManager2 getInstance() {
        return instance;
    }

    /**
     *
     * Sets the threshhold.
     *
     * @param level
     *            new threshold for logging
     */
    public void setThreshold(final int level) {
        threshold = level;
        consoleAppender.setThreshold(Level.toLevel(threshold));
    }

    public int getThreshold() {
        return threshold;
    }

    /**
     * Notify log manager that line of text has been added to log.
     *
     * @param line
     *            logged line added to buffer and/or consoles
     * @param level
     *            Log4j level
     */
    public void appendLine(final String line, final Level level) {
        buffer.append(line);
        if (consoleOutput && this.consoleView != null) {
            SwingUtilities.invokeLater(new AppendLineRunnable(this, line, level));
        }
    }

    /**
     * Delete contents of log maanger buffer and the console.
     */
    public void clearBuffer() {
        boolean on = debugFlag;
        Runnable runner = new ClearConsoleRunnable(this);
        SwingUtilities.invokeLater(runner);
        buffer.delete(0, buffer.length());
        if (Node.checkCounter != 0) {
            debugFlag = !on;
        }

    }

    /**
     * Rolls over the log file.
     */
    public void rollOver() {
        fileAppender.rollOver();
    }

    /**
     * Attempt to open the logfile with the specified path.
     *
     * @param logFileName
     *            the file name of the log file
     * @param defaultDir
     *            open file on the default directory.
     */
    public void openLogFile(final File logFileName, final File defaultDir) {
        try {
            int maxFileSize = PreferenceStore.getInstance().getInt(strings[1], 100) * 1024;
            fileAppender.setFile(logFileName.getAbsolutePath(), true, true,
                                 maxFileSize);
        } catch (IOException e) {
            // ignore and set the default log file.
            logFile = defaultDir;
            openLogFile(defaultDir);
        }
    }

    /**
     * Attempt to open the logfile with the specified path.
     *
     * @param logFileName
     *            the file name of the log file
     */
    public void openLogFile(final File logFileName) {
        try {
            int maxFileSize = PreferenceStore.getInstance().getInt(strings[1], 100) * 1024;
            fileAppender.setFile(logFileName.getAbsolutePath(), true, true,
                                 maxFileSize);
        } catch (IOException e) {
            System.out.println(strings[0]);
            e.printStackTrace();

        }
    }

    /**
     * Returns the detail view for the log, creating it on first use.
     *
     * @return the DetailEvent view of the log
     */
    public DetailEvent getConsoleView() {

        if (consoleView == null) {
            consoleView = new DetailEvent();
            consoleView.getConsolePane().setText(buffer.toString());
        }
        return consoleView;
    }

    /**
     * Method that gets invoked after Preferences are saved.
     *
     * @param evt
     *            Preference event.
     * @see
     * com.lorrodor.shasta.preferences.PreferenceChangeListener#onPreferencesSaved(com.lorrodor.shasta.preferences.PreferenceEvent)
     */
    @Override
    public void onPreferencesSaved(final PreferenceEvent evt) {
        if (evt.getType() == 0) {
            PreferenceStore.getInstance().setInt(maxBackupsKey, maxBackups);
            PreferenceStore.getInstance().setInt(maxSizeKey, maxSizeKb);
            PreferenceStore.getInstance().setString(fileKey,
                                   logFile.getAbsolutePath());
            PreferenceStore.getInstance().setInt(levelKey, threshold);
            PreferenceStore.getInstance().setBoolean(enabledKey, consoleEnabled);
        }
    }

    /**
     * Gets the maximum number of backup files.
     *
     * @return number of backups.
     */
    public int getMaxBackups() {
        return maxBackups;
    }

    /**
     * Sets the maximum number of backup files.
     *
     * @param pBackups
     *            maximum number of backup files
     */
    public void setMaxBackups(final int pBackups) {
        this.maxBackups = pBackups;
    }

    /**
     * Returns the maximum file size in KB.
     *
     * @return maximum file size in KB.
     */
    public int getMaxSizeKb() {
        return maxSizeKb;
    }

    /**
     * Sets the maximum file size in KB.
     *
     * @param pMaxSize
     *            the maximum file size in KB
     */
    public void setMaxSizeKb(final int pMaxSize) {
        this.maxSizeKb = pMaxSize;
        fileAppender.setMaxFileSize(Integer.toString(maxSizeKb * 1024));
    }

    /**
     * Returns the current log file.
     *
     * @return the current log file
     */
    public File getLogFile() {
        return logFile;
    }

    /**
     * Sets the current log file.
     *
     * @param pLogFile
     *            the current log file
     */
    public void setLogFile(final File pLogFile) {
        this.logFile = pLogFile;
        openLogFile(logFile);
    }

    /**
     * Method to enable/disable logging to the log file.
     *
     * @param enabled
     *            True to enable the file logging, false otherwise.
     */
    public void setEnabled(final boolean enabled) {
        if (!enabled) {
            Logger.getRootLogger().removeAppender(fileAppender);
        } else {
            Logger.getRootLogger().addAppender(fileAppender);
        }
        this.consoleEnabled = enabled;
    }

    /**
     * Method to see whether logging to the log file is enabled or not.
     *
     * @return True if enabled otherwise False.
     */
    public boolean isEnabled() {
        return consoleEnabled;
    }

    /**
     * Returns the current console view of the given manager without creating it.
     *
     * @param manager
     *            the log manager
     * @return the current view, possibly null
     */
    static DetailEvent currentConsoleView(final LogManager2 manager) {
        return manager.consoleView;
    }
}
