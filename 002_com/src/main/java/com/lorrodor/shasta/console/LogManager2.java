/*
 * A singleton that sends log4j output to two places: a RollingFileAppender that writes a log file,
 * and a ConsoleAppender2 that routes formatted text back to this class. appendText keeps every
 * message in a StringBuffer and, once a view exists, queues an AppendRunnable on the Swing thread.
 * getView creates the view lazily and seeds it with the buffered text. Backlog, file size, log
 * file, threshold and enabled state are read from PreferenceStore at construction and written back
 * on preference events of type 0. The static initializer must fill the key and string tables
 * before it builds the instance, because the constructor reads them.
 */
package com.lorrodor.shasta.console;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.preferences.PreferenceEvent;
import com.lorrodor.shasta.preferences.PreferenceListener;
import com.lorrodor.shasta.preferences.PreferenceStore;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.view.Node;

import java.io.File;
import java.io.IOException;

import javax.swing.SwingUtilities;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.RollingFileAppender;

public class LogManager2 implements PreferenceListener
{

    private static final LogManager2 instance;
    private int backlog;
    private int fileSizeKb;
    private File logFile;
    private int threshold;
    private boolean enabled;
    /**
     * Set true in the constructor and not changed in this class; appendText forwards to the view
     * only while it is true.
     */
    private boolean live;
    /**
     * Holds all text appended since the last clear and seeds a newly created view. StringBuffer
     * methods are synchronized, so logging threads can append while clear runs.
     */
    private StringBuffer buffer;
    private CaptureCallback view;
    private RollingFileAppender appender;
    private ConsoleAppender2 consoleAppender;
    public static int updateCount = 0;
    private static final String[] strings;



    private LogManager2()
    {
        live = true;

        // The listener is registered before any setting is read, so later write-back events find
        // this instance.
        PreferenceStore.getInstance().addListener(this);

        backlog = PreferenceStore.getInstance().getIntOrDefault(backlogKey,100);
        fileSizeKb = PreferenceStore.getInstance().getIntOrDefault(fileSizeKey,100);

        File logDir = QSystemUtilities.getCacheDir();
        // The default file lives in the cache directory and is named from the app name plus a
        // fixed suffix. It is also the fallback when the preferred file cannot be opened.
        File defaultLogFile = new File(logDir,Application.getInstance().getAppName() + strings[2]);
        String logFilePrefString = PreferenceStore.getInstance().getStringOrDefault(logFileKey,defaultLogFile.getAbsolutePath());
        logFile = new File(logFilePrefString);

        // The default 10000 is what log4j maps to DEBUG.
        threshold = PreferenceStore.getInstance().getIntOrDefault(thresholdKey,10000);

        enabled = PreferenceStore.getInstance().getBooleanOrDefault(enabledKey,true);

        Logger rootLogger = Logger.getRootLogger();
        appender = new RollingFileAppender();
        appender.setName(strings[5]);
        // Rolling over keeps at most one backup file.
        appender.setMaxBackupIndex(1);
        // The file appender accepts every level; only the console appender gets the threshold.
        appender.setThreshold(Level.ALL);
        appender.setLayout(new PatternLayout(strings[4]));
        // The file is opened first and the size limit is set afterwards; both steps need appender
        // to exist already.
        openLogFileOrFallback(logFile,defaultLogFile);
        setFileSizeKb(fileSizeKb);

        buffer = new StringBuffer();

        consoleAppender = new ConsoleAppender2();
        consoleAppender.setName(strings[3]);
        consoleAppender.setLayout(new PatternLayout(strings[4]));

        // Only the console appender is attached here; the file appender is attached by
        // setEnabled(true) below.
        rootLogger.addAppender(consoleAppender);

        // These run last because setThreshold uses consoleAppender and setEnabled uses appender.
        setThreshold(threshold);
        setBacklog(backlog);
        setEnabled(enabled);

    }



    public static LogManager2 getInstance()
    {
        return instance;
    }



    /**
     * Stores the raw int and converts it with Level.toLevel, which affects only the console
     * appender. log4j turns values it does not recognise into DEBUG.
     */
    public void setThreshold(int threshold)
    {
        this.threshold = threshold;
        consoleAppender.setThreshold(Level.toLevel(threshold));
    }



    public int getThreshold()
    {
        return threshold;
    }



    /**
     * Called on whatever thread logged. The buffer append happens on that thread, while the pane
     * update is queued to the event thread, where Swing components must be changed.
     */
    public void appendText(String text,Level level)
    {
        buffer.append(text);
        if (live && view != null) SwingUtilities.invokeLater(new AppendRunnable(this,text,level));
    }



    /**
     * Queues the pane clear and empties the buffer at once, so a view created afterwards starts
     * empty too.
     */
    public void clear()
    {
        int count = updateCount;
        SwingUtilities.invokeLater(new ClearRunnable(this));
        buffer.delete(0,buffer.length());
        if (Node.globalCounter != 0)
        {
            count++;
            updateCount = count;
        }
    }



