/*
 * Hands out log4j loggers and writes optional debug entries naming the calling class, method, file
 * and line. Three flags, read from system properties once at class initialization, gate the three
 * helpers independently. The same block attaches a console appender with a fixed pattern to the
 * root logger. Entries go out at debug level, so the logger's level must also allow debug output
 * for them to appear.
 */
package com.lorrodor.shasta.util;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Logger access with optional call tracing.
 */
public class LogHelper
{

    public static Logger getLogger(String className)
    {
        return LogManager.getLogger(className);
    }

    public static void traceMethod(Logger logger)
    {
        if (traceEnabled)
        {
            // Index 0 is this method's own frame, so index 1 is the caller whose location is
            // reported.
            StackTraceElement topElement = new Throwable().getStackTrace()[1];
            logger.debug(strings[0] + topElement.getClassName() + "" + topElement.getMethodName() + strings[1]
                    + topElement.getFileName() + "" + topElement.getLineNumber() + "");
        }
    }

    public static void debugMethod(Logger logger)
    {
        if (debugEnabled)
        {
            StackTraceElement topElement = new Throwable().getStackTrace()[1];
            logger.debug(strings[2] + topElement.getClassName() + "" + topElement.getMethodName() + strings[1]
                    + topElement.getFileName() + "" + topElement.getLineNumber() + "");
        }
    }

    public static void traceException(Logger logger, Throwable t)
    {
        if (exceptionTraceEnabled)
        {
            StackTraceElement topElement = new Throwable().getStackTrace()[1];
            // Passing t makes log4j print the exception's stack trace after the caller location.
            logger.debug(strings[3] + topElement.getClassName() + "" + topElement.getMethodName() + strings[1]
                    + topElement.getFileName() + "" + topElement.getLineNumber() + "", t);
        }
    }

    /**
     * These field initializers run before the static block below, so false is only a default until
     * the block reads the properties.
     */
    private static boolean traceEnabled = false;

    private static boolean debugEnabled = false;

    private static boolean exceptionTraceEnabled = false;

    public static int stopRequested = 0;

    public static final String logPattern;

    private static final String propertyPrefix;

    private static final String traceProperty;

    private static final String debugProperty;

    private static final String exceptionProperty;

    private static final String trueValue;

    private static final String strings[];
    static
    {
        propertyPrefix = decode("");
        traceProperty = decode("");
        logPattern = decode("");
        trueValue = decode("");
        exceptionProperty = decode("");
        debugProperty = decode("");
        strings = new String[] { decode(""), decode(""), decode(""), decode("") };

        // a feature is on unless its property is set to a value other than trueValue
        traceEnabled = System.getProperties().getProperty(traceProperty, trueValue).equalsIgnoreCase(trueValue);
        // equalsIgnoreCase makes the match independent of letter case.
        debugEnabled = System.getProperties().getProperty(debugProperty, trueValue).equalsIgnoreCase(trueValue);
        exceptionTraceEnabled = System.getProperties().getProperty(exceptionProperty, trueValue).equalsIgnoreCase(trueValue);
        Logger root = Logger.getRootLogger();
        // Runs once per class load, adding one console appender to the root logger through which
        // every entry reaching the root prints.
        root.addAppender(new ConsoleAppender(new PatternLayout(logPattern)));
    }

    // strings are stored XOR-masked
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        for (int i = 0; i < chars.length; i++)
        {
            int k;
            switch (i % 5)
            {
                case 0:
                    k = 52;
                    break;
                case 1:
                    k = 98;
                    break;
                case 2:
                    k = 37;
                    break;
                case 3:
                    k = 54;
                    break;
                default:
                    k = 90;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }
}
