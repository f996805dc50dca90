package com.lorrodor.shasta.view;

import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;
import com.lorrodor.shasta.viewletcentral.ViewletException;

import javax.swing.SwingUtilities;

/**
 * Logs in to the server with the values of a BaseDialog off the event thread,
 * then hands the resulting status back to the dialog on the event thread
 * (as the twin 002 dialog4.ConnectThread does for its ProgressDialog).
 */
public class ConnectionWorker extends Thread {

    protected int status;

    final BaseDialog owner;

    // key of the failure that has a message of its own
    private static final String emptyKey = ("").intern();

    public ConnectionWorker(BaseDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ViewletCentralClient client = null;
        try {
            status = BaseDialog.STATE_SUCCESS;
            client = new ViewletCentralClient();
            client.login(owner.getServer(), owner.getPassword(), owner.getUser(), owner.settings.isActive());
        } catch (ViewletException e) {
            if (e.getKey() == emptyKey) {
                status = BaseDialog.STATE_EMPTY;
            } else {
                status = BaseDialog.STATE_FAILED;
            }
        } finally {
            try {
                if (client != null) {
                    client.logout();
                }
            } catch (Exception e) {
            }
        }
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                owner.showStatus(status);
            }
        });
    }
}
