/*
 * Singleton that attaches two appenders to log4j's root logger: a rolling file appender and a
 * buffer appender. append collects messages in a StringBuffer and, once a LogWindow exists, hands
 * each one to the window's pane through a task on the Swing event thread. Settings are read from
 * PreferenceStore at construction and written back when a type-0 preference event arrives. The
 * threshold filters only the buffer appender. The file appender stays at ALL and is attached or
 * detached by the enabled flag. getWindow creates the window on first use and seeds it with the
 * buffered text.
 */
package com.lorrodor.shasta.logview;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.view.Node;

import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class LogController implements PreferenceListener {
  /**
   * Assigned at the end of the static block, after every constant it depends on.
   */
  private static final LogController instance;
  
  public static final String BACKUP_COUNT_KEY;
  public static final String MAX_SIZE_KEY;
  public static final String FILE_KEY;
  public static final String ENABLED_KEY;
  public static final String THRESHOLD_KEY;
  
  private int backupCount;
  private int maxFileSize;
  private File logFile;
  private int threshold;
  private boolean enabled;
  private boolean liveUpdates = true;
  /**
   * Holds every message appended since the last clear. It is copied into the window when the
   * window is first created.
   */
  private StringBuffer buffer;
  private LogWindow window;
  private RollingFileAppender fileAppender;
  private BufferAppender bufferAppender;
  public static int clearCount;
  
  private static final String ATTACH_FAILED_MESSAGE;
  private static final String BUFFER_SIZE_KEY;
  private static final String FILE_APPENDER_NAME;
  private static final String BUFFER_APPENDER_NAME;
  private static final String LOG_FILE_SUFFIX;
  private static final String LOG_PATTERN;
  
  static {
    THRESHOLD_KEY = decode("");
    ENABLED_KEY = decode("");
    BACKUP_COUNT_KEY = decode("");
    MAX_SIZE_KEY = decode("");
    FILE_KEY = decode("");
    ATTACH_FAILED_MESSAGE = decode("");
    BUFFER_SIZE_KEY = decode("");
    FILE_APPENDER_NAME = decode("");
    BUFFER_APPENDER_NAME = decode("");
    LOG_FILE_SUFFIX = decode("");
    LOG_PATTERN = decode("");
    // Must stay last. The constructor reads the keys and the pattern above, so creating the
    // instance earlier would pass it null strings.
    instance = new LogController();
  }
  
  // Strings are stored XOR-scrambled with a repeating five-value key.
  private static String decode(String s) {
    char[] chars = s.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      switch (i % 5) {
      case 0:
        key = 42;
        break;
      case 1:
        key = 81;
        break;
      case 2:
        key = 115;
        break;
      case 3:
        key = 96;
        break;
      default:
        key = 28;
        break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }
  
  /**
   * Registers for preference events first, then reads each setting with a default: backup count
   * 100, size 100 KB, a product-named file in the cache directory, threshold 10000 (log4j DEBUG)
   * and enabled true.
   */
  private LogController() {
    PreferenceStore.getInstance().addListener(this);
    backupCount = PreferenceStore.getInstance().getIntOrDefault(BACKUP_COUNT_KEY, 100);
    maxFileSize = PreferenceStore.getInstance().getIntOrDefault(MAX_SIZE_KEY, 100);

    File defaultLogFile = new File(
        QSystemUtilities.getCacheDir(),
        AppConfig.getInstance().getProductName() + LOG_FILE_SUFFIX
    );
    String logFilePath = PreferenceStore.getInstance().getStringOrDefault(
        FILE_KEY,
        defaultLogFile.getAbsolutePath()
    );
    this.logFile = new File(logFilePath);

    threshold = PreferenceStore.getInstance().getIntOrDefault(THRESHOLD_KEY, 10000);
    enabled = PreferenceStore.getInstance().getBooleanOrDefault(ENABLED_KEY, true);

    Logger log = Logger.getRootLogger();

    fileAppender = new RollingFileAppender();
    fileAppender.setName(FILE_APPENDER_NAME);
    // Keeps a single rolled-over backup file.
    fileAppender.setMaxBackupIndex(1);
    fileAppender.setThreshold(Level.ALL);
    fileAppender.setLayout(new PatternLayout(LOG_PATTERN));

    // The layout must be set before the file is opened. If opening fails, logFile is switched to
    // the default path.
    openLogFile(logFile, defaultLogFile);

    // The size is stored in KB. The default of 100 becomes the string "102400" bytes on the
    // appender.
    setMaxFileSize(maxFileSize);

    buffer = new StringBuffer();
    bufferAppender = new BufferAppender();
    bufferAppender.setName(BUFFER_APPENDER_NAME);
    bufferAppender.setLayout(new PatternLayout(LOG_PATTERN));

    // Only the buffer appender is attached here. The file appender is added by setEnabled(true)
    // below.
    log.addAppender(this.bufferAppender);

    // Level.toLevel maps an int with no matching level to DEBUG, so any value still yields a
    // usable appender threshold.
    setThreshold(threshold);
    setBackupCount(backupCount);
    setEnabled(enabled);
  }
  
  public static LogController getInstance() { return instance; }
  
  public void setThreshold(int value) {
    threshold = value;
    bufferAppender.setThreshold(Level.toLevel(threshold));
  }
  
  public int getThreshold() { return threshold; }
  
  public void append(String message, Level level) {
    // The buffer grows whether or not a window exists. If no window exists yet, the text reaches
    // the pane later through getWindow's setText.
    buffer.append(message);
    if (liveUpdates && window != null)
      SwingUtilities.invokeLater(new AppendTask(this, message, level));
  }
  
  public void clear() {
    int timeToClear = clearCount;
    // The pane is emptied later on the event thread, while the buffer is emptied at once on the
    // calling thread.
    SwingUtilities.invokeLater(new ClearTask(this));
    buffer.delete(0, buffer.length());
    if (Node.globalCounter != 0) {
      clearCount = timeToClear + 1;
    }
  }
  
  /**
   * Forces the file appender to rotate now, whatever the current file size.
   */
  public void rollOver() { fileAppender.rollOver(); }

  public void openLogFile(File logFile, File defaultLogFile) {
    // The arguments are append mode, buffered I/O, and a buffer size in KB times 1024, so the
    // default 100 gives 102400 bytes.
    try {
      fileAppender.setFile(
          logFile.getAbsolutePath(),
          true,
          true,
          PreferenceStore
              .getInstance()
              .getIntOrDefault(BUFFER_SIZE_KEY, 100) * 1024
      );
    } catch (IOException e) {
      // fall back to default log file
      this.logFile = defaultLogFile;
      // The fallback only prints on failure, so a second failure leaves the appender without a
      // file.
      attachFile(defaultLogFile);
    }
  }
  
  /**
   * On IOException the failure is printed and logFile is left as it was.
   */
  public void attachFile(File file) {
    try {
      fileAppender.setFile(
          file.getAbsolutePath(),
          true,
          true,
          PreferenceStore
              .getInstance()
              .getIntOrDefault(
                  BUFFER_SIZE_KEY,
                  100
              ) * 1024
      );
    } catch (IOException e) {
      System.out.println(ATTACH_FAILED_MESSAGE);
      e.printStackTrace();
    }
  }
  
  /**
   * The buffered text is copied in once, at creation. After that, new text arrives only through
   * AppendTask.
   */
  public LogWindow getWindow() {
    if (window == null) {
      window = new LogWindow();
      window.getPane().setText(buffer.toString());
    }
    return window;
  }
  
  @Override
  public void onPreferenceChanged(PreferenceEvent e) {
    // Ignores every event type except 0. For type 0, it saves all five current settings under
    // their keys.
    if (e.getType() != 0)
      return;
    PreferenceStore.getInstance().setInt(BACKUP_COUNT_KEY, backupCount);
    PreferenceStore.getInstance().setInt(MAX_SIZE_KEY, maxFileSize);
    PreferenceStore.getInstance().setAttributeValue(FILE_KEY, logFile.getAbsolutePath());
    PreferenceStore.getInstance().setInt(THRESHOLD_KEY, threshold);
    PreferenceStore.getInstance().setBoolean(ENABLED_KEY, enabled);
  }
  
  public int getBackupCount() { return backupCount; }
  
  public void setBackupCount(int value) { backupCount = value; }
  
  public int getMaxFileSize() { return maxFileSize; }
  
  /**
   * Values above Integer.MAX_VALUE / 1024 overflow the byte count.
   */
  public void setMaxFileSize(int value) {
    maxFileSize = value;
    fileAppender.setMaxFileSize(Integer.toString(maxFileSize * 1024));
  }
  
  public File getLogFile() { return logFile; }
  
  public void setLogFile(File file) {
    // logFile is updated before the attach, so it names the new path even if the attach fails.
    logFile = file;
    attachFile(logFile);
  }
  
  public void setEnabled(boolean b) {
    // Only the file appender is added or removed. The buffer appender stays attached.
    if (!b)
      Logger.getRootLogger().removeAppender(fileAppender);
    else
      Logger.getRootLogger().addAppender(fileAppender);
    enabled = b;
  }
  
  public boolean isEnabled() {
    return enabled;
  }
  
  /**
   * Package hook that lets the tasks read the window without the lazy creation in getWindow.
   */
  static LogWindow windowOf(LogController controller) {
    return controller.window;
  }
}
