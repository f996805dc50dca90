package com.lorrodor.shasta.ui7;

import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;
import com.lorrodor.shasta.viewletcentral.ViewletException;

import javax.swing.SwingUtilities;

/**
 * Logs in to the server with what the connection dialog holds, off the event
 * thread, then hands the outcome back to the dialog on the event thread.
 */
final class ConnectTask extends Thread {

    final AbstractConnectionDialog target;

    int value;

    // key of the failure that has a message of its own
    private static final String knownFailureKey = ("").intern();

    ConnectTask(AbstractConnectionDialog dialog) {
        this.target = dialog;
    }

    @Override
    public void run() {
        ViewletCentralClient client = null;
        try {
            value = AbstractConnectionDialog.STATE_CONNECTING;
            client = new ViewletCentralClient();
            client.login(target.getUserName(), target.getDomain(), target.getPassword(),
                    target.isRememberPassword());
        } catch (ViewletException e) {
            if (e.getKey() == knownFailureKey) {
                value = AbstractConnectionDialog.STATE_CANCELLED;
            } else {
                value = AbstractConnectionDialog.STATE_INVALID_INPUT;
            }
        } finally {
            try {
                if (client != null) {
                    client.logout();
                }
            } catch (Exception e) {
            }
        }
        SwingUtilities.invokeLater(new RefreshTask(this));
    }
}
