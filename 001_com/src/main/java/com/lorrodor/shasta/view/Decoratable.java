package com.lorrodor.shasta.view;

/**
 * <p>Object that holds an associated document as a "badge".</p>
 *
 */
public interface Decoratable {

    /**
     * <p>Get badge document node reference.</p>
     *
     * @return badge document reference
     */
    DocumentNode getBadge();

    /**
     * <p>Set badge document node reference on this object.</p>
     *
     * @param badge document node reference
     */
    void setBadge(DocumentNode badge);

    /**
     * <p>Clear badge reference within this object.</p>
     */
    void clearBadge();
}
