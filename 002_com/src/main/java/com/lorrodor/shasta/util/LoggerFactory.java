package com.lorrodor.shasta.util;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Provides routines for getting logger objects and outputting debug information.
 * <br/>
 * The logging calls log4j and prints the output to System.out.
 */
public class LoggerFactory
{
    public static final String logPattern = decode( "" );
    
    private static final String debugProperty = decode( "" );
    private static final String traceProperty = decode( "" );
    private static final String exceptionProperty = decode( "" );
    private static final String consoleProperty = decode( "" );
    private static final String trueValue = decode( "" );
    
    final private static String[] strings =
    {
        decode( "" ), decode( "" ), decode( "" ), decode( "" )
    };
    
    static
    {
        debugEnabled = false;
        traceEnabled = false;
        exceptionEnabled = false;
        
        debugEnabled = System.getProperties().getProperty( debugProperty, trueValue ).equalsIgnoreCase( trueValue );
        traceEnabled = System.getProperties().getProperty( traceProperty, trueValue ).equalsIgnoreCase( trueValue );
        exceptionEnabled = System.getProperties().getProperty( exceptionProperty, trueValue ).equalsIgnoreCase( trueValue );
        Logger rootLogger = Logger.getRootLogger();
        PatternLayout patternLayout = new PatternLayout( logPattern );
        rootLogger.addAppender( new ConsoleAppender( patternLayout ) );
    }
    
    /**
     * Gets a logger instance configured for the category given.
     *
     * @param category The logger category to configure the instance for.
     * @return The new instance of the logger.
     */
    public static Logger getLogger( String category )
    {
        return LogManager.getLogger( category );
    }
    
    private static boolean debugEnabled;
    private static boolean traceEnabled;
    private static boolean exceptionEnabled;
    
    public static int stopFlag;
    
    /**
     * Writes a debug trace statement to the logger and stdout.
     *
     * @param logger The logger to use to send the debug message to the logging system.
     */
    public static void logDebug( Logger logger )
    {
        if ( debugEnabled )
        {
            /*
             * Report the caller of this method.
             */
            Throwable t = new Throwable();
            StackTraceElement[] seArray = t.getStackTrace();
            StackTraceElement se = seArray[ 1 ];
            logger.debug( strings[ 0 ] + se.getClassName() + "" + se.getMethodName() + strings[ 1 ] 
                   + se.getFileName() + "" + se.getLineNumber() + "" );
        }
    }
    
    /**
     * Writes a trace statement to the logger and stdout.
     *
     * @param logger The logger to use to send the debug message to the logging system.
     */
    public static void logTrace( Logger logger )
    {
        if ( traceEnabled )
        {
            /*
             * Report the caller of this method.
             */
            Throwable t = new Throwable();
            StackTraceElement[] seArray = t.getStackTrace();
            StackTraceElement se = seArray[ 1 ];
            logger.debug( strings[ 3 ] + se.getClassName() + "" + se.getMethodName() + strings[ 1 ] 
                   + se.getFileName() + "" + se.getLineNumber() + "" );
        }
    }

    /**
     * Writes an exception error to the logger and stdout.
     *
     * @param logger The logger to use to send the error message to the logging system.
     * @param t The throwable to dump.
     */
    public static void logError( Logger logger, Throwable t )
    {
        if ( exceptionEnabled )
        {
            /*
             * Report the caller of this method.
             */
            Throwable throwing = new Throwable();
            StackTraceElement[] seArray = throwing.getStackTrace();
            StackTraceElement se = seArray[ 1 ];
            logger.debug( strings[ 2 ] + se.getClassName() + "" + se.getMethodName() + strings[ 1 ] 
                   + se.getFileName() + "" + se.getLineNumber() + "", t );
        }
    }

    /**
     * Restores a scrambled string constant.
     */
    private static String decode( String text )
    {
        char[] chars = text.toCharArray();
        for ( int i = 0; i < chars.length; i++ )
        {
            int mask;
            switch ( i % 5 )
            {
                case 0:
                    mask = 51;
                    break;
                case 1:
                    mask = 35;
                    break;
                case 2:
                    mask = 71;
                    break;
                case 3:
                    mask = 10;
                    break;
                default:
                    mask = 93;
                    break;
            }
            chars[ i ] = (char) ( chars[ i ] ^ mask );
        }
        return new String( chars ).intern();
    }
}
