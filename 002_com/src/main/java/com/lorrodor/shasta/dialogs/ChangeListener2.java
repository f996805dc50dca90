package com.lorrodor.shasta.dialogs;

import java.util.EventListener;

/**
 * Listener for the project events of the {@link ProjectManager}.
 */
public interface ChangeListener2 extends EventListener {
    void projectChanged(ProjectEvent event);
}
