/*
 * AccountWorker whose loadAccount hook acts only when the logged-in account has plan 0. It then
 * walks the workspace items and logs in, on the same client, to each ContentSettingsDialog whose
 * login is non-empty and differs from this dialog's. If any such account also has plan 0, status
 * becomes 3. The base run logs out whichever account was logged in last.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;
import com.lorrodor.shasta.viewletcentral.ViewletException;

import java.util.Iterator;
import java.util.List;

public class SharedAccountWorker extends AccountWorker {
  
  protected SharedAccountWorker(BaseDialog dialog) {
    super(dialog);
    this.accountSource = dialog;
  }

  @Override
  protected void loadAccount(ViewletCentralClient viewer)
      throws ViewletException {
    
    boolean debugMode = BaseEntry.debugMode;

    QUserAccountInfo accountInfo = viewer.getCurrentUserAccount();
    
    // Any plan other than 0 skips the scan and leaves status at 0.
    boolean isShared = accountInfo.getPlan() == 0;
    if(isShared) { 
      String upLogin = this.accountSource.getLogin();
      
      // Check other accounts
      List list = WorkspaceManager.getInstance().getItems();
      for(Iterator iter = list.iterator(); iter.hasNext(); ) {
        BaseEntry entry = (BaseEntry)iter.next();
        if(false == (entry instanceof ContentSettingsDialog)) {
          if(debugMode)
            break;

          continue;
        }
        
        ContentSettingsDialog otherDialog = (ContentSettingsDialog)entry;
        String otherLogin = otherDialog.getKey();
        
        // Skips entries with no login and the entry matching this dialog's own login, so an
        // account is never compared with itself.
        if(StringUtils2.isEmpty(otherLogin) || upLogin.equals(otherLogin)) {
          if(debugMode)
            break;

          continue;
        }

        // Re-login
        viewer.logout();
        viewer.login(otherDialog.getLabel(), 
                     otherDialog.getKey(), 
                     otherDialog.getExtra(),
                     otherDialog.isEnabled());
        accountInfo = viewer.getCurrentUserAccount();
        
        if(accountInfo.getPlan() == 0) {
          // Once set, 3 is never cleared by later accounts; a ViewletException thrown afterwards
          // still replaces it in the base catch.
          this.status = 3;
        }

        if(debugMode)
          break;
      }
    }
  }

  final BaseDialog accountSource;  
}
