/*
 * Background thread that logs in to the service using the host, login, password and remember flag
 * read from the owning dialog. It then hands the still-open client to the loadAccount hook for
 * subclasses, logs out, and queues a TaskRunnable on the Swing event thread. The outcome is kept
 * in status, which starts at 0 and changes only when login or loadAccount throws a
 * ViewletException.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;
import com.lorrodor.shasta.viewletcentral.ViewletException;

import javax.swing.SwingUtilities;

public class AccountWorker extends Thread {

  public AccountWorker(AuthDialog dialog) {
    this.owner = dialog;
  }
  
  @Override
  public void run() {
    ViewletCentralClient viewer = null;
    try {
      // 0 is the value that remains when both login and loadAccount return normally.
      this.status = 0;
      
      viewer = new ViewletCentralClient();
      
      String host = this.owner.getHost();
      String login = this.owner.getLogin();
      String password = this.owner.getPassword();
      boolean remember = this.owner.isRememberSelected();
      viewer.login(host, login, password, remember);
      
      this.loadAccount(viewer);
    }
    catch(ViewletException e) {
      // An exception whose key matches errorCode gives status 1 outside debug mode; every other
      // ViewletException key gives 2.
      if(e.getKey() == errorCode) {
        this.status = 1;
        if(BaseEntry.debugMode)
          this.status = 2;
      }
      else {
        this.status = 2;
      }
    }
    finally {
      // Logout failures are swallowed so they cannot replace the status already recorded or keep
      // the callback below from being queued.
      try {
        if(viewer != null) {
          viewer.logout();
        }
      }
      catch(Exception e) {
        // Ignored
      }
    }
    
    // Hands the finished worker to the event thread, where status can be read; a runtime exception
    // other than ViewletException leaves run before this line.
    SwingUtilities.invokeLater(new TaskRunnable(this));
  }

  /**
   * Hook that runs only after a successful login, with the client still logged in. The default
   * does nothing, and any ViewletException it throws is classified like a login failure.
   */
  protected void loadAccount(ViewletCentralClient viewer)
      throws ViewletException {
    // Do nothing here
  }

  /**
   * Owner authentication dialog.
   */
  final AuthDialog owner;

  /**
   * Result code for TaskRunnable: 0 on success, 1 or 2 after a ViewletException;
   * SharedAccountWorker can also set 3.
   */
  protected int status;
  
  // Static internal constants
  private static final String errorCode;
  
  // Static initializer
  static { 
    String text = "".intern();
    char chars[] = text.toCharArray();
    int length = chars.length;
    for(int i = 0; length > i; i++) {
      char c = chars[i];
      char key;
      switch(i % 5) {
      case 0:
        key = 'q';
        break;
      case 1:
        key = '%';
        break;
      case 2:
        key = '`';
        break;
      case 3:
        key = '\030';
        break;
      default:
        key = 'Y';
        break;
      }
      c = (char)(c ^ key);
      chars[i] = c;
    }
    
    text = new String(chars).intern();
    errorCode = text;
  }
  
}
