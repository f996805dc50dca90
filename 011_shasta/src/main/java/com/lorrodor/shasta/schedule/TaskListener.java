/*
 * Event listener contract: implementers receive TaskItem events through handleEvent.
 */
package com.lorrodor.shasta.schedule;

import java.util.EventListener;

public interface TaskListener
extends EventListener
{
    public void handleEvent(TaskItem event);

}
