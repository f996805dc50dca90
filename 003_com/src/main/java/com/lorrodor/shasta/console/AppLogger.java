/*
 * Singleton that connects log4j's root logger to two outputs: a rolling file appender and a
 * BufferAppender. Its settings are read from XmlPreferences when it is built and written back when
 * a type-0 preference event arrives. Text passed to append is kept in a StringBuffer; once
 * getConsole has created the ConsoleWindow, each append also queues an AppendLogTask on the Swing
 * event thread. The constructor creates both appenders before calling the setters, because
 * setThreshold and setFileSize use them. The window is built lazily and seeded with the whole
 * buffer, so text logged before it existed still shows.
 */
package com.lorrodor.shasta.console;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.diagram.Node;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.XmlPreferences;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class AppLogger implements PreferenceListener
{
	private static final AppLogger instance;
	public static final String consoleSizeKey;
	public static final String levelKey;
	public static final String filePathKey;
	public static final String fileSizeKey;
	public static final String enabledKey;
	private int consoleSize;
	/**
	 * log4j integer level that the buffer appender filters on; the default of 10000 is log4j's
	 * DEBUG_INT.
	 */
	private int threshold;
	/**
	 * Maximum log file size in kilobytes; setFileSize multiplies it by 1024 before handing it to
	 * the appender.
	 */
	private int fileSize;
	private File logFile;
	private boolean enabled;
	private boolean ready = true;
	/**
	 * Holds all appended text since the last clear, so a console created later can show earlier
	 * output.
	 */
	private StringBuffer buffer;
	private RollingFileAppender fileAppender;
	private BufferAppender bufferAppender;
	private ConsoleWindow console;
	public static boolean debugFlag;
	private static final String[] strings;
	
	static {
		consoleSizeKey = decode("");
		levelKey = decode("");
		filePathKey = decode("");
		enabledKey = decode("");
		fileSizeKey = decode("");
		final String[] value = new String[6];
		value[0] = decode("");
		value[1] = decode("");
		value[2] = decode("");
		value[3] = decode("");
		value[4] = decode("");
		value[5] = decode("");
		strings = value;
		// Assigned last because the constructor reads the key constants and the strings table; if
		// it ran earlier, those static finals would still be null.
		instance = new AppLogger();
	}
	
	// Reverses the XOR obfuscation of the string constants.
	private static String decode(final String encoded) {
		final char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 33;
					break;
				case 2:
					key = 93;
					break;
				case 3:
					key = 42;
					break;
				default:
					key = 36;
					break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}
	
	private AppLogger() {
		XmlPreferences.getInstance().addListener(this);
		this.consoleSize = XmlPreferences.getInstance().getIntOrDefault(AppLogger.consoleSizeKey, 100);
		this.fileSize = XmlPreferences.getInstance().getIntOrDefault(AppLogger.fileSizeKey, 100);
		// Default log location in the cache directory, named from the application name; it is also
		// the fallback if the preferred path cannot be opened.
		final File file = new File(QSystemUtilities.getCacheDir(), String.valueOf(Application.getInstance().getAppName()) + AppLogger.strings[4]);
		this.logFile = new File(XmlPreferences.getInstance().getStringOrDefault(AppLogger.filePathKey, file.getAbsolutePath()));
		this.threshold = XmlPreferences.getInstance().getIntOrDefault(AppLogger.levelKey, 10000);
		this.enabled = XmlPreferences.getInstance().getBooleanOrDefault(AppLogger.enabledKey, true);
		final Logger rootLogger = Logger.getRootLogger();
		(this.fileAppender = new RollingFileAppender()).setName(AppLogger.strings[3]);
		// Rollover keeps exactly one backup file next to the current one.
		this.fileAppender.setMaxBackupIndex(1);
		// The file appender accepts every level; only the buffer appender is filtered, through
		// setThreshold.
		this.fileAppender.setThreshold(Level.ALL);
		this.fileAppender.setLayout(new PatternLayout(AppLogger.strings[5]));
		// Tries the path from preferences first and falls back to the cache-directory default on
		// IOException.
		this.openLogFileWithFallback(this.logFile, file);
		this.setFileSize(this.fileSize);
		this.buffer = new StringBuffer();
		this.bufferAppender = new BufferAppender();
		this.bufferAppender.setName(AppLogger.strings[2]);
		this.bufferAppender.setLayout(new PatternLayout(AppLogger.strings[5]));
		rootLogger.addAppender(this.bufferAppender);
		this.setThreshold(this.threshold);
		this.setConsoleSize(this.consoleSize);
		// Only here is the file appender attached to the root logger, and only if enabled; until
		// then only the buffer appender receives events.
		this.setEnabled(this.enabled);
	}
	
	public static AppLogger getInstance() {
		return AppLogger.instance;
	}
	
	public void setThreshold(final int threshold) {
		this.threshold = threshold;
		// Level.toLevel maps an unrecognised int to DEBUG, so any int is accepted.
		this.bufferAppender.setThreshold(Level.toLevel(this.threshold));
	}
	
	public int getThreshold() {
		return this.threshold;
	}
	
	/**
	 * The buffer always grows; the console is updated only once it exists.
	 */
	public void append(final String s, final Level level) {
		this.buffer.append(s);
		if (this.ready && this.console != null) {
			// Queued with invokeLater because append can be called from any thread, and Swing
			// documents should be changed on the event thread.
			SwingUtilities.invokeLater(new AppendLogTask(this, s, level));
		}
	}
	
	public void clear() {
		final boolean debug = AppLogger.debugFlag;
		SwingUtilities.invokeLater(new ClearLogTask(this));
		// The buffer is emptied at once, while the pane is cleared later on the event thread.
		this.buffer.delete(0, this.buffer.length());
		if (Node.flag) {
			AppLogger.debugFlag = !debug;
		}
	}
	
	public void rollOver() {
		this.fileAppender.rollOver();
	}
	
	public void openLogFileWithFallback(final File logFile, final File logFile2) {
		try {
			// The arguments are: append to an existing file, buffered IO, and a buffer size from a
			// preference in kilobytes (default 100 gives 102400 bytes).
			this.fileAppender.setFile(logFile.getAbsolutePath(), true, true, XmlPreferences.getInstance().getIntOrDefault(AppLogger.strings[0], 100) * 1024);
		}
		catch (IOException ex) {
			// On failure the fallback becomes the recorded log file, and one more attempt is made
			// through openLogFile.
			this.logFile = logFile2;
			this.openLogFile(logFile2);
		}
	}
	
	public void openLogFile(final File file) {
		try {
			this.fileAppender.setFile(file.getAbsolutePath(), true, true, XmlPreferences.getInstance().getIntOrDefault(AppLogger.strings[0], 100) * 1024);
		}
		catch (IOException ex) {
			// A second failure is only printed, and the appender keeps whatever file it had
			// before.
			System.out.println(AppLogger.strings[1]);
			ex.printStackTrace();
		}
	}
	
	public ConsoleWindow getConsole() {
		if (this.console == null) {
			this.console = new ConsoleWindow();
			this.console.getPane().setText(this.buffer.toString());
		}
		return this.console;
	}
	
	@Override
	public void onChange(final PreferenceEvent preferenceEvent) {
		// Only type-0 events cause the current values to be written back to preferences.
		if (preferenceEvent.getType() == 0) {
			XmlPreferences.getInstance().setInt(AppLogger.consoleSizeKey, this.consoleSize);
			XmlPreferences.getInstance().setInt(AppLogger.fileSizeKey, this.fileSize);
			XmlPreferences.getInstance().setAttribute(AppLogger.filePathKey, this.logFile.getAbsolutePath());
			XmlPreferences.getInstance().setInt(AppLogger.levelKey, this.threshold);
			XmlPreferences.getInstance().setBoolean(AppLogger.enabledKey, this.enabled);
		}
	}
	
	public int getConsoleSize() {
		return this.consoleSize;
	}
	
	public void setConsoleSize(final int consoleSize) {
		this.consoleSize = consoleSize;
	}
	
	public int getFileSize() {
		return this.fileSize;
	}
	
	public void setFileSize(final int fileSize) {
		this.fileSize = fileSize;
		// log4j takes the size as a string of bytes, so 100 becomes "102400".
		this.fileAppender.setMaxFileSize(Integer.toString(this.fileSize * 1024));
	}
	
	public File getLogFile() {
		return this.logFile;
	}
	
	public void setLogFile(final File file) {
		this.logFile = file;
		// Reopens the appender on the new path; unlike openLogFileWithFallback, there is no
		// fallback here.
		this.openLogFile(this.logFile);
	}
	
	public void setEnabled(final boolean enabled) {
		if (!enabled) {
			Logger.getRootLogger().removeAppender(this.fileAppender);
		}
		else {
			Logger.getRootLogger().addAppender(this.fileAppender);
		}
		this.enabled = enabled;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}
	
	/**
	 * Package accessor that lets the queued tasks reach the private console field.
	 */
	static ConsoleWindow consoleOf(final AppLogger appLogger) {
		return appLogger.console;
	}
}
