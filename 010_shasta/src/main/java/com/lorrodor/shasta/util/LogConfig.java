/*
 * Sets up log4j console output and offers helpers that log where they were called from, each gated
 * by a flag read from a system property. When the class loads, a static initializer decodes the
 * property names, a true value, the layout pattern and a small message table. It then reads the
 * three flags and attaches one ConsoleAppender with that pattern to the root logger. The public
 * haltFlag is a shared stop signal that loops across this package check, quitting once it is
 * nonzero.
 */
package com.lorrodor.shasta.util;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class LogConfig {
	

    /**
     * Wraps LogManager.getLogger; because calling it loads LogConfig first, the console appender
     * is already attached when the logger is returned.
     */
    public static Logger getLogger(String name) {
        Logger log = LogManager.getLogger(name);
        return log;
    }

    public static void debugCaller(Logger logger) {
        if (debugEnabled) {
            // Index 0 of a fresh stack trace is debugCaller itself, so index 1 is its caller. The
            // caller's class, method, file and line go into the message.
            StackTraceElement ste = (new Throwable()).getStackTrace()[1];
            logger.debug(strings[3] + ste.getClassName() + ""
                    + ste.getMethodName() + strings[1] + ste.getFileName() + ""
                    + ste.getLineNumber() + "");
        }
    }

    public static void traceCaller(Logger logger) {
        if (traceEnabled) {
            StackTraceElement ste = (new Throwable()).getStackTrace()[1];
            logger.debug(strings[2] + ste.getClassName() + ""
                    + ste.getMethodName() + strings[1] + ste.getFileName() + ""
                    + ste.getLineNumber() + "");
        }
    }

    public static void errorCaller(Logger logger, Throwable t) {
        if (errorEnabled) {
            StackTraceElement ste = (new Throwable()).getStackTrace()[1];
            // Like the other two helpers, this logs at debug level and passes t so its stack trace
            // is printed as well; a logger set above debug prints nothing.
            logger.debug(strings[0] + ste.getClassName() + ""
                    + ste.getMethodName() + strings[1] + ste.getFileName() + ""
                    + ste.getLineNumber() + "", t);
        }
    }

    private static boolean debugEnabled = false;

    private static boolean traceEnabled = false;

    private static boolean errorEnabled = false;
    /**
     * Shared stop signal read by loops in CacheCleaner, CommandListener and WindowUtils; any
     * nonzero value makes them stop early.
     */
    public static int haltFlag;

    private static final String DEBUG_PROPERTY;

    private static final String TRACE_PROPERTY;

    private static final String ERROR_PROPERTY;

    private static final String SETTING_NAME;

    private static final String TRUE_VALUE;

    public static final String LOG_PATTERN;

    private static final String[] strings;

    static {
        // decodes the property names, the log pattern and the string table
        String[] decoded = new String[4];
        int state = 3;
        String encoded = "";
        String[] target = decoded;
        int index = 0;
        String debugProperty = null;
        String traceProperty = null;
        String trueValue = null;
        String logPattern = null;
        String errorProperty = null;
        String settingName = null;
        // Each pass XORs the pending text with a key that cycles over five positions. States 3 to
        // 8 fill the six named values in turn. State 8 then moves to -1, so the default case and
        // then states 0 to 2 fill table indexes 0 to 3 before the loop ends.
        loop:
        do {
            int current = state;
            char[] cs = encoded.toCharArray();
            for (int k = 0; k < cs.length; k++) {
                int position = k % 5;
                int key = (((position == 4) ? 54
                        : ((position == 3) ? 123
                                : ((position == 2) ? 117
                                        : ((position == 1) ? 40 : 100)))));
                cs[k] = (char) (cs[k] ^ key);
            }
            String value = new String(cs).intern();
            switch (current) {
            case 0:
                target[index] = value;
                target = decoded;
                index = 2;
                encoded = "";
                state = 1;
                break;
            default:
                target[index] = value;
                target = decoded;
                index = 1;
                encoded = "";
                state = 0;
                break;
            case 1:
                target[index] = value;
                target = decoded;
                index = 3;
                encoded = "";
                state = 2;
                break;
            case 2:
                target[index] = value;
                break loop;
            case 3:
                debugProperty = value;
                encoded = "";
                state = 4;
                break;
            case 4:
                traceProperty = value;
                encoded = "";
                state = 5;
                break;
            case 5:
                trueValue = value;
                encoded = "";
                state = 6;
                break;
            case 6:
                logPattern = value;
                encoded = "";
                state = 7;
                break;
            case 7:
                errorProperty = value;
                encoded = "";
                state = 8;
                break;
            case 8:
                settingName = value;
                encoded = "";
                state = -1;
                break;
            }
        } while (true);
        DEBUG_PROPERTY = debugProperty;
        TRACE_PROPERTY = traceProperty;
        TRUE_VALUE = trueValue;
        LOG_PATTERN = logPattern;
        ERROR_PROPERTY = errorProperty;
        SETTING_NAME = settingName;
        strings = decoded;
        debugEnabled = false;
        traceEnabled = false;
        errorEnabled = false;
        // getProperty falls back to TRUE_VALUE, so an unset property turns the flag on; only a set
        // value that differs, ignoring case, turns it off.
        debugEnabled = ((System.getProperties().getProperty(DEBUG_PROPERTY, TRUE_VALUE))
                .equalsIgnoreCase(TRUE_VALUE));
        traceEnabled = ((System.getProperties().getProperty(TRACE_PROPERTY, TRUE_VALUE))
                .equalsIgnoreCase(TRUE_VALUE));
        errorEnabled = ((System.getProperties().getProperty(ERROR_PROPERTY, TRUE_VALUE))
                .equalsIgnoreCase(TRUE_VALUE));
        // This runs once per class load, so this code adds a single console appender to the root
        // logger.
        Logger.getRootLogger().addAppender(
                new ConsoleAppender(new PatternLayout(LOG_PATTERN)));
    }
}
