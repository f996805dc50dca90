package com.lorrodor.shasta.appearance;

import com.lorrodor.shasta.dialogs.ProjectEvent;

/**
 * Task when dispatched, sends out a Page Setup change event.
 */
final class EventDispatchTask implements Runnable {

    /** Event object to dispatch. */
    private ProjectEvent document;

    /**
     * Constructor.
     * @param evt Page Setup event object.
     */
    public EventDispatchTask(ProjectEvent evt) {
        document = evt;
    }

    /*
     * (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    public void run() {
        DocumentRegistry r = DocumentRegistry.getInstance();
        r.fireChange(this.document);
    }

}
