package com.lorrodor.shasta.timeline;

import java.util.EventListener;

/**
 * Listener notified with a {@link ModeEvent}.
 */
public interface RowListener extends EventListener {

    /**
     * @param e the event being sent
     */
    void rowChanged(ModeEvent e);
}
