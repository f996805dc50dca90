/*
 * Opens an FtpServer editor over the application frame. On confirmation, that FtpServer object is
 * added to RecentItems and the list is saved right away.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui6.FtpServer;
import com.lorrodor.shasta.ui6.RecentItems;

import java.awt.event.ActionEvent;

public class ImportDatabaseAction extends BaseAction {
  /**
   * The indexes differ from the sibling actions: 1 is the name, 2 the icon path and 0 the short
   * description.
   */
  private static final String[] strings = {
      "".intern(),
      "".intern(),
      "".intern(),
  };

  public static final ImportDatabaseAction instance = new ImportDatabaseAction();

  public ImportDatabaseAction() {
    super(ImportDatabaseAction.strings[1]);
    setSmallIconFromPath(ImportDatabaseAction.strings[2]);
    setShortDescription(ImportDatabaseAction.strings[0]);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    FtpServer r = new FtpServer();
    Application ac = Application.getInstance();
    boolean ok = r.showEditor(ac.getFrame());
    if (ok) {
      RecentItems.getInstance().addEntry(r);
      RecentItems.getInstance().save();
    }
  }
}
