package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;
import com.lorrodor.shasta.viewletcentral.ViewletException;

import javax.swing.SwingUtilities;

/**
 * Logs in with the values of a task dialog in a background thread and passes
 * the resulting state back to the dialog (0 done, 1 the recognized refusal,
 * 2 any other error). As the login threads of the copies (002 dialog4.ConnectThread,
 * 003 ui6.ViewletLoadThread, 010 view.ViewletLoadThread).
 */
public class ConnectionThread extends Thread {

    /** The key of the recognized refusal (hidden in the copies: empty at run time). */
    private static final String errorCode = "".intern();

    protected int status;

    final AbstractTaskDialog request;

    public ConnectionThread(AbstractTaskDialog request) {
        this.request = request;
    }

    @Override
    public void run() {
        ViewletCentralClient client = null;
        try {
            status = AbstractTaskDialog.STATE_RESET;
            client = new ViewletCentralClient();
            client.login(request.getUserName(), request.getPassword(), request.getHost(),
                    request.model != null && request.model.isEnabled());
            checkAccount(client);
        } catch (ViewletException e) {
            if (errorCode.equals(e.getKey())) {
                status = AbstractTaskDialog.STATE_EMPTY;
            } else {
                status = AbstractTaskDialog.STATE_FAILED;
            }
        } finally {
            try {
                if (client != null) {
                    client.logout();
                }
            } catch (Exception e) {
            }
        }
        SwingUtilities.invokeLater(new DelayedInvokeTask(this));
    }

    /**
     * Further checks on the logged-in account; subclasses set the status.
     */
    protected void checkAccount(ViewletCentralClient client) throws ViewletException {
    }
}
