package com.lorrodor.shasta.appearance;

/**
 * Task when dispatched, sends out a Page Setup change event.
 */
final class EventDispatchTask implements Runnable {

    /** Event object to dispatch. */
    private PageSetupEvent document;

    /**
     * Constructor.
     * @param evt Page Setup event object.
     */
    public EventDispatchTask(PageSetupEvent evt) {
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
