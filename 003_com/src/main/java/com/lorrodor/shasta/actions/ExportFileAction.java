/*
 * Opens a ConfirmDialog editor over the application frame. When the user confirms, the dialog
 * object itself is added to RecentItems and the list is saved immediately.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.app.Application;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui6.ConfirmDialog;
import com.lorrodor.shasta.ui6.RecentItems;

import java.awt.event.ActionEvent;

public class ExportFileAction extends BaseAction {
  /**
   * The constructor reads index 1 as the name, 0 as the icon path and 2 as the description. The
   * array must precede instance.
   */
  private static final String[] strings = {
      "".intern(),
      "".intern(),
      "".intern(),
  };

  public static final ExportFileAction instance = new ExportFileAction();

  public ExportFileAction() {
    super(ExportFileAction.strings[1]);
    setSmallIconFromPath(ExportFileAction.strings[0]);
    setShortDescription(ExportFileAction.strings[2]);
  }

  @Override
  public void actionPerformed(ActionEvent e) {
    ConfirmDialog d = new ConfirmDialog();
    Application ac = Application.getInstance();
    boolean ok = d.showEditor(ac.getFrame());
    if (ok) {
      RecentItems.getInstance().addEntry(d);
      RecentItems.getInstance().save();
    }
  }
}
