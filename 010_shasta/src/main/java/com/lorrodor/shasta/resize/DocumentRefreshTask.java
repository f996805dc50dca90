/*
 * Runnable that takes the controller's current document, casts it to PageDocument (throwing
 * ClassCastException for any other type) and starts a job for it through the job controller.
 */
package com.lorrodor.shasta.resize;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.document.DocumentController;
import com.lorrodor.shasta.data.JobController;

class DocumentRefreshTask implements Runnable {

    @Override
    public void run() {
        PageDocument doc = (PageDocument) DocumentController.getInstance().getDocument();
        JobController.getInstance().startTask(doc);
    }

    final JobAction owner;

    DocumentRefreshTask(JobAction action) {
        super();
        owner = action;
    }
}
