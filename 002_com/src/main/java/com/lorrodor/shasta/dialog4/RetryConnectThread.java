package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;
import com.lorrodor.shasta.viewletcentral.ViewletException;

/**
 * RetryConnectThread checks the account plan when the entered value differs from the stored one.
 */
public class RetryConnectThread extends ConnectThread {

    final BaseLoginDialog owner;

    protected RetryConnectThread(BaseLoginDialog loader) {
        super(loader);
        this.owner = loader;
    }

    @Override
    protected void checkAccount(ViewletCentralClient client) throws ViewletException {
        String current = owner.model.getValue();
        String fresh = owner.getSecondValue();

        if (!StringUtils2.isEmpty(fresh) && !current.equals(fresh)) {
            QUserAccountInfo userAccount = client.getCurrentUserAccount();

            int plan = userAccount.getPlan();
            if (plan == 0) {
                client.logout();
                client.login(owner.getFirstValue(), owner.getSecondValue(), owner.getThirdValue(), owner.model.isEnabled());

                userAccount = client.getCurrentUserAccount();

                plan = userAccount.getPlan();
                if (plan == 0) {
                    status = ProgressDialog.STATUS_CANCELLED;
                }
            }
        }
    }
}
