/*
 * Logs in to ViewletCentral on a background thread with the three values from its source, then
 * calls the loadViewlet hook, which does nothing here and is overridden by subclasses. The outcome
 * is recorded in status: it stays 0 unless something changes it. It becomes 1 when the exception's
 * error code matches errorCode and 2 for any other ViewletException. A created session is logged
 * out, and then a LoaderCallback is queued on the Swing event thread.
 */
package com.lorrodor.shasta.dialog2;

import javax.swing.SwingUtilities;

import com.lorrodor.shasta.viewletcentral.ViewletCentral;
import com.lorrodor.shasta.viewletcentral.ViewletException;

public class ViewletLoaderThread extends Thread
{
  protected int status;
  final Figure source;
  
  public ViewletLoaderThread(Figure source)
  {
    this.source = source;
  }
  
  @Override
  public void run()
  {
    ViewletCentral viewlet = null;
    
    try
    {
      // status starts at 0 and keeps that value unless an exception or loadViewlet changes it.
      this.status = 0;
      
      viewlet = new ViewletCentral();
      viewlet.login(this.source.getPrimaryValue(), this.source.getSecondaryValue(), this.source.getTertiaryValue());
      
      loadViewlet(viewlet);
    }
    catch (ViewletException e)
    {
      // Setting 1 or 2 here replaces any value that loadViewlet set before throwing.
      if (e.getErrorCode() == errorCode)
        this.status = 1;
      else {
        this.status = 2;
      }
    }
    finally {
      try {
        if (viewlet != null)
          viewlet.logout();
      }
      catch (Exception e) {}
    }
    // This is reached after success or a caught ViewletException. invokeLater runs the callback on
    // the event dispatch thread.
    SwingUtilities.invokeLater(new LoaderCallback(this));
  }
  
  /**
   * Hook that is called with a logged-in session. Exceptions thrown here are turned into status 1
   * or 2 by run.
   */
  protected void loadViewlet(ViewletCentral viewlet)
    throws ViewletException
  {
  }
  
  private static final String errorCode;
  
  // Decodes the XOR-obfuscated error code
  static
  {
    char[] chars = "".toCharArray();
    for (int i = 0; i < chars.length; i++)
    {
      chars[i] ^= (char)(i % 5 != 0 ? i % 5 != 1 ? i % 5 != 2 ? i % 5 != 3 ? 100 : 77 : 20 : 1 : 41);
    }
    errorCode = new String(chars).intern();
  }
}
