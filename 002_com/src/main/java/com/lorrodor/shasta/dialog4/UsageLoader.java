/*
 * Runs on a worker thread. It logs in to the viewlet service, reads the current account and totals
 * the sizes of the open project's working files. When the project's viewlet on the server belongs
 * to that account and its file name matches, it also records that viewlet's size. Results or the
 * caught exception are stored in fields. The finally block logs out and posts a RefreshRunnable
 * for this loader to the Swing event thread. publish then passes either the failure or the figures
 * to the DialogFactory.
 */
package com.lorrodor.shasta.dialog4;

import com.lorrodor.shasta.ui2.DialogFactory;

import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ViewletInfo;
import com.lorrodor.shasta.viewletcentral.QUserAccountInfo;
import com.lorrodor.shasta.viewletcentral.QViewletSize;
import com.lorrodor.shasta.viewletcentral.ViewletCentralClient;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.util.StringUtils2;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * UsageLoader fetches the account usage in a background thread and passes it to the DialogFactory.
 */
public class UsageLoader extends Thread {
  private AbstractConfigEntry session;
  private Exception failure;
  private QUserAccountInfo accountInfo;
  private long bytesUsed;
  private boolean hasViewlet;
  private long viewletSize;
  final DialogFactory owner;

  public UsageLoader(final DialogFactory factory, final AbstractConfigEntry session) {
    super();
    owner = factory;
    this.session = session;
  }

  @Override
  public void run() {
    ViewletCentralClient client = null;
    // Reset before any step, so hasViewlet stays false and viewletSize stays 0 unless the
    // ownership check below succeeds.
    bytesUsed = 0;
    hasViewlet = false;
    viewletSize = 0;
    try {
      failure = null;
      client = new ViewletCentralClient();
      client.login(session.getName(), session.getValue(), session.getPath(), session.isEnabled());
      this.accountInfo = client.getCurrentUserAccount();
      final Document2 project = (Document2) DocumentManager.getInstance().getDocument();
      final File[] files = project.getWorkDir().listFiles();
      // Only the top-level entries of the working directory are counted, and
      // AppContext.isNotExcludedFile decides which ones are included.
      for (int i = 0; i < files.length; i++) {
        if (AppContext.isNotExcludedFile(files[i])) {
          bytesUsed += files[i].length();
        }
      }
      final ViewletInfo viewlet = project.getRenderContext();
      if (viewlet != null) {
        final int viewletId = viewlet.getViewletId();
        // An id of -1 skips the server size lookup entirely.
        if (viewletId != -1) {
          final QViewletSize viewletSize = client.getViewletSize(viewletId);
          if (viewletSize != null) {
            // Null owner and filename are replaced by empty strings so that the equals calls below
            // can run on them.
            if (viewletSize.getOwner() == null) {
              viewletSize.setOwner("");
            }
            if (viewletSize.getFilename() == null) {
              viewletSize.setFilename("");
            }
            final String docFile = project.getUniqueFileName();
            // A match is either the exact server filename or its StringUtils2.toIdentifier form
            // compared against the project's unique file name.
            boolean matches = viewletSize.getFilename().equals(docFile);
            if (!matches) {
              matches = StringUtils2.toIdentifier(viewletSize.getFilename()).equals(docFile);
            }
            // Both the owner must equal the account email and the name must match. Otherwise
            // hasViewlet stays false and the size stays 0.
            if (viewletSize.getOwner().equals(accountInfo.getEmail()) && matches) {
              hasViewlet = true;
              this.viewletSize = viewletSize.getSizeBytes();
            }
          }
        }
      }
    }
    catch (Exception exc) {
      // Any exception from login, account lookup, file listing or the size query is kept here, and
      // publish reports it instead of the figures.
      failure = exc;
    }
    finally {
      // Logout errors are swallowed so that the event-thread post below still happens.
      try {
        if (client != null) {
          client.logout();
        }
      }
      catch (Exception exc) {
      }
      SwingUtilities.invokeLater(new RefreshRunnable(this));
    }
  }

  /**
   * Passes the loaded usage, or the failure, to the DialogFactory.
   */
  public void publish() {
    // A stored failure takes precedence, and no usage figures are passed on.
    if (failure != null) {
      owner.showLoadError(failure);
      return;
    }
    owner.updateUsage(accountInfo, bytesUsed, hasViewlet, viewletSize);
  }

}
