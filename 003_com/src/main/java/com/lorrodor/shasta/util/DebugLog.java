/*
 * Supplies log4j loggers and three helpers that log where they were called from, each behind its
 * own switch. The static initializer decodes the message prefixes, three system property names,
 * the value that means on, and the console layout pattern. It then sets the switches from the
 * properties and attaches one console appender to the root logger. Each helper checks its switch,
 * takes the stack frame just above itself, and writes the caller's class, method, file and line at
 * debug level.
 */
package com.lorrodor.shasta.util;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class DebugLog {
    /**
     * This is the layout pattern given to the console appender, and only the static initializer
     * sets it.
     */
    public static final String logPattern;
    private static final String debugProperty;
    private static final String traceProperty;
    private static final String exceptionProperty;
    private static final String auxString;
    /**
     * This value is both the default for a missing switch property and the value that turns a
     * switch on, compared without regard to case.
     */
    private static final String enabledValue;
    /**
     * These switches are read once, during class initialization, so changing a system property
     * later has no effect on them.
     */
    private static boolean debugEnabled;
    private static boolean traceEnabled;
    private static boolean exceptionEnabled;
    /**
     * MacAddress and WindowLayout read this public int. When it is nonzero, most of their loops
     * stop or return after the first item.
     */
    public static int flag;
    /**
     * These are the message prefixes: index 2 for logCaller, 3 for logCallerTrace and 0 for
     * logCallerException. Index 1 is placed between the method name and the file name in all
     * three.
     */
    private static final String[] decodedStrings;

    /**
     * Loading DebugLog through this call also runs the static setup that adds the console
     * appender.
     */
    public static Logger getLogger(String className) {
        return LogManager.getLogger(className);
    }

    public static void logCaller(Logger logger) {
        if (debugEnabled) {
            // Index 0 is logCaller's own frame, so index 1 is the method that called it.
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            logger.debug(decodedStrings[2] + caller.getClassName() + "" + caller.getMethodName() + decodedStrings[1] + caller.getFileName() + "" + caller.getLineNumber() + "");
        }
    }

    public static void logCallerTrace(Logger logger) {
        if (traceEnabled) {
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            logger.debug(decodedStrings[3] + caller.getClassName() + "" + caller.getMethodName() + decodedStrings[1] + caller.getFileName() + "" + caller.getLineNumber() + "");
        }
    }

    public static void logCallerException(Logger logger, Throwable t) {
        if (exceptionEnabled) {
            StackTraceElement caller = new Throwable().getStackTrace()[1];
            // The throwable t is passed to log4j as the attached exception, so its stack trace is
            // printed after the caller line.
            logger.debug(decodedStrings[0] + caller.getClassName() + "" + caller.getMethodName() + decodedStrings[1] + caller.getFileName() + "" + caller.getLineNumber() + "", t);
        }
    }

    // Decodes the string constants, then reads the logging switches from system properties.
    static {
        final String[] strings = new String[4];
        int index = 0;
        String encoded = "";
        // counter picks which constant the current pass fills. Starting at 3, it runs 3 to 8 for
        // the six named values, then -1 through the default case, then 0, 1 and 2 for the array
        // slots: ten passes in all.
        int counter = 3;
        String pattern = null;
        String debugKey = null;
        String traceKey = null;
        String exceptionKey = null;
        String aux = null;
        String enabled = null;
        while (true) {
            final char[] chars = encoded.toCharArray();
            // Each char is XORed with a key that repeats every five positions. For example,
            // position 7 uses the key for 7 % 5 = 2.
            for (int n = 0; n < chars.length; ++n) {
                final int key;
                switch (n % 5) {
                    case 0:
                        key = 73;
                        break;
                    case 1:
                        key = 41;
                        break;
                    case 2:
                        key = 103;
                        break;
                    case 3:
                        key = 111;
                        break;
                    default:
                        key = 37;
                        break;
                }
                chars[n] = (char) (chars[n] ^ key);
            }
            final String decoded = new String(chars).intern();
            switch (counter) {
                case 0:
                    strings[index] = decoded;
                    index = 2;
                    encoded = "";
                    counter = 1;
                    continue;
                case 1:
                    strings[index] = decoded;
                    index = 3;
                    encoded = "";
                    counter = 2;
                    continue;
                // Case 2 fills the last slot and falls to the break that ends the while loop.
                // Every other case goes on to the next constant.
                case 2:
                    strings[index] = decoded;
                    break;
                case 3:
                    aux = decoded;
                    encoded = "";
                    counter = 4;
                    continue;
                case 4:
                    exceptionKey = decoded;
                    encoded = "";
                    counter = 5;
                    continue;
                case 5:
                    debugKey = decoded;
                    encoded = "";
                    counter = 6;
                    continue;
                case 6:
                    traceKey = decoded;
                    encoded = "";
                    counter = 7;
                    continue;
                case 7:
                    enabled = decoded;
                    encoded = "";
                    counter = 8;
                    continue;
                case 8:
                    pattern = decoded;
                    encoded = "";
                    counter = -1;
                    continue;
                default:
                    strings[index] = decoded;
                    index = 1;
                    encoded = "";
                    counter = 0;
                    continue;
            }
            break;
        }
        auxString = aux;
        exceptionProperty = exceptionKey;
        debugProperty = debugKey;
        traceProperty = traceKey;
        enabledValue = enabled;
        logPattern = pattern;
        decodedStrings = strings;
        DebugLog.debugEnabled = false;
        DebugLog.traceEnabled = false;
        DebugLog.exceptionEnabled = false;
        // The default passed to getProperty is enabledValue itself, so a missing property reads as
        // on. Only a set value that differs from enabledValue, ignoring case, turns a switch off.
        DebugLog.debugEnabled = System.getProperties().getProperty(DebugLog.debugProperty, DebugLog.enabledValue).equalsIgnoreCase(DebugLog.enabledValue);
        DebugLog.traceEnabled = System.getProperties().getProperty(DebugLog.traceProperty, DebugLog.enabledValue).equalsIgnoreCase(DebugLog.enabledValue);
        DebugLog.exceptionEnabled = System.getProperties().getProperty(DebugLog.exceptionProperty, DebugLog.enabledValue).equalsIgnoreCase(DebugLog.enabledValue);
        // This runs once per class load, so every logger from getLogger also writes to the console
        // using logPattern.
        LogManager.getRootLogger().addAppender(new ConsoleAppender(new PatternLayout(DebugLog.logPattern)));
    }
}
