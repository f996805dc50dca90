package com.lorrodor.shasta.view;

import com.lorrodor.shasta.resource.QResourceManager;

/**
 * Which key moves the highlight between fields.
 */
public enum HighlightMode {
    NONE,
    ENTER,
    TAB,
    AUTO;

    /**
     * Gets the code of this mode handed to the player.
     *
     * @return the code.
     */
    public int getCode() {
        return ordinal();
    }

    /**
     * Gets the name under which this mode is saved.
     *
     * @return the name.
     */
    public String getName() {
        return name();
    }

    /**
     * Gets the name of this mode for the user, from the resources.
     *
     * @return the localized name.
     */
    public String getLocalizedName() {
        return QResourceManager.getInstance().getString("highlightMode." + getName());
    }
}
