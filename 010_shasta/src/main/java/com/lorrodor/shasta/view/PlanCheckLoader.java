/*
 * Adds a plan check to the viewlet load thread; it runs inside openViewlet, after the base
 * thread's login.
 */
package com.lorrodor.shasta.view;

import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.viewletcentral.ViewletException;
import com.lorrodor.shasta.viewletcentral.ViewletService;

public class PlanCheckLoader extends ViewletLoadThread {
    final LoginDialog host;

    protected PlanCheckLoader(LoginDialog host) {
        super(host);
        this.host = host;
    }

    @Override
    protected void openViewlet(ViewletService service) throws ViewletException {
        String userName = host.getSecondValue();
        String savedName = host.model.getValue();
        // Acts only when a saved name exists and differs from the typed one. On plan 0 it logs in
        // again with the model's credentials and sets errorStatus to 3 if the plan stays 0.
        if ((!StringUtils2.isEmpty(savedName)) && (!userName.equals(savedName))) {
            if (service.getCurrentUserAccount().getPlan() == 0) {
                service.logout();
                service.login(host.model.getKey(), host.model.getValue(), host.model.getDefaultValue());
                if (service.getCurrentUserAccount().getPlan() == 0) errorStatus = 3;
            }
        }
    }
}
