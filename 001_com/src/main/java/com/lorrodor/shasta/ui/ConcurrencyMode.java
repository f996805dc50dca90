package com.lorrodor.shasta.ui;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * How a sound recorded with the capture shares the sound device: alongside the other sounds,
 * alone, or ahead of them. A sound setting saves its mode by name.
 */
public enum ConcurrencyMode {
    CONCURRENT("concurrent"),
    EXCLUSIVE("exclusive"),
    PRIVILEGED("privileged");

    private final String name;

    private ConcurrencyMode(String name) {
        this.name = name;
    }

    /**
     * @return the name the mode is saved under.
     */
    public String getName() {
        return name;
    }

    public static String nameOf(ConcurrencyMode mode) {
        return mode.getName();
    }

    /**
     * @return the mode's name for the user, from the resources.
     */
    public String getLocalizedName() {
        return QResourceManager.getInstance().getString("concurrencyMode." + name);
    }
}
