package com.lorrodor.shasta.config2;

import java.util.EventListener;

/**
 * Listener told of each state of an update check run by the UpdateChecker.
 */
public interface ScheduleListener extends EventListener {

    void onEvent(FailureEvent event);
}
