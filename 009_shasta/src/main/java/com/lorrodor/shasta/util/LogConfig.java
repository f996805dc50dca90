/*
 * Sets up console logging once per class load. The static block builds LOG_PATTERN and adds a
 * ConsoleAppender with that PatternLayout to the log4j root logger, while getLogger simply
 * delegates to LogManager.
 */
package com.lorrodor.shasta.util;

import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class LogConfig {
    public static final String LOG_PATTERN;

    public static Logger getLogger(String string) {
        return LogManager.getLogger(string);
    }

    static {
        // XOR-decodes the obfuscated layout pattern with a five-byte rolling key
        char[] cArray = "".toCharArray();
        // Index n uses the key for n % 5, so index 9 falls to the default key 119.
        for (int n = 0; n < cArray.length; n++) {
            int key;
            switch (n % 5) {
                case 0:
                    key = 57;
                    break;
                case 1:
                    key = 24;
                    break;
                case 2:
                    key = 85;
                    break;
                case 3:
                    key = 10;
                    break;
                default:
                    key = 119;
                    break;
            }
            cArray[n] = (char)(cArray[n] ^ key);
        }
        LOG_PATTERN = new String(cArray).intern();
        // The first use of this class, such as a call to getLogger, triggers this line, and it
        // runs only once per class loader.
        Logger.getRootLogger().addAppender(new ConsoleAppender(new PatternLayout(LOG_PATTERN)));
    }
}
