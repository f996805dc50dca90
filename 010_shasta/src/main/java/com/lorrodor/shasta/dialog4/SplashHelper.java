package com.lorrodor.shasta.dialog4;

import com.install4j.api.launcher.SplashScreen;
import com.lorrodor.shasta.util.LogConfig;

import org.apache.log4j.Logger;

/**
 * The SplashHelper class provides utility functions that interact with
 * the install4j SplashScreen class. Exceptions are logged, not thrown.
 */
public class SplashHelper {
    private static final Logger logger = LogConfig.getLogger(xorToString("".toCharArray()));

	/**
	 * Hide the application splash screen.
	 */
	public static void hideSplash() {
		try {
			SplashScreen.hide();
		} catch (Exception ee) {
			logger.error(ee);
		}
	}

	/**
	 * Write text to the splash screen.
	 *
	 * @param message		the message to write.
	 */
	public static void writeSplashMessage(String message) {
		try {
			SplashScreen.writeMessage(message);
		} catch (Exception ee) {
			logger.error(ee);
		}
	}
    private static String xorToString(char[] buffer) {
        // decrypt the characters in place
        for (int ii = 0, length = buffer.length; ii < length; ii++) {
            int key;
            switch (ii % 5) {
                case 0:
                    key = 107;
                    break;
                case 1:
                    key = 110;
                    break;
                case 2:
                    key = 81;
                    break;
                case 3:
                    key = 114;
                    break;
                default:
                    key = 84;
                    break;
            }
            buffer[ii] ^= key;
        }
        return(new String(buffer).intern());
    }
}
