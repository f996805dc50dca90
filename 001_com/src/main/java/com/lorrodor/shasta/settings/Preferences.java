package com.lorrodor.shasta.settings;

import com.lorrodor.shasta.action.insert.FileImportTask;
import com.lorrodor.shasta.preferences.XmlPreferences;

/**
 * The user's settings for pages made from imported images: the span a page is
 * shown for (in milliseconds) and whether such pages get the import flag.
 * They are kept in the preferences file under the keys that the image import
 * task writes after each import, so that the last values used come back.
 */
public final class Preferences {

    private static Preferences instance;

    public static synchronized Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    private Preferences() {
    }

    public double getTimeoutMillis() {
        return XmlPreferences.getInstance().getIntOrDefault(FileImportTask.getScaleKey(), 0);
    }

    public void setTimeoutMillis(double millis) {
        XmlPreferences.getInstance().setInt(FileImportTask.getScaleKey(), (int) Math.round(millis));
    }

    public boolean isCheckEnabled() {
        return XmlPreferences.getInstance().getBooleanOrDefault(FileImportTask.getRenamedKey(), false);
    }

    public void setCheckEnabled(boolean enabled) {
        XmlPreferences.getInstance().setBoolean(FileImportTask.getRenamedKey(), enabled);
    }

    public void save() {
        XmlPreferences.getInstance().save();
    }
}
