package com.lorrodor.shasta.ui6;

import com.lorrodor.shasta.diagram.PageDocument;
import com.lorrodor.shasta.diagram.ViewletDescriptor;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;
import com.lorrodor.shasta.viewletcentral.QViewletSize;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * Worker thread sums the size of the locally cached viewlet files and
 * asks the server for the user's account and the size of the viewlet
 * published from the current document.
 */
public class CacheSizeTask extends Thread
{
   private ServerItem settings;
   private Exception error;
   private QUserAccountInfo account;
   private long usedBytes;
   private boolean sameViewlet;
   private long storedBytes;

   // Enclosing panel
   final AccountPanelFactory dialog;

   public CacheSizeTask(AccountPanelFactory dialog, ServerItem settings)
   {
      this.dialog = dialog;
      this.settings = settings;
   }

   /**
    * Asks server for the user's account information.
    */
   public void run()
   {
      ViewletCentralClient vcClient;
      PageDocument viewlet;
      ViewletDescriptor descriptor;
      File[] fileList;

      vcClient = null;
      this.usedBytes = 0;
      this.sameViewlet = false;
      this.storedBytes = 0;
      try
      {
         this.error = null;
         vcClient = new ViewletCentralClient();
         vcClient.login(settings.getUser(),
            settings.getHost(),
            settings.getPassword(), settings.isEnabled());
         this.account = vcClient.getCurrentUserAccount();
         // Calculate bytes in working directory.
         viewlet = (PageDocument)
            DocumentManager.getInstance().getDocument();
         fileList = viewlet.getWorkDir().listFiles();
         for (int i=0; i<fileList.length; i++)
         {
            // Only viewlet files count toward the cache size.
            if (RecentItems.isViewletFile(fileList[i]) == true)
            {
               usedBytes += fileList[i].length();
            }
         }
         // Look for viewlet published from current document.
         descriptor = viewlet.getViewletDescriptor();
         if (descriptor != null)
         {
            int viewletId;
            QViewletSize viewletSize;
            String uniqueName;
            
            viewletId = descriptor.getViewletId();
            if (viewletId != -1)
            {
               viewletSize = vcClient.getViewletSize(viewletId);
               if (viewletSize != null)
               {
                  // Treat missing values as empty.
                  if (viewletSize.getOwner() == null)
                  {
                     viewletSize.setOwner("");
                  }
                  if (viewletSize.getFilename() == null)
                  {
                     viewletSize.setFilename("");
                  }
                  // Check owner and filename to ensure match.
                  uniqueName = viewlet.getFileName();
                  if (viewletSize.getOwner().equals(account.getEmail()) &&
                     (viewletSize.getFilename().equals(uniqueName) == true))
                  {
                     // User is the owner.
                     this.sameViewlet = true;
                     this.storedBytes = viewletSize.getSizeBytes();
                  }
               }
            }
         }
      }
      catch (Exception e)
      {
         this.error = e;
      }
      finally
      {
         try
         {
            if (vcClient != null)
            {
               vcClient.logout();
            }
         }
         catch (Exception e)
         {  // Fail gracefully upon cleanup.
         }
         SwingUtilities.invokeLater(new ActionRunnable(this));
      }
   }

   public void notifyResult()
   {
      if (error != null)
      {
         dialog.reportError(error);
         return;
      }
      dialog.reportUsage(account, usedBytes, sameViewlet, storedBytes);
   }
}
