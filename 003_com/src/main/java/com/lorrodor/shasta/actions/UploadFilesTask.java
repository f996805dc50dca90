/*
 * Sends each item's local file content to the session via updateFiles for the target directory,
 * then runs FileUtils.replaceFile on each local file. execute stores the returned infos.
 * onComplete gives them to the selected nodes whose info is equal and fires change event type 5.
 */
package com.lorrodor.shasta.actions;

import com.lorrodor.shasta.action2.BackgroundTask;
import com.lorrodor.shasta.browser.Config;

import com.lorrodor.shasta.ui.ChangeEvent2;

import com.lorrodor.shasta.browser.FileUtils;
import com.lorrodor.shasta.filetree.FileItemNode;
import com.lorrodor.shasta.filetree.FolderNode;
import com.lorrodor.shasta.viewletcentral.QFileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.LinkedList;

import javax.activation.DataHandler;
import javax.activation.FileTypeMap;

import org.apache.soap.util.mime.ByteArrayDataSource;

class UploadFilesTask extends BackgroundTask {
  private static final String taskName = "".intern();

  private LinkedList items;

  private QFileInfo[] infos;

  private String directory;

  public UploadFilesTask(FolderNode a, LinkedList b, String c) {
    // The display name comes from ExportAction.instance.
    super(taskName, ExportAction.instance.getName4(), a);
    items = b;
    directory = c;
  }

  @Override
  public void execute() throws Exception {
    // Holds the outgoing infos in item order until updateFiles replaces the array with the
    // server's result.
    infos = new QFileInfo[items.size()];
    int j = 0;
    Iterator i = items.iterator();
    while (i.hasNext()) {
      FileItemNode node = (FileItemNode) i.next();
      QFileInfo info = node.getFileInfo();
      DataHandler dh;
      File f = node.getFile();
      FileInputStream fis = new FileInputStream(f);
      // The content type is guessed from the file by the default FileTypeMap.
      String ct = FileTypeMap.getDefaultFileTypeMap()
          .getContentType(f);
      ByteArrayDataSource bds = new ByteArrayDataSource(
          fis, ct);
      dh = new DataHandler(bds);
      // Attaches the content to the node's own info object, so that info is what gets sent.
      info.setDataHandler(dh);
      fis.close();
      infos[j++] = info;
    }
    infos = getSession().updateFiles(infos, directory);
    i = items.iterator();
    while (i.hasNext()) {
      FileItemNode node = (FileItemNode) i.next();
      // Local files are replaced only after updateFiles returns normally; an exception leaves them
      // untouched.
      FileUtils.replaceFile(node.getFile());
    }
  }
  @Override
  public void onComplete() {
    LinkedList sel = Config.getInstance().getSelected();
    // The same guard applies: results are dropped if the selection size no longer matches.
    if (sel.size() != infos.length) {
      return;
    }
    for (int i = 0; i < infos.length; i++) {
      QFileInfo info = infos[i];
      Iterator si = sel.iterator();
      while (si.hasNext()) {
        FileItemNode node = (FileItemNode) si.next();
        boolean match = node.getFileInfo().equals(info);
        if (match) {
          node.setFileInfo(info);
          break;
        }
      }
    }
    Config.getInstance().fireEvent(new ChangeEvent2(this, 5, sel));
  }
}
