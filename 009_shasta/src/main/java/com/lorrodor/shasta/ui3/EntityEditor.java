package com.lorrodor.shasta.ui3;

import com.lorrodor.shasta.diagram.PageDocument;

/**
 * Entity editor.
 * 
 */

public interface EntityEditor {

    /**
     * Prepare panel for editing.
     *
     */
    void prepare(PageDocument block);
   
    /**
     * Load information into panel from diagram block.
     *
     */

    public abstract void loadFrom(PageDocument block);

    /**
     * Saves information onto diagram block.
     *
     */
    public abstract void saveTo(PageDocument block);

    /**
     * Return validity of panel state.
     *
     * @return true if panel state is valid
     */
    public abstract boolean isValid(PageDocument block);

    /**
     * Release resources for panel.
     *
     */
    void release(PageDocument block);   
}
