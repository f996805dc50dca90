/*
 * Background check of an account's quota against the current document. It logs in with the
 * AbstractItem's title, hint and detail, fetches the account, totals the bytes of work files that
 * ImageRegistry marks as upload files, and asks the server for the size of an earlier upload of
 * this viewlet. That server size counts only when its owner equals the account's email and its
 * file name matches the document's cached name. The finally block logs out and posts a
 * DeferredRunner, and reportResult hands the error or the figures to the ImportPanel.
 */
package com.lorrodor.shasta.dialog2;

import com.lorrodor.shasta.ui5.ImportPanel;

import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;
import com.lorrodor.shasta.viewletcentral.QViewletSize;
import com.lorrodor.shasta.viewletcentral.ViewletCentralConnection;

import java.io.File;

import javax.swing.SwingUtilities;

import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.util.StringUtils2;
import com.lorrodor.shasta.view.BaseDocument;
import com.lorrodor.shasta.view.ViewletData;

public class SizeCheckThread extends Thread
{
  public SizeCheckThread(ImportPanel dialog, AbstractItem accountInfo)
  {
    super();
    
    this.owner = dialog;
    this.source = accountInfo;
  }

  @Override
  public void run()
  {
    ViewletData   viewletData = null;
    ViewletCentralConnection connection = null;

    // Results start cleared; an exception part way keeps whatever was gathered up to that point.
    this.usedBytes = 0;
    this.found     = false;
    this.sizeBytes = 0;

    try
    {
      this.error = null;
      
      connection = new ViewletCentralConnection();
      connection.login(this.source.getTitle(), this.source.getHint(), this.source.getDetail());
      
      this.account = connection.getUserAccount();

      BaseDocument           session = (BaseDocument) DocumentManager.getInstance().getDocument();
      File[]              workFiles = session.getWorkDir().listFiles();

      for (int counter = 0; counter < workFiles.length; counter++)
      {
        // With debugMode set the loop returns at once, and the finally block still logs out and
        // posts the result.
        if (ProjectItem.debugMode)
          return;
        
        if (ImageRegistry.isUploadFile(workFiles[counter]))
          this.usedBytes += workFiles[counter].length();
      }
      
      viewletData = session.getExportSettings();
      
      if (viewletData != null)
      {
        QViewletSize  sizeInfo = null;
        int             viewletId = viewletData.getViewletId();
        
        // An id of -1 skips the server lookup, leaving found false and sizeBytes 0.
        if (viewletId != -1)
        {
          sizeInfo = connection.getViewletSize(viewletId);
          
          if (sizeInfo != null)
          {
            // Null owner or file name become empty strings so the equals calls below cannot throw.
            if (sizeInfo.getOwner() == null)
              sizeInfo.setOwner("");
            if (sizeInfo.getFilename() == null)
              sizeInfo.setFilename("");
            
            String   cachedName = session.getCachedName();
            boolean  fileMatch = sizeInfo.getFilename().equals(cachedName);
            
            // the server may store the file name in sanitized form
            if (!fileMatch)
              fileMatch = StringUtils2.toIdentifier(sizeInfo.getFilename()).equals(cachedName);
            
            if (sizeInfo.getOwner().equals(this.account.getEmail()) && fileMatch)
            {
              this.found = true;
              this.sizeBytes = sizeInfo.getSizeBytes();
            }
          }
        }
      }
    }
    catch (Exception ex)
    {
      this.error = ex;
    }
    finally
    {
      try
      {
        // Logout failures are ignored so they cannot keep the result from being posted.
        if (connection != null)
          connection.logout();
      }
      catch (Exception ex)
      {
      }

      SwingUtilities.invokeLater(new DeferredRunner(this));
    }
  }
  
  /**
   * An error is shown and normally ends the report; in debugMode the account status is shown too,
   * with whatever fields were set before the failure.
   */
  public void reportResult()
  {
    if (this.error != null)
    {
      this.owner.showError(this.error);
      
      if (!ProjectItem.debugMode)
        return;
    }

    this.owner.showAccountStatus(this.account, this.usedBytes, this.found, this.sizeBytes);
  }
  
  final ImportPanel       owner;
  
  private AbstractItem         source;
  private QUserAccountInfo  account;
  private Exception              error;
  
  private boolean                found;   
  private long               usedBytes;
  private long               sizeBytes;
}
