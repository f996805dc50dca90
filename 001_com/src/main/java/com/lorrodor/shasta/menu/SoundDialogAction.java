/*
 * Base for actions that pick, record or clear a sound through a modal sound dialog.
 * actionPerformed builds the dialog and restores its position, folder and recording device. It
 * fills the dialog with the subclass's current sound and, after the dialog closes, stores those
 * settings back. applyChanges turns the dialog's file into a node through createAction in one
 * edit. nextSound and prevSound apply the dialog, move with another action and refresh the dialog.
 * The dialog field is set only while actionPerformed runs, so the listener methods work only while
 * the dialog is open.
 */
package com.lorrodor.shasta.menu;


import com.lorrodor.shasta.util.LoggerFactory;
import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.ui.action.ComponentActivateAction;
import com.lorrodor.shasta.action.project.GroupAction;
import com.lorrodor.shasta.document.DocumentManager;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.session.SelectionModel;
import com.lorrodor.shasta.settings.PathSettings;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.DocumentNode;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;
import com.lorrodor.yodeler.QSoundDialog;
import com.lorrodor.yodeler.QSoundNavigationListener;
import com.lorrodor.yodeler.component.dialog.QApplyListener;
import com.lorrodor.yodeler.util.QStringUtilities;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.io.File;

public abstract class SoundDialogAction extends BaseAction implements QApplyListener, QSoundNavigationListener {
  /**
   * Static, so all subclasses share one remembered dialog position.
   */
  protected static Point lastLocation;
  private QSoundDialog dialog;

  protected SoundDialogAction(String name, String big, String small) {
    super(name);

    setSmallIconFromPath(big);
    setDisabledIconFromPath(small);
  }

  protected abstract DocumentNode getSound();

  protected abstract Node createAction(DocumentNode sound);

  public void actionPerformed(ActionEvent event) {
    logExecution();
    int counter = PathSettings.getCounter();
    // The action passes itself as the third argument only when allowsNoSound returns true; by
    // default it returns false, so null is passed.
    dialog = new QSoundDialog(BaseApplication.getInstance().getFrame(), counter, allowsNoSound() ? this : null);

    if (lastLocation != null) {
      dialog.setLocation(lastLocation);
    }

    File directory = PathSettings.getHomeDir();
    if (directory != null) {
      dialog.setLastDirectory(directory);
    }

    String device = PathSettings.getStringSetting();
    // A blank device name is neither applied here nor saved below, so the stored setting stays
    // unchanged.
    if (!QStringUtilities.isBlank(device)) {
      dialog.setRecordingDevice(device);
    }

    updateDialogSound();

    dialog.setApplyListener(this);
    if (dialog.displayModal()) {
      applyChanges(dialog);
    }

    lastLocation = dialog.getLocation();

    // The folder and device are stored whether or not the dialog was confirmed.
    directory = dialog.getLastDirectory();
    if (directory != null) {
      PathSettings.setHomeDir(directory);
    }

    device = dialog.getRecordingDevice();
    if (!QStringUtilities.isBlank(device)) {
      PathSettings.setStringSetting(device);
    }

    dialog.setApplyListener(null);
    dialog.dispose();
    // Cleared so the field does not keep a disposed dialog.
    dialog = null;
  }

  public void applyChanges(Object source) {
    Document2 document = getActiveView();

    Page page = getCurrentSettings();
    // Without a current page nothing happens and no edit is opened.
    if (page == null) {
      return;
    }

    beginEdit();

    File pickedFile = dialog.getSoundFile();
    Node item = null;
    // No file means no sound: createAction gets null and the page becomes the selection.
    if (pickedFile == null) {
      item = createAction(null);
      SelectionModel selectionModel = SelectionModel.getInstance();
      selectionModel.select(this, page);
    } else {
      DocumentNode sound = getSound();
      // An existing sound node is reused and only its file is replaced. A new node is initialized
      // from the active view, which, if not null, must be a DocumentItem for the cast to succeed.
      if (sound == null) {
        sound = new DocumentNode();
        sound.initFromContext((DocumentItem) document);
      }

      sound.setFile(pickedFile);
      item = createAction(sound);
    }

    if (item != null) {
      DocumentManager.getInstance().notifyUpdated(item);

      if (LoggerFactory.stopFlag != 0) {
        DocumentManager.getInstance().notifyUpdated(page);
      }
    } else {
      // When createAction returns null, the page is notified instead of an item.
      DocumentManager.getInstance().notifyUpdated(page);
    }

    endEdit();
  }

  protected void updateDialogSound() {
    // With no current sound, the dialog's file is cleared so it does not keep the previous item's
    // file.
    DocumentNode sound = getSound();
    if (sound != null) {
      dialog.setSoundFile(sound.getFile());
      if (LoggerFactory.stopFlag == 0) {
        return;
      }
    }
    dialog.setSoundFile(null);
  }

  protected boolean allowsNoSound() {
    return false;
  }

  public boolean isNextSoundAvailable() {
    return GroupAction.instance.isApplicable();
  }

  public boolean isPrevSoundAvailable() {
    return ComponentActivateAction.INSTANCE.isApplicable();
  }

  public void nextSound(Object source) {
    // The dialog is applied before the other action moves the position, and is refreshed afterward
    // from the sound at the new position.
    dialog.applyDialog();
    GroupAction.instance.beforeAction();
    updateDialogSound();
  }

  public void prevSound(Object source) {
    dialog.applyDialog();
    ComponentActivateAction.INSTANCE.beforeAction();
    updateDialogSound();
  }
}
