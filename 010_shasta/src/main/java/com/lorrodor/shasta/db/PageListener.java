package com.lorrodor.shasta.db;

import java.util.EventListener;

/**
 * Listens to the changes a {@link PageStrip} reports.
 */
public interface PageListener extends EventListener
{
    void pageChanged(DropEvent event);
}
