/*
 * Runs a Viewlet Central sign-in on its own thread, using the user name, host and password read
 * from the ProgressDialog. Once connected it calls the openConnection hook, and the finally block
 * disconnects whenever a connection object was created. When run completes without an unchecked
 * exception, it posts a DelayedRefreshTask to the Swing event thread. The outcome is left in
 * status for that task to read: 0 on success, 1 or 2 depending on the ViewletException key, or any
 * value a subclass hook sets.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.viewletcentral.ViewletException;
import com.lorrodor.shasta.viewletcentral.QViewletCentralConnection;


import javax.swing.SwingUtilities;

/**
 * Connects to Viewlet Central in the background and reports the result on the event thread.
 */
public class ConnectionWorker extends Thread {
    protected int status;
    final ProgressDialog settings;

    public ConnectionWorker(ProgressDialog holder) {
        settings = holder;
    }

    @Override
    public void run() {
        QViewletCentralConnection connection = null;

        try {
            status = 0;
            connection = new QViewletCentralConnection();
            connection.connect(settings.getUserName(), settings.getHost(), settings.getPassword());
            openConnection(connection);
        } catch (ViewletException err) {
            // The key is compared by reference with an interned string. A match gives status 1 and
            // any other key gives status 2.
            if (err.getKey() == s_intern("")) {
                status = 1;
            } else {
                status = 2;
            }
        } finally {
            // Exceptions from disconnect are swallowed, so a failed disconnect does not stop the
            // refresh task from being posted below.
            try {
                if (connection != null) {
                    connection.disconnect();
                }
            }

            catch (Exception ignore) {
            }
        }

        // Posted only after cleanup, so the task reads the final status on the event thread rather
        // than on this worker thread.
        SwingUtilities.invokeLater(new DelayedRefreshTask(this));
    }

    protected void openConnection(QViewletCentralConnection connection) throws ViewletException {
        // Hook for subclasses, called once connected
    }

    /**
     * XORs each character with a key character chosen by its index mod 5, then interns the result
     * so it can be compared by reference.
     */
    private static String s_intern(String string) {
        char[] array = string.toCharArray();
        for (int i = 0, size = array.length; i < size; i++) {
            array[i] ^= (i % 5) == 0 ? '?' : ((i % 5) == 1 ? '!' : ((i % 5) == 2 ? 'F' : ((i % 5) == 3 ? 'y' : 'g')));
        }
        return new String(array).intern();
    }

}
