/*
 * Keeps the application's logging settings and wires them into log4j's root logger through one
 * shared instance built in the static initializer. The constructor reads stored values from
 * Preferences. It attaches a size-limited rolling file appender, present only while enabled, and a
 * BufferAppender, and registers itself so that a type-0 PreferenceEvent writes the current values
 * back. Messages passed to append build up in a StringBuffer. Once getPanel has created the view,
 * they are also pushed to it on the Swing event thread.
 */
package com.lorrodor.shasta.logging;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class LogPreferences implements PreferenceListener {

    private static final String[] keyStrings;

    private static final LogPreferences INSTANCE;

    public static final String LINE_COUNT_KEY;
    public static final String FILE_SIZE_KEY;
    public static final String FILE_PATH_KEY;
    public static final String ENABLED_KEY;
    public static final String LEVEL_KEY;

    static {
        // The key constants and keyStrings must be filled before INSTANCE is built below, because
        // the constructor reads them; building INSTANCE first would run the constructor with null
        // keys.
        FILE_SIZE_KEY = decode("");
        FILE_PATH_KEY = decode("");
        LINE_COUNT_KEY = decode("");
        ENABLED_KEY = decode("");
        LEVEL_KEY = decode("");

        keyStrings = new String[] {
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("")
        };

        INSTANCE = new LogPreferences();
    }

    private int lineCount;
    private int fileSizeKb;
    private File logFile;
    private int level;
    private boolean enabled;

    private boolean listening = true;

    private StringBuffer buffer;

    private LogViewPanel panel;

    private RollingFileAppender rollingAppender;

    private BufferAppender bufferAppender;

    public static boolean toggled;

    private LogPreferences() {

        Preferences.getInstance().addListener(this);

        //Load preferences
        lineCount = Preferences.getInstance().getInt(LINE_COUNT_KEY, 100);
        fileSizeKb = Preferences.getInstance().getInt(FILE_SIZE_KEY, 100);

        // Cache-directory location used both as the default path and as the second choice if the
        // stored path cannot be opened.
        File file = new File(QSystemUtilities.getCacheDir(), Application.getInstance().getAppName() + keyStrings[1]);

        String filePath = Preferences.getInstance().getString(FILE_PATH_KEY, file.getAbsolutePath());
        logFile = new File(filePath);

        // 10000 is log4j's DEBUG level value, so by default the buffer appender passes DEBUG and
        // above.
        level = Preferences.getInstance().getInt(LEVEL_KEY, 10000);
        enabled = Preferences.getInstance().getBoolean(ENABLED_KEY, true);

        Logger rootLogger = Logger.getRootLogger();

        //Append to file
        rollingAppender = new RollingFileAppender();
        rollingAppender.setName(keyStrings[3]);
        rollingAppender.setMaxBackupIndex(1);
        rollingAppender.setThreshold(Level.ALL);
        rollingAppender.setLayout(new PatternLayout(keyStrings[2]));
        // May replace logFile with the cache-directory file if the stored path fails to open.
        openLogFile(logFile, file);
        setFileSizeKb(fileSizeKb);

        buffer = new StringBuffer();

        bufferAppender = new BufferAppender();
        bufferAppender.setName(keyStrings[0]);
        bufferAppender.setLayout(new PatternLayout(keyStrings[2]));
        rootLogger.addAppender(bufferAppender);

        // Runs after bufferAppender exists because setLevel sets its threshold; the rolling
        // appender keeps Level.ALL.
        setLevel(level);

        setLineCount(lineCount);
        // Attaches the rolling appender to the root logger only when enabled is true.
        setEnabled(enabled);

    }

    public static LogPreferences getInstance() {

        return INSTANCE;

    }

    /**
     * Level.toLevel maps the integer to a log4j Level, falling back to DEBUG for unknown values;
     * only the buffer appender's threshold changes.
     */
    public void setLevel(int level) {

        this.level = level;
        this.bufferAppender.setThreshold(Level.toLevel(this.level));

    }

    public int getLevel() {

        return level;

    }

    /**
     * The message is kept in the buffer even with no panel, so a panel created later by getPanel
     * starts with the full history; the view update is queued with invokeLater to stay on the
     * event thread.
     */
    public void append(String message, final Level level) {

        this.buffer.append(message);

        if (this.listening && this.panel != null) {

            SwingUtilities.invokeLater(new LogAppendTask(this, message, level));

        }

    }

    /**
     * The view clear is queued for the event thread while the buffer is emptied at once. When
     * LoggerFactory.stopFlag is nonzero, toggled becomes the opposite of its value on entry.
     */
    public void clear() {

        boolean wasToggled = toggled;

        SwingUtilities.invokeLater(new LogClearTask(this));
        this.buffer.delete(0, this.buffer.length());

        if (com.lorrodor.shasta.util.LoggerFactory.stopFlag != 0) {
            toggled = !wasToggled;
        }

    }

    public void rollOver() {

        this.rollingAppender.rollOver();

    }

    /**
     * The last setFile argument is the I/O buffer size, so a stored 100 gives 102400. On
     * IOException the second choice becomes logFile and goes through openFile, which only prints
     * the error if that also fails.
     */
    public void openLogFile(File file, File secondChoice) {

        try {

            int defaultLogFileSize = Preferences.getInstance().getInt(keyStrings[4], 100);
            rollingAppender.setFile(file.getAbsolutePath(), true, true, defaultLogFileSize * 1024);

        } catch (IOException ex) {

            //try to fall back to default location
            logFile = secondChoice;

            openFile(logFile);

        }

    }

    public void openFile(File file) {

        try {

            int defaultLogFileSize = Preferences.getInstance().getInt(keyStrings[4], 100);
            rollingAppender.setFile(file.getAbsolutePath(), true, true, defaultLogFileSize * 1024);

        } catch (IOException ex) {

            System.out.println(keyStrings[5]);
            ex.printStackTrace();

        }

    }

    /**
     * Creates the panel on first call and seeds its text area from the buffer; later calls return
     * that same panel.
     */
    public LogViewPanel getPanel() {

        if (this.panel == null) {
            this.panel = new LogViewPanel();
            this.panel.getTextArea().setText(this.buffer.toString());
        }

        return this.panel;

    }

    @Override
    public void onChange(PreferenceEvent evt) {

        // Only type 0 events write the settings back; all others are ignored.
        if (evt.getType() == 0) {
            Preferences.getInstance().setInt(LINE_COUNT_KEY, this.lineCount);
            Preferences.getInstance().setInt(FILE_SIZE_KEY, this.fileSizeKb);
            Preferences.getInstance().setAttributeValue(FILE_PATH_KEY, this.logFile.getAbsolutePath());
            Preferences.getInstance().setInt(LEVEL_KEY, this.level);
            Preferences.getInstance().setBoolean(ENABLED_KEY, this.enabled);
        }

    }

    public int getLineCount() {
        return lineCount;
    }

    /**
     * Only stored here and persisted by onChange; nothing in this class trims the buffer or view
     * by it.
     */
    public void setLineCount(int lineCount) {

        this.lineCount = lineCount;

    }

    public int getFileSizeKb() {

        return fileSizeKb;

    }

    /**
     * log4j takes the limit as a byte count string, so 100 KB becomes "102400".
     */
    public void setFileSizeKb(int fileSizeKb) {

        this.fileSizeKb = fileSizeKb;
        this.rollingAppender.setMaxFileSize(Integer.toString(this.fileSizeKb * 1024));

    }

    public File getLogFile() {

        return this.logFile;

    }

    /**
     * Reopens the rolling appender on the new file with no fallback; logFile keeps the new path
     * even if opening fails.
     */
    public void setLogFile(File file) {

        this.logFile = file;
        openFile(this.logFile);

    }

    /**
     * Adding or removing the rolling appender starts or stops file output; the buffer appender
     * stays attached either way.
     */
    public void setEnabled(boolean enabled) {

        if (!enabled) {
            Logger.getRootLogger().removeAppender(this.rollingAppender);
        } else {
            Logger.getRootLogger().addAppender(this.rollingAppender);
        }
        this.enabled = enabled;

    }

    public boolean isEnabled() {

        return this.enabled;

    }

    /**
     * Lets classes in this package read the panel field, which is null until getPanel runs.
     */
    static LogViewPanel panelOf(LogPreferences preferences) {

        return preferences.panel;

    }

    // Decodes an encoded string constant.
    private static String decode(String encoded) {
        // Each character is XORed with one of five keys picked by its index modulo 5, and the
        // result is interned.
        char[] chars = encoded.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 56;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 98;
                    break;
                case 3:
                    key = 46;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[index] ^= key;
        }
        return new String(chars).intern();
    }
}
