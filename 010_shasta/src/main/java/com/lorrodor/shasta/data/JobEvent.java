package com.lorrodor.shasta.data;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.view.ProfileItem;

import java.util.EventObject;

/**
 * Tells the listeners of the job controller how a job on a document goes:
 * its status is 1 when it starts, 2 when it ends and 4 when it is cancelled.
 */
public class JobEvent extends EventObject {
    private final PageDocument task;
    private final ProfileItem options;
    private final int status;

    public JobEvent(Object source, PageDocument task, ProfileItem options, int status) {
        super(source);
        this.task = task;
        this.options = options;
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
