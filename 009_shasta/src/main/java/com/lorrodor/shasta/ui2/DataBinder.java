package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.db.Component2;

/**
 * Interface for data binding methods.
 */
interface DataBinder {

    /**
     * Loads the data from a target.
     * <p/>
     *
     * @param target The target to read the data from.
     */
    public void load(Component2 target);

    /**
     * Saves the data to a target.
     * <p/>
     *
     * @param target The target to save the data to.
     */
    public void save(Component2 target);
}
