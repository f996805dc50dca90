package com.lorrodor.shasta.util;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Factory for getting logger objects.
 * Loading this class attaches a console appender
 * with a pattern layout to the root logger.
 */
public class LoggingSetup {
    public static final String layoutPattern = decode("");
    /**
     * Returns the logger for specified name.
     * @param name - logger name.
     * @return logger.
     */
    public static Logger getLogger(String name){
        return LogManager.getLogger(name);
    }

    static {
        Logger root = Logger.getRootLogger();
        root.addAppender(new ConsoleAppender(new PatternLayout(layoutPattern)));
    }

    /**
     * Decodes an obfuscated string constant.
     * @param s - encoded text
     * @return decoded text
     */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0: key = 36; break;
                case 1: key = 67; break;
                case 2: key = 54; break;
                case 3: key = 21; break;
                default: key = 105; break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

}
