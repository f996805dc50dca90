package com.lorrodor.shasta.actions2;

import com.lorrodor.shasta.action.BaseAction;
import com.lorrodor.shasta.dialog2.ExtensionFileFilter;
import com.lorrodor.shasta.document.DocumentItem;
import com.lorrodor.shasta.fileinfo.DirectoryFileChooser;
import com.lorrodor.shasta.exception.ErrorReporter;
import com.lorrodor.shasta.resource.QResourceManager;
import com.lorrodor.shasta.session.BaseApplication;
import com.lorrodor.shasta.settings.SoundFile;
import com.lorrodor.shasta.settings.SoundFileType;
import com.lorrodor.shasta.compat.ProgressDialog;
import com.lorrodor.shasta.ui4.ControlPanel;
import com.lorrodor.shasta.view.Document2;
import com.lorrodor.shasta.view.ItemGroup;
import com.lorrodor.shasta.view.Node;
import com.lorrodor.shasta.view.Page;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Collection;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Exports the selected setting to the selected folder.
 */
public final class ExportFolderAction extends BaseAction {

  private static final String[] labels = { xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")),
      xorToString(toCharArrayXor("")) };

  public static ExportFolderAction INSTANCE = new ExportFolderAction();

  private static final String dialogTitle = QResourceManager.getInstance()
      .getString(xorToString(toCharArrayXor("")));

  private static final String chooserTitle = QResourceManager.getInstance().getString(xorToString(toCharArrayXor("")));

  private ExportFolderAction() {
    super(labels[2]);
  }

  public void actionPerformed(ActionEvent e) {
    logExecution();
    if (!isApplicable()) {
      return;
    }

    beforeAction();
  }

  @Override
  public void beforeAction() {
    ItemGroup doc = getActiveView().getItems3();

    ControlPanel dialog = new ControlPanel(BaseApplication.getInstance().getFrame());
    dialog.setItemGroup(doc);

    // get the currently selected setting
    Page set = getCurrentSettings();
    dialog.setCurrentIndex(set != null ? doc.indexOfChild((Node) set) : -1);

    // determine if the user pressed OK
    if (!dialog.showModal()) {
      // anything to dispose?
      dialog.dispose();
      return;
    }

    dialog.saveSelection();
    List<Page> selectedSettings = dialog.selectedPages();

    Page selectedSet = null;

    // anything to dispose?
    dialog.dispose();

    // choose the destination and export
    chooseAndExport(selectedSettings);
  }

  /**
   * Determine if the action can be performed based on the current active
   * document.
   */
  @Override
  public boolean isApplicable() {
    // determine the active document
    if (getActiveDocument() == null) {
      return false;
    }

    Document2 view = getActiveView();
    if (view == null) {
      return false;
    }

    // determine if any settings
    Collection<DocumentItem> sets = view.getItems().values();
    if (sets == null) {
      return false;
    }

    // determine if any have a sound file selected
    for (DocumentItem set : sets) {
      if (set instanceof SoundFile) {
        return true;
      }
    }

    // no sound file in any settings
    return false;
  }

  /**
   * Choose the folder and export all the selected settings.
   * 
   * @param selectedSettings
   *          List containing the settings to export.
   */
  private void chooseAndExport(List<Page> selectedSettings) {
    // determine the folder location
    DirectoryFileChooser chooser = createChooser();
    int choice = chooser.showSaveDialog(BaseApplication.getInstance().getFrame());
    if (choice != JFileChooser.APPROVE_OPTION) {
      return;
    }

    // must have a folder
    File outputFolder = chooser.getSelectedFile();
    if (outputFolder == null) {
      return;
    }

    // if the destination folder does not exist, ask to create it
    if (!outputFolder.exists()) {
      String message = QResourceManager.getInstance().getFormattedString(labels[1], outputFolder
          .getAbsolutePath());
      if (JOptionPane.showConfirmDialog(BaseApplication.getInstance().getFrame(), message,
          QResourceManager.getInstance().getString(labels[0]), JOptionPane.YES_NO_OPTION) != JOptionPane.OK_OPTION) {
        return;
      }

      outputFolder.mkdirs();
    }

    // create the copy task
    String destFolder = outputFolder.getAbsolutePath();
    CopyLinkedFilesTask task = new CopyLinkedFilesTask(destFolder, selectedSettings);
    SwingUtilities.invokeLater(new ProxyRunnableTwo(this, task));

    // process the folder
    ProgressDialog dialog = new ProgressDialog(BaseApplication.getInstance().getFrame(), dialogTitle);
    dialog.showModal();

    // report the error, if any
    if (task.getError() != null) {
      ErrorReporter.getInstance().handleThrowable(task.getError());
    }
  }

  /**
   * Private utility method to create the file chooser.
   */
  private DirectoryFileChooser createChooser() {
    DirectoryFileChooser chooser = DirectoryFileChooser.create(chooserTitle);

    // configure for file types
    ExtensionFileFilter f = new ExtensionFileFilter(chooser.getFileView());
    for (String extension : SoundFileType.INSTANCE.getExtensions()) {
      f.addExtension(extension);
    }
    f.setDescription(SoundFileType.INSTANCE.getKey());
    chooser.setAcceptAllFileFilterUsed(false);
    chooser.resetChoosableFileFilters();
    chooser.addChoosableFileFilter(f);

    return chooser;
  }

  private static char[] toCharArrayXor(String chars) {
    char[] arrColon = chars.toCharArray();
    if (arrColon.length == 1) {
      arrColon[0] = (char) (arrColon[0] ^ (char) 0X5A);
    }
    return arrColon;
  }

  private static String xorToString(char[] chars) {
    int i = 0;
    int b = chars.length;
    while (b > i) {
      switch (i % 5) {
        case 0:
          chars[i] = (char) (chars[i] ^ 0X69);
          break;
        case 1:
          chars[i] = (char) (chars[i] ^ 0X57);
          break;
        case 2:
          chars[i] = (char) (chars[i] ^ 0X3E);
          break;
        case 3:
          chars[i] = (char) (chars[i] ^ 0X28);
          break;
        default:
          chars[i] = (char) (chars[i] ^ 0X5A);
          break;
      }
      i++;
    }
    return new String(chars).intern();
  }
}
