/*
 * Holds one status code from the activation thread and passes it to the panel's showStatus when
 * posted to the event dispatch thread.
 */
package com.lorrodor.shasta.activation;

/**
*Shows an activation status on a QCompletedPanel.
*/
class QCompletedPanel$SetStatusRunnable implements Runnable {
    private int status;
	final QCompletedPanel panel;

    public QCompletedPanel$SetStatusRunnable(QCompletedPanel panel, int status) {
    	this.panel = panel;
        this.status = status;
    }

    public void run() {
    	panel.showStatus(status);
    }
}