    /**
     * Makes the file appender move the current file to a backup and start a new file, keeping the
     * single backup set in the constructor.
     */
    public void rollOver()
    {
        appender.rollOver();
    }



    /**
     * Opens the file in append mode with buffered I/O, using a buffer of the stored int times 1024
     * bytes (100 * 1024 = 102400 if nothing is stored). On IOException it records the default file
     * as logFile and opens that instead.
     */
    public void openLogFileOrFallback(File logFile,File defaultLogFile)
    {
        try
        {
            appender.setFile(logFile.getAbsolutePath(),true,true,PreferenceStore.getInstance().getIntOrDefault(strings[0],100)*1024);
        }
        catch (IOException e)
        {
            this.logFile = defaultLogFile;
            openLogFile(defaultLogFile);
        }
    }



    /**
     * A second failure is only printed to the console, with a stack trace; callers are not told
     * that it failed.
     */
    public void openLogFile(File logFile)
    {
        try
        {
            appender.setFile(logFile.getAbsolutePath(),true,true,PreferenceStore.getInstance().getIntOrDefault(strings[0],100)*1024);
        }
        catch (IOException e)
        {
            System.out.println(strings[1]);
            e.printStackTrace();
        }
    }



    /**
     * Creates the view on the first call and fills its pane with everything buffered so far; later
     * calls return the same view. From then on, appendText queues updates to it.
     */
    public CaptureCallback getView()
    {
        if (view == null)
        {
            view = new CaptureCallback();
            view.getConsolePane().setText(buffer.toString());
        }
        return view;
    }


    
    @Override
    public void onChange(PreferenceEvent pe)
    {
        // Only events of type 0 are handled: they write all five in-memory settings back to the
        // store, overwriting what it held.
        if (pe.getType() == 0)
        {
            PreferenceStore.getInstance().setInt(backlogKey,backlog);
            PreferenceStore.getInstance().setInt(fileSizeKey,fileSizeKb);
            PreferenceStore.getInstance().setString(logFileKey,logFile.getAbsolutePath());
            PreferenceStore.getInstance().setInt(thresholdKey,threshold);
            PreferenceStore.getInstance().setBoolean(enabledKey,enabled);
        }
    }


    /**
     * Preference keys, filled by the static initializer before the instance is built.
     */
    public static final String backlogKey;
    public static final String fileSizeKey;
    public static final String logFileKey;
    public static final String enabledKey;
    public static final String thresholdKey;



    public int getBacklog()
    {
        return backlog;
    }



    public void setBacklog(int backlog)
    {
        this.backlog = backlog;
    }



    public int getFileSizeKb()
    {
        return fileSizeKb;
    }



    /**
     * Converts KB to the byte string log4j expects, so 100 becomes "102400".
     */
    public void setFileSizeKb(int fileSizeKb)
    {
        this.fileSizeKb = fileSizeKb;
        appender.setMaxFileSize(Integer.toString(fileSizeKb * 1024));
    }



    public File getLogFile()
    {
        return logFile;
    }



    /**
     * Records the new file even if opening it fails, since openLogFile does not report failure.
     * Unlike the constructor, there is no fallback here.
     */
    public void setLogFile(File logFile)
    {
        this.logFile = logFile;
        openLogFile(logFile);
    }



    /**
     * File logging is switched on or off by attaching or detaching the file appender on the root
     * logger; the console appender stays attached either way.
     */
    public void setEnabled(boolean nb)
    {
        if (!nb) Logger.getRootLogger().removeAppender(appender);
        else Logger.getRootLogger().addAppender(appender);
        enabled = nb;
    }



    public boolean isEnabled()
    {
        return enabled;
    }



    // Returns the view as it is, without creating it.
    static CaptureCallback accessView(LogManager2 manager)
    {
        return manager.view;
    }



    // Decodes an XOR-obfuscated string.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        // XORs each character with a key that cycles through 119, 28, 50, 83 and 25 by index
        // modulo 5, so index 7 uses 50. The result is interned.
        for (int i = 0; i < chars.length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 119;
                    break;

                case 1:
                    key = 28;
                    break;

                case 2:
                    key = 50;
                    break;

                case 3:
                    key = 83;
                    break;

                default:
                    key = 25;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }


    /**
     * Order matters here: the keys and strings are set before new LogManager2() runs its
     * constructor. In that code, strings[0] through strings[5] serve as the buffer-size key, the
     * open-error message, the default file suffix, the console appender name, the layout pattern
     * and the file appender name.
     */
    static
    {
        logFileKey = decode("");
        fileSizeKey = decode("");
        enabledKey = decode("");
        backlogKey = decode("");
        thresholdKey = decode("");

        String[] decoded = new String[6];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        decoded[4] = decode("");
        decoded[5] = decode("");
        strings = decoded;

        instance = new LogManager2();
    }
}
