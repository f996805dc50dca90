package com.lorrodor.shasta.ui2;

import com.lorrodor.shasta.db.BindingTarget;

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
    public void load(BindingTarget target);

    /**
     * Saves the data to a target.
     * <p/>
     *
     * @param target The target to save the data to.
     */
    public void save(BindingTarget target);
}
