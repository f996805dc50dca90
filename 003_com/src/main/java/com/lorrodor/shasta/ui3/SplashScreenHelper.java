/*
 * Static wrappers that hide the install4j launcher splash screen or write a message to it, logging
 * any exception rather than passing it on, so callers carry on when the splash call fails.
 */
package com.lorrodor.shasta.ui3;

import com.install4j.api.launcher.SplashScreen;
import com.lorrodor.shasta.util.DebugLog;

import org.apache.log4j.Logger;

public class SplashScreenHelper {
    
    private final static Logger log;
    
    static {
        log = DebugLog.getLogger(""); //$NON-NLS-1$
    }
    
    public static void hideSplash() {
        try {
            SplashScreen.hide();
        } catch (Exception ex) {
            log.error(ex);
        }
    }
    
    public static void writeSplashMessage(String message) {
        try {
            SplashScreen.writeMessage(message);
        } catch (Exception ex) {
            log.error(ex);
        }
    }
}
