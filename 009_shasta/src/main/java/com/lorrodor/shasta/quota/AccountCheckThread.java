package com.lorrodor.shasta.quota;

import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;
import com.lorrodor.shasta.viewletcentral.ViewletException;

/**
 * Login thread of AdvancedEditDialog: when the entered account differs from the
 * stored one, checks the plan of the account and, if it has none, logs in again and
 * checks once more; an account still without a plan is refused (STATE_DONE).
 * As the copy 002 dialog4.RetryConnectThread.
 */
public class AccountCheckThread extends ConnectionThread {

    final AdvancedEditDialog owner;

    protected AccountCheckThread(AdvancedEditDialog owner) {
        super(owner);
        this.owner = owner;
    }

    @Override
    protected void checkAccount(ViewletCentralClient client) throws ViewletException {
        String current = owner.model.getCategory();
        String fresh = owner.getHost();
        if (fresh != null && fresh.length() > 0 && !fresh.equals(current)) {
            QUserAccountInfo userAccount = client.getCurrentUserAccount();
            int plan = userAccount.getPlan();
            if (plan == 0) {
                client.logout();
                client.login(owner.getUserName(), owner.getPassword(), owner.getHost(), owner.model.isEnabled());
                userAccount = client.getCurrentUserAccount();
                plan = userAccount.getPlan();
                if (plan == 0) {
                    status = AbstractTaskDialog.STATE_DONE;
                }
            }
        }
    }
}
