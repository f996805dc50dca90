/*
 * Starts an external program for a file path or URL. `launch` picks a command by operating system
 * and runs it through `Runtime.exec`, or falls back to `tryCommonBrowsers`, which tries the stored
 * browser path and then a fixed list of commands in order. The single shared instance keeps no
 * state of its own: the browser path lives in `PreferencesStore` under one key, and all log and
 * message texts come from the `_S` table filled by the static initializer through `decode`.
 * Failures to start a process are logged and shown in a warning dialog instead of being thrown.
 */
package com.lorrodor.shasta.app;

import com.lorrodor.shasta.preferences.PreferencesStore;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.util.MessageDialogs;
import com.lorrodor.shasta.util.QSystemUtilities;
import com.lorrodor.shasta.util.StringUtils2;

import java.io.File;
import java.net.URI;
import java.net.URL;

import org.apache.log4j.Logger;

/**
 * Processes browser launch requests and passes them to the operating system.
 * On other systems BrowserLauncher tries a list of browser commands until one starts. 
 */
public class BrowserLauncher {
	/**
	 * Assigned in the static initializer before `instance` is created, so it is set by the time
	 * `getInstance` returns an object.
	 */
	protected static Logger log;
	
	private static final BrowserLauncher instance;
	
	public static BrowserLauncher getInstance() {
		return instance;
	}
	
	private static final String preferenceKey;
	
	private BrowserLauncher() {
	}
	
	/**
	 * Updates browser path in local preference storage.
	 */
	public void savePath(String s) {
		PreferencesStore.getInstance().set(preferenceKey, s);
	}
	
	/**
	 * Returns browser path from previously set location in local preference storage.
	 */
	public String getPath() {
		// The stored value becomes the first command tried by `tryCommonBrowsers`, ahead of the
		// fixed list.
		return PreferencesStore.getInstance().get(preferenceKey);
	}
	
	/**
	 * Opens a browser with the specified URL.
	 */
	public void open(URL url) {
		launch(url.toString());
	}
	
	/**
	 * Launches a specified file with its associated application.
	 */
	public void launch(String path) {
		boolean b_Debug = Application.debugFlag != 0;
		log.info(_S[23] + path);
		String command;
		// With `debugFlag` zero, Windows runs the command from `buildCommand`, Linux runs a fixed
		// prefix plus the space-encoded path, and every other system goes to `tryCommonBrowsers`.
		resolve: {
			if (QSystemUtilities.isWindows()) {
				command = buildCommand(path);
				if (!b_Debug) {
					break resolve;
				}
			}
			if (!QSystemUtilities.isLinux()) {
				tryCommonBrowsers(path);
				return;
			}
			command = _S[20] + StringUtils2.encodeSpaces(path);
			if (b_Debug) {
				tryCommonBrowsers(path);
				return;
			}
		}
		log.info(_S[22] + command);
		try {
			// Only a failure to start the process reaches the catch; the started program's exit
			// status is never checked.
			Runtime.getRuntime().exec(command);
		} catch (Exception e) {
			log.error(_S[19], e);
			String message = QResourceManager.getInstance().getString(_S[21]);
			MessageDialogs.showWarning(message + _S[24] + command);
		}
	}
	
	/** 
	 * Tries the stored browser path and then each known browser command until one starts. 
	 * Reports an error if none of them does.
	 */
	private void tryCommonBrowsers(String path) {
		boolean b_Debug = Application.debugFlag != 0;
		boolean error = true;
		String[] browsers = new String[10]; 
		browsers[0] = getPath();
		browsers[1] = _S[8];
		browsers[2] = _S[4];
		browsers[3] = _S[2];
		browsers[4] = _S[10];
		browsers[5] = _S[1];
		browsers[6] = _S[9];
		browsers[7] = _S[5];
		browsers[8] = _S[0];
		browsers[9] = _S[7];
		// The loop stops at the first command whose exec does not throw, so later entries run only
		// when earlier ones cannot start.
		for (int i = 0; i != browsers.length; i++) {	
			if (b_Debug) {
				break;
			}
			if (error == true) {
				String command = browsers[i] + " " + StringUtils2.encodeSpaces(path);
				log.debug(_S[6] + browsers[i]);
			    try {
				    Runtime.getRuntime().exec(command);
				    error = false;						    
			    } catch (Exception x) {
			    }
			} else {
				break;
			}
		}
		if (error) {
			log.error(_S[11]);
			MessageDialogs.showWarning(_S[3]);  
		}
	}

	private String buildCommand(String path) {
		// Taken when `_S[17]` occurs after the first character and the path starts with `_S[12]`;
		// the prefix returned then depends on whether the system is HP-UX, one of NetBSD, OpenBSD
		// and AIX, or neither.
		if (path.indexOf(_S[17]) > 0 && path.indexOf(_S[12]) == 0) {
			if (QSystemUtilities.isHpUx()) {
	            return _S[18] + path;
	        } 
			if (QSystemUtilities.isNetBsd() || QSystemUtilities.isOpenBsd() || QSystemUtilities.isAix()) {
	        	return _S[15] + path + "";
	        }
			return _S[14] + path;			
 		} else if (path.indexOf(_S[16]) == 0) {
			// Spaces are encoded before parsing so the URI constructor accepts the path. If
			// parsing or the `File` conversion fails, the error is logged and the encoded path is
			// kept.
			try {
				path = StringUtils2.encodeSpaces(path);
				URI uri = new URI(path);
				path = (new File(uri)).getAbsolutePath();
			} catch (Exception e) {
				log.error(_S[13] + path, e);
			}
		}
		if (QSystemUtilities.isNetBsd()) {
			return _S[15] + path + "";
		}
		return _S[14] + path;
	}
	
	private static final String[] _S;  
	static {
		preferenceKey = decode("");
		String[] s = new String[25];
		s[0] = decode("");
		s[1] = decode("");
		s[2] = decode("");
		s[3] = decode("");
		s[4] = decode("");
		s[5] = decode("");
		s[6] = decode("");
		s[7] = decode("");
		s[8] = decode("");
		s[9] = decode("");
		s[10] = decode("");
		s[11] = decode("");
		s[12] = decode("");
		s[13] = decode("");
		s[14] = decode("");
		s[15] = decode("");
		s[16] = decode("");
		s[17] = decode("");
		s[18] = decode("");
		s[19] = decode("");
		s[20] = decode("");
		s[21] = decode("");
		s[22] = decode("");
		s[23] = decode("");
		s[24] = decode("");
		_S = s;
		log = LoggerFactory.getLogger(decode(""));
		instance = new BrowserLauncher();
	}
	
	/**
	 * Each character is XORed with a key picked by its index modulo 5, so index 7 uses `0x23`. A
	 * one-character string is first XORed with `0x2e`. Interning makes equal results share one
	 * instance.
	 */
	private static String decode(String str) {
		char[] charArray = str.toCharArray();
		if (charArray.length == 1) {
			charArray[0] = (char) (charArray[0] ^ 0x2e);
		}
		for (int k = 0; charArray.length > k; k++) {
			charArray[k] = (char) (charArray[k] ^ (k % 5 == 0 ? 0x12 : (k % 5 == 1 ? 0x8 : (k % 5 == 2 ? 0x23 :(k % 5 == 3 ? 0x7a : 0x2e)))));
		}
		return (new String(charArray)).intern();
	}
}
