/*
 * Builds the FileInfo shown for a candidate activation file by reading its version and, for major
 * version 2, its activation record. The result starts out marked not loaded, and only a version
 * read that succeeds with major 2 marks it loaded. The activation state and key then go to the
 * ActivationManager singleton, whose message decides whether the entry is hidden or described. An
 * exception from either read is logged at debug level, and the partly filled FileInfo is returned
 * instead of propagating.
 */
package com.lorrodor.shasta.archive;

import com.lorrodor.shasta.activation.ActivationManager;
import com.lorrodor.shasta.document.Version;
import com.lorrodor.shasta.document.FileInfo;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.util.LoggerFactory;

import java.io.File;

import org.apache.log4j.Logger;

public class ActivationFileChecker extends ProjectConverter {

    private static final String displayName = QResourceManager.getInstance().getString(decodeString(toCodeChars("")));
    private static final String[] strings = 
		new String[] {decodeString(toCodeChars("")), decodeString(toCodeChars("")), decodeString(toCodeChars("")), decodeString(toCodeChars(""))};

    private static Logger log3 = LoggerFactory.getLogger(decodeString(toCodeChars("")));

    @Override
    public String getName() {
        return strings[3];
    }
    
    /**
     * Returns a FileInfo in every case and never throws for unreadable files; callers check
     * isLoaded and isHidden rather than catching exceptions.
     */
    @Override
    public FileInfo getInfo(File file) {
        FileInfo r = new FileInfo(file, this);
        r.setLoaded(false);
        r.setName(displayName);
        r.setTitle(strings[1]);
        Version ar = null;
        try {
            ar = readVersion(file);
        } catch (Exception e) {
            log3.debug(strings[2], e);
            return r;
        }
        // A null version, or any major version other than 2, leaves the info unloaded with only
        // its name and title set.
        if (ar != null && ar.getMajor() == 2) {
            r.setLoaded(true);
            ActivationInfo ai = null;
            try {
                ai = readInfo(file);
            } catch (Exception e) {
                log3.debug(strings[0], e);
                return r;
            }
            // A loaded file with no activation record keeps the default hidden and description
            // state.
            if (ai == null) return r;
            String message = ActivationManager.getInstance().getActivationMessage(ai.getActivated(), ai.getKey());
            // A null message means there is nothing to report, so the file is hidden; a non-null
            // message keeps it visible with the message as its description.
            boolean show = message == null;
            r.setHidden(show);
            if (!show) {
                r.setDescription(message);
            }
        }
        return r;
    }

	// Unmasks a short constant before the per-position XOR pass.
	private static char[] toCodeChars(String s) {
		char[] codeChars = s.toCharArray();
		if (codeChars.length == 1) {
			codeChars[0] = (char)((int)codeChars[0] ^ 113);
		}
		return codeChars;
	}
	
	// XORs each character with a key chosen by its position modulo 5.
	private static String decodeString(char[] codeChars) {
		for (int i = 0, l = codeChars.length; i < l; i++) {
			int key = 113;
			switch(i % 5) {
			case 0: key = 8; break;
			case 1: key = 62; break;
			case 2: key = 15; break;
			case 3: key = 34; break;
			default: key = 113; break;
			}
			int codeChar = codeChars[i];
			codeChar ^= key;
			codeChars[i] = (char)codeChar;
		}
		return new String(codeChars).intern();
	}
}
