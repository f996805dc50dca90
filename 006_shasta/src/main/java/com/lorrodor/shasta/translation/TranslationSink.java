package com.lorrodor.shasta.translation;

/**
 * This interface receives values and flags for translation keys.
 */
public interface TranslationSink {

    /**
     * Sets a value for a key.
     *
     * @param key
     *            The key corresponding to the value to set.
     * @param value
     *            The actual value to set.
     * @param updateFlag
     *            The flag setting passed along with the value.
     */
    public void setValue(String key, String value, boolean updateFlag);

    /**
     * Sets the flag of a key.
     *
     * @param key
     *            The key whose flag is set.
     * @param status
     *            The flag to set.
     */
    public void setFlag(String key, boolean status);
}
