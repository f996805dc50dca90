/*
 * Holds process-wide diagnostic switches read from system properties when the class loads, and
 * logs caller locations through log4j. The static block resolves the property names and texts and
 * sets the three flags. It also attaches a console appender with a fixed pattern layout to the
 * root logger, so loggers from getLogger write to the console through it. Each log method checks
 * its own flag and reports the calling class, method, file and line.
 */
package com.lorrodor.shasta.util;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

// ================================================================
public class Flags
{
	public static final String layoutPattern;

	private static final String debugProperty;
	private static final String traceProperty;
	private static final String verboseProperty;

	private static final String levelText;
	private static final String trueText;

	private static boolean debugEnabled;
	private static boolean traceEnabled;
	private static boolean verboseEnabled;

	/**
	 * Never assigned in this class; MacAddressUtil reads it to decide how interfaces are chosen
	 * and filtered.
	 */
	public static boolean includeVirtual;

	private static final String[] strings;

	// ------------------------------------------------------
	static
	{
		levelText = decodeString("");
		trueText = decodeString("");
		debugProperty = decodeString("");
		layoutPattern = decodeString("");
		verboseProperty = decodeString("");
		traceProperty = decodeString("");

		strings = new String[] {
		decodeString(""), decodeString(""), decodeString(""), decodeString(""),
		};

		debugEnabled = false;
		traceEnabled = false;
		verboseEnabled = false;
		// The property defaults to trueText, so a flag is on when its property is absent or equals
		// trueText ignoring case, and off for any other value.
		debugEnabled = System.getProperties().getProperty(debugProperty, trueText).equalsIgnoreCase(trueText);

		traceEnabled = System.getProperties().getProperty(traceProperty, trueText).equalsIgnoreCase(trueText);

		verboseEnabled = System.getProperties().getProperty(verboseProperty, trueText).equalsIgnoreCase(trueText);

		// Attached once in the static block, so it is added when any Flags member is first
		// touched.
		Logger.getRootLogger().addAppender(new ConsoleAppender(new PatternLayout(layoutPattern)));
	}

	// ------------------------------------------------------
	public static Logger getLogger(String name)
	{
		return LogManager.getLogger(name);
	}

	// ------------------------------------------------------
	public static void logDebug(Logger logger)
	{
		if (debugEnabled)
		{
			// Index 1 of a fresh Throwable's stack trace is the frame that called logDebug, so the
			// message names the caller rather than this method.
			StackTraceElement elem = new Throwable().getStackTrace()[1];
			logger.debug(strings[3] + elem.getClassName() + "" + elem.getMethodName() + strings[1] + elem.getFileName()
			+ "" + elem.getLineNumber() + "");
		}
	}

	// ------------------------------------------------------
	public static void logTrace(Logger logger)
	{
		if (traceEnabled)
		{
			StackTraceElement elem = new Throwable().getStackTrace()[1];
			// Trace output is also written with logger.debug, so it appears only when the logger's
			// level admits DEBUG.
			logger.debug(strings[2] + elem.getClassName() + "" + elem.getMethodName() + strings[1] + elem.getFileName()
			+ "" + elem.getLineNumber() + "");
		}
	}

	// ------------------------------------------------------
	public static void logError(Logger logger, Throwable t)
	{
		if (verboseEnabled)
		{
			StackTraceElement elem = new Throwable().getStackTrace()[1];
			// Errors are logged at debug level as well, with the throwable attached so log4j
			// prints its stack trace.
			logger.debug(strings[0] + elem.getClassName() + "" + elem.getMethodName() + strings[1] + elem.getFileName()
			+ "" + elem.getLineNumber() + "", t);
		}
	}

	// ------------------------------------------------------
	private static String decodeString(String encodedText)
	{
		// Each character is XORed with one of five keys chosen by its index modulo 5, and the
		// interned string is returned.
		char[] chars = encodedText.toCharArray();
		for (int i = 0; (chars.length) > i; i++)
		{
			chars[i] = (char) (chars[i] ^
				switch (i % 5)
				{
					case 0:
					{
						yield 50;
					}
					case 1:
					{
						yield 31;
					}
					case 2:
					{
						yield 118;
					}
					case 3:
					{
						yield 53;
					}
					default:
					{
						yield 44;
					}
				});
		}
		return new String(chars).intern();
	}
}
