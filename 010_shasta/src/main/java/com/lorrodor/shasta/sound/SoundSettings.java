/*
 * Holds sound-related settings as static accessors over the shared Preferences store, each setting
 * under its own key. The directory getters fall back to folders from ResourceCache when nothing is
 * stored, and the directory setters store absolute paths. isNormalMode reads a JVM system property
 * instead of the preferences.
 */
package com.lorrodor.shasta.sound;

import com.lorrodor.shasta.cache.ResourceCache;
import com.lorrodor.shasta.preferences.Preferences;
import com.lorrodor.shasta.diagram.AppSettings;

import java.io.File;

public class SoundSettings {
    private static final String counterKey;
    private static final String directoryKey;
    private static final String altDirectoryKey;
    public static boolean debugToggle =
        false;
    private static final String[] keys;

    public static int getCounter() {
        // Falls back to 3 when no value is stored under counterKey.
        return Preferences.getInstance().getInt(counterKey, 3);
    }

    public static void setCounter(int counter) {
        Preferences.getInstance().putInt(counterKey, counter);
    }

    public static File getDirectory() {
        File mapDir = ResourceCache.getInstance().getMapDir();
        // The map directory's path is only a default; a stored path takes precedence, and the
        // returned File need not exist.
        String path = Preferences.getInstance().getString(directoryKey,
            mapDir.getAbsolutePath());
        return new File(path);
    }

    public static void setDirectory(File directory) {
        // getAbsolutePath resolves a relative directory against the working directory at the time
        // of storing, so later reads do not depend on where the program was started.
        Preferences.getInstance().putString(directoryKey,
            directory.getAbsolutePath());
    }

    public static File getAltDirectory() {
        boolean debug = SoundSettings.debugToggle;
        File levelDir = ResourceCache.getInstance().getLevelDir();
        String path = Preferences.getInstance().getString(altDirectoryKey,
            levelDir.getAbsolutePath());
        File altDirectory = new File(path);

        if (AppSettings.counter != 0) {
            SoundSettings.debugToggle =
                (!debug);
        }

        return altDirectory;
    }

    public static void setAltDirectory(File altDirectory) {
        Preferences.getInstance().putString(altDirectoryKey,
            altDirectory.getAbsolutePath());
    }

    public static boolean isNormalMode() {
        // Only a property that is present and equal to keys[0] turns normal mode off; an unset
        // property or any other value keeps it on.
        String value = System.getProperty(keys[1]);
        if (value != null && value.equals(keys[0])) {
            return false;
        } else {
            return true;
        }
    }

    // Applies the repeating five-value XOR mask and interns the result.
    private static String decode(String encodedString) {
        char[] chars = encodedString.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int mask;

            switch (i % 5) {
            case 0:
                mask = 81;
                break;
            case 1:
                mask = 18;
                break;
            case 2:
                mask = 25;
                break;
            case 3:
                mask = 35;
                break;
            default:
                mask = 73;
            }
            chars[i] = (char)(chars[i] ^ mask);
        }
        return new String(chars).intern();
    }

    static {
        // As isNormalMode uses them, keys[0] holds the expected property value and keys[1] the
        // property name.
        String[] values = new String[2];
        altDirectoryKey = decode("");
        counterKey = decode("");
        directoryKey = decode("");
        values[0] = decode("");
        values[1] = decode("");
        keys = values;
    }
}
