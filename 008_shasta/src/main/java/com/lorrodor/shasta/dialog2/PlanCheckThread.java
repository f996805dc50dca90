/*
 * Extends the loader thread's work after the base login. If the form holds a non-empty secondary
 * entry that differs from the stored secondary value, it checks the account plan. A plan of 0
 * triggers a logout and a new login with the form's three entries. If the plan is still 0, status
 * is set to 3 for the callback to read.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;
import com.lorrodor.shasta.viewletcentral.ViewletCentral;
import com.lorrodor.shasta.viewletcentral.ViewletException;

public class PlanCheckThread extends ViewletLoaderThread
{
  final CredentialsDialog owner;
  
  protected PlanCheckThread(CredentialsDialog loader)
  {
    super(loader);
    this.owner = loader;
  }
  
  @Override
  protected void loadViewlet(ViewletCentral viewlet)
    throws ViewletException
  {
    String current = this.owner.getSecondaryValue();
    String fresh = this.owner.form.getSecondaryEntry();
    
    // current.equals is called directly, so getSecondaryValue has to return a non-null value here.
    if ((!StringUtils2.isEmpty(fresh)) && (!current.equals(fresh)))
    {
      QUserAccountInfo userAccount = viewlet.getUserAccount();
      
      int channel = userAccount.getPlan();
      if (channel == 0)
      {
        viewlet.logout();
        // A ViewletException from this logout or login propagates to ViewletLoaderThread.run,
        // which records status 1 or 2 instead of 3.
        viewlet.login(this.owner.form.getPrimaryEntry(), this.owner.form.getSecondaryEntry(), this.owner.form.getTertiaryEntry());
        
        userAccount = viewlet.getUserAccount();
        
        channel = userAccount.getPlan();
        if (channel == 0)
          this.status = 3;
      }
    }
  }
}
