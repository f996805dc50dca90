package com.lorrodor.shasta.dock;

import java.util.EventListener;

/**
 * Specifies the contract that must be fulfilled by classes responsible for monitoring and responding to page events.
 * 
 */
public interface PageListener extends EventListener {

    /**
     * Fired when a page has changed.
     * @param event The page event that indicates how the page has changed.
     */
    void pageChanged(PageEvent event);
}
