/*
 * Background thread that logs in to a viewlet service with the dialog's three values and lets
 * subclasses work in openViewlet. It logs out in the finally block whenever a service was created,
 * then queues a completion task on the Swing event thread.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.viewletcentral.ViewletException;
import com.lorrodor.shasta.viewletcentral.ViewletService;

import javax.swing.SwingUtilities;

public class ViewletLoadThread extends Thread {
    final TaskDialog config;

    protected int errorStatus;

    private static final String errorCode = ("").intern();

    public ViewletLoadThread(TaskDialog config) {
        this.config = config;
    }

    @Override
    public void run() {
        ViewletService service = null;
        try {
            errorStatus = 0;
            service = new ViewletService();
            service.login(config.getFirstValue(), config.getSecondValue(), config.getThirdValue());
            openViewlet(service);
        } catch (ViewletException exception) {
            // The keys are compared by reference, so this branch matches only when getKey returns
            // the same instance as errorCode. Otherwise the status becomes 1, or 2 when
            // ProfileItem.enabled is set.
            if (exception.getKey() == errorCode) {
                errorStatus = 1;
                if (ProfileItem.enabled) errorStatus = 2;
            } else {
                errorStatus = 2;
            }
        } finally {
            try {
                if (service != null) service.logout();
            } catch (Exception e) {
            }
        }
        // Runs after the finally block, so the completion task sees the final errorStatus.
        SwingUtilities.invokeLater(new CompletionTask(this));
    }

    protected void openViewlet(ViewletService service) throws ViewletException {
    }
}
