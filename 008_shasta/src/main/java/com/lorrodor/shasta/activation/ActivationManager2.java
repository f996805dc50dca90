/*
 * Holds the application's single ActivationInfo. It is loaded lazily from a file in the cache
 * directory and written back whenever a non-null value is set. Every read and write passes through
 * a ByteKeyFilter keyed by a table string. The constructor registers an ActivationEventListener
 * with AppConfig, which uses the static activationOf and storeActivation helpers to save the
 * current value on an application event.
 */
package com.lorrodor.shasta.activation;

import com.lorrodor.shasta.config.AppConfig;
import com.lorrodor.shasta.util.ByteKeyFilter;
import com.lorrodor.shasta.util.IoUtils;
import com.lorrodor.shasta.util.LogHelper;
import com.lorrodor.shasta.util.QSystemUtilities;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.log4j.Logger;

public class ActivationManager2 {

    private static final String           ACTIVATION_FILE = decode("");

    private static final String[] STRINGS =
    {
        decode(""),
        decode(""),
        decode("")
    };

    private static final Logger           LOG = LogHelper.getLogger(decode(""));

    /**
     * INSTANCE is built before CIPHER is initialised, so the constructor must not load or save.
     */
    private static ActivationManager2     INSTANCE = new ActivationManager2();
    private static final ByteKeyFilter    CIPHER = new ByteKeyFilter(STRINGS[2].getBytes());

    private ActivationInfo                activation;

    public static ActivationManager2 getInstance() {
        return INSTANCE;
    }

    private ActivationManager2() {
        AppConfig.getInstance().addListener(new ActivationEventListener(this));
    }

    public ActivationInfo getActivation() {
        // The load runs only once. loadActivation never returns null, so a missing or unreadable
        // file yields an empty ActivationInfo and the file is not tried again.
        if (activation == null) {
            activation = loadActivation();
        }
        return activation;
    }

    public void setActivation(ActivationInfo activation) {
        // Setting null clears only the in-memory copy and leaves the file alone, so the next
        // getActivation reloads from disk.
        this.activation = activation;
        if (this.activation != null) {
            saveActivation(this.activation);
        }
    }

    private ActivationInfo loadActivation() {
        ActivationInfo result = new ActivationInfo();
        File file = new File(QSystemUtilities.getCacheDir(), ACTIVATION_FILE);
        if (file.exists()) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                in = CIPHER.wrapInput(in);
                result.load(in);
            }
            catch (Exception ex) {
                LOG.error(STRINGS[1], ex);
            }
            finally {
                IoUtils.closeInput(in);
            }
        }
        return result;
    }

    private void saveActivation(ActivationInfo activationInfo) {
        OutputStream out = null;
        try {
            File file = new File(QSystemUtilities.getCacheDir(), ACTIVATION_FILE);
            // Opening with FileOutputStream replaces the old file contents. Errors are logged, not
            // rethrown, so callers get no failure signal.
            out = new FileOutputStream(file);
            out = CIPHER.wrapOutput(out);
            activationInfo.store(out);
        }
        catch (Exception ex) {
            LOG.error(STRINGS[0], ex);
        }
        finally {
            IoUtils.closeOutput(out);
        }
    }

    /**
     * These helpers give the listener direct field access: activationOf skips the lazy load, and
     * storeActivation saves without replacing the field.
     */
    static ActivationInfo activationOf(ActivationManager2 manager) {
        return manager.activation;
    }

    static void storeActivation(ActivationManager2 manager, ActivationInfo activationInfo) {
        manager.saveActivation(activationInfo);
    }

    // Strings are kept XOR-masked in the class file and unmasked on class load.
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 77;
        }
        int size = chars.length;
        for (int i = 0; i < size; i++) {
            int key;
            switch (i % 5) {
                case 0: key = 72; break;
                case 1: key = 90; break;
                case 2: key = 1; break;
                case 3: key = 82; break;
                default: key = 77; break;
            }
            chars[i] ^= key;
        }
        return new String(chars).intern();
    }

}
