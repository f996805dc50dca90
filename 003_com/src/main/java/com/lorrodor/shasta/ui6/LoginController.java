package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;
import com.lorrodor.shasta.viewletcentral.ViewletException;

/**
 * The login worker of the LoginDialog: when the entered name differs from the
 * saved one and its account has no plan, it logs in again with the saved account.
 */
public class LoginController extends ViewletLoadThread
{
    final LoginDialog owner;

    public LoginController(LoginDialog owner)
    {
        super(owner);
        this.owner = owner;
    }

    @Override
    protected void loadViewlet(ViewletCentralClient client)
        throws ViewletException
    {
        ServerItem saved = owner.settings;
        String entered = owner.getSecondValue();

        if (!StringUtils2.isEmpty(saved.getHost()) && !entered.equals(saved.getHost()))
        {
            if (client.getCurrentUserAccount().getPlan() == 0)
            {
                client.logout();
                client.login(saved.getUser(), saved.getPassword(), saved.getHost(), saved.isEnabled());

                if (client.getCurrentUserAccount().getPlan() == 0)
                {
                    result = ProgressCardDialog.STATE_UNKNOWN;
                }
            }
        }
    }
}
