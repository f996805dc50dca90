/*
 * ConnectionWorker whose hook runs after a successful sign-in. If the host now differs from the
 * non-blank host in the original settings and the account reports plan 0, it signs in again with
 * the original user name, host and password. If the plan is still 0 after that, it sets status 3.
 */
package com.lorrodor.shasta.account;

import com.lorrodor.shasta.util.StringUtils;
import com.lorrodor.shasta.viewletcentral.QViewletCentralConnection;
import com.lorrodor.shasta.viewletcentral.QViewletCentralException;

public class PlanRecoveryWorker extends ConnectionWorker {
    final DialogItemDialog dataSource;

    protected PlanRecoveryWorker(DialogItemDialog dialog) {
        super(dialog);
        dataSource = dialog;
    }

    @Override
    protected void openConnection(QViewletCentralConnection connection) throws QViewletCentralException {
        // If the host was changed and the account reports plan 0, sign in again with the original settings
        String hostName = dataSource.getHost();
        String originalHostName = dataSource.originalSettings.getHost();

        // Because the conditions short-circuit, getAccountInfo is queried only when an original
        // host exists and differs. The current host must be non-null.
        if (!StringUtils.isBlank(originalHostName) &&
            !hostName.equals(originalHostName) &&
            connection.getAccountInfo().getPlan() == 0) {
            // Disconnects first so the same connection object can sign in again. The finally block
            // in run still disconnects it afterwards.
            connection.disconnect();
            connection.connect(dataSource.originalSettings.getUserName(), dataSource.originalSettings.getHost(), dataSource.originalSettings.getPassword());
            if (connection.getAccountInfo().getPlan() == 0) {
                // Still plan 0 after signing in again
                status = 3;
            }
        }
    }
}
