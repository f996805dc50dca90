package com.lorrodor.shasta.data;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.document.DocumentListener2;
import com.lorrodor.shasta.view.ProfileItem;

/**
 * The callback object for starting a task. It either restarts the task or
 * reports it as cancelled.
 */
class StartTaskCallback implements DocumentListener2 {

    /** Constructor. */
    public StartTaskCallback(JobController owner, PageDocument task, ProfileItem options)
    {
        this.owner = owner;
        this.task = task;
        this.options = options;
    }

    /** The owner of this callback. */
    final JobController owner;
    /** The current job. */
    private PageDocument task;
    /** The options. */
    private ProfileItem options;

    /**
     * The event handler for the callback. This method starts the task.
     *
     * @param document the document.
     */
    @Override
    public void
    onActivate(DocumentItem document)
    {
        JobController.getInstance().startTask(task, options);
    }

    /**
     * The event handler for the callback. This method reports the task as
     * cancelled.
     *
     * @param document the document.
     */
    @Override
    public void
    onDeactivate(DocumentItem document)
    {
        owner.notifyListeners(new JobEvent(this, task, options, 4));
    }

}
