package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;
import com.lorrodor.shasta.viewletcentral.ViewletException;

import javax.swing.SwingUtilities;

/**
 * ConnectThread logs in with the values of a ProgressDialog in a background thread
 * and passes the resulting status back to the dialog.
 */
public class ConnectThread extends Thread {

    protected int status;
    final ProgressDialog params;

    public ConnectThread(ProgressDialog params) {
        this.params = params;
    }

    @Override
    public void run() {
        ViewletCentralClient client = null;
        try {
            status = ProgressDialog.STATUS_DONE;
            client = new ViewletCentralClient();
            client.login(params.getFirstValue(), params.getSecondValue(), params.getThirdValue(), params.model.isEnabled());
            checkAccount(client);
        }
        catch (ViewletException e) {
            if (errorCode.equals(e.getKey())) {
                status = ProgressDialog.STATUS_NOT_FOUND;
            } else {
                status = ProgressDialog.STATUS_ERROR;
            }
        }
        finally {
            try {
                if (client != null) {
                    client.logout();
                }
            }
            catch (Exception e) {
            }
        }
        SwingUtilities.invokeLater(new DelayedInvokeTask(this));
    }

    /**
     * Further checks on the logged-in account; subclasses set the status.
     */
    protected void checkAccount(ViewletCentralClient client) throws ViewletException {
    }

    private static final String errorCode = "";
}
